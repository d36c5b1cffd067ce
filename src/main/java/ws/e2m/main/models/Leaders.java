/*
 * Carries one leaderboard row, with a user's action count, action and scores, to and from a
 * database row; all values stay text.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class Leaders {

	public String ID="", ActionCount="", ActionName="", ActionTypeCODE="", TotalScore="", UserID="", UserImagePath="", UserName="", TopScore="";

	/**
	 * The event ID comes from the caller rather than a field, since the class has none. It is
	 * written as EventId beside the nine field columns.
	 */
	public ContentValues getContentValue(String eventID){
		ContentValues values = new ContentValues();
		values.put("EventId", eventID);
		values.put("ID", ID);
		values.put("ActionCount", ActionCount);
		values.put("ActionName", ActionName);
		values.put("ActionTypeCODE", ActionTypeCODE);
		values.put("TotalScore", TotalScore);
		values.put("UserID", UserID);
		values.put("UserImagePath", UserImagePath);
		values.put("UserName", UserName);
		values.put("TopScore", TopScore);
		return values;
	}

	/**
	 * Reads nine columns. The EventId column is not read back, because no field holds it.
	 */
	public void setObject(Cursor cursor){
		ID=cursor.getString(cursor.getColumnIndex("ID"));
		ActionCount=cursor.getString(cursor.getColumnIndex("ActionCount"));
		ActionName=cursor.getString(cursor.getColumnIndex("ActionName"));
		ActionTypeCODE=cursor.getString(cursor.getColumnIndex("ActionTypeCODE"));
		TotalScore=cursor.getString(cursor.getColumnIndex("TotalScore"));
		UserID=cursor.getString(cursor.getColumnIndex("UserID"));
		UserImagePath=cursor.getString(cursor.getColumnIndex("UserImagePath"));
		UserName=cursor.getString(cursor.getColumnIndex("UserName"));
		TopScore=cursor.getString(cursor.getColumnIndex("TopScore"));
	}
}
