/*
 * Lists the meeting locations that are free at the chosen time and records the user's pick.
 * onCreateView reads the heading and the slot length from the genius or the attendee meeting
 * configuration, chosen by the TYPE argument. When online, it runs MeetingLocationAvailabilityTask
 * with the user, the event, the topic and the three parts that parseDateTime returns. The task's
 * callback turns the stored availability rows into MeetingLocation entries, and showLocations
 * draws them. Offline, the list is drawn empty. A tap replaces the single entry of the shared
 * UtilClass.mMeetingLocationList and goes back, so the earlier screen reads the pick from there.
 */
package ws.e2m.main.screens.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import ws.e2m.main.asynctask.MeetingLocationAvailabilityTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.models.MeetingConfigurationAttendee;
import ws.e2m.main.models.MeetingConfigurationGenuis;
import ws.e2m.main.models.MeetingLocation;
import ws.e2m.main.models.MeetingLocationAvailibilty;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * Chooses the location of a meeting at "DATE_TIME" ("TYPE" Expert, the default, or Attendee): the
 * locations GeniusLocation finds free then (for "TOPICID" of an expert meeting). The choice is kept
 * in UtilClass.mMeetingLocationList and the screen closes.
 */
public class MeetingLocationFragment extends Fragment {

	private MainHome_Activity activity;
	private ListView lv;
	private TextView tv_empty;
	/**
	 * Filled only by the availability callback. Row positions match its indexes because
	 * showLocations adds one name per entry, in order.
	 */
	private final ArrayList<MeetingLocation> locations = new ArrayList<>();

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_meeting_simple_list, container, false);
		activity = (MainHome_Activity) getActivity();
		UtilClass.showMenuButton(activity);
		// Falls back to an empty Bundle so the getString defaults below apply when no arguments
		// were set: Expert, an empty DATE_TIME and topic "0".
		Bundle args = getArguments() != null ? getArguments() : new Bundle();
		lv = (ListView) v.findViewById(R.id.lv_meeting_list);
		tv_empty = (TextView) v.findViewById(R.id.tv_meeting_list_empty);
		tv_empty.setText(R.string.no_location);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The shared list holds only this one pick. Clearing it first keeps index 0, which
				// showLocations compares against, as the current choice.
				UtilClass.mMeetingLocationList.clear();
				UtilClass.mMeetingLocationList.add(locations.get(position));
				activity.onBackPressed();
			}
		});

		String eventID = activity.util.currentevents.eventID;
		String type = args.getString("TYPE", "Expert");
		// Both Attendee and Reschedule_Attendee use the attendee configuration. Any other TYPE,
		// including the default Expert, uses the genius one.
		boolean attendee = type.equalsIgnoreCase("Attendee") || type.equalsIgnoreCase("Reschedule_Attendee");
		activity.databaseHandler.open();
		MeetingConfigurationGenuis config = activity.databaseHandler.getMeetingConfigurationGenuis(eventID);
		MeetingConfigurationAttendee attendeeConfig = activity.databaseHandler.getMeetingConfigurationAttendee(eventID);
		String heading = attendee ? (attendeeConfig == null ? "" : attendeeConfig.HeaderLocationText) : config == null ? "" : config.HeaderLocationText;
		activity.databaseHandler.close();
		if (!UtilClass.isNullOrBlank(heading))
			((TextView) activity.findViewById(R.id.txt_topHeading)).setText(heading);

		// The slot comes from the same configuration as the heading. Below, a missing, blank or
		// "0" slot becomes 15; otherwise the trimmed number is parsed, so " 30 " gives 30.
		String slot = attendee ? (attendeeConfig == null ? null : attendeeConfig.TimeSlot) : config == null ? null : config.TimeSlot;
		if (UtilClass.isNetworkAvailable(activity)) {
			String[] dateTime = MeetingAttendeeSetupFragment.parseDateTime(args.getString("DATE_TIME", ""),
					activity.util.currentevents.dateFormat, UtilClass.isNullOrBlank(slot) || slot.trim().equals("0") ? 15 : Integer.parseInt(slot.trim()));
			new MeetingLocationAvailabilityTask(activity, activity.databaseHandler, new ProcessTask() {
				@Override
				public void completeTask() {
					// The task finishes later. If the fragment was detached meanwhile, nothing is
					// read or drawn.
					if (!isAdded())
						return;
					activity.databaseHandler.open();
					// Each availability row the task stored becomes a MeetingLocation of the
					// current event, with its ID, name and display order.
					for (MeetingLocationAvailibilty free : activity.databaseHandler.getMeetingLocationAvailibilty()) {
						MeetingLocation location = new MeetingLocation();
						location.eventID = activity.util.currentevents.eventID;
						location.LocationID = free.ID;
						location.LocationName = free.Name;
						location.DisplayOrder = free.DisplayOrder;
						locations.add(location);
					}
					activity.databaseHandler.close();
					showLocations();
				}
			}).execute(activity.util.user.userID, eventID, args.getString("TOPICID", "0"), dateTime[0], dateTime[1], dateTime[2]);
		} else {
			showLocations();
		}
		return v;
	}

	/**
	 * Builds the row names in locations order and finds the row whose LocationID matches the kept
	 * pick, ignoring case. Returning to this screen therefore shows the earlier choice checked;
	 * with no pick or no match, nothing is checked. The empty text shows when there are no rows.
	 */
	private void showLocations() {
		ArrayList<String> names = new ArrayList<>();
		int checked = -1;
		for (MeetingLocation location : locations) {
			if (!UtilClass.mMeetingLocationList.isEmpty() && UtilClass.mMeetingLocationList.get(0).LocationID.equalsIgnoreCase(location.LocationID))
				checked = names.size();
			names.add(location.LocationName);
		}
		lv.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_single_choice, names));
		if (checked >= 0)
			lv.setItemChecked(checked, true);
		tv_empty.setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
