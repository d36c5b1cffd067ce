/*
 * Holds one social link. getContentValue converts it to column values, and setObject fills it back
 * from the current cursor row.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class SocialLink {

	public String displayOrder="", eventID="", imageurl="", instanceId="", title="", website="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventID", eventID);
		// Field and column names differ: instanceId goes to ID, title to Name, imageurl to
		// ImagePath and website to Url.
		values.put("ID", instanceId);
		values.put("Name", title);
		values.put("ImagePath", imageurl);
		values.put("Url", website);
		values.put("DisplayOrder", displayOrder);
		return values;
	}

	public void setObject(Cursor cursor){
		eventID=cursor.getString(cursor.getColumnIndex("EventID"));
		instanceId=cursor.getString(cursor.getColumnIndex("ID"));
		title=cursor.getString(cursor.getColumnIndex("Name"));
		imageurl=cursor.getString(cursor.getColumnIndex("ImagePath"));
		website=cursor.getString(cursor.getColumnIndex("Url"));
		displayOrder=cursor.getString(cursor.getColumnIndex("DisplayOrder"));
	}
}
