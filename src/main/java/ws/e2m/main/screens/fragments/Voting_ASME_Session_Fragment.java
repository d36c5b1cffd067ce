/*
 * Lists the current event's sessions whose voting flag is "true" and opens Voting_ASME_Fragment
 * for a tapped session. The VOTETYPE argument decides whether the session-voting or the
 * paper-voting flag is checked. The sessions list and the titles list are filled together in one
 * loop, so a row position indexes the matching session. The database is opened just before the
 * query and closed right after the loop.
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
 * The sessions open to voting: session voting (VOTETYPE 0) or paper voting (VOTETYPE 1). A tap
 * opens the voting screen of that session.
 */
public class Voting_ASME_Session_Fragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_voting_sessions, container, false);
		final MainHome_Activity activity = (MainHome_Activity) getActivity();
		UtilClass.showMenuButton(activity);
		// Only VOTETYPE 1 selects paper voting. A value of 0, any other number, a missing key or
		// missing arguments all select session voting.
		boolean paper = getArguments() != null && getArguments().getInt("VOTETYPE") == 1;
		((TextView) activity.findViewById(R.id.txt_topHeading)).setText(paper ? "Paper Vote" : "Session Vote");
		final ArrayList<Session> sessions = new ArrayList<Session>();
		ArrayList<String> titles = new ArrayList<String>();
		activity.databaseHandler.open();
		for (Session s : activity.databaseHandler.getAllSession(activity.util.currentevents.eventID)) {
			// The flag is a string, compared after trimming and ignoring case. So " TRUE " counts,
			// while "false", "" or "yes" do not.
			if ((paper ? s.paperVotingEnabled : s.votingEnabled).trim().equalsIgnoreCase("true")) {
				sessions.add(s);
				// The row text is the title, then a line break, then the start date and start time
				// separated by a space.
				titles.add(s.title + "\n" + s.startDate + " " + s.startTime);
			}
		}
		// The database is closed once the loop has copied out the sessions it needs, and the lists
		// built here stay usable afterwards.
		activity.databaseHandler.close();
		ListView lv_sessions = (ListView) v.findViewById(R.id.lv_sessions);
		lv_sessions.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, titles));
		v.findViewById(R.id.tv_no_result).setVisibility(sessions.isEmpty() ? View.VISIBLE : View.GONE);
		lv_sessions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// The voting screen gets "SessionInfo" as its source, together with the session's
				// instanceId under "SessionID".
				bundle.putString("ComingFrom", "SessionInfo");
				bundle.putString("SessionID", sessions.get(position).instanceId);
				Voting_ASME_Fragment fragment = new Voting_ASME_Fragment();
				fragment.setArguments(bundle);
				if (activity.util.isTablet)
					activity.util.startTabletListFragmentAdd(activity, fragment, "Voting_ASME_Fragment", false, null, null);
				else
					activity.util.startFragment(Voting_ASME_Session_Fragment.this, fragment, "Voting_ASME_Fragment", true);
			}
		});
		return v;
	}
}
