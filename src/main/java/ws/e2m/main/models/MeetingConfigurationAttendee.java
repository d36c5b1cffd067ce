package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class MeetingConfigurationAttendee {

	public String AcceptedHexCode="", ActivationEndDate="", ActivationEndTime="", ActivationStartDate="", ActivationStartTime="", AfternoonTimeBreak="", AttendeeLabIcon="", CanceledHexCode="", DynamicLocation="", DynamicLocationID="", HeaderDatetime="", HeaderLocationText="", HeaderMeetingDetailText="", HeaderMeetingScreenText="", IsNewMeeting="", LastModifiedDateTime="", LogoDescription="", MeetingHeaderText="", MorningTimeBreak="", OffSet="", OpenLocation="", PendingConfHexCode="", PollTitle="", SetUpMeeting="", TabName="", TimeSlot="", TimeTabNames="", TimeZoneID="", TimeZoneName="", UserSelectLocation="", eventID="";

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
		values.put("DynamicLocationId", DynamicLocationID);
		values.put("OffSet", OffSet);
		values.put("MorningTimeBreak", MorningTimeBreak);
		values.put("AfternoonTimeBreak", AfternoonTimeBreak);
		values.put("IsNewMeeting", IsNewMeeting);
		values.put("AttendeeLabIcon", AttendeeLabIcon);
		values.put("LogoDescription", LogoDescription);
		values.put("TabName", TabName);
		values.put("HeaderMeetingScreenText", HeaderMeetingScreenText);
		values.put("HeaderDatetime", HeaderDatetime);
		values.put("TimeTabNames", TimeTabNames);
		values.put("HeaderMeetingDetailText", HeaderMeetingDetailText);
		values.put("HeaderLocationText", HeaderLocationText);
		values.put("UserSelectLocation", UserSelectLocation);
		values.put("OpenLocation", OpenLocation);
		values.put("AcceptedCode", AcceptedHexCode);
		values.put("CanceledCode", CanceledHexCode);
		values.put("PendingCode", PendingConfHexCode);
		values.put("PollTitle", PollTitle);
		values.put("MeetingHeaderText", MeetingHeaderText);
		return values;
	}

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
		MorningTimeBreak=cursor.getString(cursor.getColumnIndex("MorningTimeBreak"));
		AfternoonTimeBreak=cursor.getString(cursor.getColumnIndex("AfternoonTimeBreak"));
		IsNewMeeting=cursor.getString(cursor.getColumnIndex("IsNewMeeting"));
		AttendeeLabIcon=cursor.getString(cursor.getColumnIndex("AttendeeLabIcon"));
		LogoDescription=cursor.getString(cursor.getColumnIndex("LogoDescription"));
		TabName=cursor.getString(cursor.getColumnIndex("TabName"));
		HeaderMeetingScreenText=cursor.getString(cursor.getColumnIndex("HeaderMeetingScreenText"));
		HeaderDatetime=cursor.getString(cursor.getColumnIndex("HeaderDatetime"));
		TimeTabNames=cursor.getString(cursor.getColumnIndex("TimeTabNames"));
		HeaderMeetingDetailText=cursor.getString(cursor.getColumnIndex("HeaderMeetingDetailText"));
		HeaderLocationText=cursor.getString(cursor.getColumnIndex("HeaderLocationText"));
		UserSelectLocation=cursor.getString(cursor.getColumnIndex("UserSelectLocation"));
		OpenLocation=cursor.getString(cursor.getColumnIndex("OpenLocation"));
		AcceptedHexCode=cursor.getString(cursor.getColumnIndex("AcceptedCode"));
		CanceledHexCode=cursor.getString(cursor.getColumnIndex("CanceledCode"));
		PendingConfHexCode=cursor.getString(cursor.getColumnIndex("PendingCode"));
		PollTitle=cursor.getString(cursor.getColumnIndex("PollTitle"));
		MeetingHeaderText=cursor.getString(cursor.getColumnIndex("MeetingHeaderText"));
	}
}
