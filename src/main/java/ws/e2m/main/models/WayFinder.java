/*
 * Carries a floor-map route between two rooms and its point list: getContentValue writes the raw
 * Coordinates text, and setObject reads a row back and rebuilds listWayPoints from it, so the list
 * itself is never stored.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.PointF;

import java.util.ArrayList;

/**
 * A route between two booths of a floor map. Coordinates holds the points as "x,y|name" joined by
 * "#@#"; setObject turns them into listWayPoints.
 */
public class WayFinder {

	public String WayID="", EventID="", FloorMapID="", SourceRoomID="", DestinationRoomID="", RouteName="", lastModifyDate="", Coordinates="";
	public ArrayList<WayPoints> listWayPoints = new ArrayList<WayPoints>();

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("WayID", WayID);
		values.put("EventID", EventID);
		// The columns are spelled FloormapID and LastModifiedDate, unlike the fields; setObject
		// reads the same names, so renaming a column means changing both methods.
		values.put("FloormapID", FloorMapID);
		values.put("SourceRoomID", SourceRoomID);
		values.put("DestinationRoomID", DestinationRoomID);
		values.put("RouteName", RouteName);
		values.put("LastModifiedDate", lastModifyDate);
		values.put("Coordinates", Coordinates);
		return values;
	}

	public void setObject(Cursor cursor){
		WayID=cursor.getString(cursor.getColumnIndex("WayID"));
		EventID=cursor.getString(cursor.getColumnIndex("EventID"));
		FloorMapID=cursor.getString(cursor.getColumnIndex("FloormapID"));
		SourceRoomID=cursor.getString(cursor.getColumnIndex("SourceRoomID"));
		DestinationRoomID=cursor.getString(cursor.getColumnIndex("DestinationRoomID"));
		RouteName=cursor.getString(cursor.getColumnIndex("RouteName"));
		lastModifyDate=cursor.getString(cursor.getColumnIndex("LastModifiedDate"));
		Coordinates=cursor.getString(cursor.getColumnIndex("Coordinates"));
		// A fresh list on each call, so reading a second row replaces the points instead of
		// appending; a null or empty Coordinates leaves it empty.
		listWayPoints = new ArrayList<WayPoints>();
		if (Coordinates == null || Coordinates.length() == 0)
			return;
		for (String point : Coordinates.split("#@#")) {
			int bar = point.indexOf('|');
			// "12.5,30|Gate" splits at the bar into x 12.5, y 30 and name "Gate"; "4,7" has no
			// bar, giving point (4,7) and name "". A point without a comma or with a non-number
			// part throws out of setObject.
			String[] xy = (bar < 0 ? point : point.substring(0, bar)).split(",");
			WayPoints wayPoints = new WayPoints();
			wayPoints.coordinatePointF = new PointF(Float.parseFloat(xy[0].trim()), Float.parseFloat(xy[1].trim()));
			wayPoints.routeName = bar < 0 ? "" : point.substring(bar + 1);
			listWayPoints.add(wayPoints);
		}
	}
}
