/*
 * Holds one tutorial entry with display order, file name, URL path and file path fields, plus
 * ScreenX and ScreenY values. getContentValue converts the eight text fields to column values, and
 * setObject reads them back from the current cursor row.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class Tutorial {

	/**
	 * ScreenX and ScreenY are strings, so callers must parse them before using them as numbers.
	 */
	public String EventId="", Id="", DisplayOrder="", FileName="", UrlPath="", FilePath="", ScreenX="", ScreenY="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventID", EventId);
		values.put("ID", Id);
		values.put("DisplayOrder", DisplayOrder);
		values.put("FileName", FileName);
		values.put("UrlPath", UrlPath);
		values.put("FilePath", FilePath);
		values.put("ScreenX", ScreenX);
		values.put("ScreenY", ScreenY);
		return values;
	}

	public void setObject(Cursor cursor){
		EventId=cursor.getString(cursor.getColumnIndex("EventID"));
		Id=cursor.getString(cursor.getColumnIndex("ID"));
		DisplayOrder=cursor.getString(cursor.getColumnIndex("DisplayOrder"));
		FileName=cursor.getString(cursor.getColumnIndex("FileName"));
		UrlPath=cursor.getString(cursor.getColumnIndex("UrlPath"));
		FilePath=cursor.getString(cursor.getColumnIndex("FilePath"));
		ScreenX=cursor.getString(cursor.getColumnIndex("ScreenX"));
		ScreenY=cursor.getString(cursor.getColumnIndex("ScreenY"));
	}
}
