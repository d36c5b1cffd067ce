/*
 * Applies an event's hashtag list to the local database. It deletes tags named in Deleted by ID,
 * then parses Data. When Data is an array, tags are collected in mHashTagList and written one by
 * one through insertHashTag, then the list is cleared. A flush happens when the list grows past
 * UtilClass.DATA_BLOCK_SIZE, when the last index is reached, and once more after the loop. A
 * single-object Data is inserted directly.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.HashTag;
import ws.e2m.main.util.UtilClass;

public class GenericHashTagParser {
    private ArrayList<HashTag> mHashTagList;
private String deleted;

    public void doParseHashTage(DataBaseHandler mDataBaseHandler, JSONObject menuSetObj,String eventID) {

        String datatype = menuSetObj.optString("DataType");
        if (!UtilClass.isNullOrBlank(datatype)) {
            System.out.println(datatype);
        }

        deleted = menuSetObj.optString("Deleted");

        if (!UtilClass.isNullOrBlank(deleted)) {
            this.deleted = UtilClass.removeCommaAtEnd(deleted);
            System.out.println("-----Deleted-----" + this.deleted);
            ArrayList<String> args = new ArrayList<String>();
            args.add(eventID);
            // eventID binds the first placeholder; the IDs parsed by toSqlInList bind the IN list
            // in order.
            mDataBaseHandler.ExecuteRequest("DELETE FROM HashTag WHERE EventID=? AND ID IN (" + toSqlInList(this.deleted, args) + ")", args);

        }
        JSONArray dataArray = menuSetObj.optJSONArray("Data");

        if(dataArray != null) {
            int dataLength = dataArray.length();
            mHashTagList = new ArrayList<HashTag>(dataLength);

            for (int i = 0; i < dataLength; i++) {
                JSONObject hashTagObj = dataArray.optJSONObject(i);

                if(hashTagObj != null) {
                    HashTag mHashTag = getHashTag(hashTagObj);
                    // The tag always takes the caller's eventID, since getHashTag reads no event
                    // field.
                    mHashTag.eventID=eventID;
                    mHashTagList.add(mHashTag);
                    // write pending tags once a block is full or the last entry is reached
                    if(mHashTagList != null && !mHashTagList.isEmpty()){
                        // The test is > rather than >=, so with a block size of 50 the write
                        // happens when the 51st tag is added, and all 51 are written at once.
                        if(mHashTagList.size() > UtilClass.DATA_BLOCK_SIZE) {
                            for (HashTag mHashTagIns : mHashTagList) {
                                mDataBaseHandler.insertHashTag(mHashTagIns);
                            }
                            mHashTagList.clear() ;
                        }
                        else if(i == dataLength -1){
                            for (HashTag mHashTagIns : mHashTagList) {
                                mDataBaseHandler.insertHashTag(mHashTagIns);
                            }
                            mHashTagList.clear() ;
                        }

                    }


                }
            }
            // Writes any tags still pending after the loop; when the list is already empty this
            // does nothing.
            for (HashTag mHashTagIns : mHashTagList) {
                mDataBaseHandler.insertHashTag(mHashTagIns);
            }
            mHashTagList.clear() ;
        }
        else {
            JSONObject hashTagObj = menuSetObj.optJSONObject("Data");

            if(hashTagObj != null) {
                mHashTagList = new ArrayList<HashTag>(1);
                HashTag mHashTag = getHashTag(hashTagObj);
                mHashTag.eventID=eventID;
                mHashTagList.add(mHashTag);

                if(mHashTagList != null && !mHashTagList.isEmpty()){
                    for(HashTag mHashTagIns : mHashTagList){
                        mDataBaseHandler.insertHashTag(mHashTagIns);
                    }
                    mHashTagList.clear() ;
                }
            }
        }
    }

    private static String toSqlInList(String ids, ArrayList<String> args) {
        StringBuilder sb = new StringBuilder();
        for (String id : ids.split(",")) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            args.add(id.trim());
            sb.append('?');
        }
        return sb.toString();
    }

    /**
     * Copies ID and Name when present; org.json's optString gives "" for missing keys, which the
     * length checks skip.
     */
    private HashTag getHashTag(JSONObject obj) {
        HashTag mHashTag = new HashTag();

        String hashId = obj.optString("ID");
        if (hashId!= null && hashId.length() > 0) {
            mHashTag.ID = hashId;
        }

        String hashTag = obj.optString("Name");
        if (hashTag != null && hashTag.length() > 0) {
            mHashTag.HashTag = hashTag;
        }

        return mHashTag;
    }
}
