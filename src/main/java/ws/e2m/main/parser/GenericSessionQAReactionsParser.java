/*
 * Applies one Q&A reaction payload of a sync response to the SessionQAReactions table for a single
 * event. doParseSessionQAReactions removes the event's offline rows first. It then deletes the IDs
 * listed in Deleted, using bound placeholders built by toSqlInList. It then turns every Data item
 * into a SessionQAReaction through getSessionQAReaction and writes them all in one insertorupdate
 * call. quoteIdentifierText escapes the event ID for the one statement built by concatenation.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.SessionQAReaction;
import ws.e2m.main.util.UtilClass;

public class GenericSessionQAReactionsParser {
    /**
     * eventID and dbHandler are replaced at the start of each doParseSessionQAReactions call.
     */
    String eventID, lastModifiedDate;
    public String deleted;
    DataBaseHandler dbHandler;
    /**
     * Reassigned only when Data holds an array or an object, and not cleared after writing, so
     * callers can still read it afterwards.
     */
    public ArrayList<SessionQAReaction> sessionQAReactionsList;

    public void doParseSessionQAReactions(DataBaseHandler dbHandler, JSONObject o, String en) {

        this.dbHandler = dbHandler;
        eventID = en;

        JSONObject obj;
        JSONArray data;

        //DataType
        String dataTypeStr = o.optString("DataType");
        if (!UtilClass.isNullOrBlank(dataTypeStr)) {
            System.out.println(dataTypeStr);
        }

        //Deleted
        String deleted = o.optString("Deleted");

        //DELETING OFFLINE DATA
        String deletedOfflineSessionQAReactions = "DELETE FROM SessionQAReactions WHERE EventID=\"" + quoteIdentifierText(eventID) + "\" AND IsOffline='1'";
        System.out.println("------DELETED-" + deletedOfflineSessionQAReactions);
        // Although Deleted is read above, the offline rows for this event (IsOffline '1') are
        // removed first, on every call and whatever the payload holds.
        dbHandler.ExecuteRequest(deletedOfflineSessionQAReactions);

        if (!UtilClass.isNullOrBlank(deleted)) {
            this.deleted = UtilClass.removeCommaAtEnd(deleted);
            System.out.println("-----Deleted-----" + this.deleted);

            ArrayList<String> args = new ArrayList<String>();
            args.add(String.valueOf(eventID));
            // The event ID sits first in args because its placeholder comes before the IN list;
            // the listed IDs follow in order.
            String deletedSessionQAReactions = "DELETE FROM SessionQAReactions WHERE EventID=? AND ID IN (" + toSqlInList(this.deleted, args) + ")";
            System.out.println("------DELETED-" + deletedSessionQAReactions);

            dbHandler.ExecuteRequest(deletedSessionQAReactions, args);

        }
        SessionQAReaction sessionQAReaction;
        //Data
        data = o.optJSONArray("Data");
        // Data may be an array or a single object; array entries that are not objects are skipped.
        if (data != null) {
            int curLength = data.length();
            sessionQAReactionsList = new ArrayList<SessionQAReaction>(curLength);
            for (int i = 0; i < curLength; i++) {
                obj = data.optJSONObject(i);
                if (obj != null) {
                    sessionQAReaction = getSessionQAReaction(obj);
                    sessionQAReactionsList.add(sessionQAReaction);
                }
            }
        } else {
            obj = o.optJSONObject("Data");
            if (obj != null) {
                sessionQAReactionsList = new ArrayList<SessionQAReaction>(1);
                sessionQAReaction = getSessionQAReaction(obj);
                sessionQAReactionsList.add(sessionQAReaction);

            }
        }

        // Every parsed reaction is written in one call, without batching.
        if (sessionQAReactionsList != null && !sessionQAReactionsList.isEmpty()) {
            dbHandler.insertorupdateSessionQAReactions(sessionQAReactionsList);

        }

    }

    /**
     * Doubles each double quote so the value cannot end the quoted text it is placed in, e.g. x"y
     * becomes x""y. A null ID turns into the text "null" through String.valueOf.
     */
    private static String quoteIdentifierText(String value) {
        return String.valueOf(value).replace("\"", "\"\"");
    }

    /**
     * Trims each comma-separated ID, skips empty entries and adds the rest to args, e.g. "9,,a'b"
     * gives ?,? with 9 and a'b.
     */
    private static String toSqlInList(String ids, ArrayList<String> args) {
        StringBuilder sb = new StringBuilder();
        for (String id : ids.split(",")) {
            String value = id.trim();
            if (value.length() == 0) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(",");
            }
            args.add(value);
            sb.append('?');
        }
        return sb.toString();
    }

    /**
     * Copies the non-blank fields of one reaction. eventID is taken from the item's own EventID
     * rather than the event passed in, and ParentID is stored as sessionQAId.
     */
    private SessionQAReaction getSessionQAReaction(JSONObject obj) {

        SessionQAReaction reaction = new SessionQAReaction();

        //ID
        String id = obj.optString("ID");
        if (!UtilClass.isNullOrBlank(id)) {
            reaction.Id = id;
        }

        //Name
        String topicTitle = obj.optString("Name");
        if (!UtilClass.isNullOrBlank(topicTitle)) {
            reaction.name = topicTitle;
        }

        //EventID
        String eventId = obj.optString("EventID");
        if (!UtilClass.isNullOrBlank(eventId)) {
            reaction.eventID = eventId;
        }


        //ParentID
        String parentId = obj.optString("ParentID");
        if (!UtilClass.isNullOrBlank(parentId)) {
            reaction.sessionQAId = parentId;
        }

        //LastModifiedDate
        String lastModifieddate = obj.optString("LastModifiedDate");
        if (!UtilClass.isNullOrBlank(lastModifieddate)) {
            reaction.lastModifiedDate = lastModifieddate;
        }

        //ParentType
        String parentType = obj.optString("ParentType");
        if (!UtilClass.isNullOrBlank(parentType)) {
            reaction.parentType = parentType;
        }

        //PostedByID
        String postedByID = obj.optString("PostedByID");
        if (!UtilClass.isNullOrBlank(postedByID)) {
            // The poster's ID is also handed to UtilClass.setLinkedAttendeIds.
            reaction.postedBy = postedByID;
            UtilClass.setLinkedAttendeIds(postedByID);
        }

        //Type
        String type = obj.optString("Type");
        if (!UtilClass.isNullOrBlank(type)) {
            reaction.type = type;
        }

        return reaction;
    }
}
