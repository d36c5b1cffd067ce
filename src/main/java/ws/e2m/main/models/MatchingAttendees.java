/*
 * Holds an attendee matched to the user, with the keywords and percentage of the match, and copies
 * it to and from five text columns. The percentage stays a string and is not parsed here.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class MatchingAttendees {

	public String eventID="", attendeeID="", keywords="", userId="", percentage="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventID", eventID);
		values.put("AttendeeID", attendeeID);
		values.put("Keywords", keywords);
		values.put("UserId", userId);
		values.put("Percentage", percentage);
		return values;
	}

	public void setObject(Cursor cursor){
		eventID=cursor.getString(cursor.getColumnIndex("EventID"));
		attendeeID=cursor.getString(cursor.getColumnIndex("AttendeeID"));
		keywords=cursor.getString(cursor.getColumnIndex("Keywords"));
		userId=cursor.getString(cursor.getColumnIndex("UserId"));
		percentage=cursor.getString(cursor.getColumnIndex("Percentage"));
	}
}
