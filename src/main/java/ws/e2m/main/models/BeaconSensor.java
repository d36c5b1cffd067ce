/*
 * Converts one beacon sensor record between thirteen string fields and a database row.
 * getContentValue puts each field under the column of the same name, except eventID, which goes to
 * EventID. setObject reads the same columns back, so when a column is added or renamed both
 * methods must change together.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class BeaconSensor {

	/**
	 * All values, including Major, Minor and the range radii, are kept as strings. Any numeric use
	 * must parse them, and an unset field stays empty rather than zero.
	 */
	public String eventID="", ID="", Name="", ParentID="", LastModifiedDate="", BackgroundMessage="", FootfallDuration="", IsViewUserCount="", Major="",
			Minor="", RangeRadius="", RangeRadiusFootfall="", RangeRadiusTreasureHunt="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventID", eventID);
		values.put("ID", ID);
		values.put("Name", Name);
		values.put("ParentID", ParentID);
		values.put("LastModifiedDate", LastModifiedDate);
		values.put("BackgroundMessage", BackgroundMessage);
		values.put("FootfallDuration", FootfallDuration);
		values.put("IsViewUserCount", IsViewUserCount);
		values.put("Major", Major);
		values.put("Minor", Minor);
		values.put("RangeRadius", RangeRadius);
		values.put("RangeRadiusFootfall", RangeRadiusFootfall);
		values.put("RangeRadiusTreasureHunt", RangeRadiusTreasureHunt);
		return values;
	}

	/**
	 * Overwrites every field from the cursor's current row, which the caller must already have
	 * positioned.
	 */
	public void setObject(Cursor cursor){
		eventID=cursor.getString(cursor.getColumnIndex("EventID"));
		ID=cursor.getString(cursor.getColumnIndex("ID"));
		Name=cursor.getString(cursor.getColumnIndex("Name"));
		ParentID=cursor.getString(cursor.getColumnIndex("ParentID"));
		LastModifiedDate=cursor.getString(cursor.getColumnIndex("LastModifiedDate"));
		BackgroundMessage=cursor.getString(cursor.getColumnIndex("BackgroundMessage"));
		FootfallDuration=cursor.getString(cursor.getColumnIndex("FootfallDuration"));
		IsViewUserCount=cursor.getString(cursor.getColumnIndex("IsViewUserCount"));
		Major=cursor.getString(cursor.getColumnIndex("Major"));
		Minor=cursor.getString(cursor.getColumnIndex("Minor"));
		RangeRadius=cursor.getString(cursor.getColumnIndex("RangeRadius"));
		RangeRadiusFootfall=cursor.getString(cursor.getColumnIndex("RangeRadiusFootfall"));
		RangeRadiusTreasureHunt=cursor.getString(cursor.getColumnIndex("RangeRadiusTreasureHunt"));
	}
}
