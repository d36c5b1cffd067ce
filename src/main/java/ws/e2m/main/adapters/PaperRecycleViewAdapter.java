/*
 * Binds Paper rows into row_paper for a RecyclerView and hands the tapped paper and its position
 * to the listener. Each row shows an optional number before the title, in the branding font
 * colour, and a presentation time line. The time line is filled only when a start time exists.
 * resetData swaps in a new list and turns null into an empty one.
 */
package ws.e2m.main.adapters;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.AppSettings;
import ws.e2m.main.models.Paper;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * Papers by number and title with their presentation time; a row reports its paper on click.
 */
public class PaperRecycleViewAdapter extends RecyclerView.Adapter<PaperRecycleViewAdapter.ViewHolder> {

	MainHome_Activity activity;
	Fragment fragment;
	ArrayList<Paper> papers;
	RecycleViewAdapterItemClickListener listener;
	AppSettings settings;

	public PaperRecycleViewAdapter(MainHome_Activity activity, Fragment fragment, ArrayList<Paper> papers,
			RecycleViewAdapterItemClickListener listener, AppSettings settings) {
		this.activity = activity;
		this.fragment = fragment;
		this.papers = papers;
		this.listener = listener;
		this.settings = settings;
	}

	public void resetData(ArrayList<Paper> list) {
		// null becomes an empty list so getItemCount still works; the constructor has no such
		// check, so the first list must not be null.
		papers = list == null ? new ArrayList<Paper>() : list;
		notifyDataSetChanged();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.row_paper, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		final Paper paper = papers.get(position);
		// Example: number "P12" and title "Heat" give "P12 Heat"; a blank number gives just
		// "Heat".
		holder.name.setText((UtilClass.isNullOrBlank(paper.PaperNumber) ? "" : paper.PaperNumber + " ") + paper.PaperTitle);
		holder.name.setTextColor(activity.util.currentevents.Branding.getFont());
		// Start "10:00" and end "10:20" give "10:00 - 10:20"; with no end only "10:00" is kept.
		String time = paper.StartTime + (UtilClass.isNullOrBlank(paper.EndTime) ? "" : " - " + paper.EndTime);
		// Without a start time the line is emptied, even when an end time exists.
		holder.time.setText(UtilClass.isNullOrBlank(paper.StartTime) ? "" : "Presentation Time: " + time);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onItemClick(v, position, paper);
			}
		});
	}

	@Override
	public int getItemCount() {
		return papers.size();
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		TextView name, time;

		ViewHolder(View itemView) {
			super(itemView);
			name = (TextView) itemView.findViewById(R.id.tv_paperName);
			time = (TextView) itemView.findViewById(R.id.tv_time);
			// Done once per holder, since the bookmark icon stays hidden for every row.
			itemView.findViewById(R.id.iv_bookmrk).setVisibility(View.GONE);
		}
	}
}
