/*
 * Converts one announcement between seven string fields and a database row. getContentValue and
 * setObject use identical column names, mixing "EventId" with lower-case names such as
 * "instanceId" and "date".
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class Announcement {

	public String date="", description="", eventID="", instanceId="", time="", title="", userId="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventId", eventID);
		values.put("instanceId", instanceId);
		values.put("date", date);
		values.put("description", description);
		values.put("time", time);
		values.put("title", title);
		values.put("userId", userId);
		return values;
	}

	/**
	 * Expects the cursor to be positioned on a row already. Lookups go by exact name, so the
	 * lower-case names must match the table's columns as written.
	 */
	public void setObject(Cursor cursor){
		eventID=cursor.getString(cursor.getColumnIndex("EventId"));
		instanceId=cursor.getString(cursor.getColumnIndex("instanceId"));
		date=cursor.getString(cursor.getColumnIndex("date"));
		description=cursor.getString(cursor.getColumnIndex("description"));
		time=cursor.getString(cursor.getColumnIndex("time"));
		title=cursor.getString(cursor.getColumnIndex("title"));
		userId=cursor.getString(cursor.getColumnIndex("userId"));
	}
}
