/*
 * Holds a user's beacon game progress as seven strings and maps it to and from a database row.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class BeaconSensorUserGamePoints {

	public String EventID="", UserID="", Name="", ParentID="", LifeFound="", Points="", Visits="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventID", EventID);
		// The UserID field lives in a column spelled UserId. setObject reads the same spelling,
		// and the two must stay matched.
		values.put("UserId", UserID);
		values.put("Name", Name);
		values.put("ParentID", ParentID);
		values.put("LifeFound", LifeFound);
		values.put("Points", Points);
		values.put("Visits", Visits);
		return values;
	}

	/**
	 * Fills all seven fields from the cursor's current row.
	 */
	public void setObject(Cursor cursor){
		EventID=cursor.getString(cursor.getColumnIndex("EventID"));
		UserID=cursor.getString(cursor.getColumnIndex("UserId"));
		Name=cursor.getString(cursor.getColumnIndex("Name"));
		ParentID=cursor.getString(cursor.getColumnIndex("ParentID"));
		LifeFound=cursor.getString(cursor.getColumnIndex("LifeFound"));
		Points=cursor.getString(cursor.getColumnIndex("Points"));
		Visits=cursor.getString(cursor.getColumnIndex("Visits"));
	}
}
