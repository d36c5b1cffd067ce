/*
 * Covers the attendee matching tab and the Around Me networking screen. The matching test ranks
 * the attendee list's third tab by shared interests. The Around Me tests switch between the
 * all-users tab and the beacon tab and check the list size on each. They also check that hiding
 * oneself reaches the backend, and that beacon replies arriving after the first tab is back leave
 * its list alone. The last test fixes the screen size so rows and positions can be measured.
 */
package ws.e2m.main.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import ws.e2m.main.R;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.fragments.AttendeeFragment;
import ws.e2m.main.screens.fragments.AttendeeProfileFragment;
import ws.e2m.main.screens.fragments.Networking_fragment;

public class NetworkingTest extends PeopleTestBase {

	@Test
	public void theMatchingTabRanksAttendeesBySharedInterests() throws Exception {
		MainHome_Activity hub = openEvent("alice@e2m.example", "alice123", "1001");
		// Menu id 12 opens the attendee directory.
		hub.onOptionsItemSelectedForDynamicMenu(12, false);
		waitUntil(() -> shown(hub) instanceof AttendeeFragment);
		View v = shown(hub).getView();
		((TabLayout) v.findViewById(R.id.tab_layout)).getTabAt(2).select();
		// rows builds each row from the adapter, so the order and scores checked come from the
		// adapter, not from what is drawn.
		RecyclerView rv = (RecyclerView) v.findViewById(R.id.recycler_view);
		assertEquals("[Carol Chen, Bob Brown]", rows(rv, R.id.tv_name).toString());
		assertEquals("[100, 50]", rows(rv, R.id.tv_match).toString());
	}

	@Test
	public void aroundMeListsTheVisibleUsersAtTheEventsBeaconsAndICanHideMyself() throws Exception {
		MainHome_Activity hub = openEvent("alice@e2m.example", "alice123", "1001");
		// Menu id 36 opens the Around Me screen.
		hub.onOptionsItemSelectedForDynamicMenu(36, false);
		waitUntil(() -> shown(hub) instanceof Networking_fragment);
		View v = shown(hub).getView();
		RecyclerView rv = (RecyclerView) v.findViewById(R.id.rv_attendelist);
		// The first tab lists five users before any tab change.
		assertEquals(5, rv.getAdapter().getItemCount());
		((TabLayout) v.findViewById(R.id.networktabs)).getTabAt(1).select();
		// The wait requires both a visible list and two items, since the second tab's list fills
		// only after its request.
		waitUntil(() -> rv.getVisibility() == View.VISIBLE && rv.getAdapter().getItemCount() == 2);
		assertEquals("[Bob Brown, Carol Chen]", rows(rv, R.id.tv_attendee_name).toString());
		assertEquals("Alice Adams", ((TextView) v.findViewById(R.id.my_profile_name)).getText().toString());
		// Tapping the visibility icon must set MakeMeVisible to false on user 501's backend
		// record.
		v.findViewById(R.id.iv_makemeVisible).performClick();
		waitUntil(() -> "false".equals(backend.store.find("Users", "ID", "501").optString("MakeMeVisible")));
	}

	@Test
	public void aroundMesRepliesThatArriveAfterTheAllTabIsBackLeaveItsList() throws Exception {
		MainHome_Activity hub = openEvent("alice@e2m.example", "alice123", "1001");
		hub.onOptionsItemSelectedForDynamicMenu(36, false);
		waitUntil(() -> shown(hub) instanceof Networking_fragment);
		View v = shown(hub).getView();
		TabLayout tabs = (TabLayout) v.findViewById(R.id.networktabs);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the beacons' replies are in before the tab changes back
		tabs.getTabAt(1).select();
		tabs.getTabAt(0).select();
		// Running the main looper's queued work delivers any posted replies; the first tab must
		// still list five.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(5, ((RecyclerView) v.findViewById(R.id.rv_attendelist)).getAdapter().getItemCount());
	}

	@Test
	@Config(qualifiers = "w411dp-h891dp")
	public void theListShowsSeveralAttendeesAtOnceEachPictureBesideTheNameAndATapOpensOne() throws Exception {
		MainHome_Activity hub = openEvent("alice@e2m.example", "alice123", "1001");
		choose(hub, "People", "Networking");
		waitUntil(() -> shown(hub) instanceof Networking_fragment && shown(hub).getView() != null
				&& ((RecyclerView) shown(hub).getView().findViewById(R.id.rv_attendelist)).getChildCount() > 0);
		RecyclerView rv = (RecyclerView) shown(hub).getView().findViewById(R.id.rv_attendelist);
		// At least four rows must fit fully inside the list's height.
		assertTrue("rows wholly in view: " + wholeRows(rv), wholeRows(rv) >= 4);
		View bob = row(rv, R.id.tv_attendee_name, "Bob Brown");
		// The placeholder picture must sit left of the name, and their vertical extents must
		// overlap.
		assertTrue(beside(bob.findViewById(R.id.txt_noimg), bob.findViewById(R.id.tv_attendee_name)));
		tap(bob);
		waitUntil(() -> shown(hub) instanceof AttendeeProfileFragment && shown(hub).getView() != null);
		assertEquals("Bob Brown", ((TextView) shown(hub).getView().findViewById(R.id.tv_attende_name)).getText().toString());
	}
}
