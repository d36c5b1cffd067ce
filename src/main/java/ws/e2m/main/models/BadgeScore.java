/*
 * Moves progress on one badge type (completed and total item counts plus a success flag) between
 * string fields and a database row, under matching column names.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class BadgeScore {

	/**
	 * Unlike the other models, these fields have no "" default, so any field left unset goes into
	 * ContentValues as null.
	 */
	public String eventID, instanceId, badgeType, completedItem, isSuccess, totalItem;

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventID", eventID);
		values.put("InstanceID", instanceId);
		values.put("BadgeType", badgeType);
		values.put("CompletedItem", completedItem);
		values.put("IsSuccess", isSuccess);
		values.put("TotalItem", totalItem);
		return values;
	}

	public void setObject(Cursor cursor){
		eventID=cursor.getString(cursor.getColumnIndex("EventID"));
		instanceId=cursor.getString(cursor.getColumnIndex("InstanceID"));
		badgeType=cursor.getString(cursor.getColumnIndex("BadgeType"));
		completedItem=cursor.getString(cursor.getColumnIndex("CompletedItem"));
		isSuccess=cursor.getString(cursor.getColumnIndex("IsSuccess"));
		totalItem=cursor.getString(cursor.getColumnIndex("TotalItem"));
	}
}
