/*
 * Applies a JSON batch of photo-wall comments for one event to the PhotoWall_Comment table. It
 * records the batch's LastModifiedDate under PHOTOWALL_COMMENTS and deletes that event's comment
 * IDs listed in Deleted. It then maps each Data object to a PhotoWallComments and hands the list
 * to insertorupdatePhotoComments. The event ID passed in scopes the delete and is set on every
 * mapped comment. msgDetailList and deleted are public and stay on the instance after the call.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.PhotoWallComments;
import ws.e2m.main.util.UtilClass;

public class GenericMediaWallCommentsParser {
    String lastModifiedDate;
    public String deleted;
    public ArrayList<PhotoWallComments> msgDetailList;

    public void doParseMediaWallComments(DataBaseHandler dataBaseHandler, JSONObject obj, String eventId) {
        String dataType = obj.optString("DataType");
        if (!UtilClass.isNullOrBlank(dataType)) {
            System.out.println(dataType);
        }

        // The timestamp is stored only when it is non-blank and differs, ignoring case, from
        // UtilClass.BLANK_DATE.
        lastModifiedDate = obj.optString("LastModifiedDate");
        if (!UtilClass.isNullOrBlank(lastModifiedDate)) {
            if (!lastModifiedDate.equalsIgnoreCase(UtilClass.BLANK_DATE)) {
                dataBaseHandler.insertLastUpdateTime("PHOTOWALL_COMMENTS", lastModifiedDate, eventId,null);
            }
        }

        String deletedIds = obj.optString("Deleted");
        if (!UtilClass.isNullOrBlank(deletedIds)) {
            deleted = UtilClass.removeCommaAtEnd(deletedIds);
            System.out.println("-----Deleted-----" + deleted);
            ArrayList<String> args = new ArrayList<String>();
            // eventId goes in first so that it lines up with EventID=?, and the comment IDs that
            // toSqlValueList adds follow for the IN list. For Deleted "8,9", args becomes eventId,
            // 8, 9.
            args.add(eventId);
            String query = "DELETE FROM PhotoWall_Comment" +
                    " WHERE EventID=?" +
                    " AND CommentID" +
                    " IN (" + toSqlValueList(deleted, args) + ")";
            dataBaseHandler.ExecuteRequest(query, args);
        }

        JSONArray dataArray = obj.optJSONArray("Data");
        JSONObject jsonObject;
        PhotoWallComments photoWallComments;
        if (dataArray != null) {
            int dataSize = dataArray.length();
            // A new list is made for each call that has Data. Without Data, msgDetailList keeps
            // the earlier call's list, and that list is what the final check sees.
            msgDetailList = new ArrayList<PhotoWallComments>(dataSize);
            for (int i = 0; i < dataSize; i++) {
                jsonObject = dataArray.optJSONObject(i);
                if (jsonObject != null) {
                    photoWallComments = getCommentList(jsonObject);
                    // The caller's eventId overwrites any EventID that getCommentList read from
                    // the JSON.
                    photoWallComments.EventID = eventId;
                    msgDetailList.add(photoWallComments);
                }
            }
        } else {
            jsonObject = obj.optJSONObject("Data");
            if (jsonObject != null) {
                msgDetailList = new ArrayList<PhotoWallComments>(1);
                photoWallComments = getCommentList(jsonObject);
                photoWallComments.EventID = eventId;
                msgDetailList.add(photoWallComments);
            }
        }
        // Nothing is written when no comment object was found.
        if (msgDetailList != null && !msgDetailList.isEmpty()) {
            dataBaseHandler.insertorupdatePhotoComments(msgDetailList);
        }
    }

    /**
     * Same rules as the other parsers' copies: blank entries are dropped, one pair of outer quotes
     * is stripped, and each value is added to args behind a ?.
     */
    private static String toSqlValueList(String ids, ArrayList<String> args) {
        StringBuilder list = new StringBuilder();
        for (String part : ids.split(",")) {
            String value = part.trim();
            if (value.length() > 1 && ((value.startsWith("'") && value.endsWith("'"))
                    || (value.startsWith("\"") && value.endsWith("\"")))) {
                value = value.substring(1, value.length() - 1);
            }
            // This runs after quote stripping, so an entry of just two quotes is dropped like a
            // blank one.
            if (value.isEmpty()) {
                continue;
            }
            if (list.length() > 0) {
                list.append(',');
            }
            args.add(value);
            list.append('?');
        }
        return list.toString();
    }

    /**
     * JSON keys map to differently named fields: Name to Comment, ID to CommentId,
     * LastModifiedDate to CreatedDate and ParentID to PhotoId. The variable name is reused for
     * each key.
     */
    private PhotoWallComments getCommentList(JSONObject obj) {
        PhotoWallComments msgDetail = new PhotoWallComments();
        String name = obj.optString("Name");
        if (!UtilClass.isNullOrBlank(name)) {
            msgDetail.Comment = name;
        }

        String id = obj.optString("ID");
        if (!UtilClass.isNullOrBlank(id)) {
            msgDetail.CommentId = id;
        }

        name = obj.optString("LastModifiedDate");
        if (!UtilClass.isNullOrBlank(name)) {
            msgDetail.CreatedDate = name;
        }

        name = obj.optString("ParentID");
        if (!UtilClass.isNullOrBlank(name)) {
            msgDetail.PhotoId = name;
        }

        name = obj.optString("UserID");
        if (!UtilClass.isNullOrBlank(name)) {
            msgDetail.UserId = name;
            // Each non-blank UserID is also passed to UtilClass.setLinkedAttendeIds.
            UtilClass.setLinkedAttendeIds(name);
        }

        name = obj.optString("EventID");
        if (!UtilClass.isNullOrBlank(name)) {
            msgDetail.EventID = name;
        }

        return msgDetail;
    }


}
