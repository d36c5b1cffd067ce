package ws.e2m.main.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

import ws.e2m.main.AppTestBase;
import ws.e2m.main.R;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.fragments.MessageDetail_Fragment;
import ws.e2m.main.screens.fragments.Message_Fragment;

public class MessagesTest extends AppTestBase {

	static Fragment shown(MainHome_Activity hub) {
		return hub.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

	/** Binds row i of the list and clicks it. */
	static void click(RecyclerView rv, int i) {
		RecyclerView.Adapter a = rv.getAdapter();
		RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(i));
		a.bindViewHolder(h, i);
		h.itemView.performClick();
	}

	/** The texts of the views with id in each bound row. */
	static List<String> texts(RecyclerView rv, int id) {
		List<String> out = new ArrayList<String>();
		RecyclerView.Adapter a = rv.getAdapter();
		for (int i = 0; i < a.getItemCount(); i++) {
			RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(i));
			a.bindViewHolder(h, i);
			View v = h.itemView.findViewById(id);
			if (v != null && v.getVisibility() == View.VISIBLE)
				out.add(((TextView) v).getText().toString());
		}
		return out;
	}

	@Test
	public void aConversationOpensFromTheListAndAReplyIsSent() throws Exception {
		MainHome_Activity hub = openEvent("alice@e2m.example", "alice123", "1001");
		hub.onOptionsItemSelectedForDynamicMenu(14, false);
		waitUntil(() -> shown(hub) instanceof Message_Fragment);
		RecyclerView list = (RecyclerView) shown(hub).getView().findViewById(R.id.rv_forumlist);
		assertEquals("[Bob Brown, Carol Chen]", texts(list, R.id.tv_name).toString());
		click(list, 0);
		waitUntil(() -> shown(hub) instanceof MessageDetail_Fragment);
		View v = shown(hub).getView();
		RecyclerView chat = (RecyclerView) v.findViewById(R.id.lv_relList);
		assertTrue(texts(chat, R.id.tv_left).contains("Hi Alice, are you going to the keynote?"));
		((EditText) v.findViewById(R.id.text)).setText("Yes, see you there");
		v.findViewById(R.id.btn_send).performClick();
		waitUntil(() -> texts(chat, R.id.tv_right).contains("Yes, see you there"));
		JSONObject sent = backend.store.find("Messages", "Name", "Yes, see you there");
		assertEquals("501>502", sent.optString("SenderID") + ">" + sent.optString("ReceiverID"));
	}
}
