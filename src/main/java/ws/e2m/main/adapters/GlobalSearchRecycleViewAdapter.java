/*
 * Shows a mixed search result list in a RecyclerView, where each element's runtime type picks both
 * its view type and its label. getItemViewType sends String elements to the header type, and
 * onCreateViewHolder inflates the same one-line text row for both types but styles only headers.
 * onBindViewHolder sets the label from nameOf and wires the tap to the listener.
 */
package ws.e2m.main.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.AsmeOrganizer;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.Author;
import ws.e2m.main.models.Exhibitor;
import ws.e2m.main.models.Paper;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.models.Session;
import ws.e2m.main.models.Speaker;
import ws.e2m.main.util.UtilClass;

/**
 * Global search results: a String is a category header (on the header-bar colour), anything else
 * a result row with its name. A tap on a row hands it to the listener.
 */
public class GlobalSearchRecycleViewAdapter extends RecyclerView.Adapter<GlobalSearchRecycleViewAdapter.ViewHolder> {

	/**
	 * Separate view types keep header and result rows in separate recycling pools, so a bold,
	 * coloured header view is never rebound as a plain result row.
	 */
	private static final int TYPE_HEADER = 0, TYPE_ITEM = 1;
	private UtilClass util;
	private List<Object> items;
	private Context context;
	private RecycleViewAdapterItemClickListener listener;

	public GlobalSearchRecycleViewAdapter(UtilClass util, DataBaseHandler db, List<Object> items, ImageLoader imageLoader,
			Context context, RecycleViewAdapterItemClickListener listener) {
		this.util = util;
		this.items = items;
		this.context = context;
		this.listener = listener;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public int getItemViewType(int position) {
		return items.get(position) instanceof String ? TYPE_HEADER : TYPE_ITEM;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		TextView tv = (TextView) LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		if (viewType == TYPE_HEADER) {
			tv.setTypeface(null, Typeface.BOLD);
			// The header background comes from the current event's branding, read through the
			// UtilClass instance given to the constructor.
			tv.setBackgroundColor(util.currentevents.Branding.getHeaderBar());
		}
		return new ViewHolder(tv);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		final Object item = items.get(position);
		holder.tv.setText(nameOf(item));
		holder.tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is read when the row is tapped, not when it is bound, so it follows
				// later moves; the element is the one captured at bind. Header rows also hand
				// their String to the listener.
				listener.onItemClick(v, holder.getAdapterPosition(), item);
			}
		});
	}

	/**
	 * Checks the result types in turn and falls back to String.valueOf, which is how a header
	 * String shows its own text. Author and AsmeOrganizer join first and last names with a space,
	 * so "Ada" and "Lovelace" give "Ada Lovelace".
	 */
	private static String nameOf(Object item) {
		if (item instanceof Session)
			return ((Session) item).title;
		if (item instanceof Speaker)
			return ((Speaker) item).speakerName;
		if (item instanceof Attendee)
			return ((Attendee) item).attendeeName;
		if (item instanceof Exhibitor)
			return ((Exhibitor) item).exhibitorName;
		if (item instanceof Paper)
			return ((Paper) item).PaperTitle;
		if (item instanceof Author)
			return ((Author) item).FirstName + " " + ((Author) item).LastName;
		if (item instanceof AsmeOrganizer)
			return ((AsmeOrganizer) item).FirstName + " " + ((AsmeOrganizer) item).LastName;
		return String.valueOf(item);
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		TextView tv;

		public ViewHolder(TextView tv) {
			super(tv);
			this.tv = tv;
		}
	}
}
