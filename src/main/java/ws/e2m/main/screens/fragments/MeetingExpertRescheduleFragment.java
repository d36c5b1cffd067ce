package ws.e2m.main.screens.fragments;

/**
 * Moves the expert meeting activity.currentMeeting to "DATE_TIME", with a reason: the expert form
 * sent as a reschedule of that meeting.
 */
public class MeetingExpertRescheduleFragment extends MeetingExpertSetupFragment {

	@Override
	protected boolean isReschedule() {
		return true;
	}
}
