/*
 * Builds a plain list of sessions read from the local database for the current event, one text row
 * per session, and opens the session's info screen on a tap. The session list is fetched once in
 * onCreateView and kept final so the click listener can map a row position back to the same
 * Session object, because rows and sessions share indices.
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

/**
 * The sessions of an organizer: "SESSIONIDS" (comma separated), headed by "TITLE". A tap opens the
 * session.
 */
public class OrganizerSessionList_Fragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.organizer_session_list, container, false);
		final MainHome_Activity activity = (MainHome_Activity) getActivity();
		UtilClass.showMenuButton(activity);
		// Missing arguments become an empty Bundle, so TITLE and SESSIONIDS read as null rather
		// than throwing.
		Bundle args = getArguments() == null ? new Bundle() : getArguments();
		((TextView) activity.findViewById(R.id.txt_topHeading)).setText(args.getString("TITLE"));
		// The handler is opened only around the single query and closed right after it; the rows
		// are then built from the returned in-memory list.
		activity.databaseHandler.open();
		final ArrayList<Session> sessions = activity.databaseHandler.getSpeakerSession(activity.util.currentevents.eventID,
				args.getString("SESSIONIDS"));
		activity.databaseHandler.close();
		ArrayList<String> rows = new ArrayList<String>();
		// Each row is the title, a line break, then the start date, the start time and the end
		// time joined as "<date> <start> - <end>", each part formatted by the activity's util.
		for (Session s : sessions)
			rows.add(s.title + "\n" + activity.util.displayDate(s.startDate) + " " + activity.util.displayTime(s.startTime)
					+ " - " + activity.util.displayTime(s.endTime));
		ListView list = (ListView) view.findViewById(R.id.lv_organizer_sessions);
		// When the adapter has no rows, the list hides itself and shows tv_no_sessions instead.
		list.setEmptyView(view.findViewById(R.id.tv_no_sessions));
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Bundle b = new Bundle();
				// Rows were built in the same order as sessions, so get(position) returns the
				// tapped session, and its instanceId goes on as SESSIONID.
				b.putString("SESSIONID", sessions.get(position).instanceId);
				activity.util.startFragment(OrganizerSessionList_Fragment.this, new SessionInfo_Fragment(),
						"SessionInfo_Fragment", b);
			}
		});
		return view;
	}
}
