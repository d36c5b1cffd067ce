/*
 * Lists the meeting-eligible attendees of one company. The attendees for the event are read from
 * the database, kept only when their trimmed company equals the "COMPANY" argument ignoring case,
 * and shown through MeetingAttendeePaginationAdapter. A tap makes the attendee current on the
 * activity, clears the shared date and location lists, and opens MeetingDateChooserFragment with
 * TYPE "Attendee".
 */
package ws.e2m.main.screens.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.adapters.MeetingAttendeePaginationAdapter;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * The attendees of one company ("COMPANY") a meeting can be set up with, limited to the users of
 * "USERATTENDEE" when given. Picking one makes them the current attendee and opens the date chooser.
 */
public class MeetingAttendeesFragment extends Fragment {

	private MainHome_Activity activity;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_meeting_simple_list, container, false);
		activity = (MainHome_Activity) getActivity();
		UtilClass.showMenuButton(activity);
		Bundle args = getArguments() != null ? getArguments() : new Bundle();
		// Missing arguments give an empty company, which matches only attendees whose company
		// trims to empty text.
		String company = args.getString("COMPANY", "");
		((TextView) activity.findViewById(R.id.txt_topHeading)).setText(company);

		// Both reads run between opening and closing the database handler.
		activity.databaseHandler.open();
		ArrayList<Attendee> all = activity.databaseHandler.getAllAttendeeForMeeting(activity.util.currentevents.eventID,
				activity.util.user.userID, "true", args.getString("USERATTENDEE"));
		String displayFormat = activity.databaseHandler.getSettingValuebyName("Settings_SortingGrouping_Attendees_NameDisplayFormat",
				activity.util.currentevents.eventID);
		activity.databaseHandler.close();
		final ArrayList<Attendee> attendees = new ArrayList<>();
		// A null result leaves the list empty; attendees with a null company are always skipped.
		if (all != null)
			for (Attendee attendee : all)
				if (attendee.company != null && attendee.company.trim().equalsIgnoreCase(company.trim()))
					attendees.add(attendee);

		final ListView lv = (ListView) v.findViewById(R.id.lv_meeting_list);
		lv.setAdapter(new MeetingAttendeePaginationAdapter(activity, attendees, attendees.size(), displayFormat));
		TextView tv_empty = (TextView) v.findViewById(R.id.tv_meeting_list_empty);
		tv_empty.setText(R.string.no_record);
		tv_empty.setVisibility(attendees.isEmpty() ? View.VISIBLE : View.GONE);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item is taken from the adapter, so the tapped row maps to the attendee the
				// adapter holds at that position.
				activity.currentAttendee = (Attendee) lv.getAdapter().getItem(position);
				// Clearing the shared lists drops dates and locations left over from an earlier
				// setup before the date chooser starts.
				UtilClass.mMeetingDateList.clear();
				UtilClass.mMeetingLocationList.clear();
				Bundle bundle = new Bundle();
				bundle.putString("TYPE", "Attendee");
				MeetingDateChooserFragment fragment = new MeetingDateChooserFragment();
				// Tablets use startTabletListFragmentAdd with the arguments set on the fragment;
				// phones hand the bundle to startFragment.
				if (activity.util.isTablet) {
					fragment.setArguments(bundle);
					activity.util.startTabletListFragmentAdd(activity, fragment, "meetingDateChooserFragment", false, null, null);
				} else {
					activity.util.startFragment(MeetingAttendeesFragment.this, fragment, "meetingDateChooserFragment", bundle);
				}
			}
		});
		return v;
	}
}
