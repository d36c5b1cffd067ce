/*
 * Holds one tutorial settings row of three flags and a file type, keyed by event and ID.
 * getContentValue converts it to column values, and setObject fills it back from the current
 * cursor row.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class TutorialSettings {

	/**
	 * The flags are stored as strings, not booleans, and nothing here parses them.
	 */
	public String EventId="", Id="", IsEverytimeEnabled="", IsSkipEnabled="", FileType="", IsHiddenFromMenuEnabled="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventID", EventId);
		values.put("ID", Id);
		values.put("IsEverytimeEnabled", IsEverytimeEnabled);
		values.put("IsSkipEnabled", IsSkipEnabled);
		values.put("FileType", FileType);
		values.put("IsHiddenFromMenuEnabled", IsHiddenFromMenuEnabled);
		return values;
	}

	public void setObject(Cursor cursor){
		EventId=cursor.getString(cursor.getColumnIndex("EventID"));
		Id=cursor.getString(cursor.getColumnIndex("ID"));
		IsEverytimeEnabled=cursor.getString(cursor.getColumnIndex("IsEverytimeEnabled"));
		IsSkipEnabled=cursor.getString(cursor.getColumnIndex("IsSkipEnabled"));
		FileType=cursor.getString(cursor.getColumnIndex("FileType"));
		IsHiddenFromMenuEnabled=cursor.getString(cursor.getColumnIndex("IsHiddenFromMenuEnabled"));
	}
}
