/*
 * Holds one exhibitor row as 24 string fields and converts it both ways: getContentValue builds
 * the column map for an insert or update, and setObject fills the fields from the cursor's current
 * row. The exhibitor's own ID lives in instanceId but is stored under the ExhibitorID column, the
 * same column name ExhibitorTaxonomyMap writes its exhibitorID to.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class Exhibitor {

	/**
	 * Every field defaults to "" and is written and read under a column name; both maps list all
	 * 24, so a new field needs an entry in each.
	 */
	public String UploadedImages="", address="", boothNo="", city="", contactNo="", details="", displayOrder="", emailID="", eventID="", exhibitorName="", exhibitorType="", facebook="", firstName="", instanceId="", isInBooth="", lastName="", linkedIn="", logo="", meetingAttendeeList="", product="", state="", twitter="", website="", zip="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventID", eventID);
		values.put("ExhibitorID", instanceId);
		values.put("Address", address);
		values.put("BoothNo", boothNo);
		values.put("City", city);
		values.put("State", state);
		values.put("ContactNo", contactNo);
		values.put("Details", details);
		values.put("EmailID", emailID);
		values.put("ExhibitorName", exhibitorName);
		values.put("FirstName", firstName);
		values.put("LastName", lastName);
		values.put("ExhibitorType", exhibitorType);
		values.put("Zip", zip);
		values.put("Logo", logo);
		values.put("Website", website);
		values.put("Product", product);
		values.put("Facebook", facebook);
		values.put("LinkedIn", linkedIn);
		values.put("Twitter", twitter);
		values.put("IsInBooth", isInBooth);
		values.put("UploadedImages", UploadedImages);
		values.put("DisplayOrder", displayOrder);
		// MeetingAttendeeList is kept as one string; any list structure inside it is left to the
		// code that reads it.
		values.put("MeetingAttendeeList", meetingAttendeeList);
		return values;
	}

	/**
	 * Each read looks the column up by name, so column order in the query does not matter, but
	 * each of the 24 names must be selected.
	 */
	public void setObject(Cursor cursor){
		eventID=cursor.getString(cursor.getColumnIndex("EventID"));
		instanceId=cursor.getString(cursor.getColumnIndex("ExhibitorID"));
		address=cursor.getString(cursor.getColumnIndex("Address"));
		boothNo=cursor.getString(cursor.getColumnIndex("BoothNo"));
		city=cursor.getString(cursor.getColumnIndex("City"));
		state=cursor.getString(cursor.getColumnIndex("State"));
		contactNo=cursor.getString(cursor.getColumnIndex("ContactNo"));
		details=cursor.getString(cursor.getColumnIndex("Details"));
		emailID=cursor.getString(cursor.getColumnIndex("EmailID"));
		exhibitorName=cursor.getString(cursor.getColumnIndex("ExhibitorName"));
		firstName=cursor.getString(cursor.getColumnIndex("FirstName"));
		lastName=cursor.getString(cursor.getColumnIndex("LastName"));
		exhibitorType=cursor.getString(cursor.getColumnIndex("ExhibitorType"));
		zip=cursor.getString(cursor.getColumnIndex("Zip"));
		logo=cursor.getString(cursor.getColumnIndex("Logo"));
		website=cursor.getString(cursor.getColumnIndex("Website"));
		product=cursor.getString(cursor.getColumnIndex("Product"));
		facebook=cursor.getString(cursor.getColumnIndex("Facebook"));
		linkedIn=cursor.getString(cursor.getColumnIndex("LinkedIn"));
		twitter=cursor.getString(cursor.getColumnIndex("Twitter"));
		isInBooth=cursor.getString(cursor.getColumnIndex("IsInBooth"));
		UploadedImages=cursor.getString(cursor.getColumnIndex("UploadedImages"));
		displayOrder=cursor.getString(cursor.getColumnIndex("DisplayOrder"));
		meetingAttendeeList=cursor.getString(cursor.getColumnIndex("MeetingAttendeeList"));
	}
}
