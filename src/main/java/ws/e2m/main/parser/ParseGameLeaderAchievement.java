/*
 * Parses a leaderboard and achievements JSON response for one event into five public lists, and
 * applies the deletions it carries to the local database. doParse walks the "ResultSet" object in
 * a fixed order: revision number, message, status code, user leaders, group leaders, then the
 * achievements block with its leader actions and badges. Each section that has a "DeletedID" list
 * has those rows deleted through DataBaseHandler.ExecuteRequest before its new entries are parsed.
 * The get* helpers each map one JSON object to a model and copy only non-blank fields, and badge
 * parsing also fills the badge item list. An exception stops parsing and is printed, and the lists
 * keep whatever was added before it.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.GameAchievmentBadge;
import ws.e2m.main.models.GameAchievmentBadgeItem;
import ws.e2m.main.models.GameAchievmentUserActions;
import ws.e2m.main.models.GameGroupLeader;
import ws.e2m.main.models.GameLeader;
import ws.e2m.main.util.UtilClass;

/**
 * The lists are created once in the constructor and doParse only appends to them, so calling
 * doParse twice on one instance gathers both responses into the same lists.
 */
public class ParseGameLeaderAchievement {

    /**
     * Set by doParse from the response; a field stays null when its value is missing or blank.
     * Each section overwrites deleted, so it ends up holding the last non-blank DeletedID list
     * processed, with its trailing comma removed.
     */
    public String lastModifiedDate, eventID, message, statusCode, deleted;

    public ArrayList<GameLeader> gameleaderList;

    public ArrayList<GameGroupLeader> gameGroupleaderList;

    public ArrayList<GameAchievmentUserActions> gameAchievementUserList;

    public ArrayList<GameAchievmentBadge> gameAchievementBadgeList;


    /**
     * Filled as a side effect of getGameAchievmentBadge: the items of every badge go into this one
     * flat list, each tagged with its badge's instanceID.
     */
    public ArrayList<GameAchievmentBadgeItem> gameAchievmentBadgeItemIdList;

    public ParseGameLeaderAchievement() {
        gameleaderList = new ArrayList<>();

        gameGroupleaderList = new ArrayList<>();

        gameAchievementUserList = new ArrayList<>();

        gameAchievementBadgeList = new ArrayList<>();

        gameAchievmentBadgeItemIdList = new ArrayList<>();
    }


    /**
     * response is the raw JSON text; eventId tags every parsed model and scopes the delete
     * queries. A null or blank response does nothing. Deletions run as each section is reached, so
     * a failure later in the response leaves earlier deletions applied.
     */
    public void doParse(String response, String eventId, DataBaseHandler mDataBaseHandler, String mEventId) {

        if (!UtilClass.isNullOrBlank(response)) {

            try {
                // optJSONObject gives null when "ResultSet" is missing or not an object, so such a
                // response is skipped without error; malformed JSON throws and ends in the catch.
                JSONObject jsonObject = (new JSONObject(response)).optJSONObject("ResultSet");

                if (jsonObject != null) {


                    // Set before any section is parsed, because the delete queries and
                    // getGameAchievmentBadge read this field rather than the eventId parameter.
                    this.eventID = eventId;

                    String lastModifiedDate = jsonObject.optString("RevisionNo");
                    if (!UtilClass.isNullOrBlank(lastModifiedDate)) {
                        this.lastModifiedDate = lastModifiedDate;
                        System.out.println("-----LastModified-----" + this.lastModifiedDate);

                        // A revision of "0" is still kept in lastModifiedDate but is never written
                        // to the database; any other non-blank value, such as "17", is passed to
                        // insertLastUpdateTime.
                        if (!UtilClass.isNullOrBlank(this.lastModifiedDate) && !this.lastModifiedDate.equalsIgnoreCase("0")) {
                            mDataBaseHandler.insertLastUpdateTime("LEADERBOARD_REVISON_NUMBER", this.lastModifiedDate, eventId, mEventId);
                        }
                    }

                    String Message = jsonObject.optString("Message");
                    if (!UtilClass.isNullOrBlank(Message)) {
                        this.message = Message;
                        System.out.println("-----Message-----" + this.message);

                    }


                    JSONObject responseJsonObject = jsonObject.optJSONObject("Response");

                    if (responseJsonObject != null) {

                        // Unlike Message, the status code sits one level down, inside "Response".
                        String StatusCode = responseJsonObject.optString("StatusCode");
                        if (!UtilClass.isNullOrBlank(StatusCode)) {
                            this.statusCode = StatusCode;
                            System.out.println("-----StatusCode-----" + this.statusCode);

                        }


                    }

                    // A missing section becomes an empty object, so the DeletedID and Leaders
                    // lookups below find nothing instead of needing their own null checks.
                    JSONObject LeaderObject = jsonObject.optJSONObject("Leaderboard");
                    if (LeaderObject == null) {
                        LeaderObject = new JSONObject();
                    }

                    // DeletedID is a comma-separated list of UserIDs. Its trailing comma is
                    // stripped, then each id is bound by toSqlInList.
                    String deletedID = LeaderObject.optString("DeletedID");
                    if (!UtilClass.isNullOrBlank(deletedID)) {
                        this.deleted = UtilClass.removeCommaAtEnd(deletedID);
                        System.out.println("-----Deleted-----" + this.deleted);


                        ArrayList<String> args = new ArrayList<String>();
                        // The event id must be added first: toSqlInList appends the ids after it,
                        // in the same order as the ? marks in the query.
                        args.add(eventID);
                        // For deleted "5,9" and event E, args become [E, 5, 9] and the query ends
                        // in IN (?,?), so E binds EventID and the ids bind the list.
                        String deleteQuery = "DELETE FROM GameLeaders WHERE EventID=? AND UserID IN (" + toSqlInList(deleted, args) + ")";
                        mDataBaseHandler.ExecuteRequest(deleteQuery, args);
                    }

                    // "Leaders" comes either as an array or as a single object
                    JSONArray mLeaderJSONArray = LeaderObject.optJSONArray("Leaders");
                    if (mLeaderJSONArray != null) {
                        int mLeaderJSONArraySize = mLeaderJSONArray.length();
                        for (int i = 0; i < mLeaderJSONArraySize; i++) {


                            // Entries that are not objects are skipped; each kept entry becomes
                            // one GameLeader, in response order.
                            JSONObject mLeaderJSONObject = mLeaderJSONArray.optJSONObject(i);
                            if (mLeaderJSONObject != null) {

                                GameLeader mGameLeader = getGameLeader(mLeaderJSONObject, eventId);
                                gameleaderList.add(mGameLeader);

                            }
                        }

                    } else {

                        // The single-object form yields exactly one GameLeader.
                        JSONObject mLeaderJSONObject = LeaderObject.optJSONObject("Leaders");
                        if (mLeaderJSONObject != null) {

                            GameLeader mGameLeader = getGameLeader(mLeaderJSONObject, eventId);
                            gameleaderList.add(mGameLeader);

                        }

                    }


                    // The group section follows the user leaderboard pattern: an empty object for
                    // a missing section, DeletedID rows removed by GroupID, then "Groups" read as
                    // an array or as a single object.
                    JSONObject LeaderGroupObject = jsonObject.optJSONObject("LeaderboardGroup");
                    if (LeaderGroupObject == null) {
                        LeaderGroupObject = new JSONObject();
                    }

                    String deletedgroupID = LeaderGroupObject.optString("DeletedID");
                    if (!UtilClass.isNullOrBlank(deletedgroupID)) {
                        this.deleted = UtilClass.removeCommaAtEnd(deletedgroupID);
                        System.out.println("-----Deleted-----" + this.deleted);


                        ArrayList<String> args = new ArrayList<String>();
                        args.add(eventID);
                        String deleteQuery = "DELETE FROM GameGroupLeaders WHERE EventID=? AND GroupID IN (" + toSqlInList(deleted, args) + ")";
                        mDataBaseHandler.ExecuteRequest(deleteQuery, args);
                    }

                    JSONArray mLeaderGroupJSONArray = LeaderGroupObject.optJSONArray("Groups");
                    if (mLeaderGroupJSONArray != null) {
                        int mLeaderGroupJSONArraySize = mLeaderGroupJSONArray.length();
                        for (int i = 0; i < mLeaderGroupJSONArraySize; i++) {


                            JSONObject mLeaderGroupJSONObject = mLeaderGroupJSONArray.optJSONObject(i);
                            if (mLeaderGroupJSONObject != null) {

                                GameGroupLeader mGameGroupLeader = getGroupLeaders(mLeaderGroupJSONObject, eventId);
                                gameGroupleaderList.add(mGameGroupLeader);

                            }
                        }

                    } else{

                        // The single-object form of "Groups" yields exactly one GameGroupLeader.
                        JSONObject mGaroupLeaderJSONObject = LeaderGroupObject.optJSONObject("Groups");
                        if (mGaroupLeaderJSONObject != null) {

                            GameGroupLeader mGameGroupLeader = getGroupLeaders(mGaroupLeaderJSONObject, eventId);
                            gameGroupleaderList.add(mGameGroupLeader);

                        }

                    }


                    JSONObject AchievmentsObject = jsonObject.optJSONObject("Achievements");
                    // Without "Achievements", neither actions nor badges are parsed.
                    // "LeaderActions" is read only as an array, so a single object there is
                    // ignored.
                    if (AchievmentsObject != null){

                        JSONArray mUserAchievmentsJSONArray = AchievmentsObject.optJSONArray("LeaderActions");
                        if (mUserAchievmentsJSONArray != null) {
                            int userAchievmentArraySize = mUserAchievmentsJSONArray.length();
                            for (int i = 0; i < userAchievmentArraySize; i++) {


                                JSONObject mUserAchievmentJSONObject = mUserAchievmentsJSONArray.optJSONObject(i);
                                if (mUserAchievmentJSONObject != null) {

                                    GameAchievmentUserActions mGameAchievmentUserActions = getGameAchievmentUserActions(mUserAchievmentJSONObject, eventId);
                                    gameAchievementUserList.add(mGameAchievmentUserActions);

                                }
                            }

                        }


                        JSONObject mLeaderBadgesObject = AchievmentsObject.optJSONObject("LeaderBadges");

                        String deletedBadgeID = mLeaderBadgesObject.optString("DeletedID");
                        if (!UtilClass.isNullOrBlank(deletedBadgeID)) {
                            this.deleted = UtilClass.removeCommaAtEnd(deletedBadgeID);
                            System.out.println("-----Deleted-----" + this.deleted);


                            ArrayList<String> args = new ArrayList<String>();
                            args.add(eventID);
                            // The placeholder list is built once and reused for both deletes with
                            // the same args: for "4,8" both queries bind [E, 4, 8], removing
                            // badges by InstanceID and their items by BadgeID.
                            String in = toSqlInList(deleted, args);
                            String deleteQuery = "DELETE FROM GameAchievementsBadges WHERE EventID=? AND InstanceID IN (" + in + ")";
                            mDataBaseHandler.ExecuteRequest(deleteQuery, args);

                            String DeleteQuery = "DELETE FROM GameAchievementsBadgeItem WHERE EventID=? AND BadgeID IN (" + in + ")";
                            mDataBaseHandler.ExecuteRequest(DeleteQuery, args);
                        }

                        // Only an array of badges is read. Each badge's Items are added to
                        // gameAchievmentBadgeItemIdList while that badge is parsed, so the items
                        // stay grouped by badge in response order.
                        JSONArray mLeaderBadgeJSONArray = mLeaderBadgesObject.optJSONArray("Badges");
                        if (mLeaderBadgeJSONArray != null) {
                            int mLeaderBadgeArraySize = mLeaderBadgeJSONArray.length();
                            for (int i = 0; i < mLeaderBadgeArraySize; i++) {


                                JSONObject mLeaderBadgeJSONObject = mLeaderBadgeJSONArray.optJSONObject(i);
                                if (mLeaderBadgeJSONObject != null) {

                                    GameAchievmentBadge mGameAchievmentBadge = getGameAchievmentBadge(mLeaderBadgeJSONObject, eventId);
                                    gameAchievementBadgeList.add(mGameAchievmentBadge);

                                }
                            }

                        }



                    }



                }
            } catch (Exception e) {
                // Parsing stops at the first exception; models added and database changes made
                // before it remain.
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns a comma-separated id list into an SQL IN list of ?s, the ids going to args. Blank
     * entries are dropped, for example "12, 34,,O'Neil" becomes ?,?,? with 12, 34 and O'Neil.
     * Empty or all-blank input returns an empty string.
     */
    private static String toSqlInList(String ids, ArrayList<String> args) {
        StringBuilder sb = new StringBuilder();
        // split drops trailing empty strings, and the trim plus isEmpty check drops blank entries
        // in the middle.
        for (String id : ids.split(",")) {
            String value = id.trim();
            if (value.isEmpty()) {
                continue;
            }
            // A comma goes before every ? except the first, so skipped blanks leave no stray
            // commas.
            if (sb.length() > 0) {
                sb.append(',');
            }
            // Adding the value in the same step as its ? keeps each argument aligned with its
            // placeholder.
            args.add(value);
            sb.append('?');
        }
        return sb.toString();
    }

    /**
     * Builds one GameLeader from a leader entry. optString yields an empty string for a missing
     * key, so a missing or blank field keeps the model's default. UserImagePath and UserName pass
     * through UtilClass.dataEncryption before they are stored; the other fields are stored as
     * read.
     */
    private GameLeader getGameLeader(JSONObject mLeaderJSONObject, String eventId) {

        GameLeader mGameLeader = new GameLeader();

        String IsTopScore = mLeaderJSONObject.optString("IsTopScore");
        if (!UtilClass.isNullOrBlank(IsTopScore)) {
            mGameLeader.IsTopScore = IsTopScore;
        }

        String TotalScore = mLeaderJSONObject.optString("TotalScore");
        if (!UtilClass.isNullOrBlank(TotalScore)) {
            mGameLeader.TotalScore = TotalScore;
        }

        mGameLeader.eventID = eventId;

        String UserID = mLeaderJSONObject.optString("UserID");
        if (!UtilClass.isNullOrBlank(UserID)) {
            mGameLeader.UserID = UserID;
        }

        String UserImagePath = mLeaderJSONObject.optString("UserImagePath");
        if (!UtilClass.isNullOrBlank(UserImagePath)) {

            // relative image paths are resolved against the CMS host
            if (UserImagePath.startsWith("http") || UserImagePath.startsWith("https")) {
                mGameLeader.UserImagePath = UtilClass.dataEncryption(UserImagePath);

            } else {
                mGameLeader.UserImagePath = UtilClass.dataEncryption(ws.e2m.main.networkhandler.HttpManager.CMS_BASE + "/" + UserImagePath);
            }
        }

        String UserName = mLeaderJSONObject.optString("UserName");
        if (!UtilClass.isNullOrBlank(UserName)) {
            mGameLeader.UserName = UtilClass.dataEncryption(UserName);
        }


        System.out.println("----GameLeader---------" + mGameLeader.toString());
        return mGameLeader;
    }


    /**
     * Maps one group entry to a GameGroupLeader. Non-blank values are copied as strings, and the
     * entry is tagged with eventId.
     */
    private GameGroupLeader getGroupLeaders(JSONObject mGaroupLeaderJSONObject, String eventId) {

        GameGroupLeader mGameGroupLeader = new GameGroupLeader();

        String GroupID = mGaroupLeaderJSONObject.optString("GroupID");
        if (!UtilClass.isNullOrBlank(GroupID)) {
            mGameGroupLeader.GroupID = GroupID;
        }

        String GroupName = mGaroupLeaderJSONObject.optString("GroupName");
        if (!UtilClass.isNullOrBlank(GroupName)) {
            mGameGroupLeader.GroupName = GroupName;
        }

        mGameGroupLeader.eventID = eventId;

        String IsTopScore = mGaroupLeaderJSONObject.optString("IsTopScore");
        if (!UtilClass.isNullOrBlank(IsTopScore)) {
            mGameGroupLeader.IsTopScore = IsTopScore;
        }

        String TotalScore = mGaroupLeaderJSONObject.optString("TotalScore");
        if (!UtilClass.isNullOrBlank(TotalScore)) {
            mGameGroupLeader.TotalScore = TotalScore;
        }

        System.out.println("----gameGroupleader---------" + mGameGroupLeader.toString());
        return mGameGroupLeader;
    }

    /**
     * Maps one leader action entry. The JSON "ID" key goes to instanceID, and all values stay
     * unconverted strings.
     */
    private GameAchievmentUserActions getGameAchievmentUserActions(JSONObject mAchievmentsJSONObject, String eventId) {

        GameAchievmentUserActions mGameAchievmentUserActions = new GameAchievmentUserActions();

        String Count = mAchievmentsJSONObject.optString("Count");
        if (!UtilClass.isNullOrBlank(Count)) {
            mGameAchievmentUserActions.count = Count;
        }

        String ID = mAchievmentsJSONObject.optString("ID");
        if (!UtilClass.isNullOrBlank(ID)) {
            mGameAchievmentUserActions.instanceID = ID;
        }

        mGameAchievmentUserActions.eventID = eventId;

        String name = mAchievmentsJSONObject.optString("Name");
        if (!UtilClass.isNullOrBlank(name)) {
            mGameAchievmentUserActions.name = name;
        }

        String score = mAchievmentsJSONObject.optString("Score");
        if (!UtilClass.isNullOrBlank(score)) {
            mGameAchievmentUserActions.score = score;
        }

        String type = mAchievmentsJSONObject.optString("Type");
        if (!UtilClass.isNullOrBlank(type)) {
            mGameAchievmentUserActions.type = type;
        }

        System.out.println("----mGameAchievmentUserActions---------" + mGameAchievmentUserActions.toString());
        return mGameAchievmentUserActions;
    }

    /**
     * Maps one badge and, as a side effect, appends one GameAchievmentBadgeItem to
     * gameAchievmentBadgeItemIdList for each object in its Items array. ID is read first because
     * the items take the badge's instanceID; a badge without an ID passes its unset instanceID to
     * its items.
     */
    private GameAchievmentBadge getGameAchievmentBadge(JSONObject mLeaderBadgeJSONObject, String eventId) {

        GameAchievmentBadge mGameAchievmentBadge = new GameAchievmentBadge();

        String id = mLeaderBadgeJSONObject.optString("ID");
        if (!UtilClass.isNullOrBlank(id)) {
            mGameAchievmentBadge.instanceID = id;
        }

        String badgeType = mLeaderBadgeJSONObject.optString("BadgeType");
        if (!UtilClass.isNullOrBlank(badgeType)) {
            mGameAchievmentBadge.BadgeType = badgeType;
        }

        mGameAchievmentBadge.eventID = eventId;

        String completedItemc = mLeaderBadgeJSONObject.optString("CompletedItem");
        if (!UtilClass.isNullOrBlank(completedItemc)) {
            mGameAchievmentBadge.CompletedItem = completedItemc;
        }

        String isSuccess = mLeaderBadgeJSONObject.optString("IsSuccess");
        if (!UtilClass.isNullOrBlank(isSuccess)) {
            mGameAchievmentBadge.IsSuccess = isSuccess;
        }

        String totalItem = mLeaderBadgeJSONObject.optString("TotalItem");
        if (!UtilClass.isNullOrBlank(totalItem)) {
            mGameAchievmentBadge.TotalItem = totalItem;
        }

        String title = mLeaderBadgeJSONObject.optString("Title");
        if (!UtilClass.isNullOrBlank(title)) {
            mGameAchievmentBadge.BadgeTitle = title;
        }

        String activatedOn = mLeaderBadgeJSONObject.optString("ActivatedOn");
        if (!UtilClass.isNullOrBlank(activatedOn)) {
            mGameAchievmentBadge.BadgeActivatedOn = activatedOn;
        }


        String score = mLeaderBadgeJSONObject.optString("Score");
        if (!UtilClass.isNullOrBlank(score)) {
            mGameAchievmentBadge.Score = score;
        }



        JSONArray ItemsArray = mLeaderBadgeJSONObject.optJSONArray("Items");
        if (ItemsArray != null){

            int itemJSONArraySize = ItemsArray.length();
            for (int i = 0; i < itemJSONArraySize; i++) {


                JSONObject mItemJSONObject = ItemsArray.optJSONObject(i);
                if (mItemJSONObject != null) {

                    // Passes the eventID field set in doParse, which holds the same value as
                    // eventId here.
                    GameAchievmentBadgeItem mGameAchievmmentBadgeItemId = getGameAchievmentBadgeItemId(mItemJSONObject, eventID, mGameAchievmentBadge.instanceID );
                    gameAchievmentBadgeItemIdList.add(mGameAchievmmentBadgeItemId);

                }
            }

        }


        System.out.println("----GameAchievmentBadge---------" + mGameAchievmentBadge.toString());
        return mGameAchievmentBadge;
    }


    /**
     * Maps one badge item and tags it with the event and its badge's instanceID, so each item
     * records which badge it came from.
     */
    private GameAchievmentBadgeItem getGameAchievmentBadgeItemId(JSONObject mItemJSONObject, String eventId, String BadgeId) {

        GameAchievmentBadgeItem mGameAchievmmentBadgeItemId = new GameAchievmentBadgeItem();

        String id = mItemJSONObject.optString("ID");
        if (!UtilClass.isNullOrBlank(id)) {
            mGameAchievmmentBadgeItemId.instanceID = id;
        }


        String activatedOn = mItemJSONObject.optString("ActivatedOn");
        if (!UtilClass.isNullOrBlank(activatedOn)) {
            mGameAchievmmentBadgeItemId.ActivatedOn = activatedOn;
        }

        mGameAchievmmentBadgeItemId.eventID = eventId;

        mGameAchievmmentBadgeItemId.badgeID = BadgeId;

        String Attempts = mItemJSONObject.optString("Attempts");
        if (!UtilClass.isNullOrBlank(Attempts)) {
            mGameAchievmmentBadgeItemId.Attempts = Attempts;
        }

        String isSuccess = mItemJSONObject.optString("IsSuccess");
        if (!UtilClass.isNullOrBlank(isSuccess)) {
            mGameAchievmmentBadgeItemId.IsSuccess = isSuccess;
        }

        String ItemScore = mItemJSONObject.optString("ItemScore");
        if (!UtilClass.isNullOrBlank(ItemScore)) {
            mGameAchievmmentBadgeItemId.ItemScore = ItemScore;
        }

        String ItemType = mItemJSONObject.optString("ItemType");
        if (!UtilClass.isNullOrBlank(ItemType)) {
            mGameAchievmmentBadgeItemId.ItemType = ItemType;
        }

        String Title = mItemJSONObject.optString("Title");
        if (!UtilClass.isNullOrBlank(Title)) {
            mGameAchievmmentBadgeItemId.Title = Title;
        }

        System.out.println("----mGameAchievmentBadgeItemId---------" + mGameAchievmmentBadgeItemId.toString());
        return mGameAchievmmentBadgeItemId;
    }

}
