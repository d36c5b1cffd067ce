/*
 * Applies one sync payload of meeting sub-topics for an event to the local database.
 * doParseMeetingSubTopic first deletes the sub-topics whose IDs appear in "Deleted", then maps
 * each object of the "Data" array to a MeetingSubTopic through getMeetingSubTopic, tags it with
 * the caller's event ID and passes it to the database handler. toSqlInList builds the placeholder
 * list so the deleted IDs go to the database as bound arguments rather than as SQL text.
 */
package ws.e2m.main.parser;

import static ws.e2m.main.util.UtilClass.isNullOrBlank;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.MeetingSubTopic;
import ws.e2m.main.util.UtilClass;

public class GenericMeetingSubTopicParser {

    private ArrayList<MeetingSubTopic> meetingSubTopicList;
    String lastModifiedDate;
    /**
     * Holds the deleted-ID list from the last payload that had one, with the trailing comma
     * removed; it is not cleared when a later payload has none.
     */
    public String deleted;

    public void doParseMeetingSubTopic(DataBaseHandler dataBaseHandler, JSONObject jsonObject, String eventID) {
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

            // The event ID goes into args before toSqlInList appends the IDs, because bound values
            // follow placeholder order: EventID first, then each ? of the IN list.
            ArrayList<String> args = new ArrayList<String>();
            args.add(String.valueOf(eventID));
            dataBaseHandler.ExecuteRequest("DELETE FROM MeetingSubTopic WHERE EventID=? AND SubTopicID IN (" + toSqlInList(deleted, args) + ")", args);

        }

        JSONArray jsonArray = jsonObject.optJSONArray("Data");

        if (jsonArray != null) {
            int count = jsonArray.length();
            meetingSubTopicList = new ArrayList<>();

            for (int index = 0; index < count; index++) {
                JSONObject jsonObjectTemp = jsonArray.optJSONObject(index);
                if (jsonObjectTemp != null) {

                    MeetingSubTopic meetingSubTopic = getMeetingSubTopic(jsonObjectTemp);

                    // The event comes from the caller, not from the JSON item.
                    meetingSubTopic.eventId = eventID;

                    meetingSubTopicList.add(meetingSubTopic);
                    // On each pass the handler gets the whole list built so far, so three items
                    // lead to three calls carrying one, two and three entries.
                    if (meetingSubTopicList != null && !meetingSubTopicList.isEmpty()) {
                        dataBaseHandler.insertorupdateMeetingSubTopic(meetingSubTopicList);
                    }
                }
            }
        }
    }

    /**
     * Emits one ? per non-empty trimmed entry and appends that entry to args in the same order; "
     * 12, 15,,7" gives "?,?,?" and adds "12", "15", "7".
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

    /**
     * Copies only non-blank strings; a missing key yields "" from optString, so the model keeps
     * its own default for that field.
     */
    private MeetingSubTopic getMeetingSubTopic(JSONObject jsonObjectTemp) {
        MeetingSubTopic meetingSubTopic = new MeetingSubTopic();

        String id = jsonObjectTemp.optString("ID");
        if (isNullOrBlank(id)) {
        } else {
            meetingSubTopic.id = id;
        }
        String name = jsonObjectTemp.optString("Name");
        if (isNullOrBlank(name)) {
        } else {
            meetingSubTopic.name = name;
        }
        String parentID = jsonObjectTemp.optString("ParentID");
        if (isNullOrBlank(parentID)) {
        } else {
            meetingSubTopic.parentId = parentID;
        }
        return meetingSubTopic;
    }
}
