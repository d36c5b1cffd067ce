/*
 * Shows and sends the messages of one chat group, NODEID. The local database is what the list
 * draws from: loadMessages reads the group's stored NodeDetails, names senders from attendee
 * records and refills the adapter. New messages from others reach the store in one of two ways. If
 * the node has a channel sid, openChannel finds or joins that chat channel and listen subscribes
 * to it, with keep storing messages not yet held. Otherwise a data 3 RefreshTask runs. Send, star,
 * edit and delete call the server first and write the store from the result. onDestroyView
 * detaches the channel listener and runs the leave task.
 */
package ws.e2m.main.screens.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import com.twilio.chat.CallbackListener;
import com.twilio.chat.Channel;
import com.twilio.chat.ChannelListener;
import com.twilio.chat.ChatClient;
import com.twilio.chat.Message;
import com.twilio.chat.StatusListener;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.EditDeleteNodeMsgTask;
import ws.e2m.main.asynctask.FileUploaderTask;
import ws.e2m.main.asynctask.MessageBookmarkTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.RefreshTask;
import ws.e2m.main.asynctask.Switch_leave_node_task;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.ChannelMessage;
import ws.e2m.main.models.NodeDetails;
import ws.e2m.main.models.Nodes;
import ws.e2m.main.parser.ParseEditDeleteNodeMsg;
import ws.e2m.main.parser.ParseFileUpload;
import ws.e2m.main.parser.ParseResultSet;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.twiliochat.ChannelMessageAdapter;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * The conversation of the chat group NODEID: its messages by day, oldest first, the user's own on
 * the right. Send posts a text message; a long press stars a message, or edits or deletes one's own; the
 * top-right button shows the group's members and starred messages. The other members' messages come through
 * the group's chat channel (TwilioChannelSid), or for a group without one through the user's data refresh
 * (data 3, its NodeDetails), and are kept with the group's own.
 */
public class NodeDetailsFragment extends Fragment {

	/**
	 * CREATED is the 12-hour form kept in CreatedDate; SORTED is the 24-hour form kept in
	 * SortedDate. For example, 02:05 PM in CREATED becomes 14:05:00 in SORTED.
	 */
	private static final String CREATED = "yyyy-MM-dd hh:mm a", SORTED = "yyyy-MM-dd HH:mm:ss";
	private MainHome_Activity activity;
	private String nodeID, eventID, userID;
	private MessageAdapter adapter;
	private RecyclerView rv_messages;
	private ImageView btn_right;
	private Channel channel;
	/**
	 * Set in onDestroyView; listen checks it because channel callbacks can arrive after the view
	 * is gone.
	 */
	private boolean viewDestroyed;
	/**
	 * Each message added to the channel reaches keep as a one-item list.
	 */
	private final ChannelListener channelListener = new ChannelListener() {
		@Override
		public void onMessageAdded(Message message) {
			keep(Collections.singletonList(message));
		}
	};

	/** A group message as the channel adapter sorts and dates it. */
	static class NodeMessage extends ChannelMessage {
		/**
		 * details is the stored row. sender is the attendee name, or the raw UserID when no name
		 * is found.
		 */
		NodeDetails details;
		String sender;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_node_details, container, false);
		// Reset here because the same fragment can create its view again after onDestroyView.
		viewDestroyed = false;
		activity = (MainHome_Activity) getActivity();
		UtilClass.showMenuButton(activity);
		nodeID = getArguments() != null ? getArguments().getString("NODEID") : null;
		eventID = activity.util.currentevents.eventID;
		userID = activity.util.user.userID;
		activity.databaseHandler.open();
		Nodes node = activity.databaseHandler.getNodesByID(eventID, nodeID);
		activity.databaseHandler.close();
		((TextView) activity.findViewById(R.id.txt_topHeading)).setText(node == null ? "" : activity.getChannelDisplayName(node.NodeName));
		// The activity's shared top-right button is pointed at this group's info screen; onResume
		// and onPause show and hide it.
		btn_right = (ImageView) activity.findViewById(R.id.btn_right);
		btn_right.setImageResource(android.R.drawable.ic_menu_info_details);
		btn_right.setContentDescription("Group info");
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Bundle bundle = new Bundle();
				bundle.putString("NODEID", nodeID);
				NodeDetailsForEdits info = new NodeDetailsForEdits();
				info.setArguments(bundle);
				activity.util.startFragment(NodeDetailsFragment.this, info, "NodeDetailsForEdits");
			}
		});
		adapter = new MessageAdapter();
		rv_messages = (RecyclerView) v.findViewById(R.id.rv_messages);
		rv_messages.setLayoutManager(new LinearLayoutManager(activity));
		rv_messages.setAdapter(adapter);
		final EditText et_message = (EditText) v.findViewById(R.id.et_message);
		v.findViewById(R.id.iv_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Blank text and offline sends stop before the field is cleared, so the typed text
				// stays.
				String text = et_message.getText().toString().trim();
				if (text.length() == 0)
					return;
				if (!UtilClass.isNetworkAvailable(activity)) {
					Toast.makeText(activity, R.string.nonet, Toast.LENGTH_SHORT).show();
					return;
				}
				et_message.setText("");
				send(text);
			}
		});
		// Stored messages show at once; the channel or the refresh adds newer ones later.
		loadMessages();
		// When there is no sid, the refresh runs only if online. It reloads the list when it ends,
		// if the fragment is still attached.
		if (node != null && !UtilClass.isNullOrBlank(node.TwilioChannelSid))
			openChannel(node.TwilioChannelSid);
		else if (UtilClass.isNetworkAvailable(activity))
			new RefreshTask(activity, new ProcessTask() {
				@Override
				public void completeTask() {
					if (isAdded())
						loadMessages();
				}
			}, false, "3").execute();
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		btn_right.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPause() {
		super.onPause();
		btn_right.setVisibility(View.GONE);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Marked before the listener is removed, so a join callback that arrives later does not
		// add it again in listen.
		viewDestroyed = true;
		if (channel != null)
			channel.removeListener(channelListener);
		// Only when online, the leave task runs on the thread-pool executor with NODEID, "0" and
		// the user ID.
		if (UtilClass.isNetworkAvailable(activity))
			new Switch_leave_node_task(activity, false, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, nodeID, "0", userID);
	}

	private void loadMessages() {
		activity.databaseHandler.open();
		ArrayList<NodeDetails> list = activity.databaseHandler.getAllNodeDetails(eventID, nodeID);
		Nodes node = activity.databaseHandler.getNodesByID(eventID, nodeID);
		// Maps attendee IDs to names, using the attendees found for the node's trimmed UserID.
		// With no node the map stays empty, and every sender shows as its ID.
		HashMap<String, String> names = new HashMap<String, String>();
		if (node != null)
			for (Attendee a : activity.databaseHandler.getAllAttendeeWithSort(eventID, node.UserID.trim()))
				names.put(a.attendeeID, a.attendeeName);
		activity.databaseHandler.close();
		ArrayList<NodeMessage> messages = new ArrayList<NodeMessage>();
		for (NodeDetails d : list) {
			NodeMessage m = new NodeMessage();
			m.details = d;
			m.CreatedDate = d.CreatedDate;
			m.sender = names.containsKey(d.UserID) ? names.get(d.UserID) : d.UserID;
			messages.add(m);
		}
		// The adapter is refilled from the store each time, so every change path only saves and
		// calls this method. The view then scrolls to the newest message.
		adapter.clear();
		adapter.addAll(messages);
		if (adapter.getItemCount() > 0)
			rv_messages.scrollToPosition(adapter.getItemCount() - 1);
	}

	/** Joins the group's chat channel, as the chat screens do, through the hub's chat client (made on first use). */
	private void openChannel(final String sid) {
		// On first use, a chat client is created from the stored access token and kept on the
		// activity. openChannel then runs again to fetch the channel.
		if (activity.chatClientManager == null) {
			String token = activity.pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());
			ChatClient.create(activity, token, new CallbackListener<ChatClient>() {
				@Override
				public void onSuccess(ChatClient client) {
					activity.chatClientManager = new MainHome_Activity.ChatClientManager(client);
					openChannel(sid);
				}
			});
			return;
		}
		activity.chatClientManager.getChatClient().getChannels().getChannel(sid, new CallbackListener<Channel>() {
			@Override
			public void onSuccess(Channel c) {
				// The channel is kept both on the activity and here; onDestroyView uses this field
				// to remove the listener.
				activity.currentChannel = channel = c;
				// A channel that is already joined is listened to at once; any other is joined
				// first.
				if (c.getStatus() == Channel.ChannelStatus.JOINED)
					listen();
				else
					c.join(new StatusListener() {
						@Override
						public void onSuccess() {
							listen();
						}
					});
			}
		});
	}

	/**
	 * Subscribes to new messages and also passes the last 100 to keep, so messages sent while the
	 * screen was closed are stored too.
	 */
	private void listen() {
		if (viewDestroyed)
			return;
		channel.addListener(channelListener);
		channel.getMessages().getLastMessages(100, new CallbackListener<List<Message>>() {
			@Override
			public void onSuccess(List<Message> messages) {
				keep(messages);
			}
		});
	}

	/** Stores the channel's messages of other members that the group does not hold yet (one's own are stored as sent), and shows them. */
	private void keep(List<Message> messages) {
		// Collects the message IDs already stored for the group. A channel message whose MessageID
		// attribute is among them is skipped, so a repeated delivery is stored only once.
		HashSet<String> kept = new HashSet<String>();
		activity.databaseHandler.open();
		for (NodeDetails d : activity.databaseHandler.getAllNodeDetails(eventID, nodeID))
			kept.add(d.NodeMessageID);
		activity.databaseHandler.close();
		for (Message m : messages) {
			JSONObject a = m.getAttributes();
			if (m.getAuthor().equals(userID) || kept.contains(a.optString("MessageID")))
				continue;
			NodeDetails d = new NodeDetails();
			d.EventID = eventID;
			d.NodeID = nodeID;
			d.NodeMessageID = a.optString("MessageID");
			d.UserID = m.getAuthor();
			d.MessageType = a.optString("Type");
			d.MessageText = m.getMessageBody();
			// CreatedDate comes from the TimeStamp attribute in CREATED form; SortedDate is its
			// 24-hour conversion.
			d.CreatedDate = a.optString("TimeStamp");
			d.SortedDate = UtilClass.convertDateFormat(d.CreatedDate, CREATED, SORTED);
			d.IsStarred = "false";
			save(d);
		}
		// keep can run from channel callbacks after detach. Rows are stored regardless, but the
		// list reloads only while the fragment is attached.
		if (isAdded())
			loadMessages();
	}

	/**
	 * Uploads the text as type "1" with the local CREATED time, then stores it whatever the
	 * outcome. On success it uses the server's MessageID and sendStatus "true". Otherwise it uses
	 * "local" plus the epoch milliseconds and sendStatus "false", which the list marks as not
	 * sent.
	 */
	private void send(final String text) {
		final Date now = new Date();
		final String created = new SimpleDateFormat(CREATED, Locale.ENGLISH).format(now);
		new FileUploaderTask(activity, false, "1", nodeID, created, text, "", "", "", new CompleteTask() {
			@Override
			public void completeTask(Object result) {
				ParseFileUpload upload = (ParseFileUpload) result;
				NodeDetails d = new NodeDetails();
				d.EventID = eventID;
				d.NodeID = nodeID;
				d.UserID = userID;
				d.MessageType = "1";
				d.MessageText = text;
				d.CreatedDate = created;
				d.SortedDate = new SimpleDateFormat(SORTED, Locale.ENGLISH).format(now);
				d.IsStarred = "false";
				d.NodeMessageID = upload != null && !UtilClass.isNullOrBlank(upload.MessageID) ? upload.MessageID : "local" + now.getTime();
				d.sendStatus = String.valueOf(upload != null && !UtilClass.isNullOrBlank(upload.MessageID));
				save(d);
				if (isAdded())
					loadMessages();
			}
		}).execute();
	}

	/**
	 * Wraps one row in a list for insertOrUpdateNodeDetails and opens and closes the database
	 * around the call.
	 */
	private void save(NodeDetails d) {
		ArrayList<NodeDetails> list = new ArrayList<NodeDetails>(1);
		list.add(d);
		activity.databaseHandler.open();
		activity.databaseHandler.insertOrUpdateNodeDetails(list);
		activity.databaseHandler.close();
	}

	/** Star or unstar a message, and edit or delete one's own; the local copy changes once the server agrees. */
	private void showMessageActions(final NodeDetails d, boolean mine) {
		// Only "true", ignoring case, counts as starred, and the dialog offers the opposite
		// action.
		final boolean starred = "true".equalsIgnoreCase(d.IsStarred);
		String star = starred ? "Unstar" : "Star";
		new AlertDialog.Builder(activity).setItems(mine ? new String[] { star, "Edit", "Delete" } : new String[] { star },
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Item 0 is Star or Unstar for every message. For one's own messages, 1 is Edit
				// and 2 is Delete.
				if (which == 0) {
					star(d, !starred);
					return;
				}
				if (which == 2) {
					// A delete sends isDelete "1" along with the current text.
					editOrDelete(d, "1", d.MessageText);
					return;
				}
				final EditText input = new EditText(activity);
				input.setText(d.MessageText);
				new AlertDialog.Builder(activity).setView(input).setNegativeButton("Cancel", null)
						.setPositiveButton("Save", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								String text = input.getText().toString().trim();
								// An edit with blank text is dropped.
								if (text.length() > 0)
									editOrDelete(d, "0", text);
							}
						}).show();
			}
		}).show();
	}

	private void star(final NodeDetails d, final boolean on) {
		if (!UtilClass.isNetworkAvailable(activity)) {
			Toast.makeText(activity, R.string.nonet, Toast.LENGTH_SHORT).show();
			return;
		}
		// Runs with the message ID, the user and "1" to star or "0" to unstar. Only status code
		// "1" changes the stored flag; otherwise the server's message is shown.
		new MessageBookmarkTask(activity, null, false, new CompleteTask() {
			@Override
			public void completeTask(Object result) {
				ParseResultSet r = (ParseResultSet) result;
				if (!r.statusCode.equals("1")) {
					Toast.makeText(activity, r.message, Toast.LENGTH_SHORT).show();
					return;
				}
				d.IsStarred = String.valueOf(on);
				save(d);
			}
		}).execute(d.NodeMessageID, userID, on ? "1" : "0");
	}

	/**
	 * With isDelete "1", the stored row is deleted by event and message ID; with "0", its text is
	 * replaced. Either way the server must answer status "1", and the list reloads if the fragment
	 * is attached. The task receives isDelete, the message, node and user IDs, the current time in
	 * CREATED form, the text and the parent message ID.
	 */
	private void editOrDelete(final NodeDetails d, final String isDelete, final String text) {
		if (!UtilClass.isNetworkAvailable(activity)) {
			Toast.makeText(activity, R.string.nonet, Toast.LENGTH_SHORT).show();
			return;
		}
		new EditDeleteNodeMsgTask(activity, true, new CompleteTask() {
			@Override
			public void completeTask(Object result) {
				ParseEditDeleteNodeMsg r = (ParseEditDeleteNodeMsg) result;
				if (r == null || !r.statusCode.equalsIgnoreCase("1")) {
					Toast.makeText(activity, r == null || UtilClass.isNullOrBlank(r.message) ? "Could not change the message" : r.message,
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (isDelete.equals("1")) {
					activity.databaseHandler.open();
					activity.databaseHandler.deleteNodeDetail(eventID, d.NodeMessageID);
					activity.databaseHandler.close();
				} else {
					d.MessageText = text;
					save(d);
				}
				if (isAdded())
					loadMessages();
			}
		}).execute(isDelete, d.NodeMessageID, nodeID, userID, new SimpleDateFormat(CREATED, Locale.ENGLISH).format(new Date()), text,
				d.ParentNodeMessageID);
	}

	class MessageAdapter extends ChannelMessageAdapter<MessageHolder> {

		@Override
		public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new MessageHolder(activity.getLayoutInflater().inflate(R.layout.row_node_message, parent, false));
		}

		@Override
		public void onBindViewHolder(MessageHolder h, int position) {
			final NodeMessage m = (NodeMessage) getItem(position);
			// The day header shows when there is no previous item or when its day, in dd MMM yyyy
			// form, differs from this row's. Rows on days A, A, B get headers on the first and
			// third.
			String day = UtilClass.convertDateFormat(m.CreatedDate, CREATED, "dd MMM yyyy");
			ChannelMessage previous = getItem(position - 1);
			h.tv_day.setText(day);
			h.tv_day.setVisibility(previous == null || !UtilClass.convertDateFormat(previous.CreatedDate, CREATED, "dd MMM yyyy").equals(day)
					? View.VISIBLE : View.GONE);
			// A message counts as one's own when its UserID matches the user's, ignoring case. Own
			// messages sit on the right, are named "You" and get Edit and Delete on long press.
			boolean mine = m.details.UserID.equalsIgnoreCase(userID);
			h.ll_bubble.setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
			h.tv_name.setText(mine ? "You" : m.sender);
			h.tv_name.setTextColor(activity.util.currentevents.Branding.getFont());
			h.tv_message.setText(m.details.MessageText);
			// Only a sendStatus of "false", set when an upload returned no MessageID, adds the
			// not-sent mark.
			h.tv_time.setText(UtilClass.convertDateFormat(m.CreatedDate, CREATED, "hh:mm a")
					+ ("false".equalsIgnoreCase(m.details.sendStatus) ? "  (not sent)" : ""));
			h.itemView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					showMessageActions(m.details, mine);
					return true;
				}
			});
		}
	}

	/**
	 * Holds the views of one row_node_message row, looked up once when the row is inflated.
	 */
	static class MessageHolder extends RecyclerView.ViewHolder {
		TextView tv_day, tv_name, tv_message, tv_time;
		LinearLayout ll_bubble;

		MessageHolder(View v) {
			super(v);
			tv_day = (TextView) v.findViewById(R.id.tv_day);
			ll_bubble = (LinearLayout) v.findViewById(R.id.ll_bubble);
			tv_name = (TextView) v.findViewById(R.id.tv_name);
			tv_message = (TextView) v.findViewById(R.id.tv_message);
			tv_time = (TextView) v.findViewById(R.id.tv_time);
		}
	}
}
