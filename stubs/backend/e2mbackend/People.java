// Stand-in for the event platform's web service: attendees, matchmaking, profiles, friends and law firms.
package e2mbackend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import static e2mbackend.Call.*;

/**
 * The event data's Attendees and Exhibitors sections carry the event's attendee groups
 * ("AttendeeGroups") and exhibitor categories ("ExhibitorCategories") as their Taxonomy. Each
 * user's matchmaking keywords (keyword IDs) are rows of "UserKeywords"; the user's own data
 * (InitialData3) carries every attendee's keywords with the share of the user's keywords they
 * match (MatchUserKeywords). Replies that the tasks parse with "Default" are under Login.K.
 */
class People {

	static void register() {
		String s = "/E2MService.svc/", a = "/api/E2MEventData/";
		final Backend.Handler data5 = Backend.ROUTES.get(a + "InitialData5");
		Backend.ROUTES.put(a + "InitialData5", c -> groups(c, data5.handle(c)));
		Backend.ROUTES.put(a + "AttendeeDataByName", People::byName);
		Backend.ROUTES.put("/write/NICcsv.json", People::csvFiles);
		for (String d : new String[] { s + "InitialData3", s + "IncrementalData3" }) {
			final Backend.Handler data3 = Backend.ROUTES.get(d);
			Backend.ROUTES.put(d, c -> matching(c, data3.handle(c)));
		}
		Backend.ROUTES.put(s + "MatchUpdateKeysForUser", People::updateKeys);
		Backend.ROUTES.put(s + "MatchCategories", People::categories);
		Backend.ROUTES.put(s + "ProfileUpdateWithVisibility", People::updateProfile);
		Backend.ROUTES.put(s + "NearbyAppUsers", People::nearby);
		Backend.ROUTES.put(s + "LawFirms", People::lawFirms);
		Backend.ROUTES.put(s + "AddFriend", People::addFriend);
	}

	static JSONObject groups(Call c, JSONObject d) {
		String[][] t = { { "Attendees", "AttendeeGroups" }, { "Exhibitors", "ExhibitorCategories" } };
		for (String[] st : t) {
			JSONObject section = d.optJSONObject(st[0]);
			if (section == null)
				continue;
			JSONArray rows = new JSONArray();
			for (JSONObject g : c.store.rows(st[1], "EventID", c.get("eventID")))
				rows.put(clean(g));
			put(section, "Taxonomy", rows);
		}
		return d;
	}

	/** The event's attendees whose name holds userName, in the shape of AttendeeDataByEventID. */
	static JSONObject byName(Call c) {
		String q = c.get("userName").toLowerCase();
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject r : c.store.rows("Attendees", "EventID", c.get("eventID")))
			if (!q.isEmpty() && r.optString("Name").toLowerCase().contains(q))
				rows.add(r);
		String n = String.valueOf(rows.size());
		return obj("RecordCount", n, "TotalPage", "1", "CurrentPage", "0", "NextPage", "0", "RevisionNo",
				String.valueOf(c.store.revision()), "Attendees", Events.section("Attendees", rows));
	}

	/**
	 * The attendee files offered for download; each event's attendee CSV is written to the file
	 * host ("Files") from the attendees stored now.
	 */
	static JSONObject csvFiles(Call c) {
		for (JSONObject e : c.store.rows("Events")) {
			StringBuilder csv = new StringBuilder("First Name,Last Name,Company,Designation,Email\n");
			for (JSONObject r : c.store.rows("Attendees", "EventID", e.optString("ID")))
				for (String f : "FirstName,LastName,Company,Designation,Email".split(","))
					csv.append('"').append(r.optString(f).replace("\"", "\"\"")).append(f.equals("Email") ? "\"\n" : "\",");
			String path = "special/file/nic/csv/attendee/" + e.optString("ID");
			JSONObject old = c.store.find("Files", "Path", path);
			c.store.put("Files", obj("ID", old != null ? old.optString("ID") : c.store.nextId("Files"), "Path", path, "Data",
					java.util.Base64.getEncoder().encodeToString(csv.toString().getBytes(Backend.UTF8))));
		}
		return obj("ResultSet", obj("Data", new JSONArray().put(obj("displayorder", "1", "displayName", "Attendees", "filetype", "csv",
				"fileurl", "/special/file/nic/csv/attendee/<eventid>"))));
	}

	static List<String> keywords(Store s, String eventID, String userID) {
		for (JSONObject r : s.rows("UserKeywords", "UserID", userID))
			if (r.optString("EventID").equals(eventID) && !r.optString("Keywords").isEmpty())
				return Arrays.asList(r.optString("Keywords").split(","));
		return new ArrayList<String>();
	}

	/** Every attendee with keywords: their keywords and the percentage of userID's keywords they share. */
	static List<JSONObject> matches(Store s, String eventID, String userID) {
		List<String> mine = keywords(s, eventID, userID);
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject r : s.rows("UserKeywords", "EventID", eventID)) {
			List<String> theirs = new ArrayList<String>(keywords(s, eventID, r.optString("UserID")));
			if (theirs.isEmpty())
				continue;
			theirs.retainAll(mine);
			out.add(obj("UserID", r.optString("UserID"), "Keywords", r.optString("Keywords"), "Percentage",
					String.format(java.util.Locale.ROOT, "%.2f", mine.isEmpty() ? 0.0 : 100.0 * theirs.size() / mine.size())));
		}
		return out;
	}

	static JSONObject matching(Call c, JSONObject reply) {
		String eventID = c.get("eventID");
		boolean changed = c.since() == 0 || !c.store.changed("UserKeywords", eventID, c.since()).isEmpty();
		JSONObject d = reply.optJSONObject("EventData");
		if (d != null && changed) {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject m : matches(c.store, eventID, c.get("userID")))
				rows.add(obj("ID", m.optString("UserID"), "UserID", m.optString("UserID"), "Keywords", m.optString("Keywords"),
						"PercentageMatch", m.optString("Percentage")));
			put(d, "MatchUserKeywords", Events.section("MatchUserKeywords", rows));
		}
		return reply;
	}

	/** The requesting user (id, else the AuthToken email). */
	static JSONObject me(Call c, String id) {
		JSONObject u = Login.user(c, id);
		return u != null ? u : Login.user(c, c.email());
	}

	/** Keeps the user's keywords (attr1) for the event (parentID) and answers the user's matches. */
	static JSONObject updateKeys(Call c) {
		String eventID = c.get("parentID");
		JSONObject u = me(c, c.get("id"));
		if (u == null || eventID.isEmpty())
			return obj("MatchUserKeysSet", encObj(Login.K, "StatusCode", "0", "Message", "Unknown user or event."));
		JSONObject row = null;
		for (JSONObject r : c.store.rows("UserKeywords", "UserID", u.optString("ID")))
			if (r.optString("EventID").equals(eventID))
				row = r;
		c.store.put("UserKeywords", obj("ID", row != null ? row.optString("ID") : c.store.nextId("UserKeywords"), "EventID", eventID,
				"UserID", u.optString("ID"), "Keywords", c.get("attr1").replace(" ", "")));
		JSONArray set = new JSONArray();
		for (JSONObject m : matches(c.store, eventID, u.optString("ID")))
			set.put(encObj(Login.K, "UserID", m.optString("UserID"), "Keywords", m.optString("Keywords"), "Percentage", m.optString("Percentage")));
		JSONObject rs = encObj(Login.K, "StatusCode", "1", "Message", "Your interests have been saved.", "LastModifiedDate", now());
		return obj("MatchUserKeysSet", put(rs, "InstanceSet", set));
	}

	/** The event's (parentID) keywords and their categories. */
	static JSONObject categories(Call c) {
		String eventID = c.get("parentID");
		JSONArray keys = new JSONArray(), cats = new JSONArray();
		for (JSONObject k : c.store.rows("MatchKeywords", "EventID", eventID))
			keys.put(encObj(Login.K, "CategoryID", k.optString("ParentID"), "ID", k.optString("ID"), "Keyword", k.optString("Name"),
					"PublishedDate", k.optString("LastModifiedDate")));
		for (JSONObject k : c.store.rows("MatchCategories", "EventID", eventID))
			cats.put(encObj(Login.K, "IsPrivate", k.optString("IsPrivate"), "Key", k.optString("ID"), "Value", k.optString("Name"), "Type",
					k.optString("Type")));
		JSONObject rs = encObj(Login.K, "StatusCode", "1", "Message", "", "LastModifiedDate", now());
		return obj("MatchCategorySet", put(put(rs, "InstanceSet", keys), "TaxonomySet", cats));
	}

	static String flag(String v) {
		return String.valueOf("1".equals(v) || "true".equalsIgnoreCase(v));
	}

	/**
	 * Updates the signed-in user's profile with the fields sent (a profile picture as base64 goes to
	 * the file host), and the user's attendee rows; answers the user as a sign-in does.
	 */
	static JSONObject updateProfile(Call c) {
		JSONObject u = Login.user(c, c.get("userID"));
		if (c.key == null || u == null || !u.optString("Email").equalsIgnoreCase(c.email()))
			return Login.refused("Your profile could not be updated.");
		if (c.body.has("fName") && (c.get("fName").isEmpty() || c.get("lName").isEmpty()))
			return obj("ResultSet", encObj(Login.K, "StatusCode", "0", "Message", "First and last name are required."));
		String[][] map = { { "fName", "FirstName" }, { "lName", "LastName" }, { "designation", "Designation" }, { "company", "Company" },
				{ "profile", "Profile" }, { "contactNumber", "ContactNo" }, { "callingCode", "CallingCode" }, { "countryName", "Country" } };
		for (String[] m : map)
			if (c.body.has(m[0]))
				put(u, m[1], c.get(m[0]));
		for (String f : "isMessagingDisabled,isEmailDisabled,isPhoneNoDisabled,makeMeVisible".split(","))
			if (c.body.has(f))
				put(u, Character.toUpperCase(f.charAt(0)) + f.substring(1), flag(c.get(f)));
		String links = c.get("socialLinks");
		if (links.contains("<SocialLinks>")) {
			JSONObject sl = new JSONObject();
			for (String n : new String[] { "Twitter", "LinkedIn", "Facebook" }) {
				java.util.regex.Matcher m = java.util.regex.Pattern.compile("<" + n + ">(.*?)</" + n + ">").matcher(links);
				put(sl, n, m.find() ? m.group(1) : "");
			}
			put(u, "SocialLinks", sl);
		}
		String image = c.body.optString("userImage").replaceAll("\\s", "");
		if (!image.isEmpty())
			put(u, "ImagePath", Social.saveFile(c, obj("FileName", u.optString("ID") + ".jpg", "Data", image)));
		c.store.put("Users", u);
		for (JSONObject a : c.store.rows("Attendees", "ID", u.optString("ID"))) {
			for (String f : "FirstName,LastName,Designation,Company,Profile".split(","))
				put(a, f, u.optString(f));
			put(a, "Name", u.optString("FirstName") + " " + u.optString("LastName"));
			put(a, "Phone", u.optString("ContactNo"));
			put(a, "IsMessageDisabled", u.optString("IsMessagingDisabled"));
			put(a, "IsEmailDisabled", u.optString("IsEmailDisabled"));
			put(a, "IsPhoneNoDisabled", u.optString("IsPhoneNoDisabled"));
			if (u.has("SocialLinks"))
				put(a, "SocialLinks", u.optJSONObject("SocialLinks"));
			if (u.has("ImagePath"))
				put(a, "UserImage", u.optString("ImagePath"));
			c.store.put("Attendees", a);
		}
		JSONObject rs = encObj(Login.K, "StatusCode", "1", "Message", "Your profile has been updated.");
		return obj("ResultSet", put(rs, "UserInfo", put(Login.userInfo(u, Login.K), "QRImagePath", enc(qr(c, u), Login.K))));
	}

	/**
	 * The user's card as a QR code (a vCard with the UserID line that the app's scanner reads), kept as
	 * a PNG on the service host; gives its path there.
	 */
	static String qr(Call c, JSONObject u) {
		String card = "BEGIN:VCARD\nVERSION:3.0\nN:" + u.optString("LastName") + ";" + u.optString("FirstName") + "\nFN:"
				+ u.optString("FirstName") + " " + u.optString("LastName") + "\nORG:" + u.optString("Company") + "\nTITLE:"
				+ u.optString("Designation") + "\nTEL:" + u.optString("ContactNo") + "\nEMAIL:" + u.optString("Email") + "\nUserID:"
				+ u.optString("ID") + "\nEND:VCARD";
		try {
			com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter().encode(card, com.google.zxing.BarcodeFormat.QR_CODE, 300, 300);
			java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(m.getWidth(), m.getHeight(), java.awt.image.BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < m.getWidth(); x++)
				for (int y = 0; y < m.getHeight(); y++)
					img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
			java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
			javax.imageio.ImageIO.write(img, "png", png);
			String path = "qr/" + u.optString("ID") + ".png";
			JSONObject f = c.store.find("Files", "Path", path);
			c.store.put("Files", obj("ID", f != null ? f.optString("ID") : c.store.nextId("Files"), "Path", path, "Type", "image/png", "Data",
					java.util.Base64.getEncoder().encodeToString(png.toByteArray())));
			return path;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The visible users last seen at the event's beacon (RegionMajor, RegionMinor), other than the requester. */
	static JSONObject nearby(Call c) {
		boolean plain = c.body.has("EventID");
		String eventID = plain ? c.body.optString("EventID") : c.get("DeviceID");
		String major = plain ? c.body.optString("RegionMajor") : c.get("RegionMajor");
		String minor = plain ? c.body.optString("RegionMinor") : c.get("RegionMinor");
		JSONArray users = new JSONArray();
		for (JSONObject r : c.store.rows("BeaconSightings", "EventID", eventID)) {
			JSONObject u = Login.user(c, r.optString("UserID"));
			if (u != null && r.optString("Major").equals(major) && r.optString("Minor").equals(minor)
					&& !"false".equals(u.optString("MakeMeVisible")) && !u.optString("Email").equalsIgnoreCase(c.email()))
				users.put(encObj(Login.K, "UserId", u.optString("ID"), "UpdatedDate", r.optString("UpdatedDate")));
		}
		return obj("NearbyUserSet", put(encObj(Login.K, "TotalCount", String.valueOf(users.length())), "Users", users));
	}

	/** The event's (parentID) law firms with their states and practice areas. */
	static JSONObject lawFirms(Call c) {
		String eventID = c.get("parentID");
		JSONArray firms = new JSONArray(), states = new JSONArray(), areas = new JSONArray();
		for (JSONObject f : c.store.rows("LawFirms", "EventID", eventID))
			firms.put(obj("LawFirmID", f.optString("ID"), "CompanyName", f.optString("CompanyName"), "URL", f.optString("URL"), "Logo",
					f.optString("Logo"), "AssociatedPracticeIDS", f.optString("AssociatedPracticeIDS"), "AssociatedStateIDS",
					f.optString("AssociatedStateIDS")));
		for (JSONObject r : c.store.rows("LawFirmStates", "EventID", eventID))
			states.put(obj("StateID", r.optString("ID"), "StateName", r.optString("Name"), "IsPrivate", "false"));
		for (JSONObject r : c.store.rows("LawFirmPracticeAreas", "EventID", eventID))
			areas.put(obj("PracticeAreasID", r.optString("ID"), "PracticeAreasName", r.optString("Name"), "IsPrivate", "false"));
		return obj("LawFirms", obj("Deleted", "", "LastModifiedDate", now(), "LawFirms", firms, "LawFirmStates", states,
				"LawFirmPracticeAreas", areas));
	}

	/** Connects the user with the event's attendee of friendEmail; the reply key (ResponseID) is under "". */
	static JSONObject addFriend(Call c) {
		String eventID = c.get("eventID"), userID = c.get("userID");
		c.header("ResponseID", enc(c.key == null ? Login.K : c.key, ""));
		String key = c.key == null ? Login.K : c.key;
		JSONObject friend = null;
		for (JSONObject a : c.store.rows("Attendees", "Email", c.get("friendEmail")))
			if (a.optString("EventID").equals(eventID) && !a.optString("ID").equals(userID))
				friend = a;
		if (friend == null || Login.user(c, userID) == null)
			return obj("ResultSet", encObj(key, "StatusCode", "0", "Message", "No other attendee of this event has that email."));
		for (JSONObject f : c.store.rows("Friends", "UserID", userID))
			if (f.optString("FriendID").equals(friend.optString("ID")) && f.optString("EventID").equals(eventID))
				return obj("ResultSet", encObj(key, "StatusCode", "2", "Message", "You are already friends with " + friend.optString("Name") + "."));
		String id = c.store.nextId("Friends");
		c.store.put("Friends", obj("ID", id, "EventID", eventID, "UserID", userID, "FriendID", friend.optString("ID"), "ActionType",
				c.get("actionType"), "Time", now()));
		return obj("ResultSet", encObj(key, "StatusCode", "1", "Message", "You and " + friend.optString("Name") + " are now friends.", "MessageID", id));
	}
}
