/*
 * Maps one beacon notification between six string fields and a database row. getContentValue and
 * setObject use the same column names, so a row written by one reads back through the other.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class BeaconNoti {

	public String eventID="", ID="", AlertText="", Message="", ImageUrl="", Messagefrequency="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventID", eventID);
		values.put("ID", ID);
		values.put("AlertText", AlertText);
		values.put("Message", Message);
		values.put("ImageUrl", ImageUrl);
		values.put("Messagefrequency", Messagefrequency);
		return values;
	}

	/**
	 * Reads the cursor's current row, so the caller must position the cursor before calling.
	 */
	public void setObject(Cursor cursor){
		eventID=cursor.getString(cursor.getColumnIndex("EventID"));
		ID=cursor.getString(cursor.getColumnIndex("ID"));
		AlertText=cursor.getString(cursor.getColumnIndex("AlertText"));
		Message=cursor.getString(cursor.getColumnIndex("Message"));
		ImageUrl=cursor.getString(cursor.getColumnIndex("ImageUrl"));
		Messagefrequency=cursor.getString(cursor.getColumnIndex("Messagefrequency"));
	}
}
