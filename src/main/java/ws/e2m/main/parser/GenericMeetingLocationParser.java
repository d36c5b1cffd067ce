/*
 * Parses a meeting-location JSON payload for one event. It first removes the locations named in
 * Deleted from MeetingLocation using bound parameters, then turns each Data object into a
 * MeetingLocation tagged with the caller's eventID and writes it through DataBaseHandler.
 */
package ws.e2m.main.parser;

import static ws.e2m.main.util.UtilClass.BLANK_DATE;
import static ws.e2m.main.util.UtilClass.isNullOrBlank;
import static ws.e2m.main.util.UtilClass.removeCommaAtEnd;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.MeetingLocation;

public class GenericMeetingLocationParser {
	private ArrayList<MeetingLocation> meetingLocationList;
	public String deleted;
	String lastModifiedDate;

	public void doParseMeetingLocation(DataBaseHandler db, JSONObject joResult, String eventID) {
		String dataType = joResult.optString("DataType");
		if (!isNullOrBlank(dataType))
			System.out.println(dataType);
		
		lastModifiedDate = joResult.optString("LastModifiedDate");
		if (!isNullOrBlank(lastModifiedDate) && !lastModifiedDate.equalsIgnoreCase(BLANK_DATE)) {
		}
		
		String d = joResult.optString("Deleted");
		if (!isNullOrBlank(d)) {
			deleted = removeCommaAtEnd(d);
			
			System.out.println("-----Deleted-----"+deleted);
			// eventID is added first so it binds to the EventID=? placeholder; toSqlLiteralList
			// then appends one argument per id, in the same order as its placeholders.
			ArrayList<String> args = new ArrayList<String>();
			args.add(eventID);
			db.ExecuteRequest("DELETE FROM MeetingLocation WHERE EventID=? AND LocationID IN (" + toSqlLiteralList(deleted, args) + ")", args);
		}
		
		JSONArray joResultArray = joResult.optJSONArray("Data");
		
		if(joResultArray != null) {
			int len = joResultArray.length();
			meetingLocationList = new ArrayList<MeetingLocation>();

			for (int i = 0; i < len; i++) {
				JSONObject obj = joResultArray.optJSONObject(i);

				if(obj != null) {
					MeetingLocation b = getMeetingLocation(obj);
					// The event id comes from the caller and overrides anything the JSON entry
					// might hold.
					b.eventID = eventID;
					meetingLocationList.add(b);

					if(meetingLocationList != null && !meetingLocationList.isEmpty()) {
						db.insertorupdateMeetingLocation(meetingLocationList);
					}
				}
			}
		}
	}
	
	/**
	 * Turns "a, b,c" into ?,?,? with a, b and c added to args, trimming each part. split drops
	 * trailing empty parts, but an empty string input is bound as ''.
	 */
	private static String toSqlLiteralList(String csv, ArrayList<String> args) {
		StringBuilder sb = new StringBuilder();
		for (String part : csv.split(",")) {
			if (sb.length() > 0)
				sb.append(',');
			args.add(part.trim());
			sb.append('?');
		}
		return sb.toString();
	}
	
	/**
	 * Maps ID, Name, DisplayOrder and IsOpen onto the model, setting each only when non-blank;
	 * every value stays a string.
	 */
	private MeetingLocation getMeetingLocation(JSONObject jo) {
		MeetingLocation b = new MeetingLocation();
		String s = jo.optString("ID");
		if (!isNullOrBlank(s))
			b.LocationID = s;
		
		s = jo.optString("Name");
		if (!isNullOrBlank(s))
			b.LocationName = s;
		
		s = jo.optString("DisplayOrder");
		if (!isNullOrBlank(s))
			b.DisplayOrder = s;
		
		s = jo.optString("IsOpen");
		if (!isNullOrBlank(s))
			b.IsOpen = s;

		return b;
	}
}
