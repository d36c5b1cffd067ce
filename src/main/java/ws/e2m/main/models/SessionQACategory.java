/*
 * Holds one session Q&A category row, including its taxonomy type and private flag.
 * getContentValue copies the six string fields to column values, and setObject copies them back
 * from the current cursor row.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class SessionQACategory {

	/**
	 * isPrivate and displayOrder are kept as text and are not parsed.
	 */
	public String eventID="", Id="", name="", displayOrder="", taxonomyType="", isPrivate="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventID", eventID);
		values.put("ID", Id);
		values.put("Name", name);
		values.put("DisplayOrder", displayOrder);
		values.put("TaxonomyType", taxonomyType);
		values.put("IsPrivate", isPrivate);
		return values;
	}

	public void setObject(Cursor cursor){
		eventID=cursor.getString(cursor.getColumnIndex("EventID"));
		Id=cursor.getString(cursor.getColumnIndex("ID"));
		name=cursor.getString(cursor.getColumnIndex("Name"));
		displayOrder=cursor.getString(cursor.getColumnIndex("DisplayOrder"));
		taxonomyType=cursor.getString(cursor.getColumnIndex("TaxonomyType"));
		isPrivate=cursor.getString(cursor.getColumnIndex("IsPrivate"));
	}
}
