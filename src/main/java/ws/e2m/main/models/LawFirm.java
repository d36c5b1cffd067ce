/*
 * Converts a law-firm entry to and from a database row of seven text columns, one per field.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class LawFirm {

	public String eventID="", instanceId="", title="", state="", practiceArea="", website="", imageurl="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		// This table's keys are EventId and Id, not the EventID and ID used by the other models.
		// instanceId is stored under Id, and setObject reads back the same names.
		values.put("EventId", eventID);
		values.put("Id", instanceId);
		values.put("Title", title);
		values.put("State", state);
		values.put("PracticeArea", practiceArea);
		values.put("Website", website);
		values.put("ImageUrl", imageurl);
		return values;
	}

	public void setObject(Cursor cursor){
		eventID=cursor.getString(cursor.getColumnIndex("EventId"));
		instanceId=cursor.getString(cursor.getColumnIndex("Id"));
		title=cursor.getString(cursor.getColumnIndex("Title"));
		state=cursor.getString(cursor.getColumnIndex("State"));
		practiceArea=cursor.getString(cursor.getColumnIndex("PracticeArea"));
		website=cursor.getString(cursor.getColumnIndex("Website"));
		imageurl=cursor.getString(cursor.getColumnIndex("ImageUrl"));
	}
}
