/*
 * Binds MeetingTopic names into row_string_recycleview rows and sends taps to a
 * RecycleViewAdapterItemClickListener with the tapped position and topic. Binding only reads each
 * topic's isSelected flag; the adapter never changes it, so the caller updates selection and
 * notifies the adapter. resetData copies new items into the stored list rather than swapping the
 * reference.
 */
package ws.e2m.main.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.MeetingTopic;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.util.UtilClass;

/**
 * Shows meeting topics by name; the selected topic takes the event's icon colour.
 * It keeps the list passed to the constructor and edits that list in place on reset.
 */
public class MeetingTopicRecycleViewAdapter extends RecyclerView.Adapter {
	Activity activity;
	ArrayList<MeetingTopic> topicList;
	RecycleViewAdapterItemClickListener clickListener;

	public MeetingTopicRecycleViewAdapter(Activity activity, ArrayList<MeetingTopic> topicList, RecycleViewAdapterItemClickListener p_listener) {
		this.activity = activity;
		// Stored by reference: resetData's clear() also empties the caller's list, and resetData
		// needs this list to be non-null.
		this.topicList = topicList;
		clickListener = p_listener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new TopicViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_string_recycleview, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		MeetingTopic topic = topicList.get(position);
		TextView tv_name = ((TopicViewHolder) holder).tv_name;
		tv_name.setText(topic.name);
		// Unselected topics are set to black on every bind, which undoes the branding colour a
		// recycled row may still carry.
		tv_name.setTextColor(topic.isSelected ? UtilClass.getInstance().currentevents.Branding.getIconback() : Color.BLACK);
	}

	@Override
	public int getItemCount() {
		return topicList != null ? topicList.size() : 0;
	}

	/** Replaces the contents in place with items (null counts as empty). */
	public void resetData(ArrayList<MeetingTopic> items) {
		// If items is the stored list itself, clear() empties it before addAll, so the adapter
		// ends up with no topics.
		topicList.clear();
		if (items != null)
			topicList.addAll(items);
		notifyDataSetChanged();
	}

	class TopicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		TextView tv_name;

		public TopicViewHolder(View itemView) {
			super(itemView);
			itemView.setOnClickListener(this);
			tv_name = (TextView) itemView.findViewById(R.id.tv_name);
		}

		@Override
		public void onClick(View v) {
			int pos = getAdapterPosition();
			// NO_POSITION means the row is being removed or the data changed and is not yet laid
			// out; such taps are dropped.
			if (pos == RecyclerView.NO_POSITION)
				return;
			clickListener.onItemClick(v, pos, topicList.get(pos));
		}
	}
}
