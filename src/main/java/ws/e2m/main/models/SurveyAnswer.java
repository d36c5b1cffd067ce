/*
 * Holds one survey answer option tied to a survey and a question. getContentValue converts it to
 * column values, and setObject fills it back from the current cursor row.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class SurveyAnswer {

	public String eventID="", surveyId="", questionId="", instanceId="", title="", displayOrder="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		// The keys here are EventId and Id, not EventID and ID as in most tables shown, and
		// instanceId maps to Id.
		values.put("EventId", eventID);
		values.put("SurveyId", surveyId);
		values.put("QuestionId", questionId);
		values.put("Id", instanceId);
		values.put("Title", title);
		values.put("DisplayOrder", displayOrder);
		return values;
	}

	public void setObject(Cursor cursor){
		eventID=cursor.getString(cursor.getColumnIndex("EventId"));
		surveyId=cursor.getString(cursor.getColumnIndex("SurveyId"));
		questionId=cursor.getString(cursor.getColumnIndex("QuestionId"));
		instanceId=cursor.getString(cursor.getColumnIndex("Id"));
		title=cursor.getString(cursor.getColumnIndex("Title"));
		displayOrder=cursor.getString(cursor.getColumnIndex("DisplayOrder"));
	}
}
