/*
 * Serves HashTag items either as a plain list or as a filterable drop-down. The list the adapter
 * shows starts as a copy of all hashtags, and getFilter rebuilds it from the full list each time
 * the typed text changes.
 */
package ws.e2m.main.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;

import ws.e2m.main.appinterface.hashTagSelectListner;
import ws.e2m.main.models.HashTag;

/**
 * The event's hashtags. As a drop-down (isAutoComplete) it shows those that start with the text typed
 * from the "#" at startIndex, and a tap hands the hashtag to the listener.
 */
public class HashTagAdapter extends ArrayAdapter<HashTag> {
	/** The end of the typed hashtag, which a picked one replaces. */
	public static int mEndIndex;
	private final boolean isAutoComplete;
	private final int startIndex;
	private final ArrayList<HashTag> hashTags;
	private hashTagSelectListner listner;

	public HashTagAdapter(boolean isAutoComplete, int startIndex, Activity activity, ArrayList<HashTag> hashTags) {
		// ArrayAdapter gets a copy because publishResults clears and refills it, while the full
		// list kept in hashTags stays intact for the next filter.
		super(activity, android.R.layout.simple_list_item_1, new ArrayList<HashTag>(hashTags));
		this.isAutoComplete = isAutoComplete;
		this.startIndex = startIndex;
		this.hashTags = hashTags;
	}

	public void setHashTagListner(hashTagSelectListner listner) {
		this.listner = listner;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) super.getView(position, convertView, parent);
		final HashTag hashTag = getItem(position);
		view.setText(hashTag.HashTag);
		// Only the drop-down form takes taps, and a tap does nothing while no listener is set.
		if (isAutoComplete)
			view.setOnClickListener(v -> {
				if (listner != null)
					listner.onHasTagSelected(hashTag);
			});
		return view;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				String text = constraint == null ? "" : constraint.toString();
				// Matching ignores case and "#" and compares only the text after startIndex. With
				// startIndex 6, "hello #Con" gives "con", which matches "#Conference"; text no
				// longer than startIndex matches every hashtag.
				String typed = text.length() > startIndex ? text.substring(startIndex).toLowerCase().replace("#", "") : "";
				ArrayList<HashTag> found = new ArrayList<HashTag>();
				for (HashTag h : hashTags)
					if (h.HashTag.toLowerCase().replace("#", "").startsWith(typed))
						found.add(h);
				FilterResults results = new FilterResults();
				results.values = found;
				results.count = found.size();
				return results;
			}

			@Override
			@SuppressWarnings("unchecked")
			protected void publishResults(CharSequence constraint, FilterResults results) {
				clear();
				addAll((ArrayList<HashTag>) results.values);
			}

			@Override
			public CharSequence convertResultToString(Object resultValue) {
				// Picking a result puts the hashtag's own text into the field rather than
				// HashTag.toString().
				return ((HashTag) resultValue).HashTag;
			}
		};
	}
}
