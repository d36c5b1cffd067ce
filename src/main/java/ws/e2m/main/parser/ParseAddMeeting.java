package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.models.Meeting;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.util.UtilClass;

/**
 * This class is used to parse the reply of adding or editing a meeting: "AddEditMeetings" holds
 * Message, IsSuccess and the saved meeting in "Meetings", in the form ParseMeeting reads.
 */
public class ParseAddMeeting {

	public String IsSuccess;
	public String message;
	public ArrayList<Meeting> meetingList;

	public void doParse(String jsonString, String eventID, String key) {
		doParse(jsonString, "AddEditMeetings", eventID, key);
	}

	protected void doParse(String jsonString, String rootName, String id, String key) {
		if (UtilClass.isNullOrBlank(jsonString))
			return;
		try {
			JSONObject obj = new JSONObject(jsonString).optJSONObject(rootName);
			if (obj == null)
				return;
			ParseMeeting parser = new ParseMeeting();
			parser.doParse(new JSONObject().put("Meetings", obj).toString(), id, id, id, key);
			IsSuccess = parser.IsSuccess;
			message = parser.message;
			meetingList = parser.meetingList;
			// ParseMeeting leaves out the topic, sub topic, notes and location text of a meeting.
			JSONArray arr = obj.optJSONArray("Meetings");
			final String k1 = EncryptionDecryption.decryptString(key, "default");
			for (int i = 0; arr != null && meetingList != null && i < arr.length() && i < meetingList.size(); i++) {
				JSONObject jobj = arr.optJSONObject(i);
				Meeting meeting = meetingList.get(i);
				meeting.TopicID = decrypt(jobj, "TopicID", meeting.TopicID, k1);
				meeting.SubTopicID = decrypt(jobj, "SubTopicID", meeting.SubTopicID, k1);
				meeting.Notes = decrypt(jobj, "Notes", meeting.Notes, k1);
				meeting.LocationText = decrypt(jobj, "LocationText", meeting.LocationText, k1);
			}
		} catch (Exception e) {

		}
	}

	private static String decrypt(JSONObject jobj, String name, String value, String k1) {
		String tempString = jobj == null ? "" : jobj.optString(name);
		return UtilClass.isNullOrBlank(tempString) ? value : EncryptionDecryption.decryptString(tempString, k1);
	}
}
