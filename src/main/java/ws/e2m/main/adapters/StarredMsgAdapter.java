/*
 * Binds starred chat messages into row_message_list rows through the holder from
 * MessagePaginationAdapter. The poster falls back to the user ID when there is no name, and the
 * message falls back to the file name when there is no text. The date is shown as stored, and the
 * unread count is hidden. The avatar is either the user's image, loaded through the shared
 * ImageLoader that the constructor initialises, or an initials badge on the branding icon colour.
 */
package ws.e2m.main.adapters;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.NodeDetails;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * The starred messages of a chat group: who posted, the text (or the file's name) and when.
 */
public class StarredMsgAdapter extends RecyclerView.Adapter<StarredMsgAdapter.StarredHolder> {

	private final ArrayList<NodeDetails> items;
	private final MainHome_Activity activity;

	public StarredMsgAdapter(ArrayList<NodeDetails> items, MainHome_Activity activity, Fragment fragment) {
		this.items = items;
		this.activity = activity;
		// The shared ImageLoader has to be initialised before displayImage runs in
		// onBindViewHolder. Here it is set up with the default configuration.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity));
	}

	@Override
	public StarredHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new StarredHolder(activity.getLayoutInflater().inflate(R.layout.row_message_list, parent, false));
	}

	@Override
	public void onBindViewHolder(StarredHolder h, int position) {
		NodeDetails nd = items.get(position);
		h.tv_name.setText(UtilClass.isNullOrBlank(nd.LastPostedUserName) ? nd.UserID : nd.LastPostedUserName);
		h.tv_name.setTextColor(activity.util.currentevents.Branding.getFont());
		h.tv_message.setText(UtilClass.isNullOrBlank(nd.MessageText) ? nd.fileName : nd.MessageText);
		h.tv_date.setText(nd.CreatedDate);
		// Starred rows show no unread count.
		h.tv_count.setVisibility(View.GONE);
		h.txt_noimg.setText(UtilClass.manipulateStringNoImage(nd.fName, nd.lName));
		h.txt_noimg.setBackgroundColor(activity.util.currentevents.Branding.getIconback());
		// Exactly one of the image and the initials badge is visible. This is set on every bind,
		// so recycled holders switch correctly.
		boolean noImage = UtilClass.isNullOrBlank(nd.UserImg);
		h.txt_noimg.setVisibility(noImage ? View.VISIBLE : View.GONE);
		h.iv_image.setVisibility(noImage ? View.GONE : View.VISIBLE);
		// The image is loaded only when there is a URL. When there is none, the image view is
		// hidden rather than cleared.
		if (!noImage)
			ImageLoader.getInstance().displayImage(nd.UserImg, h.iv_image);
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty.
		return items == null ? 0 : items.size();
	}

	/** The conversation row's views, as MessagePaginationAdapter holds them. */
	static class StarredHolder extends MessagePaginationAdapter.MessageHolder {

		StarredHolder(View v) {
			super(v);
		}
	}
}
