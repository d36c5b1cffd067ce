/*
 * Turns a JSON response into MediaInfo table changes. IDs listed under Deleted are removed first.
 * Then each object under Data, whether Data is an array or a single object, is mapped to an
 * EventMediaInfo, and the batch goes to insertorupdateMediaInfo. toSqlValueList turns the Deleted
 * string into ? placeholders and collects the IDs in a separate argument list, and the delete and
 * the upsert both go through the DataBaseHandler passed in. The mapped list is kept on the
 * instance between calls.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.EventMediaInfo;
import ws.e2m.main.util.UtilClass;

public class GenericMediaInfoParser {
    /**
     * A new list is created whenever Data holds an array or an object. Otherwise the list left by
     * an earlier call on this instance stays, and that is the list the final check sees.
     */
    private ArrayList<EventMediaInfo> mediaInfoList;
    /**
     * Holds the raw Deleted string from the latest call that had one; it is only read inside that
     * call.
     */
    private String deleted;

    /**
     * Deletions run before the upsert, so an ID listed both in Deleted and in Data is deleted
     * first and then handed to insertorupdateMediaInfo.
     */
    public void doParseMediaInfo(DataBaseHandler dataBaseHandler, JSONObject obj) {
        String dataType = obj.optString("DataType");
        if (!UtilClass.isNullOrBlank(dataType)) {
            System.out.println(dataType);
        }
        // optString returns an empty string for a missing key, so the blank check also covers
        // responses without Deleted.
        String deletedIds = obj.optString("Deleted");
        if (!UtilClass.isNullOrBlank(deletedIds)) {
            deleted = deletedIds;
            System.out.println("-----Deleted-----" + deleted);
            if (!UtilClass.isNullOrBlank(deleted)) {
                ArrayList<String> args = new ArrayList<String>();
                // Only the placeholders go into the SQL text; the ID values travel in args. For
                // "4,5" the statement ends IN (?,?), and args holds 4 and 5.
                String query = "DELETE FROM MediaInfo" +
                        " WHERE ID" +
                        " IN (" + toSqlValueList(deleted, args) + ")";
                System.out.println("------DELETED-" + query);
                dataBaseHandler.ExecuteRequest(query, args);
            }
        }

        // optJSONArray returns null when Data is missing or is not an array, which sends a
        // single-object Data to the else branch.
        JSONArray dataArray = obj.optJSONArray("Data");
        JSONObject jsonObject;
        EventMediaInfo eventMediaInfo;
        if (dataArray != null) {
            int dataSize = dataArray.length();
            mediaInfoList = new ArrayList<EventMediaInfo>(dataSize);
            for (int i = 0; i < dataSize; i++) {
                jsonObject = dataArray.optJSONObject(i);
                // Array entries that are not JSON objects are skipped without error.
                if (jsonObject != null) {
                    eventMediaInfo = getEventMediaInfo(jsonObject);
                    mediaInfoList.add(eventMediaInfo);
                }
            }
        } else {
            jsonObject = obj.optJSONObject("Data");
            if (jsonObject != null) {
                mediaInfoList = new ArrayList<EventMediaInfo>(1);
                eventMediaInfo = getEventMediaInfo(jsonObject);
                mediaInfoList.add(eventMediaInfo);
            }
        }
        // The batch write is skipped when nothing was mapped; an empty Data array gives an empty
        // list and no database call.
        if (mediaInfoList != null && !mediaInfoList.isEmpty()) {
            dataBaseHandler.insertorupdateMediaInfo(mediaInfoList);
        }
    }

    /**
     * Builds the body of an SQL IN list of ?s from comma-separated IDs, the IDs going to args.
     * Blank entries are dropped and one pair of matching outer quotes is stripped. Example:
     * "12, 'ab', x'y," gives ?,?,? with 12, ab and x'y. Input with no usable entry gives an empty
     * string.
     */
    private static String toSqlValueList(String ids, ArrayList<String> args) {
        StringBuilder list = new StringBuilder();
        for (String part : ids.split(",")) {
            String value = part.trim();
            // The length check keeps a lone quote character as a one-character value instead of
            // stripping it to nothing.
            if (value.length() > 1 && ((value.startsWith("'") && value.endsWith("'"))
                    || (value.startsWith("\"") && value.endsWith("\"")))) {
                value = value.substring(1, value.length() - 1);
            }
            // This runs after stripping, so '' or a blank between commas adds neither a ? nor an
            // argument.
            if (value.isEmpty()) {
                continue;
            }
            // A comma is written only between placeholders, so a trailing comma in the input
            // leaves no trailing comma in the list.
            if (list.length() > 0) {
                list.append(',');
            }
            args.add(value);
            list.append('?');
        }
        return list.toString();
    }

    /**
     * A field is set only when its JSON value is non-blank, so absent keys leave whatever a new
     * EventMediaInfo holds. Name goes into URI.
     */
    private EventMediaInfo getEventMediaInfo(JSONObject obj) {
        EventMediaInfo eventMediaInfo = new EventMediaInfo();

        String name = obj.optString("Name");
        if (!UtilClass.isNullOrBlank(name)) {
            eventMediaInfo.URI = name;
        }
        String id = obj.optString("ID");
        if (!UtilClass.isNullOrBlank(id)) {
            eventMediaInfo.ID = id;
        }
        String lengthX = obj.optString("LengthX");
        if (!UtilClass.isNullOrBlank(lengthX)) {
            eventMediaInfo.LengthX = lengthX;
        }
        String lengthY = obj.optString("LengthY");
        if (!UtilClass.isNullOrBlank(lengthY)) {
            eventMediaInfo.LengthY = lengthY;
        }
        String mediaSwitch = obj.optString("Switch");
        if (!UtilClass.isNullOrBlank(mediaSwitch)) {
            eventMediaInfo.Switch = mediaSwitch;
        }
        String timeSpan = obj.optString("TimeSpan");
        if (!UtilClass.isNullOrBlank(timeSpan)) {
            eventMediaInfo.TimeSpan = timeSpan;
        }
        String mediaType = obj.optString("Type");
        if (!UtilClass.isNullOrBlank(mediaType)) {
            eventMediaInfo.Type = mediaType;
        }
        String eventID = obj.optString("EventID");
        if (!UtilClass.isNullOrBlank(eventID)) {
            eventMediaInfo.EventID = eventID;
        }
        // The folder name is width_height, with px removed and spaces trimmed. LengthX "300px" and
        // LengthY "250 px" give "300_250".
        String width = eventMediaInfo.LengthX.replace("px", "");
        String height = eventMediaInfo.LengthY.replace("px", "");
        eventMediaInfo.folderName = width.trim() + "_" + height.trim();

        System.out.println("--EventMediaInfo------" + eventMediaInfo.toString());
        return eventMediaInfo;
    }


}
