/*
 * Maps an event row (name, logo, short address, and raw and formatted start and end dates) to
 * ContentValues and back from a Cursor. eventID is stored under EventId, while startDateFormatted
 * and endDateFormatted keep lower-case column names. Both methods spell each column the same way.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class OpenEvent {

	public String dateFormat="", endDate="", endDateFormatted="", eventID="", eventLogo="", eventName="", shortAddress="", startDate="", startDateFormatted="";
	/**
	 * This is an in-memory selection flag with no column. Every object filled by setObject keeps
	 * its default of false.
	 */
	public boolean select = false;

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventId", eventID);
		values.put("EventName", eventName);
		values.put("DateFormat", dateFormat);
		values.put("ShortAddress", shortAddress);
		values.put("StartDate", startDate);
		values.put("EndDate", endDate);
		values.put("startDateFormatted", startDateFormatted);
		values.put("endDateFormatted", endDateFormatted);
		values.put("EventLogo", eventLogo);
		return values;
	}

	public void setObject(Cursor cursor){
		eventID=cursor.getString(cursor.getColumnIndex("EventId"));
		eventName=cursor.getString(cursor.getColumnIndex("EventName"));
		dateFormat=cursor.getString(cursor.getColumnIndex("DateFormat"));
		shortAddress=cursor.getString(cursor.getColumnIndex("ShortAddress"));
		startDate=cursor.getString(cursor.getColumnIndex("StartDate"));
		endDate=cursor.getString(cursor.getColumnIndex("EndDate"));
		startDateFormatted=cursor.getString(cursor.getColumnIndex("startDateFormatted"));
		endDateFormatted=cursor.getString(cursor.getColumnIndex("endDateFormatted"));
		eventLogo=cursor.getString(cursor.getColumnIndex("EventLogo"));
	}
}
