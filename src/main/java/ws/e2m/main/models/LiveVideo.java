/*
 * Moves one live-video entry, including its title, type, URL, web link and embed code, to and from
 * an eleven-column database row. Each field keeps its value as text.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class LiveVideo {

	public String date="", embadedCode="", eventID="", id="", lastModifiedDate="", name="", parentID="", title="", type="", url="", webLink="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventID", eventID);
		values.put("ID", id);
		values.put("Name", name);
		values.put("ParentID", parentID);
		values.put("LastModifiedDate", lastModifiedDate);
		values.put("Date", date);
		// The column is spelled EmbadedCode, the same as the field, and setObject reads it back
		// under that exact name. Renaming only one side would break the round trip.
		values.put("EmbadedCode", embadedCode);
		values.put("Title", title);
		values.put("Type", type);
		values.put("URL", url);
		values.put("WebLink", webLink);
		return values;
	}

	/**
	 * The cursor must already sit on a row. Each column is found by name, so the query may return
	 * the columns in any order.
	 */
	public void setObject(Cursor cursor){
		eventID=cursor.getString(cursor.getColumnIndex("EventID"));
		id=cursor.getString(cursor.getColumnIndex("ID"));
		name=cursor.getString(cursor.getColumnIndex("Name"));
		parentID=cursor.getString(cursor.getColumnIndex("ParentID"));
		lastModifiedDate=cursor.getString(cursor.getColumnIndex("LastModifiedDate"));
		date=cursor.getString(cursor.getColumnIndex("Date"));
		embadedCode=cursor.getString(cursor.getColumnIndex("EmbadedCode"));
		title=cursor.getString(cursor.getColumnIndex("Title"));
		type=cursor.getString(cursor.getColumnIndex("Type"));
		url=cursor.getString(cursor.getColumnIndex("URL"));
		webLink=cursor.getString(cursor.getColumnIndex("WebLink"));
	}
}
