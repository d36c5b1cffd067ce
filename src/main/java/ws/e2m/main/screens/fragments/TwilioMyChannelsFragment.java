/*
 * Shows the current event's chat nodes from the local database in a two-line list. It opens a
 * node's details screen on a tap, or at once when the arguments carry a node ID. The nodes list is
 * shared: the adapter renders it, updateData refills it in place, and the click listener indexes
 * it by position. updateData may be called from outside, but it does nothing until onCreateView
 * has built the adapter.
 */
package ws.e2m.main.screens.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.Nodes;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * The user's chat channels (nodes), latest post first, with their last message and unread count; a
 * tap opens the channel. A "NodeID" argument (from a push) opens that channel straight away.
 */
public class TwilioMyChannelsFragment extends Fragment {
	private MainHome_Activity activity;
	/**
	 * Owned by this fragment and handed to the adapter. It is cleared and refilled rather than
	 * replaced, so the adapter keeps seeing the same list.
	 */
	private final ArrayList<Nodes> nodes = new ArrayList<Nodes>();
	private ArrayAdapter<Nodes> adapter;
	private View noResult;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_people_me_interest_list, container, false);
		activity = (MainHome_Activity) getActivity();
		noResult = view.findViewById(R.id.tv_no_result);
		adapter = new ArrayAdapter<Nodes>(activity, android.R.layout.simple_list_item_2, android.R.id.text1, nodes) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// super.getView supplies the two-line row, and both of its texts are then
				// overwritten below.
				View row = super.getView(position, convertView, parent);
				Nodes node = getItem(position);
				// The unread count is added in brackets only when it is neither blank nor "0". For
				// example, "General" with "3" shows "General (3)", while with "0" it shows just
				// "General".
				String unread = UtilClass.isNullOrBlank(node.UnReadCount) || "0".equals(node.UnReadCount) ? "" : " (" + node.UnReadCount + ")";
				((android.widget.TextView) row.findViewById(android.R.id.text1)).setText(node.NodeName + unread);
				((android.widget.TextView) row.findViewById(android.R.id.text2)).setText(node.LastPostedMessage);
				return row;
			}
		};
		ListView lv = (ListView) view.findViewById(R.id.lv_me_list);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				openNode(nodes.get(position).NodeID);
			}
		});
		// Runs after the adapter exists, because updateData returns early while the adapter is
		// null.
		updateData();
		String pushNode = getArguments() == null ? null : getArguments().getString("NodeID");
		// A non-blank "NodeID" argument opens that node straight away, on top of the list just
		// filled.
		if (!UtilClass.isNullOrBlank(pushNode))
			openNode(pushNode);
		return view;
	}

	public void updateData() {
		// Guards against calls that arrive before onCreateView, when activity and noResult are
		// also still unset.
		if (adapter == null)
			return;
		nodes.clear();
		nodes.addAll(activity.databaseHandler.getAllNodes(activity.util.currentevents.eventID));
		adapter.notifyDataSetChanged();
		noResult.setVisibility(nodes.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private void openNode(String nodeID) {
		Bundle b = new Bundle();
		// The details fragment gets the ID under "NODEID", not the "NodeID" spelling used for this
		// fragment's own argument.
		b.putString("NODEID", nodeID);
		activity.util.startFragment(this, new NodeDetailsFragment(), "NodeDetailsFragment", b);
	}
}
