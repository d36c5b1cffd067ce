/*
 * Maps one badge definition between eight string fields and a database row, and getContentValue
 * and setObject share the same column names. instanceId is stored under "InstanceID" and
 * badgeActivatedon under "BadgeActivatedOn".
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class Badge {

	/**
	 * badgeScore stays as text; no numeric parsing happens in this class.
	 */
	public String eventID="", instanceId="", badgeType="", badgeTitle="", badgeIconUrl="", badgeScore="", badgeDescription="", badgeActivatedon="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventID", eventID);
		values.put("InstanceID", instanceId);
		values.put("BadgeType", badgeType);
		values.put("BadgeTitle", badgeTitle);
		values.put("BadgeIconUrl", badgeIconUrl);
		values.put("BadgeScore", badgeScore);
		values.put("BadgeDescription", badgeDescription);
		values.put("BadgeActivatedOn", badgeActivatedon);
		return values;
	}

	/**
	 * The cursor must already be on a row. A column missing from the query gives index -1 from
	 * getColumnIndex.
	 */
	public void setObject(Cursor cursor){
		eventID=cursor.getString(cursor.getColumnIndex("EventID"));
		instanceId=cursor.getString(cursor.getColumnIndex("InstanceID"));
		badgeType=cursor.getString(cursor.getColumnIndex("BadgeType"));
		badgeTitle=cursor.getString(cursor.getColumnIndex("BadgeTitle"));
		badgeIconUrl=cursor.getString(cursor.getColumnIndex("BadgeIconUrl"));
		badgeScore=cursor.getString(cursor.getColumnIndex("BadgeScore"));
		badgeDescription=cursor.getString(cursor.getColumnIndex("BadgeDescription"));
		badgeActivatedon=cursor.getString(cursor.getColumnIndex("BadgeActivatedOn"));
	}
}
