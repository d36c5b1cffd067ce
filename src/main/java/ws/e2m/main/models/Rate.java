/*
 * Carries one rating row. getContentValue turns the six string fields into column values, and
 * setObject fills them back from a cursor row using the same column names.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class Rate {

	public String Id="", eventID="", sessionID="", userID="", name="", rateValue="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("ID", Id);
		values.put("EventID", eventID);
		values.put("SessionID", sessionID);
		values.put("UserID", userID);
		values.put("Name", name);
		values.put("RateValue", rateValue);
		return values;
	}

	/**
	 * The cursor must already be moved onto a row; each column is looked up by its name.
	 */
	public void setObject(Cursor cursor){
		Id=cursor.getString(cursor.getColumnIndex("ID"));
		eventID=cursor.getString(cursor.getColumnIndex("EventID"));
		sessionID=cursor.getString(cursor.getColumnIndex("SessionID"));
		userID=cursor.getString(cursor.getColumnIndex("UserID"));
		name=cursor.getString(cursor.getColumnIndex("Name"));
		rateValue=cursor.getString(cursor.getColumnIndex("RateValue"));
	}
}
