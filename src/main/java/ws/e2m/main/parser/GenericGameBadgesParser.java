/*
 * Reads one badge section of an event's sync data and applies it to the local database.
 * doParseBadges logs the DataType and records LastModifiedDate under the "BADGES" key. It then
 * deletes the badges listed in Deleted with a parameterised IN clause, builds a Badge for each
 * object in Data through getBadge, and passes each one to insertorupdateBadge. Deletes run before
 * inserts, so an ID that appears in both Deleted and Data ends up stored. badgeList and deleted
 * are instance fields and keep their values between calls.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Badge;
import ws.e2m.main.util.UtilClass;

public class GenericGameBadgesParser {

    /**
     * Holds the last Deleted list after UtilClass.removeCommaAtEnd; it is public, so callers can
     * read it after doParseBadges returns.
     */
    public String deleted ;
    String lastModifiedDate;
    private ArrayList<Badge> badgeList;

    public void doParseBadges(DataBaseHandler mDataBaseHandler, JSONObject menuSetObj, String eventID) {

        String datatype = menuSetObj.optString("DataType");
        if (!UtilClass.isNullOrBlank(datatype)) {
            System.out.println(datatype);
        }

        lastModifiedDate = menuSetObj.optString("LastModifiedDate");

        // A blank value or the UtilClass.BLANK_DATE sentinel is not recorded, so no placeholder
        // time is saved as the last update.
        if (!UtilClass.isNullOrBlank(lastModifiedDate) && !lastModifiedDate.equalsIgnoreCase(UtilClass.BLANK_DATE) ) {
            mDataBaseHandler.insertLastUpdateTime("BADGES", lastModifiedDate,eventID,null) ;
        }

        String deletedIds = menuSetObj.optString("Deleted");

        if (!UtilClass.isNullOrBlank(deletedIds)) {
            this.deleted = UtilClass.removeCommaAtEnd(deletedIds);
            System.out.println("-----Deleted-----" + this.deleted);
            // eventID goes in first because it binds to the EventID=? placeholder; toSqlInList
            // then appends one value per ID in order, e.g. "7, 9" gives IN (?,?) with args
            // [eventID, "7", "9"].
            ArrayList<String> args = new ArrayList<String>();
            args.add(eventID);
            mDataBaseHandler.ExecuteRequest("DELETE FROM Badge WHERE EventID=? AND InstanceID IN (" + toSqlInList(this.deleted, args) + ")", args);

        }

        JSONArray dataArray = menuSetObj.optJSONArray("Data");

        // A Data value that is missing or is not an array leaves badgeList as it was.
        if(dataArray != null) {
            int dataLength = dataArray.length();
            badgeList = new ArrayList<Badge>();

            for (int i = 0; i < dataLength; i++) {
                JSONObject badgeObj = dataArray.optJSONObject(i);

                // Entries that are not JSON objects are skipped rather than stored as empty
                // badges.
                if(badgeObj != null) {
                    Badge mBadge = getBadge(badgeObj,eventID);
                    badgeList.add(mBadge);
                }
            }
        }

        if(badgeList != null && !badgeList.isEmpty()){

            for(Badge mBadge : badgeList){
                mDataBaseHandler.insertorupdateBadge(mBadge);
            }

        }

    }
    /**
     * Turns a comma-separated ID string into ?s and adds each trimmed ID to args. For example,
     * "a, b'c" becomes ?,? with a and b'c.
     */
    private static String toSqlInList(String ids, ArrayList<String> args) {
        StringBuilder sb = new StringBuilder();
        for (String id : ids.split(",")) {
            // A comma goes before every ? except the first, so the number of ?s always equals the
            // number of IDs added to args.
            if (sb.length() > 0) {
                sb.append(',');
            }
            args.add(id.trim());
            sb.append('?');
        }
        return sb.toString();
    }
    /**
     * Copies each non-blank field onto a new Badge; blank or missing keys leave the Badge
     * defaults, while eventID always comes from the caller.
     */
    private Badge getBadge(JSONObject obj,String eventID) {
        Badge mBadge = new Badge();

        String bodgeActivatedon = obj.optString("ActivatedOn");
        if (!UtilClass.isNullOrBlank(bodgeActivatedon)) {
            mBadge.badgeActivatedon = bodgeActivatedon;
        }

        String bodgeScore = obj.optString("Score");
        if (!UtilClass.isNullOrBlank(bodgeScore)) {
            mBadge.badgeScore = bodgeScore;
        }

        String bodgeType = obj.optString("Type");
        if (!UtilClass.isNullOrBlank(bodgeType)) {
            mBadge.badgeType = bodgeType;
        }

        String bodgeDescription = obj.optString("Description");
        if (!UtilClass.isNullOrBlank(bodgeDescription)) {
            mBadge.badgeDescription = bodgeDescription;
        }

        mBadge.eventID=eventID;
        String instanceID = obj.optString("ID");
        if (!UtilClass.isNullOrBlank(instanceID)) {
            mBadge.instanceId = instanceID;
        }

        String bodgeIconUrl = obj.optString("IconURI");

        if (!UtilClass.isNullOrBlank(bodgeIconUrl)) {
            // Relative icon paths are joined to the CMS base, e.g. "img/b.png" becomes CMS_BASE +
            // "/img/b.png"; absolute http or https URLs are kept as given.
            if (!bodgeIconUrl.startsWith("http://") && !bodgeIconUrl.startsWith("https://")) {
                String mCustomBaseUrl = ws.e2m.main.networkhandler.HttpManager.CMS_BASE + "/" + bodgeIconUrl;
                mBadge.badgeIconUrl = mCustomBaseUrl;
            } else {
                mBadge.badgeIconUrl = bodgeIconUrl;
            }
        }
        String bodgeTitle = obj.optString("Name");
        if (!UtilClass.isNullOrBlank(bodgeTitle)) {
            mBadge.badgeTitle = bodgeTitle;
        }
        return mBadge;
    }
}
