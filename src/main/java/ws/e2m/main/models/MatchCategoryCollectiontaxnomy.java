/*
 * Stores one taxonomy key and value of a match category, with its type and privacy flag, as five
 * text columns. setObject reads the Key, Value and Type columns back from the cursor's current
 * row.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class MatchCategoryCollectiontaxnomy {

	public String eventID="", IsPrivate="", Key="", Value="", Type="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventID", eventID);
		values.put("IsPrivate", IsPrivate);
		values.put("Key", Key);
		values.put("Value", Value);
		values.put("Type", Type);
		return values;
	}

	public void setObject(Cursor cursor){
		eventID=cursor.getString(cursor.getColumnIndex("EventID"));
		IsPrivate=cursor.getString(cursor.getColumnIndex("IsPrivate"));
		Key=cursor.getString(cursor.getColumnIndex("Key"));
		Value=cursor.getString(cursor.getColumnIndex("Value"));
		Type=cursor.getString(cursor.getColumnIndex("Type"));
	}
}
