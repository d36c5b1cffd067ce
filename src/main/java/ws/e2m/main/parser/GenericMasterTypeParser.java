/*
 * Syncs one event's master-type entries into the local database. doParseMasterType records the
 * payload's LastModifiedDate as the MASTERTYPE sync time and deletes the IDs listed in Deleted. It
 * then maps Data, given as an array or a single object, through getMasterType and upserts the
 * result. Every model is stamped with the eventIDAsID parameter after mapping, so the event ID in
 * the JSON items never reaches the database.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.MasterType;
import ws.e2m.main.util.UtilClass;

public class GenericMasterTypeParser {

    /**
     * Rebuilt on each call that carries Data and left as it was otherwise.
     */
    public ArrayList<MasterType> masterTypeList;
    private String lastModifiedDate;
    private String deleted;

    public void doParseMasterType(DataBaseHandler dbHandler, JSONObject jsonObject, String eventIDAsID) {

        //DataType
        String dataType = jsonObject.optString("DataType");
        if (!UtilClass.isNullOrBlank(dataType)) {

            System.out.println(dataType);

        }

        //LastModifiedDate
        String lastModifiedDateStr = jsonObject.optString("LastModifiedDate");

        this.lastModifiedDate = lastModifiedDateStr;

        // Blank dates and the UtilClass.BLANK_DATE value, compared ignoring case, are not
        // recorded, so the previously stored sync time stays.
        if (!UtilClass.isNullOrBlank(lastModifiedDate) && !lastModifiedDate.equalsIgnoreCase(UtilClass.BLANK_DATE)) {
            dbHandler.insertLastUpdateTime("MASTERTYPE", lastModifiedDate, eventIDAsID, null);
        }

        //Deleted
        String deleteData = jsonObject.optString("Deleted");
        if (!UtilClass.isNullOrBlank(deleteData)) {
            this.deleted = UtilClass.removeCommaAtEnd(deleteData);

            System.out.println("-----Deleted-----" + deleted);

            // Checked again so that a value left empty after removeCommaAtEnd does not reach
            // toSqlInList, which would turn it into IN (?) bound to an empty string.
            if (!UtilClass.isNullOrBlank(deleted)) {
                ArrayList<String> args = new ArrayList<String>();
                // Event ID first, then one value per listed ID, matching the order of the ?s; e.g.
                // "3,4" binds [eventID, "3", "4"].
                args.add(eventIDAsID);
                String query = "DELETE FROM MasterType WHERE EventID=? AND ID IN (" + toSqlInList(deleted, args) + ")";

                dbHandler.ExecuteRequest(query, args);
            }


        }

        //Data
        JSONArray jsonArrayData = jsonObject.optJSONArray("Data");
        if (jsonArrayData != null) {
            int length = jsonArrayData.length();
            this.masterTypeList = new ArrayList<MasterType>(length);
            for (int i = 0; i < length; i++) {
                // Non-object elements are skipped.
                JSONObject jobj = jsonArrayData.optJSONObject(i);
                if (jobj != null) {

                    MasterType map = getMasterType(jobj);
                    // Overwrites any EventID read from the item, so every row belongs to the event
                    // passed in.
                    map.eventID = eventIDAsID;
                    masterTypeList.add(map);

                }
            }
            // Upserted inside each branch; an array with no object elements writes nothing.
            if (masterTypeList != null && !masterTypeList.isEmpty()) {

                dbHandler.insertOrUpdateMasterType(masterTypeList);

            }
        } else {
            JSONObject jsonObjectData = jsonObject.optJSONObject("Data");
            if (jsonObjectData != null) {

                this.masterTypeList = new ArrayList<MasterType>(1);

                MasterType map = getMasterType(jsonObjectData);
                map.eventID = eventIDAsID;
                masterTypeList.add(map);

            }
            if (masterTypeList != null && !masterTypeList.isEmpty()) {
                dbHandler.insertOrUpdateMasterType(masterTypeList);
            }
        }


    }

    /**
     * Example: "a, b'c" becomes ?,? with a and b'c added to args. Each entry is trimmed.
     */
    private static String toSqlInList(String values, ArrayList<String> args) {
        StringBuilder sb = new StringBuilder();
        for (String value : values.split(",")) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            args.add(value.trim());
            sb.append('?');
        }
        return sb.toString();
    }

    /**
     * Accepts two key spellings: ID wins over Key and Name wins over Value because they are read
     * later, e.g. {Key:"k", ID:"7"} gives ID "7". EntityType is stored in EntityID.
     */
    private MasterType getMasterType(JSONObject jobj) {

        MasterType masterType = new MasterType();

        String entityTypeStr = jobj.optString("EntityType");

        if (!UtilClass.isNullOrBlank(entityTypeStr)) {

            masterType.EntityID = entityTypeStr;
        }

        // Set here but overwritten by both call sites in doParseMasterType.
        String eventIDStr = jobj.optString("EventID");

        if (!UtilClass.isNullOrBlank(eventIDStr)) {

            masterType.eventID = eventIDStr;

        }

        String keyStr = jobj.optString("Key");

        if (!UtilClass.isNullOrBlank(keyStr)) {

            masterType.ID = keyStr;

        }

        String idStr = jobj.optString("ID");

        if (!UtilClass.isNullOrBlank(idStr)) {

            masterType.ID = idStr;

        }

        String valueStr = jobj.optString("Value");

        if (!UtilClass.isNullOrBlank(valueStr)) {

            masterType.Name = valueStr;

        }

        String nameStr = jobj.optString("Name");

        if (!UtilClass.isNullOrBlank(nameStr)) {

            masterType.Name = nameStr;

        }

        return masterType;
    }
}
