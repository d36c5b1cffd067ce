/*
 * Holds an ID and Name read from a cursor, plus a filterStatus flag that setObject leaves
 * untouched at false.
 */
package ws.e2m.main.models;

import android.database.Cursor;

public class EventFilter {

	public String ID="", Name="";
	public boolean filterStatus = false;

	public void setObject(Cursor cursor){
		ID=cursor.getString(cursor.getColumnIndex("ID"));
		Name=cursor.getString(cursor.getColumnIndex("Name"));
	}
}
