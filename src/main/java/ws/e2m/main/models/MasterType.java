/*
 * Holds a named type with its ID and entity ID for an event. getContentValue writes it to four
 * text columns, and setObject reads it back from the cursor's current row.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class MasterType {

	public String EntityID="", ID="", Name="", eventID="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventID", eventID);
		values.put("ID", ID);
		values.put("EntityID", EntityID);
		values.put("Name", Name);
		return values;
	}

	public void setObject(Cursor cursor){
		eventID=cursor.getString(cursor.getColumnIndex("EventID"));
		ID=cursor.getString(cursor.getColumnIndex("ID"));
		EntityID=cursor.getString(cursor.getColumnIndex("EntityID"));
		Name=cursor.getString(cursor.getColumnIndex("Name"));
	}
}
