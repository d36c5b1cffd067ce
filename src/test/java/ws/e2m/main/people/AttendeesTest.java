/*
 * UI tests of the Attendees list in MainHome_Activity. They cover search against the service and
 * the Groups tab with one group's members. With the static UtilClass.IS_NIC set, they cover the
 * alternate list, its group filter and the CSV download. Paging of 50 rows, a search with no
 * match, rows that open nothing for a user without the profile privilege, and row layout on a tall
 * phone screen are checked too. Backend rows added after the list loads can only appear through a
 * fresh service call, which is how the search test tells service results from the downloaded ones.
 */
package ws.e2m.main.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import e2mbackend.Call;
import ws.e2m.main.R;
import ws.e2m.main.models.GroupedAttendee;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.fragments.AttendeeListFragment;
import ws.e2m.main.screens.fragments.AttendeeProfileFragment;
import ws.e2m.main.screens.fragments.CSVDownloadScreenFragment;
import ws.e2m.main.screens.fragments.FilterAttendee_Fragment;
import ws.e2m.main.util.UtilClass;
import ws.e2m.main.screens.fragments.AttendeeFragment;
import ws.e2m.main.screens.fragments.GroupedAttendeFragment;

public class AttendeesTest extends PeopleTestBase {

	@Test
	public void searchFindsAnAttendeeRegisteredSinceTheDownloadOnTheService() throws Exception {
		MainHome_Activity hub = openEvent("alice@e2m.example", "alice123", "1001");
		hub.onOptionsItemSelectedForDynamicMenu(12, false);
		waitUntil(() -> shown(hub) instanceof AttendeeFragment);
		View v = shown(hub).getView();
		RecyclerView rv = (RecyclerView) v.findViewById(R.id.recycler_view);
		// The event starts with five visible attendees.
		assertEquals(5, rv.getAdapter().getItemCount());
		// Zoe is added to the backend only after the list has loaded, so her row can only come
		// from a search on the service.
		backend.store.put("Attendees", Call.obj("ID", "510", "EventID", "1001", "FirstName", "Zoe", "LastName", "Quinn", "Name",
				"Zoe Quinn", "Company", "Woodgrove", "IsVisible", "true", "UserGroupID", "1"));
		((SearchView) v.findViewById(R.id.vw_search)).setQuery("Zoe", false);
		waitUntil(() -> rv.getAdapter().getItemCount() == 1);
		assertEquals("[Zoe Quinn]", rows(rv, R.id.tv_name).toString());
	}

	@Test
	public void theGroupsTabListsTheGroupsAndAGroupItsMembers() throws Exception {
		MainHome_Activity hub = openEvent("alice@e2m.example", "alice123", "1001");
		hub.onOptionsItemSelectedForDynamicMenu(12, false);
		waitUntil(() -> shown(hub) instanceof AttendeeFragment);
		View v = shown(hub).getView();
		TabLayout tabs = (TabLayout) v.findViewById(R.id.tab_layout);
		// The attendee screen has three tabs; tab 1 lists groups.
		assertEquals(3, tabs.getTabCount());
		tabs.getTabAt(1).select();
		RecyclerView rv = (RecyclerView) v.findViewById(R.id.recycler_view);
		assertEquals("[Delegates, VIP Guests]", rows(rv, android.R.id.text1).toString());
		// Row 1 is VIP Guests, whose only member is Carol Chen.
		row(rv, 1).performClick();
		waitUntil(() -> shown(hub) instanceof GroupedAttendeFragment);
		ListAdapter members = ((ListView) shown(hub).getView().findViewById(R.id.lv_grpattendelist)).getAdapter();
		assertEquals(1, members.getCount());
		assertEquals("Carol Chen", ((GroupedAttendee) members.getItem(0)).attendeeName);
	}

	@Test
	public void theNicListFiltersByGroupAndDownloadsTheAttendeeCsv() throws Exception {
		// IS_NIC is static and outlives the test, so the finally block sets it back along with the
		// saved filter.
		UtilClass.IS_NIC = true;
		try {
			MainHome_Activity hub = openEvent("alice@e2m.example", "alice123", "1001");
			// Points file downloads at the local test backend.
			HttpManager.FILES_BASE = "http://127.0.0.1:" + backend.port();
			hub.onOptionsItemSelectedForDynamicMenu(12, false);
			// With IS_NIC on, the same menu id opens AttendeeListFragment instead.
			waitUntil(() -> shown(hub) instanceof AttendeeListFragment);
			RecyclerView rv = (RecyclerView) shown(hub).getView().findViewById(R.id.recycler_view);
			assertEquals(5, rv.getAdapter().getItemCount());
			shown(hub).getView().findViewById(R.id.iv_filter).performClick();
			waitUntil(() -> shown(hub) instanceof FilterAttendee_Fragment);
			((ListView) shown(hub).getView().findViewById(R.id.lv_group)).setItemChecked(2, true);
			shown(hub).getView().findViewById(R.id.ll_done).performClick();
			waitUntil(() -> shown(hub) instanceof AttendeeListFragment);
			RecyclerView filtered = (RecyclerView) shown(hub).getView().findViewById(R.id.recycler_view);
			assertEquals("[Carol Chen]", rows(filtered, R.id.tv_attendee_name).toString());

			shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			// the list's loader stays until its download choices have come; then the header's download button offers them
			waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof android.app.ProgressDialog && d.isShowing()));
			hub.findViewById(R.id.btn_right).performClick();
			((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_upload)).getChildAt(0).performClick();
			waitUntil(() -> shown(hub) instanceof CSVDownloadScreenFragment);
			shown(hub).getView().findViewById(R.id.tv_download).performClick();
			File dir = new File(UtilClass.getInstance().getCSDirpath("") + "1001/5");
			// Waits until exactly one file is in the event's CSV folder.
			waitUntil(() -> dir.list() != null && dir.list().length == 1);
			String csv = new String(Files.readAllBytes(dir.listFiles()[0].toPath()), "UTF-8");
			assertTrue(csv, csv.contains("\"Carol\",\"Chen\",\"Example Corp\""));
			// split drops trailing empty strings, so a final newline does not add to the six lines
			// counted.
			assertEquals(6, csv.split("\n").length);
		} finally {
			UtilClass.IS_NIC = false;
			// filterGroupSave is kept on the UtilClass singleton, so the group filter would
			// otherwise carry into later tests.
			UtilClass.getInstance().filterGroupSave = "";
		}
	}

	@Test
	public void theListShowsFiftyAttendeesAndTheNextPageAtTheEnd() throws Exception {
		// Adds 55 guests, ids 600 to 654, to the five seeded attendees, 60 in all.
		for (int i = 600; i < 655; i++)
			backend.store.put("Attendees", Call.obj("ID", String.valueOf(i), "EventID", "1001", "FirstName", "Guest", "LastName", "G" + i,
					"Name", "Guest G" + i, "IsVisible", "true", "UserGroupID", "1"));
		MainHome_Activity hub = openEvent("alice@e2m.example", "alice123", "1001");
		hub.onOptionsItemSelectedForDynamicMenu(12, false);
		waitUntil(() -> shown(hub) instanceof AttendeeFragment);
		RecyclerView rv = (RecyclerView) shown(hub).getView().findViewById(R.id.recycler_view);
		// The first page holds 50 of the 60.
		assertEquals(50, rv.getAdapter().getItemCount());
		rv.scrollToPosition(49);
		// Reaching row 49, the last of the page, loads the remaining 10.
		waitUntil(() -> rv.getAdapter().getItemCount() == 60);
		assertEquals("Guest G654", ((TextView) row(rv, 59).findViewById(R.id.tv_name)).getText().toString());
	}

	@Test
	public void aSearchThatNobodyMatchesSaysSoAndWithoutTheProfilePrivilegeARowOpensNothing() throws Exception {
		// Bob lacks the privilege to open profiles, so tapping a row must leave the list in place.
		MainHome_Activity hub = openEvent("bob@e2m.example", "bob123", "1001");
		hub.onOptionsItemSelectedForDynamicMenu(12, false);
		waitUntil(() -> shown(hub) instanceof AttendeeFragment);
		View v = shown(hub).getView();
		RecyclerView rv = (RecyclerView) v.findViewById(R.id.recycler_view);
		row(rv, 0).performClick();
		// An always-true wait that lets the click's work run before the check.
		waitUntil(() -> true);
		assertTrue(shown(hub) instanceof AttendeeFragment);
		((SearchView) v.findViewById(R.id.vw_search)).setQuery("Zebedee", false);
		// Once loading ends, the no-record view shows and the list is hidden.
		waitUntil(() -> v.findViewById(R.id.rl_progressBar).getVisibility() == View.GONE && v.findViewById(R.id.rl_no_record).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, rv.getVisibility());
	}

	@Test
	@Config(qualifiers = "w411dp-h891dp")
	public void theAllListShowsSeveralAttendeesAtOnceEachPictureBesideTheNameAndATapOpensOne() throws Exception {
		MainHome_Activity hub = openEvent("alice@e2m.example", "alice123", "1001");
		choose(hub, "People", "Attendees");
		waitUntil(() -> shown(hub) instanceof AttendeeFragment && shown(hub).getView() != null
				&& ((RecyclerView) shown(hub).getView().findViewById(R.id.recycler_view)).getChildCount() > 0);
		RecyclerView rv = (RecyclerView) shown(hub).getView().findViewById(R.id.recycler_view);
		// At least four rows fit wholly on screen.
		assertTrue("rows wholly in view: " + wholeRows(rv), wholeRows(rv) >= 4);
		View carol = row(rv, R.id.tv_name, "Carol Chen");
		// The initial sits beside the name on the same row.
		assertTrue(beside(carol.findViewById(R.id.tv_initial), carol.findViewById(R.id.tv_name)));
		tap(carol);
		waitUntil(() -> shown(hub) instanceof AttendeeProfileFragment && shown(hub).getView() != null);
		assertEquals("Carol Chen", ((TextView) shown(hub).getView().findViewById(R.id.tv_attende_name)).getText().toString());
	}
}
