/*
 * Binds each booth's room name into a TextView row. A tap opens ExSp_FloorMap_Fragment through
 * UtilClass with a Bundle holding that booth's floor map id, room id and name, its Left and Top
 * values as Xpos and Ypos, and the isShowLocationBooth flag set at construction.
 */
package ws.e2m.main.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import ws.e2m.main.models.DynamicBooth;
import ws.e2m.main.screens.fragments.ExSp_FloorMap_Fragment;
import ws.e2m.main.util.UtilClass;

/** Booths by their names; a tap shows the booth on its floor map. */
public class FloorMapBoothListAdapter extends ArrayAdapter<DynamicBooth> {
	private final Fragment fragment;
	private final boolean isShowLocationBooth;

	public FloorMapBoothListAdapter(Fragment fragment, int resource, ArrayList<DynamicBooth> booths, boolean isShowLocationBooth) {
		super(fragment.getActivity(), resource, booths);
		this.fragment = fragment;
		this.isShowLocationBooth = isShowLocationBooth;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast holds only while the resource's root view is a TextView, which ArrayAdapter's
		// default row inflation also expects.
		TextView view = (TextView) super.getView(position, convertView, parent);
		final DynamicBooth booth = getItem(position);
		view.setText(booth != null ? booth.RoomName : "");
		// A new listener is set on every bind, so a recycled row opens the booth now at this
		// position; a null item gets a blank row whose tap does nothing.
		view.setOnClickListener(v -> {
			if (booth == null)
				return;
			Bundle bundle = new Bundle();
			bundle.putString("FloorMapID", booth.FloorMapID);
			bundle.putString("RoomID", booth.RoomID);
			bundle.putString("RoomName", booth.RoomName);
			bundle.putString("Xpos", booth.Left);
			bundle.putString("Ypos", booth.Top);
			bundle.putBoolean("isShowLocationBooth", isShowLocationBooth);
			UtilClass.getInstance().startFragment(fragment, new ExSp_FloorMap_Fragment(), "ExSp_FloorMap_Fragment", bundle, true);
		});
		return view;
	}
}
