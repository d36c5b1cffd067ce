/*
 * Shows a list of QA entries as agenda-meeting rows in a RecyclerSwipeAdapter. It reuses
 * AgendaMeetingViewAdapter's holder, with the label and status views hidden. Each bind fills the
 * time, title and location from the QA's session and sends taps on the swipe surface to the click
 * listener. setAdapterItemClickListener can replace that listener at any time. Each click handler
 * reads the field when the tap happens, so a replacement also applies to rows already on screen.
 */
package ws.e2m.main.adapters;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.QA;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * Sessions that take questions: title, time (with the day when isSearch) and place. A tap reports
 * the row's QA to the click listener.
 */
public class QAListAdapter extends RecyclerSwipeAdapter<AgendaMeetingViewAdapter.SimpleViewHolder> {

	public interface ClickListener {
		void onAdapterItemClick(View view, QA mQA);
	}

	MainHome_Activity activity;
	Fragment fragment;
	ArrayList<QA> qaList;
	ClickListener clickListener;
	boolean isSearch;

	public QAListAdapter(MainHome_Activity activity, Fragment fragment, ArrayList<QA> qaList, ClickListener clickListener, boolean isSearch) {
		this.activity = activity;
		this.fragment = fragment;
		// A null list becomes an empty one, so getItemCount and onBindViewHolder never see null. A
		// list that is passed in is kept by reference, so changes to it appear after a notify
		// call.
		this.qaList = qaList == null ? new ArrayList<QA>() : qaList;
		this.clickListener = clickListener;
		this.isSearch = isSearch;
	}

	public void setAdapterItemClickListener(ClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public AgendaMeetingViewAdapter.SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_agenda_meeting, parent, false);
		// These views are hidden when the row is created, not when it is bound. Nothing here shows
		// them again, so recycled rows stay hidden.
		row.findViewById(R.id.tv_agenda_meeting_label).setVisibility(View.GONE);
		row.findViewById(R.id.tv_agenda_meeting_status).setVisibility(View.GONE);
		return new AgendaMeetingViewAdapter.SimpleViewHolder(row);
	}

	@Override
	public void onBindViewHolder(AgendaMeetingViewAdapter.SimpleViewHolder holder, int position) {
		final QA qa = qaList.get(position);
		String time = activity.util.displayTime(qa.mSession.startTime) + " - " + activity.util.displayTime(qa.mSession.endTime);
		// In search results the date from displayDate comes first, then a space, then the
		// start–end range. Otherwise the row shows only the range.
		holder.time.setText(isSearch ? activity.util.displayDate(qa.mSession.startDate) + " " + time : time);
		holder.title.setText(qa.mSession.title);
		holder.title.setTextColor(activity.util.currentevents.Branding.getFont());
		holder.location.setText(qa.mSession.location);
		// Set on every bind because holders are recycled. A blank location takes no space, and a
		// row that had one before becomes visible again.
		holder.location.setVisibility(UtilClass.isNullOrBlank(qa.mSession.location) ? View.GONE : View.VISIBLE);
		// The row comes from a swipeable layout but offers no swipe actions.
		holder.swipeLayout.setSwipeEnabled(false);
		holder.swipeLayout.getSurfaceView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No listener means a tap does nothing.
				if (clickListener != null)
					clickListener.onAdapterItemClick(v, qa);
			}
		});
		// Registers the row with the item manager inherited from RecyclerSwipeAdapter, which
		// tracks open or closed state by position.
		mItemManger.bindView(holder.itemView, position);
	}

	@Override
	public int getItemCount() {
		return qaList.size();
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		// Id of the SwipeLayout inside row_agenda_meeting that the item manager looks up for every
		// position.
		return R.id.swipe_agenda_meeting;
	}
}
