/*
 * Pairs a privilege code with a user ID and an event ID, and maps the three to and from the
 * columns "EventID", "PrivCode" and "UserID".
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class AppPrivilege {

	public String EventId="", PrivCode="", UserId="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventID", EventId);
		values.put("PrivCode", PrivCode);
		values.put("UserID", UserId);
		return values;
	}

	public void setObject(Cursor cursor){
		EventId=cursor.getString(cursor.getColumnIndex("EventID"));
		PrivCode=cursor.getString(cursor.getColumnIndex("PrivCode"));
		UserId=cursor.getString(cursor.getColumnIndex("UserID"));
	}
}
