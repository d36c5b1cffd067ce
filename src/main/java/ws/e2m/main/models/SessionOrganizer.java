/*
 * Holds one session organizer row that links a session to an organizer of some type with a display
 * order. getContentValue converts it to column values, and setObject fills it back from the
 * current cursor row.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class SessionOrganizer {

	public String eventID="", sessionID="", organizerID="", organizerTypeID="", displayOrder="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventID", eventID);
		values.put("SessionID", sessionID);
		values.put("OrganizerID", organizerID);
		values.put("OrganizerTypeID", organizerTypeID);
		values.put("DisplayOrder", displayOrder);
		return values;
	}

	/**
	 * The cursor must be positioned on a row before this is called.
	 */
	public void setObject(Cursor cursor){
		eventID=cursor.getString(cursor.getColumnIndex("EventID"));
		sessionID=cursor.getString(cursor.getColumnIndex("SessionID"));
		organizerID=cursor.getString(cursor.getColumnIndex("OrganizerID"));
		organizerTypeID=cursor.getString(cursor.getColumnIndex("OrganizerTypeID"));
		displayOrder=cursor.getString(cursor.getColumnIndex("DisplayOrder"));
	}
}
