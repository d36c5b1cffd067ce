/*
 * Builds a FloorMapTouchImageView in code, fills it with the floor map image read from the local
 * cache directory, and gives it the booths of one location to draw as pins; when there is a booth,
 * it zooms to the first one half a second later.
 */
package ws.e2m.main.screens.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.DynamicBooth;
import ws.e2m.main.models.DynamicFloorMap;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.FloorMapTouchImageView;
import ws.e2m.main.util.UtilClass;

/** The floor map "DFLOORMAPID" on the whole screen, titled "FLOOR_NAME", with the booths of location "LOCATION_ID" pinned. */
public class FullScreen_Floormap_Fragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		MainHome_Activity activity = (MainHome_Activity) getActivity();
		UtilClass.showMenuButton(activity);
		Bundle args = getArguments();
		((TextView) activity.findViewById(R.id.txt_topHeading)).setText(args.getString("FLOOR_NAME"));
		String floorMapID = args.getString("DFLOORMAPID");
		final FloorMapTouchImageView imageView = new FloorMapTouchImageView(this);
		DynamicFloorMap floorMap = activity.databaseHandler.getDynamicFloorMapByID(activity.util.currentevents.eventID, floorMapID);
		if (floorMap != null) {
			// The path is the cache dir, then EventId_FloorMapID, then FloorMapName plus the
			// extension taken from the image URL: for event 5, map 3 named Hall and ImageFilePath
			// "img/a.png" the file is <dir>5_3/Hall.png.
			Bitmap bitmap = BitmapFactory.decodeFile(UtilClass.getInstance().getCSDirpath("") + floorMap.EventId + "_" + floorMap.FloorMapID + "/"
					+ floorMap.FloorMapName + "." + floorMap.ImageFilePath.substring(floorMap.ImageFilePath.lastIndexOf(".") + 1).trim());
			imageView.setImageBitmap(bitmap);
		}
		final ArrayList<DynamicBooth> booths = activity.databaseHandler.getBoothsbyLocationID(args.getString("LOCATION_ID"), floorMapID);
		imageView.setFloorId(floorMapID);
		imageView.setDrawPinReq(true);
		imageView.setLocationBoothList(booths);
		if (!booths.isEmpty()) {
			imageView.setRoomID(booths.get(0).RoomID);
			// The zoom runs 500 ms later on the view's queue, after this method has returned the
			// view; the first booth's Left and Top strings are parsed as ints for the zoom centre,
			// at factor 4.
			imageView.postDelayed(() -> imageView.zoomExhibitor(Integer.parseInt(booths.get(0).Left), Integer.parseInt(booths.get(0).Top), 4.0f),
					500);
		}
		return imageView;
	}
}
