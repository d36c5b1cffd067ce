/*
 * One event type row with its ParentID and DisplayOrder, copied field by field to a ContentValues
 * by getContentValue and back from a cursor by setObject under identical column names.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class EventTypesInfo {

	/**
	 * DisplayOrder and ParentID are kept as text, like every field, so comparisons on them are
	 * string comparisons unless parsed first.
	 */
	public String ID="", Name="", EventID="", ParentID="", DisplayOrder="", ImageURL="", FolderName="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("ID", ID);
		values.put("Name", Name);
		values.put("EventID", EventID);
		values.put("ParentID", ParentID);
		values.put("DisplayOrder", DisplayOrder);
		values.put("ImageURL", ImageURL);
		values.put("FolderName", FolderName);
		return values;
	}

	public void setObject(Cursor cursor){
		ID=cursor.getString(cursor.getColumnIndex("ID"));
		Name=cursor.getString(cursor.getColumnIndex("Name"));
		EventID=cursor.getString(cursor.getColumnIndex("EventID"));
		ParentID=cursor.getString(cursor.getColumnIndex("ParentID"));
		DisplayOrder=cursor.getString(cursor.getColumnIndex("DisplayOrder"));
		ImageURL=cursor.getString(cursor.getColumnIndex("ImageURL"));
		FolderName=cursor.getString(cursor.getColumnIndex("FolderName"));
	}
}
