/*
 * Drives the in-app assistant screen. Each test opens event 1001 as Alice, selects dynamic menu
 * item 50, types into the query field with ask() and waits until find() locates an expected text
 * in the chat's view tree. Answers can be option buttons or cards that the tests click. They can
 * also hand off to a person picker or a group form whose submission returns to the chat. The
 * backend store is then checked for the saved pick or the changed member list.
 */
package ws.e2m.main.messages;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import ws.e2m.main.AppTestBase;
import ws.e2m.main.R;
import ws.e2m.main.models.SelectBotObject;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.fragments.ChatBotFragmentDynamic;
import ws.e2m.main.screens.fragments.ChatBot_Add_RemoveUserFragment;
import ws.e2m.main.screens.fragments.ChatbotLocationFragment;

public class ChatBotTest extends AppTestBase {

	/**
	 * Returns the fragment held in the realtabcontent container, which is the screen the tests act
	 * on.
	 */
	static Fragment shown(MainHome_Activity hub) {
		return hub.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

	/** The text view showing text in the laid-out chat (nested lists too), or null. */
	static TextView find(View v, String text) {
		// A RecyclerView creates child views only once measured and laid out, so it is forced to a
		// 20000-pixel square first; otherwise nested lists would have no children to search.
		if (v instanceof RecyclerView) {
			v.measure(View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
			v.layout(0, 0, 20000, 20000);
		}
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text))
			return (TextView) v;
		// The search is depth-first with children in order, so the first match in layout order is
		// returned.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TextView t = find(((ViewGroup) v).getChildAt(i), text);
			if (t != null)
				return t;
		}
		return null;
	}

	/**
	 * Shared by chat() and ask(). Each test assigns it before calling them.
	 */
	MainHome_Activity hub;

	View chat() {
		return shown(hub).getView().findViewById(R.id.rv_chatbot);
	}

	/**
	 * Works only while the assistant fragment is shown, since et_query and iv_send are looked up
	 * in that fragment's view.
	 */
	void ask(String question) {
		((EditText) shown(hub).getView().findViewById(R.id.et_query)).setText(question);
		shown(hub).getView().findViewById(R.id.iv_send).performClick();
	}

	@Test
	public void theAssistantOffersOptionsAndAnswersWithCardsFromTheEvent() throws Exception {
		hub = openEvent("alice@e2m.example", "alice123", "1001");
		hub.onOptionsItemSelectedForDynamicMenu(50, false);
		waitUntil(() -> shown(hub) instanceof ChatBotFragmentDynamic);
		ask("hello");
		waitUntil(() -> find(chat(), "Speakers") != null);
		find(chat(), "Speakers").performClick();
		waitUntil(() -> find(chat(), "Ken Thompson") != null);
		ask("the keynote session");
		waitUntil(() -> find(chat(), "Opening Keynote") != null);
		// No card for the other session may appear, so the answer is narrowed to the keynote.
		assertEquals(null, find(chat(), "Types for Teams"));
		// Searching only under the card's parent picks that card's own Details button rather than
		// another card's.
		find((View) find(chat(), "Opening Keynote").getParent(), "Details").performClick();
		waitUntil(() -> find(chat(), "Opening Keynote: 12 May 2030, 09:30 AM - 10:30 AM, Main Hall. Speaker: Grace Hopper") != null);
		// The assistant state row keyed "1001-501" must hold the picked session as "sesn:611".
		assertEquals("sesn:611", backend.store.find("AssistantState", "ID", "1001-501").optString("Pick"));
	}

	@Test
	public void aPersonPickedInTheChooserIsAnswered() throws Exception {
		hub = openEvent("alice@e2m.example", "alice123", "1001");
		hub.onOptionsItemSelectedForDynamicMenu(50, false);
		waitUntil(() -> shown(hub) instanceof ChatBotFragmentDynamic);
		ask("I would like to meet someone");
		waitUntil(() -> shown(hub) instanceof ChatbotLocationFragment);
		ListView people = (ListView) shown(hub).getView().findViewById(R.id.lv_location);
		// Every row whose Name equals "Bob Brown" is clicked, and btn_right then confirms the
		// pick.
		for (int i = 0; i < people.getCount(); i++)
			if (((SelectBotObject) people.getAdapter().getItem(i)).Name.equals("Bob Brown"))
				people.performItemClick(null, i, i);
		hub.findViewById(R.id.btn_right).performClick();
		waitUntil(() -> shown(hub) instanceof ChatBotFragmentDynamic && find(chat(), "Bob Brown: Engineer at Contoso") != null);
	}

	@Test
	public void theGroupFormOfTheAssistantAddsAMember() throws Exception {
		hub = openEvent("alice@e2m.example", "alice123", "1001");
		hub.onOptionsItemSelectedForDynamicMenu(50, false);
		waitUntil(() -> shown(hub) instanceof ChatBotFragmentDynamic);
		ask("change a group");
		waitUntil(() -> find(chat(), "Add or remove a member") != null);
		find(chat(), "Add or remove a member").performClick();
		waitUntil(() -> shown(hub) instanceof ChatBot_Add_RemoveUserFragment);
		View form = shown(hub).getView();
		((EditText) form.findViewById(R.id.email)).setText("erin@tailspin.example");
		((EditText) form.findViewById(R.id.groupName)).setText("Keynote crew");
		// The add option is chosen before submitting, so the form adds rather than removes the
		// member.
		form.findViewById(R.id.radioAddUser).performClick();
		form.findViewById(R.id.btn_submit).performClick();
		waitUntil(() -> shown(hub) instanceof ChatBotFragmentDynamic && find(chat(), "Erin Walsh is now a member of Keynote crew.") != null);
		// The stored member list of group 1 must now read "501,502,504,505".
		assertEquals("501,502,504,505", backend.store.find("Nodes", "ID", "1").optString("UserID"));
	}
}
