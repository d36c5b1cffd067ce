/*
 * Applies a floor-map booth payload for one event. It records LastModifiedDate, deletes the booths
 * listed in "Deleted" from DBooth by RoomID, then parses the "Data" array into DynamicBooth rows
 * and inserts each one with insertDynamicBooth. A booth's ParentID is stored as its FloorMapID and
 * its ID as its RoomID. "Data" is read only as an array.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.DynamicBooth;
import ws.e2m.main.util.UtilClass;

public class GenericFloorMapBoothParser {
	private String lastModifiedDate;
	private String deleted;
	public String eventId;
	private DataBaseHandler dbHandler;	
	private ArrayList<DynamicBooth> boothlist;
	
	public void doParseFloorMapBooth(DataBaseHandler dbHandler, JSONObject objData, String eventId) {
		String dataType = objData.optString("DataType");
		this.eventId = eventId;
		this.dbHandler = dbHandler;
		
		if (!UtilClass.isNullOrBlank(dataType))
			System.out.println(dataType);
			
		lastModifiedDate = objData.optString("LastModifiedDate");

		try { 
			
		if (!UtilClass.isNullOrBlank(lastModifiedDate)&& !lastModifiedDate.equalsIgnoreCase(UtilClass.BLANK_DATE))
			dbHandler.insertLastUpdateTime("FLOORMAP_BOOTH", lastModifiedDate,eventId, null);

		String deletedValue = objData.optString("Deleted");
		if (!UtilClass.isNullOrBlank(deletedValue)) {				
			deleted = UtilClass.removeCommaAtEnd(deletedValue);
			System.out.println("-----Deleted-----" + deleted);
			if (!UtilClass.isNullOrBlank(deleted)) {
				ArrayList<String> args = new ArrayList<String>();
				args.add(eventId);
				// The event column here is EventId. args holds eventId first, then the room ids
				// added by toQuotedList.
				String requestString = "DELETE FROM DBooth WHERE EventId=? AND RoomID IN (" + toQuotedList(deleted, args) + ")";
				System.out.println("------DELETED-" + requestString);
				dbHandler.ExecuteRequest(requestString, args);
			}
		}
				
		JSONArray dataArray = objData.optJSONArray("Data");
		// The list is reset before parsing, so only this payload's booths are inserted.
		boothlist = new ArrayList<>();
		if (null != dataArray && dataArray.length() > 0) {
			for (int i = 0; i < dataArray.length(); i++) {
				  
				// An element that is not an object throws JSONException. Booths parsed before it
				// stay in boothlist and are still inserted after the catch.
				JSONObject jsonObject = dataArray.getJSONObject(i);
				DynamicBooth booth = new DynamicBooth();
				booth.FloorMapID 	= jsonObject.optString("ParentID");
				booth.RoomID 	= jsonObject.optString("ID");
				booth.RoomName 	= jsonObject.optString("Name");
				booth.RoomDescription 	= jsonObject.optString("Description");
				// Geometry values are kept as the strings sent, and are empty when a key is
				// absent.
				booth.Left 	= jsonObject.optString("Left");
				booth.Top = jsonObject.optString("Top");
				booth.Right    	= jsonObject.optString("Right");
				booth.Bottom	= jsonObject.optString("Bottom");
				booth.Height 	= jsonObject.optString("Height");
				booth.Width 	= jsonObject.optString("Width");
				booth.boothEntity = jsonObject.optString("EntityType");
				booth.EventID = eventId;		      
				boothlist.add(booth);
					
			}

		}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(boothlist!=null&&!boothlist.isEmpty()){
			for(DynamicBooth booth:boothlist){
				dbHandler.insertDynamicBooth(booth);
			}
		}
	}

	/**
	 * Maps "R1, R2" to "?,?" and appends the trimmed "R1" and "R2" to args.
	 */
	private static String toQuotedList(String csv, ArrayList<String> args) {
		StringBuilder sb = new StringBuilder();
		for (String id : csv.split(",")) {
			if (sb.length() > 0)
				sb.append(',');
			args.add(id.trim());
			sb.append('?');
		}
		return sb.toString();
	}

}
