/*
 * Binds sessions into the platform's two-line list item. The title is on the first line. The
 * second line is the start date, then the start and end times, such as "<startDate> 09:00 -
 * 10:00". The list is held by reference, and a null list shows as empty.
 */
package ws.e2m.main.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import ws.e2m.main.models.Session;

/** The sessions coming up at a location: title, and date with start and end time. */
public class UpcomingSessionsAdapter extends RecyclerView.Adapter<UpcomingSessionsAdapter.ViewHolder> {
	private final Context context;
	private final ArrayList<Session> sessions;

	public UpcomingSessionsAdapter(Context context, ArrayList<Session> sessions) {
		this.context = context;
		this.sessions = sessions;
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		TextView title, time;

		ViewHolder(View view) {
			super(view);
			// text1 and text2 are the two lines of android.R.layout.simple_list_item_2.
			title = (TextView) view.findViewById(android.R.id.text1);
			time = (TextView) view.findViewById(android.R.id.text2);
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		Session session = sessions.get(position);
		holder.title.setText(session.title);
		// The values are joined as stored, with no date or time formatting.
		holder.time.setText(session.startDate + " " + session.startTime + " - " + session.endTime);
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty.
		return sessions == null ? 0 : sessions.size();
	}
}
