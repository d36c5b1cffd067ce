/*
 * Maps one country entry, five strings including a calling code and two country codes, to and from
 * a database row. Field and column names are identical.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class CountryList {

	public String CallingCode="", CountryCode="", CountryCode3="", CountryID="", CountryName="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("CallingCode", CallingCode);
		values.put("CountryCode", CountryCode);
		values.put("CountryCode3", CountryCode3);
		values.put("CountryID", CountryID);
		values.put("CountryName", CountryName);
		return values;
	}

	/**
	 * Reads the cursor's current row; call it once per row while iterating the cursor to build a
	 * list of countries.
	 */
	public void setObject(Cursor cursor){
		CallingCode=cursor.getString(cursor.getColumnIndex("CallingCode"));
		CountryCode=cursor.getString(cursor.getColumnIndex("CountryCode"));
		CountryCode3=cursor.getString(cursor.getColumnIndex("CountryCode3"));
		CountryID=cursor.getString(cursor.getColumnIndex("CountryID"));
		CountryName=cursor.getString(cursor.getColumnIndex("CountryName"));
	}
}
