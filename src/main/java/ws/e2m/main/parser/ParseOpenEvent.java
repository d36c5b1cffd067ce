/*
 * Parses the EventSet object of an open-events reply into OpenEvent models and replaces the
 * OpenEvents table with them through the given DataBaseHandler. doParse walks the Data entries and
 * hands each to getOpenEvent, which copies its fields as plain strings with no decryption. The
 * database writes come after the try block, so they also run when parsing stops partway.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.OpenEvent;
import ws.e2m.main.util.UtilClass;

/**
 * Class for Open Events from Database and server.
 */
public class ParseOpenEvent {

	/**
	 * eventList is a field, so on a reused instance it still holds the previous call's list when
	 * the new reply has no Data.
	 */
	public ArrayList<OpenEvent> eventList;
	private String lastModifiedDate, deleted;

	private JSONObject eventSetObj;
	private JSONArray listObj;

	public void doParse(DataBaseHandler db, String jsonString) {
		boolean parsed = false;
		if (!UtilClass.isNullOrBlank(jsonString)) {
			try {
				eventSetObj = new JSONObject(jsonString);
				// parsed becomes true as soon as the root text is valid JSON, even if EventSet or
				// Data turns out to be missing; in that case the table is still cleared and
				// nothing is inserted.
				parsed = true;
				eventSetObj = eventSetObj.optJSONObject("EventSet");
				if (eventSetObj != null) {
					String strLastModifiedDate = eventSetObj.optString("LastModifiedDate");
					if (!UtilClass.isNullOrBlank(strLastModifiedDate)) {
						lastModifiedDate = strLastModifiedDate;
						System.out.println("-----LastModified-----"
								+ lastModifiedDate);
					}
					// optJSONArray gives null when Data is a single object, so the else branch
					// builds a one-element list from it.
					listObj = eventSetObj.optJSONArray("Data");
					if (listObj != null) {
						int loopCount = listObj.length();
						eventList = new ArrayList<OpenEvent>(loopCount);
						for (int i = 0; i < loopCount; i++) {
							// getJSONObject throws on a non-object element, which jumps to the
							// catch; events collected up to that point stay in eventList and are
							// still inserted below.
							JSONObject jsonObject = listObj.getJSONObject(i);
							if (jsonObject != null) {
								OpenEvent event = getOpenEvent(jsonObject);
								eventList.add(event);
							}
						}
					} else {
						JSONObject jsonObject = eventSetObj
								.optJSONObject("Data");
						if (jsonObject != null) {
							eventList = new ArrayList<OpenEvent>(1);
							OpenEvent event = getOpenEvent(jsonObject);
							eventList.add(event);
						}
					}
				}
			} catch (Exception ex) {
			}
		}
		// The OpenEvents table is cleared only when jsonString was parsed as JSON.
		// Rows are inserted only if a list exists.
		if (parsed)
			db.ExecuteRequest("DELETE FROM\t OpenEvents");
		if (eventList != null && !eventList.isEmpty())
			db.insertorupdateTableOpenEvents(eventList);
	}

	/**
	 * Parsing information and convert to our models.
	 */
	private OpenEvent getOpenEvent(JSONObject jsonObject) {
		OpenEvent event = new OpenEvent();
		String strID = jsonObject.optString("ID");
		if (!UtilClass.isNullOrBlank(strID))
			event.eventID = strID;
		String strName = jsonObject.optString("Name");
		if (!UtilClass.isNullOrBlank(strName))
			event.eventName = strName;
		String strDateFormat = jsonObject.optString("DateFormat");
		if (!UtilClass.isNullOrBlank(strDateFormat))
			event.dateFormat = strDateFormat;
		String strShortAddress = jsonObject.optString("ShortAddress");
		if (!UtilClass.isNullOrBlank(strShortAddress))
			event.shortAddress = strShortAddress;
		String strStartDateFormatted = jsonObject.optString("StartDateFormatted");
		if (!UtilClass.isNullOrBlank(strStartDateFormatted))
			event.startDateFormatted = strStartDateFormatted;
		String strStartDate = jsonObject.optString("StartDate");
		if (!UtilClass.isNullOrBlank(strStartDate))
			event.startDate = strStartDate;
		String strEndDate = jsonObject.optString("EndDate");
		if (!UtilClass.isNullOrBlank(strEndDate))
			event.endDate = strEndDate;
		String strEndDateFormatted = jsonObject.optString("EndDateFormatted");
		if (!UtilClass.isNullOrBlank(strEndDateFormatted))
			event.endDateFormatted = strEndDateFormatted;
		String strEventLogo = jsonObject.optString("EventLogo");
		if (!UtilClass.isNullOrBlank(strEventLogo))
			event.eventLogo = strEventLogo;

		return event;
	}
}
