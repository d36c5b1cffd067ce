/*
 * Shows one meeting from the local database and lets the current user act on it. show loads the
 * meeting by "MEETINGID", picks the other party by comparing RequestedBy with the user, and sets
 * the status and buttons from the accepted, declined and canceled flags. onClick maps a button to
 * a status code sent by MeetingUpdateTask, whose returned meetings are written back to the
 * database before show runs again, so the screen follows the server's reply. The calendar button
 * adds the meeting to the device calendar after a runtime permission check.
 */
package ws.e2m.main.screens.fragments;

import android.Manifest;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.MeetingUpdateTask;
import ws.e2m.main.models.Meeting;
import ws.e2m.main.parser.ParseUpdateMeeting;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * A meeting between two attendees ("MEETINGID"): with whom, when, where and its state. The invitee
 * can accept or decline a pending meeting, the requester can cancel it, and either can add it to
 * the device calendar.
 */
public class MeetingAttendeeInfoFragment extends Fragment implements View.OnClickListener {

	private MainHome_Activity activity;
	private View view;
	private String meetingID;
	/**
	 * Last meeting loaded by show; onClick and update read it.
	 */
	private Meeting meeting;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.meeting_attendee_info, container, false);
		activity = (MainHome_Activity) getActivity();
		UtilClass.showMenuButton(activity);
		meetingID = getArguments() == null ? null : getArguments().getString("MEETINGID");
		((TextView) activity.findViewById(R.id.txt_topHeading)).setText("Meeting");
		view.findViewById(R.id.btn_mai_accept).setOnClickListener(this);
		view.findViewById(R.id.btn_mai_decline).setOnClickListener(this);
		view.findViewById(R.id.btn_mai_calendar).setOnClickListener(this);
		show();
		return view;
	}

	private void show() {
		meeting = activity.databaseHandler.getSpecificMeeting(activity.util.currentevents.eventID, meetingID);
		// An unknown ID hides the whole view, so no button can be pressed while meeting is null.
		if (meeting == null) {
			view.setVisibility(View.GONE);
			return;
		}
		// The screen names the other party: the receiver when the user made the request, otherwise
		// the sender; the ID comparison ignores case.
		boolean isRequester = meeting.RequestedBy.equalsIgnoreCase(activity.util.user.userID);
		String with = isRequester ? meeting.ReceiverName + company(meeting.ReceiverCompanyName)
				: meeting.SenderName + company(meeting.SenderCompanyName);
		text(R.id.tv_mai_title, meeting.MeetingTitle);
		text(R.id.tv_mai_with, "With " + with);
		// The start shows its full date and time, while the end shows only its time of day.
		text(R.id.tv_mai_time, UtilClass.convertDateformat(meeting.MeetingStartDateTime, "yyyy-MM-dd HH:mm", "dd MMM yyyy, hh:mm a")
				+ " - " + UtilClass.convertDateformat(meeting.MeetingEndDateTime, "yyyy-MM-dd HH:mm", "hh:mm a"));
		text(R.id.tv_mai_location, UtilClass.isNullOrBlank(meeting.MeetingVenue) ? meeting.LocationText : meeting.MeetingVenue);
		text(R.id.tv_mai_description, meeting.MeetingDescription);

		// The flags are stored as text; Boolean.parseBoolean treats anything other than "true" in
		// any case, null included, as false.
		boolean accepted = Boolean.parseBoolean(meeting.IsAccepted);
		boolean closed = Boolean.parseBoolean(meeting.IsDeclined) || Boolean.parseBoolean(meeting.IsCanceled);
		// Accepted takes precedence over declined or canceled; a meeting with none of these flags
		// is pending.
		text(R.id.tv_mai_status, accepted ? "CONFIRMED" : closed ? "REJECTED" : "PENDING");
		// Accept appears only for the invitee of a pending meeting. Decline and calendar stay for
		// any meeting that is not declined or canceled, accepted ones included, and the decline
		// label reads "Cancel meeting" for the requester.
		view.findViewById(R.id.btn_mai_accept).setVisibility(!isRequester && !accepted && !closed ? View.VISIBLE : View.GONE);
		view.findViewById(R.id.btn_mai_decline).setVisibility(closed ? View.GONE : View.VISIBLE);
		text(R.id.btn_mai_decline, isRequester ? "Cancel meeting" : "Decline");
		view.findViewById(R.id.btn_mai_calendar).setVisibility(closed ? View.GONE : View.VISIBLE);
	}

	private static String company(String name) {
		return UtilClass.isNullOrBlank(name) ? "" : ", " + name;
	}

	private void text(int id, String value) {
		((TextView) view.findViewById(id)).setText(value);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_mai_accept:
			update("1");
			break;
		case R.id.btn_mai_decline:
			// The same button sends "3" (cancel) for the requester and "2" (decline) for the
			// invitee, matching the label set in show.
			update(meeting.RequestedBy.equalsIgnoreCase(activity.util.user.userID) ? "3" : "2");
			break;
		case R.id.btn_mai_calendar:
			// When the check returns false, nothing is added on this click.
			if (UtilClass.checkAndroidRuntimeFragmentPermission(activity, this, Manifest.permission.WRITE_CALENDAR, 4002,
					getString(R.string.permission_required), getString(R.string.permission_calendar_write))) {
				// An existing calendar entry is checked first, so repeated taps do not add the
				// meeting twice.
				if (UtilClass.checkMeetingExists(activity.getContentResolver(), meeting)) {
					Toast.makeText(activity, "Meeting already exists in calendar", Toast.LENGTH_SHORT).show();
				} else {
					UtilClass.addMeetingToCalander(meeting, activity);
					Toast.makeText(activity, "Meeting has been added to the calendar", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
	}

	/** status: "1" accept, "2" decline, "3" cancel. */
	private void update(String status) {
		if (!UtilClass.isNetworkAvailable(activity)) {
			Toast.makeText(activity, R.string.nonet, Toast.LENGTH_SHORT).show();
			return;
		}
		new MeetingUpdateTask(activity, new CompleteTask() {
			@Override
			public void completeTask(Object object) {
				ParseUpdateMeeting response = (ParseUpdateMeeting) object;
				// A reply without a meeting list leaves the database as it was, but show still
				// reloads.
				if (response.meetingList != null)
					activity.databaseHandler.insertorupdateMeeting(response.meetingList);
				// The request finishes later, so show runs only while the fragment is still
				// attached, since it reads the activity and the views.
				if (isAdded())
					show();
			}
		}).execute(meeting.MeetingID, status, "", activity.util.user.userID);
	}
}
