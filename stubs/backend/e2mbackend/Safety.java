// Stand-in for the event platform's web service: mark as safe, need assistance and broadcasts.
package e2mbackend;

import java.util.List;

import org.json.JSONObject;

import static e2mbackend.Call.*;

/**
 * An attendee's "IsMarkedSafe" is the state; replies of the submit calls are under the fixed key "abcd".
 * Broadcasting is for the event's admins (AgendaViewType other than "1") where the settings allow it.
 */
class Safety {
	static final String K = "abcd";

	static void register() {
		String a = "/api/E2MEventData/";
		Backend.ROUTES.put(a + "GetMarkAsSafeSettings", Safety::settings);
		Backend.ROUTES.put(a + "SubmitMarkAsSafe", Safety::markSafe);
		Backend.ROUTES.put(a + "SubmitNeedAssistance", Safety::needAssistance);
		Backend.ROUTES.put(a + "SendBroadcastMessage", Safety::broadcast);
	}

	static boolean safe(JSONObject a) {
		return "true".equalsIgnoreCase(a.optString("IsMarkedSafe"));
	}

	/** The event's settings with the counts of attendees who did and did not mark themselves safe. */
	static JSONObject settings(Call c) {
		String eventID = c.get("eventID");
		JSONObject s = c.store.find("MarkSafeSettings", "EventID", eventID);
		if (s == null)
			return new JSONObject();
		int yes = 0, no = 0;
		for (JSONObject a : c.store.rows("Attendees", "EventID", eventID))
			if (safe(a))
				yes++;
			else
				no++;
		return put(put(clean(s), "CountSafe", String.valueOf(yes)), "CountUnSafe", String.valueOf(no));
	}

	/** Toggles the user's mark. */
	static JSONObject markSafe(Call c) {
		JSONObject a = Events.attendee(c.store, c.get("eventID"), c.get("userID"));
		if (a == null)
			return encObj(K, "StatusCode", "0", "Message", "You are not an attendee of this event.");
		boolean now = !safe(a);
		c.store.put("Attendees", put(a, "IsMarkedSafe", String.valueOf(now)));
		return encObj(K, "StatusCode", "1", "isMarkedAsSafe", String.valueOf(now), "Message",
				now ? "You have marked yourself as safe." : "Your safe mark is withdrawn.");
	}

	/** Stores a request for help for the user or the attendee named in userIDfor. */
	static JSONObject needAssistance(Call c) {
		String eventID = c.get("eventID"), forID = c.get("userIDfor");
		if (Events.attendee(c.store, eventID, c.get("userID")) == null || Events.attendee(c.store, eventID, forID) == null)
			return encObj(K, "statusCode", "0", "Message", "Unknown attendee.");
		c.store.put("AssistanceRequests", obj("ID", c.store.nextId("AssistanceRequests"), "EventID", eventID, "UserID",
				c.get("userID"), "ForUserID", forID, "Title", c.get("title"), "Description", c.get("description"), "Time", now()));
		return encObj(K, "statusCode", "1", "Message", "Your request for assistance has been sent.");
	}

	/** Sends the message to the attendees who did (isBroadcastToSafe) or did not mark themselves safe. */
	static JSONObject broadcast(Call c) {
		String eventID = c.get("eventID");
		JSONObject me = Events.attendee(c.store, eventID, c.get("userID"));
		JSONObject s = c.store.find("MarkSafeSettings", "EventID", eventID);
		if (me == null || me.optString("AgendaViewType").isEmpty() || me.optString("AgendaViewType").equals("1")
				|| s == null || !"true".equalsIgnoreCase(s.optString("allowBroadcast")))
			return encObj(K, "statusCode", "0", "Message", "You are not allowed to broadcast.");
		boolean toSafe = "true".equalsIgnoreCase(c.get("isBroadcastToSafe"));
		StringBuilder to = new StringBuilder();
		List<JSONObject> all = c.store.rows("Attendees", "EventID", eventID);
		for (JSONObject a : all)
			if (safe(a) == toSafe)
				to.append(to.length() > 0 ? "," : "").append(a.optString("ID"));
		c.store.put("Broadcasts", obj("ID", c.store.nextId("Broadcasts"), "EventID", eventID, "UserID", me.optString("ID"),
				"Title", c.get("title"), "Description", c.get("description"), "To", to.toString(), "Time", now()));
		return encObj(K, "statusCode", "1", "Message", "Message sent to " + (to.length() == 0 ? 0 : to.toString().split(",").length) + " attendees.");
	}
}
