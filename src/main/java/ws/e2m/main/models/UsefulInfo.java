/*
 * Carries one useful-info entry of an event as strings and copies it to and from a database row;
 * getContentValue and setObject use the same five column names, so a row written by one reads back
 * into the other.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class UsefulInfo {

	public String description="", displayorder="", eventID="", title="", usefulInfoID="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventID", eventID);
		values.put("UsefulInfoID", usefulInfoID);
		values.put("title", title);
		values.put("Description", description);
		values.put("DisplayOrder", displayorder);
		return values;
	}

	/**
	 * The cursor must already sit on a row; all five fields are overwritten from it.
	 */
	public void setObject(Cursor cursor){
		eventID=cursor.getString(cursor.getColumnIndex("EventID"));
		usefulInfoID=cursor.getString(cursor.getColumnIndex("UsefulInfoID"));
		title=cursor.getString(cursor.getColumnIndex("title"));
		description=cursor.getString(cursor.getColumnIndex("Description"));
		displayorder=cursor.getString(cursor.getColumnIndex("DisplayOrder"));
	}
}
