/*
 * Loads page 0 of the group's members for the current event and hands it, with the group's total
 * count, group ID and name display setting, to the pagination adapter. Taps are routed: the
 * signed-in user's own row opens My Profile, and any other member is looked up as a full attendee,
 * stored as the activity's currentAttendee and opened in the attendee profile.
 */
package ws.e2m.main.screens.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.adapters.GroupedAttendeePaginationAdapter;
import ws.e2m.main.models.GroupedAttendee;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * The members of the attendee group "GROUPID", titled "GROUP_NAME", a page at a time; a tap opens
 * the member's profile (My Profile for the user).
 */
public class GroupedAttendeList_Fragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_people_group_members, container, false);
		final MainHome_Activity activity = (MainHome_Activity) getActivity();
		UtilClass.showMenuButton(activity);
		// Without arguments an empty Bundle makes the group ID and heading default to empty
		// strings.
		Bundle args = getArguments() == null ? new Bundle() : getArguments();
		String groupID = args.getString("GROUPID", "");
		((TextView) activity.findViewById(R.id.txt_topHeading)).setText(args.getString("GROUP_NAME", ""));
		String eventID = activity.util.currentevents.eventID;
		ArrayList<GroupedAttendee> firstPage = activity.databaseHandler.getAllOfflineGroupedAttendeeForPagination(eventID, 0, groupID);
		final ListView lv = (ListView) view.findViewById(R.id.lv_members);
		lv.setAdapter(new GroupedAttendeePaginationAdapter(activity, firstPage, activity.databaseHandler.fetchGroupedAttendeesCount(eventID, groupID),
				groupID, activity.databaseHandler.getSettingValuebyName("Settings_SortingGrouping_Attendees_NameDisplayFormat", eventID), null));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The member is read from the adapter, which holds the rows on screen, rather than
				// from firstPage.
				GroupedAttendee member = (GroupedAttendee) lv.getAdapter().getItem(position);
				// IDs are compared ignoring case.
				if (member.attendeeID.equalsIgnoreCase(activity.util.user.userID)) {
					activity.util.startFragment(GroupedAttendeList_Fragment.this, new MyProfileFragment(), "MyProfileFragment");
				} else {
					// The profile fragment is started with no arguments; the chosen attendee
					// reaches it only through the activity's currentAttendee field, which is set
					// first.
					activity.currentAttendee = activity.databaseHandler.getAttendeeByID(activity.util.currentevents.eventID, member.attendeeID);
					activity.util.startFragment(GroupedAttendeList_Fragment.this, new AttendeeProfileFragment(), "AttendesDetail_Fragment");
				}
			}
		});
		// The no-result note depends on the first page alone, so it shows exactly when page 0 is
		// empty.
		view.findViewById(R.id.tv_no_result).setVisibility(firstPage.isEmpty() ? View.VISIBLE : View.GONE);
		return view;
	}
}
