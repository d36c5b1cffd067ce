/*
 * Maps a conversation summary row (sender, message count, last message and time) to ContentValues
 * and back from a Cursor, each field under a column of its own name.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class MessageList {

	public String EventID="", UserID="", SenderID="", SenderName="", SenderImage="", MessageCount="", DateTime="", LastMessage="", SenderType="";
	/**
	 * This count sits beside the text MessageCount but is not mapped to any column.
	 * getContentValue leaves it out and setObject never sets it, so on an object filled from a
	 * Cursor it stays 0.
	 */
	public int unReadMessageCount;

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventID", EventID);
		values.put("UserID", UserID);
		values.put("SenderID", SenderID);
		values.put("SenderName", SenderName);
		values.put("SenderImage", SenderImage);
		values.put("MessageCount", MessageCount);
		values.put("DateTime", DateTime);
		values.put("LastMessage", LastMessage);
		values.put("SenderType", SenderType);
		return values;
	}

	public void setObject(Cursor cursor){
		EventID=cursor.getString(cursor.getColumnIndex("EventID"));
		UserID=cursor.getString(cursor.getColumnIndex("UserID"));
		SenderID=cursor.getString(cursor.getColumnIndex("SenderID"));
		SenderName=cursor.getString(cursor.getColumnIndex("SenderName"));
		SenderImage=cursor.getString(cursor.getColumnIndex("SenderImage"));
		MessageCount=cursor.getString(cursor.getColumnIndex("MessageCount"));
		DateTime=cursor.getString(cursor.getColumnIndex("DateTime"));
		LastMessage=cursor.getString(cursor.getColumnIndex("LastMessage"));
		SenderType=cursor.getString(cursor.getColumnIndex("SenderType"));
	}
}
