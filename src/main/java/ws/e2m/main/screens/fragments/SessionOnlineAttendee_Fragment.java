/*
 * Builds a list of the attendees checked in to a session. It reads the comma-separated ID string
 * from the arguments and asks the activity's database handler for the matching attendees of the
 * current event. It then shows one text row per attendee. The attendees list and the row labels
 * are built in the same order, so a clicked position indexes both. A click hands that attendee's
 * ID to AttendeeProfileFragment.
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
import ws.e2m.main.models.Attendee;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * The attendees checked in to a session: "ATTENDEES" holds their IDs, comma separated. A row opens
 * the attendee's profile.
 */
public class SessionOnlineAttendee_Fragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.agenda_list, container, false);
		final MainHome_Activity activity = (MainHome_Activity) getActivity();
		UtilClass.showMenuButton(activity);
		// With no arguments the ID string is empty. With arguments but no "ATTENDEES" key,
		// getString gives null, which is passed to the query as it is.
		String ids = getArguments() == null ? "" : getArguments().getString("ATTENDEES");
		((TextView) activity.findViewById(R.id.txt_topHeading)).setText("Checked-in attendees");

		final ArrayList<Attendee> attendees = activity.databaseHandler.getAllAttendee(activity.util.currentevents.eventID, ids);
		ArrayList<String> names = new ArrayList<String>();
		// Each label is first and last name joined by a space, with ", " and the company added
		// only when the company is not blank.
		for (Attendee attendee : attendees)
			names.add(attendee.firstName + " " + attendee.lastName
					+ (UtilClass.isNullOrBlank(attendee.company) ? "" : ", " + attendee.company));
		// The empty-text view is shown only when the query returned no attendees; otherwise it is
		// removed from the layout.
		view.findViewById(R.id.tv_agenda_empty).setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);

		ListView list = (ListView) view.findViewById(R.id.lv_agenda);
		list.setAdapter(new ArrayAdapter<String>(activity, R.layout.row_agenda_item, R.id.tv_agenda_title, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Bundle bundle = new Bundle();
				// The attendee ID goes under the key "FROM_MAtching", spelled exactly so, and the
				// receiving fragment must read that key.
				bundle.putString("FROM_MAtching", attendees.get(position).attendeeID);
				AttendeeProfileFragment fragment = new AttendeeProfileFragment();
				fragment.setArguments(bundle);
				// On tablets the profile goes through the tablet details helper; otherwise it is
				// started from this fragment.
				if (activity.util.isTablet)
					activity.util.startTabletDetailsFragment(activity, fragment, "AttendeeProfileFragment", true, true);
				else
					activity.util.startFragment(SessionOnlineAttendee_Fragment.this, fragment, "AttendeeProfileFragment");
			}
		});
		return view;
	}
}
