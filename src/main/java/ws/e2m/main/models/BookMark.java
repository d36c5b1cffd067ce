/*
 * Maps a bookmark between four string fields and a database row, reading back the same columns it
 * writes.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

/** Bookmark row. It carries no event: the caller puts EventID into the values. */
public class BookMark {

	public String entityType="", userId="", instanceId="", bookmarkId="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		// entityType is kept in the EntityID column and bookmarkId in ID, and setObject uses the
		// same mapping.
		values.put("EntityID", entityType);
		values.put("UserID", userId);
		values.put("InstanceID", instanceId);
		values.put("ID", bookmarkId);
		return values;
	}

	public void setObject(Cursor cursor){
		entityType=cursor.getString(cursor.getColumnIndex("EntityID"));
		userId=cursor.getString(cursor.getColumnIndex("UserID"));
		instanceId=cursor.getString(cursor.getColumnIndex("InstanceID"));
		bookmarkId=cursor.getString(cursor.getColumnIndex("ID"));
	}
}
