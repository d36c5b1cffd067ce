/*
 * Maps one floor map, with its image path, total size and display order, to and from a database
 * row with identically named columns.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class DynamicFloorMap {

	/**
	 * TotalHeight, TotalWidth and FloorMapDisplayOrder are strings. Numeric use needs parsing, and
	 * comparing them as text would put "10" before "9".
	 */
	public String EventId="", FloorMapID="", FloorMapName="", ImageFilePath="", TotalHeight="", TotalWidth="", FloorMapDisplayOrder="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventId", EventId);
		values.put("FloorMapID", FloorMapID);
		values.put("FloorMapName", FloorMapName);
		values.put("ImageFilePath", ImageFilePath);
		values.put("TotalHeight", TotalHeight);
		values.put("TotalWidth", TotalWidth);
		values.put("FloorMapDisplayOrder", FloorMapDisplayOrder);
		return values;
	}

	/**
	 * Fills all seven fields from the cursor's current row.
	 */
	public void setObject(Cursor cursor){
		EventId=cursor.getString(cursor.getColumnIndex("EventId"));
		FloorMapID=cursor.getString(cursor.getColumnIndex("FloorMapID"));
		FloorMapName=cursor.getString(cursor.getColumnIndex("FloorMapName"));
		ImageFilePath=cursor.getString(cursor.getColumnIndex("ImageFilePath"));
		TotalHeight=cursor.getString(cursor.getColumnIndex("TotalHeight"));
		TotalWidth=cursor.getString(cursor.getColumnIndex("TotalWidth"));
		FloorMapDisplayOrder=cursor.getString(cursor.getColumnIndex("FloorMapDisplayOrder"));
	}
}
