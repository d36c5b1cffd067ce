/*
 * Shows a read-only list of the attendees whose IDs arrive as a comma-separated string in the
 * arguments. The IDs are looked up in the local database for the given event and shown through
 * AttendeeAdapter with the event's name display format; an empty-state label appears when nothing
 * is found.
 */
package ws.e2m.main.screens.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.adapters.AttendeeAdapter;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/** The people who liked an item: the attendees of "likedUsers" (comma separated IDs) in event "EventID". */
public class LikeDialog_Fragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_item_list, container, false);
		MainHome_Activity activity = (MainHome_Activity) getActivity();
		UtilClass.showMenuButton(activity);
		((TextView) activity.findViewById(R.id.txt_topHeading)).setText("Likes");
		String eventID = getArguments().getString("EventID");
		String likedUsers = getArguments().getString("likedUsers");
		// A null or blank ID string skips the database query and gives an empty list; otherwise
		// spaces are stripped, so "12, 34" is passed on as "12,34".
		ArrayList<Attendee> likers = likedUsers == null || likedUsers.trim().isEmpty() ? new ArrayList<Attendee>()
				: activity.databaseHandler.getAllAttendee(eventID, likedUsers.replace(" ", ""));
		String nameFormat = activity.databaseHandler.getSettingValuebyName("Settings_SortingGrouping_Attendees_NameDisplayFormat", eventID);
		((ListView) view.findViewById(R.id.lv_items)).setAdapter(new AttendeeAdapter(false, 0, activity, nameFormat, likers));
		TextView empty = (TextView) view.findViewById(R.id.tv_list_empty);
		empty.setText(R.string.no_record);
		// The null check also covers a query result of null, which the adapter above was already
		// given.
		empty.setVisibility(likers == null || likers.isEmpty() ? View.VISIBLE : View.GONE);
		return view;
	}
}
