/*
 * Applies one sync payload of meeting topics for an event to the local database, in the same shape
 * as the sub-topic parser. Topic IDs listed in "Deleted" are removed for this event first. Each
 * object in the "Data" array is then mapped by getMeetingTopic, tagged with the caller's event ID
 * and written through the database handler. toSqlInList turns the deleted IDs into bound
 * parameters for the IN clause.
 */
package ws.e2m.main.parser;

import static ws.e2m.main.util.UtilClass.isNullOrBlank;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.MeetingTopic;
import ws.e2m.main.util.UtilClass;

public class GenericMeetingTopicParser {

    private ArrayList<MeetingTopic> meetingTopicList;
    String lastModifiedDate;
    /**
     * Keeps the trimmed deleted-ID string of the most recent payload that contained one.
     */
    public String deleted;

    public void doParseMeetingTopic(DataBaseHandler dataBaseHandler, JSONObject jsonObject, String eventID) {
        String dataType = jsonObject.optString("DataType");

        if (isNullOrBlank(dataType)) {

        } else {
            System.out.println(dataType);
        }

        lastModifiedDate = jsonObject.optString("LastModifiedDate");

        if (isNullOrBlank(lastModifiedDate)) {

        } else {
            if (lastModifiedDate.equalsIgnoreCase(UtilClass.BLANK_DATE)) {
                //do not store
            } else {
            }
        }

        String deletedIds = jsonObject.optString("Deleted");

        if (isNullOrBlank(deletedIds)) {

        } else {

            deleted = UtilClass.removeCommaAtEnd(deletedIds);

            System.out.println("-----Deleted-----" + deleted);

            // args must start with the event ID so that it binds to EventID=? ahead of the IN-list
            // placeholders that toSqlInList adds.
            ArrayList<String> args = new ArrayList<String>();
            args.add(String.valueOf(eventID));
            dataBaseHandler.ExecuteRequest("DELETE FROM MeetingTopic WHERE EventID=? AND TopicID IN (" + toSqlInList(deleted, args) + ")", args);

        }

        JSONArray jsonArray = jsonObject.optJSONArray("Data");

        if (jsonArray != null) {
            int count = jsonArray.length();
            meetingTopicList = new ArrayList<>();

            for (int index = 0; index < count; index++) {
                // Array entries that are not JSON objects come back as null and are skipped.
                JSONObject jsonObjectTemp = jsonArray.optJSONObject(index);
                if (jsonObjectTemp != null) {

                    MeetingTopic meetingTopic = getMeetingTopic(jsonObjectTemp);

                    meetingTopic.eventId = eventID;

                    meetingTopicList.add(meetingTopic);
                    // The call sits inside the loop, so each pass resends every topic gathered so
                    // far, not just the new one.
                    if (meetingTopicList != null && !meetingTopicList.isEmpty()) {
                        dataBaseHandler.insertorupdateMeetingTopic(meetingTopicList);
                    }
                }
            }
        }
    }

    /**
     * For "4,9," it returns "?,?" and appends "4" and "9" to args; blank pieces, such as the one
     * after a trailing comma, add neither a placeholder nor an argument.
     */
    private static String toSqlInList(String ids, ArrayList<String> args) {
        StringBuilder builder = new StringBuilder();
        for (String id : ids.split(",")) {
            String value = id.trim();
            if (value.isEmpty()) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(',');
            }
            args.add(value);
            builder.append('?');
        }
        return builder.toString();
    }

    private MeetingTopic getMeetingTopic(JSONObject jsonObjectTemp) {
        MeetingTopic meetingTopic = new MeetingTopic();

        String id = jsonObjectTemp.optString("ID");
        if (isNullOrBlank(id)) {
        } else {
            meetingTopic.id = id;
        }
        String name = jsonObjectTemp.optString("Name");
        if (isNullOrBlank(name)) {
        } else {
            meetingTopic.name = name;
        }
        // The JSON key is spelled "Displayorder" and its value lands in orderID; a blank value
        // leaves orderID untouched.
        String displayorder = jsonObjectTemp.optString("Displayorder");
        if (isNullOrBlank(displayorder)) {
        } else {
            meetingTopic.orderID = displayorder;
        }
        return meetingTopic;
    }
}
