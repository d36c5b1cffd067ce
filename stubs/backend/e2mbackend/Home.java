// Stand-in for the event platform's web service: the endpoints of the event's hub.
package e2mbackend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

class Home {
	static void register() {
		Backend.ROUTES.put("/E2MService.svc/GetAnnouncements", Home::announcements);
	}

	/** The event's announcements changed at or after lastModifiedDate, with the deleted ones. */
	static JSONObject announcements(Call c) {
		String since = c.get("lastModifiedDate");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject r : c.store.changed("Announcements", c.get("eventID"), 0))
			if (r.optBoolean("_deleted") || r.optString("LastModifiedDate").compareTo(since) >= 0)
				rows.add(r);
		return Events.section("Announcements", rows);
	}
}
