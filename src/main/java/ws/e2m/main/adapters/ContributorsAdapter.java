/*
 * Shows contributors in a RecyclerView using the agenda row layout: the title holds the name and
 * the subtitle the designation. A click hands the row's position and contributor to the listener
 * passed in. The name's colour comes from the current event's branding on every bind.
 */
package ws.e2m.main.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.Contributor;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * Contributors by name (last name first when displayFormat is "1") and designation; a row reports
 * its contributor on click.
 */
public class ContributorsAdapter extends RecyclerView.Adapter<ContributorsAdapter.ViewHolder> {

	MainHome_Activity activity;
	ArrayList<Contributor> contributors;
	String displayFormat;
	RecycleViewAdapterItemClickListener listener;

	public ContributorsAdapter(MainHome_Activity activity, ArrayList<Contributor> contributors, String displayFormat,
			RecycleViewAdapterItemClickListener listener) {
		this.activity = activity;
		// A null list becomes empty, so getItemCount and onBindViewHolder need no null checks.
		this.contributors = contributors == null ? new ArrayList<Contributor>() : contributors;
		this.displayFormat = displayFormat;
		this.listener = listener;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.row_agenda_item, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		final Contributor contributor = contributors.get(position);
		// Any value other than "1", null included, puts the first name first. With "1", Ann Lee
		// shows as "Lee Ann".
		holder.title.setText("1".equals(displayFormat) ? contributor.lastName + " " + contributor.firstName
				: contributor.firstName + " " + contributor.lastName);
		holder.title.setTextColor(activity.util.currentevents.Branding.getFont());
		holder.sub.setText(contributor.designation);
		// Visibility is set on each bind because rows are recycled; a blank designation hides the
		// line, leaving the name alone.
		holder.sub.setVisibility(UtilClass.isNullOrBlank(contributor.designation) ? View.GONE : View.VISIBLE);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onItemClick(v, position, contributor);
			}
		});
	}

	@Override
	public int getItemCount() {
		return contributors.size();
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		TextView title, sub;

		ViewHolder(View itemView) {
			super(itemView);
			title = (TextView) itemView.findViewById(R.id.tv_agenda_title);
			sub = (TextView) itemView.findViewById(R.id.tv_agenda_sub);
		}
	}
}
