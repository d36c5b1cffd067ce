/*
 * Parses game items into GameOption rows for one event and writes them through the passed
 * DataBaseHandler, which is not kept on the instance. The sync time is recorded first, then IDs
 * listed under Deleted are removed from GameOption, and finally each object in the Data array is
 * mapped by getGameLocation and inserted or updated.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.GameOption;
import ws.e2m.main.util.UtilClass;

/**
 * Parser for Game items
 */
public class GenericGameBadgesItemsParser {

	/**
	 * Public, so the last Deleted list, with any trailing comma removed, can be read after
	 * parsing.
	 */
	public String deleted;

	String lastModifiedDate;
	private ArrayList<GameOption> gameLocations;

	public void doParseBadgesItems(DataBaseHandler dbHandler,
			final JSONObject receivedData,String eventId) {
		String dataType = receivedData.optString("DataType");

		if (!UtilClass.isNullOrBlank(dataType)) {
			System.out.println(dataType);

		}

		lastModifiedDate = receivedData.optString("LastModifiedDate");
		// Stored before deletes and inserts run, so the time is kept even if they fail.
		if (!UtilClass.isNullOrBlank(lastModifiedDate)
				&& !lastModifiedDate
						.equalsIgnoreCase(UtilClass.BLANK_DATE)) {
			dbHandler.insertLastUpdateTime("BADGE_ITEM",
					lastModifiedDate, eventId, null);
		}

		String deletedIds = receivedData.optString("Deleted");

		if (!UtilClass.isNullOrBlank(deletedIds)) {
			deleted = UtilClass.removeCommaAtEnd(deletedIds);
			System.out.println("-----Deleted-----" + deleted);

			ArrayList<String> args = new ArrayList<String>();
			// eventId binds the EventID placeholder; toSqlInList adds the IDs after it, matching
			// the order of the ?s in IN.
			args.add(eventId);
			String deletedList = toSqlInList(deleted, args);
			if (deletedList.length() > 0) {
				String query = "DELETE FROM GameOption WHERE EventID=?" +" AND InstanceID"+ " IN (" + deletedList + ")";

				dbHandler.ExecuteRequest(query, args);
			}

		}
		JSONArray jArray = receivedData.optJSONArray("Data");
		if (jArray != null) {
			int gameLocationArrylngth = jArray.length(); // number of node
			gameLocations = new ArrayList<GameOption>();
			GameOption gameLocation;
			for (int i = 0; i < gameLocationArrylngth; i++) {

				// Non-object entries come back as null and are skipped.
				JSONObject jsonObj = jArray.optJSONObject(i); // get child
				if (jsonObj != null) {
					gameLocation = getGameLocation(jsonObj, eventId);


					gameLocations.add(gameLocation);

				}
			}
		}
		// Runs after the deletes, so an ID present in both Deleted and Data is left stored.
		if (gameLocations != null && !gameLocations.isEmpty()) {

			for (GameOption gamelocation : gameLocations) {
				dbHandler.insertorupdateGameOption(gamelocation);
			}
		}

	}

	/**
	 * Same rules as in GenericFloorMapParser. Blanks are dropped, e.g. "1,'2',o'k" gives "?,?,?"
	 * with 1, 2 and o'k in args.
	 */
	private static String toSqlInList(String ids, ArrayList<String> args) {
		StringBuilder sb = new StringBuilder();
		for (String id : ids.split(",")) {
			String value = id.trim();
			if (value.length() >= 2
					&& ((value.startsWith("'") && value.endsWith("'"))
					|| (value.startsWith("\"") && value.endsWith("\"")))) {
				value = value.substring(1, value.length() - 1).trim();
			}
			if (value.length() == 0) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append(',');
			}
			args.add(value);
			sb.append('?');
		}
		return sb.toString();
	}

	/**
	 * Each key is copied only when non-blank; otherwise the GameOption keeps its default. ParentID
	 * becomes badgeId directly, without the database lookup the answer-option parser uses.
	 */
	private GameOption getGameLocation(JSONObject jsonObj,String eventID) {

		String lastmodified;
		GameOption gameLocation = new GameOption();
		gameLocation.eventID = eventID;
		lastmodified = jsonObj.optString("ParentID");
		if (!UtilClass.isNullOrBlank(lastmodified)) {
			gameLocation.badgeId = lastmodified;
		}
		// The same ID fills both instanceId and gameLocationid.
		lastmodified = jsonObj.optString("ID");
		if (!UtilClass.isNullOrBlank(lastmodified)) {
			gameLocation.instanceId = lastmodified;
		}

		lastmodified = jsonObj.optString("ID");

		if (!UtilClass.isNullOrBlank(lastmodified)) {
			gameLocation.gameLocationid = lastmodified;
		}
		lastmodified = jsonObj.optString("ActivatedOn");
		if (!UtilClass.isNullOrBlank(lastmodified)) {
			gameLocation.gameActivation = lastmodified;
		}
		lastmodified = jsonObj.optString("Description");
		if (!UtilClass.isNullOrBlank(lastmodified)) {
			gameLocation.gameDescription = lastmodified;
		}
		lastmodified = jsonObj.optString("Score");
		if (!UtilClass.isNullOrBlank(lastmodified)) {
			gameLocation.gameScore = lastmodified;
		}
		lastmodified = jsonObj.optString("Type");
		if (!UtilClass.isNullOrBlank(lastmodified)) {
			gameLocation.gameType = lastmodified;
		}
		lastmodified = jsonObj.optString("QRURI");
		if (!UtilClass.isNullOrBlank(lastmodified)) {

			if(lastmodified.startsWith("http://") || lastmodified.startsWith("https://")) {
				gameLocation.gameQrUrl = lastmodified;
			}else{
				gameLocation.gameQrUrl = ws.e2m.main.networkhandler.HttpManager.CMS_BASE + "/" + lastmodified;

			}
		}
		lastmodified = jsonObj.optString("Retries");
		if (!UtilClass.isNullOrBlank(lastmodified)) {
			gameLocation.gameAttempt = lastmodified;
		}
		lastmodified = jsonObj.optString("Task");
		if (!UtilClass.isNullOrBlank(lastmodified)) {
			gameLocation.gameTask = lastmodified;
		}
		lastmodified = jsonObj.optString("Name");
		if (!UtilClass.isNullOrBlank(lastmodified)) {
			gameLocation.gameTitle = lastmodified;
		}

		// optString turns every value into text, so numbers such as Score or Retries are stored in
		// string form.
		lastmodified = jsonObj.optString("ShowQR");
		if (!UtilClass.isNullOrBlank(lastmodified)) {
			gameLocation.ShowQR = lastmodified;
		}
		return gameLocation;
	}

}
