/*
 * Applies an event's hashtag-to-item mappings to the local database. It deletes the mappings named
 * in Deleted by InstanceID. It then loads the event's stored hashtags so each new mapping can
 * carry its tag's name. Data is parsed as an array or as a single object into HashTagMapping
 * records, and the whole list goes to insertorUpdateHashTagMapper in one call. hashtaglist must be
 * loaded before getHashTagMapping runs, because getHashTagName reads it.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.HashTag;
import ws.e2m.main.models.HashTagMapping;
import ws.e2m.main.util.UtilClass;

public class GenericHashTagMapperParser {
    private ArrayList<HashTagMapping> mHashTagMappingList;
private String deleted;
    private ArrayList<HashTag> hashtaglist;

    public void doParseHashTagMapper(DataBaseHandler mDataBaseHandler, JSONObject menuSetObj,String eventID) {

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
            // The first arg binds EventID=?, and the trimmed IDs bind the IN placeholders in the
            // same order.
            mDataBaseHandler.ExecuteRequest("DELETE FROM HashTagMapping WHERE EventID=? AND InstanceID IN (" + toSqlInList(this.deleted, args) + ")", args);

        }


        // Loaded here, before Data is parsed, because getHashTagName looks names up in this field;
        // tags that are not yet stored for the event cannot be resolved.
        hashtaglist = mDataBaseHandler.getHashTagList(eventID);
        JSONArray dataArray = menuSetObj.optJSONArray("Data");

        if(dataArray != null) {
            int dataLength = dataArray.length();
            mHashTagMappingList = new ArrayList<HashTagMapping>(dataLength);

            for (int i = 0; i < dataLength; i++) {
                JSONObject hashTagObj = dataArray.optJSONObject(i);

                if(hashTagObj != null) {
                    HashTagMapping mHashTagMapping = getHashTagMapping(hashTagObj);
                    mHashTagMapping.EventID=eventID;
                    mHashTagMappingList.add(mHashTagMapping);
                }


            }
        }
        else {
            // Handles a Data value that is a single object rather than an array, wrapping it in a
            // one-element list.
            JSONObject hashTagObj = menuSetObj.optJSONObject("Data");

            if(hashTagObj != null) {
                mHashTagMappingList = new ArrayList<HashTagMapping>(1);
                HashTagMapping mHashTagMapping = getHashTagMapping(hashTagObj);
                mHashTagMapping.EventID=eventID;
                mHashTagMappingList.add(mHashTagMapping);
            }
        }

        if(mHashTagMappingList != null && !mHashTagMappingList.isEmpty() && mHashTagMappingList != null && !mHashTagMappingList.isEmpty()){
                mDataBaseHandler.insertorUpdateHashTagMapper(mHashTagMappingList);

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
     * Does a linear, case-insensitive scan by ID, e.g. "ab" matches a tag whose ID is "AB". If
     * several tags match, the last one wins. It returns "" when nothing matches or the list is
     * empty.
     */
    private  String getHashTagName(String hashId){
        String name="";
         if(hashtaglist!=null && !hashtaglist.isEmpty()){
             for(HashTag hashTag:hashtaglist){
                 if(hashTag!=null) {
                     if (hashTag.ID.equalsIgnoreCase(hashId)) {
                         name = hashTag.HashTag;
                     }
                 }
             }
         }


        return name;
    }
    private HashTagMapping getHashTagMapping(JSONObject obj) {
        HashTagMapping mHashTagMapping = new HashTagMapping();

        String hashId = obj.optString("ID");
        // org.json's optString returns "" for a missing key, so the length check skips absent IDs;
        // then HashID and HashTag stay unset.
        if (hashId!= null && hashId.length() > 0) {
            mHashTagMapping.HashID = hashId;
            mHashTagMapping.HashTag= getHashTagName(hashId);
        }

        // The ParentID key is stored as InstanID on the mapping.
        String instanID = obj.optString("ParentID");
        if (instanID != null && instanID.length() > 0) {
            mHashTagMapping.InstanID = instanID;
        }

        return mHashTagMapping;
    }
}
