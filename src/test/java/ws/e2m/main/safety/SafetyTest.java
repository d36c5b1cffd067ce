/*
 * Covers the Mark as Safe screens: an attendee marks themselves safe or asks for assistance, and
 * an admin account broadcasts to attendees who have not acted and sees who marked safe. Each test
 * signs in, opens the screen from dynamic menu entry 59 and waits for the event's counts to load.
 * It then acts through the UI and checks both the app's local database and the backend store rows.
 * The admin test also seeds a paging state, so that opening the screen brings in changes made
 * elsewhere.
 */
package ws.e2m.main.safety;

import static org.junit.Assert.*;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import ws.e2m.main.AppTestBase;
import ws.e2m.main.R;
import ws.e2m.main.adapters.AttendeeMarkSafePaginationAdapter;
import ws.e2m.main.asynctask.MarkAsSafeTask;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.fragments.AttendeeMarkSafeFragment;
import ws.e2m.main.screens.fragments.MarkAsSafeFragment;
import ws.e2m.main.screens.fragments.NeedAssistanceFragment;

public class SafetyTest extends AppTestBase {

	private MainHome_Activity hub;

	private Fragment shown() {
		return hub.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

	/** Opens "Mark as Safe" from the menu and waits for the event's settings. */
	private View openSafety(String email, String password) throws Exception {
		hub = openEvent(email, password, "1001");
		return openSafety();
	}

	/**
	 * Waits until either status text is non-empty, which shows the event's settings have arrived;
	 * while both texts are empty the screen is still loading.
	 */
	private View openSafety() throws Exception {
		hub.onOptionsItemSelectedForDynamicMenu(59, false);
		waitUntil(() -> shown() instanceof MarkAsSafeFragment && text(shown().getView(), R.id.tv_mark_safe).length()
				+ text(shown().getView(), R.id.tv_safe_count).length() > 0);
		return shown().getView();
	}

	private String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Attendee rows can share an ID across events, so only the row for event 1001 is returned;
	 * null when there is none.
	 */
	private JSONObject attendee(String id) {
		for (JSONObject a : backend.store.rows("Attendees", "ID", id))
			if (a.optString("EventID").equals("1001"))
				return a;
		return null;
	}

	@Test
	public void markMyselfSafe() throws Exception {
		View v = openSafety("alice@e2m.example", "alice123");
		assertEquals("I need assistance", text(v, R.id.btn_need_assistance));
		v.findViewById(R.id.iv_mark_safe).performClick();
		// The local database flag is waited on first; the store, the label and the toast are then
		// checked.
		waitUntil(() -> "true".equals(hub.databaseHandler.getAttendeeByID("1001", "501").isMarkSafe));
		assertEquals("true", attendee("501").optString("IsMarkedSafe"));
		assertEquals("You have marked yourself as safe", text(v, R.id.tv_mark_safe));
		assertEquals("You have marked yourself as safe.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void askForAssistance() throws Exception {
		View v = openSafety("alice@e2m.example", "alice123");
		v.findViewById(R.id.btn_need_assistance).performClick();
		waitUntil(() -> shown() instanceof NeedAssistanceFragment);
		View f = shown().getView();
		// With no one else chosen, the request is for the signed-in user, shown as "Myself".
		assertEquals("Myself", text(f, R.id.tv_attendeename));
		TextView submit = (TextView) hub.findViewById(R.id.tv_rightButton);
		// The submit button lives on the activity's title bar; tapping it with an empty title is
		// refused by toast.
		submit.performClick();
		assertEquals("Please enter short title", ShadowToast.getTextOfLatestToast());
		((EditText) f.findViewById(R.id.edit_shortTxt)).setText("Hurt ankle");
		((EditText) f.findViewById(R.id.edit_detailsTxt)).setText("At the Hall B stairs");
		submit.performClick();
		waitUntil(() -> shown() instanceof MarkAsSafeFragment);
		JSONObject r = backend.store.find("AssistanceRequests", "UserID", "501");
		assertEquals("Hurt ankle", r.optString("Title"));
		// ForUserID holds the requester's own ID, since the request is for themselves.
		assertEquals("501", r.optString("ForUserID"));
	}

	@Test
	public void adminBroadcastsToThoseYetToAct() throws Exception {
		// The second account sees the admin container, which counts five attendees who have not
		// yet acted.
		View v = openSafety("bob@e2m.example", "bob123");
		assertEquals(View.VISIBLE, v.findViewById(R.id.ll_admin_safe_unsafe_container).getVisibility());
		assertEquals("5 Attendees Yet to take action", text(v, R.id.tv_unsafe_count));
		v.findViewById(R.id.rl_unsafe_attendee).performClick();
		waitUntil(() -> shown() instanceof AttendeeMarkSafeFragment);
		// btn_right on the list of those attendees opens the broadcast form, which is the same
		// NeedAssistanceFragment used for assistance requests.
		hub.findViewById(R.id.btn_right).performClick();
		waitUntil(() -> shown() instanceof NeedAssistanceFragment);
		View f = shown().getView();
		((EditText) f.findViewById(R.id.edit_shortTxt)).setText("Assemble outside");
		((EditText) f.findViewById(R.id.edit_detailsTxt)).setText("Meet at the river gate");
		((TextView) hub.findViewById(R.id.tv_rightButton)).performClick();
		waitUntil(() -> shown() instanceof MarkAsSafeFragment);
		JSONObject b = backend.store.find("Broadcasts", "UserID", "502");
		assertEquals("Assemble outside", b.optString("Title"));
		// The recipients are stored as one comma-joined string of the five attendee IDs.
		assertEquals("501,502,503,504,505", b.optString("To"));
	}

	/** Alice marks herself safe from her phone; the admin's screen brings the attendees changed since its paging state. */
	@Test
	public void adminSeesWhoMarkedSafe() throws Exception {
		hub = openEvent("bob@e2m.example", "bob123", "1001");
		// Seeds the admin's paging state with the store's current revision, so a later sync only
		// picks up changes made after it.
		hub.databaseHandler.insertOrUpdateAttendeePagination("1001", "502", 5, 1, 0, 0, String.valueOf(backend.store.revision()), "1");
		new MarkAsSafeTask(hub, "", hub.databaseHandler, null).execute("1001", "501");
		waitUntil(() -> "true".equals(attendee("501").optString("IsMarkedSafe")));
		// The admin's local copy is still unmarked, so the change can only arrive through the sync
		// that opening the screen starts.
		assertNotEquals("true", hub.databaseHandler.getAttendeeByID("1001", "501").isMarkSafe);
		View v = openSafety();
		// The count already shows one safe attendee before the local row for 501 updates, so the
		// local row is waited on separately.
		assertEquals("1 Attendees have marked them as safe", text(v, R.id.tv_safe_count));
		waitUntil(() -> "true".equals(hub.databaseHandler.getAttendeeByID("1001", "501").isMarkSafe));
		v.findViewById(R.id.rl_safe_attendee).performClick();
		waitUntil(() -> shown() instanceof AttendeeMarkSafeFragment);
		RecyclerView list = (RecyclerView) shown().getView().findViewById(R.id.rv_attendes_list);
		assertEquals(1, list.getAdapter().getItemCount());
		// The one attendee in the safe list is 501.
		assertEquals("501", ((AttendeeMarkSafePaginationAdapter) list.getAdapter()).getAttendeeByPosition(0).attendeeID);
	}
}
