/*
 * One user leaderboard row with name, image path, total score and top-score flag, copied field for
 * field to and from database columns.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class GameLeader {

	/**
	 * TotalScore is text, so ranking needs parsing, since "9" sorts after "10" as a string;
	 * IsTopScore is text too.
	 */
	public String eventID="", UserID="", IsTopScore="", UserImagePath="", UserName="", TotalScore="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventID", eventID);
		values.put("UserID", UserID);
		values.put("IsTopScore", IsTopScore);
		values.put("UserImagePath", UserImagePath);
		values.put("UserName", UserName);
		values.put("TotalScore", TotalScore);
		return values;
	}

	public void setObject(Cursor cursor){
		eventID=cursor.getString(cursor.getColumnIndex("EventID"));
		UserID=cursor.getString(cursor.getColumnIndex("UserID"));
		IsTopScore=cursor.getString(cursor.getColumnIndex("IsTopScore"));
		UserImagePath=cursor.getString(cursor.getColumnIndex("UserImagePath"));
		UserName=cursor.getString(cursor.getColumnIndex("UserName"));
		TotalScore=cursor.getString(cursor.getColumnIndex("TotalScore"));
	}
}
