/*
 * Holds one seating location row of seven text columns, including allocated count, attendees and
 * capacity. getContentValue moves it to column values, and setObject fills it back from the
 * current cursor row.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class SeatingLocation {

	/**
	 * Counts such as AllocatedCount and Capacity are kept as strings, so any arithmetic must parse
	 * them first.
	 */
	public String EventID="", ID="", Name="", ParentID="", AllocatedCount="", Attendees="", Capacity="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventID", EventID);
		values.put("ID", ID);
		values.put("Name", Name);
		values.put("ParentID", ParentID);
		values.put("AllocatedCount", AllocatedCount);
		values.put("Attendees", Attendees);
		values.put("Capacity", Capacity);
		return values;
	}

	public void setObject(Cursor cursor){
		EventID=cursor.getString(cursor.getColumnIndex("EventID"));
		ID=cursor.getString(cursor.getColumnIndex("ID"));
		Name=cursor.getString(cursor.getColumnIndex("Name"));
		ParentID=cursor.getString(cursor.getColumnIndex("ParentID"));
		AllocatedCount=cursor.getString(cursor.getColumnIndex("AllocatedCount"));
		Attendees=cursor.getString(cursor.getColumnIndex("Attendees"));
		Capacity=cursor.getString(cursor.getColumnIndex("Capacity"));
	}
}
