// Stand-in for the event platform's web service (floor maps) and for the outside weather service (current conditions).
package e2mbackend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import static e2mbackend.Call.*;

/**
 * Floors are the event's "FloorMaps" rows, booths "FloorMapBooths" (ParentID: the floor), who sits in
 * a booth "FloorMapBoothMaps"; both floor map endpoints send those changed after the date asked for.
 * The weather service answers /conditions/q/{lat,lng}.xml from the "Weather" row nearest that point.
 */
class Maps {
	static void register() {
		Backend.ROUTES.put("/E2MService.svc/Floormaps", Maps::floormaps);
		Backend.ROUTES.put("/MapProvider.ashx", Maps::mapProvider);
		Backend.ROUTES.put("/conditions/q/*", Maps::weather);
	}

	/** The rows of the event changed after the date given ("" or unreadable: all). */
	static List<JSONObject> since(Store store, String table, String eventID, String date) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject r : store.changed(table, eventID, 0))
			if (!r.has("_In") && (date.isEmpty() || r.optString("LastModifiedDate").compareTo(date) > 0 || r.optBoolean("_deleted")))
				out.add(r);
		return out;
	}

	static String deleted(List<JSONObject> rows) {
		StringBuilder sb = new StringBuilder();
		for (JSONObject r : rows)
			if (r.optBoolean("_deleted"))
				sb.append(sb.length() > 0 ? "," : "").append(r.optString("ID"));
		return sb.toString();
	}

	/** The floors of event parentID, their fields under the request key. */
	static JSONObject floormaps(Call c) {
		String key = Social.key(c);
		c.replyKey(key);
		List<JSONObject> floors = since(c.store, "FloorMaps", c.get("parentID"), c.get("attr2"));
		JSONArray set = new JSONArray();
		for (JSONObject f : floors)
			if (!f.optBoolean("_deleted"))
				set.put(encObj(key, "InstanceID", f.optString("ID"), "FloorName", f.optString("Name"), "FloorPath", f.optString("MapImage"),
						"TotalHeight", f.optString("TotalHeight"), "TotalWidth", f.optString("TotalWidth"), "Type", "1"));
		return obj("FloormapSet", put(encObj(key, "Deleted", deleted(floors), "LastModifiedDate", now()), "InstanceSet", set));
	}

	/** Floors, booths and booth occupants of the event, the whole reply encrypted with the request key. */
	static JSONObject mapProvider(Call c) {
		String key = Social.key(c), eventID = c.get("eventID"), date = c.get("lastUpdatedDate");
		c.replyKey(key);
		List<JSONObject> floors = since(c.store, "FloorMaps", eventID, date);
		JSONArray fs = new JSONArray(), bs = new JSONArray(), ms = new JSONArray();
		for (JSONObject f : floors)
			if (!f.optBoolean("_deleted"))
				fs.put(obj("FloorMapID", f.optString("ID"), "EventID", eventID, "FloorMapName", f.optString("Name"), "ImageFilePath",
						f.optString("MapImage"), "TotalHeight", f.optString("TotalHeight"), "TotalWidth", f.optString("TotalWidth")));
		for (JSONObject b : since(c.store, "FloorMapBooths", eventID, date))
			bs.put(obj("FloorMapID", b.optString("ParentID"), "RoomID", b.optString("ID"), "RoomName", b.optString("Name"), "RoomDescription",
					b.optString("Description"), "Left", b.optString("Left"), "Top", b.optString("Top"), "Right", b.optString("Right"), "Bottom",
					b.optString("Bottom"), "Height", b.optString("Height"), "Width", b.optString("Width"), "EntityType", b.optString("EntityType"),
					"EventID", eventID));
		for (JSONObject m : since(c.store, "FloorMapBoothMaps", eventID, date))
			ms.put(obj("MapID", m.optString("ID"), "FloormapID", m.optString("FloorMapID"), "RoomID", m.optString("BoothID"), "ExhibitorID",
					m.optString("OccupantID"), "EventID", eventID));
		JSONObject reply = obj("Floormaps", fs, "Booths", bs, "Mappings", ms, "LastUpdatedDate", now(), "Deleted", deleted(floors));
		return obj(TEXT, enc(reply.toString(), key));
	}

	/** Current conditions (XML) at the "Weather" row nearest to the lat,lng of the path. */
	static JSONObject weather(Call c) {
		String[] at = c.path.substring(c.path.lastIndexOf('/') + 1).replace(".xml", "").split(",");
		JSONObject best = null;
		double min = Double.MAX_VALUE;
		for (JSONObject w : c.store.rows("Weather"))
			try {
				String[] p = w.optString("Location").split(",");
				double d = Math.hypot(Double.parseDouble(p[0]) - Double.parseDouble(at[0]), Double.parseDouble(p[1]) - Double.parseDouble(at[1]));
				if (d < min) {
					min = d;
					best = w;
				}
			} catch (RuntimeException e) {
				// not a place
			}
		if (best == null)
			return obj(TEXT, "<response><error>No weather for this place.</error></response>");
		double c0 = best.optDouble("TempC");
		StringBuilder xml = new StringBuilder("<response><current_observation>");
		String[][] fields = { { "weather", best.optString("Weather") }, { "temp_c", String.valueOf(Math.round(c0)) },
				{ "temp_f", String.valueOf(Math.round(c0 * 9 / 5 + 32)) }, { "wind_kph", best.optString("WindKph") },
				{ "wind_dir", best.optString("WindDir") }, { "relative_humidity", best.optString("Humidity") },
				{ "local_time_rfc822", new java.text.SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", java.util.Locale.ENGLISH).format(new java.util.Date()) },
				{ "local_tz_short", best.optString("TimeZone") }, { "icon", best.optString("Icon") } };
		for (String[] f : fields)
			xml.append('<').append(f[0]).append('>').append(f[1]).append("</").append(f[0]).append('>');
		return obj(TEXT, xml.append("</current_observation></response>").toString());
	}
}
