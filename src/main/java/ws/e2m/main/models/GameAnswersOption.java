/*
 * One answer option row for a game, with its order and validity flag, converted to and from
 * database columns by a matched pair of maps.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class GameAnswersOption {

	public String eventID="", instanceId="", badgeId="", gameId="", answerTitle="", displayOrder="", isValid="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventID", eventID);
		values.put("InstanceID", instanceId);
		values.put("BadgeID", badgeId);
		values.put("GameId", gameId);
		// answerTitle is stored under Title, the same column name GameMessage uses for
		// messageTitle; setObject reads it back from Title.
		values.put("Title", answerTitle);
		values.put("DisplayOrder", displayOrder);
		values.put("IsValid", isValid);
		return values;
	}

	public void setObject(Cursor cursor){
		eventID=cursor.getString(cursor.getColumnIndex("EventID"));
		instanceId=cursor.getString(cursor.getColumnIndex("InstanceID"));
		badgeId=cursor.getString(cursor.getColumnIndex("BadgeID"));
		gameId=cursor.getString(cursor.getColumnIndex("GameId"));
		answerTitle=cursor.getString(cursor.getColumnIndex("Title"));
		displayOrder=cursor.getString(cursor.getColumnIndex("DisplayOrder"));
		isValid=cursor.getString(cursor.getColumnIndex("IsValid"));
	}
}
