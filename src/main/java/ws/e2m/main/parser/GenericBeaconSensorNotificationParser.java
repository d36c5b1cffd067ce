/*
 * Turns one beacon notification payload into database writes for a single event. It records
 * LastModifiedDate under "BeaconNotification", deletes the listed IDs from
 * Beacon_Sensor_Notification, then maps Data, either an array or one object, through
 * getBeaconNotificationSensor and upserts the result. While each notification is mapped, its local
 * start and end times are shifted by its UtcOffset into UTC fields.
 */
package ws.e2m.main.parser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.BeaconSensorNotification;
import ws.e2m.main.util.UtilClass;

public class GenericBeaconSensorNotificationParser {
	
	/**
	 * Replaced only when the call finds Data as an array or an object.
	 */
	private ArrayList<BeaconSensorNotification> beaconSensorsNotificationlist;
	/**
	 * Public; holds the Deleted string from the last payload that carried one, after
	 * removeCommaAtEnd.
	 */
	public String deleted =null;
	/**
	 * Package-private; overwritten on each call with optString's result, which is "" when the key
	 * is absent.
	 */
	String lastModifiedDate= null;
	/**
	 * The last-update time and deletions use the caller's eventID, while each stored row takes its
	 * event from the item's own EventID. Entries that are not objects are skipped.
	 */
	public void doParseBeaconSensorsNotification(DataBaseHandler DB,JSONObject json, String eventID) {
		
		// ----------------  Print DataType ---------------------- //
		
		String dataType = json.optString("DataType");
		if(!UtilClass.isNullOrBlank(dataType)){
			System.out.println(dataType);
		}
		
		// ----------------  Store LastModifiedDate ---------------------- //
		
		lastModifiedDate = json.optString("LastModifiedDate");
		// A blank date or UtilClass.BLANK_DATE is not recorded.
		if(!UtilClass.isNullOrBlank(lastModifiedDate)&& !lastModifiedDate.equalsIgnoreCase(UtilClass.BLANK_DATE)){
			DB.insertLastUpdateTime("BeaconNotification", lastModifiedDate, eventID, null);
		}

		// ----------------  Delete removed ids ---------------------- //
		
		String deletedIds = json.optString("Deleted");
		if(!UtilClass.isNullOrBlank(deletedIds)){
			deleted = UtilClass.removeCommaAtEnd(deletedIds);
			System.out.println("-----Deleted-----"+deleted);
			// Rows are matched on both the caller's event and the listed IDs, each bound by
			// toLiteralList.
			ArrayList<String> args = new ArrayList<String>();
			args.add(eventID);
			DB.ExecuteRequest("DELETE FROM Beacon_Sensor_Notification WHERE EventID=? AND ID IN ("+toLiteralList(deleted, args)+")", args);
		}
	
		// ----------------  Store BeaconSensorsNotification data ---------------------- //
		
		JSONArray beaconSensorsNotificationListarray = json.optJSONArray("Data");
		if(beaconSensorsNotificationListarray!=null){
		int length = beaconSensorsNotificationListarray.length();
		beaconSensorsNotificationlist = new ArrayList<BeaconSensorNotification>();
			for (int i = 0; i < length; i++) {
				JSONObject jsonObjectitem =	beaconSensorsNotificationListarray.optJSONObject(i);
				 if (jsonObjectitem!=null){
					 BeaconSensorNotification beaconNotificationSensor=getBeaconNotificationSensor(jsonObjectitem);
					 beaconSensorsNotificationlist.add(beaconNotificationSensor);
				 }
			}
		}
		else {
			// A single object under Data becomes a one-element list.
			JSONObject jsonObjectitem =	json.optJSONObject("Data");
			if (jsonObjectitem!=null){
				beaconSensorsNotificationlist = new ArrayList<BeaconSensorNotification>(1);
				 BeaconSensorNotification beaconNotificationSensor = getBeaconNotificationSensor(jsonObjectitem);
				 beaconSensorsNotificationlist.add(beaconNotificationSensor);		 
			}
		}
		if(beaconSensorsNotificationlist!=null && !beaconSensorsNotificationlist.isEmpty()){
			DB.insertOrUpdateBeaconSensorsNotification(beaconSensorsNotificationlist);
		}
	}		

	/**
	 * Builds an IN list of ?s and drops blank entries, so "3,,4" becomes "?,?" with 3 and 4 in args.
	 */
	private static String toLiteralList(String ids, ArrayList<String> args) {
		StringBuilder sb = new StringBuilder();
		for (String id : ids.split(",")) {
			String value = id.trim();
			if (value.length() == 0) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append(',');
			}
			args.add(value);
			sb.append('?');
		}
		return sb.toString();
	}

	/**
	 * Copies each non-blank string field unchanged, then derives the UTC dates. UtcOffset is read
	 * before the dates because the shift parses it; if that read moved below the date block, every
	 * shift would fail.
	 */
	private BeaconSensorNotification getBeaconNotificationSensor(JSONObject beaconsensorsnotificationitem) {
		
		BeaconSensorNotification beaconSensorsNotification= new BeaconSensorNotification();
	
		String id = beaconsensorsnotificationitem.optString("ID");
	   	 if(!UtilClass.isNullOrBlank(id)){
	   		 beaconSensorsNotification.ID=id;
	   	 }
		 
	   	 String name = beaconsensorsnotificationitem.optString("Name");
	   	 if(!UtilClass.isNullOrBlank(name)){
	   		 beaconSensorsNotification.Name=name;
	   	 }
		 
	   	 String eventID = beaconsensorsnotificationitem.optString("EventID");
	   	 if(!UtilClass.isNullOrBlank(eventID)){
	   		 beaconSensorsNotification.EventID=eventID;
	   	 }
		 
	   	 String parentId = beaconsensorsnotificationitem.optString("ParentID");
	   	 if(!UtilClass.isNullOrBlank(parentId)){
	   		 beaconSensorsNotification.ParentID=parentId;
	   	 }
		 
	   	 String desc = beaconsensorsnotificationitem.optString("Desc");
	   	 if(!UtilClass.isNullOrBlank(desc)){
	   		 beaconSensorsNotification.Desc=desc;
	   	 }
		 
	   	 String description = beaconsensorsnotificationitem.optString("DescType");
	   	 if(!UtilClass.isNullOrBlank(description)){
	   		 beaconSensorsNotification.DescType=description;
	   	 }
		
	   	 String imageUrl = beaconsensorsnotificationitem.optString("ImageUrl");
	   	 if(!UtilClass.isNullOrBlank(imageUrl)){
	   		 // A relative image path gets HttpManager.CONTENT_BASE and a slash in front, and
	   		 // anything starting with http is kept.
	   		 if(!imageUrl.startsWith("http") && !imageUrl.startsWith("https")){
	   			 beaconSensorsNotification.ImageUrl= ws.e2m.main.networkhandler.HttpManager.CONTENT_BASE + "/"+ imageUrl;
	   		 }else{
				 beaconSensorsNotification.ImageUrl=imageUrl;
			 }
	   	 }
		 
	   	 String messagefrequency = beaconsensorsnotificationitem.optString("Messagefrequency");
	   	 if(!UtilClass.isNullOrBlank(messagefrequency)){
	   		 beaconSensorsNotification.Messagefrequency=messagefrequency;
	   	 }

	   	 String showMessageInterval = beaconsensorsnotificationitem.optString("ShowMessageInterval");
	   	 if(!UtilClass.isNullOrBlank(showMessageInterval)){
	   		 beaconSensorsNotification.ShowMessageInterval=showMessageInterval;
	   	 }
	   	 
	   	 String timeZoneStanderdName = beaconsensorsnotificationitem.optString("TimeZoneStanderdName");
	   	 if(!UtilClass.isNullOrBlank(timeZoneStanderdName)){
	   		 beaconSensorsNotification.TimeZoneStanderdName=timeZoneStanderdName;
	   	 }
	   	 
	   	 String utcOffset = beaconsensorsnotificationitem.optString("UtcOffset");
	   	 if(!UtilClass.isNullOrBlank(utcOffset)){
	   		 beaconSensorsNotification.UtcOffset = utcOffset;
	   	 }

	   	 String viewUserMsgTitle = beaconsensorsnotificationitem.optString("ViewUserMsgTitle");
	   	 if(!UtilClass.isNullOrBlank(viewUserMsgTitle)){
	   		 beaconSensorsNotification.ViewUserMsgTitle = viewUserMsgTitle;
	   	 }
	   
	   	 String umsEndDate = beaconsensorsnotificationitem.optString("EndDateTime");
		  String umsStartDate = beaconsensorsnotificationitem.optString("StartDateTime");
		  
		  // Parsing and formatting use the same "yyyy-MM-dd HH:mm" pattern, so UTCStartDate holds
		  // both the date and the time.
		  SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			// Both conversions share one try, so a bad start date or offset also leaves the end
			// fields unset. Failures are printed and the object is still returned.
			try {
				if(!UtilClass.isNullOrBlank(umsStartDate)){
					
					Date mDate = dateFormat.parse(umsStartDate);
					Calendar cal = Calendar.getInstance();
					cal.setTime(mDate);
				  // UtcOffset must hold whole minutes whenever a date is present. For example,
				  // 10:00 with -330 gives 04:30. A NumberFormatException from parseInt leaves
				  // the UTC dates unset.
				  cal.add(Calendar.MINUTE, Integer.parseInt(beaconSensorsNotification.UtcOffset));

					String new_date = dateFormat.format(cal.getTime());
					// The pattern has exactly one space, so index 1 is the HH:mm part; for
					// example, a shifted time of 11:00 yields "11:00" in UTCStartTime.
					String[] dateSplit = new_date.split(" ");
					
					beaconSensorsNotification.UTCStartDate = new_date;
					beaconSensorsNotification.UTCStartTime = dateSplit[1].trim();
				}
				
				// Same shift as the start: an end of 18:45 with offset 60 gives 19:45 in
				// UTCEndDate and "19:45" in UTCEndTime.
				if(!UtilClass.isNullOrBlank(umsEndDate)){
					
					Date mDate = dateFormat.parse(umsEndDate);
					Calendar cal = Calendar.getInstance();
					cal.setTime(mDate);
				  cal.add(Calendar.MINUTE, Integer.parseInt(beaconSensorsNotification.UtcOffset));

					String new_date = dateFormat.format(cal.getTime());
					String[] dateSplit = new_date.split(" ");
					
					beaconSensorsNotification.UTCEndDate = new_date;
					beaconSensorsNotification.UTCEndTime = dateSplit[1].trim();
				}
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		
		    return beaconSensorsNotification;
		
	}
}
