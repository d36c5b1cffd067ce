/*
 * Maps a poll question row to ContentValues and back from a Cursor. instanceId goes under the
 * column Id, showOptional under ShowOptional and isMandatory under IsMandatory. The other fields
 * use their own names.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class PollQuestion {

	/**
	 * Type, DisplayOrder, showOptional and isMandatory are all text, so flags and order come back
	 * as strings rather than booleans or numbers.
	 */
	public String EventId="", PollId="", instanceId="", title="", DisplayOrder="", Type="", showOptional="", isMandatory="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventId", EventId);
		values.put("PollId", PollId);
		values.put("Id", instanceId);
		values.put("Title", title);
		values.put("DisplayOrder", DisplayOrder);
		values.put("Type", Type);
		values.put("ShowOptional", showOptional);
		values.put("IsMandatory", isMandatory);
		return values;
	}

	public void setObject(Cursor cursor){
		EventId=cursor.getString(cursor.getColumnIndex("EventId"));
		PollId=cursor.getString(cursor.getColumnIndex("PollId"));
		instanceId=cursor.getString(cursor.getColumnIndex("Id"));
		title=cursor.getString(cursor.getColumnIndex("Title"));
		DisplayOrder=cursor.getString(cursor.getColumnIndex("DisplayOrder"));
		Type=cursor.getString(cursor.getColumnIndex("Type"));
		showOptional=cursor.getString(cursor.getColumnIndex("ShowOptional"));
		isMandatory=cursor.getString(cursor.getColumnIndex("IsMandatory"));
	}
}
