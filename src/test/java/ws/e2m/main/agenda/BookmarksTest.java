package ws.e2m.main.agenda;

import static org.junit.Assert.*;

import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;

import ws.e2m.main.R;

/** Bookmarked resources under My Interests, fetched again when their list opens. */
public class BookmarksTest extends AgendaTestBase {

	void bookmark(String id, String resource) throws Exception {
		backend.store.put("Bookmarks", new JSONObject().put("ID", id).put("EventID", "1001").put("UserID", "501")
				.put("ParentID", "501").put("EntityType", "8").put("InstanceID", resource));
	}

	@Test
	public void bookmarkedResourcesAreListed() throws Exception {
		bookmark("71", "301");
		hub = openEvent("alice@e2m.example", "alice123", "1001");
		bookmark("72", "302");
		open(20); // with one kind of bookmark, its list opens on its own half a second later
		waitUntil(() -> shown().getView().findViewById(R.id.lv_maps_list) != null);
		ListView resources = (ListView) shown().getView().findViewById(R.id.lv_maps_list);
		waitUntil(() -> resources.getAdapter() != null && rows(resources).contains("Security Briefing"));
		assertTrue(rows(resources).contains("Venue Guide"));
	}
}
