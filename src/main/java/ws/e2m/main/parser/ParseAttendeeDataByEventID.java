package ws.e2m.main.parser;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;

/**
 * Reads one page of attendees (AttendeeDataByEventID, AttendeeDataByName): the paging counters
 * RecordCount, TotalPage, CurrentPage, NextPage, RevisionNo and SortType, and the "Attendees"
 * section (its "Data", "Deleted" and "LastModifiedDate"), which is stored as GenericAttendeParser
 * stores an attendee sync.
 */
public class ParseAttendeeDataByEventID {

	public String recordCount, totalPage, currentPage, nextPage, revisionNo, sortType;

	public void doParse(DataBaseHandler db, String response, String eventID) throws JSONException {
		JSONObject obj = new JSONObject(response);
		recordCount = obj.optString("RecordCount");
		totalPage = obj.optString("TotalPage");
		currentPage = obj.optString("CurrentPage");
		nextPage = obj.optString("NextPage");
		revisionNo = obj.optString("RevisionNo");
		sortType = obj.optString("SortType");
		db.open();
		JSONObject attendees = obj.optJSONObject("Attendees");
		new GenericAttendeParser().doParseAttende(db, attendees == null ? new JSONObject() : attendees, eventID, false);
		db.close();
	}
}
