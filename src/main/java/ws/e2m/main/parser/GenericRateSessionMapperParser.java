/*
 * Rebuilds the rate-to-session mappings of an event from one sync payload. Parsing "Data" through
 * getRateSessionMap collects every non-blank GroupID into groupIDs as a side effect. After
 * parsing, the stored mappings for those RateIDs are deleted and the parsed list is upserted. The
 * parse must therefore come before the delete, and the delete before
 * insertorupdateTableRateSessionMaps, or freshly inserted rows would be removed. Unlike the other
 * parsers here, the "Deleted" key does not decide which rows are removed.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.RateSessionMap;
import ws.e2m.main.util.UtilClass;

public class GenericRateSessionMapperParser {
    /**
     * Set to null on each call; it then holds the items of the latest parse.
     */
    public ArrayList<RateSessionMap> rateSessionMapsList;
    /**
     * groupIDs is an instance field that is cleared at the start of each parse. The delete
     * therefore covers only the GroupIDs of the current payload.
     */
    private String groupIDs = "", deleted, lastModifiedDate;

    public void doParseRateSessionMapper(DataBaseHandler dHandler, JSONObject jsObj, String eventID){
        JSONObject item;
        int i, counter;
        RateSessionMap session = null;
        JSONArray dataArray;
        groupIDs = "";
        rateSessionMapsList = null;

        String dataType = jsObj.optString("DataType");
        if (!UtilClass.isNullOrBlank(dataType)) {
            System.out.println(dataType);
        }


        lastModifiedDate = jsObj.optString("LastModifiedDate");

        jsObj.optString("Deleted");

        dataArray = jsObj.optJSONArray("Data");
        if (dataArray != null) {
            counter = dataArray.length();
            rateSessionMapsList = new ArrayList<RateSessionMap>(counter);
            for (i = 0; i < counter; i++) {
                item = dataArray.optJSONObject(i);
                if (item != null) {
                    session = getRateSessionMap(item);
                    // Every item gets the eventID argument, whatever the payload carries.
                    session.eventID=eventID;
                    rateSessionMapsList.add(session);
                }
            }
        } else {
            item = jsObj.optJSONObject("Data");
            if (item != null) {
                rateSessionMapsList = new ArrayList<RateSessionMap>(1);
                session = getRateSessionMap(item);

                session.eventID=eventID;

                rateSessionMapsList.add(session);
            }
        }
        // Existing mappings for every received rate group are replaced by the new ones
        if (!UtilClass.isNullOrBlank(groupIDs)) {

            deleted = UtilClass.removeCommaAtEnd(groupIDs);

            System.out.println("-----Deleted-----"+deleted);

            ArrayList<String> args = new ArrayList<String>();
            args.add(eventID);
            // Duplicate GroupIDs are not collapsed: group "7" on two items gives groupIDs "7,7"
            // and IN (?,?), which still matches the same rows.
            String dQuery = "DELETE FROM RateSessionMap WHERE EventID=? AND RateID IN ("+toSqlList(deleted, args)+")";
            dHandler.ExecuteRequest(dQuery, args);
        }

        if (rateSessionMapsList != null && !rateSessionMapsList.isEmpty()) {
            dHandler.insertorupdateTableRateSessionMaps(rateSessionMapsList);
        }

    }

    /**
     * Appends the GroupID to groupIDs with a comma only when a value is already there, so "3" then
     * "8" gives "3,8". An item with a blank GroupID adds nothing, and its RateID stays unset.
     */
    private RateSessionMap getRateSessionMap(JSONObject item) {
        RateSessionMap agendaSessionMap = new RateSessionMap();
        String str = item.optString("GroupID");
        if (!UtilClass.isNullOrBlank(str)) {
            agendaSessionMap.RateID = str;

            if(!UtilClass.isNullOrBlank(groupIDs)){
                groupIDs = groupIDs+","+str;
            }else{
                groupIDs = str;
            }
        }

        str = item.optString("SessionID");
        if (!UtilClass.isNullOrBlank(str))
            agendaSessionMap.SessionID = str;

        return agendaSessionMap;

    }

    /**
     * "4,9" yields ?,? with 4 and 9 in args. A null list gives IN (NULL), which matches nothing.
     */
    private static String toSqlList(String ids, ArrayList<String> args) {
        if (ids == null) {
            return "NULL";
        }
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
}
