/*
 * Maps a topic to and from a row: id is TopicID, name is TopicName, and orderID is Displayorder,
 * spelled alike in both methods.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class MeetingTopic {

	public String eventId="", id="", name="", orderID="";
	/**
	 * Selection state lives only in memory. No column is written or read for it, so a reload
	 * resets it to false.
	 */
	public boolean isSelected = false;

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventID", eventId);
		values.put("TopicID", id);
		values.put("TopicName", name);
		values.put("Displayorder", orderID);
		return values;
	}

	public void setObject(Cursor cursor){
		eventId=cursor.getString(cursor.getColumnIndex("EventID"));
		id=cursor.getString(cursor.getColumnIndex("TopicID"));
		name=cursor.getString(cursor.getColumnIndex("TopicName"));
		orderID=cursor.getString(cursor.getColumnIndex("Displayorder"));
	}
}
