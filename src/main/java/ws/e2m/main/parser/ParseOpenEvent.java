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

	public ArrayList<OpenEvent> eventList;
	private String lastModifiedDate, deleted;

	private JSONObject eventSetObj;
	private JSONArray listObj;

	/**
	 * Values are stored as received, without decryption.
	 */
	public void doParse(DataBaseHandler db, String jsonString) {
		boolean parsed = false;
		if (!UtilClass.isNullOrBlank(jsonString)) {
			try {
				eventSetObj = new JSONObject(jsonString);
				parsed = true;
				eventSetObj = eventSetObj.optJSONObject("EventSet");
				if (eventSetObj != null) {
					String str1 = eventSetObj.optString("LastModifiedDate");
					if (!UtilClass.isNullOrBlank(str1)) {
						lastModifiedDate = str1;
						System.out.println("-----LastModified-----"
								+ lastModifiedDate);
					}
					listObj = eventSetObj.optJSONArray("Data");
					if (listObj != null) {
						int loopCount = listObj.length();
						eventList = new ArrayList<OpenEvent>(loopCount);
						for (int i = 0; i < loopCount; i++) {
							// getJSONObject throws on a non-object entry, which ends the loop.
							// Entries parsed before it are still saved below.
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
		// eventList is a field, so a list left by an earlier call on the same instance is inserted
		// again when this call builds none.
		if (eventList != null && !eventList.isEmpty())
			db.insertorupdateTableOpenEvents(eventList);
	}

	/**
	 * Parsing information and convert to our models.
	 */
	private OpenEvent getOpenEvent(JSONObject jsonObject) {
		OpenEvent event = new OpenEvent();
		String str0 = jsonObject.optString("ID");
		if (!UtilClass.isNullOrBlank(str0))
			event.eventID = str0;
		String str1 = jsonObject.optString("Name");
		if (!UtilClass.isNullOrBlank(str1))
			event.eventName = str1;
		String str2 = jsonObject.optString("DateFormat");
		if (!UtilClass.isNullOrBlank(str2))
			event.dateFormat = str2;
		String str3 = jsonObject.optString("ShortAddress");
		if (!UtilClass.isNullOrBlank(str3))
			event.shortAddress = str3;
		String str4 = jsonObject.optString("StartDateFormatted");
		if (!UtilClass.isNullOrBlank(str4))
			event.startDateFormatted = str4;
		String str5 = jsonObject.optString("StartDate");
		if (!UtilClass.isNullOrBlank(str5))
			event.startDate = str5;
		String str6 = jsonObject.optString("EndDate");
		if (!UtilClass.isNullOrBlank(str6))
			event.endDate = str6;
		String str7 = jsonObject.optString("EndDateFormatted");
		if (!UtilClass.isNullOrBlank(str7))
			event.endDateFormatted = str7;
		String str8 = jsonObject.optString("EventLogo");
		if (!UtilClass.isNullOrBlank(str8))
			event.eventLogo = str8;

		return event;
	}
}
