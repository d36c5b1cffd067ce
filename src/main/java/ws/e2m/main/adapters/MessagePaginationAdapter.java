/*
 * Shows a paged conversation list in a RecyclerView using two view types. A null entry becomes a
 * dotted progress row, and any other entry becomes a row_message_list row bound through
 * MessageHolder. refreshData swaps in a new list reference and redraws all rows. Binding reads the
 * fragment's activity as MainHome_Activity for branding colours. It shows the sender picture
 * through Universal Image Loader or, without one, a round coloured badge of initials. Taps go to
 * the listener with the position and message.
 */
package ws.e2m.main.adapters;

import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.MessageList;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * Conversation rows (sender, last message, time, unread count); a null entry is the row shown
 * while the next page loads. nameFormat "1" puts the last name first in the initials shown when
 * the sender has no picture.
 */
public class MessagePaginationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * View types returned by getItemViewType and checked in onCreateViewHolder.
	 */
	private final int VIEW_PROG = 0, VIEW_ITEM = 1;
	private final Fragment fragment;
	private ArrayList<MessageList> items;
	private final String nameFormat;
	private final RecycleViewAdapterItemClickListener listener;

	public MessagePaginationAdapter(Fragment fragment, ArrayList<MessageList> items, String nameFormat, RecycleViewAdapterItemClickListener listener) {
		this.fragment = fragment;
		this.items = items;
		this.nameFormat = nameFormat == null ? "" : nameFormat;
		this.listener = listener;
		// ImageLoader is a shared singleton; it is initialised here, before any row binds, because
		// displayImage needs an initialised loader.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(fragment.getActivity()));
	}

	/**
	 * Replaces the reference, not the contents, so later edits to the old list no longer reach the
	 * adapter.
	 */
	public void refreshData(ArrayList<MessageList> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		// A null entry marks the loading row.
		return items.get(position) == null ? VIEW_PROG : VIEW_ITEM;
	}

	@Override
	public int getItemCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		if (viewType == VIEW_PROG)
			return new RecyclerView.ViewHolder(inflater.inflate(R.layout.dotted_progressbar_item, parent, false)) {
			};
		return new MessageHolder(inflater.inflate(R.layout.row_message_list, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		// Progress rows carry no data, so binding stops here for them.
		if (!(holder instanceof MessageHolder))
			return;
		MessageHolder h = (MessageHolder) holder;
		final MessageList msg = items.get(position);
		MainHome_Activity activity = (MainHome_Activity) fragment.getActivity();
		h.tv_name.setText(msg.SenderName);
		h.tv_name.setTextColor(activity.util.currentevents.Branding.getFont());
		h.tv_message.setText(msg.LastMessage);
		// Turns a stored value in yyyy-MM-dd HH:mm:ss form into day, short month name and 12-hour
		// time with AM/PM.
		h.tv_date.setText(UtilClass.convertDateFormat(msg.DateTime, "yyyy-MM-dd HH:mm:ss", "dd MMM, hh:mm a"));
		h.tv_count.setText(String.valueOf(msg.unReadMessageCount));
		// The count is written in every case but hidden unless it is above zero.
		h.tv_count.setVisibility(msg.unReadMessageCount > 0 ? View.VISIBLE : View.GONE);
		if (UtilClass.isNullOrBlank(msg.SenderImage)) {
			// Initials use the first and last space-separated words: "Ann Marie Lee" gives first
			// "Ann" and last "Lee", and format "1" passes ("Lee", "Ann"). A single word leaves
			// last empty.
			String[] parts = msg.SenderName.trim().split(" ");
			String first = parts[0], last = parts.length > 1 ? parts[parts.length - 1] : "";
			h.txt_noimg.setText(nameFormat.equals("1") ? UtilClass.manipulateStringNoImage(last, first)
					: UtilClass.manipulateStringNoImage(first, last));
			GradientDrawable shape = new GradientDrawable();
			// A corner radius this large on a square view draws a circle.
			shape.setCornerRadius(270);
			shape.setColor(activity.util.currentevents.Branding.getIconback());
			h.txt_noimg.setBackground(shape);
			h.txt_noimg.setVisibility(View.VISIBLE);
			h.iv_image.setVisibility(View.GONE);
		} else {
			// Both visibilities are set in each branch because holders are recycled between rows
			// with and without pictures.
			h.txt_noimg.setVisibility(View.GONE);
			h.iv_image.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(msg.SenderImage, h.iv_image);
		}
		// A new listener is created on each bind and captures this row's message, so a recycled
		// holder reports the message it now shows.
		h.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onItemClick(v, position, msg);
			}
		});
	}

	/** The views of a row_message_list row (StarredMsgAdapter's rows use them too). */
	static class MessageHolder extends RecyclerView.ViewHolder {
		ImageView iv_image;
		TextView txt_noimg, tv_name, tv_message, tv_date, tv_count;

		MessageHolder(View v) {
			super(v);
			iv_image = (ImageView) v.findViewById(R.id.iv_image);
			txt_noimg = (TextView) v.findViewById(R.id.txt_noimg);
			tv_name = (TextView) v.findViewById(R.id.tv_name);
			tv_message = (TextView) v.findViewById(R.id.tv_message);
			tv_date = (TextView) v.findViewById(R.id.tv_date);
			tv_count = (TextView) v.findViewById(R.id.tv_count);
		}
	}
}
