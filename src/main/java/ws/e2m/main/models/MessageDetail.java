/*
 * Maps one message row to ContentValues and back from a Cursor, with each field stored under a
 * column of the same name. Unlike most of these models, the fields have no empty-string defaults.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class MessageDetail {

	/**
	 * An unset field stays null, and ContentValues.put stores that null as it is. Saving a fresh
	 * instance therefore writes NULL for every column not assigned first. IsViewed and DateTime
	 * are kept as text.
	 */
	public String EventID, MessageID, ReceiverID, SenderID, SenderName, SenderImage, MessageContent, DateTime, IsViewed;

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventID", EventID);
		values.put("MessageID", MessageID);
		values.put("ReceiverID", ReceiverID);
		values.put("SenderID", SenderID);
		values.put("SenderName", SenderName);
		values.put("SenderImage", SenderImage);
		values.put("MessageContent", MessageContent);
		values.put("DateTime", DateTime);
		values.put("IsViewed", IsViewed);
		return values;
	}

	public void setObject(Cursor cursor){
		EventID=cursor.getString(cursor.getColumnIndex("EventID"));
		MessageID=cursor.getString(cursor.getColumnIndex("MessageID"));
		ReceiverID=cursor.getString(cursor.getColumnIndex("ReceiverID"));
		SenderID=cursor.getString(cursor.getColumnIndex("SenderID"));
		SenderName=cursor.getString(cursor.getColumnIndex("SenderName"));
		SenderImage=cursor.getString(cursor.getColumnIndex("SenderImage"));
		MessageContent=cursor.getString(cursor.getColumnIndex("MessageContent"));
		DateTime=cursor.getString(cursor.getColumnIndex("DateTime"));
		IsViewed=cursor.getString(cursor.getColumnIndex("IsViewed"));
	}
}
