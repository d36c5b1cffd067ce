package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Beacon;
import ws.e2m.main.util.UtilClass;

/**
 * Applies one beacon sync response in this order: delete the listed beacons, upsert the Data items
 * in batches, then record the sync time.
 */
public class GenericSensorsParser {

    public ArrayList<Beacon> beaconList;
    public String deleted;
    public String lastModifiedDate;

    public void doParse(DataBaseHandler db, JSONObject jsonObject, String eventID) {
        String dataType = jsonObject.optString("DataType");
        if (!UtilClass.isNullOrBlank(dataType)) {
            System.out.println(dataType);
        }

        lastModifiedDate = jsonObject.optString("LastModifiedDate");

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
                beaconList = new ArrayList<Beacon>(count);
                for (int i = 0; i < count; i++) {
                    dataObject = jsonObjects.optJSONObject(i);
                    if (dataObject != null) {
                        Beacon beacon = getSensor(dataObject);
                        beacon.eventID = eventID;
                        beaconList.add(beacon);
                        // A batch is written as soon as it exceeds DATA_BLOCK_SIZE, so a full
                        // batch holds DATA_BLOCK_SIZE + 1 items, and the remainder is written at
                        // the last index. With a block size of 2 and 7 objects, the batches are 3,
                        // 3 and 1. If the last element is not an object, the remainder is
                        // written after the loop.
                        if (beaconList.size() > UtilClass.DATA_BLOCK_SIZE) {
                            db.insertorupdateBeacon(beaconList);
                            beaconList.clear();
                        } else if (i == count - 1) {
                            db.insertorupdateBeacon(beaconList);
                            beaconList.clear();
                        }
                    }
                }
                if (!beaconList.isEmpty()) {
                    db.insertorupdateBeacon(beaconList);
                    beaconList.clear();
                }
                System.out.println("beaconList size== " + beaconList.size());
            } else {
                // Data may arrive as a single object instead of an array, and is then written as a
                // one-item list.
                JSONObject dataObject = jsonObject.optJSONObject("Data");
                if (dataObject != null) {
                    beaconList = new ArrayList<Beacon>(1);
                    Beacon beacon = getSensor(dataObject);
                    beacon.eventID = eventID;
                    beaconList.add(beacon);
                    db.insertorupdateBeacon(beaconList);
                    beaconList.clear();
                }
            }
            // The time is recorded under "BEACON" only when it is non-blank and not BLANK_DATE, and
            // this happens only after all deletes and upserts have completed.
            if (!UtilClass.isNullOrBlank(lastModifiedDate) && !lastModifiedDate.equalsIgnoreCase(UtilClass.BLANK_DATE))
                db.insertLastUpdateTime("BEACON", lastModifiedDate, eventID, null);
        } catch (Exception e) {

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

    /**
     * Booth takes ParentID, FloorMap takes FloorMapID, and ID takes the item's own ID.
     */
    private Beacon getSensor(JSONObject s) {
        Beacon beacon = new Beacon();

        String ID = s.optString("ParentID");
        if (!UtilClass.isNullOrBlank(ID)) {
            beacon.Booth = ID;
        }
        String FloorMapID = s.optString("FloorMapID");
        if (!UtilClass.isNullOrBlank(FloorMapID)) {
            beacon.FloorMap = FloorMapID;
        }

        String ID2 = s.optString("ID");
        if (!UtilClass.isNullOrBlank(ID2)) {
            beacon.ID = ID2;
        }
        String Major = s.optString("Major");
        if (!UtilClass.isNullOrBlank(Major)) {
            beacon.Major = Major;
        }

        String Minor = s.optString("Minor");
        if (!UtilClass.isNullOrBlank(Minor)) {
            beacon.Minor = Minor;
        }

        String Name = s.optString("Name");
        if (!UtilClass.isNullOrBlank(Name)) {
            beacon.Name = Name;
        }

        // IsGamebeacon
        beacon.IsGamebeacon = "false";

        // Idle time also sets the global time limit; defaults to 5
        final String idleTV = "IdleTime";
        // Every parsed beacon overwrites the shared limit in UtilClass, so the last item in a
        // response decides its value. A non-numeric value leaves timeLimit as it was, and the
        // beacon is still stored with the value as sent.
        String IdleTime = s.optString(idleTV);
        if (!UtilClass.isNullOrBlank(IdleTime)) {
            UtilClass.timeLimitSTR = IdleTime;
            try {
                UtilClass.timeLimit = Long.parseLong(IdleTime);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            beacon.IdleTime = IdleTime;
        } else {
            IdleTime = "5";
            UtilClass.timeLimitSTR = IdleTime;
            UtilClass.timeLimit = Long.parseLong(IdleTime);
            beacon.IdleTime = IdleTime;
        }
        String IsViewUserCount = s.optString("IsViewUserCount");
        if (!UtilClass.isNullOrBlank(IsViewUserCount)) {
            beacon.IsViewUserCount = IsViewUserCount;
        }
        String ViewUserInterval = s.optString("ViewUserInterval");
        if (!UtilClass.isNullOrBlank(ViewUserInterval)) {
            // ViewUserInterval is stored as ShowMessageInterval.
            beacon.ShowMessageInterval = ViewUserInterval;
        }

        return beacon;
    }

}
