/*
 * Maps a notification row to ContentValues and back from a Cursor. Field and column names differ
 * in case: eventId is EventId, screenId is ScreenID and userId is UserID. isRead is kept as text
 * under IsRead. Both methods must use the same spelling.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class Notification {

	public String Id="", dateTime="", eventId="", isRead="", screenId="", title="", userId="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventId", eventId);
		values.put("Title", title);
		values.put("ScreenID", screenId);
		values.put("IsRead", isRead);
		values.put("DateTime", dateTime);
		values.put("UserID", userId);
		values.put("Id", Id);
		return values;
	}

	public void setObject(Cursor cursor){
		eventId=cursor.getString(cursor.getColumnIndex("EventId"));
		title=cursor.getString(cursor.getColumnIndex("Title"));
		screenId=cursor.getString(cursor.getColumnIndex("ScreenID"));
		isRead=cursor.getString(cursor.getColumnIndex("IsRead"));
		dateTime=cursor.getString(cursor.getColumnIndex("DateTime"));
		userId=cursor.getString(cursor.getColumnIndex("UserID"));
		Id=cursor.getString(cursor.getColumnIndex("Id"));
	}
}
