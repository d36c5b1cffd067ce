/*
 * Moves one game-attempt score row between six string fields and a ContentValues or cursor row,
 * using the same six column names in both directions.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class Achievement {

	public String userID="", eventID="", attemptNo="", gameType="", stepName="", TotalScore="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("UserId", userID);
		values.put("EventId", eventID);
		values.put("AttemptNo", attemptNo);
		values.put("GameType", gameType);
		values.put("StepName", stepName);
		values.put("TotalScore", TotalScore);
		return values;
	}

	/**
	 * The cursor must already sit on a row. TotalScore is read as text, so any arithmetic on it
	 * needs parsing first.
	 */
	public void setObject(Cursor cursor){
		userID=cursor.getString(cursor.getColumnIndex("UserId"));
		eventID=cursor.getString(cursor.getColumnIndex("EventId"));
		attemptNo=cursor.getString(cursor.getColumnIndex("AttemptNo"));
		gameType=cursor.getString(cursor.getColumnIndex("GameType"));
		stepName=cursor.getString(cursor.getColumnIndex("StepName"));
		TotalScore=cursor.getString(cursor.getColumnIndex("TotalScore"));
	}
}
