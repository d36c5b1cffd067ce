/*
 * Converts one game score between its seven string fields and a database row. getContentValue
 * builds the ContentValues for an insert or update, and setObject fills the fields back from a
 * cursor that is already on a row. Both methods use the same column names, so a row written by one
 * reads back unchanged through the other.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class GameScore {

	public String eventID="", instanceId="", badgeId="", gameType="", retriesLeft="", isSuccess="", score="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventID", eventID);
		values.put("InstanceID", instanceId);
		values.put("BadgeID", badgeId);
		values.put("GameType", gameType);
		values.put("RetriesLeft", retriesLeft);
		values.put("IsSuccess", isSuccess);
		values.put("Score", score);
		return values;
	}

	public void setObject(Cursor cursor){
		eventID=cursor.getString(cursor.getColumnIndex("EventID"));
		instanceId=cursor.getString(cursor.getColumnIndex("InstanceID"));
		badgeId=cursor.getString(cursor.getColumnIndex("BadgeID"));
		gameType=cursor.getString(cursor.getColumnIndex("GameType"));
		retriesLeft=cursor.getString(cursor.getColumnIndex("RetriesLeft"));
		isSuccess=cursor.getString(cursor.getColumnIndex("IsSuccess"));
		score=cursor.getString(cursor.getColumnIndex("Score"));
	}
}
