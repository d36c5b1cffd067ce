/*
 * Holds one session queue mapping row, a named parent-to-child link with a position and a type.
 * getContentValue converts its eight text fields to column values, and setObject reads them back
 * from the current cursor row.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class SessionQueueMapping {

	/**
	 * Position is text, so ordering by it as a string would put 10 before 2.
	 */
	public String eventID="", Id="", Name="", ParentID="", ChildID="", Position="", Type="", LastModifiedDate="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventID", eventID);
		values.put("ID", Id);
		values.put("Name", Name);
		values.put("ParentID", ParentID);
		values.put("ChildID", ChildID);
		values.put("Position", Position);
		values.put("Type", Type);
		values.put("LastModifiedDate", LastModifiedDate);
		return values;
	}

	public void setObject(Cursor cursor){
		eventID=cursor.getString(cursor.getColumnIndex("EventID"));
		Id=cursor.getString(cursor.getColumnIndex("ID"));
		Name=cursor.getString(cursor.getColumnIndex("Name"));
		ParentID=cursor.getString(cursor.getColumnIndex("ParentID"));
		ChildID=cursor.getString(cursor.getColumnIndex("ChildID"));
		Position=cursor.getString(cursor.getColumnIndex("Position"));
		Type=cursor.getString(cursor.getColumnIndex("Type"));
		LastModifiedDate=cursor.getString(cursor.getColumnIndex("LastModifiedDate"));
	}
}
