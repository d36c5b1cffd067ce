/*
 * Maps one media row of an event to and from the database: getContentValue writes every field
 * under its column name and setObject reads the same columns back, so the two lists must change
 * together.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class EventMediaInfo {

	public String EventID="", ID="", LengthX="", LengthY="", Switch="", TimeSpan="", Type="", URI="", folderName="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventID", EventID);
		values.put("ID", ID);
		values.put("LengthX", LengthX);
		values.put("LengthY", LengthY);
		values.put("Switch", Switch);
		values.put("TimeSpan", TimeSpan);
		values.put("Type", Type);
		values.put("URI", URI);
		// folderName is the only field whose column name differs, by case, as FolderName.
		values.put("FolderName", folderName);
		return values;
	}

	public void setObject(Cursor cursor){
		EventID=cursor.getString(cursor.getColumnIndex("EventID"));
		ID=cursor.getString(cursor.getColumnIndex("ID"));
		LengthX=cursor.getString(cursor.getColumnIndex("LengthX"));
		LengthY=cursor.getString(cursor.getColumnIndex("LengthY"));
		Switch=cursor.getString(cursor.getColumnIndex("Switch"));
		TimeSpan=cursor.getString(cursor.getColumnIndex("TimeSpan"));
		Type=cursor.getString(cursor.getColumnIndex("Type"));
		URI=cursor.getString(cursor.getColumnIndex("URI"));
		folderName=cursor.getString(cursor.getColumnIndex("FolderName"));
	}
}
