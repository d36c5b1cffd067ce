/*
 * Parses a sensor set reply into Beacon models. doParse needs the response, its "SensorSet" object
 * and a non-blank encrypted event id, and decrypts that id with the key "default". It uses the
 * result to decrypt the set's header values and builds beaconList from InstanceSet, whether that
 * is an array or a single object. getBeacon decodes one beacon and, as a side effect, writes the
 * idle time into shared static fields of UtilClass, so each parsed beacon overwrites the value
 * left by the one before. Exceptions are caught and end the parse with whatever was filled so far.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.models.Beacon;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.util.UtilClass;

public class ParserBeacon  {
    public ArrayList<Beacon> beaconList;
    /**
     * eventID, parentID and entityID come straight from the arguments; the other four are
     * decrypted from SensorSet.
     */
    public String eventID, parentID, entityID, deleted, lastModifiedDate, statusCode, message;



    public void doParse(String response, String entityID, String parentID, String eventID,String encryptedEventId) {
        if (UtilClass.isNullOrBlank(response))
            return;
        try {
            JSONObject masterObj = new JSONObject(response);
            JSONObject beaconSetObj = masterObj.optJSONObject("SensorSet");
            if (beaconSetObj == null) {
                return;
            }
            System.out.println("beaconSetObj == "+beaconSetObj.toString());

            // Checked before any field is assigned, so returning here leaves every field as it
            // was; the raw SensorSet has already been printed by then.
            if (UtilClass.isNullOrBlank(encryptedEventId)) {
                return;
            }
            this.eventID = eventID;
            this.parentID = parentID;
            this.entityID = entityID;
            String eventId = EncryptionDecryption.decryptString(encryptedEventId,"default");
            String str;
            int i;

            str = beaconSetObj.optString("Deleted");
            if (!UtilClass.isNullOrBlank(str)) {
                deleted = EncryptionDecryption.decryptString(str, eventId);
                System.out.println("-----Deleted-----"+deleted);
            }
            str = beaconSetObj.optString("LastModifiedDate");
            if (!UtilClass.isNullOrBlank(str)) {
                lastModifiedDate = EncryptionDecryption.decryptString(str, eventId);
                System.out.println("-----LastModified-----"+lastModifiedDate);
            }
            str = beaconSetObj.optString("StatusCode");
            if (!UtilClass.isNullOrBlank(str)) {
                statusCode = EncryptionDecryption.decryptString(str, eventId);
                System.out.println("-----StatusCode-----"+statusCode);
            }
            str = beaconSetObj.optString("Message");
            if (!UtilClass.isNullOrBlank(str)) {
                message = EncryptionDecryption.decryptString(str, eventId);
                System.out.println("-----Message-----"+message);
            }
            // InstanceSet may be an array or a single object. optJSONArray returns null for the
            // object form, so the else branch reads it with optJSONObject. When neither form is
            // present, beaconList is left as it was.
            JSONArray instanceArr = beaconSetObj.optJSONArray("InstanceSet");
            if (instanceArr != null) {
                Beacon noticeModel;
                int len = instanceArr.length();
                // Capacity only: entries that are not objects are skipped, so the size printed
                // below can be less than len.
                beaconList = new ArrayList<>(len);
                for (i = 0; i < len; i++) {
                    JSONObject instanceObj = instanceArr.optJSONObject(i);
                    if (instanceObj != null) {
                        noticeModel = getBeacon(instanceObj,eventId);
                        // Each beacon gets the plain eventID argument rather than the decrypted
                        // key.
                        noticeModel.eventID = eventID;
                        beaconList.add(noticeModel);
                    }
                }
                System.out.println("beaconList size== " + beaconList.size());
            } else {
                JSONObject instanceObj = beaconSetObj.optJSONObject("InstanceSet");
                if (instanceObj != null) {
                    Beacon noticeModel;
                    beaconList = new ArrayList<>(1);
                    noticeModel = getBeacon(instanceObj,eventId);
                    noticeModel.eventID = eventID;
                    beaconList.add(noticeModel);

                }

            }



        } catch (Exception e) {
        }
    }

    /**
     * Copies one instance object into a Beacon, decrypting each non-blank value with the plain
     * event id and leaving absent or blank ones at the model's defaults. Some JSON keys map to
     * differently named fields: Life to IbeaconLife and IsTaggedForGame to IsGamebeacon.
     */
    private Beacon getBeacon( JSONObject instanceObj,String eventId) {
        String str;
        Beacon bm = new Beacon();
        str = instanceObj.optString("AlertText");
        if (!UtilClass.isNullOrBlank(str)) {
            bm.AlertText = EncryptionDecryption.decryptString(str, eventId);
        }
        str = instanceObj.optString("Booth");
        if (!UtilClass.isNullOrBlank(str)) {
            bm.Booth = EncryptionDecryption.decryptString(str, eventId);
        }
        str = instanceObj.optString("FloorMap");
        if (!UtilClass.isNullOrBlank(str)) {
            bm.FloorMap = EncryptionDecryption.decryptString(str, eventId);
        }
        str = instanceObj.optString("ID");
        if (!UtilClass.isNullOrBlank(str)) {
            bm.ID = EncryptionDecryption.decryptString(str, eventId);
        }
        str = instanceObj.optString("Major");
        if (!UtilClass.isNullOrBlank(str)) {
            bm.Major = EncryptionDecryption.decryptString(str, eventId);
        }
        str = instanceObj.optString("Message");
        if (!UtilClass.isNullOrBlank(str)) {
            bm.Message = EncryptionDecryption.decryptString(str, eventId);
        }
        str = instanceObj.optString("Minor");
        if (!UtilClass.isNullOrBlank(str)) {
            bm.Minor = EncryptionDecryption.decryptString(str, eventId);
        }
        str = instanceObj.optString("Name");
        if (!UtilClass.isNullOrBlank(str)) {
            bm.Name = EncryptionDecryption.decryptString(str, eventId);
        }
        str = instanceObj.optString("TreasurePoints");
        if (!UtilClass.isNullOrBlank(str)) {
            bm.TreasurePoints = EncryptionDecryption.decryptString(str, eventId);
        }
        str = instanceObj.optString("TreasureTitle");
        if (!UtilClass.isNullOrBlank(str)) {
            bm.TreasureTitle = EncryptionDecryption.decryptString(str, eventId);
        }
        str = instanceObj.optString("UserPoint");
        if (!UtilClass.isNullOrBlank(str)) {
            bm.UserPoint = EncryptionDecryption.decryptString(str, eventId);
        }
        str = instanceObj.optString("GameEndTime");
        if (!UtilClass.isNullOrBlank(str)) {
            bm.GameEndTime = EncryptionDecryption.decryptString(str, eventId);
        }
        str = instanceObj.optString("GameStartTime");
        if (!UtilClass.isNullOrBlank(str)) {
            bm.GameStartTime = EncryptionDecryption.decryptString(str, eventId);
        }
        str = instanceObj.optString("Life");
        if (!UtilClass.isNullOrBlank(str)) {
            bm.IbeaconLife = EncryptionDecryption.decryptString(str, eventId);

        }
        str = instanceObj.optString("IsTaggedForGame");
        if (!UtilClass.isNullOrBlank(str)) {
            bm.IsGamebeacon = EncryptionDecryption.decryptString(str, eventId);

        }
        str = instanceObj.optString("LifeFound");
        if (!UtilClass.isNullOrBlank(str)) {
            bm.LifeFound = EncryptionDecryption.decryptString(str, eventId);

        }


        // The idle time also sets the global time limit; it defaults to 5.
        str = instanceObj.optString("IdleTime");
        if (!UtilClass.isNullOrBlank(str)) {
            str = EncryptionDecryption.decryptString(str, eventId);
            // timeLimitSTR is set before parseLong runs. If the decrypted text is not a whole
            // number, timeLimitSTR changes but timeLimit does not. The NumberFormatException then
            // leaves this method and ends doParse through its catch, so beacons added earlier stay
            // in the list and this one and all later ones are dropped.
            UtilClass.timeLimitSTR= str;
            UtilClass.timeLimit= Long. parseLong(str);
            bm.IdleTime = str;


        }else{
            // The fallback also overwrites the static values, so a beacon without IdleTime
            // replaces a limit set by an earlier beacon. For idle times 10, 7 and none in that
            // order, timeLimit ends at 5; for 10, none and 7 it ends at 7.
            str="5";
            UtilClass.timeLimitSTR= str;
            UtilClass.timeLimit= Long. parseLong(str);
            bm.IdleTime = str;

        }

        str = instanceObj.optString("IsViewUserCount");
        if (!UtilClass.isNullOrBlank(str)) {
            bm.IsViewUserCount = EncryptionDecryption.decryptString(str, eventId);

        }
        str = instanceObj.optString("ShowMessageInterval");
        if (!UtilClass.isNullOrBlank(str)) {
            bm.ShowMessageInterval = EncryptionDecryption.decryptString(str, eventId);

        }

        // ImageUrl is only decrypted; no base address is put in front of it here.
        str = instanceObj.optString("ImageUrl");
        if (!UtilClass.isNullOrBlank(str)) {
            bm.ImageUrl = EncryptionDecryption.decryptString(str, eventId);
        }

        str = instanceObj.optString("Messagefrequency");
        if (!UtilClass.isNullOrBlank(str)) {
            bm.Messagefrequency = EncryptionDecryption.decryptString(str, eventId);

        }



        System.out.println("--BEACON------"+bm.toString());
        return bm;
    }




}
