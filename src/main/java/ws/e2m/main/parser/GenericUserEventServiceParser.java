/*
 * Parses the user-specific event response and routes each part to its own parser. doParse reads
 * EventData and records its RevisionNo under "EVENT_DATA_USER_ONLY" for this event and user. It
 * then passes the Bookmarks, Notes, SensorsUserMapping, MatchUserKeywords and Meetings objects,
 * when present, to the matching parser. The handler, event ID and user ID are stored in fields
 * first, because the read helpers take them from there.
 */
package ws.e2m.main.parser;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.util.UtilClass;

public class GenericUserEventServiceParser {
	private DataBaseHandler dbHandler;
	public String eventID;
	public String lastModifiedDate;
	public String lastupdatedrevision;
	public String userId;
	
	public int size = 20;
	
	private String revisonno = "";

	public void doParse(DataBaseHandler dbhandle, String response,
			String eventId, String userId) {
		if(!UtilClass.isNullOrBlank(response)){
		try {
			JSONObject jObj = new JSONObject(response);

			JSONObject jObjData = jObj.optJSONObject("EventData");
			// The fields are set only when EventData exists, before any helper runs, so the
			// helpers below see this call's values.
			if (jObjData != null) {
				// get the event id

				this.eventID = eventId;
				this.dbHandler = dbhandle;
				this.userId = userId;
				// get the response revision and update event data
				revisonno = jObjData.optString("RevisionNo");
				// Saved before any section is parsed; a blank RevisionNo leaves the stored
				// revision untouched.
				if (!UtilClass.isNullOrBlank(revisonno)) {
					// call the insert or update method
					dbhandle.insertLastUpdateTime(
							"EVENT_DATA_USER_ONLY", revisonno, eventID,
							userId);
				}

				// get the Bookmark list
				JSONObject bookmark = jObjData.optJSONObject("Bookmarks");
				if (bookmark != null) {

					readBookMarks(bookmark);

				}
				// get the Notes list
				JSONObject notes = jObjData.optJSONObject("Notes");
				if (notes != null) {

					readNotes(notes);

				}
				//  list of SensorsUserMapping
				JSONObject sensorsUserMapping = jObjData.optJSONObject("SensorsUserMapping");
				if (sensorsUserMapping != null) {

					readSensorsUserMapping(sensorsUserMapping);

				}
				//  list of MatchUserKeywords
				JSONObject matchUserKeywords = jObjData.optJSONObject("MatchUserKeywords");
				if (matchUserKeywords != null) {

					readMatchUserKeywords(matchUserKeywords);

				}
				//  list of Meetings
				JSONObject meetings = jObjData.optJSONObject("Meetings");
				if (meetings != null) {

					readMeetings(meetings);

				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		}
	}

	private void readBookMarks(JSONObject bookmark) {
		System.out.println("---------Reading BookMarks Info--------------");
		GenericBookMarkParser bookMarkService = new GenericBookMarkParser();
		// A blank or "0" user ID means no bookmark rows are written; notes follow the same rule.
		if(!UtilClass.isNullOrBlank(userId) && !"0".equals(userId)){
		bookMarkService.doParseBookmark(this.dbHandler, bookmark, this.eventID, userId);
		}
	}
	
	private void readNotes(JSONObject notes) {
		System.out.println("---------Reading Notes Info--------------");
		GenericNotesParser notesService = new GenericNotesParser();
		if(!UtilClass.isNullOrBlank(userId) && !"0".equals(userId)){
			notesService.doParsNotes(this.dbHandler, notes, this.eventID, userId);
		}
	}
	
	/**
	 * Not gated on the user ID; only the handler and the event ID are passed on.
	 */
	private void readSensorsUserMapping(JSONObject sensorsUserMapping) {
		System.out.println("---------Reading sensorsUserMapping Info--------------");
		GenericreadSensorsUserMappingParser sensorsUserMappingService = new GenericreadSensorsUserMappingParser();
		sensorsUserMappingService.doParse(this.dbHandler, sensorsUserMapping, this.eventID);
	}
	
	private void readMatchUserKeywords(JSONObject matchUserKeywords) {
		System.out.println("---------Reading MatchUserKeywords Info--------------");
		GenericMatchUserKeywordsParser matchUserKeywordsService = new GenericMatchUserKeywordsParser();
		// userId is passed through without the blank or "0" check that the bookmark and note
		// helpers apply.
		matchUserKeywordsService.doParseMatchUserKeyword(this.dbHandler, matchUserKeywords, this.eventID, userId);
	}
	
	private void readMeetings(JSONObject meetings) {
		System.out.println("---------Reading Meetings Info--------------");
		GenericMeetingsParser meetingsService = new GenericMeetingsParser();
		meetingsService.doParseMeetings(this.dbHandler, meetings, this.eventID);
	}
}
