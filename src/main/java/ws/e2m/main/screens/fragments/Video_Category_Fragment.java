/*
 * Lists the videos of one category from the local database and plays a tapped one through an
 * external viewer. showVideo maps each video to a fixed local path. A file already there is played
 * at once; otherwise it is downloaded when the network is up and played from the task's callback.
 * With no network, a toast says so. The activity field is set in onCreateView and used later by
 * the click handling.
 */
package ws.e2m.main.screens.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.adapters.VideoLibraryAdapter;
import ws.e2m.main.asynctask.ResourceDownloadTask;
import ws.e2m.main.models.Resource;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * The videos of one video library category ("categoryName", "categoryId"). A tap plays the video
 * from the event's files, downloading it there first when it is not yet.
 */
public class Video_Category_Fragment extends Fragment {
	MainHome_Activity activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_item_list, container, false);
		activity = (MainHome_Activity) getActivity();
		UtilClass.showMenuButton(activity);
		((TextView) activity.findViewById(R.id.txt_topHeading)).setText(getArguments().getString("categoryName"));
		// The adapter and the click handler share this one list, so a clicked position maps to the
		// video shown in that row.
		final ArrayList<Resource> videos = activity.databaseHandler.getVideoLibraryByCategory(activity.util.currentevents.eventID, "",
				getArguments().getString("categoryId"));
		ListView list = (ListView) view.findViewById(R.id.lv_items);
		list.setAdapter(new VideoLibraryAdapter(this, R.layout.row_me_list, videos));
		list.setOnItemClickListener((parent, row, position, id) -> showVideo(videos.get(position)));
		TextView empty = (TextView) view.findViewById(R.id.tv_list_empty);
		empty.setText(R.string.no_cat_record);
		// The empty message appears only when the category has no videos.
		empty.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
		return view;
	}

	private void showVideo(Resource video) {
		// The file name is the URL's last path segment, trimmed: ".../media/intro.mp4" gives
		// "intro.mp4". A URL with no '/' is used whole, because lastIndexOf returns -1 and
		// substring then starts at 0.
		String name = video.resourceURL.substring(video.resourceURL.lastIndexOf('/') + 1).trim();
		// The path is the CS directory, then "<eventID>_<resourceId>/", then the name. For
		// example, event 12 and resource 7 give "12_7/intro.mp4" under that directory. The
		// download must save to this same path, because the callback checks only here.
		final File file = new File(UtilClass.getInstance().getCSDirpath("") + video.eventID + "_" + video.resourceId + "/" + name);
		if (file.exists())
			play(file);
		else if (UtilClass.isNetworkAvailable(activity))
			new ResourceDownloadTask(activity, video, () -> {
				// The callback may run after the user has left. isAdded prevents starting an
				// activity from a detached fragment, and the exists check skips playback when the
				// download produced no file.
				if (isAdded() && file.exists())
					play(file);
			}).execute();
		else
			Toast.makeText(activity, R.string.nonet, Toast.LENGTH_SHORT).show();
	}

	private void play(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "video/*");
		try {
			startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(activity, R.string.no_compatible_player_found, Toast.LENGTH_SHORT).show();
		}
	}
}
