/*
 * Turns a floor-map sync payload into floor maps, booths and booth mappings held on one
 * DynamicFloor, then saves the floor maps for the event and queues their images for download.
 * doParseFloorMap does the parsing and calls initdb, which first deletes the IDs listed under
 * Deleted and then inserts each floor map; only after that is the sync time recorded. Its finally
 * block checks the floor map list and starts a DownloadFilesTask when it has entries, and this
 * check runs even after a JSONException. The instance keeps eventId, dbHandler and dynamicFloor
 * between these steps, and the background task reads eventId from it.
 */
package ws.e2m.main.parser;

import android.os.AsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.DynamicBooth;
import ws.e2m.main.models.DynamicFloor;
import ws.e2m.main.models.DynamicFloorMap;
import ws.e2m.main.models.DynamicFloormapList;
import ws.e2m.main.models.DynamicMapping;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.util.UtilClass;

public class GenericFloorMapParser {
	private ArrayList<DynamicFloorMap> floormaplist;
	private ArrayList<DynamicBooth> boothlist;
	private ArrayList<DynamicMapping> mappinglist;
	/**
	 * Replaced with a fresh DynamicFloor at the start of each parse, so nothing carries over from
	 * an earlier call.
	 */
	DynamicFloor dynamicFloor=null;
	private String lastModifiedDate ;
	private DataBaseHandler dbHandler;
	public String eventId ;
	/**
	 * Data, Booths and BoothMapping may each be either an array of objects or a single object;
	 * both shapes end up as a list of one or more entries.
	 */
	public void doParseFloorMap(DataBaseHandler dbHandler, final JSONObject receivedData,String eventId) {
		JSONObject jsonObject = null;
		String dataType = receivedData.optString("DataType");
		this.eventId = eventId;
		this.dbHandler = dbHandler;
		dynamicFloor = new DynamicFloor();
		if (!UtilClass.isNullOrBlank(dataType)) {
			System.out.println(dataType);
		
		}
		lastModifiedDate = receivedData.optString("LastModifiedDate");
		try {

			// get, unlike opt, throws JSONException when Data is absent, which jumps straight to
			// the catch: booths, mappings, deletions, saving and the timestamp are all skipped for
			// that payload.
			Object floorMap = receivedData.get("Data");
			if(floorMap != null){
				floormaplist = new ArrayList<DynamicFloorMap>();
			if (floorMap instanceof JSONArray) {
			JSONArray floormapList = receivedData
					.getJSONArray("Data");
			for (int i = 0; i < floormapList.length(); i++) {
				jsonObject = floormapList.getJSONObject(i);
				DynamicFloorMap dynaFloorMap = new DynamicFloorMap();
				dynaFloorMap.FloorMapID = jsonObject.optString("ID");
				dynaFloorMap.EventId = jsonObject.optString("EventID");
				dynaFloorMap.FloorMapName = jsonObject.optString("Name");
				String fileUrl = jsonObject.optString("MapImage");
				if (!UtilClass
						.isNullOrBlank(fileUrl)) {
					// A value starting with "http" is used as is; anything else is treated as a
					// path under the CMS, e.g. "maps/hall.png" becomes CMS_BASE +
					// "/maps/hall.png".
					if (fileUrl.startsWith("http")
							|| fileUrl.startsWith("https")) {

						dynaFloorMap.ImageFilePath = fileUrl;
					} else {
						dynaFloorMap.ImageFilePath = HttpManager.CMS_BASE + "/"
								+ fileUrl;
					}

				}
				dynaFloorMap.TotalHeight = jsonObject.optString("TotalHeight");
				dynaFloorMap.TotalWidth = jsonObject.optString("TotalWidth");
				dynaFloorMap.FloorMapDisplayOrder = jsonObject
						.optString("FlooreMapDisplayOrder");
				floormaplist.add(dynaFloorMap);
				
			}
		}else if(floorMap instanceof JSONObject){
			jsonObject = receivedData.getJSONObject("Data");
			DynamicFloorMap dynaFloorMap = new DynamicFloorMap();
			dynaFloorMap.FloorMapID = jsonObject.optString("ID");
			dynaFloorMap.EventId = jsonObject.optString("EventID");
			dynaFloorMap.FloorMapName = jsonObject.optString("Name");
			String fileUrl = jsonObject.optString("MapImage");
			if (!UtilClass
					.isNullOrBlank(fileUrl)) {
				if (fileUrl.startsWith("http")
						|| fileUrl.startsWith("https")) {

					dynaFloorMap.ImageFilePath = fileUrl;
				} else {
					dynaFloorMap.ImageFilePath = HttpManager.CMS_BASE + "/"
							+ fileUrl;
				}

			}
			dynaFloorMap.TotalHeight = jsonObject.optString("TotalHeight");
			dynaFloorMap.TotalWidth = jsonObject.optString("TotalWidth");
			dynaFloorMap.FloorMapDisplayOrder = jsonObject
					.optString("FlooreMapDisplayOrder");
			floormaplist.add(dynaFloorMap);
		}
			
	         dynamicFloor.dynaFloormapList.setFloormapList(floormaplist);
			}

			// opt returns null for a missing key, so a payload without Booths leaves the booth
			// list on dynamicFloor unset.
			Object booths = receivedData.opt("Booths");
			if(booths != null){
			boothlist = new ArrayList<DynamicBooth>();
			if (booths instanceof JSONArray) {
			JSONArray boothrooms = receivedData
					.getJSONArray("Booths");
			for (int j = 0; j < boothrooms.length(); j++) {
				jsonObject = boothrooms.getJSONObject(j);
				DynamicBooth dynamicBooth = new DynamicBooth();
				dynamicBooth.FloorMapID = jsonObject
						.optString("ParentID");
				dynamicBooth.RoomID = jsonObject
						.optString("ID");
				dynamicBooth.RoomName = jsonObject
						.optString("Name");
				dynamicBooth.RoomDescription = jsonObject
						.optString("Description");
				dynamicBooth.Left = jsonObject
						.optString("Left");
				dynamicBooth.Top = jsonObject
						.optString("Top");
				dynamicBooth.Right = jsonObject
						.optString("Right");
				dynamicBooth.Bottom = jsonObject
						.optString("Bottom");
				dynamicBooth.Height = jsonObject
						.optString("Height");
				dynamicBooth.Width = jsonObject
						.optString("Width");
				dynamicBooth.boothEntity = jsonObject
						.optString("EntityType");
				// The event comes from the caller's eventId, not from the JSON.
				dynamicBooth.EventID = eventId;
				boothlist.add(dynamicBooth);
				}
			}else if(booths instanceof JSONObject){
				jsonObject = receivedData.getJSONObject("Booths");
				DynamicBooth dynamicBooth = new DynamicBooth();
				dynamicBooth.FloorMapID = jsonObject
						.optString("ParentID");
				dynamicBooth.RoomID = jsonObject
						.optString("ID");
				dynamicBooth.RoomName = jsonObject
						.optString("Name");
				dynamicBooth.RoomDescription = jsonObject
						.optString("Description");
				dynamicBooth.Left = jsonObject
						.optString("Left");
				dynamicBooth.Top = jsonObject
						.optString("Top");
				dynamicBooth.Right = jsonObject
						.optString("Right");
				dynamicBooth.Bottom = jsonObject
						.optString("Bottom");
				dynamicBooth.Height = jsonObject
						.optString("Height");
				dynamicBooth.Width = jsonObject
						.optString("Width");
				dynamicBooth.boothEntity = jsonObject
						.optString("EntityType");
				dynamicBooth.EventID = eventId;
				boothlist.add(dynamicBooth);
			}
				
			 dynamicFloor.dynaBoothList.setBoothList(boothlist);
			}
			Object mapping = receivedData.opt("BoothMapping");
			if(mapping != null){
			mappinglist = new ArrayList<DynamicMapping>();
			if (mapping instanceof JSONArray) {
			JSONArray mappingArray = receivedData
					.getJSONArray("BoothMapping");
			for (int k = 0; k < mappingArray.length(); k++) {
				jsonObject = mappingArray.getJSONObject(k);
				DynamicMapping dynamicMapping = new DynamicMapping();
				// ID, FloorMapID, BoothID and OccupantID fill MapID, FloormapID, RoomID and
				// ExhibitorID, linking a booth on a floor map to its occupant.
				dynamicMapping.MapID = jsonObject.optString("ID");
				dynamicMapping.FloormapID = jsonObject
						.optString("FloorMapID");
				dynamicMapping.RoomID = jsonObject
						.optString("BoothID");
				dynamicMapping.ExhibitorID = jsonObject
						.optString("OccupantID");
				dynamicMapping.EventID = eventId;
				mappinglist.add(dynamicMapping);
			  }
			
			}else if(mapping instanceof JSONObject){
				jsonObject = receivedData.getJSONObject("BoothMapping");
				DynamicMapping dynamicMapping = new DynamicMapping();
				dynamicMapping.MapID = jsonObject.optString("ID");
				dynamicMapping.FloormapID = jsonObject
						.optString("FloorMapID");
				dynamicMapping.RoomID = jsonObject
						.optString("BoothID");
				dynamicMapping.ExhibitorID = jsonObject
						.optString("OccupantID");
				dynamicMapping.EventID = eventId;
				mappinglist.add(dynamicMapping);
			}
			 
			 dynamicFloor.dynaMappingList.setMappingList(mappinglist);
			}
            // Read before initdb so that the deletions there can run ahead of the inserts.
            dynamicFloor.Deleted = receivedData.optString("Deleted");
			initdb();
			// The timestamp is stored only after every section was parsed and saved.
			if (!UtilClass.isNullOrBlank(lastModifiedDate)
					&& !lastModifiedDate
							.equalsIgnoreCase(UtilClass.BLANK_DATE)) {
				dbHandler.insertLastUpdateTime("FLOORMAP",
						lastModifiedDate, eventId, null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}finally{

         // Runs whether or not parsing threw, and starts a download only when the floor map list
         // holds entries.
         if (dynamicFloor.dynaFloormapList != null
                 && dynamicFloor.dynaFloormapList.getFloormapList() != null
                 && !dynamicFloor.dynaFloormapList.getFloormapList().isEmpty()) {
					DownloadFilesTask dd = new DownloadFilesTask(dynamicFloor.dynaFloormapList);

					dd.execute();
				}
		}

	}

	/**
	 * Deleted IDs are removed before the new floor maps are inserted, so a floor map listed both
	 * in Deleted and in Data ends up stored. Only floor maps are written here.
	 */
	private void initdb() {
		
		if (!UtilClass.isNullOrBlank(dynamicFloor.Deleted)) {
			ArrayList<String> args = new ArrayList<String>();
			// eventId goes first because the first ? in the query is EventId; toSqlInList appends
			// the IDs after it in placeholder order, e.g. Deleted "7, '8'" gives "... IN (?,?)"
			// with args [eventId, 7, 8].
			args.add(eventId);
			String deletedList = toSqlInList(dynamicFloor.Deleted, args);
			if (deletedList.length() > 0) {
				String deleteQry = "DELETE FROM DFloorMap WHERE EventId=? AND FloorMapID IN ("
						 + deletedList + ")";
				dbHandler.ExecuteRequest(deleteQry, args);
			}
		}
		
		if (!(dynamicFloor.dynaFloormapList == null)
				&& !dynamicFloor.dynaFloormapList.getFloormapList()
						.isEmpty()) {
			for (DynamicFloorMap dynaFloormap : dynamicFloor.dynaFloormapList
					.getFloormapList()) {
				dbHandler.insertDynamicFloorMap(dynaFloormap);
			}
		}

		
	}

	/**
	 * Turns a comma-separated ID string into an SQL IN list of ?s, the IDs going to args. Each item
	 * is trimmed, and one matching pair of outer ' or " quotes is removed. Blank items are dropped.
	 * Example: " 12, 'a',,\"b'c\" " gives "?,?,?" with 12, a and b'c. Returns "" when nothing is
	 * left.
	 */
	private static String toSqlInList(String ids, ArrayList<String> args) {
		StringBuilder sb = new StringBuilder();
		for (String id : ids.split(",")) {
			String value = id.trim();
			// The length check keeps a lone quote such as "'" from being stripped; it stays as a
			// one-character ID.
			if (value.length() >= 2
					&& ((value.startsWith("'") && value.endsWith("'"))
					|| (value.startsWith("\"") && value.endsWith("\"")))) {
				value = value.substring(1, value.length() - 1).trim();
			}
			if (value.length() == 0) {
				continue;
			}
			// A comma goes in only before the second and later ?s, so the list never starts or
			// ends with one.
			if (sb.length() > 0) {
				sb.append(',');
			}
			args.add(value);
			sb.append('?');
		}
		return sb.toString();
	}
    /**
     * execute() is called without arguments, so the list to download comes from the constructor,
     * not from doInBackground's params.
     */
    private class DownloadFilesTask extends AsyncTask<DynamicFloormapList, Void, String> {

    	DynamicFloormapList fMapList;
		String result = "";


        public DownloadFilesTask(DynamicFloormapList fMapList) {
            this.fMapList = fMapList;
        }

        @Override
        protected String doInBackground(DynamicFloormapList... params) {

            System.out.println("Downloading Dynamic floormap");                
            // Entries with no image path are skipped.
            for(DynamicFloorMap maplist : fMapList.getFloormapList()){

            	if(!UtilClass.isNullOrBlank(maplist.ImageFilePath)){


            		HttpManager httpManager = new HttpManager();
					// The target folder is what setCSDirpath returns for eventId + "_" +
					// FloorMapID, with eventId read from the outer parser when the task runs; the
					// file name is the map name plus the text after the URL's last dot, e.g.
					// ".../hall.png" for a map named "Hall A" is saved as "Hall A.png". A URL with
					// no dot puts the whole URL after the dot.
					httpManager.downloadFromUrl(
							maplist.ImageFilePath,
							UtilClass.getInstance()
									.setCSDirpath(
											eventId
													+ "_"
													+ maplist.FloorMapID),
							maplist.FloorMapName
									+ "."
									+ maplist.ImageFilePath.substring(
											maplist.ImageFilePath
													.lastIndexOf(".") + 1)
											.trim());
        		
				}
			
          }
            // The string is only logged and returned.
            result = "==========ParseDynamicFloorMap =========Dynamic Floormap downloaded====";
            System.out.println(result);
            return result;



        }

    }

}
