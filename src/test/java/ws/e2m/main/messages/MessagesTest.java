/*
 * Tests one-to-one messages: listing conversations, opening one and replying, and starting a new
 * message from the attendee picker and its search. Other tests cover the send bar hidden from a
 * user without the privilege and a message that arrives after the app is paused and resumed. row()
 * and texts() force the RecyclerView to lay out its rows so that rows off screen can be read.
 * openMessages() signs in to event 1001 and selects dynamic menu item 14. Sent messages are
 * checked in the store's Messages rows, whose Name holds the text, along with their sender and
 * receiver ids.
 */
package ws.e2m.main.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import ws.e2m.main.AppTestBase;
import ws.e2m.main.R;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.fragments.MessageDetail_Fragment;
import ws.e2m.main.screens.fragments.Message_Attendee_Fragment;
import ws.e2m.main.screens.fragments.Message_Fragment;

public class MessagesTest extends AppTestBase {

	static Fragment shown(MainHome_Activity hub) {
		return hub.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

	/** The laid-out row i of the list. */
	static View row(RecyclerView rv, int i) {
		// Laying out at 1080 by 20000 binds every row that fits, so the holder for position i can
		// be found.
		rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		rv.layout(0, 0, 1080, 20000);
		return rv.findViewHolderForAdapterPosition(i).itemView;
	}

	/** The texts of the visible views with id in the rows. */
	static List<String> texts(RecyclerView rv, int id) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
			View v = row(rv, i).findViewById(id);
			if (v != null && v.getVisibility() == View.VISIBLE)
				out.add(((TextView) v).getText().toString());
		}
		return out;
	}

	/**
	 * Set by openMessages or by the test itself before shown(hub) is read.
	 */
	MainHome_Activity hub;

	View openMessages(String email, String password) throws Exception {
		hub = openEvent(email, password, "1001");
		hub.onOptionsItemSelectedForDynamicMenu(14, false);
		waitUntil(() -> shown(hub) instanceof Message_Fragment);
		return shown(hub).getView();
	}

	void send(View detail, String text) {
		((EditText) detail.findViewById(R.id.text)).setText(text);
		detail.findViewById(R.id.btn_send).performClick();
	}

	@Test
	public void aConversationOpensFromTheListAndAReplyIsSent() throws Exception {
		hub = launch("alice@e2m.example", "alice123", "1001");
		choose(hub, "People", "Messages");
		waitUntil(() -> shown(hub) instanceof Message_Fragment);
		RecyclerView list = (RecyclerView) shown(hub).getView().findViewById(R.id.rv_forumlist);
		assertEquals("[Bob Brown, Carol Chen]", texts(list, R.id.tv_name).toString());
		list.scrollToPosition(0); // laid out again in the window
		waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
		tap(list.findViewHolderForAdapterPosition(0).itemView);
		waitUntil(() -> shown(hub) instanceof MessageDetail_Fragment);
		View v = shown(hub).getView();
		RecyclerView chat = (RecyclerView) v.findViewById(R.id.lv_relList);
		// tv_left holds the other person's messages and tv_right Alice's own, as the check after
		// the reply shows.
		assertTrue(texts(chat, R.id.tv_left).contains("Hi Alice, are you going to the keynote?"));
		((EditText) v.findViewById(R.id.text)).setText("Yes, see you there");
		assertNotNull("Send shows its icon", ((ImageButton) v.findViewById(R.id.btn_send)).getDrawable());
		tap(v.findViewById(R.id.btn_send));
		waitUntil(() -> texts(chat, R.id.tv_right).contains("Yes, see you there"));
		JSONObject sent = backend.store.find("Messages", "Name", "Yes, see you there");
		// Joining SenderID and ReceiverID with ">" must give "501>502", a message from Alice to
		// Bob.
		assertEquals("501>502", sent.optString("SenderID") + ">" + sent.optString("ReceiverID"));
	}

	@Test
	public void aNewMessageGoesToAnAttendeePickedFromTheList() throws Exception {
		openMessages("alice@e2m.example", "alice123");
		assertEquals(View.VISIBLE, hub.findViewById(R.id.btn_right).getVisibility());
		hub.findViewById(R.id.btn_right).performClick();
		waitUntil(() -> shown(hub) instanceof Message_Attendee_Fragment);
		RecyclerView people = (RecyclerView) shown(hub).getView().findViewById(R.id.rv_attendes_list);
		List<String> names = texts(people, R.id.tv_attende_name);
		// Finds the first attendee name containing "Dev" and clicks the row at that name's index
		// in the list.
		row(people, names.indexOf(names.stream().filter(n -> n.contains("Dev")).findFirst().get())).performClick();
		waitUntil(() -> shown(hub) instanceof MessageDetail_Fragment);
		View v = shown(hub).getView();
		assertEquals(View.VISIBLE, v.findViewById(R.id.bottom_write_bar).getVisibility());
		// A message of only spaces is refused with the pls_enter_msg toast.
		send(v, "  ");
		assertEquals(app.getString(R.string.pls_enter_msg), ShadowToast.getTextOfLatestToast());
		send(v, "Hello Dev, coffee at ten?");
		waitUntil(() -> texts((RecyclerView) v.findViewById(R.id.lv_relList), R.id.tv_right).contains("Hello Dev, coffee at ten?"));
		// The attendee picked in the list is the one the message is addressed to, id 504.
		assertEquals("504", backend.store.find("Messages", "Name", "Hello Dev, coffee at ten?").optString("ReceiverID"));
	}

	@Test
	public void withoutThePrivilegesNoMessageIsStartedNorAConversationOthersStartedAnswered() throws Exception {
		RecyclerView list = (RecyclerView) openMessages("carol@example-corp.com", "carol123").findViewById(R.id.rv_forumlist);
		// Carol lacks the privilege, so the new-message button is gone.
		assertEquals(View.GONE, hub.findViewById(R.id.btn_right).getVisibility());
		assertEquals("[Alice Adams]", texts(list, R.id.tv_name).toString());
		row(list, 0).performClick();
		waitUntil(() -> shown(hub) instanceof MessageDetail_Fragment);
		// With the write bar gone, the conversation Alice started cannot be answered.
		assertEquals(View.GONE, shown(hub).getView().findViewById(R.id.bottom_write_bar).getVisibility());
	}

	@Test
	public void aConversationAtRestShowsNoSendingDots() throws Exception {
		hub = launch("alice@e2m.example", "alice123", "1001");
		choose(hub, "People", "Messages");
		waitUntil(() -> shown(hub) instanceof Message_Fragment);
		RecyclerView list = (RecyclerView) shown(hub).getView().findViewById(R.id.rv_forumlist);
		waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
		tap(list.findViewHolderForAdapterPosition(0).itemView);
		waitUntil(() -> shown(hub) instanceof MessageDetail_Fragment && shown(hub).getView() != null);
		View v = shown(hub).getView();
		waitUntil(() -> ((RecyclerView) v.findViewById(R.id.lv_relList)).getAdapter() != null);
		// isShown is false when the loader or any of its ancestors is not visible.
		assertFalse("the loader shows while nothing is sent", v.findViewById(R.id.dot_progress_bar).isShown());
	}

	@Test
	public void thePickersSearchIsReachedByFingerAndNarrowsTheListToTheAttendeeTyped() throws Exception {
		hub = openEvent("alice@e2m.example", "alice123", "1001");
		choose(hub, "People", "Messages");
		waitUntil(() -> shown(hub) instanceof Message_Fragment);
		tap(hub.findViewById(R.id.btn_right));
		waitUntil(() -> shown(hub) instanceof Message_Attendee_Fragment && shown(hub).getView() != null);
		EditText search = (EditText) shown(hub).getView().findViewById(R.id.edtxt_search);
		RecyclerView people = (RecyclerView) shown(hub).getView().findViewById(R.id.rv_attendes_list);
		tap(search);
		// The tap alone must give the search field focus.
		assertTrue(search.hasFocus());
		// Characters are appended one at a time so the filter sees each keystroke, as typing
		// would.
		for (char c : "Dev".toCharArray())
			search.append(String.valueOf(c));
		// Both the adapter and the laid-out children must narrow to the single match.
		waitUntil(() -> people.getAdapter().getItemCount() == 1 && people.getChildCount() == 1);
		assertTrue(((TextView) people.getChildAt(0).findViewById(R.id.tv_attende_name)).getText().toString().contains("Dev"));
		tap(people.getChildAt(0));
		waitUntil(() -> shown(hub) instanceof MessageDetail_Fragment);
		// The picked attendee's id reaches the detail screen as its SenderID argument.
		assertEquals("504", shown(hub).getArguments().getString("SenderID"));
	}

	@Test
	public void aMessageThatArrivesAfterTheAppCameBackReachesTheList() throws Exception {
		openMessages("alice@e2m.example", "alice123");
		Instrumentation in = InstrumentationRegistry.getInstrumentation(); // to the background and back
		// Pausing and resuming the activity puts the app in the background and brings it back
		// before the new message exists.
		in.callActivityOnPause(hub);
		in.callActivityOnResume(hub);
		waitUntil(() -> shown(hub).isResumed());
		// A message from Dev (504) to Alice (501) is written straight into the store. It is marked
		// unviewed, so only a reload can bring it into the list.
		backend.store.put("Messages", new JSONObject().put("ID", "9").put("EventID", "1001").put("SenderID", "504").put("ReceiverID", "501")
				.put("Name", "Lunch later?").put("ReceiverType", "Attendee").put("LastModifiedDate", "2030-05-11 10:00:00").put("IsViewed", "0"));
		// The receiver is fired with an empty intent, so the list must refresh on that signal
		// alone and show Dev Patel.
		new MainHome_Activity.NotificationReceiver().onReceive(app, new Intent());
		waitUntil(() -> texts((RecyclerView) shown(hub).getView().findViewById(R.id.rv_forumlist), R.id.tv_name).contains("Dev Patel"));
	}
}
