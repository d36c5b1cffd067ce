/*
 * Syncs one event's match-category taxonomy into the local database. doParseMatchCategories
 * deletes entries whose Key appears in the comma-separated Deleted value. It maps Data, either an
 * array or a single object, through getMatchCatTxny and stamps each model with the event ID
 * parameter. It then upserts the list in one DataBaseHandler call. The payload's ID and Name
 * become the model's Key and Value, and the delete matches rows by that Key column.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.MatchCategoryCollectiontaxnomy;
import ws.e2m.main.util.UtilClass;

public class GenericMatchCategoriesParser {

    /**
     * Replaced only when a call's payload has Data.
     */
    private ArrayList<MatchCategoryCollectiontaxnomy> matchcatTxnmyList;
    private String deleted;

    public void doParseMatchCategories(DataBaseHandler dbHandler, JSONObject jsonObject, String eventIDAsID) {

        //DataType
        String dataType = jsonObject.optString("DataType");
        if (!UtilClass.isNullOrBlank(dataType)) {

            System.out.println(dataType);

        }

        //Deleted
        String deleteData = jsonObject.optString("Deleted");
        if (!UtilClass.isNullOrBlank(deleteData)) {
            this.deleted = ws.e2m.main.util.UtilClass.removeCommaAtEnd(deleteData);

            System.out.println("-----Deleted-----" + deleted);

            // A value left empty after the trailing comma is removed would otherwise bind a single
            // '' into the IN list.
            if (!UtilClass.isNullOrBlank(deleted)) {

                ArrayList<String> args = new ArrayList<String>();
                args.add(eventIDAsID);
                // Key, not ID, is the column compared here; args hold the event ID followed by
                // each listed key, in placeholder order.
                String query = "DELETE FROM MatchCategoryCollectionTxnmy WHERE EventID=? AND Key IN (" + toSqlInList(deleted, args) + ")";

                dbHandler.ExecuteRequest(query, args);
            }

        }

        //Data
        JSONArray jsonArrayData = jsonObject.optJSONArray("Data");
        if (jsonArrayData != null) {
            int length = jsonArrayData.length();
            this.matchcatTxnmyList = new ArrayList<MatchCategoryCollectiontaxnomy>(length);
            for (int i = 0; i < length; i++) {
                JSONObject jobj = jsonArrayData.optJSONObject(i);
                // Non-object elements are skipped.
                if (jobj != null) {

                    MatchCategoryCollectiontaxnomy map = getMatchCatTxny(jobj);
                    // The parameter is the only source of the event ID; getMatchCatTxny never
                    // reads EventID from the item.
                    map.eventID = eventIDAsID;
                    matchcatTxnmyList.add(map);

                }
            }

        } else {
            JSONObject jsonObjectData = jsonObject.optJSONObject("Data");
            if (jsonObjectData != null) {

                this.matchcatTxnmyList = new ArrayList<MatchCategoryCollectiontaxnomy>(1);

                MatchCategoryCollectiontaxnomy map = getMatchCatTxny(jsonObjectData);
                map.eventID = eventIDAsID;
                matchcatTxnmyList.add(map);

            }
        }
        // Only non-empty lists reach the database.
        if (matchcatTxnmyList != null && !matchcatTxnmyList.isEmpty()) {
            dbHandler.insertorupdateMatchCategoryCollectionTxnmy(matchcatTxnmyList);

        }
    }

    /**
     * Example: "a, b'c" becomes ?,? with a and b'c added to args. Entries are trimmed.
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

    private MatchCategoryCollectiontaxnomy getMatchCatTxny(JSONObject jObj) {

        MatchCategoryCollectiontaxnomy map = new MatchCategoryCollectiontaxnomy();

        // IsPrivate and Type are stored as the raw strings from the payload.
        String isPrivateStr = jObj.optString("IsPrivate");

        if (!UtilClass.isNullOrBlank(isPrivateStr)) {

            map.IsPrivate = isPrivateStr;
        }

        // The JSON ID is stored as Key and Name as Value; blank values leave the model defaults.
        String keyStr = jObj.optString("ID");

        if (!UtilClass.isNullOrBlank(keyStr)) {

            map.Key = keyStr;
        }

        String nameStr = jObj.optString("Name");

        if (!UtilClass.isNullOrBlank(nameStr)) {

            map.Value = nameStr;
        }

        String typeStr = jObj.optString("Type");

        if (!UtilClass.isNullOrBlank(typeStr)) {

            map.Type = typeStr;
        }

        return map;
    }


}
