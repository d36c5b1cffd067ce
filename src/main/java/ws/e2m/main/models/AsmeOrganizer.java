/*
 * Maps one organizer between string fields and a database row. getContentValue writes fourteen
 * columns and setObject reads the same fourteen back. OrganizerTypeName is the only field that
 * neither method touches, so it keeps whatever a caller assigns and is lost on a save and reload.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class AsmeOrganizer {

	public String City="", Company="", Country="", FirstName="", LastName="", MiddleName="", OrganizerId="", OrganizerName="", OrganizerType="", ParentID="", Salutation="", State="", displayOrder="", eventID="", OrganizerTypeName="";

	/**
	 * The keys "EventID" and "DisplayOrder" differ from the field names eventID and displayOrder,
	 * and setObject looks up the same keys.
	 */
	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventID", eventID);
		values.put("OrganizerId", OrganizerId);
		values.put("City", City);
		values.put("Company", Company);
		values.put("Country", Country);
		values.put("FirstName", FirstName);
		values.put("LastName", LastName);
		values.put("MiddleName", MiddleName);
		values.put("OrganizerName", OrganizerName);
		values.put("OrganizerType", OrganizerType);
		values.put("ParentID", ParentID);
		values.put("Salutation", Salutation);
		values.put("State", State);
		values.put("DisplayOrder", displayOrder);
		return values;
	}

	/**
	 * The cursor must be positioned on a row before this call.
	 */
	public void setObject(Cursor cursor){
		eventID=cursor.getString(cursor.getColumnIndex("EventID"));
		OrganizerId=cursor.getString(cursor.getColumnIndex("OrganizerId"));
		City=cursor.getString(cursor.getColumnIndex("City"));
		Company=cursor.getString(cursor.getColumnIndex("Company"));
		Country=cursor.getString(cursor.getColumnIndex("Country"));
		FirstName=cursor.getString(cursor.getColumnIndex("FirstName"));
		LastName=cursor.getString(cursor.getColumnIndex("LastName"));
		MiddleName=cursor.getString(cursor.getColumnIndex("MiddleName"));
		OrganizerName=cursor.getString(cursor.getColumnIndex("OrganizerName"));
		OrganizerType=cursor.getString(cursor.getColumnIndex("OrganizerType"));
		ParentID=cursor.getString(cursor.getColumnIndex("ParentID"));
		Salutation=cursor.getString(cursor.getColumnIndex("Salutation"));
		State=cursor.getString(cursor.getColumnIndex("State"));
		displayOrder=cursor.getString(cursor.getColumnIndex("DisplayOrder"));
	}
}
