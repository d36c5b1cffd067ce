/*
 * One game option row with its type, title, score, attempts, task, location and QR settings,
 * converted to ContentValues by getContentValue and back from a cursor row by setObject.
 * GameLocation carries several same-named fields, gameType, gameTitle, gameScore, gameAttempt,
 * gameActivation, gameLocationid and ShowQR, alongside its result fields.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class GameOption {

	/**
	 * gameScore and gameAttempt are text and need parsing before any arithmetic.
	 */
	public String eventID="", instanceId="", badgeId="", gameType="", gameTitle="", gameScore="", gameQrUrl="", gameAttempt="", gameDescription="", gameActivation="", gameTask="", gameLocationid="", ShowQR="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventID", eventID);
		values.put("InstanceID", instanceId);
		values.put("BadgeID", badgeId);
		values.put("GameType", gameType);
		values.put("GameTitle", gameTitle);
		values.put("GameScore", gameScore);
		values.put("GameQRUrl", gameQrUrl);
		values.put("GameAttempt", gameAttempt);
		values.put("GameDescription", gameDescription);
		// gameActivation is kept under GameActivatedOn and gameQrUrl under GameQRUrl; setObject
		// reads both back from those names, so a rename must touch both methods.
		values.put("GameActivatedOn", gameActivation);
		values.put("GameTask", gameTask);
		values.put("GameLocationID", gameLocationid);
		values.put("ShowQR", ShowQR);
		return values;
	}

	public void setObject(Cursor cursor){
		eventID=cursor.getString(cursor.getColumnIndex("EventID"));
		instanceId=cursor.getString(cursor.getColumnIndex("InstanceID"));
		badgeId=cursor.getString(cursor.getColumnIndex("BadgeID"));
		gameType=cursor.getString(cursor.getColumnIndex("GameType"));
		gameTitle=cursor.getString(cursor.getColumnIndex("GameTitle"));
		gameScore=cursor.getString(cursor.getColumnIndex("GameScore"));
		gameQrUrl=cursor.getString(cursor.getColumnIndex("GameQRUrl"));
		gameAttempt=cursor.getString(cursor.getColumnIndex("GameAttempt"));
		gameDescription=cursor.getString(cursor.getColumnIndex("GameDescription"));
		gameActivation=cursor.getString(cursor.getColumnIndex("GameActivatedOn"));
		gameTask=cursor.getString(cursor.getColumnIndex("GameTask"));
		gameLocationid=cursor.getString(cursor.getColumnIndex("GameLocationID"));
		ShowQR=cursor.getString(cursor.getColumnIndex("ShowQR"));
	}
}
