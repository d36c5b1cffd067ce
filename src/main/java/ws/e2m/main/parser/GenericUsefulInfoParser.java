/*
 * Stores one useful-info payload for an event. doParseUsefulInfo removes the items listed under
 * Deleted for that event, then builds one UsefulInfo per Data entry with getUsefulInfo and inserts
 * or updates them in a single call. Data may be an array or a single object. The stored items are
 * not stamped with the eventId argument; their eventID comes from each entry's own EventID key.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.UsefulInfo;
import ws.e2m.main.util.UtilClass;

public class GenericUsefulInfoParser {
	
	private String deleted;
	private ArrayList<UsefulInfo> usefulInfoList;

	public void doParseUsefulInfo(DataBaseHandler dbhelper, JSONObject usefulInfo,
			String eventId){
		// get the entire object values...
		String dataType = usefulInfo.optString("DataType");
		if(!UtilClass.isNullOrBlank(dataType)){
		System.out.println(dataType);
		}
		// get the deleted
		String deletedUsefulInfo = usefulInfo.optString("Deleted");
		if(!UtilClass.isNullOrBlank(deletedUsefulInfo)){
		deleted = UtilClass.removeCommaAtEnd(deletedUsefulInfo);
		
		System.out.println("-----Deleted-----"+deleted);
		if(!UtilClass.isNullOrBlank(deleted)){
		ArrayList<String> args = new ArrayList<String>();
		args.add(eventId);
		// Only the event ID and the listed IDs are bound. For example, deleted "8,9" gives IN
		// (?,?) with args eventId, 8, 9.
		String query = "DELETE FROM UsefulInfo WHERE EventID=? AND UsefulInfoID IN (" + toSqlInList(deleted, args) + ")";
		System.out.println("------DELETED-" + query);
		dbhelper.ExecuteRequest(query, args);
		}
		}
		// if value type is array
		JSONArray jArrayuseInfo= usefulInfo.optJSONArray("Data");
			if (jArrayuseInfo != null) {

				int lenght = jArrayuseInfo.length();
				usefulInfoList = new ArrayList<UsefulInfo>(lenght);
				// iterate array values
				for (int i = 0; i < lenght; i++) {
					JSONObject currentuseInfo = jArrayuseInfo
							.optJSONObject(i);
					if (currentuseInfo != null) {

						// get the useful info instance
						UsefulInfo useinfo = getUsefulInfo(currentuseInfo);
						usefulInfoList.add(useinfo);
					
					}
				}
			} else {
				JSONObject currentuseInfo = usefulInfo.optJSONObject("Data");
				if(currentuseInfo!=null){
					usefulInfoList = new ArrayList<UsefulInfo>(1);
					UsefulInfo useinfo = getUsefulInfo(currentuseInfo);
					usefulInfoList.add(useinfo);
				}
			}
			
			// Nothing is deleted before this write, so stored items that are neither in Data nor
			// listed under Deleted stay as they are.
			if (usefulInfoList != null && !usefulInfoList.isEmpty()) {
				dbhelper.insertorupdateUsefulInfo(usefulInfoList);
			}
	}
	
	/**
	 * Turns the comma list into ?s and appends each non-blank, quote-stripped value to args after
	 * eventId, so each value lines up with its placeholder.
	 */
	private static String toSqlInList(String list, ArrayList<String> args) {
		StringBuilder sb = new StringBuilder();
		for (String item : list.split(",")) {
			String value = item.trim();
			if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) {
				value = value.substring(1, value.length() - 1);
			}
			if (value.length() == 0) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append(",");
			}
			args.add(value);
			sb.append('?');
		}
		return sb.toString();
	}

	/**
	 * Copies Name into title and the other keys into their matching fields, skipping blank values.
	 */
	private UsefulInfo getUsefulInfo(JSONObject currentuseInfo){
		UsefulInfo useinfo = new UsefulInfo();
		String title = currentuseInfo.optString("Name");
		if(!UtilClass.isNullOrBlank(title)){
		useinfo.title = title;
		}
		String usefulInfoID = currentuseInfo.optString("ID");
		if(!UtilClass.isNullOrBlank(usefulInfoID)){
		useinfo.usefulInfoID = usefulInfoID;
		}
		String description = currentuseInfo.optString("Description");
		if(!UtilClass.isNullOrBlank(description)){
		useinfo.description = description;
		}
		String displayOrder = currentuseInfo.optString("DisplayOrder");
		if(!UtilClass.isNullOrBlank(displayOrder)){
		useinfo.displayorder = displayOrder;
		}
		String eventID = currentuseInfo.optString("EventID");
		if(!UtilClass.isNullOrBlank(eventID)){
		useinfo.eventID = eventID;
		}
		return useinfo;
	}
}
