/*
 * Holds one speaker row and moves it between the fields and twenty-three columns. getContentValue
 * writes the fields, and setObject reads them back from the current cursor row, decrypting most
 * text columns on the way in. For example, a row whose City column holds stored text c gives city
 * = UtilClass.dataDecryption(c), while its Sessions value is copied as it is.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;
import ws.e2m.main.util.UtilClass;

public class Speaker {

	public String city="", company="", country="", designation="", email="", eventID="", fName="", facebook="", instanceId="", isFeaturedSpeaker="", lastUpdatedDate="", linkedIn="", meetingAttendeeList="", phone="", sessions="", showEmail="", speakerFirstName="", speakerImage="", speakerLastName="", speakerName="", speakerProfile="", state="", twitter="", website="";

	/**
	 * Puts each field unchanged; no encryption step runs here, so the values written are exactly
	 * what the fields hold at call time.
	 */
	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventID", eventID);
		// Field names differ from the keys: instanceId goes to SpeakerID and email to EmailID, and
		// setObject uses the same pairs.
		values.put("SpeakerID", instanceId);
		values.put("SpeakerName", speakerName);
		values.put("SpeakerProfile", speakerProfile);
		values.put("SpeakerImage", speakerImage);
		values.put("Sessions", sessions);
		values.put("City", city);
		values.put("State", state);
		values.put("EmailID", email);
		values.put("Designation", designation);
		values.put("IsFeaturedSpeaker", isFeaturedSpeaker);
		values.put("Company", company);
		values.put("LastUpdatedDate", lastUpdatedDate);
		values.put("Phone", phone);
		values.put("Website", website);
		values.put("Facebook", facebook);
		values.put("LinkedIn", linkedIn);
		values.put("Twitter", twitter);
		values.put("SpeakerFirstName", speakerFirstName);
		values.put("SpeakerLastName", speakerLastName);
		values.put("Country", country);
		values.put("MeetingAttendeeList", meetingAttendeeList);
		values.put("ShowEmail", showEmail);
		return values;
	}

	/**
	 * EventID, SpeakerID, Sessions, IsFeaturedSpeaker, LastUpdatedDate, MeetingAttendeeList and
	 * ShowEmail are read as stored. Every other column goes through UtilClass.dataDecryption, so a
	 * Speaker filled here holds that output rather than the stored text.
	 */
	public void setObject(Cursor cursor){
		eventID=cursor.getString(cursor.getColumnIndex("EventID"));
		instanceId=cursor.getString(cursor.getColumnIndex("SpeakerID"));
		speakerName=UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("SpeakerName")));
		speakerProfile=UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("SpeakerProfile")));
		speakerImage=UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("SpeakerImage")));
		sessions=cursor.getString(cursor.getColumnIndex("Sessions"));
		city=UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("City")));
		state=UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("State")));
		email=UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("EmailID")));
		designation=UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("Designation")));
		isFeaturedSpeaker=cursor.getString(cursor.getColumnIndex("IsFeaturedSpeaker"));
		company=UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("Company")));
		lastUpdatedDate=cursor.getString(cursor.getColumnIndex("LastUpdatedDate"));
		phone=UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("Phone")));
		website=UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("Website")));
		facebook=UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("Facebook")));
		linkedIn=UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("LinkedIn")));
		twitter=UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("Twitter")));
		speakerFirstName=UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("SpeakerFirstName")));
		speakerLastName=UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("SpeakerLastName")));
		country=UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("Country")));
		meetingAttendeeList=cursor.getString(cursor.getColumnIndex("MeetingAttendeeList"));
		showEmail=cursor.getString(cursor.getColumnIndex("ShowEmail"));
	}
}
