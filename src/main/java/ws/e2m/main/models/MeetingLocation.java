/*
 * Converts a location row to ContentValues and reads it back from a Cursor under matching column
 * names. The field eventID is stored under the column EventID.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class MeetingLocation {

	/**
	 * DisplayOrder and IsOpen are text, so any ordering or open check on them works on strings,
	 * not numbers or booleans.
	 */
	public String eventID="", LocationID="", LocationName="", DisplayOrder="", IsOpen="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventID", eventID);
		values.put("LocationID", LocationID);
		values.put("LocationName", LocationName);
		values.put("DisplayOrder", DisplayOrder);
		values.put("IsOpen", IsOpen);
		return values;
	}

	public void setObject(Cursor cursor){
		eventID=cursor.getString(cursor.getColumnIndex("EventID"));
		LocationID=cursor.getString(cursor.getColumnIndex("LocationID"));
		LocationName=cursor.getString(cursor.getColumnIndex("LocationName"));
		DisplayOrder=cursor.getString(cursor.getColumnIndex("DisplayOrder"));
		IsOpen=cursor.getString(cursor.getColumnIndex("IsOpen"));
	}
}
