/*
 * Lists who voted for one question, reusing the agenda list layout. The heading shows the vote
 * count passed in, the question's name heads the list, and each stored reaction becomes one name
 * row.
 */
package ws.e2m.main.screens.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.SessionQAReaction;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * Who upvoted the question "SESSIONQAID" ("SESSIONQANAME", "TOTALVOTE" votes); anonymous votes
 * (type "2") show without a name.
 */
public class AskAQuestion_Voter_Fragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.agenda_list, container, false);
		MainHome_Activity activity = (MainHome_Activity) getActivity();
		UtilClass.showMenuButton(activity);
		// An empty bundle stands in when there are no arguments, so the reads below get null
		// instead of failing on a missing bundle.
		Bundle args = getArguments() == null ? new Bundle() : getArguments();
		((TextView) activity.findViewById(R.id.txt_topHeading)).setText("Votes (" + args.getString("TOTALVOTE") + ")");
		TextView heading = (TextView) view.findViewById(R.id.tv_agenda_heading);
		heading.setText(args.getString("SESSIONQANAME"));
		heading.setVisibility(View.VISIBLE);

		ArrayList<String> names = new ArrayList<String>();
		// One row per reaction, in the order the database returns them.
		for (SessionQAReaction reaction : activity.databaseHandler.getSessionQAReactions(activity.util.currentevents.eventID,
				args.getString("SESSIONQAID"))) {
			Attendee attendee = activity.databaseHandler.getAttendeeByID(activity.util.currentevents.eventID, reaction.postedBy);
			// A reaction of type "2", or one whose poster isn't among the event's attendees, shows
			// "Anonymous"; otherwise it shows first and last name.
			names.add(reaction.type.equals("2") || attendee == null ? "Anonymous" : attendee.firstName + " " + attendee.lastName);
		}
		// The empty message shows only when there are no reactions.
		view.findViewById(R.id.tv_agenda_empty).setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
		((ListView) view.findViewById(R.id.lv_agenda)).setAdapter(new ArrayAdapter<String>(activity, R.layout.row_agenda_item,
				R.id.tv_agenda_title, names));
		return view;
	}
}
