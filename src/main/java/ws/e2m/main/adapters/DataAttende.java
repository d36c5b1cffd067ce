package ws.e2m.main.adapters;

import android.util.Pair;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ws.e2m.main.models.Attendee;

/**
 * Groups attendees, in the order given, under the first letter of the last name (sortBy "1") or of
 * the first name (any other value); names that do not start with a letter go under "#".
 */
public class DataAttende {

	private final ArrayList<Attendee> attendees;
	private final String sortBy;

	public DataAttende(ArrayList<Attendee> attendees, String sortBy) {
		this.attendees = attendees;
		this.sortBy = sortBy;
	}

	public List<Pair<String, List<Attendee>>> getAllData() {
		LinkedHashMap<String, List<Attendee>> groups = new LinkedHashMap<String, List<Attendee>>();
		if (attendees != null)
			for (Attendee a : attendees) {
				String name = "1".equals(sortBy) ? a.lastName : a.firstName;
				if (name == null || name.trim().isEmpty())
					name = a.attendeeName;
				String key = name == null || name.trim().isEmpty() ? "#" : name.trim().substring(0, 1).toUpperCase();
				if (!Character.isLetter(key.charAt(0)))
					key = "#";
				if (!groups.containsKey(key))
					groups.put(key, new ArrayList<Attendee>());
				groups.get(key).add(a);
			}
		List<Pair<String, List<Attendee>>> result = new ArrayList<Pair<String, List<Attendee>>>();
		for (Map.Entry<String, List<Attendee>> e : groups.entrySet())
			result.add(new Pair<String, List<Attendee>>(e.getKey(), e.getValue()));
		return result;
	}
}
