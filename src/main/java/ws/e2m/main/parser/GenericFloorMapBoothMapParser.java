/*
 * Applies a floor-map booth-mapping payload for one event. It records LastModifiedDate, deletes
 * the listed mappings from DMapping, then parses the "Data" array into DynamicMapping rows and
 * inserts them one at a time. The event id and database handler passed in are also kept in fields.
 * "Data" is read only as an array; a single object there is ignored.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.DynamicMapping;
import ws.e2m.main.util.UtilClass;

public class GenericFloorMapBoothMapParser {
	private String lastModifiedDate;
	private String deleted;
	public String eventId;
	private DataBaseHandler dbHandler;	
	private ArrayList<DynamicMapping> mappinglist;
	
	public void doParseFloorMapBoothMap(DataBaseHandler dbHandler, JSONObject objData, String eventId) {
		String dataType = objData.optString("DataType");
		this.eventId = eventId;
		this.dbHandler = dbHandler;
		
		if (!UtilClass.isNullOrBlank(dataType))
			System.out.println(dataType);
			
		lastModifiedDate = objData.optString("LastModifiedDate");

		try { 
			
		if (!UtilClass.isNullOrBlank(lastModifiedDate)&& !lastModifiedDate.equalsIgnoreCase(UtilClass.BLANK_DATE))
			dbHandler.insertLastUpdateTime("FLOORMAP_BOOTH_MAP", lastModifiedDate,eventId, null);

		String deletedValue = objData.optString("Deleted");
		if (!UtilClass.isNullOrBlank(deletedValue)) {				
			deleted = UtilClass.removeCommaAtEnd(deletedValue);
			System.out.println("-----Deleted-----" + deleted);
			if (!UtilClass.isNullOrBlank(deleted)) {
				ArrayList<String> args = new ArrayList<String>();
				args.add(eventId);
				// The first arg binds EventID=?, and the deleted ids, matched against MapID, fill
				// the rest of the placeholders.
				String requestString = "DELETE FROM DMapping WHERE EventID=? AND MapID IN (" + toQuotedList(deleted, args) + ")";
				System.out.println("------DELETED-" + requestString);
				dbHandler.ExecuteRequest(requestString, args);
			}
		}
				
		JSONArray dataArray = objData.optJSONArray("Data");
		// The list is reset on each call before parsing, so only this payload's mappings reach the
		// insert loop.
		mappinglist =  new ArrayList<DynamicMapping>();
		if (null != dataArray && dataArray.length() > 0) {
			mappinglist = new ArrayList<DynamicMapping>();

			for (int i = 0; i < dataArray.length(); i++) {
				
				// getJSONObject throws JSONException on an element that is not an object. The
				// catch ends parsing there, but mappings already added are still inserted, because
				// the insert loop sits outside the try.
				JSONObject jsonObject = dataArray.getJSONObject(i);
				DynamicMapping mapping = new DynamicMapping();
				// Booth ids go into RoomID and occupant ids into ExhibitorID. optString gives an
				// empty string for a missing key, and no blank check is applied here.
				mapping.MapID 	= jsonObject.optString("ID");
				mapping.FloormapID 	= jsonObject.optString("FloorMapID");
				mapping.RoomID 	= jsonObject.optString("BoothID");
				mapping.ExhibitorID 	= jsonObject.optString("OccupantID");
				mapping.ExhibitorType = jsonObject.optString("OccupantType");
				mapping.EventID = eventId;
		      
				mappinglist.add(mapping);

			}

		}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(mappinglist!=null&&!mappinglist.isEmpty()){
			for(DynamicMapping mapping:mappinglist){
				dbHandler.insertDynamicMapping(mapping);
			}
		}
	}

	/**
	 * Returns one '?' per comma-separated id and appends each trimmed id to args. For example,
	 * "3,4" gives "?,?" and adds "3" and "4".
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
}
