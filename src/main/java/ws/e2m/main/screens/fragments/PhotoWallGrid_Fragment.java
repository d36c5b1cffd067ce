/*
 * Loads the current event's photos from the local database and shows them in a GridView. Each cell
 * is filled by Universal Image Loader from the photo's full image path. The photos list is shared
 * by the adapter and the click listener, so a grid position maps to the same PhotoG in both.
 */
package ws.e2m.main.screens.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.PhotoG;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/** The event's photo wall as a grid, newest first; a tap opens the photo in the photo pager. */
public class PhotoWallGrid_Fragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_people_photo_grid, container, false);
		final MainHome_Activity activity = (MainHome_Activity) getActivity();
		UtilClass.showMenuButton(activity);
		((TextView) activity.findViewById(R.id.txt_topHeading)).setText("Photos");
		// The three empty strings leave the query's extra filter arguments unset, so all of the
		// event's photos come back.
		final ArrayList<PhotoG> photos = activity.databaseHandler.getAllPhotoG(activity.util.currentevents.eventID, "", "", "");
		// The shared ImageLoader is given a default configuration here, before getView calls
		// displayImage on it.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity));
		GridView grid = (GridView) view.findViewById(R.id.gv_photos);
		grid.setAdapter(new ArrayAdapter<PhotoG>(activity, R.layout.row_people_profile_image, photos) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The grid's recycled cell is reused when there is one, otherwise the row layout
				// is inflated. Either way tv_add is hidden and this position's image is loaded, so
				// a reused cell takes the new photo.
				View cell = convertView != null ? convertView : activity.getLayoutInflater().inflate(R.layout.row_people_profile_image, parent, false);
				cell.findViewById(R.id.tv_add).setVisibility(View.GONE);
				// filepath is turned into a full path by the activity's util before it is loaded
				// into iv_image.
				ImageLoader.getInstance().displayImage(activity.util.getfullImagePath(getItem(position).filepath), (ImageView) cell.findViewById(R.id.iv_image));
				return cell;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Bundle b = new Bundle();
				// The photo's ID goes to the pager under INSTANCEID.
				b.putString("INSTANCEID", photos.get(position).ID);
				activity.util.startFragment(PhotoWallGrid_Fragment.this, new PH_ImagePagerFragment(), "PH_ImagePagerFragment", b);
			}
		});
		// tv_no_result shows only when the event has no photos.
		view.findViewById(R.id.tv_no_result).setVisibility(photos.isEmpty() ? View.VISIBLE : View.GONE);
		return view;
	}
}
