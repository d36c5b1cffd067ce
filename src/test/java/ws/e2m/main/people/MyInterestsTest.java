/*
 * Checks the My Interests screens, which group a user's bookmarks by kind. Bookmarks come from two
 * sources: rows put straight into the backend store before the app opens, and bookmark icons
 * tapped in the attendee list. Menu id 20 then shows either a list of kinds with counts, or, if
 * there is only one kind, that kind's entries. The first test checks the counts and the attendee
 * entries. The second checks that coming back from a bookmarked session does not list it twice.
 */
package ws.e2m.main.people;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;

import org.junit.Test;

import e2mbackend.Call;
import ws.e2m.main.R;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.fragments.AttendeeFragment;
import ws.e2m.main.screens.fragments.Me_Interest_Attendee_Fragment;
import ws.e2m.main.screens.fragments.Me_Interest_Fragment;
import ws.e2m.main.screens.fragments.Me_Interest_Session_Fragment;
import ws.e2m.main.screens.fragments.Me_Interest_Speaker_Fragment;
import ws.e2m.main.screens.fragments.SessionInfo_Fragment;

public class MyInterestsTest extends PeopleTestBase {


	/**
	 * The kinds list and each kind's entry list share the lv_me_list id, so this reads whichever
	 * My Interests screen is shown.
	 */
	ListView list(MainHome_Activity hub) {
		return (ListView) shown(hub).getView().findViewById(R.id.lv_me_list);
	}

	@Test
	public void myInterestsListWhatIBookmarkedOnAnyDeviceByKind() throws Exception {
		// The seeded bookmark has EntityType 3; the later assertion lists it as the single
		// speaker.
		backend.store.put("Bookmarks", Call.obj("ID", "1", "EventID", "1001", "UserID", "501", "ParentID", "501", "EntityType", "3",
				"InstanceID", "703"));
		MainHome_Activity hub = openEvent("alice@e2m.example", "alice123", "1001");
		hub.onOptionsItemSelectedForDynamicMenu(12, false);
		waitUntil(() -> shown(hub) instanceof AttendeeFragment);
		RecyclerView rv = (RecyclerView) shown(hub).getView().findViewById(R.id.recycler_view);
		// The names are read once so each attendee's row position can be found by name; indexOf
		// gives -1 if a name is absent, and row would then fail.
		List<String> names = rows(rv, R.id.tv_name);
		row(rv, names.indexOf("Bob Brown")).findViewById(R.id.iv_bookmark).performClick();
		row(rv, names.indexOf("Dev Patel")).findViewById(R.id.iv_bookmark).performClick();
		// Waits until both taps have reached the backend as EntityType 5 bookmarks, so the counts
		// on the next screen include them.
		waitUntil(() -> backend.store.rows("Bookmarks", "EntityType", "5").size() == 2);
		hub.onOptionsItemSelectedForDynamicMenu(20, false);
		// A count of 2 means one entry per kind: speakers first, then attendees.
		waitUntil(() -> shown(hub) instanceof Me_Interest_Fragment && list(hub).getAdapter() != null && list(hub).getAdapter().getCount() == 2);
		ListAdapter kinds = list(hub).getAdapter();
		assertEquals("Speakers (1)", kinds.getItem(0));
		assertEquals("Attendees (2)", kinds.getItem(1));
		// Position 1 is the attendees kind.
		list(hub).performItemClick(null, 1, 0);
		waitUntil(() -> shown(hub) instanceof Me_Interest_Attendee_Fragment && list(hub).getAdapter() != null);
		ListAdapter people = list(hub).getAdapter();
		assertEquals(2, people.getCount());
		// The entry adapter's items are Attendee models, checked through their attendeeName field.
		assertEquals("Bob Brown", ((Attendee) people.getItem(0)).attendeeName);
		assertEquals("Dev Patel", ((Attendee) people.getItem(1)).attendeeName);
	}

	@Test
	public void aBookmarkedSessionIsListedOnceAfterComingBackFromIt() throws Exception {
		// This is the only bookmark, and its EntityType is 2, so menu 20 has a single session
		// kind.
		backend.store.put("Bookmarks", Call.obj("ID", "1", "EventID", "1001", "UserID", "501", "ParentID", "501", "EntityType", "2",
				"InstanceID", "611"));
		MainHome_Activity hub = openEvent("alice@e2m.example", "alice123", "1001");
		hub.onOptionsItemSelectedForDynamicMenu(20, false);
		waitUntil(() -> shown(hub) instanceof Me_Interest_Session_Fragment && list(hub) != null); // the only kind opens by itself
		assertEquals(1, list(hub).getAdapter().getCount());
		list(hub).performItemClick(null, 0, 0);
		waitUntil(() -> shown(hub) instanceof SessionInfo_Fragment);
		// Going back rebuilds the session list's view, and the count must still be 1 rather than
		// the entry added a second time.
		hub.onBackPressed();
		waitUntil(() -> shown(hub) instanceof Me_Interest_Session_Fragment && shown(hub).getView() != null);
		assertEquals(1, list(hub).getAdapter().getCount());
	}
}
