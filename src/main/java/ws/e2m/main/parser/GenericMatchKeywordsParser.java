/*
 * Syncs one event's match keywords into the MatchCategoryCollection table. doParseMatchKeyword
 * deletes the IDs listed in Deleted for the event. It converts Data, either an array or a single
 * object, into models with getMatchKeyword and sets each model's event ID from the parameter. It
 * then upserts them together. Each keyword is tied to its category through the ParentID of the
 * payload.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.MatchCategoryCollection;
import ws.e2m.main.util.UtilClass;

public class GenericMatchKeywordsParser {


    private ArrayList<MatchCategoryCollection> matchkeywordList;
    private String deleted;

    public void doParseMatchKeyword(DataBaseHandler dbHandler, JSONObject jsonObject, String eventIDAsID) {

        //DataType
        String dataType = jsonObject.optString("DataType");
        if (!UtilClass.isNullOrBlank(dataType)) {

            System.out.println(dataType);

        }

        //Deleted

        String deleteData = jsonObject.optString("Deleted");
        if (!UtilClass.isNullOrBlank(deleteData)) {
            this.deleted = UtilClass.removeCommaAtEnd(deleteData);

            System.out.println("-----Deleted-----" + deleted);

            // Guards against a value that is empty once the trailing comma is removed, which
            // toSqlInList would turn into IN (?) bound to ''.
            if (!UtilClass.isNullOrBlank(deleted)) {
                ArrayList<String> args = new ArrayList<String>();
                args.add(eventIDAsID);
                // Deleted "3,4" gives ID IN (?,?) with args [eventID, "3", "4"].
                String query = "DELETE FROM MatchCategoryCollection WHERE EventID=? AND ID IN (" + toSqlInList(deleted, args) + ")";

                dbHandler.ExecuteRequest(query, args);
            }
        }

        //Data

        JSONArray jsonArrayData = jsonObject.optJSONArray("Data");
        if (jsonArrayData != null) {
            int length = jsonArrayData.length();
            this.matchkeywordList = new ArrayList<MatchCategoryCollection>(length);
            for (int i = 0; i < length; i++) {
                JSONObject jobj = jsonArrayData.optJSONObject(i);
                // Non-object elements are skipped, so the list may be shorter than the array.
                if (jobj != null) {

                    MatchCategoryCollection map = getMatchKeyword(jobj);
                    // The event comes from the parameter; getMatchKeyword does not read EventID
                    // from the item.
                    map.eventID = eventIDAsID;
                    matchkeywordList.add(map);

                }
            }
        } else {
            JSONObject jsonObjectData = jsonObject.optJSONObject("Data");
            if (jsonObjectData != null) {

                this.matchkeywordList = new ArrayList<MatchCategoryCollection>(1);

                MatchCategoryCollection map = getMatchKeyword(jsonObjectData);
                map.eventID = eventIDAsID;
                matchkeywordList.add(map);

            }
        }


        // Nothing is written when Data is absent or contained no objects.
        if (matchkeywordList != null && !matchkeywordList.isEmpty()) {
            dbHandler.insertorupdateMatchCategoryCollection(matchkeywordList);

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

    /**
     * Renames payload fields onto the model: Name to Keyword, Description to KeywordDescription,
     * LastModifiedDate to PublishedDate and ParentID to CategoryID, so a keyword row points at its
     * category by that ID. Blank values are not copied and leave the model defaults.
     */
    private MatchCategoryCollection getMatchKeyword(JSONObject jObj) {

        MatchCategoryCollection map = new MatchCategoryCollection();

        String idStr = jObj.optString("ID");

        if (!UtilClass.isNullOrBlank(idStr)) {

            map.ID = idStr;
        }

        String nameStr = jObj.optString("Name");

        if (!UtilClass.isNullOrBlank(nameStr)) {

            map.Keyword = nameStr;

        }

        String descriptionStr = jObj.optString("Description");

        if (!UtilClass.isNullOrBlank(descriptionStr)) {

            map.KeywordDescription = descriptionStr;
        }

        String lastModifiedStr = jObj.optString("LastModifiedDate");

        if (!UtilClass.isNullOrBlank(lastModifiedStr)) {

            map.PublishedDate = lastModifiedStr;
        }

        String parentIDStr = jObj.optString("ParentID");

        if (!UtilClass.isNullOrBlank(parentIDStr)) {

            map.CategoryID = parentIDStr;
        }

        return map;
    }


}
