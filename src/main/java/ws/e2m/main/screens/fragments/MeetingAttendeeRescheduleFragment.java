package ws.e2m.main.screens.fragments;

/**
 * Moves the attendee meeting activity.currentMeeting to "DATE_TIME", with a reason: the form of
 * MeetingAttendeeSetupFragment sent as a reschedule of that meeting.
 */
public class MeetingAttendeeRescheduleFragment extends MeetingAttendeeSetupFragment {

	@Override
	protected boolean isReschedule() {
		return true;
	}
}
