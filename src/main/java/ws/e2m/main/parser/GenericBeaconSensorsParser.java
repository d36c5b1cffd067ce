/*
 * Turns one beacon sensor payload into database writes for a single event. It records
 * LastModifiedDate under "BeaconSensor", deletes the listed IDs from Beacon_Sensors, and upserts
 * the sensors mapped from Data, which may be an array or one object. getBeaconSensor copies fields
 * as plain strings with no conversion.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.BeaconSensor;
import ws.e2m.main.util.UtilClass;

public class GenericBeaconSensorsParser {

	/**
	 * Replaced only when the call finds Data as an array or an object.
	 */
	private ArrayList<BeaconSensor> beaconSensorslist;
	/**
	 * Public; holds the last non-blank Deleted string after removeCommaAtEnd.
	 */
	public String deleted = null;
	String lastModifiedDate= null;
	
	/**
	 * The last-update time and deletions are scoped by the caller's eventID, while each stored
	 * sensor takes its event from the item's own EventID field.
	 */
	public void doParseBeaconSensors(DataBaseHandler DB,JSONObject json, String eventID) {
				
		// ----------------  Print DataType ---------------------- //
		
		String dataType = json.optString("DataType");
		if(!UtilClass.isNullOrBlank(dataType)){
			System.out.println(dataType);
		}
		
		// ----------------  Store LastModifiedDate ---------------------- //
		
		lastModifiedDate = json.optString("LastModifiedDate");
		// The time is skipped when it is blank or equal to UtilClass.BLANK_DATE.
		if(!UtilClass.isNullOrBlank(lastModifiedDate)&& !lastModifiedDate.equalsIgnoreCase(UtilClass.BLANK_DATE)){
			DB.insertLastUpdateTime("BeaconSensor", lastModifiedDate, eventID, null);
		}
		
		// ----------------  Delete removed ids ---------------------- //
		
		String deletedIds = json.optString("Deleted");
		if(!UtilClass.isNullOrBlank(deletedIds)){
			deleted = UtilClass.removeCommaAtEnd(deletedIds);
			System.out.println("-----Deleted-----"+deleted);
			// The delete is scoped to the caller's event, with each ID bound and blank entries
			// skipped by toLiteralList.
			ArrayList<String> args = new ArrayList<String>();
			args.add(eventID);
			DB.ExecuteRequest("DELETE FROM Beacon_Sensors WHERE EventID=? AND ID IN ("+toLiteralList(deleted, args)+")", args);
			
		}
	
		// ----------------  Store Beaconsensors data ---------------------- //
		
		JSONArray beaconSensorslistarray = json.optJSONArray("Data");
		if(beaconSensorslistarray!=null){
			
			int length = beaconSensorslistarray.length();
			beaconSensorslist = new ArrayList<BeaconSensor>();
			for (int i = 0; i < length; i++) {
				// optJSONObject gives null for non-object entries, which are dropped, so the list
				// can be shorter than the array.
				JSONObject jsonObjectitem =	beaconSensorslistarray.optJSONObject(i);
				 if (jsonObjectitem!=null){
					 BeaconSensor mBeaconSensor=getBeaconSensor(jsonObjectitem);
					 beaconSensorslist.add(mBeaconSensor);
				 }
			}
		}else {
			// A lone object under Data becomes a one-element list.
			JSONObject jsonObjectitem =	json.optJSONObject("Data");
			
			if (jsonObjectitem!=null){
				beaconSensorslist = new ArrayList<BeaconSensor>(1);
				 BeaconSensor mBeaconSensor = getBeaconSensor(jsonObjectitem);
				 beaconSensorslist.add(mBeaconSensor);		 
			}
		}
		// An empty list skips the database call.
		if(beaconSensorslist!=null && !beaconSensorslist.isEmpty()){
			DB.insertOrUpdateBeaconSensors(beaconSensorslist);
		}
	}

	/**
	 * One ? per non-blank, trimmed ID, added to args, so "1, 2," becomes "?,?" with 1 and 2.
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
	 * Each non-blank key is copied unchanged, and a missing or blank key leaves the BeaconSensor
	 * default. Major, Minor and the three radius values are kept as strings, not parsed.
	 */
	private BeaconSensor getBeaconSensor(JSONObject beaconsensoritem) {
		
		BeaconSensor beacon = new BeaconSensor();
		
		String id = beaconsensoritem.optString("ID");
		 if(!UtilClass.isNullOrBlank(id)){
			 beacon.ID=id;
		 }
		 
		 String name = beaconsensoritem.optString("Name");
		 if(!UtilClass.isNullOrBlank(name)){
			 beacon.Name=name;
		 }
		 
		 // The item's EventID, not the caller's eventID, is what the stored row carries.
		 String eventID = beaconsensoritem.optString("EventID");
		 if(!UtilClass.isNullOrBlank(eventID)){
			 beacon.eventID=eventID;
		 }
		 
		 String parentId = beaconsensoritem.optString("ParentID");
		 if(!UtilClass.isNullOrBlank(parentId)){
			 beacon.ParentID=parentId;
		 }
		 
		 // This local is the item's own LastModifiedDate; it shadows the payload-level field of
		 // the same name.
		 String lastModifiedDate = beaconsensoritem.optString("LastModifiedDate");
		 if(!UtilClass.isNullOrBlank(lastModifiedDate)){
			 beacon.LastModifiedDate=lastModifiedDate;
		 }
		 
		 String backGroundMessage = beaconsensoritem.optString("BackGroundMessage");
		 if(!UtilClass.isNullOrBlank(backGroundMessage)){
			 beacon.BackgroundMessage=backGroundMessage;
		 }
		 
		 String footfallDuration = beaconsensoritem.optString("FootfallDuration");
		 if(!UtilClass.isNullOrBlank(footfallDuration)){
			 beacon.FootfallDuration=footfallDuration;
		 }
		 
		 String isviewUserCount = beaconsensoritem.optString("IsViewUserCount");
		 if(!UtilClass.isNullOrBlank(isviewUserCount)){
			 beacon.IsViewUserCount=isviewUserCount;
		 }
		 
		 String major = beaconsensoritem.optString("Major");
		 if(!UtilClass.isNullOrBlank(major)){
			 beacon.Major=major;
		 }
		 
		 String minor = beaconsensoritem.optString("Minor");
		 if(!UtilClass.isNullOrBlank(minor)){
			 beacon.Minor=minor;
		 }
		 
		 String rangeRadius = beaconsensoritem.optString("RangeRadius");
		 if(!UtilClass.isNullOrBlank(rangeRadius)){
			 beacon.RangeRadius=rangeRadius;
		 }
		 
		 String rangeRadiusFootfall = beaconsensoritem.optString("RangeRadiusFootfall");
		 if(!UtilClass.isNullOrBlank(rangeRadiusFootfall)){
			 beacon.RangeRadiusFootfall=rangeRadiusFootfall;
		 }
		 
		 String rangeRadiusTreasureHunt = beaconsensoritem.optString("RangeRadiusTreasureHunt");
		 if(!UtilClass.isNullOrBlank(rangeRadiusTreasureHunt)){
			 beacon.RangeRadiusTreasureHunt=rangeRadiusTreasureHunt;
		 }
		 return beacon;
	}
	
	
}
