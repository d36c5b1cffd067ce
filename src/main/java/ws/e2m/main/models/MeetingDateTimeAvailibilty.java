/*
 * Maps one availability row (date, start and end time, slot, day name, count and disabled slots)
 * to ContentValues for storage, and back from a Cursor, using the same seven column names both
 * ways. Every value, the count included, is kept as text. A NULL column reads back as null,
 * replacing the empty default.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class MeetingDateTimeAvailibilty {

	public String Date="", StartTime="", EndTime="", TimeSlot="", DayName="", AvailableCount="", DisableTimeSlots="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("Date", Date);
		values.put("StartTime", StartTime);
		values.put("EndTime", EndTime);
		values.put("TimeSlot", TimeSlot);
		values.put("DayName", DayName);
		values.put("AvailableCount", AvailableCount);
		values.put("DisableTimeSlots", DisableTimeSlots);
		return values;
	}

	public void setObject(Cursor cursor){
		Date=cursor.getString(cursor.getColumnIndex("Date"));
		StartTime=cursor.getString(cursor.getColumnIndex("StartTime"));
		EndTime=cursor.getString(cursor.getColumnIndex("EndTime"));
		TimeSlot=cursor.getString(cursor.getColumnIndex("TimeSlot"));
		DayName=cursor.getString(cursor.getColumnIndex("DayName"));
		AvailableCount=cursor.getString(cursor.getColumnIndex("AvailableCount"));
		DisableTimeSlots=cursor.getString(cursor.getColumnIndex("DisableTimeSlots"));
	}
}
