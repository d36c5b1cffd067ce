/*
 * Turns a floor-map sync response into FloorMap objects. doParse reads the FloormapSet object and
 * derives a key by decrypting the access token with the "default" phrase. It decrypts Deleted and
 * LastModifiedDate, then passes each InstanceSet entry to getFloorMap, which decrypts the floor
 * fields with that key. The caller reads results from the public fields afterwards, and a failure
 * clears floorMapList.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.models.FloorMap;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.util.UtilClass;

/**
 * Floor parser - SAAS
 */
public class ParseFloorMap {
    /**
     * These fields are not reset between calls, so an early return or an absent value keeps the
     * previous result.
     */
    public String deleted, lastModifiedDate, eventID, parentID, entityID;
    public ArrayList<FloorMap> floorMapList;


    /**
     * Returns without changes for blank data or for a parsed object that lacks a FloormapSet
     * object. Malformed JSON and failed decryptions land in the catch.
     */
    public void doParse(String data, String entityID, String parentID,
                        String eventID, String accessToken) {
        if (UtilClass.isNullOrBlank(data)) return;
        try {
            if (data != null) {

                JSONObject jsonObj = new JSONObject(data);
                JSONObject inputSet = jsonObj.optJSONObject("FloormapSet");
                if (inputSet == null) return;


                this.eventID = eventID;
                this.parentID = parentID;
                this.entityID = entityID;
                String key = EncryptionDecryption.decryptString(accessToken, "default");

                String DeletedEncrypted = inputSet.optString("Deleted");
                if (!UtilClass.isNullOrBlank(DeletedEncrypted)) {
                    deleted = EncryptionDecryption.decryptString(DeletedEncrypted, key);
                    System.out.println("-----Deleted-----" + deleted);
                }
                String LasModifiedEncrypted = inputSet.optString("LastModifiedDate");
                if (!UtilClass.isNullOrBlank(LasModifiedEncrypted)) {
                    lastModifiedDate = EncryptionDecryption.decryptString(LasModifiedEncrypted, key);
                    System.out.println("-----LastModified-----" + lastModifiedDate);
                }


                // InstanceSet may be an array or a single object. An array keeps only its object
                // elements, so the list can be shorter than the array, while a lone object yields
                // a one-element list. If InstanceSet is absent, floorMapList keeps its prior
                // value.
                JSONArray instanceSetArray = inputSet.optJSONArray("InstanceSet");
                if (instanceSetArray != null) {
                    int len = instanceSetArray.length();
                    floorMapList = new ArrayList<FloorMap>(len);
                    for (int i = 0; i < len; i++) {
                        JSONObject instanceObj = instanceSetArray.optJSONObject(i);
                        if (instanceObj != null) {
                            FloorMap floorMap = getFloorMap(instanceObj, key);
                            // getFloorMap leaves eventID unset, so it is copied from the argument
                            // here.
                            floorMap.eventID = eventID;
                            floorMapList.add(floorMap);
                        }
                    }
                } else {
                    JSONObject instanceObj = inputSet.optJSONObject("InstanceSet");
                    if (instanceObj != null) {
                        floorMapList = new ArrayList<FloorMap>(1);
                        FloorMap floorMap = getFloorMap(instanceObj, key);
                        floorMap.eventID = eventID;
                        floorMapList.add(floorMap);
                    }
                }

            }
        } catch (Exception e) {
            // Only floorMapList is cleared; deleted, lastModifiedDate and the IDs keep any value
            // assigned before the failure.
            floorMapList = null;
            e.printStackTrace();
        }

    }

    /**
     * The accessToken parameter carries the derived key, not the raw token. TotalHeight and
     * TotalWidth are kept as decrypted strings rather than parsed to numbers, and blank fields
     * stay unset on the new FloorMap.
     */
    private FloorMap getFloorMap(JSONObject instanceObj, String accessToken) {
        FloorMap floorMap = new FloorMap();
        String FloorNameEncrypted = instanceObj.optString("FloorName");
        if (!UtilClass.isNullOrBlank(FloorNameEncrypted)) {
            floorMap.floorName = EncryptionDecryption.decryptString(FloorNameEncrypted, accessToken);
        }
        String FloorPathEncrypted = instanceObj.optString("FloorPath");
        if (!UtilClass.isNullOrBlank(FloorPathEncrypted)) {
            floorMap.floorPath = EncryptionDecryption.decryptString(FloorPathEncrypted, accessToken);
        }
        String InstanceIDEncrypted = instanceObj.optString("InstanceID");
        if (!UtilClass.isNullOrBlank(InstanceIDEncrypted)) {
            floorMap.instanceId = EncryptionDecryption.decryptString(InstanceIDEncrypted, accessToken);
        }
        String TotalHeightEncrypted = instanceObj.optString("TotalHeight");
        if (!UtilClass.isNullOrBlank(TotalHeightEncrypted)) {
            floorMap.totalheight = EncryptionDecryption.decryptString(TotalHeightEncrypted, accessToken);
        }
        String TotalWidthEncrypted = instanceObj.optString("TotalWidth");
        if (!UtilClass.isNullOrBlank(TotalWidthEncrypted)) {
            floorMap.totalwidth = EncryptionDecryption.decryptString(TotalWidthEncrypted, accessToken);
        }
        String TypeEncrypted = instanceObj.optString("Type");
        if (!UtilClass.isNullOrBlank(TypeEncrypted)) {
            floorMap.Type = EncryptionDecryption.decryptString(TypeEncrypted, accessToken);
        }



            System.out.println("--FLOORMAP------" + floorMap.toString());
            return floorMap;
        }
    }
