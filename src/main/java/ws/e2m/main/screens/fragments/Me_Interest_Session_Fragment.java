/*
 * Base screen for a user's bookmarks. onCreateView clears two parallel lists, calls the
 * overridable load to fill them, shows the labels in a plain list, and passes the ID at the tapped
 * position to the overridable open. Subclasses change what is loaded and opened; this class lists
 * bookmarked sessions.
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
import android.widget.TextView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.Session;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/** My Interest -> the sessions the user bookmarked (entity "2"); a tap opens the session. */
public class Me_Interest_Session_Fragment extends Fragment {
	protected MainHome_Activity activity;
	/**
	 * The label at index i belongs to the ID at index i; both lists are cleared on each
	 * onCreateView, so returning to the screen does not duplicate rows.
	 */
	protected final ArrayList<String> ids = new ArrayList<String>(), labels = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_people_me_interest_list, container, false);
		activity = (MainHome_Activity) getActivity();
		UtilClass.showMenuButton(activity);
		ids.clear();
		labels.clear();
		// load must run after activity is set, because it reads from activity, and before the
		// adapter is built, because the adapter wraps labels.
		load();
		ListView lv = (ListView) view.findViewById(R.id.lv_me_list);
		lv.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, labels));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The row position indexes ids directly, which relies on labels and ids being
				// filled in the same order.
				open(ids.get(position));
			}
		});
		view.findViewById(R.id.tv_no_result).setVisibility(ids.isEmpty() ? View.VISIBLE : View.GONE);
		return view;
	}

	protected void load() {
		String eventID = activity.util.currentevents.eventID, userID = activity.util.user.userID;
		((TextView) activity.findViewById(R.id.txt_topHeading)).setText(activity.databaseHandler.getTitle(eventID, "5"));
		String bookmarks = activity.databaseHandler.getBookmarkByEntityID(eventID, "2", userID);
		if (bookmarks != null && !bookmarks.trim().isEmpty())
			for (Session s : activity.databaseHandler.getBookmarkSession(eventID, userID, bookmarks)) {
				ids.add(s.instanceId);
				// A session row shows the title, then the start date and time on a second line.
				labels.add(s.title + "\n" + s.startDate + " " + s.startTime);
			}
	}

	protected void open(String id) {
		Bundle b = new Bundle();
		b.putString("SESSIONID", id);
		activity.util.startFragment(this, new SessionInfo_Fragment(), "SessionInfo_Fragment", b);
	}
}
