/*
 * Carries one beacon game setting as nine strings and maps it to and from a database row, with
 * each field under the column of its own name. getContentValue and setObject share those names, so
 * a saved row reads back unchanged.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class BeaconSensorGameSetting {

	/**
	 * Dates, Life and the point values stay strings, so comparisons or sums need parsing first.
	 */
	public String EventID="", ID="", Name="", ParentID="", StartDate="", EndDate="", Life="", Points="", TreasurePoints="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventID", EventID);
		values.put("ID", ID);
		values.put("Name", Name);
		values.put("ParentID", ParentID);
		values.put("StartDate", StartDate);
		values.put("EndDate", EndDate);
		values.put("Life", Life);
		values.put("Points", Points);
		values.put("TreasurePoints", TreasurePoints);
		return values;
	}

	public void setObject(Cursor cursor){
		EventID=cursor.getString(cursor.getColumnIndex("EventID"));
		ID=cursor.getString(cursor.getColumnIndex("ID"));
		Name=cursor.getString(cursor.getColumnIndex("Name"));
		ParentID=cursor.getString(cursor.getColumnIndex("ParentID"));
		StartDate=cursor.getString(cursor.getColumnIndex("StartDate"));
		EndDate=cursor.getString(cursor.getColumnIndex("EndDate"));
		Life=cursor.getString(cursor.getColumnIndex("Life"));
		Points=cursor.getString(cursor.getColumnIndex("Points"));
		TreasurePoints=cursor.getString(cursor.getColumnIndex("TreasurePoints"));
	}
}
