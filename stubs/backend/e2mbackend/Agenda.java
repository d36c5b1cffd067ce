// Stand-in for the event platform's web service: the agenda, session actions, Q&A, notes and abstracts.
package e2mbackend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

import static e2mbackend.Call.*;

/**
 * The user's agenda is one Itinerary row per session (ParentID and UserID the user); a session's
 * check-ins are in its Attendees ("id,id"). Replies that the app stores as event data are
 * {"EventData": {section: ..}} as in Events. Notes replies are under the fixed key "abcd".
 */
class Agenda {
	static final String NK = "abcd";

	static void register() {
		String s = "/E2MService.svc/";
		Events.FULL.add("SessionQuestions"); // its Taxonomies rows go along with every change
		Backend.ROUTES.put(s + "CapacityWaitlistPushData", Agenda::agenda);
		Backend.ROUTES.put(s + "Bookmark", Agenda::bookmark);
		Backend.ROUTES.put(s + "Itinerary", Agenda::bookmarks);
		Backend.ROUTES.put(s + "RateSession", Agenda::rate);
		Backend.ROUTES.put(s + "SessionCheckIn", Agenda::checkIn);
		Backend.ROUTES.put(s + "SessionQRCheckIn", Agenda::checkIn);
		Backend.ROUTES.put(s + "CheckSessionQA", Agenda::checkQA);
		Backend.ROUTES.put(s + "SessionQAQuestionSubmit", Agenda::question);
		Backend.ROUTES.put(s + "QuestionPost", Agenda::questionPost);
		Backend.ROUTES.put(s + "SessionQACommentSubmit", Agenda::comment);
		Backend.ROUTES.put(s + "SessionQAReact", Agenda::react);
		Backend.ROUTES.put(s + "ReactOnAbstract", Agenda::reactAbstract);
		Backend.ROUTES.put(s + "Notes", Agenda::notes);
		Backend.ROUTES.put(s + "CrudNote", Agenda::crudNote);
		Backend.ROUTES.put(s + "PostAgendaExport", Agenda::export);
		Backend.ROUTES.put("/exports/*", Agenda::exportFile);
	}

	static JSONObject row(Store st, String table, String eventID, String id) {
		for (JSONObject r : st.rows(table, "ID", id))
			if (eventID == null || r.optString("EventID").equals(eventID))
				return r;
		return null;
	}

	static List<JSONObject> mine(Store st, String table, String eventID, String userID) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject r : st.rows(table, "UserID", userID))
			if (r.optString("EventID").equals(eventID))
				out.add(r);
		return out;
	}

	static JSONObject itinerary(Store st, String eventID, String userID, String sessionID) {
		for (JSONObject r : mine(st, "Itinerary", eventID, userID))
			if (r.optString("SessionID").equals(sessionID))
				return r;
		return null;
	}

	static Set<String> ids(String csv) {
		Set<String> s = new LinkedHashSet<String>();
		for (String id : csv.split(","))
			if (!id.trim().isEmpty())
				s.add(id.trim());
		return s;
	}

	static int num(JSONObject r, String field) {
		try {
			return Integer.parseInt(r.optString(field).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The rows of a table changed since rev, as event data sections by table name. */
	static JSONObject eventData(Store st, String eventID, int rev, String... tables) {
		JSONObject d = obj("RevisionNo", String.valueOf(st.revision()));
		for (String t : tables)
			put(d, t, Events.section(t, sent(st, t, st.changed(t, eventID, rev))));
		return obj("EventData", d);
	}

	/**
	 * A table's rows as sent: Sessions with their start and end in UTC (UtcStartDate "yyyy-MM-dd",
	 * UtcStartTime "HH:mm", UtcEndDate, UtcEndTime), from their own dates and times in the event's
	 * TimeZone; a row whose times don't read (a deleted one) goes as it is.
	 */
	static List<JSONObject> sent(Store st, String table, List<JSONObject> rows) {
		if (!table.equals("Sessions"))
			return rows;
		List<JSONObject> out = new ArrayList<JSONObject>();
		SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		for (JSONObject r : rows) {
			JSONObject event = row(st, "Events", null, r.optString("EventID"));
			try {
				JSONObject o = new JSONObject(r.toString());
				SimpleDateFormat local = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.US);
				local.setTimeZone(TimeZone.getTimeZone(event == null ? "UTC" : event.optString("TimeZone")));
				for (String at : new String[] { "Start", "End" }) {
					String[] t = utc.format(local.parse(r.optString(at + "Date").split(" ")[0] + " " + r.optString(at + "Time"))).split(" ");
					o.put("Utc" + at + "Date", t[0]).put("Utc" + at + "Time", t[1]);
				}
				out.add(o);
			} catch (Exception e) {
				out.add(r);
			}
		}
		return out;
	}

	/**
	 * Takes the session onto the user's agenda, or gives it up when it is there. A session with
	 * capacity takes a seat while seats are left, else a place on its waiting list (SessionQueueMappings).
	 */
	static JSONObject agenda(Call c) throws Exception {
		Store st = c.store;
		String userID = c.get("userID"), sessionID = c.get("sessionID"), eventID = c.get("eventID");
		JSONObject session = row(st, "Sessions", eventID, sessionID);
		if (session == null)
			return obj("EventData", obj("Message", "No such session."));
		int rev = st.revision();
		boolean capacity = "true".equalsIgnoreCase(session.optString("CapacityEnabled"));
		JSONObject it = itinerary(st, eventID, userID, sessionID), queued = null;
		for (JSONObject q : st.rows("SessionQueueMappings", "ParentID", sessionID))
			if (q.optString("ChildID").equals(userID) && q.optString("EventID").equals(eventID))
				queued = q;
		if (it != null) {
			st.delete("Itinerary", it);
			if (capacity)
				st.put("Sessions", session.put("CapacityRemaining", String.valueOf(num(session, "CapacityRemaining") + 1)));
		} else if (queued != null) {
			st.delete("SessionQueueMappings", queued);
			st.put("Sessions", session.put("WaitlistCapacityRemaining", String.valueOf(num(session, "WaitlistCapacityRemaining") + 1)));
		} else if (!capacity || num(session, "CapacityRemaining") > 0) {
			st.put("Itinerary", obj("ID", st.nextId("Itinerary"), "EventID", eventID, "ParentID", userID, "UserID", userID,
					"SessionID", sessionID, "AllowRemoval", "true", "Name", session.optString("Name"), "LastModifiedDate", now()));
			if (capacity)
				st.put("Sessions", session.put("CapacityRemaining", String.valueOf(num(session, "CapacityRemaining") - 1)));
		} else if ("true".equalsIgnoreCase(session.optString("WaitlistEnabled")) && num(session, "WaitlistCapacityRemaining") > 0) {
			int pos = st.rows("SessionQueueMappings", "ParentID", sessionID).size() + 1;
			st.put("SessionQueueMappings", obj("ID", st.nextId("SessionQueueMappings"), "EventID", eventID, "ParentID", sessionID,
					"ChildID", userID, "Position", String.valueOf(pos), "Type", "Waitlist", "LastModifiedDate", now()));
			st.put("Sessions", session.put("WaitlistCapacityRemaining", String.valueOf(num(session, "WaitlistCapacityRemaining") - 1)));
		}
		JSONObject d = eventData(st, eventID, rev, "Sessions", "SessionQueueMappings");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject r : st.changed("Itinerary", eventID, rev))
			if (r.optString("UserID").equals(userID))
				rows.add(r);
		put(d.getJSONObject("EventData"), "Itinerary", Events.section("Itinerary", rows));
		return d;
	}

	/** Bookmarks the entity (entityType) for the user, or takes the bookmark back: status 1 added, 2 removed. */
	static JSONObject bookmark(Call c) throws Exception {
		String userID = c.get("userID"), eventID = c.get("eventID"), id = c.get("bookmarkID"), type = c.get("entityType");
		c.replyKey(c.key);
		if (id.isEmpty() || row(c.store, "Events", null, eventID) == null)
			return obj("ResultSet", encObj(c.key, "StatusCode", "0", "Message", "Nothing to bookmark."));
		for (JSONObject b : mine(c.store, "Bookmarks", eventID, userID))
			if (b.optString("InstanceID").equals(id) && b.optString("EntityType").equals(type)) {
				c.store.delete("Bookmarks", b);
				return obj("ResultSet", encObj(c.key, "StatusCode", "2", "Message", "Bookmark removed.", "BookmarkId", b.optString("ID")));
			}
		JSONObject b = c.store.put("Bookmarks", obj("ID", c.store.nextId("Bookmarks"), "EventID", eventID, "UserID", userID,
				"ParentID", userID, "EntityType", type, "InstanceID", id, "LastModifiedDate", now()));
		return obj("ResultSet", encObj(c.key, "StatusCode", "1", "Message", "Bookmarked.", "BookmarkId", b.optString("ID")));
	}

	/** The user's bookmarks of the event, in ParseBookmark's BookmarkSet. */
	static JSONObject bookmarks(Call c) {
		String userID = c.get("userID"), eventID = c.get("eventID");
		c.replyKey(c.key);
		JSONArray set = new JSONArray();
		for (JSONObject b : mine(c.store, "Bookmarks", eventID, userID))
			set.put(obj("EntityType", b.optString("EntityType"), "InstanceId", b.optString("InstanceID"), "ID", b.optString("ID"),
					"UserId", userID, "BookmarkId", b.optString("ID")));
		JSONObject r = encObj(c.key, "StatusCode", "0", "Message", set.length() + " bookmarks", "Deleted", "", "LastModifiedDate", now());
		return obj("BookmarkSet", put(r, "InstanceSet", set));
	}

	/** Stores the user's rating (1 to 5) of the session, replacing an earlier one. */
	static JSONObject rate(Call c) throws Exception {
		String userID = c.get("userID"), eventID = c.get("eventID"), sessionID = c.get("sessionID");
		int rating = c.num("rating");
		c.replyKey(c.key);
		JSONObject session = row(c.store, "Sessions", eventID, sessionID);
		if (session == null || !"true".equalsIgnoreCase(session.optString("RatingEnabled")))
			return obj("ResultSet", encObj(c.key, "StatusCode", "0", "Message", "Rating is disabled for this session."));
		if (rating < 1 || rating > 5)
			return obj("ResultSet", encObj(c.key, "StatusCode", "0", "Message", "A rating is from 1 to 5."));
		JSONObject r = null;
		for (JSONObject x : mine(c.store, "SessionRates", eventID, userID))
			if (x.optString("SessionID").equals(sessionID))
				r = x;
		r = c.store.put("SessionRates", obj("ID", r == null ? c.store.nextId("SessionRates") : r.optString("ID"), "EventID", eventID,
				"UserID", userID, "ParentID", userID, "SessionID", sessionID, "RateValue", String.valueOf(rating), "Name",
				c.get("comment")));
		return obj("ResultSet", encObj(c.key, "StatusCode", "1", "Message", "Thank you for rating.", "ID", r.optString("ID")));
	}

	/** checkIn "1" adds the user to the session's Attendees, "2" takes them off. */
	static JSONObject checkIn(Call c) throws Exception {
		String userID = c.get("userID"), eventID = c.get("eventID"), sessionID = c.get("sessionID");
		boolean in = c.get("checkIn").equals("1");
		c.replyKey(c.key);
		JSONObject session = row(c.store, "Sessions", eventID, sessionID);
		String refusal = session == null || "false".equalsIgnoreCase(session.optString("IsCheckinEnabled"))
				? "Check-in is not open for this session."
				: in && session.optString("CheckInSettings").startsWith("0") && itinerary(c.store, eventID, userID, sessionID) == null
						? "Add the session to your agenda to check in." : null;
		if (refusal != null)
			return obj("OnlineUserSet", encObj(c.key, "StatusCode", "0", "Message", refusal));
		Set<String> users = ids(session.optString("Attendees"));
		if (in)
			users.add(userID);
		else
			users.remove(userID);
		String list = String.join(",", users);
		c.store.put("Sessions", session.put("Attendees", list));
		return obj("OnlineUserSet", encObj(c.key, "StatusCode", "1", "Message", in ? "You are checked in." : "You are checked out.",
				"OnlineUsers", list));
	}

	/** Whether the session takes questions now: "1", else "0" and why. */
	static JSONObject checkQA(Call c) {
		JSONObject session = row(c.store, "Sessions", null, c.get("sessionID"));
		String now = now(), from = session == null ? "" : session.optString("QAActivatedOn"),
				to = session == null ? "" : session.optString("QADeactivatedOn");
		String msg = session == null || !"true".equalsIgnoreCase(session.optString("HasQA")) ? "Q&A is disabled for this Session"
				: !from.isEmpty() && now.compareTo(from) < 0 ? "Q&A for this session opens on " + from + "."
						: !to.isEmpty() && now.compareTo(to) > 0 ? "Q&A for this session has closed." : null;
		return obj("ResultSet", obj("StatusCode", msg == null ? "1" : "0", "Message", msg == null ? "" : msg));
	}

	static JSONObject user(Call c) {
		return Login.user(c, c.get("userID"));
	}

	/** A question to the session (type "2" anonymous) in a category of the session's Q&A. */
	static JSONObject question(Call c) throws Exception {
		String eventID = c.get("eventID"), text = c.get("question");
		int rev = c.store.revision();
		if (!text.isEmpty() && user(c) != null && row(c.store, "Sessions", eventID, c.get("sessionID")) != null)
			ask(c.store, eventID, c.get("sessionID"), text, c.get("userID"), c.get("type"), c.get("categoryID"));
		return questions(c.store, eventID, rev);
	}

	static void ask(Store st, String eventID, String sessionID, String text, String userID, String type, String category) {
		st.put("SessionQuestions", obj("ID", st.nextId("SessionQuestions"), "EventID", eventID, "ParentID", sessionID, "Name", text,
				"PostedByID", userID, "Type", type, "CategoryID", category, "Comments", "0", "Reactions", "0", "ReactedBy", "",
				"IsViewed", "false", "LastModifiedDate", now()));
	}

	/** The older form of a question (no event: the session's), answered under "abcd". */
	static JSONObject questionPost(Call c) throws Exception {
		JSONObject s = row(c.store, "Sessions", null, c.get("sessionID"));
		String text = c.get("questionText");
		if (s == null || text.isEmpty() || user(c) == null)
			return obj("ResultSet", encObj(NK, "StatusCode", "0", "Message", "A question needs a session and a text."));
		ask(c.store, s.optString("EventID"), s.optString("ID"), text, c.get("userID"), "1", "");
		return obj("ResultSet", encObj(NK, "StatusCode", "1", "Message", "Your question has been posted."));
	}

	/** The changed questions with all the Q&A categories (the app replaces its categories with them). */
	static JSONObject questions(Store st, String eventID, int rev, String... more) {
		List<JSONObject> rows = st.changed("SessionQuestions", eventID, rev);
		for (JSONObject t : st.rows("SessionQuestions", "_In", "Taxonomies"))
			if (t.optString("EventID").equals(eventID) && !rows.contains(t))
				rows.add(t);
		JSONObject d = eventData(st, eventID, rev, more);
		put(d.optJSONObject("EventData"), "SessionQuestions", Events.section("SessionQuestions", rows));
		return d;
	}

	/** A comment on a question; the question counts it. */
	static JSONObject comment(Call c) throws Exception {
		String eventID = c.get("eventID"), text = c.get("comment");
		JSONObject q = row(c.store, "SessionQuestions", eventID, c.get("questionID"));
		int rev = c.store.revision();
		if (q != null && !text.isEmpty() && user(c) != null) {
			c.store.put("SessionQAComments", obj("ID", c.store.nextId("SessionQAComments"), "EventID", eventID, "ParentID",
					q.optString("ID"), "ParentType", "Question", "Name", text, "PostedByID", c.get("userID"), "Type", c.get("type"),
					"LastModifiedDate", now()));
			c.store.put("SessionQuestions", q.put("Comments", String.valueOf(num(q, "Comments") + 1)).put("LastModifiedDate", now()));
		}
		return questions(c.store, eventID, rev, "SessionQAComments");
	}

	/** The user's upvote of a question ("true"), or its withdrawal. */
	static JSONObject react(Call c) throws Exception {
		String eventID = c.get("eventID"), userID = c.get("userID");
		boolean up = c.get("isUpvote").equalsIgnoreCase("true");
		JSONObject q = row(c.store, "SessionQuestions", eventID, c.get("questionID"));
		int rev = c.store.revision();
		if (q != null && user(c) != null) {
			JSONObject mine = null;
			for (JSONObject r : c.store.rows("SessionQAReactions", "ParentID", q.optString("ID")))
				if (r.optString("PostedByID").equals(userID) && r.optString("EventID").equals(eventID))
					mine = r;
			if (up && mine == null)
				c.store.put("SessionQAReactions", obj("ID", c.store.nextId("SessionQAReactions"), "EventID", eventID, "ParentID",
						q.optString("ID"), "ParentType", "Question", "Name", "Upvote", "PostedByID", userID, "Type", c.get("type"),
						"LastModifiedDate", now()));
			else if (!up && mine != null)
				c.store.delete("SessionQAReactions", mine);
			Set<String> by = ids(q.optString("ReactedBy"));
			if (up)
				by.add(userID);
			else
				by.remove(userID);
			c.store.put("SessionQuestions", q.put("ReactedBy", String.join(",", by)).put("Reactions", String.valueOf(by.size())));
		}
		return questions(c.store, eventID, rev, "SessionQAReactions");
	}

	/** The user's upvote of an abstract ("true"), or its withdrawal. */
	static JSONObject reactAbstract(Call c) throws Exception {
		String eventID = c.get("eventID"), userID = c.get("userID");
		JSONObject a = row(c.store, "Abstracts", eventID, c.get("abstractID"));
		int rev = c.store.revision();
		if (a != null && user(c) != null) {
			Set<String> by = ids(a.optString("ReactedBy"));
			if (c.get("isUpvote").equalsIgnoreCase("true"))
				by.add(userID);
			else
				by.remove(userID);
			c.store.put("Abstracts", a.put("ReactedBy", String.join(",", by)).put("Reactions", String.valueOf(by.size())));
		}
		return eventData(c.store, eventID, rev, "Abstracts");
	}

	/** The user's notes of the event (parentID the event, id the user), under "abcd". */
	static JSONObject notes(Call c) {
		String eventID = c.get("parentID"), userID = c.get("id");
		JSONArray set = new JSONArray();
		for (JSONObject n : mine(c.store, "Notes", eventID, userID)) {
			JSONObject s = row(c.store, "Sessions", eventID, n.optString("SessionID"));
			set.put(encObj(NK, "InstanceId", n.optString("ID"), "Note", n.optString("Note"), "SessionId", n.optString("SessionID"),
					"Title", s == null ? "" : s.optString("Name"), "LastModifiedDate", n.optString("LastModifiedDate")));
		}
		return obj("NoteSet", put(encObj(NK, "Deleted", "", "LastModifiedDate", now()), "InstanceSet", set));
	}

	/** Adds (instanceID "0", status 1), edits (status 2) or deletes (isDeleted "1", status 3) a note of the signed-in user. */
	static JSONObject crudNote(Call c) throws Exception {
		JSONObject u = Login.user(c, c.email()), n = row(c.store, "Notes", null, c.get("instanceID"));
		String uid = u == null ? "" : u.optString("ID"), text = c.get("note");
		if (n != null && !n.optString("UserID").equals(uid) || u == null)
			return obj("ResultSet", encObj(NK, "StatusCode", "0", "Message", "This note is not yours."));
		if (c.get("isDeleted").equals("1")) {
			if (n == null)
				return obj("ResultSet", encObj(NK, "StatusCode", "0", "Message", "No such note."));
			c.store.delete("Notes", n);
			return obj("ResultSet", encObj(NK, "StatusCode", "3", "Message", "Note deleted.", "NoteID", n.optString("ID")));
		}
		if (text.isEmpty() || row(c.store, "Sessions", c.get("eventID"), c.get("sessionID")) == null)
			return obj("ResultSet", encObj(NK, "StatusCode", "0", "Message", "A note needs a session and a text."));
		String id = n == null ? c.store.nextId("Notes") : n.optString("ID"), time = now();
		c.store.put("Notes", obj("ID", id, "EventID", c.get("eventID"), "UserID", uid, "SessionID", c.get("sessionID"), "Note", text,
				"Name", text, "LastModifiedDate", time));
		return obj("ResultSet", encObj(NK, "StatusCode", n == null ? "1" : "2", "Message", "Note saved.", "NoteID", id, "DateTime", time));
	}

	/**
	 * Builds the user's agenda export (optionCode "1" sessions, "2" meetings, "3" both), kept in
	 * AgendaExports, and names its file on the export host (exportFile).
	 */
	static JSONObject export(Call c) {
		String userID = c.body.optString("userID"), eventID = c.body.optString("eventID"), type = c.body.optString("optionCode");
		JSONArray items = new JSONArray();
		if (!type.equals("2"))
			for (JSONObject it : mine(c.store, "Itinerary", eventID, userID)) {
				JSONObject s = row(c.store, "Sessions", eventID, it.optString("SessionID"));
				if (s != null)
					items.put(s.optString("StartDate").split(" ")[0] + " " + s.optString("StartTime") + " " + s.optString("Name"));
			}
		if (!type.equals("1"))
			for (JSONObject m : c.store.rows("Meetings", "EventID", eventID))
				if (m.optString("Sender").equals(userID) || m.optString("Receiver").equals(userID))
					items.put(m.optString("MeetingDate") + " " + m.optString("MeetingStartTime") + " " + m.optString("Name"));
		String id = c.store.nextId("AgendaExports");
		c.store.put("AgendaExports", obj("ID", id, "EventID", eventID, "UserID", userID, "Type", type, "Items", items));
		return obj("AgendaExportDetails", obj("ExcelSource", "exports/" + eventID + "_" + userID + "_" + id + ".csv"));
	}

	/** The file of an AgendaExports row (named eventID_userID_ID.csv): a CSV of its items, one a line. */
	static JSONObject exportFile(Call c) {
		String[] name = c.path.substring(c.path.lastIndexOf('/') + 1).replace(".csv", "").split("_");
		JSONObject x = name.length < 3 ? null : row(c.store, "AgendaExports", name[0], name[2]);
		if (x == null || !x.optString("UserID").equals(name[1]))
			return obj("Message", "No such export.");
		StringBuilder csv = new StringBuilder("Agenda\n");
		JSONArray items = x.optJSONArray("Items");
		for (int i = 0; i < items.length(); i++)
			csv.append('"').append(items.optString(i).replace("\"", "\"\"")).append("\"\n");
		c.header("Content-Type", "text/csv; charset=utf-8");
		return obj(TEXT, csv.toString());
	}
}
