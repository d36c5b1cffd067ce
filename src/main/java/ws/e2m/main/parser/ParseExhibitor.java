/*
 * Turns an exhibitor sync response into model objects. doParse reads the ExhibitorSet object and
 * derives a decryption key from the access token. With that key it decrypts the set's Deleted and
 * LastModifiedDate values and three collections. TaxonomySet entries become LayoutChild items in
 * layoutChildList, ProductSet entries become LayoutChild items in productList, and each
 * InstanceSet entry goes to getExhibitor, which decrypts every exhibitor field with the same key.
 * Results are exposed through public fields that the caller reads after doParse returns, and an
 * exception during parsing clears the three lists.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.models.Exhibitor;
import ws.e2m.main.models.LayoutChild;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.util.UtilClass;

/**
 * Exhibitor data parser - SAAS
 */
public class ParseExhibitor {
    /**
     * Scalar results of the last doParse call: deleted and lastModifiedDate hold decrypted
     * strings, and the three IDs are copies of the arguments. None of them is reset at the start
     * of a call, so a call that returns early or lacks a value leaves the previous value in place.
     */
    public String deleted, lastModifiedDate,eventID,parentID,entityID;
    /**
     * productList holds ProductSet entries and layoutChildList holds TaxonomySet entries. Each
     * list is replaced only when its set is present in the response, and both are set to null when
     * parsing throws.
     */
    public ArrayList<LayoutChild> productList,layoutChildList;
    /**
     * Holds one Exhibitor for each InstanceSet entry that is a JSON object, each stamped with the
     * eventID passed to doParse.
     */
    public ArrayList<Exhibitor> exhibitorList;


    /**
     * Parses data and fills the public fields; nothing is returned. It returns without changes
     * when data is blank, when the parsed object has no ExhibitorSet object, or when accessToken
     * is blank. Malformed JSON throws inside the try, so it reaches the catch and nulls the lists
     * instead of escaping to the caller.
     */
    public void doParse(String data, String entityID, String parentID,
                        String eventID, String accessToken){
        if(UtilClass.isNullOrBlank(data))return;
        try{
            if(data!=null)
            {

                JSONObject jsonObj = new JSONObject(data);
                JSONObject inputSet = jsonObj.optJSONObject("ExhibitorSet");
                if(inputSet==null)return;


                // The token check comes after the ExhibitorSet check, and both must pass before
                // the three ID fields below are overwritten.
                if(UtilClass.isNullOrBlank(accessToken))return;
                this.eventID = eventID;
                this.parentID = parentID;
                this.entityID = entityID;
                // the field key is itself encrypted with the default phrase
                String key = EncryptionDecryption.decryptString(accessToken,"default");

                // optString returns an empty string when Deleted is absent. Only a value that
                // passes the isNullOrBlank check is decrypted, so otherwise deleted keeps its
                // previous value, and the same holds for LastModifiedDate below.
                String DeletedEncrypted = inputSet.optString("Deleted");
                if(!UtilClass.isNullOrBlank(DeletedEncrypted))
                {
                    deleted = EncryptionDecryption.decryptString(DeletedEncrypted, key);
                    System.out.println("-----Deleted-----"+deleted);
                }
                String LasModifiedEncrypted = inputSet.optString("LastModifiedDate");
                if(!UtilClass.isNullOrBlank(LasModifiedEncrypted))
                {
                    lastModifiedDate = EncryptionDecryption.decryptString(LasModifiedEncrypted, key);
                    System.out.println("-----LastModified-----"+lastModifiedDate);
                }

                    // TaxonomySet may arrive as an array or as a single object. optJSONArray
                    // returns null for a non-array value, which sends control to the single-object
                    // branch below.
                    JSONArray TaxonomyJSONArray = inputSet.optJSONArray("TaxonomySet");
                    if(TaxonomyJSONArray!=null)
                    {
                        int len = TaxonomyJSONArray.length();
                        // Capacity equals the array length, but null or non-object elements are
                        // skipped, so the list can end up shorter; for example, an array of three
                        // with one string element yields two items.
                        layoutChildList = new ArrayList<LayoutChild>(len);
                        for(int i =0; i < len; i++)
                        {
                            JSONObject taxObj = TaxonomyJSONArray.optJSONObject(i);
                            if(taxObj!=null)
                            {
                                LayoutChild category = new LayoutChild();
                                category.eventID = eventID;
                                // Every taxonomy entry is tagged with layoutFor "7", while product
                                // entries below get "19", which keeps the two kinds apart even
                                // though both are LayoutChild items.
                                category.layoutFor = "7";
                                String KeyEncrypted = taxObj.optString("Key");
                                if(!UtilClass.isNullOrBlank(KeyEncrypted))
                                {
                                    category.key = EncryptionDecryption.decryptString(KeyEncrypted, key);
                                }
                                String ValueEncrypted = taxObj.optString("Value");
                                if(!UtilClass.isNullOrBlank(ValueEncrypted))
                                {
                                    category.value = EncryptionDecryption.decryptString(ValueEncrypted, key);
                                }
                                // IsPrivate is copied as sent, without decryption, unlike Key and
                                // Value.
                                String isPrivate = taxObj.optString("IsPrivate");
                                if(!UtilClass.isNullOrBlank(isPrivate))
                                {
                                    category.isPrivate = isPrivate;
                                }
                                layoutChildList.add(category);
                            }
                        }
                    }
                    else
                    {


                        // A single TaxonomySet object is wrapped in a one-element list, so the
                        // result has the same shape as the array case. When TaxonomySet is absent
                        // or is neither an array nor an object, layoutChildList is left as it was.
                        JSONObject taxObj = inputSet.optJSONObject("TaxonomySet");

                        if(taxObj!=null) {
                            layoutChildList = new ArrayList<LayoutChild>(1);
                            LayoutChild category = new LayoutChild();
                            category.eventID = eventID;
                            category.layoutFor = "7";
                            String KeyEncrypted = taxObj.optString("Key");
                            if (!UtilClass.isNullOrBlank(KeyEncrypted)) {
                                category.key = EncryptionDecryption.decryptString(KeyEncrypted, key);
                            }
                            String ValueEncrypted = taxObj.optString("Value");
                            if (!UtilClass.isNullOrBlank(ValueEncrypted)) {
                                category.value = EncryptionDecryption.decryptString(ValueEncrypted, key);
                            }
                            String isPrivate = taxObj.optString("IsPrivate");
                            if(!UtilClass.isNullOrBlank(isPrivate))
                            {
                                category.isPrivate = isPrivate;
                            }
                            layoutChildList.add(category);
                        }
                    }

                // ProductSet uses the same array-or-single-object handling as TaxonomySet and
                // produces entries tagged "19" in productList.
                JSONArray ProductSetJSONArray = inputSet.optJSONArray("ProductSet");
                    if(ProductSetJSONArray!=null)
                    {
                        int len = ProductSetJSONArray.length();
                        productList = new ArrayList<LayoutChild>(len);
                        for(int i =0; i < len; i++)
                        {
                            JSONObject productObj = ProductSetJSONArray.optJSONObject(i);
                            if(productObj!=null)
                            {
                                LayoutChild category = new LayoutChild();
                                category.eventID = eventID;
                                category.layoutFor = "19";
                                String KeyEncrypted = productObj.optString("Key");
                                if(!UtilClass.isNullOrBlank(KeyEncrypted))
                                {
                                    category.key = EncryptionDecryption.decryptString(KeyEncrypted, key);
                                }
                                String ValueEncrypted = productObj.optString("Value");
                                if(!UtilClass.isNullOrBlank(ValueEncrypted))
                                {
                                    category.value = EncryptionDecryption.decryptString(ValueEncrypted, key);
                                }
                                String isPrivate = productObj.optString("IsPrivate");
                                if(!UtilClass.isNullOrBlank(isPrivate))
                                {
                                    category.isPrivate = isPrivate;
                                }
                                productList.add(category);
                            }
                        }
                    }
                    else
                    {
                        // A single-object ProductSet becomes a one-element productList, and an
                        // absent ProductSet leaves productList unchanged.
                        JSONObject productObj = inputSet.optJSONObject("ProductSet");
                        if(productObj!=null) {
                            productList = new ArrayList<LayoutChild>(1);
                            LayoutChild category = new LayoutChild();
                            category.eventID = eventID;
                            category.layoutFor = "19";
                            String KeyEncrypted = productObj.optString("Key");
                            if (!UtilClass.isNullOrBlank(KeyEncrypted)) {
                                category.key = EncryptionDecryption.decryptString(KeyEncrypted, key);
                            }
                            String ValueEncrypted = productObj.optString("Value");
                            if (!UtilClass.isNullOrBlank(ValueEncrypted)) {
                                category.value = EncryptionDecryption.decryptString(ValueEncrypted, key);
                            }
                            String isPrivate = productObj.optString("IsPrivate");
                            if(!UtilClass.isNullOrBlank(isPrivate))
                            {
                                category.isPrivate = isPrivate;
                            }
                            productList.add(category);
                        }
                    }

                    // Each InstanceSet entry is decrypted by getExhibitor with the derived key,
                    // and the same array-or-object fallback applies.
                    JSONArray instanceSetArray = inputSet.optJSONArray("InstanceSet");
                    if(instanceSetArray!=null)
                    {
                        int len = instanceSetArray.length();
                        exhibitorList = new ArrayList<Exhibitor>(len);
                        for(int i =0; i < len; i++)
                        {
                            JSONObject instanceObj = instanceSetArray.optJSONObject(i);
                            if(instanceObj!=null)
                            {
                                // getExhibitor does not set eventID, so it is stamped here after
                                // the object is built. A decryption failure inside getExhibitor
                                // propagates to the catch below and discards the whole list,
                                // including exhibitors already added.
                                Exhibitor exhibitor = getExhibitor(instanceObj, key);
                                exhibitor.eventID = eventID;
                                exhibitorList.add(exhibitor);
                            }
                        }
                    }
                    else
                    {
                        JSONObject instanceObj = inputSet.optJSONObject("InstanceSet");
                        if(instanceObj!=null) {
                            exhibitorList = new ArrayList<Exhibitor>(1);
                            Exhibitor exhibitor = getExhibitor(instanceObj, key);
                            exhibitor.eventID = eventID;
                            exhibitorList.add(exhibitor);
                        }
                    }

            }
        }
            catch(Exception e)
            {
                // Any failure sets all three lists to null, even ones this call had already
                // filled. deleted, lastModifiedDate and the three IDs keep whatever was assigned
                // before the failure.
                e.printStackTrace();
                layoutChildList = null;
                productList = null;
                exhibitorList = null;
            }

    }

    /**
     * Builds one Exhibitor from an InstanceSet entry; the accessToken parameter receives the key
     * derived in doParse, not the raw token. Each encrypted field is decrypted only when it passes
     * the blank check and is otherwise left unset on the new object. IsInBooth, UploadedImages and
     * DisplayOrders are copied without decryption.
     */
    private Exhibitor getExhibitor(JSONObject instanceObj, String accessToken)
    {
        Exhibitor exhibitor = new Exhibitor();
        String AddressEncrypted = instanceObj.optString("Address");
        if(!UtilClass.isNullOrBlank(AddressEncrypted))
        {
            exhibitor.address = EncryptionDecryption.decryptString(AddressEncrypted, accessToken);
        }
        String BoothNoEncrypted = instanceObj.optString("BoothNo");
        if(!UtilClass.isNullOrBlank(BoothNoEncrypted))
        {
            exhibitor.boothNo = EncryptionDecryption.decryptString(BoothNoEncrypted, accessToken);
        }
        String CityEncrypted = instanceObj.optString("City");
        if(!UtilClass.isNullOrBlank(CityEncrypted))
        {
            exhibitor.city = EncryptionDecryption.decryptString(CityEncrypted, accessToken);
        }
        String FirstNameEncrypted = instanceObj.optString("ContactFirstName");
        if(!UtilClass.isNullOrBlank(FirstNameEncrypted))
        {
            exhibitor.firstName = EncryptionDecryption.decryptString(FirstNameEncrypted, accessToken);
        }
        String LastNameEncrypted = instanceObj.optString("ContactLastName");
        if(!UtilClass.isNullOrBlank(LastNameEncrypted))
        {
            exhibitor.lastName = EncryptionDecryption.decryptString(LastNameEncrypted, accessToken);
        }
        String ContactNoEncrypted = instanceObj.optString("ContactNo");
        if(!UtilClass.isNullOrBlank(ContactNoEncrypted))
        {
            exhibitor.contactNo = EncryptionDecryption.decryptString(ContactNoEncrypted, accessToken);
        }
        String DetailsEncrypted = instanceObj.optString("Details");
        if(!UtilClass.isNullOrBlank(DetailsEncrypted))
        {
            exhibitor.details = EncryptionDecryption.decryptString(DetailsEncrypted, accessToken);
        }
        String EmailEncrypted = instanceObj.optString("EmailID");
        if(!UtilClass.isNullOrBlank(EmailEncrypted))
        {
            exhibitor.emailID = EncryptionDecryption.decryptString(EmailEncrypted, accessToken);
        }
        String ExhibitorNameEncrypted = instanceObj.optString("ExhibitorName");
        if(!UtilClass.isNullOrBlank(ExhibitorNameEncrypted))
        {
            exhibitor.exhibitorName = EncryptionDecryption.decryptString(ExhibitorNameEncrypted, accessToken);
        }
        String ExhibitorTypeEncrypted = instanceObj.optString("ExhibitorType");
        if(!UtilClass.isNullOrBlank(ExhibitorTypeEncrypted))
        {
            exhibitor.exhibitorType = EncryptionDecryption.decryptString(ExhibitorTypeEncrypted, accessToken);
        }
        String InstanceIdEncrypted = instanceObj.optString("InstanceId");
        if(!UtilClass.isNullOrBlank(InstanceIdEncrypted))
        {
            exhibitor.instanceId = EncryptionDecryption.decryptString(InstanceIdEncrypted, accessToken);
        }
        String LogoEncrypted = instanceObj.optString("Logo");
        if(!UtilClass.isNullOrBlank(LogoEncrypted))
        {
            exhibitor.logo = EncryptionDecryption.decryptString(LogoEncrypted, accessToken);
        }
        String CountryNameEncrypted = instanceObj.optString("CountryName");
        if(!UtilClass.isNullOrBlank(CountryNameEncrypted))
        {
            exhibitor.product = EncryptionDecryption.decryptString(CountryNameEncrypted, accessToken);
        }
        String StateEncrypted = instanceObj.optString("State");
        if(!UtilClass.isNullOrBlank(StateEncrypted))
        {
            exhibitor.state = EncryptionDecryption.decryptString(StateEncrypted, accessToken);
        }
        String WebsiteEncrypted = instanceObj.optString("Website");
        if(!UtilClass.isNullOrBlank(WebsiteEncrypted))
        {
            exhibitor.website = EncryptionDecryption.decryptString(WebsiteEncrypted, accessToken);
        }
        String ZipEncrypted = instanceObj.optString("Zip");
        if(!UtilClass.isNullOrBlank(ZipEncrypted))
        {
            exhibitor.zip = EncryptionDecryption.decryptString(ZipEncrypted, accessToken);
        }

        String isInBooth = instanceObj.optString("IsInBooth");
        if(!UtilClass.isNullOrBlank(isInBooth))
        {
            exhibitor.isInBooth = isInBooth;
        }
        String UploadedImages = instanceObj.optString("UploadedImages");
        if(!UtilClass.isNullOrBlank(UploadedImages))
        {
            exhibitor.UploadedImages = UploadedImages;
        }
        String DisplayOrders = instanceObj.optString("DisplayOrders");
        if(!UtilClass.isNullOrBlank(DisplayOrders))
        {
            exhibitor.displayOrder = DisplayOrders;
        }

        // SocialLinks is an optional nested object whose values are decrypted with the same key.
        // When it is missing or is not an object, the three social fields stay unset.
        JSONObject socialLinkObj = instanceObj.optJSONObject("SocialLinks");
        if(socialLinkObj!=null)
        {
            String FacebookEncrypted = socialLinkObj.optString("Facebook");
            if(!UtilClass.isNullOrBlank(FacebookEncrypted))
            {
                exhibitor.facebook = EncryptionDecryption.decryptString(FacebookEncrypted, accessToken);
            }
            String LinkedInEncrypted = socialLinkObj.optString("LinkedIn");
            if(!UtilClass.isNullOrBlank(LinkedInEncrypted))
            {
                exhibitor.linkedIn = EncryptionDecryption.decryptString(LinkedInEncrypted, accessToken);
            }
            String TwitterEncrypted = socialLinkObj.optString("Twitter");
            if(!UtilClass.isNullOrBlank(TwitterEncrypted))
            {
                exhibitor.twitter = EncryptionDecryption.decryptString(TwitterEncrypted, accessToken);
            }
        }

        System.out.println("--EXHIBITOR------"+exhibitor.toString());
        return exhibitor;
    }
}
