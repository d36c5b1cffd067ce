/*
 * Reads a group node from the local database and lists the attendees whose ids are in its UserID
 * string, in the order the sorted query returns and in the event's configured name format. A tap
 * stores the attendee on the activity as currentAttendee and then opens a profile screen:
 * MyProfileFragment for the current user, AttendeeProfileFragment for anyone else.
 */
package ws.e2m.main.screens.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.adapters.AttendeeAdapterE1;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.Nodes;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.screens.MainHome_Activity;

/**
 * The members of the chat group nodeID; a tap opens that member's profile.
 */
public class PeopleFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.selection_person, container, false);
		final MainHome_Activity activity = (MainHome_Activity) getActivity();
		// The search bar of this shared layout is hidden, so this screen has no filter.
		view.findViewById(R.id.search_xml).setVisibility(View.GONE);
		// The argument key here is the lower-case "nodeID"; a null id is passed to the lookup as
		// is.
		String nodeID = getArguments() != null ? getArguments().getString("nodeID") : null;
		String eventID = activity.util.currentevents.eventID;
		activity.databaseHandler.open();
		Nodes node = activity.databaseHandler.getNodesByID(eventID, nodeID);
		// No node means an empty member list, which shows the "No members" text below. UserID is
		// trimmed before it is used as the id list.
		ArrayList<Attendee> members = node == null ? new ArrayList<Attendee>()
				: activity.databaseHandler.getAllAttendeeWithSort(eventID, node.UserID.trim());
		// A missing name format setting becomes an empty string before it reaches the adapter.
		String nameFormat = activity.databaseHandler.getSettingValuebyName("Settings_SortingGrouping_Attendees_NameDisplayFormat", eventID);
		activity.databaseHandler.close();
		RecyclerView rv_people = (RecyclerView) view.findViewById(R.id.rv_people);
		rv_people.setLayoutManager(new LinearLayoutManager(activity));
		rv_people.setAdapter(new AttendeeAdapterE1(members, activity, nameFormat == null ? "" : nameFormat, new RecycleViewAdapterItemClickListener() {
			@Override
			public void onItemClick(View v, int position, Object item) {
				// Only Attendee items react; a tap on any other item type does nothing.
				if (item instanceof Attendee) {
					activity.currentAttendee = (Attendee) item;
					// The current-user check ignores case, as in the other attendee screens.
					Fragment profile = ((Attendee) item).attendeeID.equalsIgnoreCase(activity.util.user.userID)
							? new MyProfileFragment() : new AttendeeProfileFragment();
					// An empty Bundle is set so the profile fragment's getArguments returns
					// non-null.
					profile.setArguments(new Bundle());
					activity.util.startFragment(activity, profile, profile.getClass().getSimpleName());
				}
			}
		}));
		TextView tv_no_result = (TextView) view.findViewById(R.id.tv_no_result);
		tv_no_result.setText("No members");
		tv_no_result.setVisibility(members.isEmpty() ? View.VISIBLE : View.GONE);
		return view;
	}
}
