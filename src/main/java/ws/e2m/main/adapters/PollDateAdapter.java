/*
 * Shows the day number and short month name of each "yyyy-MM-dd" string in row_poll_date cells.
 * The adapter never changes mCurrentPos itself. The caller sets mCurrentPos and notifies the
 * adapter to move the circle to another date.
 */
package ws.e2m.main.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.util.UtilClass;

/**
 * The strip of dates ("yyyy-MM-dd") above a date-grouped list; the date at mCurrentPos is circled.
 * Taps are caught by the caller's touch listener on the RecyclerView.
 */
public class PollDateAdapter extends RecyclerView.Adapter<PollDateAdapter.DateHolder> {

	/**
	 * Index of the circled date; it has no range check, so a value outside the list circles
	 * nothing.
	 */
	public int mCurrentPos = 0;
	private final Activity activity;
	private final ArrayList<String> dates;

	public PollDateAdapter(Activity activity, ArrayList<String> dates) {
		this.activity = activity;
		this.dates = dates;
	}

	@Override
	public DateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new DateHolder(activity.getLayoutInflater().inflate(R.layout.row_poll_date, parent, false));
	}

	@Override
	public void onBindViewHolder(DateHolder holder, int position) {
		String date = dates.get(position);
		holder.tv_day.setText(UtilClass.convertDateFormat(date, "yyyy-MM-dd", "dd"));
		holder.tv_month.setText(UtilClass.convertDateFormat(date, "yyyy-MM-dd", "MMM"));
		// Other rows get their background reset to none because holders are recycled.
		if (position == mCurrentPos)
			holder.tv_day.setBackgroundResource(R.drawable.bg_circle_hollow);
		else
			holder.tv_day.setBackgroundResource(0);
	}

	@Override
	public int getItemCount() {
		return dates == null ? 0 : dates.size();
	}

	static class DateHolder extends RecyclerView.ViewHolder {
		TextView tv_day, tv_month;

		DateHolder(View v) {
			super(v);
			tv_day = (TextView) v.findViewById(R.id.tv_day);
			tv_month = (TextView) v.findViewById(R.id.tv_month);
		}
	}
}
