/*
 * Maps an ID, Name and DisplayOrder to ContentValues and back from a Cursor row, using the same
 * three column names in both directions. setObject needs all three columns in the cursor's
 * projection.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class MeetingLocationAvailibilty {

	public String ID="", Name="", DisplayOrder="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("ID", ID);
		values.put("Name", Name);
		values.put("DisplayOrder", DisplayOrder);
		return values;
	}

	public void setObject(Cursor cursor){
		ID=cursor.getString(cursor.getColumnIndex("ID"));
		Name=cursor.getString(cursor.getColumnIndex("Name"));
		DisplayOrder=cursor.getString(cursor.getColumnIndex("DisplayOrder"));
	}
}
