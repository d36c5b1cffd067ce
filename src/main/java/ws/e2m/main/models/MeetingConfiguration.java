/*
 * Holds the event's meeting settings and copies them to and from a thirteen-column database row.
 * The settings cover the activation window, time slot, time zone, dynamic location and offset.
 * MeetingConfigurationAttendee extends getContentValue and setObject and calls them first.
 * Renaming a column here therefore changes that subclass's rows too.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

/** The event's meeting settings; MeetingConfigurationAttendee and MeetingConfigurationGenuis add their tab's own to these. */
public class MeetingConfiguration {

	public String eventID="", SetUpMeeting="", ActivationStartTime="", ActivationEndTime="", ActivationStartDate="", ActivationEndDate="", TimeSlot="", LastModifiedDateTime="", TimeZoneName="", TimeZoneID="", DynamicLocation="", DynamicLocationID="", OffSet="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventID", eventID);
		values.put("SetUpMeeting", SetUpMeeting);
		values.put("ActivationStartTime", ActivationStartTime);
		values.put("ActivationEndTime", ActivationEndTime);
		values.put("ActivationStartDate", ActivationStartDate);
		values.put("ActivationEndDate", ActivationEndDate);
		values.put("TimeSlot", TimeSlot);
		values.put("LastModifiedDateTime", LastModifiedDateTime);
		values.put("TimeZoneName", TimeZoneName);
		values.put("TimeZoneID", TimeZoneID);
		values.put("DynamicLocation", DynamicLocation);
		// The field DynamicLocationID is stored under DynamicLocationId, with a lower-case d, and
		// setObject reads it back under that spelling.
		values.put("DynamicLocationId", DynamicLocationID);
		values.put("OffSet", OffSet);
		return values;
	}

	/**
	 * Fills the thirteen fields from the cursor's current row by column name. Dates, times, slot
	 * and offset all stay strings; for example, the offset stays whatever text was stored and is
	 * not converted to a number.
	 */
	public void setObject(Cursor cursor){
		eventID=cursor.getString(cursor.getColumnIndex("EventID"));
		SetUpMeeting=cursor.getString(cursor.getColumnIndex("SetUpMeeting"));
		ActivationStartTime=cursor.getString(cursor.getColumnIndex("ActivationStartTime"));
		ActivationEndTime=cursor.getString(cursor.getColumnIndex("ActivationEndTime"));
		ActivationStartDate=cursor.getString(cursor.getColumnIndex("ActivationStartDate"));
		ActivationEndDate=cursor.getString(cursor.getColumnIndex("ActivationEndDate"));
		TimeSlot=cursor.getString(cursor.getColumnIndex("TimeSlot"));
		LastModifiedDateTime=cursor.getString(cursor.getColumnIndex("LastModifiedDateTime"));
		TimeZoneName=cursor.getString(cursor.getColumnIndex("TimeZoneName"));
		TimeZoneID=cursor.getString(cursor.getColumnIndex("TimeZoneID"));
		DynamicLocation=cursor.getString(cursor.getColumnIndex("DynamicLocation"));
		DynamicLocationID=cursor.getString(cursor.getColumnIndex("DynamicLocationId"));
		OffSet=cursor.getString(cursor.getColumnIndex("OffSet"));
	}
}
