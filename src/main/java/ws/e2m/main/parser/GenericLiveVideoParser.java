/*
 * Applies an event's live video entries to the local database. IDs in Deleted are removed from
 * LiveVideo after the trailing comma is trimmed. Data, as an array or a single object, is turned
 * into LiveVideo records by getVideoDetails. In the array case the growing list is passed to
 * insertorupdateLiveVideo after each entry is added, so with three entries the handler receives
 * lists of one, two and three items. lastModifiedDate is read, but this parser does not write it
 * anywhere.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.LiveVideo;
import ws.e2m.main.util.UtilClass;

public class GenericLiveVideoParser {
    private String deleted;
    private String lastModifiedDate;
    private ArrayList<LiveVideo> liveVideoModelList;


    public void doParseLiveVideo(DataBaseHandler mDataBaseHandler, JSONObject videoObj, String eventID) {

        String datatype = videoObj.optString("DataType");
        if (!UtilClass.isNullOrBlank(datatype)) {
            System.out.println(datatype);
        }

        lastModifiedDate = videoObj.optString("LastModifiedDate");

        // Assigns the field, so the later checks and the query all use this instance's deleted
        // value.
        deleted = videoObj.optString("Deleted");

        if (!UtilClass.isNullOrBlank(deleted)) {
            this.deleted = UtilClass.removeCommaAtEnd(deleted);
            System.out.println("-----Deleted-----" + this.deleted);

            // This second check runs on the trimmed value; if trimming leaves it blank, no delete
            // query is sent.
            if (!UtilClass.isNullOrBlank(deleted)) {
                ArrayList<String> args = new ArrayList<String>();
                args.add(eventID);
                // eventID binds EventID=?, and the trimmed IDs bind the IN list in order, e.g. "3,
                // 8" gives IN (?,?) with args [eventID, "3", "8"].
                String strQuery = "DELETE FROM LiveVideo WHERE EventID=? AND ID IN (" + toSqlInList(this.deleted, args) + ")";
                System.out.println("------DELETED-" + strQuery);
                mDataBaseHandler.ExecuteRequest(strQuery, args);
            }
        }
        JSONArray dataArray = videoObj.optJSONArray("Data");

        if (dataArray != null) {
            int dataLength = dataArray.length();

            liveVideoModelList = new ArrayList<LiveVideo>(dataLength);

            for (int i = 0; i < dataLength; i++) {

                JSONObject liveVideoObj = dataArray.optJSONObject(i);

                if (liveVideoObj != null) {
                    LiveVideo mLiveVideoModel = getVideoDetails(liveVideoObj);
                    // The caller's eventID replaces any EventID that getVideoDetails read from the
                    // JSON.
                    mLiveVideoModel.eventID = eventID;
                    liveVideoModelList.add(mLiveVideoModel);
                    // Runs inside the loop on the whole list built so far, not just the newest
                    // entry.
                    mDataBaseHandler.insertorupdateLiveVideo(liveVideoModelList);

                }
            }
        } else {
            // Handles a Data value that is a single object, which optJSONArray reports as null.
            JSONObject liveVideoObj = videoObj.optJSONObject("Data");

            if (liveVideoObj != null) {
                liveVideoModelList = new ArrayList<LiveVideo>(1);
                LiveVideo mLiveVideoModel = getVideoDetails(liveVideoObj);
                mLiveVideoModel.eventID = eventID;
                liveVideoModelList.add(mLiveVideoModel);
                mDataBaseHandler.insertorupdateLiveVideo(liveVideoModelList);
            }
        }
    }

    private static String toSqlInList(String ids, ArrayList<String> args) {
        StringBuilder sb = new StringBuilder();
        for (String id : ids.split(",")) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            args.add(id.trim());
            sb.append('?');
        }
        return sb.toString();
    }

    /**
     * Copies each non-blank string field onto a new LiveVideo; missing or blank keys leave the
     * model's defaults.
     */
    private LiveVideo getVideoDetails(JSONObject obj) {

        LiveVideo mLiveVideoModel = new LiveVideo();

        String videoID = obj.optString("ID");
        if (!UtilClass.isNullOrBlank(videoID)) {
            mLiveVideoModel.id = videoID;
        }

        String videoName = obj.optString("Name");
        if (!UtilClass.isNullOrBlank(videoName)) {
            mLiveVideoModel.name = videoName;
        }

        // Both doParseLiveVideo paths overwrite this value with the eventID argument after this
        // method returns.
        String videoEventID = obj.optString("EventID");
        if (!UtilClass.isNullOrBlank(videoEventID)) {
            mLiveVideoModel.eventID = videoEventID;
        }

        String videoParentID = obj.optString("ParentID");
        if (!UtilClass.isNullOrBlank(videoParentID)) {
            mLiveVideoModel.parentID = videoParentID;
        }

        String videoLastModifiedDate = obj.optString("LastModifiedDate");
        if (!UtilClass.isNullOrBlank(videoLastModifiedDate)) {
            mLiveVideoModel.lastModifiedDate = videoLastModifiedDate;
        }

        String videoDate = obj.optString("Date");
        if (!UtilClass.isNullOrBlank(videoDate)) {
            mLiveVideoModel.date = videoDate;
        }

        String videoEmbadedCode = obj.optString("EmbadedCode");
        if (!UtilClass.isNullOrBlank(videoEmbadedCode)) {
            mLiveVideoModel.embadedCode = videoEmbadedCode;
        }

        String videoTitle = obj.optString("Title");
        if (!UtilClass.isNullOrBlank(videoTitle)) {
            mLiveVideoModel.title = videoTitle;
        }

        String videoType = obj.optString("Type");
        if (!UtilClass.isNullOrBlank(videoType)) {
            mLiveVideoModel.type = videoType;
        }

        String videoURL = obj.optString("URL");
        if (!UtilClass.isNullOrBlank(videoURL)) {
            mLiveVideoModel.url = videoURL;
        }

        String videoWebLink = obj.optString("WebLink");
        if (!UtilClass.isNullOrBlank(videoWebLink)) {
            mLiveVideoModel.webLink = videoWebLink;
        }

        return mLiveVideoModel;


    }
}
