/*
 * Applies one location-mapping sync payload to the local database for a single event.
 * doParseLocationMapping first deletes the rows listed in the comma-separated Deleted value. It
 * then turns Data, which may be a JSON array or a single object, into LocationMapping models
 * through getLocationMapping. It hands them to the DataBaseHandler in one insert-or-update call.
 * Deletion runs before the upsert, so an ID named in both places is removed first and then written
 * again. toSqlInList keeps the delete parameterized by emitting one placeholder per ID and
 * appending the values to the bound argument list.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.LocationMapping;
import ws.e2m.main.util.UtilClass;

public class GenericLocationMappingParser {

    /**
     * Holds the models from the most recent call whose payload had Data; it is replaced on such a
     * call, not appended to.
     */
    public ArrayList<LocationMapping> locationMappingList;
    /**
     * Deleted value from the most recent call that had one, after UtilClass.removeCommaAtEnd.
     */
    public String deleted;
    String eventID;
    String lastModifiedDate;
    DataBaseHandler dbHandler;

    /**
     * eventIDAsID scopes the delete to that event; the upserted models take their EventID from
     * each JSON item instead, not from this parameter.
     */
    public void doParseLocationMapping(DataBaseHandler dbHandler, JSONObject jsonObject, String eventIDAsID) {

        this.dbHandler = dbHandler;
        this.eventID = eventIDAsID;

        //DataType
        String dataType = jsonObject.optString("DataType");
        // DataType is only logged; it does not change how the payload is handled.
        if (!UtilClass.isNullOrBlank(dataType)) {

            System.out.println(dataType);

        }

        //Deleted

        String deleteData = jsonObject.optString("Deleted");
        if (!UtilClass.isNullOrBlank(deleteData)) {

            this.deleted = UtilClass.removeCommaAtEnd(deleteData);

            System.out.println("-----Deleted-----" + deleted);

            // The event ID goes in first because its ? comes before the IN list; e.g. Deleted
            // "5,7" yields ID IN (?,?) bound to [eventID, "5", "7"].
            ArrayList<String> args = new ArrayList<String>();
            args.add(eventID);
            String query = "DELETE FROM LocationMapping WHERE EventID=? AND ID IN (" + toSqlInList(deleted, args) + ")";
            System.out.println("------DELETED-" + query);
            dbHandler.ExecuteRequest(query, args);
        }


        //Data

        JSONArray jsonArrayData = jsonObject.optJSONArray("Data");
        // Data may arrive as an array or, for a single record, as a bare object; optJSONArray
        // returns null for the object form, which falls through to the else branch.
        if (jsonArrayData != null) {
            int length = jsonArrayData.length();
            this.locationMappingList = new ArrayList<LocationMapping>(length);
            for (int i = 0; i < length; i++) {
                // Elements that are not objects give null from optJSONObject and are skipped, so
                // the list can be shorter than the array.
                JSONObject jobj = jsonArrayData.optJSONObject(i);
                if (jobj != null) {

                    LocationMapping map = getLocationMapping(jobj);
                    locationMappingList.add(map);

                }
            }
        } else {
            JSONObject jObj = jsonObject.optJSONObject("Data");
            if (jObj != null) {

                this.locationMappingList = new ArrayList<LocationMapping>(1);

                LocationMapping map = getLocationMapping(jObj);
                locationMappingList.add(map);

            }
        }


        // Nothing is written when Data is absent or held no objects.
        if (locationMappingList != null && !locationMappingList.isEmpty()) {

            dbHandler.insertorupdateLocationMapping(locationMappingList);

        }
    }

    /**
     * Turns "a, b'c" into ?,? with a and b'c added to args; each entry is trimmed. String.split
     * drops trailing empty entries, but an empty middle entry such as "a,,b" is still bound as ''.
     */
    private static String toSqlInList(String values, ArrayList<String> args) {
        StringBuilder sb = new StringBuilder();
        // Entries and placeholders are added in step, so the ? count equals the number of values
        // appended after the event ID.
        for (String value : values.split(",")) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            args.add(value.trim());
            sb.append('?');
        }
        return sb.toString();
    }

    private LocationMapping getLocationMapping(JSONObject jObj) {

        // Each field is copied only when the JSON value is non-blank; a missing or blank key
        // leaves the model's default in place rather than overwriting it.
        LocationMapping map = new LocationMapping();

        String idStr = jObj.optString("ID");
        if (!UtilClass.isNullOrBlank(idStr)) {
            map.ID = idStr;
        }
        String nameStr = jObj.optString("Name");
        if (!UtilClass.isNullOrBlank(nameStr)) {
            map.Name = nameStr;
        }
        String eventIDAsIDStr = jObj.optString("EventID");
        if (!UtilClass.isNullOrBlank(eventIDAsIDStr)) {
            map.EventID = eventIDAsIDStr;
        }
        String parentIDStr = jObj.optString("ParentID");
        if (!UtilClass.isNullOrBlank(parentIDStr)) {
            map.ParentID = parentIDStr;
        }
        String lastModifiedDateStr = jObj.optString("LastModifiedDate");
        if (!UtilClass.isNullOrBlank(lastModifiedDateStr)) {
            map.LastModifiedDate = lastModifiedDateStr;
        }
        String descriptionStr = jObj.optString("Description");
        if (!UtilClass.isNullOrBlank(descriptionStr)) {
            map.Description = descriptionStr;
        }
        String imageStr = jObj.optString("Image");
        if (!UtilClass.isNullOrBlank(imageStr)) {
            map.Image = imageStr;
        }
        String pinColorStr = jObj.optString("PinColor");
        if (!UtilClass.isNullOrBlank(pinColorStr)) {
            map.PinColor = pinColorStr;
        }

        return map;
    }
}
