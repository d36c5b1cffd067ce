/*
 * Runs the assistant chat. onCreateView loads the stored conversation and the caption for menu 50.
 * sendMessage stores each outgoing message, shows it with a loading row, and sends it through
 * ChatBotSendQueryTask, whose callback appends the answers or, for a "select" answer, opens
 * ChatbotLocationFragment. A pick there comes back through doListAction and is sent as the next
 * message. Scroll indexes are kept in fields through the listener methods, so a rebuilt view
 * returns to its saved position.
 */
package ws.e2m.main.screens.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.adapters.ChatBotDynamicRecycleViewAdapter;
import ws.e2m.main.appinterface.ListDetailsInteractListener;
import ws.e2m.main.appinterface.RecycleViewScrollSelectionListener;
import ws.e2m.main.asynctask.ChatBotSendQueryTask;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.models.ChatBotCardElements;
import ws.e2m.main.models.ChatBotObject;
import ws.e2m.main.models.SelectBotObject;
import ws.e2m.main.parser.ParseChatBotSendQuery;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * The chat with the event's assistant (menu 50): the stored conversation, a field to ask, and the
 * bot's answers (text, buttons, quick replies, cards, lists). A tapped option is sent back as the
 * user's next message; an answer of type "select" opens a chooser over the event's data instead.
 */
public class ChatBotFragmentDynamic extends Fragment implements RecycleViewScrollSelectionListener, ListDetailsInteractListener {

	/**
	 * Marker row added to the adapter while an answer is pending and removed by the same value.
	 */
	private static final String LOADING = "loading";
	private MainHome_Activity activity;
	private ChatBotDynamicRecycleViewAdapter adapter;
	private RecyclerView rv_chatbot;
	private EditText et_query;
	/**
	 * -1 means no position has been saved yet.
	 */
	private int lastScrollIndex = -1, subListLastScrollIndex = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_chatbot_dynamic, container, false);
		activity = (MainHome_Activity) getActivity();
		UtilClass.showMenuButton(activity);
		String eventID = activity.util.currentevents.eventID;
		activity.databaseHandler.open();
		String caption = activity.databaseHandler.getHeaderCaptionforList(eventID, "50");
		ArrayList<ChatBotObject> history = activity.databaseHandler.getChatBotObjects(eventID, activity.util.user.userID);
		activity.databaseHandler.close();
		((TextView) activity.findViewById(R.id.txt_topHeading)).setText(UtilClass.isNullOrBlank(caption) ? "Assistant" : caption);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity));
		adapter = new ChatBotDynamicRecycleViewAdapter(activity, this, activity.util, activity.databaseHandler, ImageLoader.getInstance(), this);
		// Stored "select" answers are skipped, because they open a chooser instead of showing as
		// rows.
		for (ChatBotObject o : history)
			if (!o.type.equalsIgnoreCase("select"))
				adapter.add(o);
		rv_chatbot = (RecyclerView) v.findViewById(R.id.rv_chatbot);
		LinearLayoutManager manager = new LinearLayoutManager(activity);
		// Stacking from the end keeps the newest message at the bottom.
		manager.setStackFromEnd(true);
		rv_chatbot.setLayoutManager(manager);
		rv_chatbot.setAdapter(adapter);
		if (lastScrollIndex > -1)
			rv_chatbot.scrollToPosition(lastScrollIndex);
		et_query = (EditText) v.findViewById(R.id.et_query);
		v.findViewById(R.id.iv_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String text = et_query.getText().toString().trim();
				// Blank input is ignored, and the field is cleared before sending.
				if (text.length() > 0) {
					et_query.setText("");
					sendMessage(null, text);
				}
			}
		});
		return v;
	}

	/**
	 * Sends element (its label is shown, its value is the postback) or, when element is null, the
	 * typed message; the bot's answers are stored by the task and added under it.
	 */
	@Override
	public void sendMessage(ChatBotCardElements element, String message) {
		// Only one message is in flight at a time: while an answer is pending, further sends are
		// dropped, not queued.
		if (adapter == null || adapter.isLoading())
			return;
		// A button labelled "Yes" with value "Y1" shows "Yes" and posts back "Y1", and a blank
		// label shows the value. Typed text has an empty postback.
		String text = element == null ? message : UtilClass.isNullOrBlank(element.eLabel) ? element.eValue : element.eLabel;
		String postback = element == null ? "" : element.eValue;
		String eventID = activity.util.currentevents.eventID, userID = activity.util.user.userID;
		ChatBotObject query = new ChatBotObject();
		query.eventID = eventID;
		query.userID = userID;
		query.type = "query";
		query.message = text;
		activity.databaseHandler.open();
		// The next ID is one above this user's highest, so 7 gives 8, and the query is stored
		// before it is shown.
		query.chatID = activity.databaseHandler.getMaxChatID(eventID, userID) + 1;
		activity.databaseHandler.insertChatBotObject(query);
		activity.databaseHandler.close();
		adapter.add(query);
		adapter.add(LOADING);
		adapter.setLoading(true);
		// Scrolls to the loading row so the pending state is visible.
		rv_chatbot.scrollToPosition(adapter.getItemCount() - 1);
		new ChatBotSendQueryTask(activity, activity.databaseHandler, false, new CompleteTask() {
			@Override
			public void completeTask(Object result) {
				// The loading row and flag are cleared before the attached check, so they are
				// reset even when the fragment has left.
				adapter.remove(LOADING);
				adapter.setLoading(false);
				if (!isAdded() || !(result instanceof ParseChatBotSendQuery) || ((ParseChatBotSendQuery) result).botObjectList == null)
					return;
				for (ChatBotObject o : ((ParseChatBotSendQuery) result).botObjectList) {
					// A "select" answer opens the chooser in place of a row; every other answer is
					// appended in the order received.
					if (o.type.equalsIgnoreCase("select"))
						openChooser(o);
					else
						adapter.add(o);
				}
				rv_chatbot.scrollToPosition(adapter.getItemCount() - 1);
			}
		}).execute(eventID, userID, activity.util.user.email, text, postback, "YOUR_BOT_TOKEN");
	}

	/** The chooser over sessions (sesn), speakers (spkr), attendees (atnd) or locations. */
	private void openChooser(ChatBotObject o) {
		Bundle bundle = new Bundle();
		// The chooser gets the answer's chat ID and message as its context.
		bundle.putString("ChatID", String.valueOf(o.chatID));
		bundle.putString("ChatContext", o.message);
		// "sesn" gives 101, "spkr" 301, "atnd" 201, and any other entity type 102.
		bundle.putInt("CardType", o.entityType.equalsIgnoreCase("sesn") ? 101 : o.entityType.equalsIgnoreCase("spkr") ? 301
				: o.entityType.equalsIgnoreCase("atnd") ? 201 : 102);
		ChatbotLocationFragment chooser = new ChatbotLocationFragment();
		chooser.setArguments(bundle);
		activity.util.startFragment(this, chooser, "ChatbotLocationFragment");
	}

	/** A pick made in the chooser goes to the bot as the user's answer. */
	@Override
	public void doListAction(Fragment fragment, SelectBotObject selected, String chatContext, String chatID, int cardType) {
		// The picked item's name shows as the message, and its ID is the postback.
		ChatBotCardElements element = new ChatBotCardElements();
		element.eLabel = selected.Name;
		element.eValue = selected.ID;
		sendMessage(element, "");
	}

	/** No other pane depends on the chat. */
	@Override
	public void doListAction(Fragment fragment) {
	}

	/**
	 * Saved scroll positions are read and written through these listener methods; onCreateView
	 * restores lastScrollIndex, and subListLastScrollIndex is only stored and returned.
	 */
	@Override
	public int getLastScrollIndex() {
		return lastScrollIndex;
	}

	@Override
	public void setLastScrollIndex(int index) {
		lastScrollIndex = index;
	}

	@Override
	public int getSubListLastScrollIndex() {
		return subListLastScrollIndex;
	}

	@Override
	public void setSubListLastScrollIndex(int index) {
		subListLastScrollIndex = index;
	}
}
