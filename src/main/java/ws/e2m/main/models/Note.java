/*
 * Maps a note row (user, event, session, note id, date and description) to ContentValues and back
 * from a Cursor, under the capitalised field names.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class Note {

	/**
	 * title is neither written by getContentValue nor read by setObject, so it does not survive a
	 * save and reload.
	 */
	public String date="", description="", eventID="", noteID="", sessionID="", title="", userID="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("UserID", userID);
		values.put("EventID", eventID);
		values.put("SessionID", sessionID);
		values.put("NoteID", noteID);
		values.put("Date", date);
		values.put("Description", description);
		return values;
	}

	public void setObject(Cursor cursor){
		userID=cursor.getString(cursor.getColumnIndex("UserID"));
		eventID=cursor.getString(cursor.getColumnIndex("EventID"));
		sessionID=cursor.getString(cursor.getColumnIndex("SessionID"));
		noteID=cursor.getString(cursor.getColumnIndex("NoteID"));
		date=cursor.getString(cursor.getColumnIndex("Date"));
		description=cursor.getString(cursor.getColumnIndex("Description"));
	}
}
