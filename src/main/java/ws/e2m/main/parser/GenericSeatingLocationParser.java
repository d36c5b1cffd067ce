/*
 * Applies one seating-location sync response for an event. The comma-separated IDs under Deleted
 * are removed from the SeatingLocation table for that event. Each object in the Data array then
 * becomes a SeatingLocation tagged with the event ID, and the list goes to the database handler
 * for insert or update. The delete step comes before the upsert, so an ID listed in both is
 * stored. toSqlLiteralList builds the placeholder list and fills the bound values that go with it,
 * and getSeatingLocation copies the JSON fields onto the model.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.SeatingLocation;
import ws.e2m.main.util.UtilClass;

public class GenericSeatingLocationParser {

    public String deleted;
    String lastModifiedDate;
    /**
     * Filled only when Data is an array, with one entry for each element that is a JSON object.
     */
    private ArrayList<SeatingLocation> seatingLocationList;

    public void doParseSeatingLocation(DataBaseHandler db, JSONObject jsonObject, String eventID) {
        String dataType = jsonObject.optString("DataType");
        if (!UtilClass.isNullOrBlank(dataType)) {
            System.out.println(dataType);
        }

        lastModifiedDate = jsonObject.optString("LastModifiedDate");

        if (!UtilClass.isNullOrBlank(lastModifiedDate) && !lastModifiedDate.equalsIgnoreCase(UtilClass.BLANK_DATE)) {
        }

        String del = jsonObject.optString("Deleted");
        if (!UtilClass.isNullOrBlank(del)) {
            deleted = UtilClass.removeCommaAtEnd(del);
            System.out.println("-----Deleted-----" + deleted);
            // The delete is limited to this event. The event ID is bound as a value, and a null
            // eventID becomes the text "null" through String.valueOf.
            ArrayList<String> args = new ArrayList<String>();
            args.add(String.valueOf(eventID));
            // The placeholder count matches args: the first ? takes the event ID and the rest take
            // the IDs in order, so "3,4" gives EventID=? AND ID IN (?,?) with three bound values.
            String deleteQuery = "DELETE FROM SeatingLocation WHERE EventID=? AND ID IN (" + toSqlLiteralList(deleted, args) + ")";
            db.ExecuteRequest(deleteQuery, args);
        }

        JSONArray jsonObjects = jsonObject.optJSONArray("Data");
        JSONObject jObj;
        if (jsonObjects != null) {
            int count = jsonObjects.length();
            seatingLocationList = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                jObj = jsonObjects.optJSONObject(i);
                if (jObj != null) {
                    SeatingLocation seatingLocation = getSeatingLocation(jObj);
                    // The event ID comes from the caller, not from the JSON item.
                    seatingLocation.EventID = eventID;
                    seatingLocationList.add(seatingLocation);
                }
            }

        }


        if (seatingLocationList != null && !seatingLocationList.isEmpty())
            db.insertorupdateSeatingLocation(seatingLocationList);
    }

    /**
     * Builds the IN list: split on commas, trim each piece and add it to args behind a ?. For
     * example, "4, O'B" gives ?,? with 4 and O'B.
     */
    private static String toSqlLiteralList(String ids, ArrayList<String> args) {
        StringBuilder sb = new StringBuilder();
        for (String id : ids.split(",")) {
            if (sb.length() > 0)
                sb.append(',');
            args.add(id.trim());
            sb.append('?');
        }
        return sb.toString();
    }

    /**
     * optString gives an empty string for a missing key, so each field is set only when its key is
     * present and non-blank, and otherwise keeps the model's default.
     */
    private SeatingLocation getSeatingLocation(JSONObject s) {
        SeatingLocation seatingLocation = new SeatingLocation();

        String ID = s.optString("ID");
        if (!UtilClass.isNullOrBlank(ID))
            seatingLocation.ID = ID;

        String NAME = s.optString("Name");
        if (!UtilClass.isNullOrBlank(NAME))
            seatingLocation.Name = NAME;

        String ParentID = s.optString("ParentID");
        if (!UtilClass.isNullOrBlank(ParentID)) {
            seatingLocation.ParentID = ParentID;
        }

        String AllocatedCount = s.optString("AllocatedCount");
        if (!UtilClass.isNullOrBlank(AllocatedCount)) {
            seatingLocation.AllocatedCount = AllocatedCount;
        }

        String Attendees = s.optString("Attendees");
        if (!UtilClass.isNullOrBlank(Attendees)) {
            seatingLocation.Attendees = Attendees;
        }


        String Capacity = s.optString("Capacity");
        if (!UtilClass.isNullOrBlank(Capacity)) {
            seatingLocation.Capacity = Capacity;
        }


        return seatingLocation;
    }
}
