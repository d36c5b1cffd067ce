/*
 * Links a rate to a session within an event as three text columns, which getContentValue writes
 * and setObject reads back from the current cursor row.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class RateSessionMap {

	public String eventID="", RateID="", SessionID="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventID", eventID);
		values.put("RateID", RateID);
		values.put("SessionID", SessionID);
		return values;
	}

	public void setObject(Cursor cursor){
		eventID=cursor.getString(cursor.getColumnIndex("EventID"));
		RateID=cursor.getString(cursor.getColumnIndex("RateID"));
		SessionID=cursor.getString(cursor.getColumnIndex("SessionID"));
	}
}
