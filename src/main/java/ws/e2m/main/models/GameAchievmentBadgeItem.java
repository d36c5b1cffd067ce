/*
 * One item row carrying a badgeID, with its attempts, score and success flag, converted both ways
 * through a matched pair of column maps; badgeID is kept under the BadgeID column.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class GameAchievmentBadgeItem {

	public String eventID="", instanceID="", badgeID="", ItemType="", ActivatedOn="", IsSuccess="", Attempts="", ItemScore="", Title="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventID", eventID);
		values.put("InstanceID", instanceID);
		values.put("BadgeID", badgeID);
		values.put("ItemType", ItemType);
		values.put("ActivatedOn", ActivatedOn);
		values.put("IsSuccess", IsSuccess);
		values.put("Attempts", Attempts);
		values.put("ItemScore", ItemScore);
		values.put("Title", Title);
		return values;
	}

	/**
	 * setObject must read the same nine columns getContentValue writes; a column added to one map
	 * but not the other is lost on reload.
	 */
	public void setObject(Cursor cursor){
		eventID=cursor.getString(cursor.getColumnIndex("EventID"));
		instanceID=cursor.getString(cursor.getColumnIndex("InstanceID"));
		badgeID=cursor.getString(cursor.getColumnIndex("BadgeID"));
		ItemType=cursor.getString(cursor.getColumnIndex("ItemType"));
		ActivatedOn=cursor.getString(cursor.getColumnIndex("ActivatedOn"));
		IsSuccess=cursor.getString(cursor.getColumnIndex("IsSuccess"));
		Attempts=cursor.getString(cursor.getColumnIndex("Attempts"));
		ItemScore=cursor.getString(cursor.getColumnIndex("ItemScore"));
		Title=cursor.getString(cursor.getColumnIndex("Title"));
	}
}
