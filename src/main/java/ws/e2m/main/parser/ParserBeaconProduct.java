/*
 * Parses a "RegistrationResponse" reply that reports a sensor registration and lists products.
 * doParse decrypts the event id with the key "default" and uses it to decrypt the header values.
 * It resolves ImageUrl against BASE_URL and builds mBeconProduct from the Products array through
 * getBeacon. Any exception ends the parse silently, keeping what was already set.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.models.BeconProduct;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.util.UtilClass;

public class ParserBeaconProduct  {

    // Prefix for relative image paths.
    private static final String BASE_URL = ws.e2m.main.networkhandler.HttpManager.CMS_BASE + "/";

    /**
     * DeviceCount holds the decrypted SensorCount value; ImageUrl is the only one of these taken
     * without decryption.
     */
    public String DeviceCount,IsSuccess,Message,ReturnMessage,ReturnMessageTitle,Major,Minor,ImageUrl;

    public ArrayList<BeconProduct> mBeconProduct;


    public void doParse(String response,String encryptedEventId) {
        // A null or blank response leaves every field unchanged.
        if (UtilClass.isNullOrBlank(response))
            return;
        try {
            JSONObject beaconSetObj = new JSONObject(response);
            JSONObject masterObj = beaconSetObj.optJSONObject("RegistrationResponse");
            if (masterObj == null) {
                return;
            }

            // Decrypted once here and used as the key for every header value and every product.
            String eventId = EncryptionDecryption.decryptString(encryptedEventId,"default");

            String str;
            int i;

            str = masterObj.optString("SensorCount");
            if (!UtilClass.isNullOrBlank(str)) {
               DeviceCount = EncryptionDecryption.decryptString(str, eventId);
                System.out.println("-----DeviceCount-----"+DeviceCount);
            }

            str = masterObj.optString("IsSuccess");
            if (!UtilClass.isNullOrBlank(str)) {
                this.IsSuccess = EncryptionDecryption.decryptString(str, eventId);
                System.out.println("-----LastModified-----"+IsSuccess);
            }
            str = masterObj.optString("Message");
            if (!UtilClass.isNullOrBlank(str)) {
               this.Message = EncryptionDecryption.decryptString(str, eventId);
                System.out.println("-----StatusCode-----"+Message);
            }
            str = masterObj.optString("ReturnMessage");
            if (!UtilClass.isNullOrBlank(str)) {
               this.ReturnMessage = EncryptionDecryption.decryptString(str, eventId);
                System.out.println("-----Message-----"+ReturnMessage);
            }

            str = masterObj.optString("ReturnMessageTitle");
            if (!UtilClass.isNullOrBlank(str)) {
               this.ReturnMessageTitle = EncryptionDecryption.decryptString(str, eventId);
                System.out.println("-----ReturnMessageTitle-----"+ReturnMessageTitle);
            }


            str = masterObj.optString("Major");
            if (!UtilClass.isNullOrBlank(str)) {
               this.Major = EncryptionDecryption.decryptString(str, eventId);
                System.out.println("-----Major-----"+Major);
            }

            str = masterObj.optString("Minor");
            if (!UtilClass.isNullOrBlank(str)) {
                this.Minor = EncryptionDecryption.decryptString(str, eventId);
                System.out.println("-----Minor-----"+Minor);
            }
            // The top-level ImageUrl is used as received, without decryption. A value starting
            // with "http", which also covers "https", is kept whole; anything else gets the
            // prefix, so "img/a.png" becomes CMS_BASE + "/img/a.png".
            str = masterObj.optString("ImageUrl");
            if (!UtilClass.isNullOrBlank(str)) {
                if (str.startsWith("http") || str.startsWith("https")) {
                    this.ImageUrl = str;
                } else {
                    this.ImageUrl = BASE_URL + str;
                }
            }


            // Only the array form of Products is read; a single object under Products yields no
            // list. When no array is present, mBeconProduct keeps its earlier value.
            JSONArray instanceArr = masterObj.optJSONArray("Products");
            if (instanceArr != null) {
                BeconProduct noticeModel;
                int len = instanceArr.length();
                mBeconProduct = new ArrayList<>(len);
                // Non-object entries are skipped, so the list can be shorter than the array.
                for (i = 0; i < len; i++) {
                    JSONObject instanceObj = instanceArr.optJSONObject(i);
                    if (instanceObj != null) {
                        noticeModel = getBeacon(instanceObj,eventId);

                        mBeconProduct.add(noticeModel);
                    }
                }
            }

        } catch (Exception e) {
        }}

    /**
     * Turns one product object into a BeconProduct, decrypting every non-blank value with the
     * plain event id; absent or blank values leave the model's defaults.
     */
    private BeconProduct getBeacon( JSONObject instanceObj,String eventId) {
        String str;
        BeconProduct bm = new BeconProduct();
        
        str = instanceObj.optString("Description");
        if (!UtilClass.isNullOrBlank(str)) {
            bm.Description = EncryptionDecryption.decryptString(str, eventId);
        }
        str = instanceObj.optString("ImgUrl");

        if (!UtilClass.isNullOrBlank(str)) {
            // Here the URL is decrypted before the prefix test, so the check sees the plain value.
            // A decrypted "p/1.jpg" becomes CMS_BASE + "/p/1.jpg", while a value starting with
            // "http" is stored unchanged.
            str=  EncryptionDecryption.decryptString(str, eventId);
            if (str.startsWith("http") || str.startsWith("https")) {
                bm.ImgUrl = str;
            } else {
                bm.ImgUrl = BASE_URL + str;
            }
        }

        str = instanceObj.optString("Make");
        if (!UtilClass.isNullOrBlank(str)) {
            bm.Make = EncryptionDecryption.decryptString(str, eventId);
        }

        str = instanceObj.optString("Price");
        if (!UtilClass.isNullOrBlank(str)) {
            bm.Price = EncryptionDecryption.decryptString(str, eventId);
        }

        str = instanceObj.optString("ProductId");
        if (!UtilClass.isNullOrBlank(str)) {
            bm.ProductId = EncryptionDecryption.decryptString(str, eventId);
        }

        str = instanceObj.optString("ProductName");
        if (!UtilClass.isNullOrBlank(str)) {
            bm.ProductName = EncryptionDecryption.decryptString(str, eventId);
        }

        str = instanceObj.optString("ProductURL");
        if (!UtilClass.isNullOrBlank(str)) {
            bm.ProductURL = EncryptionDecryption.decryptString(str, eventId);
        }
        return bm;
    }
    



}
