/*
 * Reads meeting slot availability from an unencrypted JSON response and replaces the stored
 * availability in the database with it. doParse takes the "TopicDateTime" object and publishes its
 * IsSuccess and Message both on this object and on UtilClass's static fields. It then collects
 * entries from "TopicDateTimeDetails" through getMeetingDateTimeAvailibilty. Finally it deletes
 * the existing rows and inserts the new list, between dataBaseHandler.open and close.
 */
package ws.e2m.main.parser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.MeetingDateTimeAvailibilty;
import ws.e2m.main.util.UtilClass;

public class ParseMeetingDateTimeAvailibilty {
	
	public String isSuccess;
	public String message;
	
	
	
	public ArrayList<MeetingDateTimeAvailibilty> dateTimeAvalibiltyList;

	public ParseMeetingDateTimeAvailibilty() {

	}

	/**
	 * function to parse meeting date time availability and store it in the database.
	 * 
	 * @param jsonString 
	 *            : json string.
	 * @param dataBaseHandler
	 *            : database handler.
	 */
	public void doParse(String jsonString,  DataBaseHandler dataBaseHandler) {

		if (!UtilClass.isNullOrBlank(jsonString)) {
			try {
				final JSONObject jsonObject = new JSONObject(jsonString);

				final JSONObject obj = jsonObject.optJSONObject("TopicDateTime");
				// A missing "TopicDateTime" makes obj null, so this line throws. The catch prints
				// the exception, and the database is neither opened nor changed.
				isSuccess=obj.optString("IsSuccess");
				message=obj.optString("Message");
				
				// These static fields are shared across the app and are overwritten on every
				// parse, before any entries are read.
				UtilClass.isSuccess=isSuccess;
				UtilClass.message=message;
				
				dataBaseHandler.open();

				
				 // The details may arrive as an array or, for one entry, as a single object;
				 // either path fills a new list.
				 final JSONArray jArr = obj .optJSONArray("TopicDateTimeDetails");
				
				if (jArr!= null) {

					dateTimeAvalibiltyList = new ArrayList<MeetingDateTimeAvailibilty>();
					final int length = jArr.length();
					
					
					for (int index = 0; index < length; index++) {

						final JSONObject jobj = jArr.optJSONObject(index);
						
						if (jobj != null) {
							MeetingDateTimeAvailibilty object = getMeetingDateTimeAvailibilty(jobj);
							dateTimeAvalibiltyList.add(object);
						} 
					}

				} else{
					
					dateTimeAvalibiltyList = new ArrayList<MeetingDateTimeAvailibilty>();
					// a single entry may come as an object instead of an array
					final JSONObject jJobj=obj.optJSONObject("TopicDateTimeDetails");
					if (jJobj != null) {
						MeetingDateTimeAvailibilty object = getMeetingDateTimeAvailibilty(jJobj);
						dateTimeAvalibiltyList.add(object);
					} 
					
				}
				
				// Existing rows are deleted even when the new list is empty, so a response without
				// details clears the stored availability.
				dataBaseHandler.deleteMeetingDateTimeAvaibility();
				if(dateTimeAvalibiltyList != null  && !dateTimeAvalibiltyList.isEmpty())
					dataBaseHandler.insertMeetingDateTimeAvaibility(dateTimeAvalibiltyList);
				
				dataBaseHandler.close();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * get meeting date time availability object.
	 */

	private MeetingDateTimeAvailibilty getMeetingDateTimeAvailibilty(JSONObject jobj) {

		MeetingDateTimeAvailibilty topicDateTimeDetails = new MeetingDateTimeAvailibilty();

         // The Date value is converted from yyyy-MM-dd to dd/MM/yyyy. A value that fails to parse
         // is stored as an empty string rather than the raw text.
         SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		 SimpleDateFormat outputFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        
		
		String tempString = jobj.optString("Date");
		if (!UtilClass.isNullOrBlank(tempString)) {
			
			  String reformattedStr = "";
			    
			    try {

			        reformattedStr = outputFormat.format(formatter.parse(tempString));

			    } catch (ParseException e) {
			        e.printStackTrace();
			    }
			topicDateTimeDetails.Date=reformattedStr;
		}
		
		// The remaining properties are copied as raw strings, without decryption or format checks.
		tempString = jobj.optString("StartTime");
		if (!UtilClass.isNullOrBlank(tempString)) {
			topicDateTimeDetails.StartTime=tempString;
		}
		tempString = jobj.optString("EndTime");
		if (!UtilClass.isNullOrBlank(tempString)) {
			topicDateTimeDetails.EndTime=tempString;
		}
		
		tempString = jobj.optString("TimeSlot");
		if (!UtilClass.isNullOrBlank(tempString)) {
			topicDateTimeDetails.TimeSlot=tempString;
		}
		
		tempString = jobj.optString("DayName");
		if (!UtilClass.isNullOrBlank(tempString)) {
			topicDateTimeDetails.DayName=tempString;
		}
		
		tempString = jobj.optString("AvailableCount");
		if (!UtilClass.isNullOrBlank(tempString)) {
			topicDateTimeDetails.AvailableCount=tempString;
		}
		tempString = jobj.optString("DisableTimeSlots");
		if (!UtilClass.isNullOrBlank(tempString)) {
			topicDateTimeDetails.DisableTimeSlots=tempString;
		}
		
		
		System.out.println("--meetingDateTimeAvailibilty ------"+topicDateTimeDetails.toString());
		
		return topicDateTimeDetails;
	}

}
