/*
 * Applies one event-settings payload to the local database for a given event. It first removes the
 * settings listed in "Deleted", then turns "Data" (a JSON array or a single object) into
 * EventSetting models and upserts them in one batch. doParseEventSettings drives these steps,
 * toQuotedList builds the placeholders for the delete, and getEventSettings maps each JSON object.
 * The parsed list stays in the public eventSettingsList field after the call.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.EventSetting;
import ws.e2m.main.util.UtilClass;

public class GenericEventSettingsParser {
	public ArrayList<EventSetting> eventSettingsList;
	private String deleted;
	
	public void doParseEventSettings(DataBaseHandler dbHandler,JSONObject dataObj,String eventId){
		EventSetting eventSetting;
		String dataType = dataObj.optString("DataType");
		if (!UtilClass.isNullOrBlank(dataType))
			System.out.println(dataType);
		
		String deletedValue = dataObj.optString("Deleted");
		if (!UtilClass.isNullOrBlank(deletedValue)) {				
			deleted = UtilClass.removeCommaAtEnd(deletedValue);
			System.out.println("-----Deleted-----" + deleted);
			ArrayList<String> args = new ArrayList<String>();
			args.add(eventId);
			// The delete only touches rows of this event. args holds eventId first so that it
			// binds EventID=?, and toQuotedList then appends the ids for the IN list in the same
			// order as their placeholders.
			String requestString = "DELETE FROM EventSettings WHERE EventID=? AND ID IN ("+toQuotedList(deleted, args)+")";
			dbHandler.ExecuteRequest(requestString, args);
		}
		
		// Data is read as an array first; only when it is not an array is it read as a single
		// object.
		JSONArray dataObjList = dataObj.optJSONArray("Data");
		if(dataObjList!=null){
			int length = dataObjList.length();
			eventSettingsList = new ArrayList<>(length);
			for(int i=0;i<length;i++){
				JSONObject eventSettingObj = dataObjList.optJSONObject(i);
				if(eventSettingObj!=null){
					eventSetting = getEventSettings(eventSettingObj);
					eventSettingsList.add(eventSetting);
				}
			}
		} else {
			JSONObject eventSettingObj = dataObj.optJSONObject("Data");
			if(eventSettingObj!=null){
				eventSettingsList = new ArrayList<>(1);
				eventSetting = getEventSettings(eventSettingObj);
				eventSettingsList.add(eventSetting);
			}
		}

		if (eventSettingsList!=null&&!eventSettingsList.isEmpty()) {
			dbHandler.insertorupdateEventSettings(eventSettingsList);
		}
	}
	
	/**
	 * Appends each trimmed id to args and returns one '?' per id, joined by commas. For example,
	 * "12, 15" adds "12" and "15" and returns "?,?". String.split drops trailing empty pieces, so
	 * "12,15," gives the same result.
	 */
	private static String toQuotedList(String csv, ArrayList<String> args) {
		StringBuilder sb = new StringBuilder();
		for (String part : csv.split(",")) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			args.add(part.trim());
			sb.append('?');
		}
		return sb.toString();
	}

	/**
	 * Copies only values that UtilClass.isNullOrBlank accepts, so absent or blank keys leave the
	 * model's defaults in place.
	 */
	private EventSetting getEventSettings(JSONObject eventSettingObj) {
		EventSetting eventSetting = new EventSetting();
		String value = eventSettingObj.optString("ID");
        if (!UtilClass.isNullOrBlank(value))
        	eventSetting.instanceId = value;
		
		value = eventSettingObj.optString("EventID");
        if (!UtilClass.isNullOrBlank(value))
        	eventSetting.eventID = value;
		
		value = eventSettingObj.optString("Name");
        if (!UtilClass.isNullOrBlank(value))
        	eventSetting.name = value;
		
		value = eventSettingObj.optString("Value");
        if (!UtilClass.isNullOrBlank(value))
        	eventSetting.value = value;
		
		return eventSetting;
	}
	

}
