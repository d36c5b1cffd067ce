// Stand-in for the event platform's web service and its assistant's webhooks: direct messages, chat groups (nodes), the assistant.
package e2mbackend;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import com.twilio.chat.Channels;

import static e2mbackend.Call.*;

/**
 * Direct messages ("Messages") reach their two parties in the data 2 replies, with a LastMessageMapping
 * per conversation; chat groups ("Nodes", members in UserID) reach their members in the data 3 replies,
 * with each member's own flags from "NodeUsers" (ID "node-user"). Group messages are "NodeMessages"; they reach
 * the members in the data 3 replies as "NodeDetails", and those of a group with a chat channel (TwilioChannelSid)
 * are also posted into the channel of the chat stand-in.
 * The assistant (HttpManager.ASSISTANT_BASE, ASSISTANT_META_BASE) answers from the event's data and
 * keeps each user's last question in "AssistantState", the forms' data in "AssistantMeta".
 */
class Messages {

	static void register() {
		String s = "/E2MService.svc/";
		for (String p : new String[] { "InitialData2", "IncrementalData2", "InitialData3", "IncrementalData3" }) {
			final Backend.Handler h = Backend.ROUTES.get(s + p);
			final boolean two = p.endsWith("2");
			Backend.ROUTES.put(s + p, c -> {
				JSONObject r = h.handle(c), d = r.optJSONObject("EventData"), sec = two ? messages(c) : nodes(c);
				if (d != null && sec != null)
					put(d, two ? "Messages" : "Nodes", sec);
				if (d != null && !two)
					put(d, "NodeDetails", nodeMessages(c));
				return r;
			});
		}
		final Backend.Handler action = Backend.ROUTES.get(s + "RegisterUserAction");
		Backend.ROUTES.put(s + "RegisterUserAction", c -> {
			viewed(c);
			return action.handle(c);
		});
		Backend.ROUTES.put(s + "MessagePost", Messages::post);
		Backend.ROUTES.put(s + "StarredMessage", Messages::starMessage);
		Backend.ROUTES.put(s + "StarredNode", c -> flag(c, "Starred", c.get("IsStarred")));
		Backend.ROUTES.put(s + "ArchiveNode", c -> flag(c, "IsArchived", c.get("IsArchived")));
		Backend.ROUTES.put(s + "SwitchNode", c -> flag(c, "IsActive", c.get("IsActive")));
		Backend.ROUTES.put(s + "MuteNode", Messages::mute);
		Backend.ROUTES.put(s + "CreateNode", Messages::create);
		Backend.ROUTES.put(s + "EditNodeUser", Messages::editUsers);
		Backend.ROUTES.put(s + "LeaveNode", Messages::leave);
		Backend.ROUTES.put(s + "DeleteNode", Messages::delete);
		Backend.ROUTES.put(s + "EditDeleteNodeMessage", Messages::editMessage);
		Backend.ROUTES.put("/ChatMessage.ashx", Messages::nodeMessage);
		Backend.ROUTES.put("/app-webhook", Messages::assistant);
		Backend.ROUTES.put("/webhook/meta", Messages::meta);
	}

	/** The reply key: the request's own, told in the ResponseID header. */
	static String replyKey(Call c) {
		String key = c.key == null ? Login.K : c.key;
		c.replyKey(key);
		return key;
	}

	static boolean mine(JSONObject m, String me) {
		return m.optString("SenderID").equals(me) || m.optString("ReceiverID").equals(me);
	}

	static String other(JSONObject m, String me) {
		return m.optString(m.optString("SenderID").equals(me) ? "ReceiverID" : "SenderID");
	}

	/** The user's messages changed since the request's revision, and the last message of each conversation they touch. */
	static JSONObject messages(Call c) {
		String ev = c.get("eventID"), me = c.get("userID");
		List<JSONObject> data = new ArrayList<JSONObject>();
		Set<String> partners = new LinkedHashSet<String>();
		for (JSONObject m : c.store.changed("Messages", ev, c.since()))
			if (mine(m, me)) {
				data.add(m);
				partners.add(other(m, me));
			}
		if (data.isEmpty())
			return null;
		JSONArray map = new JSONArray();
		for (String p : partners) {
			JSONObject last = null;
			int n = 0;
			for (JSONObject m : c.store.rows("Messages", "EventID", ev))
				if (mine(m, me) && other(m, me).equals(p)) {
					n++;
					if (last == null || m.optString("LastModifiedDate").compareTo(last.optString("LastModifiedDate")) >= 0)
						last = m;
				}
			if (!data.contains(last))
				data.add(last);
			map.put(obj("UserID", p, "MessageID", last.optString("ID"), "MessageCount", String.valueOf(n)));
		}
		return put(Events.section("Messages", data), "LastMessageMapping", map);
	}

	/** Action 9: the receiver has read the messages of instanceID ("id,id"). */
	static void viewed(Call c) {
		if (!"9".equals(c.get("actionType")))
			return;
		for (String id : c.get("instanceID").split(","))
			for (JSONObject m : c.store.rows("Messages", "ID", id.trim()))
				if (m.optString("EventID").equals(c.get("eventID")) && m.optString("ReceiverID").equals(c.get("userID"))
						&& !"1".equals(m.optString("IsViewed")))
					c.store.put("Messages", put(m, "IsViewed", "1"));
	}

	static JSONObject post(Call c) {
		String ev = c.get("eventID"), from = c.get("senderID"), text = c.get("message");
		JSONObject to = Events.attendee(c.store, ev, c.get("receiverID"));
		String err = text.isEmpty() ? "Please enter a message."
				: to == null || Events.attendee(c.store, ev, from) == null ? "The receiver is not an attendee of this event."
						: "true".equalsIgnoreCase(to.optString("IsMessageDisabled")) ? to.optString("Name") + " does not receive messages." : null;
		if (err != null)
			return obj("ResultSet", encObj(Login.K, "StatusCode", "0", "Message", err));
		String id = c.store.nextId("Messages");
		c.store.put("Messages", obj("ID", id, "EventID", ev, "SenderID", from, "ReceiverID", to.optString("ID"), "Name", text,
				"ReceiverType", c.get("receiverType"), "LastModifiedDate", now(), "IsViewed", "0"));
		return obj("ResultSet", encObj(Login.K, "StatusCode", "1", "Message", "Message sent.", "MessageID", id));
	}

	static JSONObject result(String key, boolean ok, String message) {
		return obj("ResultSet", encObj(key, "StatusCode", ok ? "1" : "0", "Message", message));
	}

	/** Stars (IsStarred "1") or unstars a group message for the user; its StarredUsers lists who starred it. */
	static JSONObject starMessage(Call c) {
		String key = replyKey(c), user = c.get("UserID");
		JSONObject m = c.store.find("NodeMessages", "ID", c.get("MessageID"));
		if (m == null || member(c, m.optString("EventID"), m.optString("NodeID"), user) == null)
			return result(key, false, "This message is not in your groups.");
		Set<String> users = ids(m.optString("StarredUsers"));
		if ("1".equals(c.get("IsStarred")) || "true".equalsIgnoreCase(c.get("IsStarred")))
			users.add(user);
		else
			users.remove(user);
		c.store.put("NodeMessages", put(m, "StarredUsers", String.join(",", users)));
		return result(key, true, users.contains(user) ? "Message starred." : "Message unstarred.");
	}

	static Set<String> ids(String list) {
		Set<String> out = new LinkedHashSet<String>();
		for (String s : list.split(","))
			if (!s.trim().isEmpty())
				out.add(s.trim());
		return out;
	}

	static JSONObject node(Call c, String ev, String id) {
		for (JSONObject n : c.store.rows("Nodes", "ID", id))
			if (ev.isEmpty() || n.optString("EventID").equals(ev))
				return n;
		return null;
	}

	/** The user's row of the group, or null when the user is not a member. */
	static JSONObject member(Call c, String ev, String node, String user) {
		for (JSONObject u : c.store.rows("NodeUsers", "ID", node + "-" + user))
			if (ev.isEmpty() || u.optString("EventID").equals(ev))
				return u;
		return null;
	}

	/** Sets one of the user's flags of the group NodeID ("1"/"true" set, else cleared). */
	static JSONObject flag(Call c, String name, String value) {
		String key = replyKey(c);
		JSONObject u = member(c, c.get("EventID"), c.get("NodeID"), c.get("UserID"));
		if (u == null)
			return result(key, false, "You are not a member of this group.");
		boolean on = "1".equals(value) || "true".equalsIgnoreCase(value);
		put(u, name, String.valueOf(on));
		if (name.equals("IsActive"))
			put(u, "LastReadID", String.valueOf(lastMessage(c, u.optString("EventID"), c.get("NodeID"))));
		c.store.put("NodeUsers", u);
		return result(key, true, "Saved.");
	}

	static JSONObject mute(Call c) {
		JSONObject r = flag(c, "IsMute", c.get("IsMute")).optJSONObject("ResultSet");
		return obj("NodeID", obj("Status", r.optString("StatusCode"), "Message", r.optString("Message")));
	}

	static long lastMessage(Call c, String ev, String node) {
		long max = 0;
		for (JSONObject m : c.store.rows("NodeMessages", "NodeID", node))
			if (m.optString("EventID").equals(ev))
				max = Math.max(max, m.optLong("ID"));
		return max;
	}

	/** The groups of the user changed since the request's revision; those the user left or lost are Deleted. */
	static JSONObject nodes(Call c) {
		String ev = c.get("eventID"), me = c.get("userID");
		Set<String> ids = new LinkedHashSet<String>();
		for (JSONObject u : c.store.changed("NodeUsers", ev, c.since()))
			if (u.optString("UserID").equals(me))
				ids.add(u.optString("ID").split("-")[0]);
		for (JSONObject n : c.store.changed("Nodes", ev, c.since()))
			ids.add(n.optString("ID"));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (String id : ids) {
			JSONObject n = node(c, ev, id), u = member(c, ev, id, me);
			if (n != null && u != null)
				rows.add(view(c, n, u, me));
			else if (c.since() > 0)
				rows.add(obj("ID", id, "_deleted", true));
		}
		return rows.isEmpty() ? null : Events.section("Nodes", rows);
	}

	/** The messages of the user's groups changed, or in a group that the user joined, since the request's revision; removed ones are Deleted. */
	static JSONObject nodeMessages(Call c) {
		String ev = c.get("eventID"), me = c.get("userID");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject m : c.store.changed("NodeMessages", ev, 0)) {
			JSONObject u = member(c, ev, m.optString("NodeID"), me);
			if (m.optBoolean("_deleted") ? m.optInt("_rev") > c.since() : u != null && Math.max(m.optInt("_rev"), u.optInt("_rev")) > c.since())
				rows.add(m.optBoolean("_deleted") ? m : obj("NodeMessageID", m.optString("ID"), "NodeID", m.optString("NodeID"),
						"UserID", m.optString("UserID"), "MessageType", m.optString("Type"), "MessageText", m.optString("Text"), "CreatedDate",
						m.optString("TimeStamp"), "StarredUsers", m.optString("StarredUsers"), "IsStarred",
						String.valueOf(ids(m.optString("StarredUsers")).contains(me)), "ParentNodeMessageID", m.optString("ParentMessageID")));
		}
		return rows.isEmpty() ? null : Events.section("NodeDetails", rows);
	}

	static JSONObject view(Call c, JSONObject n, JSONObject u, String me) {
		int unread = 0;
		for (JSONObject m : c.store.rows("NodeMessages", "NodeID", n.optString("ID")))
			if (m.optString("EventID").equals(n.optString("EventID")) && m.optLong("ID") > u.optLong("LastReadID")
					&& !m.optString("UserID").equals(me))
				unread++;
		JSONObject o = clean(n);
		for (String f : new String[] { "IsMute", "Starred", "IsArchived" })
			put(o, f, u.optString(f, "false"));
		return put(put(put(o, "IsNodeowner", String.valueOf(n.optString("CreatedBy").equals(me))), "UnreadCount", String.valueOf(unread)),
				"IsAuthorised", "true");
	}

	/** Makes the group's members exactly users: new members get their row, those left out lose it. */
	static void members(Call c, JSONObject n, Set<String> users) {
		String ev = n.optString("EventID"), id = n.optString("ID");
		for (String old : ids(n.optString("UserID")))
			if (!users.contains(old) && member(c, ev, id, old) != null)
				c.store.delete("NodeUsers", member(c, ev, id, old));
		for (String u : users)
			if (member(c, ev, id, u) == null)
				c.store.put("NodeUsers", obj("ID", id + "-" + u, "EventID", ev, "NodeID", id, "UserID", u, "LastReadID", "0"));
		put(n, "UserID", String.join(",", users));
	}

	/** Creates a group (NodeID "0") or changes one of the user's own; the creator is a member. */
	static JSONObject create(Call c) {
		String key = replyKey(c), ev = c.get("EventID"), by = c.get("CreatedBy"), name = c.get("NodeName"), id = c.get("NodeID");
		Set<String> users = ids(by + "," + c.get("UserIDs"));
		JSONObject n = id.isEmpty() || id.equals("0") ? null : node(c, ev, id);
		String err = name.isEmpty() ? "Please enter a name for the group." : users.size() < 2 ? "Please choose at least one member."
				: !id.isEmpty() && !id.equals("0") && (n == null || !n.optString("CreatedBy").equals(by)) ? "Only the group's owner can change it." : null;
		if (err != null)
			return encObj(key, "StatusCode", "0", "Message", err);
		String at = new java.text.SimpleDateFormat("yyyy-MM-dd hh:mm a", java.util.Locale.US).format(new java.util.Date()); // a group's dates as the app reads them
		if (n == null)
			n = obj("ID", id = c.store.nextId("Nodes"), "EventID", ev, "CreatedBy", by, "CreatedDate", at, "LastPostedDate", at,
					"LastPostedMessage", "", "TwilioChannelSid", "");
		put(put(put(put(n, "Name", name), "NodeDesc", c.get("NodeDesc")), "IsPrivate", String.valueOf("1".equals(c.get("IsPrivate")))), "IsOpen",
				String.valueOf("1".equals(c.get("IsOpen"))));
		put(put(n, "ImageURL", c.get("ImageURL")), "LastModifiedDate", now());
		if (!c.get("ImageData").isEmpty())
			put(n, "_Image", c.get("ImageData"));
		members(c, n, users);
		c.store.put("Nodes", n);
		return encObj(key, "StatusCode", "1", "Message", "The group " + name + " is saved.", "ID", id, "NodeID", id, "NodeName", name,
				"TwilioChannelSid", n.optString("TwilioChannelSid"));
	}

	/** The group's owner (PostedBy) sets its members (UserIDs); the reply is under "default". */
	static JSONObject editUsers(Call c) {
		String by = c.get("PostedBy");
		JSONObject n = node(c, "", c.get("NodeID"));
		Set<String> users = ids(c.get("UserIDs"));
		users.add(by);
		String err = n == null ? "This group no longer exists." : !n.optString("CreatedBy").equals(by) ? "Only the group's owner can change its members."
				: users.size() < 2 ? "Please choose at least one member." : null;
		if (err != null)
			return obj("ResultSet", encObj("default", "StatusCode", "0", "Message", err));
		members(c, n, users);
		c.store.put("Nodes", put(n, "LastModifiedDate", now()));
		return obj("ResultSet", encObj("default", "StatusCode", "1", "Message", "Members updated.", "ID", n.optString("ID"), "NodeID",
				n.optString("ID"), "NodeName", n.optString("Name")));
	}

	static JSONObject leave(Call c) {
		String key = replyKey(c), user = c.get("UserID");
		JSONObject n = node(c, c.get("EventID"), c.get("NodeId"));
		if (n == null || member(c, n.optString("EventID"), n.optString("ID"), user) == null)
			return obj("NodeID", encObj(key, "StatusCode", "0", "Message", "You are not a member of this group."));
		Set<String> users = ids(n.optString("UserID"));
		users.remove(user);
		members(c, n, users);
		c.store.put("Nodes", put(n, "LastModifiedDate", now()));
		return obj("NodeID", encObj(key, "StatusCode", "1", "Message", "You have left " + n.optString("Name") + ".", "ID", n.optString("ID")));
	}

	static JSONObject delete(Call c) {
		String key = replyKey(c);
		JSONObject n = node(c, c.get("EventID"), c.get("NodeID"));
		if (n == null || !n.optString("CreatedBy").equals(c.get("UserID")))
			return result(key, false, "Only the group's owner can delete it.");
		members(c, n, new LinkedHashSet<String>());
		c.store.delete("Nodes", n);
		return result(key, true, "The group is deleted.");
	}

	/** A text message (Type 1) or file (FileURL) posted to a group by a member. */
	static JSONObject nodeMessage(Call c) {
		String ev = c.get("eventID"), user = c.get("UserID"), type = c.get("Type"), text = c.get("Text");
		JSONObject n = node(c, ev, c.get("NodeID")), file = c.body.optJSONObject("FileURL");
		if (n == null || member(c, ev, n.optString("ID"), user) == null)
			return obj("Status", "false", "Message", "You are not a member of this group.");
		if (text.isEmpty() && file == null && c.get("FileURL").isEmpty())
			return obj("Status", "false", "Message", "The message is empty.");
		String id = c.store.nextId("NodeMessages"), name = file != null ? file.optString("FileName") : c.get("FileURL");
		c.store.put("NodeMessages", obj("ID", id, "EventID", ev, "NodeID", n.optString("ID"), "UserID", user, "Type", type, "Text", text,
				"FileName", name, "ParentMessageID", c.get("ParentMessageID"), "TimeStamp", c.get("TimeStamp"), "StarredUsers", ""));
		c.store.put("Nodes", put(put(put(put(n, "LastPostedBy", user), "LastPostedMessage", text), "LastMessageType", type), "LastPostedDate",
				c.get("TimeStamp")));
		if (!n.optString("TwilioChannelSid").isEmpty()) // the group's chat channel carries it to the members, author the user's ID
			Channels.post(n.optString("TwilioChannelSid"), user, text, obj("MessageID", id, "Type", type, "TimeStamp", c.get("TimeStamp"),
					"FileName", name));
		return obj("Status", "true", "Message", "Message sent.", "MessageID", id, "ParentMessageID", c.get("ParentMessageID"), "Type", type,
				"TimeStamp", c.get("TimeStamp"), "FileName", name);
	}

	/** The sender edits (IsDelete "0", Text) or deletes (IsDelete "1") a group message; the reply is plain. */
	static JSONObject editMessage(Call c) {
		String user = c.get("UserID"), del = c.get("IsDelete");
		JSONObject m = c.store.find("NodeMessages", "ID", c.get("MessageID"));
		String err = m == null || !m.optString("NodeID").equals(c.get("NodeID")) ? "This message no longer exists."
				: !m.optString("UserID").equals(user) ? "You can change only your own messages."
						: !del.equals("1") && c.get("Text").isEmpty() ? "The message is empty." : null;
		if (err != null)
			return obj("ResultSet", obj("StatusCode", "0", "Message", err));
		if (del.equals("1"))
			c.store.delete("NodeMessages", m);
		else
			c.store.put("NodeMessages", put(m, "Text", c.get("Text")));
		return obj("ResultSet", obj("StatusCode", "1", "Message", del.equals("1") ? "Message deleted." : "Message edited.", "IsDelete", del,
				"MessageID", m.optString("ID"), "ParentMessageID", m.optString("ParentMessageID"), "TimeStamp", c.get("TimeStamp"),
				"LastMessageID", String.valueOf(lastMessage(c, m.optString("EventID"), m.optString("NodeID")))));
	}

	static final String[][] ENTITIES = { { "sesn", "Sessions", "session" }, { "spkr", "Speakers", "speaker" },
			{ "exbt", "Exhibitors", "exhibitor" }, { "atnd", "Attendees", "attendee" } };

	static String[] entity(String code) {
		for (String[] e : ENTITIES)
			if (e[0].equals(code))
				return e;
		return null;
	}

	/** A field of the body's object obj, decrypted with the request key. */
	static String dec(Call c, String obj, String field) {
		JSONObject o = c.body.optJSONObject(obj);
		String v = o == null ? null : plain(o.optString(field), c.key == null ? "" : c.key);
		return v == null ? "" : v.trim();
	}

	/**
	 * The assistant's webhook: answers the question (message.text) or the pick (message.postback,
	 * "entity:id" or, after a select, the picked id) from the event's data.
	 */
	static JSONObject assistant(Call c) {
		String ev = dec(c, "event", "id"), user = dec(c, "sender", "id"), text = dec(c, "message", "text"), pick = dec(c, "message", "postback");
		JSONObject state = c.store.find("AssistantState", "ID", ev + "-" + user);
		String awaiting = state == null ? "" : state.optString("Awaiting"), q = (pick.isEmpty() ? text : pick).toLowerCase();
		state = obj("ID", ev + "-" + user, "EventID", ev, "UserID", user, "Awaiting", "", "Question", text, "Pick", pick, "Time", now());
		String[] p = pick.split(":");
		JSONObject answer = null;
		if (!awaiting.isEmpty() && !pick.isEmpty())
			answer = details(c, ev, awaiting, pick);
		else if (p.length == 2 && entity(p[0]) != null)
			answer = details(c, ev, p[0], p[1]);
		else if (q.startsWith("grp_update"))
			answer = groupUpdate(c, user);
		else if (q.contains("meet")) {
			answer = obj("template_type", "select", "entity", "atnd", "text", "Whom would you like to meet?");
			put(state, "Awaiting", "atnd");
		} else if (q.contains("group"))
			answer = quick("What would you like to change?", "Add or remove a member", "grp_update::0");
		for (String[] e : ENTITIES)
			if (answer == null && (q.contains(e[2]) || q.contains(e[1].toLowerCase())))
				answer = cards(c, ev, e, q);
		for (JSONObject u : c.store.rows("UsefulInfo", "EventID", ev))
			if (answer == null && q.contains(u.optString("Name").toLowerCase()))
				answer = obj("template_type", "text", "text", u.optString("Name") + ": " + u.optString("Description"));
		if (answer == null)
			answer = quick("I can help you find sessions, speakers and exhibitors, or someone to meet.", "Sessions", "sessions", "Speakers",
					"speakers", "Exhibitors", "exhibitors", "Meet someone", "meet");
		c.store.put("AssistantState", state);
		return obj("outputMsg", new JSONArray().put(obj("recipient", obj("id", user), "message", new JSONArray().put(answer))));
	}

	static JSONObject quick(String text, String... titlePayload) {
		JSONArray a = new JSONArray();
		for (int i = 0; i < titlePayload.length; i += 2)
			a.put(obj("content_type", "text", "title", titlePayload[i], "payload", titlePayload[i + 1]));
		return obj("template_type", "quick-replies", "text", text, "quick_replies", a);
	}

	static String describe(String code, JSONObject r) {
		String who = r.optString("Designation") + (r.optString("Company").isEmpty() ? "" : " at " + r.optString("Company"));
		return code.equals("sesn") ? Events.format(r.optString("StartDate"), "dd MMM yyyy") + ", " + r.optString("StartTime") + " - "
				+ r.optString("EndTime") + ", " + r.optString("Location")
				: code.equals("exbt") ? "Booth " + r.optString("BoothNo") + ". " + r.optString("Details") : who;
	}

	/** The entity's rows whose name holds a word of q (all when none does) as cards with a Details button. */
	static JSONObject cards(Call c, String ev, String[] e, String q) {
		List<JSONObject> all = c.store.rows(e[1], "EventID", ev), hits = new ArrayList<JSONObject>();
		for (JSONObject r : all)
			for (String w : q.split("\\W+"))
				if (w.length() > 3 && !e[1].toLowerCase().startsWith(w) && r.optString("Name").toLowerCase().contains(w) && !hits.contains(r))
					hits.add(r);
		JSONArray elements = new JSONArray();
		for (JSONObject r : hits.isEmpty() ? all : hits)
			elements.put(obj("id", r.optString("ID"), "items", new JSONArray().put(obj("type", "title", "value", r.optString("Name")))
					.put(obj("type", "text", "value", describe(e[0], r))), "buttons",
					new JSONArray().put(obj("type", "postback", "title", "Details", "payload", e[0] + ":" + r.optString("ID")))));
		return obj("template_type", "card", "entity", e[0], "elements", elements);
	}

	static JSONObject details(Call c, String ev, String code, String id) {
		String[] e = entity(code);
		JSONObject r = null;
		for (JSONObject x : c.store.rows(e[1], "ID", id))
			if (x.optString("EventID").equals(ev))
				r = x;
		if (r == null)
			return obj("template_type", "text", "text", "I could not find that " + e[2] + ".");
		String more = code.equals("spkr") ? ". " + r.optString("Profile") : "";
		if (code.equals("sesn"))
			for (String s : r.optString("Speakers").split(","))
				for (JSONObject sp : c.store.rows("Speakers", "ID", s.trim()))
					more += sp.optString("EventID").equals(ev) ? ". Speaker: " + sp.optString("Name") : "";
		return obj("template_type", "text", "text", r.optString("Name") + ": " + describe(code, r) + more);
	}

	/** What the assistant's forms send (e.g. a group member to add or remove); kept as the sender's last meta. */
	static JSONObject meta(Call c) {
		JSONObject m = new JSONObject(), in = c.body.optJSONObject("meta");
		for (Iterator<String> it = in == null ? new ArrayList<String>().iterator() : in.keys(); it.hasNext();) {
			String f = it.next();
			put(m, f, dec(c, "meta", f));
		}
		c.store.put("AssistantMeta", put(put(m, "ID", c.get("uid")), "Time", now()));
		return obj("status", "ok");
	}

	/** Applies the sender's last group meta: adds or removes the user of user_email in the group group_name. */
	static JSONObject groupUpdate(Call c, String user) {
		JSONObject m = c.store.find("AssistantMeta", "ID", user), n = m == null ? null : c.store.find("Nodes", "Name", m.optString("group_name"));
		JSONObject a = n == null ? null : c.store.find("Attendees", "Email", m.optString("user_email"));
		if (n == null || a == null || !n.optString("CreatedBy").equals(user))
			return obj("template_type", "text", "text", n == null ? "I could not find that group among yours." : a == null
					? "No attendee has that email." : "Only the group's owner can change its members.");
		Set<String> users = ids(n.optString("UserID"));
		boolean add = !"remove".equals(m.optString("user_status"));
		if (add)
			users.add(a.optString("ID"));
		else
			users.remove(a.optString("ID"));
		members(c, n, users);
		c.store.put("Nodes", put(n, "LastModifiedDate", now()));
		return obj("template_type", "text", "text", a.optString("Name") + (add ? " is now a member of " : " has left ") + n.optString("Name") + ".");
	}
}
