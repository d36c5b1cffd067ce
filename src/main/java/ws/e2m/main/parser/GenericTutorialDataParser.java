/*
 * Parses a tutorial response string for one event and stores it. doParse reads the ResultSet
 * object and deletes the tutorials listed under Deleted. It then builds one TutorialSettings from
 * ResultSet's own keys and one Tutorial per TutorialFiles entry through getTutorialInfo. Once the
 * JSON step ends, with or without a parse error, the event's TutorialSettings rows are deleted and
 * the new settings and tutorials are written. None of this happens when response is blank.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Tutorial;
import ws.e2m.main.models.TutorialSettings;
import ws.e2m.main.util.UtilClass;

public class GenericTutorialDataParser {
	private DataBaseHandler dbHandler;
	private ArrayList<Tutorial> allTutorialList;
	private TutorialSettings mTutorialSettings;
	
	/**
	 * A blank response does nothing at all, not even the settings delete; every delete and write
	 * goes through dbhandle.
	 */
	public void doParse(DataBaseHandler dbhandle, String response,
			String eventId){
		
		if(!UtilClass.isNullOrBlank(response)){
		try {
			JSONObject jObj = new JSONObject(response);
			JSONObject jObjresultSet = jObj.optJSONObject("ResultSet");
			if(jObjresultSet!=null){
				dbHandler = dbhandle;
				
				String deleted = jObjresultSet.optString("Deleted");
				
				if (!UtilClass.isNullOrBlank(deleted)) {
					
					String DeletedList = UtilClass.removeCommaAtEnd(deleted);
					System.out.println("-----Deleted-----"+DeletedList);
					ArrayList<String> args = new ArrayList<String>();
					args.add(eventId);
					String query = "DELETE FROM Tutorial WHERE EventID=? AND ID IN (" + toSqlInList(DeletedList, args) + ")";

					// A failure of this delete is printed and parsing carries on, so the settings
					// and the file list are still stored.
					try {
						dbhandle.ExecuteRequest(query, args);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
						
				// Settings come straight from ResultSet's keys without blank checks. optString
				// returns an empty string for a missing key, so absent values are stored as empty
				// strings rather than skipped.
				mTutorialSettings = new TutorialSettings();
		        mTutorialSettings.EventId = eventId;
		        mTutorialSettings.Id = jObjresultSet.optString("ID");
		        mTutorialSettings.IsSkipEnabled = jObjresultSet.optString("IsSkipEnabled");
		        mTutorialSettings.IsEverytimeEnabled = jObjresultSet.optString("IsEverytimeEnabled");
		        mTutorialSettings.FileType = jObjresultSet.optString("FileType");
		        mTutorialSettings.IsHiddenFromMenuEnabled = jObjresultSet.optString("IsHiddenFromMenuEnabled");
		        
				// TutorialFiles may be an array or a single object; either way allTutorialList
				// ends up with one Tutorial per object entry.
				JSONArray jArrayTutorialInfo = jObjresultSet.optJSONArray("TutorialFiles");
				if (jArrayTutorialInfo != null) {

					int lenght = jArrayTutorialInfo.length();
					allTutorialList = new ArrayList<Tutorial>(lenght);
					// iterate array values
					for (int i = 0; i < lenght; i++) {
						JSONObject jObjtutorialInfo = jArrayTutorialInfo.optJSONObject(i);

						if(jObjtutorialInfo!=null){
							Tutorial tutorialInfo = getTutorialInfo(jObjtutorialInfo,eventId);
							allTutorialList.add(tutorialInfo);
						}
					}
				} else {
					JSONObject jObjtutorialInfo = jObjresultSet.optJSONObject("TutorialFiles");

					if(jObjtutorialInfo!=null){
						allTutorialList = new ArrayList<Tutorial>(1);
						Tutorial tutorialInfo = getTutorialInfo(jObjtutorialInfo,eventId);
						allTutorialList.add(tutorialInfo);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Runs after the try block, so the settings rows are cleared even when the JSON failed to
		// parse. New settings are inserted only if mTutorialSettings was set.
		String query = "DELETE FROM TutorialSettings WHERE EventID=\"" + eventId + "\"";
		System.out.println("------DELETED-" + query);
		dbhandle.ExecuteRequest(query);
		if(mTutorialSettings!=null){
		dbhandle.insertorupdateTutorialSettings(mTutorialSettings);
		}
		
		if (allTutorialList != null && !allTutorialList.isEmpty()) {
			 dbhandle.insertorupdateTutorial(allTutorialList);
		}
		}
	}
	
	/**
	 * Builds the ? list for the IN clause and appends each bound value to args after eventId,
	 * keeping args aligned with the placeholders. For example, "3,,4" gives ?,? with 3 and 4.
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
	 * Builds one Tutorial stamped with eventID. ID, FileName, DisplayOrder and the screen
	 * coordinates are copied only when non-blank.
	 */
	private Tutorial getTutorialInfo(JSONObject jObjtutorialInfo,String eventID){
		Tutorial tutorialInfo = new Tutorial();
		tutorialInfo.EventId = eventID;
		String instanceID = jObjtutorialInfo.optString("ID");
		if(!UtilClass.isNullOrBlank(instanceID))
			tutorialInfo.Id = instanceID;
		String fileName = jObjtutorialInfo.optString("FileName");
		if(!UtilClass.isNullOrBlank(fileName))
			tutorialInfo.FileName = fileName;
		String filePath = jObjtutorialInfo.optString("FilePath");
		
		if (!UtilClass.isNullOrBlank(filePath)) {
			// The "http" prefix test also matches https. Any other value is treated as a path
			// relative to HttpManager.CMS_BASE.
			if(filePath.startsWith("http") || filePath.startsWith("https")){
				tutorialInfo.UrlPath = filePath;
			}else{
				filePath = ws.e2m.main.networkhandler.HttpManager.CMS_BASE + "/" + filePath;
				tutorialInfo.UrlPath = filePath;
			}
			// where UtilClass.downloadTutorialAssets keeps the downloaded copy
			String name = filePath.substring(filePath.lastIndexOf('/') + 1);
			tutorialInfo.FilePath = UtilClass.getInstance().setMckSplashDirpath(name, "tutorial_assets", eventID) + "/" + name;
		}
		
		String displayOrder = jObjtutorialInfo.optString("DisplayOrder");
		if(!UtilClass.isNullOrBlank(displayOrder))
			tutorialInfo.DisplayOrder = displayOrder;
		String screenX = jObjtutorialInfo.optString("ScreenX");
		if(!UtilClass.isNullOrBlank(screenX))
			tutorialInfo.ScreenX = screenX;
		String screenY = jObjtutorialInfo.optString("ScreenY");
		if(!UtilClass.isNullOrBlank(screenY))
			tutorialInfo.ScreenY = screenY;
		
		return tutorialInfo;
	}

}
