/*
 * Exercises group chats whose rows carry a chat-channel sid. group() seeds a Nodes row and one
 * NodeUsers row per member into the backend's store. open() finds a group by name in the channel
 * list and clicks it, and the tests then send or receive messages and compare the conversation's
 * RecyclerView with the stored NodeMessages. postAsCarol() posts as user 503 through the same
 * ChatMessage.ashx endpoint the app uses, so messages can arrive from outside the app while a
 * conversation is open. lines() lays a conversation out and reads each bound row as "name: text".
 */
package ws.e2m.main.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.json.JSONObject;
import org.junit.Test;

import ws.e2m.main.AppTestBase;
import ws.e2m.main.R;
import ws.e2m.main.models.ChannelMessage;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.fragments.NodeDetailsFragment;
import ws.e2m.main.screens.fragments.TwilioChannelList;
import ws.e2m.main.screens.fragments.TwilioMyChannelsFragment;
import ws.e2m.main.twiliochat.ChannelMessageAdapter;

public class ChannelsTest extends AppTestBase {

	/** A group (id, name) of the users that the chat service made the channel sid for, as the backend hands it out. */
	void group(String id, String name, String sid, String... users) throws Exception {
		// The first user listed becomes CreatedBy, and all users are joined with commas into
		// UserID. For example, group("30", ..., "502", "501") stores CreatedBy 502 and UserID
		// "502,501". users must hold at least one id, or users[0] throws.
		backend.store.put("Nodes", new JSONObject().put("ID", id).put("EventID", "1001").put("Name", name).put("CreatedBy", users[0])
				.put("CreatedDate", "2030-05-10 09:00 AM").put("UserID", String.join(",", users)).put("LastPostedDate", "2030-05-10 09:00 AM")
				.put("LastPostedMessage", "").put("LastModifiedDate", "2030-05-10 09:00:00").put("TwilioChannelSid", sid));
		// Each member gets a membership row keyed "<group id>-<user id>" (for example "30-502")
		// with LastReadID "0".
		for (String u : users)
			backend.store.put("NodeUsers", new JSONObject().put("ID", id + "-" + u).put("EventID", "1001").put("NodeID", id).put("UserID", u)
					.put("LastReadID", "0"));
	}

	/** Opens the group name from the channel list on screen; gives its conversation. */
	View open(MainHome_Activity hub, String name) throws Exception {
		// The channel list lives in a child fragment of the shown screen, so the screen must be in
		// place before its child fragment manager is read.
		waitUntil(() -> GroupChatsTest.shown(hub) instanceof TwilioChannelList);
		assertEquals("Group Chats", ((TextView) hub.findViewById(R.id.txt_topHeading)).getText().toString());
		Fragment page = GroupChatsTest.shown(hub).getChildFragmentManager().getFragments().get(0);
		assertTrue(page instanceof TwilioMyChannelsFragment);
		ListView list = (ListView) page.getView().findViewById(R.id.lv_me_list);
		// Rows are bound one by one through the adapter rather than read from the laid-out list,
		// so rows off screen count too. The last row whose text starts with name wins, and row
		// stays -1 when none matches.
		int row = -1;
		for (int i = 0; i < list.getCount(); i++)
			if (((TextView) list.getAdapter().getView(i, null, list).findViewById(android.R.id.text1)).getText().toString().startsWith(name)) // with its unread count
				row = i;
		assertTrue(row >= 0);
		// With a null view, the row index is passed as both position and id.
		list.performItemClick(null, row, row);
		waitUntil(() -> GroupChatsTest.shown(hub) instanceof NodeDetailsFragment);
		return GroupChatsTest.shown(hub).getView();
	}

	@Test
	public void aChannelIsListedOpenedAndTakesAMessage() throws Exception {
		group("30", "Speakers lounge", "CH30", "502", "501");
		MainHome_Activity hub = openEvent("alice@e2m.example", "alice123", "1001");
		hub.onOptionsItemSelectedForDynamicMenu(48, false);
		View chat = open(hub, "Speakers lounge");
		((EditText) chat.findViewById(R.id.et_message)).setText("Slides are in the green room");
		chat.findViewById(R.id.iv_send).performClick();
		RecyclerView rv = (RecyclerView) chat.findViewById(R.id.rv_messages);
		waitUntil(() -> rv.getAdapter().getItemCount() == 1);
		ChannelMessage shown = ((ChannelMessageAdapter<?>) rv.getAdapter()).getItem(0);
		// The shown message's CreatedDate must equal the TimeStamp that the backend stored for the
		// same text.
		assertEquals(backend.store.find("NodeMessages", "Text", "Slides are in the green room").optString("TimeStamp"), shown.CreatedDate);
		assertEquals("30", backend.store.find("NodeMessages", "Text", "Slides are in the green room").optString("NodeID"));
	}

	/** Carol posts to the group from her app, as the app posts (ChatMessage.ashx). */
	static void postAsCarol(String node, String time, String text) throws Exception {
		// Type "1", NodeID, UserID "503", TimeStamp, Text and eventID go as multipart form fields.
		// The response is closed without its status being checked.
		new OkHttpClient().newCall(new Request.Builder().url(HttpManager.UPLOADS_BASE + "/ChatMessage.ashx").post(new MultipartBody.Builder()
				.setType(MultipartBody.FORM).addFormDataPart("Type", "1").addFormDataPart("NodeID", node).addFormDataPart("UserID", "503")
				.addFormDataPart("TimeStamp", time).addFormDataPart("Text", text)
				.addFormDataPart("eventID", "1001").build()).build()).execute().close();
	}

	@Test
	public void theOtherMembersMessagesReachTheConversationThroughTheGroupsChannel() throws Exception {
		group("31", "Night walk", "CH31", "503", "501");
		// This first message is stored before Alice signs in, so it must come from history when
		// the conversation opens. The second is posted while the conversation is open, and the
		// wait for a count of 2 checks that it appears without reopening.
		postAsCarol("31", "2030-05-12 07:00 PM", "Bring a torch");
		MainHome_Activity hub = launch("alice@e2m.example", "alice123", "1001");
		choose(hub, "People", "Group Chats");
		RecyclerView rv = (RecyclerView) open(hub, "Night walk").findViewById(R.id.rv_messages);
		waitUntil(() -> rv.getAdapter().getItemCount() == 1);
		postAsCarol("31", "2030-05-12 07:05 PM", "Meet at the north gate");
		waitUntil(() -> rv.getAdapter().getItemCount() == 2);
		assertEquals("[Carol Chen: Bring a torch, Carol Chen: Meet at the north gate]", lines(rv).toString());
		ChannelMessageAdapter<?> adapter = (ChannelMessageAdapter<?>) rv.getAdapter();
		// remove is called directly on the adapter, and the re-read of the rows shows that only
		// the remaining message is still bound.
		adapter.remove(adapter.getItem(0)); // a message handed to the conversation's remove leaves it
		assertEquals("[Carol Chen: Meet at the north gate]", lines(rv).toString());
	}

	/** "name: text" of each message of the conversation. */
	static List<String> lines(RecyclerView rv) {
		// Measuring exactly 1080 by 20000 and laying out at that size makes the RecyclerView bind
		// every row that fits, so findViewHolderForAdapterPosition returns a holder for each
		// position read below.
		rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		rv.layout(0, 0, 1080, 20000);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
			View row = rv.findViewHolderForAdapterPosition(i).itemView;
			// Each row's tv_name and tv_message are joined with ": ", so the result matches
			// strings like "Carol Chen: Bring a torch".
			out.add(((TextView) row.findViewById(R.id.tv_name)).getText() + ": " + ((TextView) row.findViewById(R.id.tv_message)).getText());
		}
		return out;
	}
}
