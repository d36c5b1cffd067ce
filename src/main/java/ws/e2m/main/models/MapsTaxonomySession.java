/*
 * Links a session to a map taxonomy entry through its event, entry and parent IDs. It copies these
 * four IDs to and from a database row, whose columns setObject reads by name.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class MapsTaxonomySession {

	public String eventId="", Id="", parentId="", sessionId="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventID", eventId);
		values.put("ID", Id);
		values.put("ParentID", parentId);
		values.put("SessionID", sessionId);
		return values;
	}

	public void setObject(Cursor cursor){
		eventId=cursor.getString(cursor.getColumnIndex("EventID"));
		Id=cursor.getString(cursor.getColumnIndex("ID"));
		parentId=cursor.getString(cursor.getColumnIndex("ParentID"));
		sessionId=cursor.getString(cursor.getColumnIndex("SessionID"));
	}
}
