/*
 * Looks up the requested floor map of the current event through the activity's database handler,
 * falls back to the first of the event's floor maps, and passes the image path to the shared
 * ImageLoader for the touch image view; the heading and the empty note follow whichever map was
 * found.
 */
package ws.e2m.main.screens.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.DynamicFloorMap;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.PH_PhotoGalleryTouchImageView;
import ws.e2m.main.util.UtilClass;

/**
 * A floor map of the event as a zoomable image: the one in "DFLOORMAPID" (titled "FLOOR_NAME"),
 * else the event's first.
 */
public class ExchangeMap_Fragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_people_exchange_map, container, false);
		MainHome_Activity activity = (MainHome_Activity) getActivity();
		UtilClass.showMenuButton(activity);
		// With no arguments an empty Bundle lets the getString defaults apply, so the lookup below
		// runs with an empty ID.
		Bundle args = getArguments() == null ? new Bundle() : getArguments();
		String eventID = activity.util.currentevents.eventID;
		DynamicFloorMap map = activity.databaseHandler.getDynamicFloorMapByID(eventID, args.getString("DFLOORMAPID", ""));
		ArrayList<DynamicFloorMap> all = activity.databaseHandler.getDynamicFloorMap(eventID);
		if (map == null && !all.isEmpty())
			map = all.get(0);
		TextView title = (TextView) activity.findViewById(R.id.txt_topHeading);
		// FLOOR_NAME wins when passed; otherwise the found map's name, or the exchange_map string
		// when the event has no map at all.
		title.setText(args.getString("FLOOR_NAME", map == null ? getString(R.string.exchange_map) : map.FloorMapName));
		view.findViewById(R.id.tv_no_result).setVisibility(map == null ? View.VISIBLE : View.GONE);
		if (map != null)
			ImageLoader.getInstance().displayImage(activity.util.getfullImagePath(map.ImageFilePath),
					(PH_PhotoGalleryTouchImageView) view.findViewById(R.id.iv_floor_map));
		return view;
	}
}
