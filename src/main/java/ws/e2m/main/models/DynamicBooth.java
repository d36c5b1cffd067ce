/*
 * Maps one booth on a floor map to and from a database row. The row holds a room id and name, its
 * rectangle as Left, Top, Right, Bottom, Height and Width strings, and a booth entity.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class DynamicBooth {

	/**
	 * The coordinates and sizes are kept as text, so any arithmetic must parse them first.
	 */
	public String Bottom="", EventID="", FloorMapID="", Height="", Left="", Right="", RoomDescription="", RoomID="", RoomName="", Top="", Width="", boothEntity="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		// EventID is written to the column EventId and boothEntity to BoothEntity, and setObject
		// reads those exact names.
		values.put("EventId", EventID);
		values.put("FloorMapID", FloorMapID);
		values.put("RoomID", RoomID);
		values.put("RoomName", RoomName);
		values.put("RoomDescription", RoomDescription);
		values.put("Left", Left);
		values.put("Top", Top);
		values.put("Right", Right);
		values.put("Bottom", Bottom);
		values.put("Height", Height);
		values.put("Width", Width);
		values.put("BoothEntity", boothEntity);
		return values;
	}

	/**
	 * Fills all twelve fields from the cursor's current row.
	 */
	public void setObject(Cursor cursor){
		EventID=cursor.getString(cursor.getColumnIndex("EventId"));
		FloorMapID=cursor.getString(cursor.getColumnIndex("FloorMapID"));
		RoomID=cursor.getString(cursor.getColumnIndex("RoomID"));
		RoomName=cursor.getString(cursor.getColumnIndex("RoomName"));
		RoomDescription=cursor.getString(cursor.getColumnIndex("RoomDescription"));
		Left=cursor.getString(cursor.getColumnIndex("Left"));
		Top=cursor.getString(cursor.getColumnIndex("Top"));
		Right=cursor.getString(cursor.getColumnIndex("Right"));
		Bottom=cursor.getString(cursor.getColumnIndex("Bottom"));
		Height=cursor.getString(cursor.getColumnIndex("Height"));
		Width=cursor.getString(cursor.getColumnIndex("Width"));
		boothEntity=cursor.getString(cursor.getColumnIndex("BoothEntity"));
	}
}
