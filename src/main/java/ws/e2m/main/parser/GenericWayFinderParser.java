/*
 * Converts a booth-path JSON block into WayFinder records and syncs them into the database. It
 * stores the block's LastModifiedDate as the BOOTHPATH update time and deletes the listed WayIDs
 * for the event. It then maps each Data entry, whether Data is an array or a single object, and
 * sends the records together to insertorUpdateWayFinderList. getWayFinder flattens each route's
 * list of points into one delimited string.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.WayFinder;
import ws.e2m.main.util.UtilClass;

public class GenericWayFinderParser {

    public ArrayList<WayFinder> wayFinderList;
    String lastModifiedDate;
    public String deleted;

    public void doParseWayFinder(DataBaseHandler dbHandler, JSONObject jsonObject, String eventID) {
        String DataType = jsonObject.optString("DataType");
        if (!UtilClass.isNullOrBlank(DataType)) {
            System.out.println(DataType);
        }
        lastModifiedDate = jsonObject.optString("LastModifiedDate");

        // The update time is stored only when it is present and differs, ignoring case, from
        // UtilClass.BLANK_DATE.
        if (!UtilClass.isNullOrBlank(lastModifiedDate)) {
            if (!lastModifiedDate.equalsIgnoreCase(UtilClass.BLANK_DATE))
                dbHandler.insertLastUpdateTime("BOOTHPATH", lastModifiedDate, eventID, null);
        }
        String Deleted = jsonObject.optString("Deleted");
        if (!UtilClass.isNullOrBlank(Deleted)) {
            deleted = UtilClass.removeCommaAtEnd(Deleted);
            System.out.println("-----Deleted-----" + deleted);
            ArrayList<String> args = new ArrayList<String>();
            // eventID is bound first so it matches EventID=?, and the WayIDs follow in the IN
            // list.
            args.add(eventID);
            String deletequery = "DELETE FROM WayFinder WHERE EventID=? AND WayID IN (" + toSqlInList(deleted, args) + ")";
            System.out.println("------DELETED-" + deletequery);
            dbHandler.ExecuteRequest(deletequery, args);
        }
        JSONArray DataArray = jsonObject.optJSONArray("Data");
        if (DataArray != null) {
            int length = DataArray.length();
            wayFinderList = new ArrayList<>(length);
            for (int i = 0; i < length; i++) {
                JSONObject generalObject = DataArray.optJSONObject(i);
                if (generalObject != null) {
                    WayFinder wayFinder = getWayFinder(generalObject);
                    // The caller's eventID replaces any EventID that getWayFinder copied from the
                    // entry itself. The single-object branch below does the same.
                    wayFinder.EventID = eventID;
                    wayFinderList.add(wayFinder);
                }
            }

        } else {
            JSONObject generalObject = jsonObject.optJSONObject("Data");
            if (generalObject != null) {
                wayFinderList = new ArrayList<>(1);
                WayFinder wayFinder = getWayFinder(generalObject);
                wayFinder.EventID = eventID;
                wayFinderList.add(wayFinder);
            }
        }
        if (wayFinderList != null && !wayFinderList.isEmpty()) {
            dbHandler.insertorUpdateWayFinderList(wayFinderList);
        }
    }

    /**
     * Trims each comma-separated id, strips one matching pair of single or double quotes, skips
     * empty items, and emits one ? per id while adding that id to args. Example: 7, '8' gives ?,?
     * and args gains 7 and 8.
     */
    private static String toSqlInList(String csv, ArrayList<String> args) {
        StringBuilder sb = new StringBuilder();
        for (String item : csv.split(",")) {
            String id = item.trim();
            if (id.length() >= 2 && ((id.startsWith("'") && id.endsWith("'")) || (id.startsWith("\"") && id.endsWith("\""))))
                id = id.substring(1, id.length() - 1);
            if (id.isEmpty())
                continue;
            if (sb.length() > 0)
                sb.append(',');
            args.add(id);
            sb.append('?');
        }
        return sb.toString();
    }

    /**
     * Maps ID to WayID, Name to RouteName, ParentID to FloorMapID, BoothIDStart to SourceRoomID
     * and BoothIDEnd to DestinationRoomID. Blank values leave the model's defaults.
     */
    private WayFinder getWayFinder(JSONObject jsonobjcect) {
        WayFinder finder = new WayFinder();
        String id = jsonobjcect.optString("ID");
        if (!UtilClass.isNullOrBlank(id))
            finder.WayID = id;

        String name = jsonobjcect.optString("Name");
        if (!UtilClass.isNullOrBlank(name))
            finder.RouteName = name;

        String EventID = jsonobjcect.optString("EventID");
        if (!UtilClass.isNullOrBlank(EventID))
            finder.EventID = EventID;

        String ParentID = jsonobjcect.optString("ParentID");
        if (!UtilClass.isNullOrBlank(ParentID))
            finder.FloorMapID = ParentID;

        String LastModifiedDate = jsonobjcect.optString("LastModifiedDate");
        if (!UtilClass.isNullOrBlank(LastModifiedDate))
            finder.lastModifyDate = LastModifiedDate;

        String BoothIDEnd = jsonobjcect.optString("BoothIDEnd");
        if (!UtilClass.isNullOrBlank(BoothIDEnd))
            finder.DestinationRoomID = BoothIDEnd;

        String BoothIDStart = jsonobjcect.optString("BoothIDStart");
        if (!UtilClass.isNullOrBlank(BoothIDStart))
            finder.SourceRoomID = BoothIDStart;

        // Points are stored as "x,y|name" joined by "#@#"
        JSONArray coordinates = jsonobjcect.optJSONArray("Coordinates");
        String coordinateString = "";
        // Coordinates keeps the model default when the array is missing or empty. Example:
        // [{X:1,Y:2,Name:A},{X:3,Y:4,Name:B}] becomes 1,2|A#@#3,4|B.
        if (coordinates != null && coordinates.length() > 0) {
            try {
                for (int i = 0, l = coordinates.length(); i < l; i++) {
                    JSONObject obj = coordinates.optJSONObject(i);
                    if (obj != null) {
                        String x = obj.optString("X");
                        String y = obj.optString("Y");
                        String pointName = obj.optString("Name");
                        if (x != null && y != null) {
                            // The separator depends on the array index, so it is written before
                            // every point after index 0, even when an earlier entry was not an
                            // object.
                            if (i > 0)
                                coordinateString += "#@#";
                            coordinateString += x + "," + y + "|" + pointName;
                        }
                    }
                }
            } catch (Exception ignored) {
                ignored.printStackTrace();
            } finally {
                // Assigned in finally, so a string built before an exception is still kept on the
                // record.
                finder.Coordinates = coordinateString;
            }
        }
        return finder;
    }
}
