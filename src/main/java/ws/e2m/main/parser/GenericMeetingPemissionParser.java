/*
 * Stores the meeting permission string for one user and event through DataBaseHandler, logging the
 * payload's DataType when present.
 */
package ws.e2m.main.parser;

import static ws.e2m.main.util.UtilClass.isNullOrBlank;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;

public class GenericMeetingPemissionParser {
	private String deleted, lastModifiedDate;

	public void doParseMeetingPemission(DataBaseHandler db, JSONObject joResult, String eventId, String userId) {
		String dataType = joResult.optString("DataType");
		if (!isNullOrBlank(dataType))
			System.out.println(dataType);

		String meetingPermission = joResult.optString("MeetingPermission");

		// optString gives an empty string for a missing key, so the permission value is written on
		// every call, possibly empty.
		if (meetingPermission != null) {

			db.insertOrUpdateUserMeetingType(eventId, userId, meetingPermission);
		}

	}
}
