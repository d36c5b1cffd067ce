/*
 * Applies one beacon notification sync response. IDs under Deleted are removed from the Beacon
 * table for the event. Each Data object then becomes a BeaconNoti tagged with the event ID and is
 * passed to updateBeaconFromNoti in batches, or as a one-item list when Data is a single object.
 * beaconList is a working buffer that is cleared after every write. getSensor maps the JSON fields
 * onto the model, and toSqlLiteralList builds the delete's placeholders and bound values.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.BeaconNoti;
import ws.e2m.main.util.UtilClass;

public class GenericSensorsNotificationsParser {

    public ArrayList<BeaconNoti> beaconList;
    public String deleted;
    public String lastModifiedDate;

    public void doParse(DataBaseHandler db, JSONObject jsonObject, String eventID) {
        String dataType = jsonObject.optString("DataType");
        if (!UtilClass.isNullOrBlank(dataType)) {
            System.out.println(dataType);
        }
        String del = jsonObject.optString("Deleted");
        if (!UtilClass.isNullOrBlank(del)) {
            deleted = UtilClass.removeCommaAtEnd(del);
            System.out.println("-----Deleted-----" + deleted);
            if (!UtilClass.isNullOrBlank(deleted)) {
                ArrayList<String> args = new ArrayList<String>();
                args.add(String.valueOf(eventID));
                String deleteQuery = "DELETE FROM Beacon WHERE EventID=? AND ID IN (" + toSqlLiteralList(deleted, args) + ")";
                db.ExecuteRequest(deleteQuery, args);
            }
        }

        try {
            JSONArray jsonObjects = jsonObject.optJSONArray("Data");
            if (jsonObjects != null) {
                JSONObject dataObject;
                int count = jsonObjects.length();
                beaconList = new ArrayList<BeaconNoti>(count);
                for (int i = 0; i < count; i++) {
                    dataObject = jsonObjects.optJSONObject(i);
                    if (dataObject != null) {
                        BeaconNoti beacon = getSensor(dataObject);
                        beacon.eventID = eventID;
                        beaconList.add(beacon);
                        // Flushing once the list exceeds DATA_BLOCK_SIZE makes full batches one
                        // larger than the block size; with a block size of 3 and 9 objects, the
                        // writes hold 4, 4 and 1 items, the last at index count - 1.
                        if (beaconList.size() > UtilClass.DATA_BLOCK_SIZE) {
                            db.updateBeaconFromNoti(beaconList);
                            beaconList.clear();
                        } else if (i == count - 1) {
                            db.updateBeaconFromNoti(beaconList);
                            beaconList.clear();
                        }
                    }
                }
                // Catches a remainder left when the final array element is not a JSON object,
                // since the index check above never fires for that element.
                if (!beaconList.isEmpty()) {
                    db.updateBeaconFromNoti(beaconList);
                    beaconList.clear();
                }
                // Every path above clears the list before this point, so this prints 0.
                System.out.println("beaconList size== " + beaconList.size());
            } else {
                // When Data is not an array, the single object is read from Data.
                JSONObject dataObject = jsonObject.optJSONObject("Data");
                if (dataObject != null) {
                    beaconList = new ArrayList<BeaconNoti>(1);
                    BeaconNoti beacon = getSensor(dataObject);
                    beacon.eventID = eventID;
                    beaconList.add(beacon);
                    db.updateBeaconFromNoti(beaconList);
                    beaconList.clear();
                }
            }
        } catch (Exception e) {
            // Exceptions thrown while reading Data or writing batches are printed here and not
            // rethrown, so the caller gets no sign of the failure.
            e.printStackTrace();
        }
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

    private BeaconNoti getSensor(JSONObject s) {
        BeaconNoti beacon = new BeaconNoti();

        // ParentID, not ID, becomes the beacon's ID, and the Name key fills Message; blank or
        // missing keys leave the model defaults.
        String ID = s.optString("ParentID");
        if (!UtilClass.isNullOrBlank(ID)) {
            beacon.ID = ID;
        }
        String AlertText = s.optString("AlertText");
        if (!UtilClass.isNullOrBlank(AlertText)) {
            beacon.AlertText = AlertText;
        }

        String Message = s.optString("Name");
        if (!UtilClass.isNullOrBlank(Message)) {
            beacon.Message = Message;
        }

        String ImageUrl = s.optString("ImageUrl");
        if (!UtilClass.isNullOrBlank(ImageUrl)) {
            beacon.ImageUrl = ImageUrl;
        }

        String Messagefrequency = s.optString("MessageFrequency");
        if (!UtilClass.isNullOrBlank(Messagefrequency)) {
            beacon.Messagefrequency = Messagefrequency;
        }

        return beacon;
    }

}
