/*
 * Applies one rate master sync payload to the local database. doParseRateMaster first deletes the
 * rows listed in "Deleted" for the event. It then turns "Data", whether an array or a single
 * object, into RateMaster objects through getRateMaster and hands them to
 * DataBaseHandler.insertorupdateTableRateMaster. toSqlList builds the placeholders for the IN
 * clause and appends the matching bind values after the event ID already in args, so the order of
 * the ? marks and of args lines up.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.RateMaster;
import ws.e2m.main.util.UtilClass;

public class GenericRateMasterParser {
    /**
     * Public so callers can read the items of the last parse; it is set back to null on every
     * call.
     */
    public ArrayList<RateMaster> rateMastertList;
    private String deleted, lastModifiedDate;

    /**
     * The delete is issued before the upsert call, so IDs listed in both "Deleted" and "Data" are
     * removed first and then passed to insertorupdateTableRateMaster.
     */
    public void doParseRateMaster(DataBaseHandler dHandler, JSONObject jsObj, String eventID){
        JSONObject item;
        int i, counter;
        RateMaster rateMaster = null;
        JSONArray dataArray;

        String dataType = jsObj.optString("DataType");
        if (!UtilClass.isNullOrBlank(dataType)) {
            System.out.println(dataType);
        }


        lastModifiedDate = jsObj.optString("LastModifiedDate");

        String deletedIds = jsObj.optString("Deleted");
        if (!UtilClass.isNullOrBlank(deletedIds)) {
            deleted = UtilClass.removeCommaAtEnd(deletedIds);
            System.out.println("-----Deleted-----"+deleted);

            ArrayList<String> args = new ArrayList<String>();
            args.add(eventID);
            // EventID is bound first and the IDs after it: Deleted "4,7" gives args [eventID, "4",
            // "7"] and IN (?,?).
            String dQuery = "DELETE FROM RateMaster WHERE EventID=? AND ID IN ("+toSqlList(deleted, args)+")";
            dHandler.ExecuteRequest(dQuery, args);
        }

        // Reset so that a payload with neither a "Data" array nor a "Data" object leaves the list
        // null and inserts nothing, instead of re-sending the previous call's items.
        rateMastertList = null;
        // "Data" may be either an array of items or a single object
        dataArray = jsObj.optJSONArray("Data");
        if (dataArray != null) {
            counter = dataArray.length();
            rateMastertList = new ArrayList<RateMaster>(counter);
            for (i = 0; i < counter; i++) {
                item = dataArray.optJSONObject(i);
                // optJSONObject returns null for array entries that are not JSON objects, so those
                // entries are dropped.
                if (item != null) {
                    rateMaster = getRateMaster(item);

                    rateMastertList.add(rateMaster);
                }
            }
        } else {
            item = jsObj.optJSONObject("Data");
            if (item != null) {
                rateMastertList = new ArrayList<RateMaster>(1);
                rateMaster = getRateMaster(item);

                rateMastertList.add(rateMaster);
            }
        }


        if (rateMastertList != null && !rateMastertList.isEmpty()) {
            dHandler.insertorupdateTableRateMaster(rateMastertList);
        }
    }

    /**
     * Copies a field only when UtilClass.isNullOrBlank rejects it as blank, so a missing key, for
     * which optString gives "", leaves the RateMaster's own default in place.
     */
    private RateMaster getRateMaster(JSONObject item) {
        RateMaster rateMaster = new RateMaster();
        String str = item.optString("ID");
        if (!UtilClass.isNullOrBlank(str))
            rateMaster.Id = str;

        str = item.optString("Name");
        if (!UtilClass.isNullOrBlank(str))
            rateMaster.name = str;

        str = item.optString("EventID");
        if (!UtilClass.isNullOrBlank(str))
            rateMaster.eventID = str;

        str = item.optString("ParentID");
        if (!UtilClass.isNullOrBlank(str))
            rateMaster.parentId = str;

        str = item.optString("IsMappedToAllSession");
        if (!UtilClass.isNullOrBlank(str))
            rateMaster.IsMappedToAllSession = str;

        str = item.optString("IsOptional");
        if (!UtilClass.isNullOrBlank(str))
            rateMaster.IsOptional = str;

        str = item.optString("DisplayOrder");
        if (!UtilClass.isNullOrBlank(str))
            rateMaster.displayOrder = str;

        return rateMaster;

    }

    private static String toSqlList(String ids, ArrayList<String> args) {
        if (ids == null) {
            return "NULL";
        }
        StringBuilder sb = new StringBuilder();
        // Tokens are trimmed, so "a, b" yields ?,? with a and b in args. A null list gives NULL,
        // and IN (NULL) matches no row.
        for (String id : ids.split(",")) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            args.add(id.trim());
            sb.append('?');
        }
        return sb.toString();
    }
}
