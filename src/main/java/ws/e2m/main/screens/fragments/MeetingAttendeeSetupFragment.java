/*
 * Builds and submits the meeting form for three flows chosen by the isExpert and isReschedule
 * hooks: a meeting with activity.currentAttendee, an expert meeting on a topic, or a reschedule of
 * activity.currentMeeting. onCreateView reads the matching meeting configuration and prefill from
 * the database, then splits "DATE_TIME" into a date, start and end through parseDateTime. The
 * location is either a fixed dynamic location from the configuration or the first entry of the
 * shared UtilClass.mMeetingLocationList. submit validates the form and sends it through
 * MeetingSubmitTask, and onSubmitted stores the result, clears the shared chooser lists and
 * replaces the back stack with the meeting list or the agenda.
 */
package ws.e2m.main.screens.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.MeetingSubmitTask;
import ws.e2m.main.models.Meeting;
import ws.e2m.main.models.MeetingConfigurationAttendee;
import ws.e2m.main.models.MeetingConfigurationGenuis;
import ws.e2m.main.models.MeetingLocation;
import ws.e2m.main.models.MeetingSubTopic;
import ws.e2m.main.models.MeetingTopic;
import ws.e2m.main.parser.ParseAddMeeting;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * Last step of setting up a meeting with the current attendee at "DATE_TIME" (from the time
 * choosers): location, title and description, then AddEditMeetings. The expert and reschedule
 * screens are this form with another subject and request.
 */
public class MeetingAttendeeSetupFragment extends Fragment implements View.OnClickListener {

	protected MainHome_Activity activity;
	private View view;
	private EditText et_title, et_description, et_notes;
	private TextView tv_location;
	/** The meeting being rescheduled, from activity.currentMeeting. */
	protected Meeting meeting;
	/**
	 * In the plain attendee flow, topicId and subTopicId stay "0" and are sent that way.
	 * timeZoneName is shown in the time line and sent with the request.
	 */
	private String meetingDate, startTime, endTime, topicId = "0", subTopicId = "0", timeZoneName = "";
	/**
	 * A non-null dynamicLocationName marks a fixed location from the configuration: the location
	 * row then ignores taps, and submit uses dynamicLocationId instead of the shared location
	 * list.
	 */
	private String dynamicLocationId, dynamicLocationName;

	/**
	 * Subclass hook; together with isReschedule it selects the configuration, the prefill, the
	 * notes field and the request fields.
	 */
	protected boolean isExpert() {
		return false;
	}

	protected boolean isReschedule() {
		return false;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_meeting_setup_form, container, false);
		activity = (MainHome_Activity) getActivity();
		UtilClass.showMenuButton(activity);
		Bundle args = getArguments() != null ? getArguments() : new Bundle();
		String eventID = activity.util.currentevents.eventID;
		et_title = (EditText) view.findViewById(R.id.et_setup_title);
		et_description = (EditText) view.findViewById(R.id.et_setup_description);
		et_notes = (EditText) view.findViewById(R.id.et_setup_notes);
		tv_location = (TextView) view.findViewById(R.id.tv_setup_location);
		tv_location.setOnClickListener(this);
		view.findViewById(R.id.btn_setup_submit).setOnClickListener(this);

		// The handler is opened here and closed once every read for this form is done, before the
		// date is parsed.
		activity.databaseHandler.open();
		String timeSlot, heading, dynamic;
		// Both configuration types supply the same five fields, so only their source differs.
		if (isExpert()) {
			MeetingConfigurationGenuis config = activity.databaseHandler.getMeetingConfigurationGenuis(eventID);
			timeSlot = config.TimeSlot;
			timeZoneName = config.TimeZoneName;
			heading = config.HeaderMeetingDetailText;
			dynamic = config.DynamicLocation;
			dynamicLocationId = config.DynamicLocationID;
		} else {
			MeetingConfigurationAttendee config = activity.databaseHandler.getMeetingConfigurationAttendee(eventID);
			timeSlot = config.TimeSlot;
			timeZoneName = config.TimeZoneName;
			heading = config.HeaderMeetingDetailText;
			dynamic = config.DynamicLocation;
			dynamicLocationId = config.DynamicLocationID;
		}
		// A reschedule keeps the topic of the existing meeting; the expert flow takes the topic
		// and subtopic from the arguments, with "0" when they are missing.
		if (isReschedule()) {
			meeting = activity.currentMeeting;
			topicId = meeting.TopicID;
			subTopicId = meeting.SubTopicID;
		} else if (isExpert()) {
			topicId = args.getString("TOPICID", "0");
			subTopicId = args.getString("SUBTOPICID", "0");
		}
		String with;
		if (isReschedule()) {
			with = meeting.MeetingTitle;
			et_title.setText(meeting.MeetingTitle);
			et_description.setHint(R.string.reschedule_reason_hint);
			et_notes.setText(meeting.Notes);
			// The old venue goes into the shared location list only when the list is empty, so an
			// entry already there takes precedence.
			if (!UtilClass.isNullOrBlank(meeting.MeetingVenueID)) {
				MeetingLocation location = new MeetingLocation();
				location.LocationID = meeting.MeetingVenueID;
				location.LocationName = meeting.MeetingVenue;
				if (UtilClass.mMeetingLocationList.isEmpty())
					UtilClass.mMeetingLocationList.add(location);
			}
		} else if (isExpert()) {
			MeetingTopic topic = activity.databaseHandler.getSpecificMeetingTopic(eventID, topicId);
			MeetingSubTopic subTopic = activity.databaseHandler.getSpecificMeetingSubTopic(eventID, subTopicId);
			// The expert subject is the topic name, followed by " / subtopic" when one exists, and
			// it also prefills the title.
			with = topic == null ? "" : topic.name;
			if (subTopic != null)
				with += " / " + subTopic.name;
			et_title.setText(with);
		} else {
			// For a plain attendee meeting the subject is the attendee's name plus company; a null
			// currentAttendee gives an empty subject.
			with = activity.currentAttendee == null ? "" : activity.currentAttendee.firstName + " " + activity.currentAttendee.lastName
					+ (UtilClass.isNullOrBlank(activity.currentAttendee.company) ? "" : ", " + activity.currentAttendee.company);
		}
		// dynamicLocationName starts as the raw ID and is replaced by the name of the matching
		// location, so an ID not found in the list is shown as it is.
		if (Boolean.parseBoolean(dynamic)) {
			dynamicLocationName = dynamicLocationId;
			for (MeetingLocation location : activity.databaseHandler.getMeetingAttendeeLocation(eventID))
				if (location.LocationID.equalsIgnoreCase(dynamicLocationId))
					dynamicLocationName = location.LocationName;
		}
		activity.databaseHandler.close();
		// Notes are shown and sent only in the expert flow, even though a reschedule prefills
		// them.
		et_notes.setVisibility(isExpert() ? View.VISIBLE : View.GONE);

		// A blank or "0" slot length falls back to 15 minutes; any other value must parse as an
		// integer.
		String[] dateTime = parseDateTime(args.getString("DATE_TIME", ""), activity.util.currentevents.dateFormat,
				UtilClass.isNullOrBlank(timeSlot) || timeSlot.trim().equals("0") ? 15 : Integer.parseInt(timeSlot.trim()));
		meetingDate = dateTime[0];
		startTime = dateTime[1];
		endTime = dateTime[2];
		if (!UtilClass.isNullOrBlank(heading))
			((TextView) activity.findViewById(R.id.txt_topHeading)).setText(heading);
		((TextView) view.findViewById(R.id.tv_setup_with)).setText(with);
		((TextView) view.findViewById(R.id.tv_setup_date)).setText(
				UtilClass.convertDateformat(meetingDate, "MM/dd/yyyy", activity.util.currentevents.dateFormat));
		((TextView) view.findViewById(R.id.tv_setup_time)).setText(startTime + " - " + endTime + " (" + UtilClass.manipulateString(timeZoneName) + ")");
		return view;
	}

	/**
	 * Refreshes the location each time the screen resumes, so changes made to the shared list
	 * while it was hidden appear on return; a fixed dynamic location takes precedence over the
	 * list.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (dynamicLocationName != null)
			tv_location.setText(dynamicLocationName);
		else if (!UtilClass.mMeetingLocationList.isEmpty())
			tv_location.setText(UtilClass.mMeetingLocationList.get(0).LocationName);
	}

	/**
	 * DATE_TIME is "date, start" or "date, start - end", the date in dateFormat or as "EEEE dd MMM
	 * yyyy" and the times as hh:mma. Gives {MM/dd/yyyy, start, end}; a missing end is slotMinutes
	 * after the start.
	 */
	static String[] parseDateTime(String dateTime, String dateFormat, int slotMinutes) {
		// For "<date>, 10:00 am" with a 30-minute slot, the last comma splits off the date, the
		// start becomes "10:00AM" and the end is computed as "10:30AM".
		int comma = dateTime.lastIndexOf(',');
		// Without a comma, lastIndexOf gives -1, so the date is empty and the whole string is read
		// as the times.
		String date = dateTime.substring(0, Math.max(comma, 0)).trim();
		String[] times = dateTime.substring(comma + 1).split(" - ");
		// The long weekday form is tried first, and a nonzero result is taken as a match;
		// otherwise the event's own date format is used.
		String inputFormat = UtilClass.convertDateIntoMiliSec(date, "EEEE dd MMM yyyy") != 0 ? "EEEE dd MMM yyyy" : dateFormat;
		// Spaces are removed and the text is upper-cased so a time such as "10:00 am" fits the
		// hh:mma pattern as "10:00AM".
		String start = times[0].replace(" ", "").toUpperCase();
		String end = times.length > 1 ? times[1].replace(" ", "").toUpperCase() : "";
		if (end.isEmpty()) {
			SimpleDateFormat format = new SimpleDateFormat("hh:mma", Locale.ENGLISH);
			Calendar c = Calendar.getInstance();
			// Only the time of day is involved: the start is parsed without a date, the slot is
			// added, and the result is formatted back, so 11:45PM plus 30 minutes gives 12:15AM.
			c.setTimeInMillis(UtilClass.convertDateIntoMiliSec(start, "hh:mma"));
			c.add(Calendar.MINUTE, slotMinutes);
			end = format.format(c.getTime()).toUpperCase();
		}
		return new String[] { UtilClass.convertDateformat(date, inputFormat, "MM/dd/yyyy"), start, end };
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_setup_location) {
			// The location row does nothing when the location is fixed.
			if (dynamicLocationName != null)
				return;
			Bundle bundle = new Bundle();
			// The location screen gets the original DATE_TIME, the flow type and the topic. On
			// tablets the arguments are set on the fragment directly; on phones the bundle goes to
			// startFragment.
			bundle.putString("DATE_TIME", getArguments().getString("DATE_TIME"));
			bundle.putString("TYPE", isExpert() ? "Expert" : "Attendee");
			bundle.putString("TOPICID", topicId);
			MeetingLocationFragment fragment = new MeetingLocationFragment();
			if (activity.util.isTablet) {
				fragment.setArguments(bundle);
				activity.util.startTabletListFragmentAdd(activity, fragment, "meetingLocationFragment", false, null, null);
			} else {
				activity.util.startFragment(this, fragment, "meetingLocationFragment", bundle);
			}
		} else if (v.getId() == R.id.btn_setup_submit) {
			submit();
		}
	}

	/** Checks the form in the order of the meeting form: title, location, lengths, times. */
	private void submit() {
		// Only the first failing check is reported: title present, location chosen, title within
		// 100 characters, description within 1000, a changed time for a reschedule, end after
		// start, start in the future, then network.
		String title = et_title.getText().toString().trim(), desc = et_description.getText().toString().trim();
		String locationId = dynamicLocationName != null ? dynamicLocationId
				: UtilClass.mMeetingLocationList.isEmpty() ? "" : UtilClass.mMeetingLocationList.get(0).LocationID;
		String locationName = dynamicLocationName != null ? dynamicLocationName
				: UtilClass.mMeetingLocationList.isEmpty() ? "" : UtilClass.mMeetingLocationList.get(0).LocationName;
		long startDt = UtilClass.convertDateIntoMiliSec(meetingDate + " " + startTime, "MM/dd/yyyy hh:mma");
		// Both times are parsed on meetingDate, so an end that wrapped past midnight in
		// parseDateTime counts as earlier than the start and is rejected below.
		long endDt = UtilClass.convertDateIntoMiliSec(meetingDate + " " + endTime, "MM/dd/yyyy hh:mma");
		if (title.length() == 0) {
			et_title.requestFocus();
			et_title.setError(getString(R.string.pls_enter_meeting_title));
		} else if (UtilClass.isNullOrBlank(locationId)) {
			Toast.makeText(activity, R.string.pls_enter_meeting_location, Toast.LENGTH_SHORT).show();
		} else if (title.length() > 100) {
			et_title.requestFocus();
			et_title.setError(getString(R.string.meeting_title_validation));
		} else if (desc.length() > 1000) {
			et_description.requestFocus();
			et_description.setError(getString(R.string.meeting_desc_validation));
		} else if (isReschedule() && meetingDate.equalsIgnoreCase(meeting.MeetingDate) && startTime.equalsIgnoreCase(meeting.MeetingStartTime)
				&& endTime.equalsIgnoreCase(meeting.MeetingEndTime)) {
			// A reschedule to the same date, start and end as the stored meeting is refused; the
			// comparisons ignore case.
			Toast.makeText(activity, R.string.reschedule_check, Toast.LENGTH_SHORT).show();
		} else if (startDt >= endDt) {
			Toast.makeText(activity, R.string.time_check, Toast.LENGTH_SHORT).show();
		} else if (startDt <= System.currentTimeMillis()) {
			// A start at or before the current time is refused.
			Toast.makeText(activity, R.string.current_time_check, Toast.LENGTH_SHORT).show();
		} else if (!UtilClass.isNetworkAvailable(activity)) {
			Toast.makeText(activity, R.string.nonet, Toast.LENGTH_LONG).show();
		} else {
			String userID = activity.util.user.userID;
			// A reschedule is addressed to the other party of the meeting; expert meetings go to
			// "0" and attendee meetings to the current attendee.
			String requestedTo = isReschedule() ? (meeting.RequestedBy.equalsIgnoreCase(userID) ? meeting.RequestedTo : meeting.RequestedBy)
					: isExpert() ? "0" : activity.currentAttendee.attendeeID;
			// In a reschedule, the stored description is resent unchanged and the typed
			// description travels as the reason, together with flag "1" and the existing meeting
			// ID; new meetings send "0" for both. The last argument carries the location name only
			// for a dynamic location.
			new MeetingSubmitTask(activity, new CompleteTask() {
				@Override
				public void completeTask(Object result) {
					// The result is used only while the fragment is attached and the result has
					// the expected parser type; anything else is dropped without a message.
					if (isAdded() && result instanceof ParseAddMeeting)
						onSubmitted((ParseAddMeeting) result);
				}
			}).execute(activity.util.currentevents.eventID, title, meetingDate, startTime, endTime, locationId,
					isReschedule() ? meeting.MeetingDescription : desc, userID, requestedTo, isReschedule() ? "1" : "0",
					isReschedule() ? desc : "", isReschedule() ? meeting.MeetingID : "0", timeZoneName, locationName, topicId, subTopicId,
					isExpert() ? et_notes.getText().toString().trim() : "", dynamicLocationName != null ? locationName : "");
		}
	}

	/** A saved meeting is stored and the meetings (or the agenda) open on its day. */
	private void onSubmitted(ParseAddMeeting result) {
		if (result.meetingList != null && !result.meetingList.isEmpty()) {
			activity.databaseHandler.open();
			activity.databaseHandler.insertorupdateMeeting(result.meetingList);
			activity.databaseHandler.close();
		}
		// The shared chooser lists are cleared so the next meeting setup starts empty.
		UtilClass.mMeetingDateList.clear();
		UtilClass.mMeetingTimeAvailibiltyList.clear();
		UtilClass.mMeetingLocationList.clear();
		Bundle bundle = new Bundle();
		Fragment fragment;
		// Menu indexes 5 and 58 lead to the session list on the meeting's date with tab "14", and
		// 58 also sets agenda-only; any other index opens the meeting list with tab type 3 on that
		// date.
		if (activity.CURRENT_MENU_INDEX == 5 || activity.CURRENT_MENU_INDEX == 58) {
			bundle.putString("SEND_DATE", meetingDate);
			bundle.putString("SELECTED_TAB_INDEX", "14");
			if (activity.CURRENT_MENU_INDEX == 58)
				bundle.putBoolean("AGENDA_ONLY", true);
			fragment = new SessionListFragment();
		} else {
			bundle.putInt("TABTYPE", 3);
			bundle.putString("SENTDATE", meetingDate);
			fragment = new MeetingList_Fragment();
		}
		fragment.setArguments(bundle);
		// Popping with a null name and the inclusive flag empties the whole back stack, so Back
		// cannot return to the submitted form.
		activity.fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		if (activity.util.isTablet)
			activity.util.startTabletListFragment(activity, fragment, fragment.getClass().getSimpleName(), false, new AttendeBlank_Fragment(),
					"AttendeBlank_Fragment");
		else
			activity.util.startFragment(activity, fragment, fragment.getClass().getSimpleName(), false);
	}
}
