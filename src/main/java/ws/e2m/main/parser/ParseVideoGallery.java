/*
 * Builds a video gallery from a "VideoSet" reply. doParse needs the response, the VideoSet object
 * and the encrypted event id, and returns early without touching any field if one is missing. It
 * then decrypts the event id with the key "default" and uses the result as the key for the set's
 * header values. The same key decodes each video through getVideoG and each taxonomy entry.
 * InstanceSet and TaxonomySet may each arrive as an array or as a single object, and either form
 * fills a new list. Any exception is caught and ends the parse, leaving whatever was already set
 * in place.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.models.LayoutChild;
import ws.e2m.main.models.VideoG;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.util.UtilClass;

public class ParseVideoGallery {
    public ArrayList<VideoG> videoList;
    /**
     * eventID, parentID and entityID are copied straight from the doParse arguments; deleted,
     * lastModifiedDate, StatusCode and Message are decrypted from the response.
     */
    public String eventID, parentID, entityID, deleted, lastModifiedDate, StatusCode, Message;

    public ArrayList<LayoutChild> layoutChildList;

    /**
     * eventID is the plain event id stored on the fields and on every model, while
     * encryptedEventId only yields the decryption key.
     */
    public void doParse(String response, String entityID, String parentID, String eventID,String encryptedEventId) {
        if (UtilClass.isNullOrBlank(response))
            return;
        try {
            JSONObject masterObj = new JSONObject(response);
            JSONObject photoSetObj = masterObj.optJSONObject("VideoSet");
            if (photoSetObj == null) {
                return;
            }
            // This check comes before the fields are assigned, so an early return here leaves the
            // earlier eventID, parentID and entityID untouched.
            if (UtilClass.isNullOrBlank(encryptedEventId)) {
                return;
            }

            this.eventID = eventID;
            this.parentID = parentID;
            this.entityID = entityID;
            String encryptionKey = "default";
            String eventId = EncryptionDecryption.decryptString(encryptedEventId, encryptionKey);
            String str;

            str = photoSetObj.optString("Deleted");
            if (!UtilClass.isNullOrBlank(str)) {
                deleted = EncryptionDecryption.decryptString(str, eventId);
                System.out.println("-----Deleted-----"+deleted);
            }
            str = photoSetObj.optString("LastModifiedDate");
            if (!UtilClass.isNullOrBlank(str)) {
                lastModifiedDate = EncryptionDecryption.decryptString(str, eventId);
                System.out.println("-----LastModified-----"+lastModifiedDate);
            }
            str = photoSetObj.optString("StatusCode");
            if (!UtilClass.isNullOrBlank(str)) {
                StatusCode = EncryptionDecryption.decryptString(str, eventId);
                System.out.println("-----StatusCode-----"+StatusCode);
            }
            str = photoSetObj.optString("Message");
            if (!UtilClass.isNullOrBlank(str)) {
                Message = EncryptionDecryption.decryptString(str, eventId);
                System.out.println("-----Message-----"+Message);
            }
            // optJSONArray gives null when InstanceSet holds a single object rather than an array,
            // so the else branch retries with optJSONObject. If InstanceSet is absent in both
            // forms, videoList is not reassigned and keeps its earlier value.
            JSONArray instanceArr = photoSetObj.optJSONArray("InstanceSet");
            if (instanceArr != null) {
                VideoG mod;
                int len = instanceArr.length();
                // Sized to the array length, but null or non-object entries are skipped, so the
                // list can end up shorter; an array of three holding one number yields two videos.
                videoList = new ArrayList<>(len);
                for (int j = 0; j < len; j++) {
                    JSONObject instanceObj = instanceArr.optJSONObject(j);
                    if (instanceObj != null) {
                        mod = getVideoG(instanceObj,eventId);
                        // Models get the plain eventID argument, not the decrypted key.
                        mod.eventID = eventID;
                        videoList.add(mod);
                    }
                }
            } else {
                JSONObject instanceObj = photoSetObj.optJSONObject("InstanceSet");
                if (instanceObj != null) {
                    VideoG mod;
                    videoList = new ArrayList<>(1);
                    mod = getVideoG(instanceObj,eventId);
                    mod.eventID = eventID;
                    videoList.add(mod);
                }
            }

            // Same array-or-object handling as InstanceSet; with no TaxonomySet at all,
            // layoutChildList keeps its earlier value.
            JSONArray taxonomyArr = photoSetObj.optJSONArray("TaxonomySet");
            if (taxonomyArr != null) {
                LayoutChild mod;
                int len = taxonomyArr.length();
                layoutChildList = new ArrayList<>(len);
                for (int j = 0; j < len; j++) {
                    JSONObject taxonomyObj = taxonomyArr.optJSONObject(j);
                    if (taxonomyObj != null) {
                        mod = new LayoutChild();
                        mod.eventID = eventID;
                        // Entries from the array form carry layoutFor "35"; the single-object form
                        // below uses "31".
                        mod.layoutFor = "35";
                        str = taxonomyObj.optString("Key");
                        if (!UtilClass.isNullOrBlank(str)) {
                            mod.key = EncryptionDecryption.decryptString(str, eventId);
                        }
                        str = taxonomyObj.optString("Value");
                        if (!UtilClass.isNullOrBlank(str)) {
                            mod.value = EncryptionDecryption.decryptString(str, eventId);
                        }
                        str = taxonomyObj.optString("IsPrivate");
                        if (!UtilClass.isNullOrBlank(str)) {
                            // IsPrivate is copied as received, without decryption, unlike Key and
                            // Value.
                            mod.isPrivate = str;
                        }
                        layoutChildList.add( mod);
                    }
                }
            }else {
                JSONObject taxonomyObj = photoSetObj.optJSONObject("TaxonomySet");
                if (taxonomyObj != null) {
                    layoutChildList = new ArrayList<>(1);
                    LayoutChild mod;
                    mod = new LayoutChild();
                    mod.eventID = eventID;
                    mod.layoutFor = "31";
                    str = taxonomyObj.optString("Key");
                    if (!UtilClass.isNullOrBlank(str)) {
                        mod.key = EncryptionDecryption.decryptString(str, eventId);
                    }
                    str = taxonomyObj.optString("Value");
                    if (!UtilClass.isNullOrBlank(str)) {
                        mod.value = EncryptionDecryption.decryptString(str, eventId);
                    }
                    str = taxonomyObj.optString("IsPrivate");
                    if (!UtilClass.isNullOrBlank(str)) {
                        mod.isPrivate = str;
                    }
                    layoutChildList.add(mod);

                }

            }
        } catch (Exception e) {
        }
    }
    /**
     * Fills a VideoG from one instance object, decrypting each non-blank value with the plain
     * event id; a blank or missing value leaves the model's default. TotalLike is copied without
     * decryption. UrlPath is stored in filepath and LastModifiedDate in PublishedDate.
     */
    private VideoG getVideoG( JSONObject instanceObj,String eventId) {
        String str;
        VideoG vg = new VideoG();
        str = instanceObj.optString("Caption");
        if (!UtilClass.isNullOrBlank(str)) {
            vg.caption = EncryptionDecryption.decryptString(str, eventId);
        }
        str = instanceObj.optString("Category");
        if (!UtilClass.isNullOrBlank(str)) {
            vg.category = EncryptionDecryption.decryptString(str, eventId);
        }
        str = instanceObj.optString("UrlPath");
        if (!UtilClass.isNullOrBlank(str)) {
            vg.filepath = EncryptionDecryption.decryptString(str, eventId);
        }
        str = instanceObj.optString("ID");
        if (!UtilClass.isNullOrBlank(str)) {
            vg.ID = EncryptionDecryption.decryptString(str, eventId);
        }
        str = instanceObj.optString("TotalComment");
        if (!UtilClass.isNullOrBlank(str)) {
            vg.totalComment = EncryptionDecryption.decryptString(str, eventId);
        }
        str = instanceObj.optString("TotalLike");
        if (!UtilClass.isNullOrBlank(str)) {
            vg.totalLike = str;
        }
        str = instanceObj.optString("UserId");
        if (!UtilClass.isNullOrBlank(str)) {
            vg.userID = EncryptionDecryption.decryptString(str, eventId);
        }
        str = instanceObj.optString("LikedUsers");
        if (!UtilClass.isNullOrBlank(str)) {
            vg.likedUsers = EncryptionDecryption.decryptString(str, eventId);
        }
        str = instanceObj.optString("LastModifiedDate");
        if (!UtilClass.isNullOrBlank(str)) {
            vg.PublishedDate = EncryptionDecryption.decryptString(str, eventId);
        }
        System.out.println("--PhotoG------"+vg.toString());
        return vg;
    }

}
