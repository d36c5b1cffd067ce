/*
 * Holds one home-menu entry, with its template and its left, top, right, bottom, height and width
 * values, and moves it to and from a database row of eleven columns. Every value, the geometry
 * included, stays a string: nothing here parses or checks it, so any number conversion happens in
 * the caller.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class HomeMenuItem {

	public String eventID="", menuID="", customMenuTemplate="", menuText="", menuDescription="", leftPoint="", topPoint="", rightPoint="", bottomPoint="", height="", width="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventID", eventID);
		values.put("MenuID", menuID);
		values.put("CustomMenuTemplate", customMenuTemplate);
		values.put("MenuText", menuText);
		values.put("MenuDescription", menuDescription);
		values.put("LeftPoint", leftPoint);
		values.put("TopPoint", topPoint);
		values.put("RightPoint", rightPoint);
		values.put("BottomPoint", bottomPoint);
		values.put("Height", height);
		values.put("Width", width);
		return values;
	}

	/**
	 * Reads the cursor's current row, so the cursor must already be moved onto a row. Each field
	 * is looked up by column name, not by position.
	 */
	public void setObject(Cursor cursor){
		eventID=cursor.getString(cursor.getColumnIndex("EventID"));
		menuID=cursor.getString(cursor.getColumnIndex("MenuID"));
		customMenuTemplate=cursor.getString(cursor.getColumnIndex("CustomMenuTemplate"));
		menuText=cursor.getString(cursor.getColumnIndex("MenuText"));
		menuDescription=cursor.getString(cursor.getColumnIndex("MenuDescription"));
		leftPoint=cursor.getString(cursor.getColumnIndex("LeftPoint"));
		topPoint=cursor.getString(cursor.getColumnIndex("TopPoint"));
		rightPoint=cursor.getString(cursor.getColumnIndex("RightPoint"));
		bottomPoint=cursor.getString(cursor.getColumnIndex("BottomPoint"));
		height=cursor.getString(cursor.getColumnIndex("Height"));
		width=cursor.getString(cursor.getColumnIndex("Width"));
	}
}
