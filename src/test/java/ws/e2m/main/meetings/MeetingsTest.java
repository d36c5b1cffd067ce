/*
 * Robolectric tests that drive the meetings screens of MainHome_Activity against the fixture data
 * in backend.store, which they read and sometimes change before launch. Each test reaches a screen
 * either by a dynamic menu item (openEvent) or by the launcher's menu (launch and choose). It then
 * waits for a given fragment type in the tab container, acts by performClick, synthetic touch or
 * tap, and asserts on views, toasts and the rows the app wrote back. The private helpers all read
 * through the hub field, so a test must assign hub before calling shown, find or text.
 */
package ws.e2m.main.meetings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ws.e2m.calendar.WeekView;
import ws.e2m.main.AppTestBase;
import ws.e2m.main.R;
import ws.e2m.main.adapters.AgendaMeetingViewAdapter;
import ws.e2m.main.models.Meeting;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.fragments.AttendeeFragment;
import ws.e2m.main.screens.fragments.AttendeeProfileFragment;
import ws.e2m.main.screens.fragments.MeetingAttendeeSetupFragment;
import ws.e2m.main.screens.fragments.MeetingAttendeeViewFragment;
import ws.e2m.main.screens.fragments.MeetingDateChooserFragment;
import ws.e2m.main.screens.fragments.MeetingDetails_Fragment;
import ws.e2m.main.screens.fragments.MeetingExpertInfoFragment;
import ws.e2m.main.screens.fragments.MeetingExpertSetupFragment;
import ws.e2m.main.screens.fragments.MeetingList_Fragment;
import ws.e2m.main.screens.fragments.MeetingLocationFragment;
import ws.e2m.main.screens.fragments.MeetingSubTopicFragment;
import ws.e2m.main.screens.fragments.MeetingTimeChooserFragment;
import ws.e2m.main.screens.fragments.MeetingTopicFragment;
import ws.e2m.main.screens.fragments.MeetingTypeFragment;
import ws.e2m.main.screens.fragments.SessionListFragment;

/**
 * The unqualified backend, app, openEvent, launch, choose, tap, row and waitUntil are inherited
 * through AppTestBase, since the only static imports are JUnit's assertions and Robolectric's
 * shadowOf.
 */
public class MeetingsTest extends AppTestBase {

	/**
	 * Set afresh by each test or opening helper; shown, find and text dereference it and throw
	 * NullPointerException while it is still null.
	 */
	private MainHome_Activity hub;

	/**
	 * May return null before the first transaction commits; the waits test it with instanceof,
	 * which is simply false on null, so polling is safe there while find would throw.
	 */
	private Fragment shown() {
		return hub.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

	/**
	 * Searches only the shown fragment's view, so the activity's own toolbar buttons such as
	 * btn_right3 are looked up through hub.findViewById instead.
	 */
	private View find(int id) {
		return shown().getView().findViewById(id);
	}

	/**
	 * Works for EditText too, since it extends TextView; any other view type throws
	 * ClassCastException.
	 */
	private String text(int id) {
		return ((TextView) find(id)).getText().toString();
	}

	/** Opens "My Meetings" from the menu; the received tab shows the meetings of its first date. */
	private ListView openMeetings() throws Exception {
		hub = openEvent("alice@e2m.example", "alice123", "1001");
		// Opens the meetings list by dynamic menu id 41, which the next wait confirms by expecting
		// MeetingList_Fragment.
		hub.onOptionsItemSelectedForDynamicMenu(41, false);
		waitUntil(() -> shown() instanceof MeetingList_Fragment);
		// Returned as soon as the fragment shows, so callers that need rows still wait for
		// getChildCount() above zero.
		return (ListView) find(R.id.listViewData);
	}

	/**
	 * Returns null once the row is gone, which the reschedule test uses to see the original
	 * meeting replaced.
	 */
	private JSONObject meeting(String id) {
		return backend.store.find("Meetings", "ID", id);
	}

	/** Partner Day keeps no meeting configuration: its agenda opens, and My Meetings opens, without the set-up button. */
	@Test
	public void myMeetingsOfAnEventWithoutMeetingSetUp() throws Exception {
		// The configuration rows are removed before the activity opens, so the app loads that
		// event with none.
		for (JSONObject c : backend.store.rows("MeetingConfigurationAttendee", "EventID", "1002"))
			backend.store.delete("MeetingConfigurationAttendee", c);
		hub = openEvent("alice@e2m.example", "alice123", "1002");
		assertTrue(shown() instanceof SessionListFragment);
		hub.onOptionsItemSelectedForDynamicMenu(41, false);
		waitUntil(() -> shown() instanceof MeetingList_Fragment);
		// GONE, not just INVISIBLE, so the button takes no room in the activity's bar.
		assertEquals(View.GONE, hub.findViewById(R.id.btn_right3).getVisibility());
	}

	/** Opens the received meeting's details from the list. */
	private void openReceived() throws Exception {
		ListView list = openMeetings();
		// Position 0 of the received tab, which the opening helper's list shows first.
		list.performItemClick(null, 0, 0);
		waitUntil(() -> shown() instanceof MeetingDetails_Fragment);
	}

	@Test
	public void myMeetings() throws Exception {
		ListView list = openMeetings();
		// The received tab holds one meeting; tv_Sent then switches the same adapter to the sent
		// ones.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Partnership chat", ((Meeting) list.getAdapter().getItem(0)).MeetingTitle);
		find(R.id.tv_Sent).performClick();
		assertEquals("Migration clinic", ((Meeting) list.getAdapter().getItem(0)).MeetingTitle);
		find(R.id.tv_All).performClick();
		// tv_All switches to the week view, which holds every meeting of the fixture.
		WeekView week = (WeekView) find(R.id.weekView);
		Calendar day = Calendar.getInstance();
		// Only year, month, day, hour and minute are set; seconds and milliseconds keep the
		// current time's values.
		day.set(2030, Calendar.MAY, 12, 0, 0);
		week.goToDate(day);
		// Measured, laid out and drawn once at 1080x1600 so the view has its size before the
		// touch, whose y is turned into a time.
		week.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		week.layout(0, 0, 1080, 1600);
		week.draw(new Canvas(Bitmap.createBitmap(1080, 1600, Bitmap.Config.ARGB_8888)));
		// the whole day fits: 10:15 lies 10.25 hours (50 dp each) below the date header (12 sp text, 10 dp padding)
		float d = hub.getResources().getDisplayMetrics().density, y = 32 * d + 10.25f * (int) (50 * d);
		long t = SystemClock.uptimeMillis();
		// Down and up at one point, 50 ms apart, so the gesture reads as a tap and not as a drag
		// or long press.
		week.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, y, 0));
		week.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 250, y, 0));
		waitUntil(() -> shown() instanceof MeetingDetails_Fragment);
		// The tap landed on the 10:15 meeting, which opens its details.
		assertEquals("Partnership chat", text(R.id.tv_md_title));
		assertEquals("Bob Brown, Contoso", text(R.id.tv_md_with));
	}

	/** Bob's request in Pod 2, where Alice meets Carol the next day: accepted from My Meetings, and checked in for. */
	@Test
	public void acceptAndCheckIn() throws Exception {
		hub = launch("alice@e2m.example", "alice123", "1001");
		// Reaches the list through the launcher's menu rather than a menu id.
		choose(hub, "People", "My Meetings");
		waitUntil(() -> shown() instanceof MeetingList_Fragment);
		((ListView) find(R.id.listViewData)).performItemClick(null, 0, 0);
		waitUntil(() -> shown() instanceof MeetingDetails_Fragment);
		// Check-in stays hidden until the meeting is accepted.
		assertEquals(View.GONE, find(R.id.btn_md_checkin).getVisibility());
		find(R.id.btn_md_accept).performClick();
		// Accepting is asynchronous, so the status text is polled before the store is read.
		waitUntil(() -> "Accepted".equals(text(R.id.tv_md_status)));
		// optString turns a boolean true into "true" and a missing key into "", so the check fails
		// without throwing either way.
		assertEquals("true", meeting("901").optString("IsAccepted"));
		find(R.id.btn_md_checkin).performClick();
		waitUntil(() -> "Checked in for Partnership chat.".equals(ShadowToast.getTextOfLatestToast()));
		assertNotNull(backend.store.find("MeetingCheckIns", "MeetingID", "901"));
	}

	@Test
	public void declineWithAShortReason() throws Exception {
		openReceived();
		find(R.id.btn_md_decline).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		EditText reason = (EditText) d.findViewById(R.id.decline_desc_edit);
		// A string of 101 'x' characters; the error asserted below shows this length is refused,
		// while the 19-character reason that follows is accepted.
		reason.setText(new String(new char[101]).replace('\0', 'x'));
		d.findViewById(R.id.tv_decline).performClick();
		// A non-null error means the dialog refused the text and stayed open, so the same dialog
		// is used again below.
		assertNotNull(reason.getError());
		reason.setText("Travelling that day");
		d.findViewById(R.id.tv_decline).performClick();
		waitUntil(() -> "Declined".equals(text(R.id.tv_md_status)));
		assertEquals("Travelling that day", meeting("901").optString("UpdateReason"));
		// A declined meeting no longer offers a reschedule.
		assertEquals(View.GONE, find(R.id.btn_md_reschedule).getVisibility());
	}

	@Test
	public void reschedule() throws Exception {
		// Calendar read and write are granted to the shadowed application before the flow starts,
		// so no permission prompt interrupts the reschedule path.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR);
		openReceived();
		find(R.id.btn_md_reschedule).performClick();
		// The fragment's manager is the one the dialog fragment is added to, so the tag lookup
		// finds it there.
		waitUntil(() -> shown().getFragmentManager().findFragmentByTag("reschedule_dialog") != null);
		View d = shown().getFragmentManager().findFragmentByTag("reschedule_dialog").getView();
		d.findViewById(R.id.rl_time_n).performClick();
		// getLatestDialog returns the most recently shown dialog, which is the time list opened by
		// rl_time_n.
		ListView times = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView);
		// getChildAt counts rows on screen, so this waits until a fifth visible row exists; it is
		// the 11:00AM - 11:30AM slot, as the next line asserts.
		waitUntil(() -> times.getChildCount() > 4);
		tap(times.getChildAt(4));
		assertEquals("11:00AM - 11:30AM", ((TextView) d.findViewById(R.id.tv_time)).getText().toString());
		((EditText) d.findViewById(R.id.et_desc_reschedule)).setText("Clash with a keynote");
		d.findViewById(R.id.btn_submit_reschedule).performClick();
		// 11:00 clashes with the other party's meeting, so the request is refused and the dialog
		// stays open for another slot.
		waitUntil(() -> "Bob Brown already has a meeting at that time.".equals(ShadowToast.getTextOfLatestToast()));
		d.findViewById(R.id.rl_time_n).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView)).performItemClick(null, 5, 5);
		d.findViewById(R.id.btn_submit_reschedule).performClick();
		// Rescheduling removes row 901 and stores a new row that points back to it through
		// RescheduledMeetingID.
		waitUntil(() -> meeting("901") == null);
		JSONObject m = backend.store.find("Meetings", "RescheduledMeetingID", "901");
		// Start time and reason are joined so one assertion checks both.
		assertEquals("11:30 Clash with a keynote", m.optString("MeetingStartTime") + " " + m.optString("RescheduleReason"));
		assertEquals("502", m.optString("RequestedTo"));
		// After a successful reschedule the app returns to the meetings list.
		waitUntil(() -> shown() instanceof MeetingList_Fragment);
	}

	/** Two reschedules by finger: an unchanged time is refused by the dialog's own check and it stays; a new slot is stored, and My Meetings shows without the dialog. */
	@Test
	public void rescheduleClosesTheDialog() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR);
		View d = openReschedule();
		// Submitting without changing the time must be refused by the dialog itself.
		tap(d.findViewById(R.id.btn_submit_reschedule));
		// Compared with the string resource, not a literal, so a change of wording in resources
		// keeps the test valid.
		assertEquals(hub.getString(R.string.reschedule_check), ShadowToast.getTextOfLatestToast());
		// The dialog's view is still on screen after the refusal.
		assertTrue(d.isShown());
		tap(d.findViewById(R.id.rl_time_n));
		ListView times = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView);
		// Waits for a second visible row; it is the 09:30 slot, as the stored start time at the
		// end shows.
		waitUntil(() -> times.getChildCount() > 1);
		tap(times.getChildAt(1));
		tap(d.findViewById(R.id.btn_submit_reschedule));
		waitUntil(() -> shown() instanceof MeetingList_Fragment);
		// Both checks are needed: the fragment is gone from the manager, and its view is no longer
		// shown.
		assertNull(hub.getSupportFragmentManager().findFragmentByTag("reschedule_dialog"));
		assertFalse(d.isShown());
		assertEquals("09:30", backend.store.find("Meetings", "RescheduledMeetingID", "901").optString("MeetingStartTime"));
	}

	/** The reschedule dialog's cross closes it, back to the meeting's details. */
	@Test
	public void crossClosesTheReschedule() throws Exception {
		View d = openReschedule();
		// A finger tap on the cross, rather than performClick, so the touch path is exercised.
		tap(d.findViewById(R.id.img_cross));
		assertNull(hub.getSupportFragmentManager().findFragmentByTag("reschedule_dialog"));
		assertFalse(d.isShown());
		assertTrue(shown() instanceof MeetingDetails_Fragment);
	}

	/** From the launcher: My Meetings, Bob's request, Reschedule; the dialog's view. */
	private View openReschedule() throws Exception {
		hub = launch("alice@e2m.example", "alice123", "1001");
		choose(hub, "People", "My Meetings");
		waitUntil(() -> shown() instanceof MeetingList_Fragment);
		// The first visible row of the list, by finger.
		tap(((ListView) find(R.id.listViewData)).getChildAt(0));
		waitUntil(() -> shown() instanceof MeetingDetails_Fragment);
		tap(find(R.id.btn_md_reschedule));
		waitUntil(() -> hub.getSupportFragmentManager().findFragmentByTag("reschedule_dialog") != null);
		// The dialog's view; callers tap its children directly.
		return hub.getSupportFragmentManager().findFragmentByTag("reschedule_dialog").getView();
	}

	/** Requests from Dev, Carol and Erin besides Bob's: dragged down the list and back, each row's initials are its sender's. */
	@Test
	public void eachRowKeepsItsInitials() throws Exception {
		// Each copy goes through toString and a new JSONObject, so the puts below change only the
		// copy and never row 901; the IDs become 9504, 9503 and 9505.
		JSONObject m = meeting("901");
		for (String by : new String[] { "504", "503", "505" })
			backend.store.put("Meetings", new JSONObject(m.toString()).put("ID", "9" + by).put("RequestedBy", by).put("Sender", by));
		hub = launch("alice@e2m.example", "alice123", "1001");
		choose(hub, "People", "My Meetings");
		waitUntil(() -> shown() instanceof MeetingList_Fragment);
		ListView list = (ListView) find(R.id.listViewData);
		// TreeSet sorts the names, so the final string does not depend on the order in which rows
		// come into view.
		java.util.Set<String> seen = new java.util.TreeSet<String>();
		for (int i = 0; i < 20; i++) { // ten drags down to the end, ten back to the top
			// Only attached children are read; recycled row views are reused while scrolling, so a
			// stale initials text would show as a mismatch here.
			for (int c = 0; c < list.getChildCount(); c++) {
				String name = ((TextView) list.getChildAt(c).findViewById(R.id.tv_nameR)).getText().toString();
				// The regex keeps the first letter of each of two words, so "Carol Chen" gives
				// "CC"; a name that is not two words is left whole by replaceAll.
				assertEquals(name, name.replaceAll("(\\w)\\w* (\\w)\\w*", "$1$2"), ((TextView) list.getChildAt(c).findViewById(R.id.txt_noimg)).getText().toString());
				seen.add(name);
			}
			// Moving the finger from 0.9 to 0.1 of the height scrolls the list down; the last ten
			// drags reverse it.
			drag(list, i < 10 ? 0.9f : 0.1f, i < 10 ? 0.1f : 0.9f);
		}
		// Ten drags back are enough to return to the first row.
		assertEquals(0, list.getFirstVisiblePosition());
		assertEquals("[Bob Brown, Carol Chen, Dev Patel, Erin Walsh]", seen.toString());
	}

	/** A request, after Bob's, from someone no longer among the attendees: its row names no one, not Bob. */
	@Test
	public void aRequestFromSomeoneNoLongerListedNamesNoOne() throws Exception {
		// Row 913 copies 901 with sender 599 and a 12:00 start, placing it after 901, so the list
		// must be dragged to bring it into view.
		backend.store.put("Meetings", new JSONObject(meeting("901").toString()).put("ID", "913").put("Name", "Stand check").put("MeetingStartTime", "12:00")
				.put("MeetingEndTime", "12:30").put("RequestedBy", "599").put("Sender", "599").put("UserID", "599,501"));
		ListView list = openMeetings();
		waitUntil(() -> list.getChildCount() > 0);
		// row, inherited, picks the visible row whose tv_titleR reads the given title.
		assertEquals("Bob Brown", ((TextView) row(list, R.id.tv_titleR, "Partnership chat").findViewById(R.id.tv_nameR)).getText().toString());
		drag(list, 0.9f, 0.1f);
		// An empty name, not the previous row's name, shows the recycled view was cleared rather
		// than left holding it.
		assertEquals("", ((TextView) row(list, R.id.tv_titleR, "Stand check").findViewById(R.id.tv_nameR)).getText().toString());
	}

	/** My Meetings' received row: each status mark reads with its word, in a colour that reads on the row's white. */
	@Test
	public void statusMarksHaveWords() throws Exception {
		ListView list = openMeetings();
		waitUntil(() -> list.getChildCount() > 0);
		View row = list.getChildAt(0);
		java.util.List<String> words = new java.util.ArrayList<String>();
		for (int id : new int[] { R.id.tv_accept, R.id.tv_deny, R.id.tv_reschedule }) {
			TextView word = (TextView) row.findViewById(id);
			// isShown needs the view and every ancestor visible and attached; a width above zero
			// shows it was laid out.
			assertTrue(word.isShown() && word.getWidth() > 0);
			// A ratio of at least 4.5:1 against white, the usual minimum contrast for body text;
			// calculateContrast requires an opaque background, which white is.
			assertTrue(android.support.v4.graphics.ColorUtils.calculateContrast(word.getCurrentTextColor(), android.graphics.Color.WHITE) >= 4.5);
			words.add(word.getText().toString());
		}
		assertEquals("[Accepted, Declined, Rescheduled]", words.toString());
	}

	/** Three requests on one day, on a 360x640 phone: a finger's drag up My Meetings brings each row wholly into view, and a tap opens the last. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void threeMeetingsComeIntoView() throws Exception {
		JSONObject m = meeting("901");
		// Two copies of 901 at 12:00 and 13:00, all three on the same day.
		backend.store.put("Meetings", new JSONObject(m.toString()).put("ID", "911").put("Name", "Budget check").put("MeetingStartTime", "12:00").put("MeetingEndTime", "12:30"));
		backend.store.put("Meetings", new JSONObject(m.toString()).put("ID", "912").put("Name", "Launch plan").put("MeetingStartTime", "13:00").put("MeetingEndTime", "13:30"));
		hub = launch("alice@e2m.example", "alice123", "1001");
		choose(hub, "People", "My Meetings");
		waitUntil(() -> shown() instanceof MeetingList_Fragment);
		ListView list = (ListView) find(R.id.listViewData);
		java.util.Set<String> seen = new java.util.TreeSet<String>();
		// Stops once all three titles are seen, and after at most 20 drags.
		for (int i = 0; i < 20 && seen.size() < 3; i++) {
			for (int c = 0; c < list.getChildCount(); c++)
				if (list.getChildAt(c).getTop() >= 0 && list.getChildAt(c).getBottom() <= list.getHeight())
					seen.add(((TextView) list.getChildAt(c).findViewById(R.id.tv_titleR)).getText().toString());
			// A short drag of 15% of the height, so no row can pass out of view between two
			// checks.
			drag(list, 0.6f, 0.45f);
		}
		assertEquals("[Budget check, Launch plan, Partnership chat]", seen.toString());
		tap(row(list, R.id.tv_titleR, "Launch plan"));
		waitUntil(() -> shown() instanceof MeetingDetails_Fragment);
		assertEquals("Launch plan", text(R.id.tv_md_title));
	}

	/** A finger's slow vertical drag through a view's window, at its middle, from the fraction from of its height to to. */
	private void drag(View view, float from, float to) throws Exception {
		View root = view.getRootView();
		int[] at = new int[2], window = new int[2];
		view.getLocationInWindow(at);
		root.getLocationInWindow(window);
		// Window coordinates relative to the root: for a view 400 px high at y 100 in the window,
		// from 0.9 to 0.1 gives y0 = 460 and y1 = 140.
		float x = at[0] - window[0] + view.getWidth() / 2f, y0 = at[1] - window[1] + view.getHeight() * from, y1 = at[1] - window[1] + view.getHeight() * to;
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
		// Twenty moves, 50 ms apart, each a twentieth of the way; from 460 to 140 each step is 16
		// px.
		for (int i = 1; i <= 20; i++)
			root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 20, 0));
		// The up comes 500 ms after the last move at the same point, so the drag ends slowly, with
		// the finger at rest.
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, x, y1, 0));
		waitUntil(() -> true);
	}

	/** From an attendee's profile: a day, a time slot, a place that is free then, a title. */
	@Test
	public void setUpAMeeting() throws Exception {
		hub = openEvent("alice@e2m.example", "alice123", "1001");
		// Dynamic menu id 12 opens the attendee list, as the next wait confirms.
		hub.onOptionsItemSelectedForDynamicMenu(12, false);
		waitUntil(() -> shown() instanceof AttendeeFragment);
		RecyclerView rv = (RecyclerView) find(R.id.recycler_view);
		RecyclerView.Adapter a = rv.getAdapter();
		// Each position is bound into a fresh holder rather than read from laid-out children, so
		// attendees outside the screen are reached too; clicking its itemView runs the listener
		// the adapter set while binding.
		for (int i = 0; i < a.getItemCount(); i++) {
			RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(i));
			a.bindViewHolder(h, i);
			if (((TextView) h.itemView.findViewById(R.id.tv_name)).getText().toString().equals("Dev Patel"))
				h.itemView.performClick();
		}
		waitUntil(() -> shown() instanceof AttendeeProfileFragment);
		ViewGroup actions = (ViewGroup) find(R.id.ll_action_icon_container);
		for (int i = 0; i < actions.getChildCount(); i++)
			if ("Setup meeting".equals(String.valueOf(actions.getChildAt(i).findViewById(R.id.iv_icon).getContentDescription()))) // the Photos count's icon has none
				actions.getChildAt(i).findViewById(R.id.ll_icon).performClick();
		waitUntil(() -> shown() instanceof MeetingDateChooserFragment);
		ViewGroup days = (ViewGroup) find(R.id.row_layout_day);
		// Fourteen days are offered; the twelfth is the meeting day.
		assertEquals(14, days.getChildCount());
		days.getChildAt(11).performClick();
		waitUntil(() -> shown() instanceof MeetingTimeChooserFragment);
		// If no slot matches, nothing is clicked and the following wait does not succeed.
		clickSlot((ViewGroup) find(R.id.row_layout_time), "10:00AM");
		waitUntil(() -> shown() instanceof MeetingAttendeeSetupFragment);
		assertEquals("Dev Patel, Fabrikam", text(R.id.tv_setup_with));
		find(R.id.btn_setup_submit).performClick();
		// Submitting with an empty title sets an error on the field instead of saving.
		assertNotNull(((EditText) find(R.id.et_setup_title)).getError());
		((EditText) find(R.id.et_setup_title)).setText("Architecture review");
		find(R.id.tv_setup_location).performClick();
		// The places load after the fragment shows, so the wait also needs the adapter set.
		waitUntil(() -> shown() instanceof MeetingLocationFragment && ((ListView) find(R.id.lv_meeting_list)).getAdapter() != null);
		((ListView) find(R.id.lv_meeting_list)).performItemClick(null, 0, 0);
		waitUntil(() -> shown() instanceof MeetingAttendeeSetupFragment);
		assertEquals("Meeting Pod 1", text(R.id.tv_setup_location));
		find(R.id.btn_setup_submit).performClick();
		// 10:00 clashes with the signed-in attendee's own meeting, so the form stays and the test
		// goes back for another slot.
		waitUntil(() -> "Alice Adams already has a meeting at that time.".equals(ShadowToast.getTextOfLatestToast()));

		hub.onBackPressed();
		waitUntil(() -> shown() instanceof MeetingTimeChooserFragment);
		clickSlot((ViewGroup) find(R.id.row_layout_time), "11:30AM");
		waitUntil(() -> shown() instanceof MeetingAttendeeSetupFragment);
		((EditText) find(R.id.et_setup_title)).setText("Architecture review");
		find(R.id.btn_setup_submit).performClick();
		waitUntil(() -> shown() instanceof MeetingList_Fragment);
		JSONObject m = backend.store.find("Meetings", "Name", "Architecture review");
		assertEquals("504", m.optString("RequestedTo"));
		// One string joins date, start, end and venue, so a single assertion checks the saved
		// slot.
		assertEquals("2030-05-12 11:30 12:00 1", m.optString("MeetingDate") + " " + m.optString("MeetingStartTime") + " "
				+ m.optString("MeetingEndTime") + " " + m.optString("VenueID"));
		ListView sent = (ListView) find(R.id.listViewData);
		// The new meeting is first in the sent list that follows the save.
		assertEquals("Architecture review", ((Meeting) sent.getAdapter().getItem(0)).MeetingTitle);
	}

	/** Agenda › My Agenda › Setup meeting › Attendees: a place is offered only while it is free, and a taken one is refused. */
	@Test
	public void setUpFromMyAgenda() throws Exception {
		hub = launch("alice@e2m.example", "alice123", "1001");
		choose(hub, "Event", "Agenda");
		waitUntil(() -> shown() instanceof SessionListFragment);
		TabLayout tabs = (TabLayout) find(R.id.tab_layout);
		// Tabs are matched by text; String.valueOf guards against a null tab text.
		for (int i = 0; i < tabs.getTabCount(); i++)
			if ("My Agenda".equals(String.valueOf(tabs.getTabAt(i).getText())))
				tabs.getTabAt(i).select();
		hub.findViewById(R.id.btn_right3).performClick();
		waitUntil(() -> shown() instanceof MeetingTypeFragment);
		find(R.id.ll_attendee).performClick();
		waitUntil(() -> shown() instanceof MeetingAttendeeViewFragment);
		// The attendee picker's second tab lists companies.
		assertEquals("Companies", String.valueOf(((TabLayout) find(R.id.tab_layout)).getTabAt(1).getText()));
		ListView people = (ListView) find(R.id.lv_name);
		// getView with a null convertView inflates a fresh row per position, so names are read
		// whatever is on screen.
		for (int i = 0; i < people.getAdapter().getCount(); i++)
			if (((TextView) people.getAdapter().getView(i, null, people).findViewById(R.id.tv_name)).getText().toString().equals("Carol Chen"))
				people.performItemClick(null, i, i);
		waitUntil(() -> shown() instanceof MeetingDateChooserFragment);
		((ViewGroup) find(R.id.row_layout_day)).getChildAt(11).performClick();
		waitUntil(() -> shown() instanceof MeetingTimeChooserFragment);
		clickSlot((ViewGroup) find(R.id.row_layout_time), "11:30AM");
		assertEquals("[Meeting Pod 1, Meeting Pod 2]", places().toString());
		((ListView) find(R.id.lv_meeting_list)).performItemClick(null, 1, 1);
		waitUntil(() -> shown() instanceof MeetingAttendeeSetupFragment);
		hub.onBackPressed();
		waitUntil(() -> shown() instanceof MeetingTimeChooserFragment);
		// After going back, the slot moves to 11:00 while the form keeps the second pod, which is
		// taken then, so the save is refused.
		clickSlot((ViewGroup) find(R.id.row_layout_time), "11:00AM");
		waitUntil(() -> shown() instanceof MeetingAttendeeSetupFragment);
		((EditText) find(R.id.et_setup_title)).setText("Design sync");
		find(R.id.btn_setup_submit).performClick();
		waitUntil(() -> "Meeting Pod 2 is taken at that time.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("[Meeting Pod 1]", places().toString()); // Pod 2 is Bob and Dev's at 11:00
		((ListView) find(R.id.lv_meeting_list)).performItemClick(null, 0, 0);
		waitUntil(() -> shown() instanceof MeetingAttendeeSetupFragment);
		find(R.id.btn_setup_submit).performClick();
		// Started from the agenda, so the app returns there after saving.
		waitUntil(() -> shown() instanceof SessionListFragment);
		JSONObject m = backend.store.find("Meetings", "Name", "Design sync");
		// Addressee, start time and venue joined so one assertion checks all three.
		assertEquals("503 11:00 1", m.optString("RequestedTo") + " " + m.optString("MeetingStartTime") + " " + m.optString("VenueID"));
	}

	/** From the setup form, the places offered for its slot. */
	private java.util.List<String> places() throws Exception {
		waitUntil(() -> shown() instanceof MeetingAttendeeSetupFragment);
		find(R.id.tv_setup_location).performClick();
		waitUntil(() -> shown() instanceof MeetingLocationFragment && ((ListView) find(R.id.lv_meeting_list)).getAdapter() != null);
		ListView places = (ListView) find(R.id.lv_meeting_list);
		java.util.List<String> out = new java.util.ArrayList<String>();
		for (int i = 0; i < places.getAdapter().getCount(); i++)
			out.add(String.valueOf(places.getAdapter().getItem(i)));
		return out;
	}

	/** From my agenda, with no afternoon break set: an expert on a topic and sub topic, at a day and slot the expert is free, in a free place. */
	@Test
	public void setUpAnExpertMeeting() throws Exception {
		// The configuration row is changed in the store before the activity opens, so the app
		// loads the cleared afternoon break.
		backend.store.find("MeetingConfigurationAttendee", "_In", "GeniusData").put("AfternoonTimeBreak", "");
		hub = openEvent("alice@e2m.example", "alice123", "1001");
		// Dynamic menu id 58 opens the agenda, as the next wait confirms.
		hub.onOptionsItemSelectedForDynamicMenu(58, false);
		waitUntil(() -> shown() instanceof SessionListFragment);
		hub.findViewById(R.id.btn_right3).performClick();
		waitUntil(() -> shown() instanceof MeetingTypeFragment);
		find(R.id.ll_genuis).performClick();
		waitUntil(() -> shown() instanceof MeetingTopicFragment);
		RecyclerView topics = (RecyclerView) find(R.id.rv_view);
		// A RecyclerView creates no children until it is measured and laid out, so getChildAt(0)
		// would be null without these two calls.
		topics.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		topics.layout(0, 0, 1080, 1600);
		topics.getChildAt(0).performClick();
		waitUntil(() -> shown() instanceof MeetingSubTopicFragment);
		((ListView) find(R.id.lv_meeting_list)).performItemClick(null, 0, 0);
		waitUntil(() -> shown() instanceof MeetingDateChooserFragment);
		ViewGroup days = (ViewGroup) find(R.id.row_layout_day);
		// The day's counts load after the row appears, so the wait polls until the twelfth day no
		// longer reads zero.
		waitUntil(() -> !"0 available".equals(((TextView) ((ViewGroup) find(R.id.row_layout_day)).getChildAt(11).findViewById(R.id.tv_available)).getText().toString()));
		assertEquals("14 available", ((TextView) ((ViewGroup) find(R.id.row_layout_day)).getChildAt(11).findViewById(R.id.tv_available)).getText().toString());
		((ViewGroup) find(R.id.row_layout_day)).getChildAt(11).performClick();
		waitUntil(() -> shown() instanceof MeetingTimeChooserFragment);
		clickSlot((ViewGroup) find(R.id.row_layout_time), "10:00AM"); // Alice's meeting with Bob: not offered
		clickSlot((ViewGroup) find(R.id.row_layout_time), "11:00AM");
		waitUntil(() -> shown() instanceof MeetingExpertSetupFragment);
		// The slot is shown with its time zone label.
		assertEquals("11:00AM - 11:30AM (Europe/London)", text(R.id.tv_setup_time));
		find(R.id.tv_setup_location).performClick();
		waitUntil(() -> shown() instanceof MeetingLocationFragment && ((ListView) find(R.id.lv_meeting_list)).getAdapter() != null);
		ListView places = (ListView) find(R.id.lv_meeting_list);
		assertEquals(1, places.getAdapter().getCount()); // Pod 2 is taken at 11:00
		places.performItemClick(null, 0, 0);
		waitUntil(() -> shown() instanceof MeetingExpertSetupFragment);
		find(R.id.btn_setup_submit).performClick();
		// Saving is asynchronous, so the row is polled for; its name joins topic and sub topic.
		waitUntil(() -> backend.store.find("Meetings", "Name", "Cloud architecture / Migration") != null);
		JSONObject m = backend.store.find("Meetings", "Name", "Cloud architecture / Migration");
		// Topic, expert, sub topic and venue joined so one assertion checks all four.
		assertEquals("31 505 41 1", m.optString("TopicID") + " " + m.optString("RequestedTo") + " "
				+ m.optString("SubTopicID") + " " + m.optString("VenueID"));
		waitUntil(() -> shown() instanceof SessionListFragment);
	}

	/** An expert meeting from my agenda: its topic and expert, and the requester cancels it. */
	@Test
	public void cancelAnExpertMeeting() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR);
		hub = openEvent("alice@e2m.example", "alice123", "1001");
		hub.onOptionsItemSelectedForDynamicMenu(58, false);
		waitUntil(() -> shown() instanceof SessionListFragment);
		RecyclerView agenda = (RecyclerView) find(R.id.rv_myagenda);
		// Rows are bound one by one into fresh holders of view type 0, which the cast expects to
		// be SimpleViewHolder, so rows off screen are reached too.
		for (int i = 0; i < agenda.getAdapter().getItemCount(); i++) {
			AgendaMeetingViewAdapter.SimpleViewHolder h = (AgendaMeetingViewAdapter.SimpleViewHolder) agenda.getAdapter().createViewHolder(agenda, 0);
			((AgendaMeetingViewAdapter) agenda.getAdapter()).onBindViewHolder(h, i);
			if (((TextView) h.itemView.findViewById(R.id.tv_agenda_meeting_title)).getText().toString().equals("Migration clinic"))
				h.swipeLayout.getSurfaceView().performClick();
		}
		waitUntil(() -> shown() instanceof MeetingExpertInfoFragment);
		assertEquals("Migration clinic / Migration / Meeting Pod 1", text(R.id.tv_topic) + " / " + text(R.id.tv_subtopic) + " / " + text(R.id.tv_location));
		find(R.id.rl_decline).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.decline_desc_edit)).setText("Solved it ourselves");
		d.findViewById(R.id.tv_decline).performClick();
		// The requester's decline marks the meeting IsCanceled; the reason is stored in
		// UpdateReason as for a decline.
		waitUntil(() -> "true".equals(meeting("904").optString("IsCanceled")));
		assertEquals("Solved it ourselves", meeting("904").optString("UpdateReason"));
		waitUntil(() -> !(shown() instanceof MeetingExpertInfoFragment)); // the app's answer: the meeting list again
	}

	/** My Agenda's set-up button opens the meeting type; a finger on Experts opens the topics. */
	@Test
	public void expertsByFinger() throws Exception {
		hub = launch("alice@e2m.example", "alice123", "1001");
		choose(hub, "Event", "My Agenda");
		waitUntil(() -> shown() instanceof SessionListFragment);
		// Finger taps here, unlike performClick, exercise the touch handling of the button and the
		// Experts row.
		tap(hub.findViewById(R.id.btn_right3));
		waitUntil(() -> shown() instanceof MeetingTypeFragment);
		tap(find(R.id.ll_genuis));
		waitUntil(() -> shown() instanceof MeetingTopicFragment);
	}

	/**
	 * Clicks every slot whose tv_time starts with the given text, so "10:00AM" matches "10:00AM -
	 * 10:30AM" but not "11:00AM"; a text shared by two slots would click both.
	 */
	private void clickSlot(ViewGroup slots, String time) {
		for (int i = 0; i < slots.getChildCount(); i++)
			if (((TextView) slots.getChildAt(i).findViewById(R.id.tv_time)).getText().toString().startsWith(time))
				slots.getChildAt(i).performClick();
	}
}
