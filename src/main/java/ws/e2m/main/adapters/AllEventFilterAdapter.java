/*
 * Shows the event filters as switch rows and keeps the activity's all-filters switch in step with
 * them. The adapter changes the EventFilter objects in the list it was given, so the activity sees
 * the new states through getFilterList. onBindViewHolder reads filterStatus back whenever a row is
 * recycled.
 */
package ws.e2m.main.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;

import java.util.List;

import ws.e2m.main.R;
import ws.e2m.main.models.EventFilter;
import ws.e2m.main.screens.EventFilterActivity;

/**
 * One switch per event filter type. Switching one changes its filterStatus, and turns the screen's
 * "all" switch on when every filter is on, off otherwise.
 */
public class AllEventFilterAdapter extends RecyclerView.Adapter<AllEventFilterAdapter.ViewHolder> {

	private EventFilterActivity activity;
	private List<EventFilter> filters;

	public AllEventFilterAdapter(EventFilterActivity activity, List<EventFilter> filters) {
		this.activity = activity;
		this.filters = filters;
	}

	public List<EventFilter> getFilterList() {
		return filters;
	}

	@Override
	public int getItemCount() {
		// A null list shows no rows instead of failing.
		return filters == null ? 0 : filters.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.row_event_filter, parent, false));
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		final EventFilter filter = filters.get(position);
		holder.tv_name.setText(filter.Name);
		// The switch is set before the listener is attached, and that listener reacts only to
		// clicks, not to setChecked, so binding never rewrites the filter.
		holder.sw_filter.setChecked(filter.filterStatus);
		holder.sw_filter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				filter.filterStatus = holder.sw_filter.isChecked();
				// Stops at the first filter that is off: with three filters and one off, the all
				// switch is turned off. It is turned on only when no filter is off.
				for (EventFilter f : filters) {
					if (!f.filterStatus) {
						activity.disableFilterAllButton();
						return;
					}
				}
				activity.enableFilterAllButton();
			}
		});
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		TextView tv_name;
		SwitchButton sw_filter;

		public ViewHolder(View v) {
			super(v);
			tv_name = (TextView) v.findViewById(R.id.tv_filter_name);
			sw_filter = (SwitchButton) v.findViewById(R.id.switch_filter);
		}
	}
}
