/*
 * Carries one event venue as strings, including its map position and display flags, and copies it
 * to and from a database row: getContentValue writes fifteen columns and setObject reads the same
 * fifteen back from the cursor's current row.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class Venue {

	public String Address="", City="", CountryCode="", CountryName="", FloorMapIDs="", ID="", IsCentigrade="", IsPrimary="", Latitude="", Longitude="", PinColor="", ToolTipState="", Venue="", ZipCode="", eventID="";

	/**
	 * Columns are matched by name, so these puts can follow a different order from the field list
	 * without effect; Latitude and Longitude go in as text, not numbers.
	 */
	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventID", eventID);
		values.put("ID", ID);
		values.put("Address", Address);
		values.put("City", City);
		values.put("CountryCode", CountryCode);
		values.put("FloorMapIDs", FloorMapIDs);
		values.put("IsPrimary", IsPrimary);
		values.put("Latitude", Latitude);
		values.put("Longitude", Longitude);
		values.put("Venue", Venue);
		values.put("ZipCode", ZipCode);
		values.put("CountryName", CountryName);
		values.put("ToolTipState", ToolTipState);
		values.put("PinColor", PinColor);
		values.put("IsCentigrade", IsCentigrade);
		return values;
	}

	public void setObject(Cursor cursor){
		eventID=cursor.getString(cursor.getColumnIndex("EventID"));
		ID=cursor.getString(cursor.getColumnIndex("ID"));
		Address=cursor.getString(cursor.getColumnIndex("Address"));
		City=cursor.getString(cursor.getColumnIndex("City"));
		CountryCode=cursor.getString(cursor.getColumnIndex("CountryCode"));
		FloorMapIDs=cursor.getString(cursor.getColumnIndex("FloorMapIDs"));
		IsPrimary=cursor.getString(cursor.getColumnIndex("IsPrimary"));
		Latitude=cursor.getString(cursor.getColumnIndex("Latitude"));
		Longitude=cursor.getString(cursor.getColumnIndex("Longitude"));
		// Here Venue names the String field, not this class: in an expression Java takes a simple
		// name as a variable before a type.
		Venue=cursor.getString(cursor.getColumnIndex("Venue"));
		ZipCode=cursor.getString(cursor.getColumnIndex("ZipCode"));
		CountryName=cursor.getString(cursor.getColumnIndex("CountryName"));
		ToolTipState=cursor.getString(cursor.getColumnIndex("ToolTipState"));
		PinColor=cursor.getString(cursor.getColumnIndex("PinColor"));
		IsCentigrade=cursor.getString(cursor.getColumnIndex("IsCentigrade"));
	}
}
