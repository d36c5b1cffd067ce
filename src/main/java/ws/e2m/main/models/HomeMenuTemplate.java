/*
 * Stores a home-menu template's ID, image path, height and width as five text columns.
 * getContentValue and setObject use the same keys, so a row written by one reads back into the
 * same fields through the other.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class HomeMenuTemplate {

	public String eventID="", templateID="", templateImagePath="", templateHeight="", templateWidth="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventID", eventID);
		values.put("TemplateID", templateID);
		values.put("TemplateImagePath", templateImagePath);
		values.put("TemplateHeight", templateHeight);
		values.put("TemplateWidth", templateWidth);
		return values;
	}

	public void setObject(Cursor cursor){
		eventID=cursor.getString(cursor.getColumnIndex("EventID"));
		templateID=cursor.getString(cursor.getColumnIndex("TemplateID"));
		templateImagePath=cursor.getString(cursor.getColumnIndex("TemplateImagePath"));
		templateHeight=cursor.getString(cursor.getColumnIndex("TemplateHeight"));
		templateWidth=cursor.getString(cursor.getColumnIndex("TemplateWidth"));
	}
}
