/*
 * Maps one answer option to ContentValues and back from a Cursor, linked to its poll and question
 * by pollId and questionId. The field instanceId is stored under the column Id, and eventID under
 * EventId. displayOrder is text.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class PollAnswer {

	public String eventID="", pollId="", questionId="", instanceId="", title="", displayOrder="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventId", eventID);
		values.put("PollId", pollId);
		values.put("QuestionId", questionId);
		values.put("Id", instanceId);
		values.put("Title", title);
		values.put("DisplayOrder", displayOrder);
		return values;
	}

	public void setObject(Cursor cursor){
		eventID=cursor.getString(cursor.getColumnIndex("EventId"));
		pollId=cursor.getString(cursor.getColumnIndex("PollId"));
		questionId=cursor.getString(cursor.getColumnIndex("QuestionId"));
		instanceId=cursor.getString(cursor.getColumnIndex("Id"));
		title=cursor.getString(cursor.getColumnIndex("Title"));
		displayOrder=cursor.getString(cursor.getColumnIndex("DisplayOrder"));
	}
}
