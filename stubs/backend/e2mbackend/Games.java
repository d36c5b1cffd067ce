// Stand-in for the event platform's web service: badge games (locations, quizzes, user connections), scores and leaderboards.
package e2mbackend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import static e2mbackend.Call.*;

/**
 * Badges are "GameBadges" rows (Type 1 user connection, 2 quiz, 3 location), their items
 * "GameBadgeItems" (Retries tries, Score points; a location's code is the service's own "_Code"), quiz
 * answers "GameBadgeItemDetails" (IsValid). Each play is a "GameActions" row; statuses, scores and
 * leaderboards are computed from them. Play replies: StatusCode 1 won, 2 wrong (tries left), 3 already
 * won, 4 no tries left.
 */
class Games {
	static void register() {
		String s = "/E2MService.svc/";
		Backend.ROUTES.put(s + "GetUserStatusForGames", c -> status(c, c.get("userID"), c.get("eventID"), null));
		Backend.ROUTES.put(s + "PostUserActionForTriviaGame", Games::play);
		Backend.ROUTES.put(s + "PostUserActionForUserConnectionGame", Games::connect);
		Backend.ROUTES.put(s + "LeaderBoard", Games::leaderBoard);
		Backend.ROUTES.put(s + "LeadersAndAchievementsOPT", Games::leadersAndAchievements);
		Backend.ROUTES.put(s + "RegisterWithSensors", Games::registerWithSensors);
	}

	static List<JSONObject> of(Store store, String table, String field, String value, String eventID) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject r : store.rows(table, field, value))
			if (r.optString("EventID").equals(eventID))
				out.add(r);
		return out;
	}

	static List<JSONObject> plays(Store store, String eventID, String userID, String itemID) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject a : of(store, "GameActions", "UserID", userID, eventID))
			if (itemID == null || a.optString("ItemID").equals(itemID))
				out.add(a);
		return out;
	}

	static boolean won(List<JSONObject> plays) {
		for (JSONObject a : plays)
			if ("true".equals(a.optString("IsSuccess")))
				return true;
		return false;
	}

	/** Tries left of an item: a connection item counts each connection made, other items each miss. */
	static int left(JSONObject item, List<JSONObject> plays, boolean connection) {
		int used = 0;
		for (JSONObject a : plays)
			if (connection || !"true".equals(a.optString("IsSuccess")))
				used++;
		return Math.max(0, item.optInt("Retries", 1) - used);
	}

	static int score(List<JSONObject> plays) {
		int s = 0;
		for (JSONObject a : plays)
			s += "true".equals(a.optString("IsSuccess")) ? a.optInt("Score") : 0;
		return s;
	}

	/** The user's progress in each badge of the event, in ParseBadgeScore's form. */
	static JSONArray badges(Store store, String eventID, String userID) {
		JSONArray out = new JSONArray();
		for (JSONObject b : store.rows("GameBadges", "EventID", eventID)) {
			boolean connection = "1".equals(b.optString("Type"));
			JSONArray items = new JSONArray();
			int done = 0;
			List<JSONObject> list = of(store, "GameBadgeItems", "ParentID", b.optString("ID"), eventID);
			for (JSONObject i : list) {
				List<JSONObject> p = plays(store, eventID, userID, i.optString("ID"));
				boolean ok = connection ? left(i, p, true) == 0 : won(p);
				done += ok ? 1 : 0;
				items.put(obj("ID", i.optString("ID"), "ItemType", i.optString("Type"), "IsSuccess", String.valueOf(ok), "RetriesLeft",
						String.valueOf(left(i, p, connection)), "ItemScore", String.valueOf(score(p))));
			}
			out.put(obj("ID", b.optString("ID"), "BadgeType", b.optString("Type"), "TotalItem", String.valueOf(list.size()),
					"CompletedItem", String.valueOf(done), "IsSuccess", String.valueOf(!list.isEmpty() && done == list.size()), "Items", items));
		}
		return out;
	}

	static JSONObject status(Call c, String userID, String eventID, String code) {
		if (Login.user(c, userID) == null)
			return obj("ResultSet", obj("Message", "Please sign in to play.", "Response", obj("StatusCode", "")));
		return obj("ResultSet", obj("LastModifiedDate", now(), "Message", "", "Response", obj("StatusCode", code == null ? "1" : code),
				"Badges", badges(c.store, eventID, userID)));
	}

	static JSONObject record(Call c, JSONObject item, String userID, String answer, boolean success) {
		return c.store.put("GameActions", obj("ID", c.store.nextId("GameActions"), "EventID", item.optString("EventID"), "UserID", userID,
				"BadgeID", item.optString("ParentID"), "ItemID", item.optString("ID"), "Answer", answer, "IsSuccess", String.valueOf(success),
				"Score", success ? item.optString("Score", "0") : "0", "Time", now()));
	}

	/** A quiz answer (answerID: an answer of the item) or a location's code (answerID: the code). */
	static JSONObject play(Call c) {
		String userID = c.get("userID"), eventID = c.get("eventID"), answer = c.get("answerID");
		JSONObject item = Social.find(c.store, "GameBadgeItems", eventID, c.get("badgeItemID"));
		if (item == null || Login.user(c, userID) == null)
			return obj("ResultSet", obj("Message", "This game is not available.", "Response", obj("StatusCode", "")));
		List<JSONObject> p = plays(c.store, eventID, userID, item.optString("ID"));
		if (won(p) || left(item, p, false) == 0)
			return status(c, userID, eventID, won(p) ? "3" : "4");
		JSONObject option = Social.find(c.store, "GameBadgeItemDetails", eventID, answer);
		boolean ok = option != null ? option.optString("ParentID").equals(item.optString("ID")) && "true".equalsIgnoreCase(option.optString("IsValid"))
				: !answer.isEmpty() && answer.equalsIgnoreCase(item.optString("_Code"));
		record(c, item, userID, answer, ok);
		p = plays(c.store, eventID, userID, item.optString("ID"));
		return status(c, userID, eventID, ok ? "1" : left(item, p, false) == 0 ? "4" : "2");
	}

	/** The attendee whose code was scanned (registeredUserID) is connected to the user once. */
	static JSONObject connect(Call c) {
		String userID = c.get("userID"), eventID = c.get("eventID"), other = c.get("registeredUserID");
		JSONObject item = Social.find(c.store, "GameBadgeItems", eventID, c.get("badgeItemID"));
		if (item == null || Login.user(c, userID) == null)
			return obj("ResultSet", obj("Message", "This game is not available.", "Response", obj("StatusCode", "")));
		List<JSONObject> p = plays(c.store, eventID, userID, item.optString("ID"));
		for (JSONObject a : p)
			if (a.optString("Answer").equals(other))
				return status(c, userID, eventID, "3");
		if (left(item, p, true) == 0)
			return status(c, userID, eventID, "4");
		if (other.equals(userID) || Events.attendee(c.store, eventID, other) == null)
			return status(c, userID, eventID, "2");
		record(c, item, userID, other, true);
		return status(c, userID, eventID, "1");
	}

	/** Each attendee of the event with points, by score, highest first. */
	static List<JSONObject> leaders(Store store, String eventID) {
		Map<String, Integer> total = new LinkedHashMap<String, Integer>();
		for (JSONObject a : store.rows("GameActions", "EventID", eventID))
			if ("true".equals(a.optString("IsSuccess")))
				total.put(a.optString("UserID"), (total.containsKey(a.optString("UserID")) ? total.get(a.optString("UserID")) : 0) + a.optInt("Score"));
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (Map.Entry<String, Integer> e : total.entrySet()) {
			JSONObject at = Events.attendee(store, eventID, e.getKey());
			if (at != null)
				out.add(obj("UserID", e.getKey(), "UserName", at.optString("Name"), "UserImagePath", at.optString("ImagePath"), "TotalScore",
						String.valueOf(e.getValue()), "GroupID", at.optString("UserGroupID")));
		}
		out.sort((x, y) -> y.optInt("TotalScore") - x.optInt("TotalScore"));
		return out;
	}

	static JSONObject leaderBoard(Call c) {
		String eventID = c.get("eventID");
		List<JSONObject> leaders = leaders(c.store, eventID);
		JSONArray set = new JSONArray();
		for (int i = 0; i < leaders.size(); i++) {
			JSONObject l = leaders.get(i);
			set.put(obj("ID", String.valueOf(i + 1), "UserID", l.optString("UserID"), "UserName", l.optString("UserName"), "UserImagePath",
					l.optString("UserImagePath"), "ActionTypeCODE", "GAME", "ActionName", "Games", "ActionCount",
					String.valueOf(plays(c.store, eventID, l.optString("UserID"), null).stream().filter(a -> "true".equals(a.optString("IsSuccess"))).count()),
					"TotalScore", l.optString("TotalScore")));
		}
		return obj("LeaderBoardSet", obj("LastUpdatedDate", now(), "TopScore", leaders.isEmpty() ? "0" : leaders.get(0).optString("TotalScore"), "Leaders", set));
	}

	/** The event's leaders and group leaders, and the user's actions and badges. */
	static JSONObject leadersAndAchievements(Call c) {
		String eventID = c.get("eventID"), userID = c.get("userID");
		List<JSONObject> leaders = leaders(c.store, eventID);
		String top = leaders.isEmpty() ? "" : leaders.get(0).optString("TotalScore");
		JSONArray ls = new JSONArray();
		Map<String, Integer> groups = new LinkedHashMap<String, Integer>();
		for (JSONObject l : leaders) {
			ls.put(obj("UserID", l.optString("UserID"), "UserName", l.optString("UserName"), "UserImagePath", l.optString("UserImagePath"),
					"TotalScore", l.optString("TotalScore"), "IsTopScore", String.valueOf(l.optString("TotalScore").equals(top))));
			String g = l.optString("GroupID");
			groups.put(g, (groups.containsKey(g) ? groups.get(g) : 0) + l.optInt("TotalScore"));
		}
		JSONArray gs = new JSONArray();
		int topGroup = groups.isEmpty() ? 0 : java.util.Collections.max(groups.values());
		for (Map.Entry<String, Integer> g : groups.entrySet()) {
			JSONObject row = Social.find(c.store, "AttendeeGroups", eventID, g.getKey());
			gs.put(obj("GroupID", g.getKey(), "GroupName", row == null ? "Group " + g.getKey() : row.optString("Name"), "TotalScore",
					String.valueOf(g.getValue()), "IsTopScore", String.valueOf(g.getValue() == topGroup)));
		}
		JSONArray actions = new JSONArray(), badges = new JSONArray();
		for (JSONObject b : c.store.rows("GameBadges", "EventID", eventID)) {
			List<JSONObject> p = new ArrayList<JSONObject>();
			JSONArray items = new JSONArray();
			for (JSONObject i : of(c.store, "GameBadgeItems", "ParentID", b.optString("ID"), eventID)) {
				List<JSONObject> ip = plays(c.store, eventID, userID, i.optString("ID"));
				p.addAll(ip);
				items.put(obj("ID", i.optString("ID"), "Title", i.optString("Name"), "ItemType", i.optString("Type"), "ActivatedOn",
						i.optString("ActivatedOn"), "Attempts", String.valueOf(ip.size()), "IsSuccess", String.valueOf(won(ip)), "ItemScore",
						String.valueOf(score(ip))));
			}
			if (!p.isEmpty())
				actions.put(obj("ID", b.optString("ID"), "Name", b.optString("Name"), "Type", b.optString("Type"), "Count",
						String.valueOf(p.size()), "Score", String.valueOf(score(p))));
			badges.put(obj("ID", b.optString("ID"), "Title", b.optString("Name"), "BadgeType", b.optString("Type"), "ActivatedOn",
					b.optString("ActivatedOn"), "Score", String.valueOf(score(p)), "TotalItem", String.valueOf(items.length()),
					"CompletedItem", String.valueOf(count(items)), "IsSuccess", String.valueOf(items.length() > 0 && count(items) == items.length()),
					"Items", items));
		}
		return obj("ResultSet", obj("RevisionNo", String.valueOf(c.store.revision()), "Message", "", "Response", obj("StatusCode", "1"),
				"Leaderboard", obj("DeletedID", "", "Leaders", ls), "LeaderboardGroup", obj("DeletedID", "", "Groups", gs),
				"Achievements", obj("LeaderActions", actions, "LeaderBadges", obj("DeletedID", "", "Badges", badges))));
	}

	static int count(JSONArray items) {
		int n = 0;
		for (int i = 0; i < items.length(); i++)
			n += "true".equals(items.optJSONObject(i).optString("IsSuccess")) ? 1 : 0;
		return n;
	}

	/**
	 * A beacon sighting. Each treasure of the sensor ("SensorsGameProps") gives Points a find, one of its Life lives,
	 * up to TreasurePoints; the user's finds are "SensorsUserMapping" rows (ID the user, one a treasure: _Key).
	 */
	static JSONObject registerWithSensors(Call c) {
		String userID = c.get("UserID"), eventID = c.get("EventID");
		JSONObject sensor = null;
		for (JSONObject r : c.store.rows("BeaconSensors", "EventID", eventID))
			if (r.optString("Major").equals(c.get("RegionMajor")) && r.optString("Minor").equals(c.get("RegionMinor")))
				sensor = r;
		if (sensor == null || Login.user(c, userID) == null)
			return obj("RegistrationResponse", obj("IsSuccess", "0"));
		for (JSONObject t : of(c.store, "SensorsGameProps", "ParentID", sensor.optString("ID"), eventID)) {
			JSONObject p = new JSONObject();
			for (JSONObject r : of(c.store, "SensorsUserMapping", "ID", userID, eventID))
				p = r.optString("ParentID").equals(t.optString("ParentID")) ? r : p;
			int lives = p.optInt("LifeFound"), points = p.optInt("Points");
			boolean win = lives < t.optInt("Life") && points < t.optInt("TreasurePoints");
			c.store.put("SensorsUserMapping", obj("ID", userID, "_Key", t.optString("ParentID"), "EventID", eventID, "Name", t.optString("Name"),
					"ParentID", t.optString("ParentID"), "LifeFound", String.valueOf(lives + (win ? 1 : 0)), "Points",
					String.valueOf(win ? Math.min(t.optInt("TreasurePoints"), points + t.optInt("Points")) : points), "Visits", String.valueOf(p.optInt("Visits") + 1)));
		}
		return obj("RegistrationResponse", obj("IsSuccess", "1"));
	}
}
