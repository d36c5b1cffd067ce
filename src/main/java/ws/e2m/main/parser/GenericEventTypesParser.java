/*
 * Applies an event-types payload in a fixed order. It deletes the listed types, stores the filter
 * switch and theme color in AppPreferences, then upserts the event types from "Data" (an array or
 * a single object). Last, it turns on a preference named after each received type. toSqlIdList
 * builds the delete placeholders, and getEventTypesInfo maps each JSON object and fixes its
 * FolderName. Because the delete runs before the upsert, an ID that is both listed in Deleted and
 * sent in Data ends up stored.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.EventTypesInfo;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class GenericEventTypesParser {
	private ArrayList<EventTypesInfo> eventTypesInfoList;
	private String deleted;
	
	public void doParseEventTypesInfo(AppPreferences appPref,DataBaseHandler dbHandler, JSONObject dataObj) {
		EventTypesInfo eventTypesInfo;
		
		String dataType = dataObj.optString("DataType");
		if (!UtilClass.isNullOrBlank(dataType))
			System.out.println(dataType);
		
		String deletedValue = dataObj.optString("Deleted");
		if (!UtilClass.isNullOrBlank(deletedValue)) {
			deleted = deletedValue;
			System.out.println("-----Deleted-----" + deleted);
			if (!UtilClass.isNullOrBlank(deleted)) {
				ArrayList<String> args = new ArrayList<String>();
				// This delete matches on ID alone, with no EventID condition, and the raw Deleted
				// value is used as sent. A trailing comma still yields no extra id, because
				// String.split drops trailing empty pieces.
				String requestString = "DELETE FROM EventTypesInfo WHERE ID IN ("+toSqlIdList(deleted, args)+")";
				System.out.println("------DELETED-" + requestString);
				dbHandler.ExecuteRequest(requestString, args);
			}
		}		

        String value = dataObj.optString("IsUseFilter");
        if (!UtilClass.isNullOrBlank(value)) {
            System.out.println("-----IsUseFilter-----" + value);
            // Boolean.parseBoolean yields true only for "true" in any letter case. Any other
            // non-blank text, such as "1", stores false.
            appPref.setBooleanPref(AppPreferences.Storage.ALL_EVENT_FILTER_ENABLED.name(), Boolean.parseBoolean(value));
        }
        String themeColorValue = dataObj.optString("ThemeColor");
		if (!UtilClass.isNullOrBlank(themeColorValue)) {
            System.out.println("-----ThemeColor-----" + themeColorValue);
            appPref.SavePreferences(AppPreferences.Storage.ALL_EVENT_FILTER_THEME_COLOR.name(), themeColorValue);
        }

		JSONArray dataObjList = dataObj.optJSONArray("Data");
		if (dataObjList != null) {
			int length = dataObjList.length();
			eventTypesInfoList = new ArrayList<>(length);
			for (int i = 0; i < length; i++) {
				JSONObject eventTypesInfoObj = dataObjList.optJSONObject(i);
				if (eventTypesInfoObj != null) {
					eventTypesInfo = getEventTypesInfo(eventTypesInfoObj);
					eventTypesInfoList.add(eventTypesInfo);
				}
			}
		}else{
			JSONObject eventTypesInfoObj = dataObj.optJSONObject("Data");
			if (eventTypesInfoObj != null) {
				eventTypesInfoList= new ArrayList<>(1);
				eventTypesInfo = getEventTypesInfo(eventTypesInfoObj);
				eventTypesInfoList.add(eventTypesInfo);
			}
		}

		if (eventTypesInfoList!=null&&!eventTypesInfoList.isEmpty()) {
			dbHandler.insertorupdateEventTypesInfo(eventTypesInfoList);
			// Enable the filter for every received event type by default
			for (int i = 0; i < eventTypesInfoList.size(); i++) {
				// Each type's Name is itself the preference key and is set to true. Types without
				// a Name get no preference.
				String filterName = eventTypesInfoList.get(i).Name;
				if (!UtilClass.isNullOrBlank(filterName)) {
					System.out.println("-----FilterName-----" + filterName);
					appPref.setBooleanPref(filterName, true);
				}
			}
		}
	}

	/**
	 * For "4,5,6" this returns "?,?,?" and appends "4", "5" and "6" to args in the same order.
	 */
	private static String toSqlIdList(String ids, ArrayList<String> args) {
		StringBuilder sb = new StringBuilder();
		for (String id : ids.split(",")) {
			if (sb.length() > 0)
				sb.append(',');
			args.add(id.trim());
			sb.append('?');
		}
		return sb.toString();
	}

	private EventTypesInfo getEventTypesInfo(JSONObject eventTypesInfoObj) {
		EventTypesInfo eventTypesInfo = new EventTypesInfo();
		String value = eventTypesInfoObj.optString("Name");
		if (!UtilClass.isNullOrBlank(value))
			eventTypesInfo.Name = value;

		value = eventTypesInfoObj.optString("ID");
		if (!UtilClass.isNullOrBlank(value))
			eventTypesInfo.ID = value;

		value = eventTypesInfoObj.optString("ParentID");
		if (!UtilClass.isNullOrBlank(value))
			eventTypesInfo.ParentID = value;

		value = eventTypesInfoObj.optString("EventID");
		if (!UtilClass.isNullOrBlank(value))
			eventTypesInfo.EventID = value;

		value = eventTypesInfoObj.optString("DisplayOrder");
		if (!UtilClass.isNullOrBlank(value))
			eventTypesInfo.DisplayOrder = value;
		
		value = eventTypesInfoObj.optString("ImageURL");
        if (!UtilClass.isNullOrBlank(value))
            eventTypesInfo.ImageURL = value;
        
        // FolderName is the same fixed value for every event type and is not read from the JSON.
        eventTypesInfo.FolderName="EventTypes";
        System.out.println("--EventTypesInfo------" + eventTypesInfo.toString());

		return eventTypesInfo;

	}
}
