/*
 * Applies one Q&A comment payload of a sync response to the SessionQAComments table for a single
 * event. doParseSessionQAComments first removes the event's offline rows. It then deletes the IDs
 * listed in Deleted, using placeholders built by toSqlInList. Finally it converts every Data item
 * through getSessionQAComment and writes them all with one insertorupdate call.
 * quoteIdentifierText escapes the event ID for the one statement built by concatenation.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.SessionQAComment;
import ws.e2m.main.util.UtilClass;

public class GenericSessionQACommentsParser {
    /**
     * eventID and dbHandler are overwritten at the start of each doParseSessionQAComments call.
     */
    String eventID, lastModifiedDate;
    public String deleted;
    DataBaseHandler dbHandler;
    /**
     * Reassigned only when Data holds an array or an object, and not cleared after writing, so it
     * stays readable after the call.
     */
    public ArrayList<SessionQAComment> sessionQACommentsList;

    public void doParseSessionQAComments(DataBaseHandler dbHandler, JSONObject o, String en) {

        this.dbHandler = dbHandler;
        eventID = en;

        JSONObject obj;
        JSONArray data;

        //DataType
        String dataTypeStr = o.optString("DataType");
        if (!UtilClass.isNullOrBlank(dataTypeStr)) {
            System.out.println(dataTypeStr);
        }

        //DELETING OFFLINE DATA
        String deleteOfflineSessionQAComments = "DELETE FROM SessionQAComments WHERE EventID=\"" + quoteIdentifierText(eventID) + "\" AND IsOffline='1'";
        System.out.println("------DELETED-" + deleteOfflineSessionQAComments);
        // Rows with IsOffline '1' for this event are removed on every call, before Deleted and
        // Data are applied, whatever the payload holds.
        dbHandler.ExecuteRequest(deleteOfflineSessionQAComments);

        //Deleted
        String deleted = o.optString("Deleted");

        if (!UtilClass.isNullOrBlank(deleted)) {
            this.deleted = UtilClass.removeCommaAtEnd(deleted);
            System.out.println("-----Deleted-----" + this.deleted);

            ArrayList<String> args = new ArrayList<String>();
            args.add(String.valueOf(eventID));
            // The event ID is bound first to match the EventID placeholder ahead of the IN list.
            String deletedSessionQAComments = "DELETE FROM SessionQAComments WHERE EventID=? AND ID IN (" + toSqlInList(this.deleted, args) + ")";
            System.out.println("------DELETED-" + deletedSessionQAComments);

            dbHandler.ExecuteRequest(deletedSessionQAComments, args);

        }
        SessionQAComment sessionQAComment;
        //Data
        data = o.optJSONArray("Data");
        // Data may be an array or a single object; array entries that are not objects are skipped.
        if (data != null) {
            int curLength = data.length();
            sessionQACommentsList = new ArrayList<SessionQAComment>(curLength);
            for (int i = 0; i < curLength; i++) {
                obj = data.optJSONObject(i);
                if (obj != null) {
                    sessionQAComment = getSessionQAComment(obj);
                    sessionQACommentsList.add(sessionQAComment);
                }
            }
        } else {
            obj = o.optJSONObject("Data");
            if (obj != null) {
                sessionQACommentsList = new ArrayList<SessionQAComment>(1);
                sessionQAComment = getSessionQAComment(obj);
                sessionQACommentsList.add(sessionQAComment);

            }
        }

        // All parsed comments are written in a single call, with no batching.
        if (sessionQACommentsList != null && !sessionQACommentsList.isEmpty()) {
            dbHandler.insertorupdateSessionQAComments(sessionQACommentsList);

        }

    }

    /**
     * Doubles every double quote so the value cannot close the quoted text it is placed in, e.g.
     * a"b becomes a""b. A null ID becomes the text "null" through String.valueOf.
     */
    private static String quoteIdentifierText(String value) {
        return String.valueOf(value).replace("\"", "\"\"");
    }

    /**
     * Trims each comma-separated ID, skips empty ones and adds the rest to args, e.g. "5, O'K,"
     * gives ?,? with 5 and O'K.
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
     * Copies the non-blank fields of one comment. eventID comes from the item's own EventID, not
     * from the event passed to doParseSessionQAComments, and ParentID becomes sessionQAId.
     */
    private SessionQAComment getSessionQAComment(JSONObject obj) {

        SessionQAComment comment = new SessionQAComment();

        //ID
        String id = obj.optString("ID");
        if (!UtilClass.isNullOrBlank(id)) {
            comment.Id = id;
        }

        //Name
        String topicTitle = obj.optString("Name");
        if (!UtilClass.isNullOrBlank(topicTitle)) {
            comment.name = topicTitle;
        }

        //EventID
        String eventId = obj.optString("EventID");
        if (!UtilClass.isNullOrBlank(eventId)) {
            comment.eventID = eventId;
        }


        //ParentID
        String parentId = obj.optString("ParentID");
        if (!UtilClass.isNullOrBlank(parentId)) {
            comment.sessionQAId = parentId;
        }

        //LastModifiedDate
        String lastModifieddate = obj.optString("LastModifiedDate");
        if (!UtilClass.isNullOrBlank(lastModifieddate)) {
            comment.lastModifiedDate = lastModifieddate;
        }

        //ParentType
        String parentType = obj.optString("ParentType");
        if (!UtilClass.isNullOrBlank(parentType)) {
            comment.parentType = parentType;
        }

        //PostedByID
        String postedByID = obj.optString("PostedByID");
        // The poster's ID is also handed to UtilClass.setLinkedAttendeIds, as session attendees
        // are in the session parser.
        if (!UtilClass.isNullOrBlank(postedByID)) {
            comment.postedBy = postedByID;
            UtilClass.setLinkedAttendeIds(postedByID);
        }

        //Type
        String type = obj.optString("Type");
        if (!UtilClass.isNullOrBlank(type)) {
            comment.type = type;
        }

        return comment;
    }

}
