/*
 * Holds one resource mapping row that pairs a resource with a mapped entity of some entity type.
 * getContentValue converts it to column values, and setObject fills it back from the current
 * cursor row.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class ResourceMapping {

	public String eventID="", Id="", Name="", ResourceID="", EntityType="", MappedEntityID="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventID", eventID);
		values.put("ID", Id);
		values.put("Name", Name);
		values.put("ResourceID", ResourceID);
		values.put("EntityType", EntityType);
		values.put("MappedEntityID", MappedEntityID);
		return values;
	}

	/**
	 * Reads the same six column names that getContentValue writes, from the row the cursor already
	 * points at.
	 */
	public void setObject(Cursor cursor){
		eventID=cursor.getString(cursor.getColumnIndex("EventID"));
		Id=cursor.getString(cursor.getColumnIndex("ID"));
		Name=cursor.getString(cursor.getColumnIndex("Name"));
		ResourceID=cursor.getString(cursor.getColumnIndex("ResourceID"));
		EntityType=cursor.getString(cursor.getColumnIndex("EntityType"));
		MappedEntityID=cursor.getString(cursor.getColumnIndex("MappedEntityID"));
	}
}
