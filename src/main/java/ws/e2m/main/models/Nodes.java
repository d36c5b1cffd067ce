/*
 * Maps a node row to ContentValues for storage and reads the same row back from a Cursor. The row
 * covers owner, archive, mute, privacy and starred flags, last-post details, modification stamps
 * and an unread count. Every value is text, flags and counts included. Column names match field
 * names, except that eventID is stored as EventID. The put list and the read list must cover the
 * same columns, or a saved value will not come back on load.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class Nodes {

	/**
	 * LastPostedUserName and typingText have no column and neither method touches them. They hold
	 * only what is set in memory and keep their empty default on an object filled by setObject.
	 */
	public String CreatedBy="", CreatedDate="", ImageURL="", IsArchived="", IsAuthorised="", IsMute="", IsNodeowner="", IsOpen="", IsPrivate="", LastPostedBy="", LastPostedDate="", LastPostedMessage="", LastPostedUserName="", ModifiedBy="", ModifiedDate="", NodeDesc="", NodeID="", NodeName="", Starred="", TimestampModified="", TwilioChannelSid="", UnReadCount="", UserID="", eventID="", typingText="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventID", eventID);
		values.put("NodeID", NodeID);
		values.put("NodeName", NodeName);
		values.put("NodeDesc", NodeDesc);
		values.put("CreatedBy", CreatedBy);
		values.put("CreatedDate", CreatedDate);
		values.put("UserID", UserID);
		values.put("ImageURL", ImageURL);
		values.put("IsArchived", IsArchived);
		values.put("IsAuthorised", IsAuthorised);
		values.put("IsMute", IsMute);
		values.put("IsNodeowner", IsNodeowner);
		values.put("IsOpen", IsOpen);
		values.put("IsPrivate", IsPrivate);
		values.put("LastPostedBy", LastPostedBy);
		values.put("LastPostedDate", LastPostedDate);
		values.put("LastPostedMessage", LastPostedMessage);
		values.put("ModifiedBy", ModifiedBy);
		values.put("ModifiedDate", ModifiedDate);
		values.put("Starred", Starred);
		values.put("TimestampModified", TimestampModified);
		// UnReadCount is saved as a string, so a numeric count must be turned into text before it
		// is stored in this field and parsed again after reading.
		values.put("UnReadCount", UnReadCount);
		values.put("TwilioChannelSid", TwilioChannelSid);
		return values;
	}

	public void setObject(Cursor cursor){
		// setObject needs every one of these columns in the cursor's projection, because each read
		// looks up its index by name.
		eventID=cursor.getString(cursor.getColumnIndex("EventID"));
		NodeID=cursor.getString(cursor.getColumnIndex("NodeID"));
		NodeName=cursor.getString(cursor.getColumnIndex("NodeName"));
		NodeDesc=cursor.getString(cursor.getColumnIndex("NodeDesc"));
		CreatedBy=cursor.getString(cursor.getColumnIndex("CreatedBy"));
		CreatedDate=cursor.getString(cursor.getColumnIndex("CreatedDate"));
		UserID=cursor.getString(cursor.getColumnIndex("UserID"));
		ImageURL=cursor.getString(cursor.getColumnIndex("ImageURL"));
		IsArchived=cursor.getString(cursor.getColumnIndex("IsArchived"));
		IsAuthorised=cursor.getString(cursor.getColumnIndex("IsAuthorised"));
		IsMute=cursor.getString(cursor.getColumnIndex("IsMute"));
		IsNodeowner=cursor.getString(cursor.getColumnIndex("IsNodeowner"));
		IsOpen=cursor.getString(cursor.getColumnIndex("IsOpen"));
		IsPrivate=cursor.getString(cursor.getColumnIndex("IsPrivate"));
		LastPostedBy=cursor.getString(cursor.getColumnIndex("LastPostedBy"));
		LastPostedDate=cursor.getString(cursor.getColumnIndex("LastPostedDate"));
		LastPostedMessage=cursor.getString(cursor.getColumnIndex("LastPostedMessage"));
		ModifiedBy=cursor.getString(cursor.getColumnIndex("ModifiedBy"));
		ModifiedDate=cursor.getString(cursor.getColumnIndex("ModifiedDate"));
		Starred=cursor.getString(cursor.getColumnIndex("Starred"));
		TimestampModified=cursor.getString(cursor.getColumnIndex("TimestampModified"));
		UnReadCount=cursor.getString(cursor.getColumnIndex("UnReadCount"));
		TwilioChannelSid=cursor.getString(cursor.getColumnIndex("TwilioChannelSid"));
	}
}
