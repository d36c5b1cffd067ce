/*
 * Copies a sponsor layout's key, value, display order and privacy flag to and from six text
 * columns. The display-order column is spelled Displayorder in both methods, unlike the
 * DisplayOrder key of LayoutChild.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

/** A sponsor layout entry. selected is the filter list's check state and is not stored. */
public class LayoutChildSponsor {

	public String eventID="", layoutFor="", key="", value="", Displayorder="", isPrivate="";
	public boolean selected;

	public boolean isSelected(){
		return selected;
	}

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventID", eventID);
		values.put("LayoutFor", layoutFor);
		values.put("ChildKey", key);
		values.put("ChildValue", value);
		values.put("Displayorder", Displayorder);
		values.put("IsPrivate", isPrivate);
		return values;
	}

	/**
	 * Leaves selected untouched. Reading a row into an object kept from a filter list therefore
	 * preserves its check state, while a new object starts unchecked.
	 */
	public void setObject(Cursor cursor){
		eventID=cursor.getString(cursor.getColumnIndex("EventID"));
		layoutFor=cursor.getString(cursor.getColumnIndex("LayoutFor"));
		key=cursor.getString(cursor.getColumnIndex("ChildKey"));
		value=cursor.getString(cursor.getColumnIndex("ChildValue"));
		Displayorder=cursor.getString(cursor.getColumnIndex("Displayorder"));
		isPrivate=cursor.getString(cursor.getColumnIndex("IsPrivate"));
	}
}
