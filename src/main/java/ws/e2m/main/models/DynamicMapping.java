/*
 * Maps one link between a floor map room and an exhibitor to and from a database row with
 * identically named columns. getContentValue and setObject use the same names, so they must change
 * together.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class DynamicMapping {

	public String EventID="", ExhibitorID="", ExhibitorType="", FloormapID="", MapID="", RoomID="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventID", EventID);
		values.put("MapID", MapID);
		values.put("FloormapID", FloormapID);
		values.put("RoomID", RoomID);
		values.put("ExhibitorID", ExhibitorID);
		values.put("ExhibitorType", ExhibitorType);
		return values;
	}

	/**
	 * Fills all six fields from the cursor's current row, which must already be positioned.
	 */
	public void setObject(Cursor cursor){
		EventID=cursor.getString(cursor.getColumnIndex("EventID"));
		MapID=cursor.getString(cursor.getColumnIndex("MapID"));
		FloormapID=cursor.getString(cursor.getColumnIndex("FloormapID"));
		RoomID=cursor.getString(cursor.getColumnIndex("RoomID"));
		ExhibitorID=cursor.getString(cursor.getColumnIndex("ExhibitorID"));
		ExhibitorType=cursor.getString(cursor.getColumnIndex("ExhibitorType"));
	}
}
