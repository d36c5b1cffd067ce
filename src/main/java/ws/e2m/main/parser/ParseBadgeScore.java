/*
 * Parses a JSON reply whose "ResultSet" object holds status values and a "Badges" collection, and
 * stores the results in public fields. doParse reads the status strings and passes each badge
 * object to getBadgeScore. getBadgeScore passes each of the badge's "Items" to getGameScore and
 * appends the result to the shared gameScores list, so that list holds the items of every badge in
 * one flat list. Each GameScore carries the event id and its badge's instanceId, which links it
 * back to its badge. Parsing stops at the first exception, and fields keep whatever was set up to
 * that point.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.models.BadgeScore;
import ws.e2m.main.models.GameScore;
import ws.e2m.main.util.UtilClass;

public class ParseBadgeScore {

	/**
	 * Stays null unless "Badges" is present, either as an array or as a single object.
	 */
	public ArrayList<BadgeScore> badgeScoreList;
	public String lastModifiedDate;
	public String message;
	public String statusCode;

	/**
	 * Created once and never cleared, so a second doParse call on the same instance adds to the
	 * items already here.
	 */
	public ArrayList<GameScore> gameScores = new ArrayList<GameScore>();
	public String deleted;
	public String eventID;

	/**
	 * Results go into the fields rather than being returned. A null or blank result changes
	 * nothing, and eventid is copied into every BadgeScore and GameScore built.
	 */
	public void doParse(String result, String eventid) {

		if (!UtilClass.isNullOrBlank(result)) {

			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(result);
				// If "ResultSet" is missing or is not an object, nothing is set, not even eventID.
				JSONObject object = jsonObject.optJSONObject("ResultSet");
				if (object != null) {
					this.eventID = eventid;
					// optString gives an empty string for a missing key. Any value that
					// UtilClass.isNullOrBlank rejects leaves the field as it was, and every field
					// in this class uses the same guard.
					String LastModified = object.optString("LastModifiedDate");
					if (!UtilClass.isNullOrBlank(LastModified)) {
						lastModifiedDate = LastModified;
						System.out.println("-----LastModified-----"
								+ lastModifiedDate);
					}
					String Message = object.optString("Message");
					if (!UtilClass.isNullOrBlank(Message)) {
						message = Message;
						System.out.println("-----Message-----" + message);
					}
					JSONObject responseObject = object.optJSONObject("Response");
					if (responseObject != null) {
						String StatusCode = responseObject.optString("StatusCode");
						if (!UtilClass.isNullOrBlank(StatusCode)) {
							statusCode = StatusCode;
							System.out.println("-----StatusCode-----"
									+ statusCode);
						}
					}
					JSONArray badges = object.optJSONArray("Badges");
					if (badges != null) {
						int len = badges.length();
						// The list is sized to the array, but elements that are not objects are
						// skipped, so [{...}, 5] yields one entry.
						badgeScoreList = new ArrayList<BadgeScore>(len);
						int i;
						BadgeScore obj;
						for (i = 0; i < len; i++) {
							JSONObject badgesobj = badges.optJSONObject(i);
							if (badgesobj != null) {
								obj = getBadgeScore(badgesobj, eventid);
								badgeScoreList.add(obj);

							}
						}
					} else {
						// "Badges" may also come as a single object
						JSONObject badgesobj=object.optJSONObject("Badges");
						// A lone badge object becomes a one-element list.
						if(badgesobj!=null){
						badgeScoreList = new ArrayList<BadgeScore>(1);
						BadgeScore obj = getBadgeScore(badgesobj, eventid);
						badgeScoreList.add(obj);
						}
					}

				}
			} catch (Exception e) {
			}

		}

	}

	/**
	 * Copies the badge's string values onto a new BadgeScore, leaving missing ones at the model's
	 * defaults. As a side effect, the badge's items are appended to gameScores.
	 */
	private BadgeScore getBadgeScore(JSONObject obj,String eventid) {
		BadgeScore objscore = new BadgeScore();
		String BadgeType = obj.optString("BadgeType");
		if (!UtilClass.isNullOrBlank(BadgeType)) {
			objscore.badgeType= BadgeType;
		}
		String CompletedItem = obj.optString("CompletedItem");
		if (!UtilClass.isNullOrBlank(CompletedItem)) {
			objscore.completedItem= CompletedItem;
		}
		// Set without the blank check, so a null eventid is stored as null.
		objscore.eventID=eventid;
		String InstanceId = obj.optString("ID");
		if (!UtilClass.isNullOrBlank(InstanceId)) {
			objscore.instanceId= InstanceId;
		}
		String IsSuccess = obj.optString("IsSuccess");
		if (!UtilClass.isNullOrBlank(IsSuccess)) {
			objscore.isSuccess= IsSuccess;
		}
		String TotalItem = obj.optString("TotalItem");
		if (!UtilClass.isNullOrBlank(TotalItem)) {
			objscore.totalItem= TotalItem;
		}
		// "Items" may come as an array or as a single object
		JSONArray array= obj.optJSONArray("Items");
		if(array!=null){
			int len=array.length();
			int i=0;
			for(;i<len;i++){
				JSONObject joGame=array.optJSONObject(i);
				if(joGame!=null){
					GameScore score=getGameScore(joGame,eventid,objscore.instanceId);
					gameScores.add(score);
				}
			}
		}else{
			JSONObject joGame=obj.optJSONObject("Items");
			if(joGame!=null){
				GameScore score=getGameScore(joGame,eventid,objscore.instanceId);
				gameScores.add(score);
			}
		}
		System.out.println("----BadgeScore---------"+objscore.toString());
		return objscore;
		
	}

	/**
	 * The JSON field "ItemType" becomes gameType and "ItemScore" becomes score. The event and
	 * badge ids are set first, whatever the item contains.
	 */
	private GameScore getGameScore(JSONObject objgame,String eventid,String badgeid) {
		GameScore objscore = new GameScore();
		objscore.eventID=eventid;
		objscore.badgeId=badgeid;
		String id = objgame.optString("ID");
		if (!UtilClass.isNullOrBlank(id)) {
			objscore.instanceId= id;
		}
		String IsSuccess = objgame.optString("IsSuccess");
		if (!UtilClass.isNullOrBlank(IsSuccess)) {
			objscore.isSuccess= IsSuccess;
		}
	
		String ItemType = objgame.optString("ItemType");
		if (!UtilClass.isNullOrBlank(ItemType)) {
			objscore.gameType= ItemType;
		}
		String RetriesLeft = objgame.optString("RetriesLeft");
		if (!UtilClass.isNullOrBlank(RetriesLeft)) {
			objscore.retriesLeft= RetriesLeft;
		}
		String ItemScore = objgame.optString("ItemScore");
		if (!UtilClass.isNullOrBlank(ItemScore)) {
			objscore.score= ItemScore;
		}
		System.out.println("----GameScore---------"+objscore.toString());
		return objscore;
		
	}

}
