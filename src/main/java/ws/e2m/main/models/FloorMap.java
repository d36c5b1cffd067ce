/*
 * One floor map row with its path and total size, written to and read from the database by a
 * matched pair of column maps.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class FloorMap {

	/**
	 * instanceId is stored under FloorMapID; totalheight and totalwidth stay text, so any size
	 * arithmetic needs them parsed first.
	 */
	public String Type="", eventID="", floorName="", floorPath="", instanceId="", totalheight="", totalwidth="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventID", eventID);
		values.put("FloorMapID", instanceId);
		values.put("floorName", floorName);
		values.put("Type", Type);
		values.put("floorPath", floorPath);
		values.put("totalheight", totalheight);
		values.put("totalwidth", totalwidth);
		return values;
	}

	public void setObject(Cursor cursor){
		eventID=cursor.getString(cursor.getColumnIndex("EventID"));
		instanceId=cursor.getString(cursor.getColumnIndex("FloorMapID"));
		floorName=cursor.getString(cursor.getColumnIndex("floorName"));
		Type=cursor.getString(cursor.getColumnIndex("Type"));
		floorPath=cursor.getString(cursor.getColumnIndex("floorPath"));
		totalheight=cursor.getString(cursor.getColumnIndex("totalheight"));
		totalwidth=cursor.getString(cursor.getColumnIndex("totalwidth"));
	}
}
