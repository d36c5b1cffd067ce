/*
 * Reads one agenda row from a cursor into five strings; it has no write-back method, so it only
 * loads data.
 */
package ws.e2m.main.models;

import android.database.Cursor;

public class Agenda {

	public String endTime="", length="", startDate="", startTime="", title="";

	public void setObject(Cursor cursor){
		title=cursor.getString(cursor.getColumnIndex("Title"));
		length=cursor.getString(cursor.getColumnIndex("Length"));
		startDate=cursor.getString(cursor.getColumnIndex("StartDate"));
		startTime=cursor.getString(cursor.getColumnIndex("StartTime"));
		endTime=cursor.getString(cursor.getColumnIndex("EndTime"));
	}
}
