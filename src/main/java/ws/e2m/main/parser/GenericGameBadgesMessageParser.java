/*
 * Parses game and badge messages from one payload into GameMessage and BadgeMessage lists and
 * stores them for one event. doParseBadgesMessage records the sync time, deletes the IDs under
 * Deleted from both message tables, then sorts each Data object by its ParentType: "1" goes to
 * getGameMessage and "2" to getBadgeMessage, and any other value is skipped. Badge messages are
 * written before game messages. The two public lists hold the parsed items afterwards.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.BadgeMessage;
import ws.e2m.main.models.GameMessage;
import ws.e2m.main.util.UtilClass;

public class GenericGameBadgesMessageParser {

	public String deleted;

	DataBaseHandler dbHandler;
	String lastModifiedDate;

	/**
	 * Both lists are replaced with new empty ones whenever Data is an array; otherwise they keep
	 * what they held before the call.
	 */
	public ArrayList<GameMessage> gameMessages = new ArrayList<GameMessage>();

	public ArrayList<BadgeMessage> badgeMessages = new ArrayList<BadgeMessage>();

	
	public void doParseBadgesMessage(DataBaseHandler dbHandler,
			final JSONObject receivedData,String eventId) {
		String dataType = receivedData.optString("DataType");
		this.dbHandler = dbHandler;
		if (!UtilClass.isNullOrBlank(dataType)) {
			System.out.println(dataType);

		}

		lastModifiedDate = receivedData.optString("LastModifiedDate");
		if (!UtilClass.isNullOrBlank(lastModifiedDate)
				&& !lastModifiedDate
						.equalsIgnoreCase(UtilClass.BLANK_DATE)) {
			// Recorded before deletes and inserts, so it stays even if a later step fails.
			dbHandler.insertLastUpdateTime("BADGE_MESSAGE",
					lastModifiedDate, eventId, null);
		}

		String deletedIds = receivedData.optString("Deleted");

		if (!UtilClass.isNullOrBlank(deletedIds)) {
			deleted = UtilClass.removeCommaAtEnd(deletedIds);
			System.out.println("-----Deleted-----" + deleted);

			ArrayList<String> args = new ArrayList<String>();
			args.add(eventId);
			String deletedList = toSqlInList(deleted, args);
			if (deletedList.length() > 0) {
				String query = "DELETE FROM GameMessages WHERE EventID=?" +" AND InstanceID"+ " IN (" + deletedList + ")";

				dbHandler.ExecuteRequest(query, args);

				 // Deleted does not say which table an ID belongs to, so the same IDs and args are
				 // applied to both tables.
				 query = "DELETE FROM BadgeMessages WHERE EventID=?" +" AND InstanceID"+ " IN (" + deletedList + ")";

				dbHandler.ExecuteRequest(query, args);
			}

		}
		JSONArray jArray = receivedData.optJSONArray("Data");

		if (jArray != null) {
			GameMessage gameMessageItem;
			int bageopnsArrylngth = jArray.length(); // number of node
			gameMessages = new ArrayList<GameMessage>();
			badgeMessages = new ArrayList<BadgeMessage>();
			for (int i = 0; i < bageopnsArrylngth; i++) {

				JSONObject jsonObj = jArray.optJSONObject(i); // get child
				if (jsonObj != null) {
					String parentType=jsonObj.optString("ParentType");
					// The compare ignores case but the value is not trimmed, so " 1" matches
					// neither type and that entry is dropped.
					if (!UtilClass.isNullOrBlank(parentType) && parentType.equalsIgnoreCase("1")) {
						gameMessageItem = getGameMessage(jsonObj, eventId);
						gameMessages.add(gameMessageItem);
					}
					else if (!UtilClass.isNullOrBlank(parentType) && parentType.equalsIgnoreCase("2")) {
						BadgeMessage badgeItem = getBadgeMessage(jsonObj, eventId);
						badgeMessages.add(badgeItem);
					}
				}
			}
		}
	// Runs after the deletes, so an ID present in both Deleted and Data ends up stored.
	if (badgeMessages != null && !badgeMessages.isEmpty()) {

			for (BadgeMessage badgemessage : badgeMessages) {
				dbHandler.insertorupdateBadgeMessages(badgemessage);
			}
		}
	if (gameMessages != null && !gameMessages.isEmpty()) {

		for (GameMessage gamemessage : gameMessages) {
			dbHandler.insertorupdateGameMessages(gamemessage);
		}
	}

	}

	/**
	 * Reads the badge linked to a game for this event from stored data; dbHandler is only set once
	 * doParseBadgesMessage has started.
	 */
	private String getBadgeId(String eventId,String gameId) {
		return dbHandler.getBadgeIdByGameId(eventId,gameId);
	}

	/**
	 * Same rules as the other parsers, e.g. " 3 ,\"4\"" gives "?,?" with 3 and 4 in args. An
	 * all-blank list gives "", and no DELETE is issued.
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
	 * A badge message's ParentID is its badge ID and is stored directly; blank keys leave the
	 * model's defaults.
	 */
	private BadgeMessage getBadgeMessage(JSONObject jsonObj,String eventID) {

		String lastmodified;
		BadgeMessage badgeMessage = new BadgeMessage();
		badgeMessage.eventID = eventID;
	
		lastmodified = jsonObj.optString("ID");
	
		if (!UtilClass.isNullOrBlank(lastmodified)) {
			badgeMessage.instanceId = lastmodified;
		}
		
		lastmodified = jsonObj.optString("ParentID");
		if (!UtilClass.isNullOrBlank(lastmodified)) {
			badgeMessage.badgeId = lastmodified;
		}
		lastmodified = jsonObj.optString("Name");
		if (!UtilClass.isNullOrBlank(lastmodified)) {
			badgeMessage.messageTitle = lastmodified;
		}

		lastmodified = jsonObj.optString("Type");

		if (!UtilClass.isNullOrBlank(lastmodified)) {
			badgeMessage.messageType = lastmodified;
		}


		return badgeMessage;
	}


	/**
	 * Here ParentID is a game ID; when present, the badge ID is looked up from the database by
	 * event and game, so it depends on badge data already stored. Name and Type become
	 * messageTitle and messageType, and blank keys leave defaults.
	 */
	private GameMessage getGameMessage(JSONObject jsonObj,String eventID) {

		String lastmodified;
		GameMessage gameMessage = new GameMessage();
		gameMessage.eventID = eventID;
	
		lastmodified = jsonObj.optString("ID");
	
		if (!UtilClass.isNullOrBlank(lastmodified)) {
			gameMessage.instanceId = lastmodified;
		}
		
		lastmodified = jsonObj.optString("ParentID");
		if (!UtilClass.isNullOrBlank(lastmodified)) {
			gameMessage.gameId = lastmodified;
			gameMessage.badgeId = getBadgeId(eventID,gameMessage.gameId);
		}
		lastmodified = jsonObj.optString("Name");
		if (!UtilClass.isNullOrBlank(lastmodified)) {
			gameMessage.messageTitle = lastmodified;
		}

		lastmodified = jsonObj.optString("Type");

		if (!UtilClass.isNullOrBlank(lastmodified)) {
			gameMessage.messageType = lastmodified;
		}


		return gameMessage;
	}

}
