package ws.e2m.main.models;

import android.graphics.PointF;

/** One point of a WayFinder route; routeName is blank for points without a name. */
public class WayPoints {

	public PointF coordinatePointF;
	public String routeName="";
}
