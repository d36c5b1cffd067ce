/*
 * Holds a leaderboard entry's name, rank and score and copies them to and from five text columns.
 * EVENTID is stored under the key EventId, and rank and score stay strings.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class Leader {

	public String EVENTID="", ID="", Name="", Rank="", Score="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventId", EVENTID);
		values.put("ID", ID);
		values.put("Name", Name);
		values.put("Rank", Rank);
		values.put("Score", Score);
		return values;
	}

	public void setObject(Cursor cursor){
		EVENTID=cursor.getString(cursor.getColumnIndex("EventId"));
		ID=cursor.getString(cursor.getColumnIndex("ID"));
		Name=cursor.getString(cursor.getColumnIndex("Name"));
		Rank=cursor.getString(cursor.getColumnIndex("Rank"));
		Score=cursor.getString(cursor.getColumnIndex("Score"));
	}
}
