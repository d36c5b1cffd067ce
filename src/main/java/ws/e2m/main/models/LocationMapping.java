/*
 * Holds one mapped location, with its description, image and pin colour, and moves it to and from
 * eight text columns named after the fields.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class LocationMapping {

	public String EventID="", ID="", Name="", ParentID="", LastModifiedDate="", Description="", Image="", PinColor="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventID", EventID);
		values.put("ID", ID);
		values.put("Name", Name);
		values.put("ParentID", ParentID);
		values.put("LastModifiedDate", LastModifiedDate);
		values.put("Description", Description);
		values.put("Image", Image);
		values.put("PinColor", PinColor);
		return values;
	}

	/**
	 * Fills the fields from the cursor's current row, matching each one by column name.
	 * getContentValue writes the same eight names, so a stored location reads back into the same
	 * fields.
	 */
	public void setObject(Cursor cursor){
		EventID=cursor.getString(cursor.getColumnIndex("EventID"));
		ID=cursor.getString(cursor.getColumnIndex("ID"));
		Name=cursor.getString(cursor.getColumnIndex("Name"));
		ParentID=cursor.getString(cursor.getColumnIndex("ParentID"));
		LastModifiedDate=cursor.getString(cursor.getColumnIndex("LastModifiedDate"));
		Description=cursor.getString(cursor.getColumnIndex("Description"));
		Image=cursor.getString(cursor.getColumnIndex("Image"));
		PinColor=cursor.getString(cursor.getColumnIndex("PinColor"));
	}
}
