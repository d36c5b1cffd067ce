/*
 * Each row shows a category's caption or a video's name, chosen by isCategory, in the layout given
 * to the constructor. The layout must contain tv_me_value and img_tick, and the tick is hidden.
 */
package ws.e2m.main.adapters;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.Resource;

/** Video library rows: a category with its count, or a video by its name. */
public class VideoLibraryAdapter extends ArrayAdapter<Resource> {
	private final int resource;

	public VideoLibraryAdapter(Fragment fragment, int resource, ArrayList<Resource> items) {
		super(fragment.getActivity(), resource, items);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses convertView when there is one; otherwise inflates the constructor's layout.
		View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(resource, parent, false);
		Resource item = getItem(position);
		((TextView) view.findViewById(R.id.tv_me_value)).setText(item.isCategory ? item.categoryCaption : item.resourceName);
		// Hidden on every bind, and nothing here shows the tick.
		view.findViewById(R.id.img_tick).setVisibility(View.GONE);
		return view;
	}
}
