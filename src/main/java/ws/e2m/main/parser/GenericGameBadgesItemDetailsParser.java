/*
 * Parses answer options for games into GameAnswersOption rows for one event and writes them
 * through DataBaseHandler. doParseBadgesItemDetails records the sync time first, deletes options
 * whose IDs are listed under Deleted, builds one option per object in the Data array with
 * getGameAnswerOption, then inserts or updates each. Every option's badge comes from a database
 * lookup by its game, so the stored badge link depends on what the database already holds for that
 * game.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.GameAnswersOption;
import ws.e2m.main.util.UtilClass;

public class GenericGameBadgesItemDetailsParser {


    /**
     * After a parse this holds the Deleted list with a trailing comma removed, or keeps its
     * earlier value when the payload has none.
     */
    public String deleted;

    DataBaseHandler dbHandler;
    String lastModifiedDate;

    private ArrayList<GameAnswersOption> gameAnswerOptions;
    public void doParseBadgesItemDetails(DataBaseHandler dbHandler,
                                         final JSONObject receivedData,String eventId) {
        String dataType = receivedData.optString("DataType");
        this.dbHandler = dbHandler;
        if (!UtilClass.isNullOrBlank(dataType)) {
            System.out.println(dataType);

        }

        lastModifiedDate = receivedData.optString("LastModifiedDate");
        // The timestamp is written before any deletes or inserts, so it is recorded even if a
        // later step fails.
        if (!UtilClass.isNullOrBlank(lastModifiedDate)
                && !lastModifiedDate
                .equalsIgnoreCase(UtilClass.BLANK_DATE)) {
            dbHandler.insertLastUpdateTime("BADGE_ITEM_DETAILS",
                    lastModifiedDate, eventId, null);
        }

        String deletedIds = receivedData.optString("Deleted");

        if (!UtilClass.isNullOrBlank(deletedIds)) {
            deleted = UtilClass.removeCommaAtEnd(deletedIds);
            System.out.println("-----Deleted-----" + deleted);

            // Empty segments, such as one left by a trailing comma, are dropped by toSqlInList,
            // e.g. "5,6," gives "?,?" with 5 and 6.
            ArrayList<String> args = new ArrayList<String>();
            args.add(eventId);
            String deletedList = toSqlInList(deleted, args);
            if (deletedList.length() > 0) {
                // The first ? binds eventId and the rest bind the IDs in order, e.g. "5,6" gives
                // args [eventId, 5, 6].
                String query = "DELETE FROM GameAnswerOptions WHERE EventID=?" +" AND InstanceID"+ " IN (" + deletedList + ")";

                dbHandler.ExecuteRequest(query, args);
            }

        }
        JSONArray jArray = receivedData.optJSONArray("Data");

        if (jArray != null) {
            int bageopnsArrylngth = jArray.length(); // number of node
            gameAnswerOptions = new ArrayList<GameAnswersOption>();

            GameAnswersOption option;
            for (int i = 0; i < bageopnsArrylngth; i++) {

                // optJSONObject yields null for items that are not objects, and those are skipped.
                JSONObject jsonObj = jArray.optJSONObject(i); // get child
                if (jsonObj != null) {
                    option = getGameAnswerOption(jsonObj, eventId);
                    // The lookup runs again for every option, including one whose ParentID was
                    // blank, and this result is the one kept.
                    option.badgeId = getBadgeId(eventId,option.gameId);


                    gameAnswerOptions.add(option);

                }
            }
        }
        // Inserts follow the deletes, so an ID sent both in Deleted and in Data ends up stored.
        if (gameAnswerOptions != null && !gameAnswerOptions.isEmpty()) {

            for (GameAnswersOption option : gameAnswerOptions) {
                dbHandler.insertorupdateGameAnswerOptions(option);
            }
        }

    }

    private String getBadgeId(String eventId,String gameId) {
        return dbHandler.getBadgeIdByGameId(eventId,gameId);
    }

    private static String toSqlInList(String ids, ArrayList<String> args) {
        StringBuilder sb = new StringBuilder();
        for (String id : ids.split(",")) {
            String value = id.trim();
            if (value.length() >= 2
                    && ((value.startsWith("'") && value.endsWith("'"))
                    || (value.startsWith("\"") && value.endsWith("\"")))) {
                value = value.substring(1, value.length() - 1).trim();
            }
            if (value.length() == 0) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(',');
            }
            args.add(value);
            sb.append('?');
        }
        return sb.toString();
    }

    /**
     * Each key is copied only when non-blank, so a blank value leaves the option's default; ID,
     * IsValid, Order, Name and ParentID map to instanceId, isValid, displayOrder, answerTitle and
     * gameId. The local lastmodified is reused to hold each key's value in turn.
     */
    private GameAnswersOption getGameAnswerOption(JSONObject jsonObj,String eventID) {

        String lastmodified;
        GameAnswersOption option = new GameAnswersOption();
        option.eventID = eventID;
        lastmodified = jsonObj.optString("ID");
        if (!UtilClass.isNullOrBlank(lastmodified)) {
            option.instanceId = lastmodified;
        }
        lastmodified = jsonObj.optString("IsValid");

        if (!UtilClass.isNullOrBlank(lastmodified)) {
            option.isValid = lastmodified;
        }




        lastmodified = jsonObj.optString("Order");

        if (!UtilClass.isNullOrBlank(lastmodified)) {
            option.displayOrder = lastmodified;
        }
        lastmodified = jsonObj.optString("Name");
        if (!UtilClass.isNullOrBlank(lastmodified)) {
            option.answerTitle = lastmodified;
        }

        lastmodified = jsonObj.optString("ParentID");

        if (!UtilClass.isNullOrBlank(lastmodified)) {
            option.gameId = lastmodified;
            option.badgeId = getBadgeId(eventID,option.gameId);

        }


        return option;
    }


}
