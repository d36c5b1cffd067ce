/*
 * Replaces an event's poll settings with those in a sync payload. doParsePollSettings turns Data,
 * which may be an array or a single object, into PollSettings via getPollSettings. It then deletes
 * the event's PollSettings rows and inserts the parsed list if that list is non-empty.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.PollSettings;
import ws.e2m.main.util.UtilClass;

public class GenericPollSettingsParser {
	public ArrayList<PollSettings> pollSettingsList;
	
	public void doParsePollSettings(DataBaseHandler handler, JSONObject obj, String eventId){
		
		String dataType = obj.optString("DataType");
		
		if(!UtilClass.isNullOrBlank(dataType)){
			System.out.println(dataType);
		}
		

		JSONArray array = obj.optJSONArray("Data");

		if (array != null) {
			PollSettings pollSetting;
			int count = array.length();
			pollSettingsList = new ArrayList<PollSettings>(count);
			for (int i = 0; i < count; i++) {
				JSONObject dataObj = array.optJSONObject(i);
				if (dataObj != null) {
					pollSetting = getPollSettings(dataObj);
					pollSetting.eventID = eventId;
					pollSettingsList.add(pollSetting);
				}
			}
			
		} else {
			JSONObject dataObj = obj.optJSONObject("Data");

			if (dataObj != null) {
				pollSettingsList = new ArrayList<PollSettings>(1);

				PollSettings pollSetting = getPollSettings(dataObj);
				pollSetting.eventID = eventId;
				pollSettingsList.add(pollSetting);
			}
		}
		// The delete runs even when Data is absent or yields nothing, so the following insert acts
		// as a full replacement of the event's settings rather than a merge.
		String deleteQuery = "DELETE FROM PollSettings WHERE EventID=\"" + eventId + "\"";
		handler.ExecuteRequest(deleteQuery);
		System.out.println("-----Deleted-----"+deleteQuery);
			
		if(pollSettingsList != null && !pollSettingsList.isEmpty()){
			handler.insertorupdatePollSetting(pollSettingsList);
		}
	}
	/**
	 * Copies the four string fields that are non-blank in the JSON object; a missing key gives
	 * optString an empty string, which leaves that field unset.
	 */
	private PollSettings getPollSettings(JSONObject dataObj) {
		PollSettings pollSetting = new PollSettings();
		
		
		String text = dataObj.optString("IsEnable");
		if(!UtilClass.isNullOrBlank(text)){
			pollSetting.IsEnable = text;
		}
		
		text = dataObj.optString("HeaderKey");
		if(!UtilClass.isNullOrBlank(text)){
			pollSetting.HeaderKey = text;
		}
		text = dataObj.optString("AWSurl");
		if(!UtilClass.isNullOrBlank(text)){
			pollSetting.AWSurl = text;
		}
		
		text = dataObj.optString("AWSUrlType");
		if(!UtilClass.isNullOrBlank(text)){
			pollSetting.AWSUrlType = text;
		}
		return pollSetting;
	}
	

}
