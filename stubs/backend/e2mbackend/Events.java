// Stand-in for the event platform's web service: the events and the event data endpoints.
package e2mbackend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import static e2mbackend.Call.*;

/**
 * Event data replies carry the store's sections in the shape of the app's GenericParser: each section
 * {"DataType", "LastModifiedDate", "Deleted": "id,id", "Data": [..]} holds the event's rows changed after
 * the request's revisionNo (all of them for revision 0), RevisionNo beside them. PART names the data
 * call a section goes with (default "5", InitialData5): "5U" the user's part of the content, "2" shared
 * user data, "3" the user's own data; rows of "5U" and "3" with a UserID ("id" or "id,id") go to those users only. A change
 * to a section in FULL resends all its rows (its parser replaces them all).
 */
class Events {
	static final Map<String, String> PART = new HashMap<String, String>();
	static final Set<String> FULL = new HashSet<String>(Arrays.asList("Tracks"));

	static {
		for (String s : "AppPrivileges,UserInfo,MeetingPermission".split(","))
			PART.put(s, "5U");
		for (String s : "Mediawall,MediawallComments,Topics,Comments,HashTags,HashTagMaps,Nodes,Messages,SessionQuestions,SessionQAComments,SessionQAReactions".split(","))
			PART.put(s, "2");
		for (String s : "Itinerary,Notes,Bookmarks,Meetings,SessionRates,MatchUserKeywords".split(","))
			PART.put(s, "3");
	}

	static void register() {
		String s = "/E2MService.svc/", a = "/api/E2MEventData/";
		Backend.ROUTES.put(a + "AllEventData", Events::allEventData);
		Backend.ROUTES.put(s + "EventsWithMediaAndUsefulInfo", Events::eventsWithMedia);
		Backend.ROUTES.put(s + "GetAllOpenEventsByUserID", Events::openEvents);
		Backend.ROUTES.put(s + "SubmitOpenEvents", Events::joinOpenEvents);
		Backend.ROUTES.put(a + "InitialData5", c -> data(c, "5"));
		Backend.ROUTES.put(a + "InitialData5U", c -> data(c, "5U"));
		Backend.ROUTES.put(s + "InitialData2", c -> data(c, "2"));
		Backend.ROUTES.put(s + "IncrementalData2", c -> data(c, "2"));
		Backend.ROUTES.put(s + "InitialData3", c -> data(c, "3"));
		Backend.ROUTES.put(s + "IncrementalData3", c -> data(c, "3"));
		Backend.ROUTES.put(a + "AttendeeDataByEventID", Events::attendeePage);
		Backend.ROUTES.put(a + "AttendeeDataByID", Events::attendeesByID);
		Backend.ROUTES.put(s + "GetCustomHomeMenu", Events::homeMenu);
		Backend.ROUTES.put(s + "RegisterUserAction", Events::userAction);
	}

	/** The events the user belongs to (the user's "Events"). */
	static List<JSONObject> eventsOf(Store store, JSONObject user) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray ids = user == null ? null : user.optJSONArray("Events");
		for (int i = 0; ids != null && i < ids.length(); i++) {
			JSONObject e = store.find("Events", "ID", ids.optString(i));
			if (e != null)
				out.add(e);
		}
		return out;
	}

	static JSONObject section(String name, List<JSONObject> rows) {
		StringBuilder deleted = new StringBuilder();
		JSONObject s = obj("DataType", name, "LastModifiedDate", now(), "Data", new JSONArray());
		for (JSONObject r : rows)
			if (r.optBoolean("_deleted"))
				deleted.append(deleted.length() > 0 ? "," : "").append(r.optString("ID"));
			else {
				String in = r.optString("_In", "Data"); // a row of another array of the section, e.g. AttendeeData
				if (in.equals("-")) { // the section's own fields, e.g. IsNewMeeting
					for (java.util.Iterator<String> f = clean(r).keys(); f.hasNext();) {
						String n = f.next();
						if (!n.equals("ID") && !n.equals("EventID"))
							put(s, n, r.opt(n));
					}
					continue;
				}
				if (!s.has(in))
					put(s, in, new JSONArray());
				s.optJSONArray(in).put(clean(r));
			}
		return put(s, "Deleted", deleted.toString());
	}

	static JSONObject data(Call c, String part) {
		String eventID = c.get("eventID"), userID = c.get("userID");
		int since = c.since();
		JSONObject d = obj("RevisionNo", String.valueOf(c.store.revision()));
		boolean own = part.equals("3") || part.equals("5U");
		for (String name : c.store.sections()) {
			if (!part.equals(PART.containsKey(name) ? PART.get(name) : "5"))
				continue;
			List<JSONObject> rows = c.store.changed(name, eventID, since);
			if (FULL.contains(name) && !rows.isEmpty())
				rows = c.store.changed(name, eventID, 0);
			for (int i = rows.size() - 1; i >= 0; i--)
				if (own && rows.get(i).has("UserID") && !Arrays.asList(rows.get(i).optString("UserID").split(",")).contains(userID))
					rows.remove(i);
			if (rows.isEmpty())
				continue;
			if (name.equals("AppPrivileges")) {
				JSONArray codes = new JSONArray();
				for (JSONObject r : c.store.rows(name, "UserID", userID))
					if (r.optString("EventID").equals(eventID))
						for (String code : r.optString("Codes").split(","))
							codes.put(code);
				put(d, name, codes);
			} else
				put(d, name, section(name, Agenda.sent(c.store, name, rows)));
		}
		if (part.equals("3")) {
			JSONObject me = attendee(c.store, eventID, userID);
			put(d, "UserGroupIDForPush", me == null ? "" : me.optString("UserGroupID"));
		}
		return part.startsWith("5") ? d : obj("EventData", d);
	}

	static JSONObject attendee(Store store, String eventID, String id) {
		for (JSONObject a : store.rows("Attendees", "ID", id))
			if (a.optString("EventID").equals(eventID))
				return a;
		return null;
	}

	/** The user's events (name, id and type filters), their media, disclaimers and the event types. */
	static JSONObject allEventData(Call c) {
		JSONObject user = Login.user(c, c.get("userID"));
		int since = c.since();
		String name = c.get("name"), id = c.get("id"), types = c.get("eventTypes");
		List<JSONObject> events = new ArrayList<JSONObject>();
		Set<String> ids = new HashSet<String>();
		for (JSONObject e : eventsOf(c.store, user))
			if (e.optString("Name").toLowerCase().contains(name.toLowerCase())
					&& (id.isEmpty() || id.equals("0") || id.equals(e.optString("ID")))
					&& (types.isEmpty() || !Collections.disjoint(Arrays.asList(types.split(",")),
							Arrays.asList(e.optString("Types").split(","))))) {
				ids.add(e.optString("ID"));
				if (e.optInt("_rev") > since || user.optInt("_rev") > since)
					events.add(e);
			}
		for (JSONObject e : c.store.changed("Events", null, since))
			if (e.optBoolean("_deleted"))
				events.add(e);
		JSONObject d = obj("RevisionNo", String.valueOf(c.store.revision()), "Events", section("Events", events));
		for (String t : new String[] { "MediaFiles", "Disclaimers" }) {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (String e : ids)
				rows.addAll(c.store.changed(t, e, since));
			put(d, t, section(t, rows));
		}
		JSONObject typeSection = section("EventTypes", c.store.changed("EventTypes", null, since));
		List<JSONObject> all = c.store.rows("EventTypes");
		if (!all.isEmpty())
			put(put(typeSection, "IsUseFilter", all.get(0).optString("IsUseFilter")), "ThemeColor", all.get(0).optString("ThemeColor"));
		return obj("EventData", put(d, "EventTypes", typeSection));
	}

	/** The client's events (parentID) with their media and useful info, encrypted with "Default". */
	static JSONObject eventsWithMedia(Call c) {
		String client = c.get("parentID"), name = c.get("name"), id = c.get("id");
		List<JSONObject> events = new ArrayList<JSONObject>();
		for (JSONObject e : c.store.rows("Events"))
			if ((client.isEmpty() || client.equals("0") || client.equals(e.optString("ParentID")))
					&& (e.optString("Name").toLowerCase().contains(name.toLowerCase()))
					&& (id.isEmpty() || id.equals("0") || id.equals(e.optString("ID"))))
				events.add(e);
		JSONObject rs = encObj(Login.K, "StatusCode", "1", "Message", events.size() + " events");
		return obj("ResultSet", put(rs, "EventInfo", eventInfo(c.store, events, Login.K)));
	}

	/** Events in the form of ParseUserEvent's EventInfo, their text fields encrypted with key. */
	static JSONObject eventInfo(Store store, List<JSONObject> events, String key) {
		JSONArray set = new JSONArray();
		for (JSONObject e : events) {
			JSONObject o = encObj(key, "EventID", e.optString("ID"), "EventName", e.optString("Name"), "ClientID",
					e.optString("ParentID"), "LastUpdatedDate", e.optString("LastModifiedDate"));
			for (String f : "ContactInfo,DateFormat,Description,Direction,EndDate,EventLogo,MoreMenu,Organizers,ShortAddress,StartDate,TimeZone,VenueDescription,VenueGeoLocation".split(","))
				put(o, f, enc(e.optString(f), key));
			for (String f : "AllowAnonymousQA,AllowAnonymousRate,AllowAnonymousVote,BannerEnabled".split(","))
				put(o, f, e.optString(f));
			JSONObject b = e.optJSONObject("Branding"), s = e.optJSONObject("SocialLinks");
			if (b != null)
				put(o, "Branding", encObj(key, "Font", b.optString("Font"), "HeaderBar", b.optString("HeaderBar"), "TopBar",
						b.optString("TopBar"), "Icon", b.optString("Icon")));
			if (s != null)
				put(o, "SocialLinks", encObj(key, "Facebook", s.optString("Facebook"), "LinkedIn", s.optString("LinkedIn"),
						"Twitter", s.optString("Twitter")));
			JSONArray media = new JSONArray(), info = new JSONArray();
			for (JSONObject m : store.rows("MediaFiles", "EventID", e.optString("ID")))
				media.put(put(clean(m), "URI", m.optString("Name")));
			for (JSONObject u : store.rows("UsefulInfo", "EventID", e.optString("ID")))
				info.put(obj("EventID", u.optString("EventID"), "UsefulInfoID", u.optString("ID"), "Title",
						u.optString("Name"), "Description", u.optString("Description")));
			set.put(put(put(o, "MediaFiles", media), "UsefulInfo", info));
		}
		return put(encObj(key, "LastModifiedDate", now(), "ShowVerticalImage", "false"), "InstanceSet", set);
	}

	/** The open events that the user has not joined. */
	static JSONObject openEvents(Call c) {
		JSONObject user = Login.user(c, c.get("UserID"));
		List<JSONObject> mine = eventsOf(c.store, user);
		JSONArray data = new JSONArray();
		for (JSONObject e : c.store.rows("Events", "IsOpen", "true"))
			if (!mine.contains(e))
				data.put(obj("ID", e.optString("ID"), "Name", e.optString("Name"), "DateFormat", e.optString("DateFormat"),
						"ShortAddress", e.optString("ShortAddress"), "StartDate", e.optString("StartDate"), "EndDate",
						e.optString("EndDate"), "EventLogo", e.optString("EventLogo"), "StartDateFormatted",
						format(e.optString("StartDate"), e.optString("DateFormat")), "EndDateFormatted",
						format(e.optString("EndDate"), e.optString("DateFormat"))));
		return obj("EventSet", obj("LastModifiedDate", now(), "Data", data));
	}

	/** Adds the open events of EventIDs ("id,id") to the user's events. */
	static JSONObject joinOpenEvents(Call c) throws Exception {
		JSONObject user = Login.user(c, c.get("UserID"));
		if (user == null)
			return obj("ResultSet", obj("StatusCode", "0", "Message", "Unknown user."));
		JSONArray mine = user.has("Events") ? user.getJSONArray("Events") : new JSONArray();
		int joined = 0;
		for (String id : c.get("EventIDs").split(",")) {
			JSONObject e = c.store.find("Events", "ID", id.trim());
			if (e != null && "true".equals(e.optString("IsOpen")) && !eventsOf(c.store, user).contains(e)) {
				mine.put(e.optString("ID"));
				joined++;
			}
		}
		if (joined == 0)
			return obj("ResultSet", obj("StatusCode", "0", "Message", "No open event to join."));
		c.store.put("Users", user.put("Events", mine));
		return obj("ResultSet", obj("StatusCode", "1", "Message", "Joined " + joined + " events."));
	}

	static String format(String date, String pattern) {
		try {
			return new SimpleDateFormat(pattern).format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date));
		} catch (Exception e) {
			return date;
		}
	}

	static final int PAGE = 50;

	/** One page (pageindex from 0) of the event's attendees changed after revisionNo, sorted by sorttype (1 first name, 2 last name). */
	static JSONObject attendeePage(Call c) {
		String eventID = c.get("eventID"), sort = c.get("sorttype");
		final String by = "1".equals(sort) ? "FirstName" : "2".equals(sort) ? "LastName" : "ID";
		List<JSONObject> rows = c.store.changed("Attendees", eventID, c.since());
		Collections.sort(rows, (x, y) -> by.equals("ID") ? Long.compare(x.optLong("ID"), y.optLong("ID"))
				: x.optString(by).compareToIgnoreCase(y.optString(by)));
		int page = Math.max(0, c.num("pageindex")), pages = (rows.size() + PAGE - 1) / PAGE;
		List<JSONObject> slice = rows.subList(Math.min(rows.size(), page * PAGE), Math.min(rows.size(), (page + 1) * PAGE));
		return obj("RecordCount", String.valueOf(rows.size()), "TotalPage", String.valueOf(pages), "CurrentPage",
				String.valueOf(page), "NextPage", String.valueOf(page + 1 < pages ? page + 1 : 0), "RevisionNo",
				String.valueOf(c.store.revision()), "SortType", sort, "Attendees", section("Attendees", slice));
	}

	/** The attendees of the event with the IDs given (userID: "id,id"). */
	static JSONObject attendeesByID(Call c) {
		String eventID = c.get("eventID");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (String id : c.get("userID").split(",")) {
			JSONObject a = attendee(c.store, eventID, id.trim());
			if (a != null)
				rows.add(a);
		}
		return obj("Attendees", section("Attendees", rows));
	}

	/** The event's home template, and its home menus laid out on it three to a row. */
	static JSONObject homeMenu(Call c) {
		String eventID = c.get("EventID");
		JSONObject t = c.store.find("HomeMenuTemplates", "EventID", eventID);
		if (t == null)
			return obj("CustomHomeMenuSet", obj("Message", "No home menu for this event."));
		List<JSONObject> menus = new ArrayList<JSONObject>();
		for (JSONObject m : c.store.rows("Menus", "EventID", eventID))
			if ("true".equalsIgnoreCase(m.optString("IsHomeMenu")))
				menus.add(m);
		Collections.sort(menus, (x, y) -> x.optInt("HomeMenuDisplayOrder") - y.optInt("HomeMenuDisplayOrder"));
		int w = t.optInt("TemplateWidth") / 3, rows = Math.max(1, (menus.size() + 2) / 3), h = t.optInt("TemplateHeight") / rows;
		JSONArray plots = new JSONArray();
		for (int i = 0; i < menus.size(); i++) {
			int x = i % 3 * w, y = i / 3 * h;
			plots.put(obj("CustomMenuTemplate", t.optString("TemplateID"), "MenuID", menus.get(i).optString("ID"), "MenuText",
					menus.get(i).optString("Name"), "MenuDescription", menus.get(i).optString("Description"), "LeftPoint",
					String.valueOf(x), "TopPoint", String.valueOf(y), "RightPoint", String.valueOf(x + w), "BottomPoint",
					String.valueOf(y + h), "Width", String.valueOf(w), "Height", String.valueOf(h)));
		}
		return obj("CustomHomeMenuSet", obj("Message", "", "TemplateDetails", new JSONArray().put(clean(t)),
				"TemplatePlottingDatas", plots));
	}

	/** Records what the user looked at; the reply is under the request key (ResponseID header). */
	static JSONObject userAction(Call c) {
		String key = c.key == null ? Login.K : c.key;
		c.replyKey(key);
		c.store.put("UserActions", obj("ID", c.store.nextId("UserActions"), "InstanceID", c.get("instanceID"), "ActionType",
				c.get("actionType"), "UserID", c.get("userID"), "EventID", c.get("eventID"), "Count", c.get("count"), "Time", now()));
		return obj("ResultSet", encObj(key, "StatusCode", "1", "Message", "Action recorded."));
	}
}
