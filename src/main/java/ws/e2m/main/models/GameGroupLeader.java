/*
 * One group leaderboard row with its total score and top-score flag, written and read back under
 * matching column names.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class GameGroupLeader {

	/**
	 * TotalScore is text, so ranking groups by it needs parsing, since "9" sorts after "10" as a
	 * string.
	 */
	public String eventID="", GroupID="", GroupName="", IsTopScore="", TotalScore="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventID", eventID);
		values.put("GroupID", GroupID);
		values.put("GroupName", GroupName);
		values.put("IsTopScore", IsTopScore);
		values.put("TotalScore", TotalScore);
		return values;
	}

	public void setObject(Cursor cursor){
		eventID=cursor.getString(cursor.getColumnIndex("EventID"));
		GroupID=cursor.getString(cursor.getColumnIndex("GroupID"));
		GroupName=cursor.getString(cursor.getColumnIndex("GroupName"));
		IsTopScore=cursor.getString(cursor.getColumnIndex("IsTopScore"));
		TotalScore=cursor.getString(cursor.getColumnIndex("TotalScore"));
	}
}
