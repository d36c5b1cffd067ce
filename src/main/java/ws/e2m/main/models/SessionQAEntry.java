/*
 * Converts the nine string fields to column values with getContentValue and back from the current
 * cursor row with setObject. The comment and reaction subclasses add no members, so any column
 * change here applies to both.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

/** A comment or a reaction on a session question; the columns of SessionQAComments and SessionQAReactions. */
public class SessionQAEntry {

	public String eventID="", Id="", sessionQAId="", name="", lastModifiedDate="", parentType="", postedBy="", type="", isOffline="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventID", eventID);
		values.put("ID", Id);
		values.put("SessionQAID", sessionQAId);
		values.put("Name", name);
		values.put("LastModifiedDate", lastModifiedDate);
		values.put("ParentType", parentType);
		// The field postedBy maps to the column PostedByID, not PostedBy.
		values.put("PostedByID", postedBy);
		values.put("Type", type);
		values.put("IsOffline", isOffline);
		return values;
	}

	/**
	 * Reads back the same nine keys, from the row the cursor already points at.
	 */
	public void setObject(Cursor cursor){
		eventID=cursor.getString(cursor.getColumnIndex("EventID"));
		Id=cursor.getString(cursor.getColumnIndex("ID"));
		sessionQAId=cursor.getString(cursor.getColumnIndex("SessionQAID"));
		name=cursor.getString(cursor.getColumnIndex("Name"));
		lastModifiedDate=cursor.getString(cursor.getColumnIndex("LastModifiedDate"));
		parentType=cursor.getString(cursor.getColumnIndex("ParentType"));
		postedBy=cursor.getString(cursor.getColumnIndex("PostedByID"));
		type=cursor.getString(cursor.getColumnIndex("Type"));
		isOffline=cursor.getString(cursor.getColumnIndex("IsOffline"));
	}
}
