/*
 * Binds Poll rows into row_poll_list for a RecyclerView built on the swipe library's adapter. Each
 * row shows the title in the branding font colour and an entity line in the poll's own colour,
 * with dark grey as fallback. A time-and-venue line is assembled from time, an optional date and
 * the venue, and hidden when empty. Taps go to the ClickListener, which
 * setAdapterItemClickListener can replace.
 */
package ws.e2m.main.adapters;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.Poll;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * Poll rows: title, what the poll belongs to (event, session or meeting, in its colour), time and
 * venue; search results (isSearch) also show the date, since they are not grouped by date.
 */
public class PollListAdapter extends RecyclerSwipeAdapter<PollListAdapter.PollHolder> {

	public interface ClickListener {
		void onAdapterItemClick(View view, Poll poll);
	}

	private final MainHome_Activity activity;
	private final ArrayList<Poll> polls;
	private final boolean isSearch;
	/**
	 * Not final so it can be swapped later; while it is null, taps do nothing.
	 */
	private ClickListener clickListener;

	public PollListAdapter(MainHome_Activity activity, Fragment fragment, ArrayList<Poll> polls, ClickListener clickListener, boolean isSearch) {
		this.activity = activity;
		this.polls = polls;
		this.clickListener = clickListener;
		this.isSearch = isSearch;
	}

	public void setAdapterItemClickListener(ClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public PollHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new PollHolder(activity.getLayoutInflater().inflate(R.layout.row_poll_list, parent, false));
	}

	@Override
	public void onBindViewHolder(PollHolder holder, int position) {
		final Poll poll = polls.get(position);
		holder.tv_poll_title.setText(poll.polltitle);
		holder.tv_poll_title.setTextColor(activity.util.currentevents.Branding.getFont());
		// Falls back to the entity type name when the entity has no title.
		holder.tv_entity.setText(UtilClass.isNullOrBlank(poll.entitytitle) ? poll.entitytypeName : poll.entitytitle);
		// Color.parseColor throws on a malformed colour string; catching RuntimeException turns
		// any such failure into dark grey.
		try {
			holder.tv_entity.setTextColor(Color.parseColor(poll.entitytypecolor));
		} catch (RuntimeException e) {
			holder.tv_entity.setTextColor(Color.DKGRAY);
		}
		// Example: time "10:00", venue "Hall A" and, in a search, date "Day 2" give "Day 2 10:00 |
		// Hall A"; an empty time with no date gives just "Hall A", without the separator.
		String when = poll.time;
		if (isSearch && !UtilClass.isNullOrBlank(poll.entityDate))
			when = poll.entityDate + " " + when;
		if (!UtilClass.isNullOrBlank(poll.venue))
			when = when.trim() + (when.trim().length() > 0 ? " | " : "") + poll.venue;
		holder.tv_time_venue.setText(when.trim());
		// Visibility follows the trimmed text, so a line of only spaces is hidden.
		holder.tv_time_venue.setVisibility(when.trim().length() > 0 ? View.VISIBLE : View.GONE);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null)
					clickListener.onAdapterItemClick(v, poll);
			}
		});
	}

	@Override
	public int getItemCount() {
		return polls == null ? 0 : polls.size();
	}

	/** Rows have no swipe actions. */
	@Override
	public int getSwipeLayoutResourceId(int position) {
		return 0;
	}

	static class PollHolder extends RecyclerView.ViewHolder {
		TextView tv_poll_title, tv_entity, tv_time_venue;

		PollHolder(View v) {
			super(v);
			tv_poll_title = (TextView) v.findViewById(R.id.tv_poll_title);
			tv_entity = (TextView) v.findViewById(R.id.tv_entity);
			tv_time_venue = (TextView) v.findViewById(R.id.tv_time_venue);
		}
	}
}
