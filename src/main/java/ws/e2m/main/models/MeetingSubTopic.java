/*
 * Maps a sub-topic to and from a row whose columns are named differently from its fields: id is
 * SubTopicID, name is SubTopicName, and parentId is ParentID. Both methods must change together
 * when a column is renamed.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class MeetingSubTopic {

	public String eventId="", id="", name="", parentId="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventID", eventId);
		values.put("SubTopicID", id);
		values.put("SubTopicName", name);
		values.put("ParentID", parentId);
		return values;
	}

	public void setObject(Cursor cursor){
		eventId=cursor.getString(cursor.getColumnIndex("EventID"));
		id=cursor.getString(cursor.getColumnIndex("SubTopicID"));
		name=cursor.getString(cursor.getColumnIndex("SubTopicName"));
		parentId=cursor.getString(cursor.getColumnIndex("ParentID"));
	}
}
