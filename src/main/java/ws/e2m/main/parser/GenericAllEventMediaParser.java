/*
 * Syncs media file records across all events. It deletes the IDs listed in the feed's Deleted
 * value, builds EventMediaInfo objects from Data (an array or a single object) and upserts them in
 * one call. Each record with an event ID also gets a folder name derived from that ID and its
 * dimensions. The delete is not restricted to one event, and its exceptions are caught and logged
 * so that the insert step still runs.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.EventMediaInfo;
import ws.e2m.main.util.UtilClass;

public class GenericAllEventMediaParser {

    private ArrayList<EventMediaInfo> alleventmediainfoList;
    
    private String deleted;

	public void doParseAllEventMediaInfo(DataBaseHandler dQuery, JSONObject alleventmediainfoFeedsObject) 
	{
		
		String dataType = alleventmediainfoFeedsObject.optString("DataType");
		if(!UtilClass.isNullOrBlank(dataType))
		{
			System.out.println(dataType);
		}
		
		String deletedStr = alleventmediainfoFeedsObject.optString("Deleted");
		if(!UtilClass.isNullOrBlank(deletedStr))
		{
			deleted = deletedStr;
			System.out.println("-----Deleted-----" + deleted);
			if(!UtilClass.isNullOrBlank(deleted))
			{
				try {
					ArrayList<String> args = new ArrayList<String>();
					// Each ID is bound as its own parameter; Deleted "3,5" gives args ["3", "5"]
					// and the clause IN (?,?).
					String delQuery = "DELETE FROM MediaInfo WHERE ID IN (" + toSqlList(deleted, args) + ")";
					System.out.println("------DELETED-" + delQuery);
					dQuery.ExecuteRequest(delQuery, args);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			} 
			
		}
		
		// optJSONArray returns null for a single object or a missing Data key; the else branch
		// wraps a single object in a one-element list.
		JSONArray allEventMediInfoLstArray = alleventmediainfoFeedsObject.optJSONArray("Data");
		if (allEventMediInfoLstArray != null) 
		{
			int len = allEventMediInfoLstArray.length();
			alleventmediainfoList = new ArrayList<EventMediaInfo>(len);	
			for (int i = 0; i < len; i++) 
			{	
				JSONObject allEventMediaInfoObjectNode = allEventMediInfoLstArray.optJSONObject(i);
				// Non-object entries are skipped.
				if (allEventMediaInfoObjectNode != null) 
				{
					EventMediaInfo eventMediaInfo = getAllEventMediaInfo(allEventMediaInfoObjectNode);
					alleventmediainfoList.add(eventMediaInfo);
				}			
			}
		}
		else
		{
			JSONObject allEventMediaInfoObjectNode = alleventmediainfoFeedsObject.optJSONObject("Data");
			if(allEventMediaInfoObjectNode != null)
			{
				alleventmediainfoList = new ArrayList<EventMediaInfo>(1);
				EventMediaInfo eventMediaInfo = getAllEventMediaInfo(allEventMediaInfoObjectNode);
				alleventmediainfoList.add(eventMediaInfo);
			}
		}
		
		if (alleventmediainfoList != null && !alleventmediainfoList.isEmpty()) 
		  dQuery.insertorupdateMediaInfo(alleventmediainfoList);
    }
	
	/**
	 * Copies each non-blank string field onto a new EventMediaInfo; the JSON key Name is stored as
	 * URI. A folder name is set only when EventID is non-blank.
	 */
	private EventMediaInfo getAllEventMediaInfo(JSONObject eventmediainfoObject) 
	{
		EventMediaInfo eventMediaInfo = new EventMediaInfo();
	
        
        String strname = eventmediainfoObject.optString("Name");
		if(!UtilClass.isNullOrBlank(strname))
		{
			eventMediaInfo.URI = strname;
		}
		
        
	
        String id = eventmediainfoObject.optString("ID");
		if(!UtilClass.isNullOrBlank(id))
		{
			eventMediaInfo.ID = id;
		}
        
		
		String LengthX = eventmediainfoObject.optString("LengthX");
		if(!UtilClass.isNullOrBlank(LengthX))
		{
			eventMediaInfo.LengthX = LengthX;
		
		}
        
		
		String LengthY = eventmediainfoObject.optString("LengthY");
		if(!UtilClass.isNullOrBlank(LengthY))
		{
			eventMediaInfo.LengthY = LengthY;
		
		}
        
		
		String Switch = eventmediainfoObject.optString("Switch");
		if(!UtilClass.isNullOrBlank(Switch))
		{
			eventMediaInfo.Switch = Switch;
		
		}
        
		
		String timespan = eventmediainfoObject.optString("TimeSpan");
		if(!UtilClass.isNullOrBlank(timespan))
		{
			eventMediaInfo.TimeSpan = timespan;
		
		}
        
		
		String type = eventmediainfoObject.optString("Type");
		if(!UtilClass.isNullOrBlank(type))
		{
			eventMediaInfo.Type = type;
		
		}
        
		String eventid = eventmediainfoObject.optString("EventID");
		if(!UtilClass.isNullOrBlank(eventid))
		{
			eventMediaInfo.EventID = eventid;
		
		// Uses the LengthX and LengthY values copied above with every "px" removed and the result
		// trimmed; for example, "320px" and " 480px" give the folder name "320_480", while event
		// "0" always goes to "all_events".
		String nLengthX = eventMediaInfo.LengthX.replace("px", "");
		String nLengthy = eventMediaInfo.LengthY.replace("px", "");
		if(eventid.equalsIgnoreCase("0"))
		{
			eventMediaInfo.folderName = "all_events";
		}
		else
		{
			eventMediaInfo.folderName = nLengthX.trim()+ "_" + nLengthy.trim();
		}
		}
		System.out.println("--All EventMediaInfo------"+eventMediaInfo.toString());
		return eventMediaInfo;
	}
	
	/**
	 * Returns one ? per non-blank trimmed item of the comma-separated input and adds those items
	 * to args in the same order; for "3, ,5" it returns "?,?" and adds "3" and "5".
	 */
	private static String toSqlList(String csv, ArrayList<String> args) {
		StringBuilder sb = new StringBuilder();
		for (String item : csv.split(",")) {
			String value = item.trim();
			if (value.length() == 0)
				continue;
			if (sb.length() > 0)
				sb.append(',');
			args.add(value);
			sb.append('?');
		}
		return sb.toString();
	}

}
