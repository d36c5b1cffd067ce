/*
 * Applies one session rating sync payload. It removes the listed Rate rows for this event and
 * user, then parses "Data" into Rate objects and upserts them with insertorupdateSessionRating.
 * The delete runs before the parse. toSqlList appends its bind values after EventID and UserID, so
 * the placeholders match args in order.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Rate;
import ws.e2m.main.util.UtilClass;

public class GenericRateParser {
    private String deleted;
    /**
     * Set to null at the start of each parse, so a payload without "Data" inserts nothing.
     */
    private ArrayList<Rate> rateList;

    public void doParseSessionRate(DataBaseHandler dHandler, JSONObject jsObj, String eventID, String userID) {
        JSONObject item;
        int i, counter;
        Rate rate = null;
        JSONArray dataArray;

        String dataType = jsObj.optString("DataType");
        if (!UtilClass.isNullOrBlank(dataType)) {
            System.out.println(dataType);
        }


        String deletedIds = jsObj.optString("Deleted");
        if (!UtilClass.isNullOrBlank(deletedIds)) {
            deleted = UtilClass.removeCommaAtEnd(deletedIds);
            System.out.println("-----Deleted-----" + deleted);

            ArrayList<String> args = new ArrayList<String>();
            args.add(eventID);
            args.add(userID);
            // With userID "u1" and Deleted "5,6", args become [eventID, "u1", "5", "6"] for
            // EventID=? AND UserID=? AND ID IN (?,?).
            String dQuery = "DELETE FROM Rate WHERE EventID=? AND UserID=? " + "AND ID IN (" + toSqlList(deleted, args) + ")";
            dHandler.ExecuteRequest(dQuery, args);
        }

        // "Data" may be either an array of items or a single object
        rateList = null;
        dataArray = jsObj.optJSONArray("Data");
        if (dataArray != null) {
            counter = dataArray.length();
            rateList = new ArrayList<Rate>(counter);
            for (i = 0; i < counter; i++) {
                item = dataArray.optJSONObject(i);
                // Entries that are not objects come back null from optJSONObject and are skipped.
                if (item != null) {
                    rate = getRate(item);
                    rateList.add(rate);
                }
            }
        } else {
            item = jsObj.optJSONObject("Data");
            if (item != null) {
                rateList = new ArrayList<Rate>(1);
                rate = getRate(item);
                rateList.add(rate);
            }
        }


        if (rateList != null && !rateList.isEmpty()) {
            dHandler.insertorupdateSessionRating(rateList);
        }
    }

    /**
     * Only non-blank values are copied. Each item's userID comes from its "ParentID", not from the
     * userID argument of doParseSessionRate.
     */
    private Rate getRate(JSONObject item) {
        Rate rate = new Rate();
        String str = item.optString("ID");
        if (!UtilClass.isNullOrBlank(str))
            rate.Id = str;

        str = item.optString("Name");
        if (!UtilClass.isNullOrBlank(str))
            rate.name = str;

        str = item.optString("EventID");
        if (!UtilClass.isNullOrBlank(str))
            rate.eventID = str;

        str = item.optString("ParentID");
        if (!UtilClass.isNullOrBlank(str))
            rate.userID = str;

        str = item.optString("RateValue");
        if (!UtilClass.isNullOrBlank(str))
            rate.rateValue = str;

        str = item.optString("SessionID");
        if (!UtilClass.isNullOrBlank(str))
            rate.sessionID = str;

        return rate;

    }

    private static String toSqlList(String ids, ArrayList<String> args) {
        if (ids == null) {
            return "NULL";
        }
        StringBuilder sb = new StringBuilder();
        // Tokens are trimmed, so "5, 6" yields ?,? with 5 and 6 in args. A null list gives IN (NULL),
        // which matches nothing.
        for (String id : ids.split(",")) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            // Values are appended after the caller's EventID and UserID, which keeps every ?
            // paired with the right argument.
            args.add(id.trim());
            sb.append('?');
        }
        return sb.toString();
    }
}
