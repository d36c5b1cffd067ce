/*
 * One badge row of an event's game with the user's progress counts, copied to a ContentValues and
 * back from a cursor under the same column names, except that eventID and instanceID differ in
 * case from EventID and InstanceID.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class GameAchievmentBadge {

	/**
	 * CompletedItem, TotalItem and Score are held as text, so any progress arithmetic needs them
	 * parsed; e.g. "3" and "5" must become numbers before working out 3 of 5.
	 */
	public String eventID="", instanceID="", BadgeType="", CompletedItem="", IsSuccess="", TotalItem="", BadgeTitle="", BadgeActivatedOn="", Score="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventID", eventID);
		values.put("InstanceID", instanceID);
		values.put("BadgeType", BadgeType);
		values.put("CompletedItem", CompletedItem);
		values.put("IsSuccess", IsSuccess);
		values.put("TotalItem", TotalItem);
		values.put("BadgeTitle", BadgeTitle);
		values.put("BadgeActivatedOn", BadgeActivatedOn);
		values.put("Score", Score);
		return values;
	}

	public void setObject(Cursor cursor){
		eventID=cursor.getString(cursor.getColumnIndex("EventID"));
		instanceID=cursor.getString(cursor.getColumnIndex("InstanceID"));
		BadgeType=cursor.getString(cursor.getColumnIndex("BadgeType"));
		CompletedItem=cursor.getString(cursor.getColumnIndex("CompletedItem"));
		IsSuccess=cursor.getString(cursor.getColumnIndex("IsSuccess"));
		TotalItem=cursor.getString(cursor.getColumnIndex("TotalItem"));
		BadgeTitle=cursor.getString(cursor.getColumnIndex("BadgeTitle"));
		BadgeActivatedOn=cursor.getString(cursor.getColumnIndex("BadgeActivatedOn"));
		Score=cursor.getString(cursor.getColumnIndex("Score"));
	}
}
