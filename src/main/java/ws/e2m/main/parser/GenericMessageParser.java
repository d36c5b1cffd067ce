/*
 * Applies one message sync response to the local database. It records the response's modification
 * time, deletes the messages named in Deleted, stores each message from Data, then stores the
 * per-sender last-message rows from LastMessageMapping. doParseMessage must run first because it
 * sets the DataBaseHandler and event id that the private helpers read for attendee lookups. Data
 * is parsed before LastMessageMapping because getMsgList fills a row's last message text and time
 * by finding its MessageID in msgDetailList. Data and LastMessageMapping may each be a JSON array
 * or a single object, and both shapes go through the same helper.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.MessageDetail;
import ws.e2m.main.models.MessageList;
import ws.e2m.main.util.UtilClass;

public class GenericMessageParser {
    /**
     * Set at the start of each doParseMessage call, together with eventID, and read by
     * getMsgDetailList and getMsgList for attendee lookups.
     */
    DataBaseHandler dbHandler;
    String eventID;
    /**
     * Messages parsed from Data, assigned only when Data is present; getMessageDetail searches
     * this list, so it must be filled before LastMessageMapping is read.
     */
    public ArrayList<MessageDetail> msgDetailList;
    /**
     * The Deleted id list after its trailing comma is removed.
     */
    public String deleted;
    public ArrayList<MessageList> msgList;
    String lastModifiedDate;

    public GenericMessageParser() {

    }

    public void doParseMessage(DataBaseHandler dbHandler, JSONObject rootObject, String eventId, String userId) {


        this.dbHandler = dbHandler;
        this.eventID = eventId;

        String dataType = rootObject.optString("DataType");
        if (!UtilClass.isNullOrBlank(dataType)) {
            System.out.println(dataType);
        }

        lastModifiedDate = rootObject.optString("LastModifiedDate");
        // Skipped for a blank date or one equal to UtilClass.BLANK_DATE, so no MESSAGE update time
        // is recorded for those values.
        if (!UtilClass.isNullOrBlank(lastModifiedDate) && !lastModifiedDate.equalsIgnoreCase(UtilClass.BLANK_DATE)) {
            dbHandler.insertLastUpdateTime("MESSAGE", lastModifiedDate, eventID, null);
        }

        String deleted = rootObject.optString("Deleted");
        if (!UtilClass.isNullOrBlank(deleted)) {
            this.deleted = UtilClass.removeCommaAtEnd(deleted);
            System.out.println("-----Deleted-----" + this.deleted);
            ArrayList<String> args = new ArrayList<String>();
            args.add(eventID);
            // args now holds the event id followed by one value per deleted id: "m1,m2" gives
            // [eventID, m1, m2] and the text ?,?.
            String deletedList = toSqlInList(this.deleted, args);
            // Runs before the MsgDetail delete because its subquery finds the senders of the
            // deleted messages through MsgDetail rows that the next statement removes.
            String query = "DELETE FROM MsgList WHERE EventID=?"
                    + " AND SenderID IN (SELECT DISTINCT " + " SenderID FROM MsgDetail"
                    + " WHERE EventID=?"
                    + " AND MessageID IN (" + deletedList + "))";
            System.out.println("------DELETED-" + query);
            ArrayList<String> queryArgs = new ArrayList<String>(args);
            // This query has two EventID placeholders ahead of the IN list, so the event id is
            // bound twice: [eventID, eventID, m1, m2].
            queryArgs.add(0, eventID);
            dbHandler.ExecuteRequest(query, queryArgs);
            String query1 = "DELETE FROM MsgDetail WHERE EventID=?"
                    + " AND MessageID IN (" + deletedList + ")";
            System.out.println("------DELETED-" + query1);
            dbHandler.ExecuteRequest(query1, args);
            // Also removes MsgList rows whose SenderID equals one of the deleted ids, binding the
            // same args.
            String query2 = "DELETE FROM MsgList WHERE EventID=?"
                    + " AND SenderID IN (" + deletedList + ")";
            System.out.println("------DELETED-" + query2);
            dbHandler.ExecuteRequest(query2, args);

        }

        JSONArray dataArray = rootObject.optJSONArray("Data");
        if (dataArray != null) {
            int length = dataArray.length();
            msgDetailList = new ArrayList<MessageDetail>(length);
            // Elements that are not JSON objects are skipped, so msgDetailList can be shorter than
            // the array.
            for (int i = 0; i < length; i++) {
                JSONObject dataObject = dataArray.optJSONObject(i);
                if (dataObject != null) {
                    MessageDetail msgDetail = getMsgDetailList(dataObject);
                    msgDetailList.add(msgDetail);
                }
            }
        } else {

            JSONObject dataObject = rootObject.optJSONObject("Data");
            if (dataObject != null) {
                msgDetailList = new ArrayList<MessageDetail>(1);
                MessageDetail msgDetail = getMsgDetailList(dataObject);
                msgDetailList.add(msgDetail);
            }
        }


        if (msgDetailList != null) {

            // For each message, the event's notifications whose Id equals the sender id are
            // removed before the message is stored. A message with no SenderID binds nothing and
            // yields IN (NULL), which matches no row.
            for (MessageDetail msgDetail : msgDetailList) {
                ArrayList<String> args = new ArrayList<String>();
                args.add(eventID);
                String sql = "DELETE FROM Notification WHERE EventId=? AND Id IN (" + toSqlInList(msgDetail.SenderID, args) + ")";

                dbHandler.ExecuteRequest(sql, args);
                dbHandler.insertMessageDetail(msgDetail);
            }
        }

        JSONArray lastMessageMappingArray = rootObject.optJSONArray("LastMessageMapping");
        if (lastMessageMappingArray != null) {
            int length = lastMessageMappingArray.length();
            msgList = new ArrayList<MessageList>(length);
            for (int i = 0; i < length; i++) {
                JSONObject dataObject = lastMessageMappingArray.optJSONObject(i);
                if (dataObject != null) {
                    MessageList lastMsg = getMsgList(dataObject);
                    // The event and user passed in are set on every mapping row, replacing
                    // whatever getMsgList left there.
                    lastMsg.EventID = eventID;
                    lastMsg.UserID = userId;
                    msgList.add(lastMsg);
                }
            }
        } else {
            JSONObject dataObject = rootObject.optJSONObject("LastMessageMapping");
            if (dataObject != null) {
                msgList = new ArrayList<MessageList>(1);
                MessageList lastMsg = getMsgList(dataObject);
                lastMsg.EventID = eventID;
                lastMsg.UserID = userId;
                msgList.add(lastMsg);
            }
        }
        if (msgList != null && !msgList.isEmpty()) {
            for (MessageList lastMsg : msgList) {
                dbHandler.insertMessage(lastMsg);
            }
        }
    }

    /**
     * Builds an SQL IN list of ?s from a comma list, the items going to args. Each item is trimmed
     * and one pair of matching outer quotes is stripped. For example, a, 'b' ,"c",d'e becomes
     * ?,?,?,? with a, b, c and d'e. Null returns NULL, so the IN clause matches nothing.
     */
    private static String toSqlInList(String values, ArrayList<String> args) {
        if (values == null) {
            return "NULL";
        }
        StringBuilder list = new StringBuilder();
        // split drops trailing empty strings but keeps inner ones, so "a,,b" binds a, an empty
        // string and b.
        for (String value : values.split(",")) {
            String item = value.trim();
            if (item.length() >= 2 && ((item.startsWith("'") && item.endsWith("'"))
                    || (item.startsWith("\"") && item.endsWith("\"")))) {
                item = item.substring(1, item.length() - 1);
            }
            if (list.length() > 0) {
                list.append(',');
            }
            args.add(item);
            list.append('?');
        }
        return list.toString();
    }

    /**
     * Builds one MessageDetail from a Data element. ID becomes MessageID, Name becomes
     * MessageContent and LastModifiedDate becomes DateTime, and missing or blank values leave a
     * field unset. Sender name and image come from the attendee stored for this event and
     * SenderID, and stay unset when no attendee is found.
     */
    private MessageDetail getMsgDetailList(JSONObject dataObject) {
        MessageDetail msgDetail = new MessageDetail();


        String Id = dataObject.optString("ID");
        if (!UtilClass.isNullOrBlank(Id)) {
            msgDetail.MessageID = Id;

        }

        String SenderID = dataObject.optString("SenderID");
        if (!UtilClass.isNullOrBlank(SenderID)) {
            msgDetail.SenderID = SenderID;
        }
        Attendee attendee = null;
        if (!UtilClass.isNullOrBlank(msgDetail.SenderID)) {
            attendee = dbHandler.getAttendeeByID(eventID, msgDetail.SenderID);
        }
        if (attendee != null) {
            msgDetail.SenderName = attendee.attendeeName;

        }

        if (attendee != null) {
            msgDetail.SenderImage = attendee.attendeeImage;
        }
        String EventID = dataObject.optString("EventID");
        if (!UtilClass.isNullOrBlank(EventID)) {
            msgDetail.EventID = EventID;
        }
        String Name = dataObject.optString("Name");
        if (!UtilClass.isNullOrBlank(Name)) {
            msgDetail.MessageContent = Name;
        }

        String LastModifiedDate = dataObject.optString("LastModifiedDate");
        if (!UtilClass.isNullOrBlank(LastModifiedDate)) {
            msgDetail.DateTime = LastModifiedDate;

        }

        // ParentID is taken as the receiver unless ReceiverID is present
        String ParentID = dataObject.optString("ParentID");
        if (!UtilClass.isNullOrBlank(ParentID)) {
            msgDetail.ReceiverID = ParentID;
        }

        String ReceiverID = dataObject.optString("ReceiverID");
        if (!UtilClass.isNullOrBlank(ReceiverID)) {
            msgDetail.ReceiverID = ReceiverID;
        }
        String IsViewed = dataObject.optString("IsViewed");
        if (!UtilClass.isNullOrBlank(IsViewed)) {
            msgDetail.IsViewed = IsViewed;
        }
        System.out.println("--MSG Detail LIST------" + msgDetail.toString());
        return msgDetail;
    }

    /**
     * Case-insensitive linear search of msgDetailList by MessageID; returns null when the list is
     * absent or holds no match.
     */
    private MessageDetail getMessageDetail(String messageID) {
        if (msgDetailList != null && !msgDetailList.isEmpty()) {
            for (MessageDetail msgDetail : msgDetailList) {
                if (msgDetail.MessageID != null && msgDetail.MessageID.equalsIgnoreCase(messageID)) {
                    return msgDetail;
                }
            }
        }
        return null;
    }

    /**
     * Builds one last-message row for a sender. UserID becomes SenderID, name and image come from
     * the stored attendee, and LastMessage and DateTime are copied from the parsed message whose
     * ID equals MessageID. Both stay unset when that message is not in this response.
     */
    private MessageList getMsgList(JSONObject dataObject) {
        MessageList pollQue = new MessageList();

        String UserID = dataObject.optString("UserID");
        if (!UtilClass.isNullOrBlank(UserID)) {
            pollQue.SenderID = UserID;
            // Called with the user id whether or not the attendee exists, and called again below
            // when it does.
            UtilClass.setLinkedAttendeIds(UserID);
        }
        Attendee attendee = null;
        if (!UtilClass.isNullOrBlank(pollQue.SenderID)) {
            attendee = dbHandler.getAttendeeByID(eventID, pollQue.SenderID);
            if (attendee != null) {
                UtilClass.setLinkedAttendeIds(pollQue.SenderID);

            }
        }
        if (attendee != null) {
            pollQue.SenderName = attendee.attendeeName;
            pollQue.SenderImage = attendee.attendeeImage;

        }
        String MessageID = dataObject.optString("MessageID");
        String messageID = "";
        if (!UtilClass.isNullOrBlank(MessageID)) {
            messageID = MessageID;
        }
        MessageDetail msgDetail = null;
        if (!UtilClass.isNullOrBlank(messageID)) {
            msgDetail = getMessageDetail(messageID);
        }

        if (msgDetail != null) {
            pollQue.LastMessage = msgDetail.MessageContent;
            pollQue.DateTime = msgDetail.DateTime;
        }
        String MessageCount = dataObject.optString("MessageCount");
        if (!UtilClass.isNullOrBlank(MessageCount)) {
            pollQue.MessageCount = MessageCount;
        }
        return pollQue;
    }

}
