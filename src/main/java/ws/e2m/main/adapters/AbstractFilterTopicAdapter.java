/*
 * Shows the abstract topics in a multiple-choice filter list, one row per topic, labelled with its
 * typeName.
 */
package ws.e2m.main.adapters;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import ws.e2m.main.models.TopicChild;

/**
 * The abstract topics in the filter dialog's multiple-choice list, by name.
 */
public class AbstractFilterTopicAdapter extends ArrayAdapter<TopicChild> {

	public AbstractFilterTopicAdapter(Fragment fragment, int resource, ArrayList<TopicChild> items) {
		super(fragment.getActivity(), resource, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row comes from ArrayAdapter, so resource must be a layout whose root is a TextView;
		// its text is then replaced with typeName instead of the item's toString.
		TextView view = (TextView) super.getView(position, convertView, parent);
		view.setText(getItem(position).typeName);
		return view;
	}
}
