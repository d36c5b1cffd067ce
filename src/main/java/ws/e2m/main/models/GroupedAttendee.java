/*
 * Holds one attendee's contact, profile and group fields so they can be stored in a database table
 * and read back. getContentValue maps the fields to column names for insert or update. setObject
 * fills them from a Cursor row, passing the personal text columns through
 * UtilClass.dataDecryption. IDs, flags, dates, GroupID and PrivateView/CannotView are read as
 * stored. getContentValue puts every field as held, with no matching encryption step.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

import ws.e2m.main.util.UtilClass;

public class GroupedAttendee {
	
	/**
	 * Every field starts as "" except eventID, which is null until set. setObject can still leave
	 * any field null when the column value is null.
	 */
	public String eventID, attending="", company="", designation="", email="", attendeeID="", isEmailDisabled="", isMessageDisabled="", isPhoneNoDisabled="", lastUpdatedDate="",
			phone="", profile="", attendeeName="", attendeeImage="", facebook="", linkedIn="", twitter="", privateView="", cannotView="",groupId="",firstName="",lastName="";
	/**
	 * Neither getContentValue nor setObject reads or writes these four fields or groupName, so
	 * they never reach the table through this class.
	 */
	public String fName="",lName="";
	public String percentage="",groupName="";
	
	/**
	 * Shows only the attendee ID and the message flag, enough to tell rows apart in log output.
	 */
	public String toString(){
		return "ID:"+attendeeID+"  MSG:"+isMessageDisabled;
	}
	
	/**
	 * Keys must match the table's column names exactly; a null eventID is stored as a null column.
	 */
	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventID", eventID);
		values.put("AttendeeName", attendeeName);
		values.put("AttendeeImage", attendeeImage);
		values.put("Attending", attending);
		values.put("Company", company);
		values.put("Designation", designation );
		values.put("EmailID", email);
		values.put("AttendeeID", attendeeID );
		values.put("IsEmailDisabled", isEmailDisabled );
		values.put("IsMessageDisabled", isMessageDisabled );
		values.put("IsPhoneNoDisabled", isPhoneNoDisabled);
		values.put("LastUpdatedDate", lastUpdatedDate);
		values.put("Phone", phone);
		values.put("Profile", profile );
		values.put("Facebook", facebook);
		values.put("Twitter", twitter);
		values.put("LinkedIn", linkedIn);
		values.put("PrivateView", privateView);
		values.put("CannotView", cannotView);
		values.put("GroupID", groupId);
		values.put("FirstName",firstName);
		values.put("LastName",lastName);
		return values;
	}
	
	/**
	 * The cursor must already be positioned on a row. Only Company and Designation are guarded, so
	 * a failed read or decryption there leaves "" and the load goes on. A failure on any other
	 * column propagates to the caller.
	 */
	public void setObject(Cursor cursor){
		eventID=cursor.getString(cursor.getColumnIndex("EventID"));
		attendeeName=UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("AttendeeName")));
		attendeeImage=UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("AttendeeImage")));
		attending=cursor.getString(cursor.getColumnIndex("Attending"));
		try{
			company=UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("Company")));
		}catch(Exception e){
			company="";
		}
		try{
			designation=UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("Designation")));
		}catch(Exception e){
			designation="";
		}
		email=UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("EmailID")));
		attendeeID=cursor.getString(cursor.getColumnIndex("AttendeeID"));
		isEmailDisabled=cursor.getString(cursor.getColumnIndex("IsEmailDisabled"));
		isMessageDisabled=cursor.getString(cursor.getColumnIndex("IsMessageDisabled"));
		isPhoneNoDisabled=cursor.getString(cursor.getColumnIndex("IsPhoneNoDisabled"));
		lastUpdatedDate=cursor.getString(cursor.getColumnIndex("LastUpdatedDate"));
		phone=UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("Phone")));
		profile=UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("Profile")));
		facebook=UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("Facebook")));
		twitter=UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("Twitter")));
		linkedIn=UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("LinkedIn")));
		privateView=cursor.getString(cursor.getColumnIndex("PrivateView"));
		cannotView=cursor.getString(cursor.getColumnIndex("CannotView"));
		groupId=cursor.getString(cursor.getColumnIndex("GroupID"));
		firstName=UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("FirstName")));
		lastName=UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("LastName")));
	}
	
	/**
	 * Returns the first character of the trimmed name. For "Ann Marie Lee" the last space is at 9,
	 * giving "Ann Marie" and then "A". "Lee" has no space and gives "L". A name that is empty or
	 * only spaces throws StringIndexOutOfBoundsException, and a null name throws
	 * NullPointerException.
	 */
	public String getIndicator(){
		String name = this.attendeeName.trim();
		int index  = name.lastIndexOf(" ");
		// single-word names have no space; use the whole name then
		String atte= (index > 0 ? name.substring(0, index) : name).trim();
		String retValue="";
		retValue = Character.toString(atte.charAt(0));
		System.out.println(""+retValue);
		retValue = Character.toString(atte.charAt(0));
		
		return retValue;
	}
	
	
}
