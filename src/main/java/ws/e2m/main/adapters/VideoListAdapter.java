/*
 * A BaseAdapter over a list of VideoG. Each row shows a thumbnail from the video's filepath, using
 * the given ImageLoader and options, plus the caption and a counts line. For example, totalLike 3
 * and totalComment 1 give "3 Likes, 1 Comments". A tap opens CommentVideoDialog_Fragment for that
 * video through MainHome_Activity's util, so activity must be a MainHome_Activity. The list is
 * held by reference and read directly.
 */
package ws.e2m.main.adapters;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.VideoG;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.fragments.CommentVideoDialog_Fragment;

/** The video wall as a list: thumbnail, caption, likes and comments; a tap opens the video's comments. */
public class VideoListAdapter extends BaseAdapter {
	private final ArrayList<VideoG> videos;
	private final Activity activity;
	private final DisplayImageOptions options;
	private final ImageLoader imageLoader;

	public VideoListAdapter(ArrayList<VideoG> videos, Activity activity, DisplayImageOptions options, ImageLoader imageLoader) {
		this.videos = videos;
		this.activity = activity;
		this.options = options;
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		return videos.size();
	}

	@Override
	public Object getItem(int position) {
		return videos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the ID, so IDs change when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : activity.getLayoutInflater().inflate(R.layout.row_video_list, parent, false);
		final VideoG video = videos.get(position);
		// displayImage targets the ImageView itself, so a recycled row's thumbnail is replaced by
		// the current video's.
		imageLoader.displayImage(video.filepath, (ImageView) view.findViewById(R.id.iv_video_thumb), options);
		((TextView) view.findViewById(R.id.tv_video_caption)).setText(video.caption);
		((TextView) view.findViewById(R.id.tv_video_counts)).setText(video.totalLike + " Likes, " + video.totalComment + " Comments");
		// The listener is set again on each bind and captures this position's video, so a recycled
		// row opens the right one.
		view.setOnClickListener(v -> {
			Bundle bundle = new Bundle();
			// The video's ID goes to the comments fragment under the key photoInstncID.
			bundle.putString("photoInstncID", video.ID);
			CommentVideoDialog_Fragment fragment = new CommentVideoDialog_Fragment();
			fragment.setArguments(bundle);
			((MainHome_Activity) activity).util.startFragment(activity, fragment, "commentVideoDialog_Fragment");
		});
		return view;
	}
}
