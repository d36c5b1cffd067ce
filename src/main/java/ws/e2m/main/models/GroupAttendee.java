/*
 * Maps a group record to and from a database row with five text columns. getContentValue writes
 * the columns, and setObject reads them from the cursor's current row.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class GroupAttendee {

	public String eventID="", groupID="", groupName="", groupDisplayOrder="", groupTaxonomyType="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventID", eventID);
		values.put("GroupID", groupID);
		values.put("GroupName", groupName);
		// The column is spelled GroupDisplayorder here and in setObject below. The two spellings
		// must stay identical or the value no longer round-trips.
		values.put("GroupDisplayorder", groupDisplayOrder);
		values.put("GroupTaxonomyType", groupTaxonomyType);
		return values;
	}

	public void setObject(Cursor cursor){
		eventID=cursor.getString(cursor.getColumnIndex("EventID"));
		groupID=cursor.getString(cursor.getColumnIndex("GroupID"));
		groupName=cursor.getString(cursor.getColumnIndex("GroupName"));
		groupDisplayOrder=cursor.getString(cursor.getColumnIndex("GroupDisplayorder"));
		groupTaxonomyType=cursor.getString(cursor.getColumnIndex("GroupTaxonomyType"));
	}
}
