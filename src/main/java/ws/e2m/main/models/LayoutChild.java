/*
 * Holds one key and value of a layout, with its privacy flag, display order and taxonomy type, and
 * copies it to and from a seven-column database row.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class LayoutChild {

	public String displayOrder="", eventID="", isPrivate="", key="", layoutFor="", taxonomyType="", value="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventID", eventID);
		values.put("LayoutFor", layoutFor);
		// key and value go to the columns ChildKey and ChildValue, and setObject reads them back
		// from the same names.
		values.put("ChildKey", key);
		values.put("ChildValue", value);
		values.put("IsPrivate", isPrivate);
		values.put("DisplayOrder", displayOrder);
		values.put("TaxonomyType", taxonomyType);
		return values;
	}

	public void setObject(Cursor cursor){
		eventID=cursor.getString(cursor.getColumnIndex("EventID"));
		layoutFor=cursor.getString(cursor.getColumnIndex("LayoutFor"));
		key=cursor.getString(cursor.getColumnIndex("ChildKey"));
		value=cursor.getString(cursor.getColumnIndex("ChildValue"));
		isPrivate=cursor.getString(cursor.getColumnIndex("IsPrivate"));
		displayOrder=cursor.getString(cursor.getColumnIndex("DisplayOrder"));
		taxonomyType=cursor.getString(cursor.getColumnIndex("TaxonomyType"));
	}
}
