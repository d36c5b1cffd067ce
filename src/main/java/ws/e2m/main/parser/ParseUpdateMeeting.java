package ws.e2m.main.parser;

/**
 * This class is used to parse the reply of a meeting status update: "UpdateMeetingStatus" holds
 * Message, IsSuccess and the updated meeting in "Meetings".
 */
public class ParseUpdateMeeting extends ParseAddMeeting {

	@Override
	public void doParse(String jsonString, String meetingID, String key) {
		doParse(jsonString, "UpdateMeetingStatus", meetingID, key);
	}
}
