package ws.e2m.main.screens.fragments;

/**
 * Last step of setting up an expert meeting on "TOPICID" / "SUBTOPICID" at "DATE_TIME": the form of
 * MeetingAttendeeSetupFragment with the topic as subject, the topic's locations and notes.
 */
public class MeetingExpertSetupFragment extends MeetingAttendeeSetupFragment {

	@Override
	protected boolean isExpert() {
		return true;
	}
}
