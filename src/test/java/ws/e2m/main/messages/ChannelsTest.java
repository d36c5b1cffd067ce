package ws.e2m.main.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;

import ws.e2m.main.AppTestBase;
import ws.e2m.main.R;
import ws.e2m.main.models.ChannelMessage;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.fragments.NodeDetailsFragment;
import ws.e2m.main.screens.fragments.TwilioChannelList;
import ws.e2m.main.screens.fragments.TwilioMyChannelsFragment;
import ws.e2m.main.twiliochat.ChannelMessageAdapter;

public class ChannelsTest extends AppTestBase {

	@Test
	public void aChannelIsListedOpenedAndTakesAMessage() throws Exception {
		// a group the chat service made a channel for, as the backend hands it out
		backend.store.put("Nodes", new JSONObject().put("ID", "30").put("EventID", "1001").put("Name", "Speakers lounge").put("CreatedBy", "502")
				.put("CreatedDate", "2030-05-10 09:00 AM").put("UserID", "502,501").put("LastPostedDate", "2030-05-10 09:00 AM")
				.put("LastPostedMessage", "").put("LastModifiedDate", "2030-05-10 09:00:00").put("TwilioChannelSid", "CH30"));
		for (String u : new String[] { "501", "502" })
			backend.store.put("NodeUsers", new JSONObject().put("ID", "30-" + u).put("EventID", "1001").put("NodeID", "30").put("UserID", u)
					.put("LastReadID", "0"));
		MainHome_Activity hub = openEvent("alice@e2m.example", "alice123", "1001");
		hub.onOptionsItemSelectedForDynamicMenu(48, false);
		waitUntil(() -> GroupChatsTest.shown(hub) instanceof TwilioChannelList);
		assertEquals("Group Chats", ((TextView) hub.findViewById(R.id.txt_topHeading)).getText().toString());
		Fragment page = GroupChatsTest.shown(hub).getChildFragmentManager().getFragments().get(0);
		assertTrue(page instanceof TwilioMyChannelsFragment);
		ListView list = (ListView) page.getView().findViewById(R.id.lv_me_list);
		int row = -1;
		for (int i = 0; i < list.getCount(); i++)
			if (((TextView) list.getAdapter().getView(i, null, list).findViewById(android.R.id.text1)).getText().toString().equals("Speakers lounge"))
				row = i;
		assertTrue(row >= 0);
		list.performItemClick(null, row, row);
		waitUntil(() -> GroupChatsTest.shown(hub) instanceof NodeDetailsFragment);
		View chat = GroupChatsTest.shown(hub).getView();
		((EditText) chat.findViewById(R.id.et_message)).setText("Slides are in the green room");
		chat.findViewById(R.id.iv_send).performClick();
		RecyclerView rv = (RecyclerView) chat.findViewById(R.id.rv_messages);
		waitUntil(() -> rv.getAdapter().getItemCount() == 1);
		ChannelMessage shown = ((ChannelMessageAdapter<?>) rv.getAdapter()).getItem(0);
		assertEquals(backend.store.find("NodeMessages", "Text", "Slides are in the green room").optString("TimeStamp"), shown.CreatedDate);
		assertEquals("30", backend.store.find("NodeMessages", "Text", "Slides are in the green room").optString("NodeID"));
	}
}
