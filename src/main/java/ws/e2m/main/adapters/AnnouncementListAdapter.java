/*
 * Shows announcements as list rows, one TextView each, using ArrayAdapter's own row creation.
 */
package ws.e2m.main.adapters;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import ws.e2m.main.models.Announcement;

/** Announcement rows: the title, with its date and time below. */
public class AnnouncementListAdapter extends ArrayAdapter<Announcement> {

	public AnnouncementListAdapter(Fragment fragment, int layout, ArrayList<Announcement> items) {
		super(fragment.getActivity(), layout, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The layout passed in must be a plain TextView, because ArrayAdapter's row is cast to one
		// here.
		TextView tv = (TextView) super.getView(position, convertView, parent);
		Announcement a = getItem(position);
		tv.setText(a.title + "\n" + a.date + " " + a.time);
		return tv;
	}
}
