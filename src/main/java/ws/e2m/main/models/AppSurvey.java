/*
 * Carries one survey's ID, title, order, revision and activation fields between eight strings and
 * a database row, storing instanceId under the column "Id".
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class AppSurvey {

	public String eventID="", instanceId="", title="", displayOrder="", RevisionNo="", ActivationType="", ActivatedOn="", DeactivatedOn="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventId", eventID);
		values.put("Id", instanceId);
		values.put("Title", title);
		values.put("DisplayOrder", displayOrder);
		values.put("RevisionNo", RevisionNo);
		values.put("ActivationType", ActivationType);
		values.put("ActivatedOn", ActivatedOn);
		values.put("DeactivatedOn", DeactivatedOn);
		return values;
	}

	/**
	 * Both methods list the same eight columns, so a column added to one must be added to the
	 * other. The cursor must already be on a row.
	 */
	public void setObject(Cursor cursor){
		eventID=cursor.getString(cursor.getColumnIndex("EventId"));
		instanceId=cursor.getString(cursor.getColumnIndex("Id"));
		title=cursor.getString(cursor.getColumnIndex("Title"));
		displayOrder=cursor.getString(cursor.getColumnIndex("DisplayOrder"));
		RevisionNo=cursor.getString(cursor.getColumnIndex("RevisionNo"));
		ActivationType=cursor.getString(cursor.getColumnIndex("ActivationType"));
		ActivatedOn=cursor.getString(cursor.getColumnIndex("ActivatedOn"));
		DeactivatedOn=cursor.getString(cursor.getColumnIndex("DeactivatedOn"));
	}
}
