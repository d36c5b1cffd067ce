/*
 * One row of an action name with its count, score and type, stored by getContentValue and read
 * back by setObject under matching column names.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class GameAchievmentUserActions {

	/**
	 * count and score are text, so totals over several rows need each one parsed first.
	 */
	public String eventID="", instanceID="", count="", name="", score="", type="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventID", eventID);
		values.put("InstanceID", instanceID);
		values.put("Count", count);
		values.put("Name", name);
		values.put("Score", score);
		values.put("Type", type);
		return values;
	}

	public void setObject(Cursor cursor){
		eventID=cursor.getString(cursor.getColumnIndex("EventID"));
		instanceID=cursor.getString(cursor.getColumnIndex("InstanceID"));
		count=cursor.getString(cursor.getColumnIndex("Count"));
		name=cursor.getString(cursor.getColumnIndex("Name"));
		score=cursor.getString(cursor.getColumnIndex("Score"));
		type=cursor.getString(cursor.getColumnIndex("Type"));
	}
}
