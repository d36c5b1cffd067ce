/*
 * Links a hash tag to an instance and writes it to and reads it from five text columns. In both
 * directions the field InstanID holds the InstanceID column, and every other key matches its field
 * name.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class HashTagMapping {

	public String EventID="", HashID="", HashTag="", ID="", InstanID="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventID", EventID);
		values.put("ID", ID);
		values.put("HashTag", HashTag);
		values.put("HashID", HashID);
		values.put("InstanceID", InstanID);
		return values;
	}

	public void setObject(Cursor cursor){
		EventID=cursor.getString(cursor.getColumnIndex("EventID"));
		ID=cursor.getString(cursor.getColumnIndex("ID"));
		HashTag=cursor.getString(cursor.getColumnIndex("HashTag"));
		HashID=cursor.getString(cursor.getColumnIndex("HashID"));
		InstanID=cursor.getString(cursor.getColumnIndex("InstanceID"));
	}
}
