/*
 * Applies one node sync response to the database. It records the NODES update time, deletes the
 * event's nodes named in Deleted, then converts each Data element into a Nodes row and stores the
 * rows through insertOrUpdateNodes. An array of Data is written in blocks, with nodesList reused
 * as the buffer and cleared after each write, so the list is empty when the array path ends. A
 * single Data object is stored as a one-item list that stays in nodesList. getNodes maps the JSON
 * fields and rewrites the last posted message and date for display.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Nodes;
import ws.e2m.main.util.UtilClass;

public class GenericNodesParser {
    public ArrayList<Nodes> nodesList;
    public String eventID;
    public String lastModifiedDate;
    public String deleted;
    public String statusCode;
    public String currentTimeStamp;
    public String message;

    public GenericNodesParser() {

    }

    public void doParseNodes(DataBaseHandler dbHandler, JSONObject rootObject, String eventId) {

        String dataType = rootObject.optString("DataType");
        if (!UtilClass.isNullOrBlank(dataType)) {
            System.out.println(dataType);
        }

        // Kept in the public field even when blank or BLANK_DATE; only the database record is
        // skipped for those values.
        this.lastModifiedDate = rootObject.optString("LastModifiedDate");
        if (!UtilClass.isNullOrBlank(lastModifiedDate) && !lastModifiedDate.equalsIgnoreCase(UtilClass.BLANK_DATE)) {
            dbHandler.insertLastUpdateTime("NODES", lastModifiedDate, eventId, null);
        }


        String deleted = rootObject.optString("Deleted");
        if (!UtilClass.isNullOrBlank(deleted)) {
            this.deleted = UtilClass.removeCommaAtEnd(deleted);
            System.out.println("-----Deleted-----" + this.deleted);
            // Rechecked after removeCommaAtEnd, so a list that becomes blank there issues no
            // delete.
            if (!UtilClass.isNullOrBlank(this.deleted)) {
                ArrayList<String> args = new ArrayList<String>();
                args.add(eventId);
                // For Deleted "n1,'n2'", args becomes [eventId, n1, n2] and the clause becomes
                // NodeID IN (?,?).
                String query = "DELETE FROM Nodes WHERE EventID=?" + " AND NodeID IN (" + toSqlInList(this.deleted, args) + ")";
                dbHandler.ExecuteRequest(query, args);
            }
        }

        JSONArray dataArray = rootObject.optJSONArray("Data");
        if (dataArray != null) {
            int length = dataArray.length();
            nodesList = new ArrayList<Nodes>(length);
            for (int i = 0; i < length; i++) {

                JSONObject dataObject = dataArray.optJSONObject(i);
                if (dataObject != null) {
                    Nodes nodes = getNodes(dataObject);
                    // Each node is tagged with the event id passed in, not with one from the JSON.
                    nodes.eventID = eventId;
                    nodesList.add(nodes);

                    // write in blocks, flushing the rest at the last item
                    if (nodesList.size() > UtilClass.DATA_BLOCK_SIZE) {
                        // A block is written only once the buffer exceeds DATA_BLOCK_SIZE, so each
                        // full block holds DATA_BLOCK_SIZE + 1 nodes.
                        dbHandler.insertOrUpdateNodes(nodesList);
                        nodesList.clear();
                    } else {
                        // Example: three objects and a larger block size give one write of all
                        // three nodes when i reaches 2.
                        if (i == length - 1) {

                            dbHandler.insertOrUpdateNodes(nodesList);
                            nodesList.clear();
                        }
                    }
                }

            }
            // Catches the remainder when the last array element is not an object, because the
            // in-loop flush at i == length - 1 is skipped in that case.
            if (!nodesList.isEmpty()) {
                dbHandler.insertOrUpdateNodes(nodesList);
                nodesList.clear();
            }
        } else {
            // A single-object Data is written at once, without the block logic.
            JSONObject dataObject = rootObject.optJSONObject("Data");
            if (dataObject != null) {
                nodesList = new ArrayList<Nodes>(1);
                Nodes nodes = getNodes(dataObject);
                nodes.eventID = eventId;
                nodesList.add(nodes);
                dbHandler.insertOrUpdateNodes(nodesList);
            }
        }
    }

    /**
     * Trims each id, strips one pair of matching outer quotes, and adds it to args behind a ?.
     * Null yields NULL, which matches no row.
     */
    private static String toSqlInList(String values, ArrayList<String> args) {
        if (values == null) {
            return "NULL";
        }
        StringBuilder list = new StringBuilder();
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
     * Builds a Nodes row from a Data element, and missing or blank values leave a field unset. ID,
     * Name, LastModifiedDate and UnreadCount are stored as NodeID, NodeName, ModifiedDate and
     * UnReadCount. LastMessageType goes into a local that defaults to "0" and only decides the
     * display text below.
     */
    private Nodes getNodes(JSONObject dataObject) {
        String lastPostedMessageType = "0";
        Nodes nodes = new Nodes();

        String CreatedBy = dataObject.optString("CreatedBy");
        if (!UtilClass.isNullOrBlank(CreatedBy)) {
            nodes.CreatedBy = CreatedBy;
        }

        String CreatedDate = dataObject.optString("CreatedDate");
        if (!UtilClass.isNullOrBlank(CreatedDate)) {
            nodes.CreatedDate = CreatedDate;
        }
        String ImageURL = dataObject.optString("ImageURL");
        if (!UtilClass.isNullOrBlank(ImageURL)) {
            nodes.ImageURL = ImageURL;
        }
        String IsArchived = dataObject.optString("IsArchived");
        if (!UtilClass.isNullOrBlank(IsArchived)) {
            nodes.IsArchived = IsArchived;
        }
        String IsAuthorised = dataObject.optString("IsAuthorised");
        if (!UtilClass.isNullOrBlank(IsAuthorised)) {
            nodes.IsAuthorised = IsAuthorised;
        }
        String IsMute = dataObject.optString("IsMute");
        if (!UtilClass.isNullOrBlank(IsMute)) {
            nodes.IsMute = IsMute;
        }
        String IsNodeowner = dataObject.optString("IsNodeowner");
        if (!UtilClass.isNullOrBlank(IsNodeowner)) {
            nodes.IsNodeowner = IsNodeowner;
        }
        String IsOpen = dataObject.optString("IsOpen");
        if (!UtilClass.isNullOrBlank(IsOpen)) {
            nodes.IsOpen = IsOpen;
        }
        String IsPrivate = dataObject.optString("IsPrivate");
        if (!UtilClass.isNullOrBlank(IsPrivate)) {
            nodes.IsPrivate = IsPrivate;
        }
        String LastPostedBy = dataObject.optString("LastPostedBy");
        if (!UtilClass.isNullOrBlank(LastPostedBy)) {
            nodes.LastPostedBy = LastPostedBy;
        }
        String LastPostedDate = dataObject.optString("LastPostedDate");
        if (!UtilClass.isNullOrBlank(LastPostedDate)) {
            nodes.LastPostedDate = LastPostedDate;
        }
        String LastPostedMessage = dataObject.optString("LastPostedMessage");
        if (!UtilClass.isNullOrBlank(LastPostedMessage)) {
            nodes.LastPostedMessage = LastPostedMessage;
        }
        String ModifiedBy = dataObject.optString("ModifiedBy");
        if (!UtilClass.isNullOrBlank(ModifiedBy)) {
            nodes.ModifiedBy = ModifiedBy;
        }
        String ModifiedDate = dataObject.optString("LastModifiedDate");
        if (!UtilClass.isNullOrBlank(ModifiedDate)) {
            nodes.ModifiedDate = ModifiedDate;
        }
        String NodeDesc = dataObject.optString("NodeDesc");
        if (!UtilClass.isNullOrBlank(NodeDesc)) {
            nodes.NodeDesc = NodeDesc;
        }
        String ID = dataObject.optString("ID");
        if (!UtilClass.isNullOrBlank(ID)) {
            nodes.NodeID = ID;
        }

        String Name = dataObject.optString("Name");
        if (!UtilClass.isNullOrBlank(Name)) {
            nodes.NodeName = Name;
        }
        String Starred = dataObject.optString("Starred");
        if (!UtilClass.isNullOrBlank(Starred)) {
            nodes.Starred = Starred;
        }
        String UserID = dataObject.optString("UserID");
        if (!UtilClass.isNullOrBlank(UserID)) {
            nodes.UserID = UserID;
        }

        String TimestampModified = dataObject.optString("TimestampModified");
        if (!UtilClass.isNullOrBlank(TimestampModified)) {
            nodes.TimestampModified = TimestampModified;
        }

        String UnreadCount = dataObject.optString("UnreadCount");
        if (!UtilClass.isNullOrBlank(UnreadCount)) {
            nodes.UnReadCount = UnreadCount;
        }

        String LastMessageType = dataObject.optString("LastMessageType");
        if (!UtilClass.isNullOrBlank(LastMessageType)) {
            // Types 2, 3 and 4 later replace LastPostedMessage with Image, Video and File; any
            // other value keeps the posted text.
            lastPostedMessageType = LastMessageType;
        }
        String TwilioChannelSid = dataObject.optString("TwilioChannelSid");
        if (!UtilClass.isNullOrBlank(TwilioChannelSid)) {
            nodes.TwilioChannelSid = TwilioChannelSid;
        }

        // media messages are shown by their type instead of their content
        if (lastPostedMessageType.equalsIgnoreCase("2"))
            nodes.LastPostedMessage ="Image";
        else if(lastPostedMessageType.equalsIgnoreCase("3"))
            nodes.LastPostedMessage ="Video";
        else if(lastPostedMessageType.equalsIgnoreCase("4"))
            nodes.LastPostedMessage ="File";

        // a placeholder year means no post yet, so fall back to the modified date
        if(nodes.LastPostedDate.indexOf("0001")>-1)
        {
            // Reformats ModifiedDate from the yyyy-MM-dd hh:mm:ss pattern to yyyy-MM-dd hh:mm a.
            // Any LastPostedDate containing "0001" anywhere in the string is replaced this way.
            nodes.LastPostedDate= UtilClass.convertDateFormat(nodes.ModifiedDate, "yyyy-MM-dd hh:mm:ss", "yyyy-MM-dd hh:mm a");
        }
        return nodes;
    }

}
