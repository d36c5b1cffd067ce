/*
 * Moves one attendee between string fields and a database row. getContentValue puts every
 * persisted field into ContentValues exactly as held. setObject reads the same columns back and
 * runs the personal columns through UtilClass.dataDecryption, while IDs, flags and dates are taken
 * as read. fName, lName, percentage and isChecked are neither written nor read by these two
 * methods.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;
import ws.e2m.main.util.UtilClass;

public class Attendee {

	/**
	 * Every field defaults to "". fName and lName sit beside firstName and lastName, but only
	 * firstName and lastName reach the database.
	 */
	public String Attended="", CallingCode="", CountryName="", IsVisible="", UserProfileCustomQRPath="", UserType="", agendaViewType="", attendeeID="", attendeeImage="", attendeeName="", attending="", cannotView="", company="", designation="", email="", eventID="", fName="", facebook="", firstName="", groupId="", isEmailDisabled="", isMarkSafe="", isMessageDisabled="", isPhoneNoDisabled="", lName="", lastName="", lastUpdatedDate="", linkedIn="", percentage="", phone="", privateView="", profile="", simplifiedprofile="", twitter="";
	/**
	 * A plain in-memory selection flag. Neither mapping method touches it, so setObject leaves it
	 * unchanged and a newly built Attendee starts as false whatever was shown before.
	 */
	public boolean isChecked = false;

	/**
	 * No transform is applied on the way out: each field goes in as held, with email under
	 * "EmailID" and simplifiedprofile under "ProfileSimplified", and no UtilClass call is made.
	 */
	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventID", eventID);
		values.put("AttendeeID", attendeeID);
		values.put("AttendeeName", attendeeName);
		values.put("AttendeeImage", attendeeImage);
		values.put("Attending", attending);
		values.put("Company", company);
		values.put("Designation", designation);
		values.put("EmailID", email);
		values.put("IsEmailDisabled", isEmailDisabled);
		values.put("IsPhoneNoDisabled", isPhoneNoDisabled);
		values.put("IsMessageDisabled", isMessageDisabled);
		values.put("LastUpdatedDate", lastUpdatedDate);
		values.put("Phone", phone);
		values.put("Profile", profile);
		values.put("Facebook", facebook);
		values.put("LinkedIn", linkedIn);
		values.put("Twitter", twitter);
		values.put("PrivateView", privateView);
		values.put("CannotView", cannotView);
		values.put("GroupID", groupId);
		values.put("FirstName", firstName);
		values.put("LastName", lastName);
		values.put("AgendaViewType", agendaViewType);
		values.put("IsVisible", IsVisible);
		values.put("UserType", UserType);
		values.put("CountryName", CountryName);
		values.put("CallingCode", CallingCode);
		values.put("UserProfileCustomQRPath", UserProfileCustomQRPath);
		values.put("Attended", Attended);
		values.put("ProfileSimplified", simplifiedprofile);
		values.put("IsMarkSafe", isMarkSafe);
		return values;
	}

	/**
	 * Each lookup is by column name, so the order of reads does not matter, but the cursor must
	 * already be on a row. getColumnIndex gives -1 for a column the query omitted.
	 */
	public void setObject(Cursor cursor){
		eventID=cursor.getString(cursor.getColumnIndex("EventID"));
		attendeeID=cursor.getString(cursor.getColumnIndex("AttendeeID"));
		// The fields read through dataDecryption are these seventeen: attendeeName, attendeeImage,
		// company, designation, email, phone, profile, facebook, linkedIn, twitter, firstName,
		// lastName, UserType, CountryName, CallingCode, UserProfileCustomQRPath and
		// simplifiedprofile.
		attendeeName=UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("AttendeeName")));
		attendeeImage=UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("AttendeeImage")));
		// Attending and the flags that follow, such as IsEmailDisabled and PrivateView, are read
		// as stored, without decryption.
		attending=cursor.getString(cursor.getColumnIndex("Attending"));
		company=UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("Company")));
		designation=UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("Designation")));
		email=UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("EmailID")));
		isEmailDisabled=cursor.getString(cursor.getColumnIndex("IsEmailDisabled"));
		isPhoneNoDisabled=cursor.getString(cursor.getColumnIndex("IsPhoneNoDisabled"));
		isMessageDisabled=cursor.getString(cursor.getColumnIndex("IsMessageDisabled"));
		lastUpdatedDate=cursor.getString(cursor.getColumnIndex("LastUpdatedDate"));
		phone=UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("Phone")));
		profile=UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("Profile")));
		facebook=UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("Facebook")));
		linkedIn=UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("LinkedIn")));
		twitter=UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("Twitter")));
		privateView=cursor.getString(cursor.getColumnIndex("PrivateView"));
		cannotView=cursor.getString(cursor.getColumnIndex("CannotView"));
		groupId=cursor.getString(cursor.getColumnIndex("GroupID"));
		firstName=UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("FirstName")));
		lastName=UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("LastName")));
		agendaViewType=cursor.getString(cursor.getColumnIndex("AgendaViewType"));
		IsVisible=cursor.getString(cursor.getColumnIndex("IsVisible"));
		UserType=UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("UserType")));
		CountryName=UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("CountryName")));
		CallingCode=UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("CallingCode")));
		UserProfileCustomQRPath=UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("UserProfileCustomQRPath")));
		Attended=cursor.getString(cursor.getColumnIndex("Attended"));
		simplifiedprofile=UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("ProfileSimplified")));
		isMarkSafe=cursor.getString(cursor.getColumnIndex("IsMarkSafe"));
	}
}
