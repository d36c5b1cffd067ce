// Stand-in for the event platform's web service: its data, loaded from the seed file and kept in memory.
package e2mbackend;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tables of JSON rows. A row is known by its "ID" and "EventID"; every change stamps it with the next
 * revision ("_rev"), and a deleted row stays as a tombstone ("_deleted") so that incremental replies can
 * name it; fields starting with "_" are the service's own and never sent. Seed keys under "Tables" are the service's own tables (Users, Events, ...), keys under
 * "Sections" the event data sections that the data endpoints send (Menus, Sessions, ...).
 */
public class Store {
	private final Map<String, List<JSONObject>> tables = new LinkedHashMap<String, List<JSONObject>>();
	private final Set<String> sections = new LinkedHashSet<String>();
	private int revision = 1;

	public Store(JSONObject seed) throws JSONException {
		load(seed.optJSONObject("Tables"));
		load(seed.optJSONObject("Sections"));
		JSONObject s = seed.optJSONObject("Sections");
		for (Iterator<String> it = s == null ? new ArrayList<String>().iterator() : s.keys(); it.hasNext();)
			sections.add(it.next());
	}

	private void load(JSONObject group) throws JSONException {
		if (group == null)
			return;
		for (Iterator<String> it = group.keys(); it.hasNext();) {
			String name = it.next();
			JSONArray rows = group.getJSONArray(name);
			for (int i = 0; i < rows.length(); i++)
				table(name).add(rows.getJSONObject(i).put("_rev", revision));
		}
	}

	private List<JSONObject> table(String name) {
		List<JSONObject> t = tables.get(name);
		if (t == null)
			tables.put(name, t = new ArrayList<JSONObject>());
		return t;
	}

	/** The names of the event data sections; an area may add its own. */
	public synchronized Set<String> sections() {
		return new LinkedHashSet<String>(sections);
	}

	public synchronized void addSection(String name) {
		sections.add(name);
	}

	public synchronized int revision() {
		return revision;
	}

	/** The live rows of a table whose field equals value (ignoring case); all rows when field is null. */
	public synchronized List<JSONObject> rows(String table, String field, String value) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject r : table(table))
			if (!r.optBoolean("_deleted") && (field == null || r.optString(field).equalsIgnoreCase(value)))
				out.add(r);
		return out;
	}

	public List<JSONObject> rows(String table) {
		return rows(table, null, null);
	}

	public JSONObject find(String table, String field, String value) {
		List<JSONObject> l = rows(table, field, value);
		return l.isEmpty() ? null : l.get(0);
	}

	/** Live rows and tombstones of one event changed after revision since. */
	public synchronized List<JSONObject> changed(String table, String eventID, int since) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject r : table(table))
			if (r.optInt("_rev") > since && (eventID == null || r.optString("EventID").equals(eventID)))
				out.add(r);
		return out;
	}

	/** Adds the row, or replaces the row with its ID and EventID. */
	public synchronized JSONObject put(String table, JSONObject row) {
		List<JSONObject> t = table(table);
		for (int i = 0; i < t.size(); i++)
			if (same(t.get(i), row)) {
				t.remove(i);
				break;
			}
		try {
			row.put("_rev", ++revision).remove("_deleted");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		t.add(row);
		return row;
	}

	public synchronized void delete(String table, JSONObject row) {
		try {
			JSONObject t = new JSONObject().put("ID", row.optString("ID")).put("EventID", row.optString("EventID"));
			put(table, row.has("UserID") ? t.put("UserID", row.optString("UserID")) : t).put("_deleted", true);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static boolean same(JSONObject a, JSONObject b) {
		return a.optString("ID").equals(b.optString("ID")) && a.optString("EventID").equals(b.optString("EventID"))
				&& a.optString("_Key").equals(b.optString("_Key")); // _Key: rows that share an ID, e.g. a user's rows
	}

	/** One more than the largest numeric ID of the tables. */
	public synchronized String nextId(String... tables) {
		long max = 0;
		for (String t : tables)
			for (JSONObject r : table(t))
				try {
					max = Math.max(max, Long.parseLong(r.optString("ID")));
				} catch (NumberFormatException e) {
				}
		return String.valueOf(max + 1);
	}
}
