/*
 * Maps one beacon's settings between twenty-two string fields and a database row. getContentValue
 * writes each field under a column of the same name, except eventID, which goes under "EventID",
 * and setObject reads those columns back, so adding a field means adding it to both lists. Numbers
 * and flags such as Major, Minor, IdleTime and IsGamebeacon are kept as text exactly as stored.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class Beacon {

	/**
	 * The "" defaults mean a Beacon that was never filled writes empty strings, not nulls, for
	 * every column.
	 */
	public String eventID="", ID="", AlertText="", Booth="", FloorMap="", Major="", Message="", Minor="", Name="", TreasurePoints="", TreasureTitle="", UserPoint="", GameEndTime="", GameStartTime="", IbeaconLife="", IsGamebeacon="", LifeFound="", IdleTime="", IsViewUserCount="", ShowMessageInterval="", ImageUrl="", Messagefrequency="";

	/**
	 * Builds a new ContentValues on each call, holding all twenty-two columns.
	 */
	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventID", eventID);
		values.put("ID", ID);
		values.put("AlertText", AlertText);
		values.put("Booth", Booth);
		values.put("FloorMap", FloorMap);
		values.put("Major", Major);
		values.put("Message", Message);
		values.put("Minor", Minor);
		values.put("Name", Name);
		values.put("TreasurePoints", TreasurePoints);
		values.put("TreasureTitle", TreasureTitle);
		values.put("UserPoint", UserPoint);
		values.put("GameEndTime", GameEndTime);
		values.put("GameStartTime", GameStartTime);
		values.put("IbeaconLife", IbeaconLife);
		values.put("IsGamebeacon", IsGamebeacon);
		values.put("LifeFound", LifeFound);
		values.put("IdleTime", IdleTime);
		values.put("IsViewUserCount", IsViewUserCount);
		values.put("ShowMessageInterval", ShowMessageInterval);
		values.put("ImageUrl", ImageUrl);
		values.put("Messagefrequency", Messagefrequency);
		return values;
	}

	/**
	 * Expects the cursor to be on a row. Each lookup is by name, so the order of reads does not
	 * matter, and a column the query left out gives index -1 from getColumnIndex.
	 */
	public void setObject(Cursor cursor){
		eventID=cursor.getString(cursor.getColumnIndex("EventID"));
		ID=cursor.getString(cursor.getColumnIndex("ID"));
		AlertText=cursor.getString(cursor.getColumnIndex("AlertText"));
		Booth=cursor.getString(cursor.getColumnIndex("Booth"));
		FloorMap=cursor.getString(cursor.getColumnIndex("FloorMap"));
		Major=cursor.getString(cursor.getColumnIndex("Major"));
		Message=cursor.getString(cursor.getColumnIndex("Message"));
		Minor=cursor.getString(cursor.getColumnIndex("Minor"));
		Name=cursor.getString(cursor.getColumnIndex("Name"));
		TreasurePoints=cursor.getString(cursor.getColumnIndex("TreasurePoints"));
		TreasureTitle=cursor.getString(cursor.getColumnIndex("TreasureTitle"));
		UserPoint=cursor.getString(cursor.getColumnIndex("UserPoint"));
		GameEndTime=cursor.getString(cursor.getColumnIndex("GameEndTime"));
		GameStartTime=cursor.getString(cursor.getColumnIndex("GameStartTime"));
		IbeaconLife=cursor.getString(cursor.getColumnIndex("IbeaconLife"));
		IsGamebeacon=cursor.getString(cursor.getColumnIndex("IsGamebeacon"));
		LifeFound=cursor.getString(cursor.getColumnIndex("LifeFound"));
		IdleTime=cursor.getString(cursor.getColumnIndex("IdleTime"));
		IsViewUserCount=cursor.getString(cursor.getColumnIndex("IsViewUserCount"));
		ShowMessageInterval=cursor.getString(cursor.getColumnIndex("ShowMessageInterval"));
		ImageUrl=cursor.getString(cursor.getColumnIndex("ImageUrl"));
		Messagefrequency=cursor.getString(cursor.getColumnIndex("Messagefrequency"));
	}
}
