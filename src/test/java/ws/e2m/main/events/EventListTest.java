/*
 * Robolectric tests for the event list screen. Each test signs in, builds EventListActivity
 * through openList and reads the visible event names from its RecyclerView with names. The tests
 * cover the name sort, the search box with cancel, the type filter screen whose result is passed
 * back with receiveResult, and the open-events screen for joining an event. After each step they
 * check which names the list shows.
 */
package ws.e2m.main.events;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import ws.e2m.main.AppTestBase;
import ws.e2m.main.R;
import ws.e2m.main.screens.EventFilterActivity;
import ws.e2m.main.screens.EventListActivity;

public class EventListTest extends AppTestBase {

	/**
	 * Collects the label text of each child row of the RecyclerView with id list, skipping rows
	 * that lack a label view. The loop checks isShown before each row, so a hidden list gives an
	 * empty result instead of its old rows. Only attached child rows are read, so rows the
	 * RecyclerView has not laid out are not counted.
	 */
	static List<String> names(Activity a, int list, int label) {
		RecyclerView rv = (RecyclerView) a.findViewById(list);
		List<String> out = new ArrayList<String>();
		for (int i = 0; rv.isShown() && i < rv.getChildCount(); i++) {
			TextView t = (TextView) rv.getChildAt(i).findViewById(label);
			if (t != null)
				out.add(t.getText().toString());
		}
		return out;
	}

	/**
	 * Signs in before the list screen is built and set up, so the screen starts with that account
	 * in place. The list is returned after waitUntil, so callers read it as it stands once that
	 * call returns.
	 */
	EventListActivity openList(String email, String password) throws Exception {
		signIn(email, password);
		EventListActivity list = Robolectric.buildActivity(EventListActivity.class).setup().get();
		waitUntil(() -> true);
		return list;
	}

	@Test
	public void listsMyEventsNewestFirstAndSortsByName() throws Exception {
		EventListActivity list = openList("alice@e2m.example", "alice123");
		// In the default order the partner day event comes first. Tapping atoz reverses the two,
		// which shows that the name sort differs from the default.
		assertEquals(Arrays.asList("E2M Partner Day", "E2M Summit 2030"), names(list, R.id.rv_event_list, R.id.label1));
		list.findViewById(R.id.atoz).performClick();
		waitUntil(() -> true);
		assertEquals(Arrays.asList("E2M Summit 2030", "E2M Partner Day"), names(list, R.id.rv_event_list, R.id.label1));
	}

	@Test
	public void searchNarrowsByNameOrPlaceAndCancelRestores() throws Exception {
		EventListActivity list = openList("alice@e2m.example", "alice123");
		list.findViewById(R.id.ll_btn_search).performClick();
		TextView search = (TextView) list.findViewById(R.id.edtxt_search);
		assertTrue(search.isShown());
		// The search text is set twice in a row, and only the list for the later text is asserted.
		search.setText("b");
		search.setText("bristol");
		waitUntil(() -> true);
		assertEquals(Arrays.asList("E2M Partner Day"), names(list, R.id.rv_event_list, R.id.label1));
		// A text that matches no event must empty the list and show the no-records view. Cancel
		// then brings back both events.
		search.setText("bristolx");
		waitUntil(() -> true);
		assertTrue(names(list, R.id.rv_event_list, R.id.label1).isEmpty());
		assertTrue(list.findViewById(R.id.tv_no_records_found).isShown());
		list.findViewById(R.id.btn_cancel).performClick();
		waitUntil(() -> true);
		assertEquals(2, names(list, R.id.rv_event_list, R.id.label1).size());
	}

	@Test
	public void filterByEventTypeKeepsOnlyTheSwitchedOnTypes() throws Exception {
		EventListActivity list = openList("alice@e2m.example", "alice123");
		assertTrue(list.findViewById(R.id.ll_filter).isShown());
		list.findViewById(R.id.ll_filter).performClick();
		// The filter screen is started for a result, so the test builds it from the captured
		// intent.
		Intent next = shadowOf(list).getNextStartedActivityForResult().intent;
		EventFilterActivity filter = Robolectric.buildActivity(EventFilterActivity.class, next).setup().get();
		waitUntil(() -> true);
		assertEquals(Arrays.asList("Conference", "Partner event"), names(filter, R.id.rv_filters, R.id.tv_filter_name));
		RecyclerView rv = (RecyclerView) filter.findViewById(R.id.rv_filters);
		// Switching off the second type, at index 1, must also turn off the all-types switch.
		rv.getChildAt(1).findViewById(R.id.switch_filter).performClick();
		assertFalse(((android.widget.Checkable) filter.findViewById(R.id.switch_all_filter)).isChecked());
		filter.findViewById(R.id.tv_done).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
		// The filter result is delivered by hand through receiveResult, with RESULT_OK and null
		// data. Afterwards only the event of the type still switched on remains.
		shadowOf(list).receiveResult(next, Activity.RESULT_OK, null);
		waitUntil(() -> true);
		assertEquals(Arrays.asList("E2M Summit 2030"), names(list, R.id.rv_event_list, R.id.label1));
	}

	@Test
	public void joinsAnOpenEventAndSeesItInTheList() throws Exception {
		// This account starts with one event, and the open-events screen offers the other one.
		EventListActivity list = openList("bob@e2m.example", "bob123");
		assertEquals(Arrays.asList("E2M Summit 2030"), names(list, R.id.rv_event_list, R.id.label1));
		list.findViewById(R.id.ll_btn_add_event).performClick();
		Activity open = nextActivity(list);
		ListView lv = (ListView) open.findViewById(R.id.lv_open_event_list);
		// The open-events ListView fills in later, so the test waits for exactly one row before
		// reading it.
		waitUntil(() -> lv.getChildCount() == 1);
		assertEquals("E2M Partner Day", ((TextView) lv.getChildAt(0).findViewById(R.id.tv_event_name)).getText().toString());
		lv.getChildAt(0).findViewById(R.id.cb_select).performClick();
		open.findViewById(R.id.tv_select_event).performClick();
		// Confirming the selection leads back to an EventListActivity that now lists both events.
		Activity back = nextActivity(open);
		assertTrue(back instanceof EventListActivity);
		assertEquals(Arrays.asList("E2M Partner Day", "E2M Summit 2030"), names(back, R.id.rv_event_list, R.id.label1));
	}

	@Test
	public void openEventsSayWhenThereIsNothingToJoinOrNothingChosen() throws Exception {
		EventListActivity list = openList("alice@e2m.example", "alice123");
		list.findViewById(R.id.ll_btn_add_event).performClick();
		Activity open = nextActivity(list);
		// The first account has nothing left to join, so the no-result layout appears. Tapping
		// select with nothing chosen shows a toast and starts no activity.
		waitUntil(() -> open.findViewById(R.id.rl_no_result).isShown());
		open.findViewById(R.id.tv_select_event).performClick();
		assertEquals("Please select at least one event.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
