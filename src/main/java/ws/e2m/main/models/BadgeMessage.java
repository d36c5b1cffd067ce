/*
 * Maps one message tied to a badge between five fields and a database row, keeping messageTitle
 * under the column "Title". Both methods use identical column names.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class BadgeMessage {

	public String eventID="", instanceId="", badgeId="", messageTitle="", messageType="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventID", eventID);
		values.put("InstanceID", instanceId);
		values.put("BadgeID", badgeId);
		values.put("Title", messageTitle);
		values.put("MessageType", messageType);
		return values;
	}

	/**
	 * The cursor must be positioned on a row before the call.
	 */
	public void setObject(Cursor cursor){
		eventID=cursor.getString(cursor.getColumnIndex("EventID"));
		instanceId=cursor.getString(cursor.getColumnIndex("InstanceID"));
		badgeId=cursor.getString(cursor.getColumnIndex("BadgeID"));
		messageTitle=cursor.getString(cursor.getColumnIndex("Title"));
		messageType=cursor.getString(cursor.getColumnIndex("MessageType"));
	}
}
