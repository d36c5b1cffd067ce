/*
 * Holds one survey question with its mandatory flag, type and optional-display flag.
 * getContentValue converts the eight text fields to column values, and setObject reads them back
 * from the current cursor row.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class SurveyQuestion {

	public String eventID="", surveyId="", instanceId="", title="", displayOrder="", isMandatory="", type="", showOptional="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		// Uses the keys EventId and Id, matching SurveyAnswer, with instanceId stored under Id.
		values.put("EventId", eventID);
		values.put("SurveyId", surveyId);
		values.put("Id", instanceId);
		values.put("Title", title);
		values.put("DisplayOrder", displayOrder);
		values.put("IsMandatory", isMandatory);
		values.put("Type", type);
		values.put("ShowOptional", showOptional);
		return values;
	}

	public void setObject(Cursor cursor){
		eventID=cursor.getString(cursor.getColumnIndex("EventId"));
		surveyId=cursor.getString(cursor.getColumnIndex("SurveyId"));
		instanceId=cursor.getString(cursor.getColumnIndex("Id"));
		title=cursor.getString(cursor.getColumnIndex("Title"));
		displayOrder=cursor.getString(cursor.getColumnIndex("DisplayOrder"));
		// isMandatory stays text; nothing here turns it into a boolean.
		isMandatory=cursor.getString(cursor.getColumnIndex("IsMandatory"));
		type=cursor.getString(cursor.getColumnIndex("Type"));
		showOptional=cursor.getString(cursor.getColumnIndex("ShowOptional"));
	}
}
