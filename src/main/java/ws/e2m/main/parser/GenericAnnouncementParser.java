/*
 * Syncs the announcements stored in the News table for one event and the current user. It records
 * the feed's last-modified time, deletes the announcements listed in Deleted, then builds
 * Announcement objects from Data and writes them in batches. The current user comes from the
 * UtilClass singleton; when there is none, the delete is skipped and items are saved without a
 * user ID. Data may be an array or a single object.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Announcement;
import ws.e2m.main.util.UtilClass;

public class GenericAnnouncementParser {
	
	/**
	 * Serves as the batch buffer and is cleared after each write, so after a parse that reached
	 * Data it is empty rather than holding the parsed items.
	 */
	public ArrayList<Announcement> announcementList;
	private String deleted;
	private String lastModifiedDate;

	public void doParseAnnouncement(DataBaseHandler dQuery, JSONObject anncouncementFeedsObject, String id) {
		
	    String dataType = anncouncementFeedsObject.optString("DataType");
		if(!UtilClass.isNullOrBlank(dataType))
		{
			System.out.println(dataType);
		}
		
		lastModifiedDate = anncouncementFeedsObject.optString("LastModifiedDate");
		// Blank values and values equal to UtilClass.BLANK_DATE, ignoring case, do not update the
		// stored NEWS time.
		if(!UtilClass.isNullOrBlank(lastModifiedDate) && !lastModifiedDate.equalsIgnoreCase(UtilClass.BLANK_DATE) )
		{
		  	dQuery.insertLastUpdateTime("NEWS", lastModifiedDate, id, null);
		}
		
		deleted = anncouncementFeedsObject.optString("Deleted");
		if(!UtilClass.isNullOrBlank(deleted))
		{
		  
		  deleted = UtilClass.removeCommaAtEnd(deleted);
		   	
		  System.out.println("-----Deleted-----" + deleted);
          // The delete runs only when a user with a non-blank ID is set, because the user ID is
          // one of the bound parameters.
          if(UtilClass.getInstance(false).user != null)
          {
	         if(!UtilClass.isNullOrBlank(UtilClass.getInstance(false).user.userID) )
	         {
		      ArrayList<String> args = new ArrayList<String>();
		      args.add(id);
		      args.add(UtilClass.getInstance(false).user.userID);
		      // args holds the event ID, then the user ID, then the instance IDs; Deleted "8,9"
		      // gives [id, userID, "8", "9"] and the clause IN (?,?).
		      String delQuery = "DELETE FROM News WHERE EventId=? AND userId=? AND instanceId IN (" + toSqlList(deleted, args) + ")";
		      dQuery.ExecuteRequest(delQuery, args);
	         }
          }
		}
		
		JSONArray announcementInfoLstArray = anncouncementFeedsObject.optJSONArray("Data");
		if (announcementInfoLstArray != null) 
		{
			int len = announcementInfoLstArray.length();
			announcementList = new ArrayList<Announcement>(len);	
			for (int i = 0; i < len; i++) 
			{	
				JSONObject announcementInfoObjectNode = announcementInfoLstArray.optJSONObject(i);
				if (announcementInfoObjectNode != null) 
				{
					Announcement announcementItem = getAnnouncement(announcementInfoObjectNode);
					// Event and user are stamped here, not in getAnnouncement.
					announcementItem.eventID = id;
					if(UtilClass.getInstance(false).user != null)
						announcementItem.userId = UtilClass.getInstance(false).user.userID;
					announcementList.add(announcementItem);
					 
                    // Flushes when the buffer grows past DATA_BLOCK_SIZE or at the last index. For
                    // example, with a block size of 2 and 5 items, the first write happens after
                    // the third item (size 3 > 2), and the second at index 4 with two items.
                    if(announcementList!=null&&!announcementList.isEmpty()){
			
		              if( announcementList.size() > UtilClass.DATA_BLOCK_SIZE)
		              {
			             dQuery.insertorupdateAnnouncment(announcementList);
			             announcementList.clear();
		              }
		              else
		              {
		            	  if(i == len - 1)
		            	  {
		            		  dQuery.insertorupdateAnnouncment(announcementList);
				             announcementList.clear();
		            	  }
		              }
                    }
				}	
			}
			// Covers the case where the last array entry is not an object, so the last-index flush
			// above never ran and items remain in the buffer.
			if(!announcementList.isEmpty())
			{
				dQuery.insertorupdateAnnouncment(announcementList);
				announcementList.clear();
			}
		}
		else
		{
			JSONObject announcementInfoObjectNode = anncouncementFeedsObject.optJSONObject("Data");
			if(announcementInfoObjectNode != null)
			{
				announcementList = new ArrayList<Announcement>(1);
				Announcement announcementItem = getAnnouncement(announcementInfoObjectNode);
				announcementItem.eventID = id;
				if(UtilClass.getInstance(false).user != null)
					announcementItem.userId = UtilClass.getInstance(false).user.userID;
				
				announcementList.add(announcementItem);
				 
                if(announcementList!=null&&!announcementList.isEmpty()){
		             dQuery.insertorupdateAnnouncment(announcementList);
                     announcementList.clear();
                  }
			}
		}
		
    }
	
	/**
	 * Copies non-blank Date, Description and Time as they are, and stores Name as title and ID as
	 * instanceId; missing keys default to "" and are then skipped as blank.
	 */
	private Announcement getAnnouncement(JSONObject announcementObject) {
		Announcement announcementBean = new Announcement();
        
        String dataDate = announcementObject.optString("Date","");
		if(!UtilClass.isNullOrBlank(dataDate))
		{
			announcementBean.date = dataDate;
		}
		
        String dataDescription = announcementObject.optString("Description","");
		if(!UtilClass.isNullOrBlank(dataDescription))
		{
			announcementBean.description = dataDescription;
		}
		
        String dataTime = announcementObject.optString("Time","");
		if(!UtilClass.isNullOrBlank(dataTime))
		{
			announcementBean.time = dataTime;
		}
		
       
		
		String dataName = announcementObject.optString("Name","");
		if(!UtilClass.isNullOrBlank(dataName))
		{
			announcementBean.title = dataName;
		}
		
		String dataID = announcementObject.optString("ID","");
		if(!UtilClass.isNullOrBlank(dataID))
		{
			announcementBean.instanceId = dataID;
		}
		
		
		return announcementBean;
	}
	
	/**
	 * Produces one ? per non-blank trimmed item of the comma-separated input and appends each item
	 * to args after the event and user IDs already there, keeping placeholders and parameters in
	 * the same order.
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
