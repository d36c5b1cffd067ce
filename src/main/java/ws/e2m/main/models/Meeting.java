/*
 * Carries one meeting between an organiser, a sender and a receiver, with its dates, times, venue,
 * status flags and reschedule details, and converts it to and from a database row. getContentValue
 * writes 45 of the 52 text fields under keys named exactly as the fields. setObject reads the same
 * 45 back from the cursor's current row. The remaining seven fields and isMeetingType are never
 * stored, so they only carry values set in memory.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class Meeting {

	/**
	 * Seven of these fields appear in neither method: CapacityEnabled, ClosingTimeText,
	 * IsContinueNextDay, UtcstartTime, UtcendTime, buttonOptions and speakers. After setObject
	 * they keep whatever value the object already had, which is empty on a new Meeting.
	 */
	public String CapacityEnabled="", ClosingTimeText="", CreateDate="", IsAccepted="", IsCanceled="", IsContinueNextDay="", IsDeclined="", IsReschedule="", LocationText="", MeetingDate="", MeetingDescription="", MeetingEndDateTime="", MeetingEndTime="", MeetingID="", MeetingStartDateTime="", MeetingStartTime="", MeetingStatus="", MeetingTimeZone="", MeetingTitle="", MeetingVenue="", MeetingVenueID="", Notes="", OrganisedBy="", Organiser="", OrganiserCompanyName="", OrganiserDesignation="", OrganiserName="", OrganiserUserImage="", Receiver="", ReceiverCompanyName="", ReceiverDesignation="", ReceiverName="", ReceiverUserImage="", RequestedBy="", RequestedTo="", RescheduleReason="", RescheduledDateTime="", RescheduledMeetingID="", Sender="", SenderCompanyName="", SenderDesignation="", SenderName="", SenderUserImage="", StatusModifiedDate="", SubTopicID="", TopicID="", UpdateReason="", UtcendTime="", UtcstartTime="", buttonOptions="", eventID="", speakers="";
	/** False for sessions listed among the meetings. */
	public boolean isMeetingType = true;

	/**
	 * Builds the row for an insert or update. Every value goes in as a string, dates and times
	 * included, so the table holds them as text exactly as the fields have them. Keys equal the
	 * field names, so a new column needs a put here and a matching read in setObject, or its value
	 * is lost on reload.
	 */
	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		// EventID comes first, but the order of the puts does not matter, since ContentValues is
		// keyed by column name.
		values.put("EventID", eventID);
		values.put("CreateDate", CreateDate);
		values.put("IsAccepted", IsAccepted);
		values.put("IsDeclined", IsDeclined);
		values.put("IsReschedule", IsReschedule);
		// MeetingDate, the start and end times and the full start and end date-times are kept as
		// separate strings. Nothing here keeps them consistent with each other or with
		// MeetingTimeZone.
		values.put("MeetingDate", MeetingDate);
		values.put("MeetingDescription", MeetingDescription);
		values.put("MeetingEndDateTime", MeetingEndDateTime);
		values.put("MeetingEndTime", MeetingEndTime);
		values.put("MeetingID", MeetingID);
		values.put("MeetingStartDateTime", MeetingStartDateTime);
		values.put("MeetingStartTime", MeetingStartTime);
		values.put("MeetingTimeZone", MeetingTimeZone);
		values.put("MeetingTitle", MeetingTitle);
		values.put("MeetingVenue", MeetingVenue);
		values.put("Organiser", Organiser);
		values.put("OrganiserCompanyName", OrganiserCompanyName);
		values.put("OrganiserDesignation", OrganiserDesignation);
		values.put("OrganiserName", OrganiserName);
		values.put("Receiver", Receiver);
		values.put("ReceiverCompanyName", ReceiverCompanyName);
		values.put("ReceiverDesignation", ReceiverDesignation);
		values.put("ReceiverName", ReceiverName);
		// The reschedule reason, date-time and meeting ID are stored independently of
		// IsReschedule. A row can therefore hold the flag without these values or the values
		// without the flag.
		values.put("RescheduleReason", RescheduleReason);
		values.put("RescheduledDateTime", RescheduledDateTime);
		values.put("RescheduledMeetingID", RescheduledMeetingID);
		values.put("Sender", Sender);
		values.put("SenderCompanyName", SenderCompanyName);
		values.put("SenderDesignation", SenderDesignation);
		values.put("SenderName", SenderName);
		values.put("StatusModifiedDate", StatusModifiedDate);
		values.put("UpdateReason", UpdateReason);
		values.put("OrganisedBy", OrganisedBy);
		values.put("OrganiserUserImage", OrganiserUserImage);
		values.put("ReceiverUserImage", ReceiverUserImage);
		values.put("RequestedBy", RequestedBy);
		values.put("RequestedTo", RequestedTo);
		values.put("SenderUserImage", SenderUserImage);
		values.put("MeetingStatus", MeetingStatus);
		values.put("MeetingVenueID", MeetingVenueID);
		values.put("IsCanceled", IsCanceled);
		values.put("TopicID", TopicID);
		values.put("SubTopicID", SubTopicID);
		values.put("Notes", Notes);
		values.put("LocationText", LocationText);
		return values;
	}

	/**
	 * Overwrites the 45 stored fields from the row the cursor points at, so the cursor must
	 * already be moved onto a row. Each column is located by name, so the query may return the
	 * columns in any order, but it must include all 45.
	 */
	public void setObject(Cursor cursor){
		eventID=cursor.getString(cursor.getColumnIndex("EventID"));
		CreateDate=cursor.getString(cursor.getColumnIndex("CreateDate"));
		// The status flags IsAccepted, IsDeclined, IsReschedule and IsCanceled come back as the
		// same strings that were stored; nothing converts them to booleans.
		IsAccepted=cursor.getString(cursor.getColumnIndex("IsAccepted"));
		IsDeclined=cursor.getString(cursor.getColumnIndex("IsDeclined"));
		IsReschedule=cursor.getString(cursor.getColumnIndex("IsReschedule"));
		MeetingDate=cursor.getString(cursor.getColumnIndex("MeetingDate"));
		MeetingDescription=cursor.getString(cursor.getColumnIndex("MeetingDescription"));
		MeetingEndDateTime=cursor.getString(cursor.getColumnIndex("MeetingEndDateTime"));
		MeetingEndTime=cursor.getString(cursor.getColumnIndex("MeetingEndTime"));
		MeetingID=cursor.getString(cursor.getColumnIndex("MeetingID"));
		MeetingStartDateTime=cursor.getString(cursor.getColumnIndex("MeetingStartDateTime"));
		MeetingStartTime=cursor.getString(cursor.getColumnIndex("MeetingStartTime"));
		MeetingTimeZone=cursor.getString(cursor.getColumnIndex("MeetingTimeZone"));
		MeetingTitle=cursor.getString(cursor.getColumnIndex("MeetingTitle"));
		MeetingVenue=cursor.getString(cursor.getColumnIndex("MeetingVenue"));
		Organiser=cursor.getString(cursor.getColumnIndex("Organiser"));
		OrganiserCompanyName=cursor.getString(cursor.getColumnIndex("OrganiserCompanyName"));
		OrganiserDesignation=cursor.getString(cursor.getColumnIndex("OrganiserDesignation"));
		OrganiserName=cursor.getString(cursor.getColumnIndex("OrganiserName"));
		Receiver=cursor.getString(cursor.getColumnIndex("Receiver"));
		ReceiverCompanyName=cursor.getString(cursor.getColumnIndex("ReceiverCompanyName"));
		ReceiverDesignation=cursor.getString(cursor.getColumnIndex("ReceiverDesignation"));
		ReceiverName=cursor.getString(cursor.getColumnIndex("ReceiverName"));
		RescheduleReason=cursor.getString(cursor.getColumnIndex("RescheduleReason"));
		RescheduledDateTime=cursor.getString(cursor.getColumnIndex("RescheduledDateTime"));
		RescheduledMeetingID=cursor.getString(cursor.getColumnIndex("RescheduledMeetingID"));
		Sender=cursor.getString(cursor.getColumnIndex("Sender"));
		SenderCompanyName=cursor.getString(cursor.getColumnIndex("SenderCompanyName"));
		SenderDesignation=cursor.getString(cursor.getColumnIndex("SenderDesignation"));
		SenderName=cursor.getString(cursor.getColumnIndex("SenderName"));
		StatusModifiedDate=cursor.getString(cursor.getColumnIndex("StatusModifiedDate"));
		UpdateReason=cursor.getString(cursor.getColumnIndex("UpdateReason"));
		OrganisedBy=cursor.getString(cursor.getColumnIndex("OrganisedBy"));
		OrganiserUserImage=cursor.getString(cursor.getColumnIndex("OrganiserUserImage"));
		ReceiverUserImage=cursor.getString(cursor.getColumnIndex("ReceiverUserImage"));
		RequestedBy=cursor.getString(cursor.getColumnIndex("RequestedBy"));
		RequestedTo=cursor.getString(cursor.getColumnIndex("RequestedTo"));
		SenderUserImage=cursor.getString(cursor.getColumnIndex("SenderUserImage"));
		MeetingStatus=cursor.getString(cursor.getColumnIndex("MeetingStatus"));
		MeetingVenueID=cursor.getString(cursor.getColumnIndex("MeetingVenueID"));
		IsCanceled=cursor.getString(cursor.getColumnIndex("IsCanceled"));
		TopicID=cursor.getString(cursor.getColumnIndex("TopicID"));
		SubTopicID=cursor.getString(cursor.getColumnIndex("SubTopicID"));
		Notes=cursor.getString(cursor.getColumnIndex("Notes"));
		// isMeetingType is not read, so a Meeting loaded from the database keeps its initial true
		// unless the caller changes it.
		LocationText=cursor.getString(cursor.getColumnIndex("LocationText"));
	}
}
