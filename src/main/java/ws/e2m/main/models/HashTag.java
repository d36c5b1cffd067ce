/*
 * Carries a hash tag with its ID and event ID to and from a three-column database row; setObject
 * needs a cursor that is already positioned on a row.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class HashTag {

	public String HashTag="", ID="", eventID="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventID", eventID);
		values.put("ID", ID);
		values.put("HashTag", HashTag);
		return values;
	}

	public void setObject(Cursor cursor){
		eventID=cursor.getString(cursor.getColumnIndex("EventID"));
		ID=cursor.getString(cursor.getColumnIndex("ID"));
		HashTag=cursor.getString(cursor.getColumnIndex("HashTag"));
	}
}
