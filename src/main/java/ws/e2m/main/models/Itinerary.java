/*
 * Moves one itinerary entry, tied to an event and a session, to and from a seven-column database
 * row. In both methods the field Id fills the ID column and name fills Name. All fields stay text,
 * LastModifiedDate included, and nothing here parses them.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class Itinerary {

	public String AllowRemoval="", Id="", LastModifiedDate="", ParentID="", eventID="", name="", sessionID="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("ID", Id);
		values.put("EventID", eventID);
		values.put("SessionID", sessionID);
		values.put("AllowRemoval", AllowRemoval);
		values.put("Name", name);
		values.put("LastModifiedDate", LastModifiedDate);
		values.put("ParentID", ParentID);
		return values;
	}

	public void setObject(Cursor cursor){
		Id=cursor.getString(cursor.getColumnIndex("ID"));
		eventID=cursor.getString(cursor.getColumnIndex("EventID"));
		sessionID=cursor.getString(cursor.getColumnIndex("SessionID"));
		AllowRemoval=cursor.getString(cursor.getColumnIndex("AllowRemoval"));
		name=cursor.getString(cursor.getColumnIndex("Name"));
		LastModifiedDate=cursor.getString(cursor.getColumnIndex("LastModifiedDate"));
		ParentID=cursor.getString(cursor.getColumnIndex("ParentID"));
	}
}
