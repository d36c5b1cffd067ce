/*
 * Offers end times for an attendee meeting whose day and start were picked on earlier screens. The
 * slots of that day in the shared UtilClass.mMeetingDateList whose id is greater than the start
 * slot's id are listed in a RowLayoutFilter, with the tab bar and part-of-day headers hidden. The
 * selection is kept in each MeetingTime's isEndeSelected flag and in the shared
 * UtilClass.IS__END_TIME_CLICK. A tap marks one slot, redraws the rows and opens the next screen
 * for TYPE "Attendee" or "Reschedule_Attendee".
 */
package ws.e2m.main.screens.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.MeetingDateTime;
import ws.e2m.main.models.MeetingTime;
import ws.e2m.main.models.RowLayoutFilter;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * Second step of a free-length attendee meeting: the end time, from the slots of the chosen day
 * ("position" in UtilClass.mMeetingDateList) after the start slot ("st_time_pos", start "TIME").
 * Picking one opens the setup or reschedule screen of "TYPE" with DATE_TIME "date, start - end".
 */
public class MeetingEndTimeChooserFragment extends Fragment {

	private MainHome_Activity activity;
	private RowLayoutFilter row_layout_time;
	/**
	 * Holds the MeetingTime objects of the shared day list itself, so setting isEndeSelected here
	 * also changes them there.
	 */
	private ArrayList<MeetingTime> endTimes = new ArrayList<>();
	private String type, date, startTime;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_meeting_time_chooser, container, false);
		activity = (MainHome_Activity) getActivity();
		UtilClass.showMenuButton(activity);
		Bundle args = getArguments() != null ? getArguments() : new Bundle();
		type = args.getString("TYPE", "");
		// Only the part before the first comma is kept as the date, so "<date>, 10:00 AM" gives
		// "<date>".
		date = args.getString("date", "").split(",")[0];
		startTime = args.getString("TIME", "");
		// getInt gives 0 for a missing key, so without "st_time_pos" every slot with an id above 0
		// qualifies.
		int position = args.getInt("position"), startId = args.getInt("st_time_pos");
		endTimes.clear();
		// A position past the end of the shared list leaves endTimes empty, and the no-result view
		// shows.
		if (UtilClass.mMeetingDateList != null && UtilClass.mMeetingDateList.size() > position) {
			MeetingDateTime day = UtilClass.mMeetingDateList.get(position);
			// Slots keep their list order and are filtered only by id; for example, start id 3
			// keeps ids 4, 5 and onward.
			for (MeetingTime time : day.timeList)
				if (time.id > startId)
					endTimes.add(time);
		}
		for (int id : new int[] { R.id.ll_tab_bar, R.id.tv_morning, R.id.tv_afternoon, R.id.tv_evening, R.id.vw_divider_1, R.id.vw_divider_2 })
			v.findViewById(id).setVisibility(View.GONE);
		((TextView) v.findViewById(R.id.tv_header)).setText(getString(R.string.choose_end_time) + " (" + startTime + " - )");
		((TextView) activity.findViewById(R.id.txt_topHeading)).setText(
				UtilClass.convertDateformat(date, "EEEE dd MMM yyyy", activity.util.currentevents.dateFormat));
		v.findViewById(R.id.rl_no_result).setVisibility(endTimes.isEmpty() ? View.VISIBLE : View.GONE);
		row_layout_time = (RowLayoutFilter) v.findViewById(R.id.row_layout_time);
		populateTimes();
		return v;
	}

	private void populateTimes() {
		row_layout_time.removeAllViews();
		// In a reschedule, the slot equal to the meeting's stored end time is highlighted until an
		// end time is tapped; after that the shared flag turns this off, so only tapped slots are
		// highlighted.
		String meetingEnd = type.equalsIgnoreCase("Reschedule_Attendee") && !UtilClass.IS__END_TIME_CLICK && activity.currentMeeting != null
				? activity.currentMeeting.MeetingEndTime : null;
		for (final MeetingTime time : endTimes) {
			View row = LayoutInflater.from(activity).inflate(R.layout.row_meeting_time_chooser, row_layout_time, false);
			TextView tv_time = (TextView) row.findViewById(R.id.tv_time);
			tv_time.setText(time.time);
			boolean selected = time.isEndeSelected || time.time.equalsIgnoreCase(meetingEnd);
			row.setBackgroundColor(selected ? activity.util.currentevents.Branding.getIconback() : Color.WHITE);
			tv_time.setTextColor(selected ? Color.WHITE : Color.BLACK);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clearing every flag first keeps at most one slot selected, and redrawing
					// before opening the next screen shows the new highlight.
					for (MeetingTime t : endTimes)
						t.isEndeSelected = false;
					time.isEndeSelected = true;
					UtilClass.IS__END_TIME_CLICK = true;
					populateTimes();
					openNext(time.time);
				}
			});
			row_layout_time.addView(row);
		}
	}

	private void openNext(String endTime) {
		Bundle bundle = new Bundle();
		// DATE_TIME takes the "date, start - end" form that
		// MeetingAttendeeSetupFragment.parseDateTime splits on the last comma and on " - ".
		bundle.putString("DATE_TIME", date + ", " + startTime + " - " + endTime);
		Fragment fragment;
		// Any other TYPE opens nothing, so the tap only changes the highlight.
		if (type.equalsIgnoreCase("Attendee"))
			fragment = new MeetingAttendeeSetupFragment();
		else if (type.equalsIgnoreCase("Reschedule_Attendee"))
			fragment = new MeetingAttendeeRescheduleFragment();
		else
			return;
		if (activity.util.isTablet) {
			fragment.setArguments(bundle);
			activity.util.startTabletListFragmentAdd(activity, fragment, fragment.getClass().getSimpleName(), false, null, null);
		} else {
			activity.util.startFragment(this, fragment, fragment.getClass().getSimpleName(), bundle);
		}
	}
}
