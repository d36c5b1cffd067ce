/*
 * Holds one rate master row and converts it both ways. getContentValue puts the seven fields under
 * their column names, and setObject reads the same columns from the current cursor row.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class RateMaster {

	/**
	 * Every field, including the flags and the display order, is kept as text; values go in and
	 * come out unparsed.
	 */
	public String eventID="", Id="", name="", IsMappedToAllSession="", IsOptional="", parentId="", displayOrder="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventID", eventID);
		values.put("ID", Id);
		values.put("Name", name);
		values.put("IsMappedToAllSession", IsMappedToAllSession);
		values.put("IsOptional", IsOptional);
		values.put("ParentID", parentId);
		values.put("DisplayOrder", displayOrder);
		return values;
	}

	public void setObject(Cursor cursor){
		eventID=cursor.getString(cursor.getColumnIndex("EventID"));
		Id=cursor.getString(cursor.getColumnIndex("ID"));
		name=cursor.getString(cursor.getColumnIndex("Name"));
		IsMappedToAllSession=cursor.getString(cursor.getColumnIndex("IsMappedToAllSession"));
		IsOptional=cursor.getString(cursor.getColumnIndex("IsOptional"));
		parentId=cursor.getString(cursor.getColumnIndex("ParentID"));
		displayOrder=cursor.getString(cursor.getColumnIndex("DisplayOrder"));
	}
}
