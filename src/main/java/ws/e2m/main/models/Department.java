/*
 * Maps one department to and from a database row with four string columns.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class Department {

	public String DepartmentID="", DepartmentName="", EventID="", UserIDs="";
	/**
	 * isChecked is neither written nor read with the row, so it exists only on the object and
	 * starts false.
	 */
	public boolean isChecked = false;

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventID", EventID);
		values.put("DepartmentID", DepartmentID);
		values.put("DepartmentName", DepartmentName);
		// UserIDs goes in as a single string.
		values.put("UserIDs", UserIDs);
		return values;
	}

	public void setObject(Cursor cursor){
		EventID=cursor.getString(cursor.getColumnIndex("EventID"));
		DepartmentID=cursor.getString(cursor.getColumnIndex("DepartmentID"));
		DepartmentName=cursor.getString(cursor.getColumnIndex("DepartmentName"));
		UserIDs=cursor.getString(cursor.getColumnIndex("UserIDs"));
	}
}
