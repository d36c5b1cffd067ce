/*
 * Shows a loader and derives the video url from the stored path. It downloads the video in the
 * background into a folder named after the event and video ids, then dismisses the loader and
 * calls back. The returned path is not passed to the callback.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import ws.e2m.main.models.VideoG;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.util.UtilClass;

/**
 * Downloads a video wall video (the .mp4 beside its "_thumb." image) to
 * Video{eventID}_{ID}/{caption}.mp4, where the video wall plays it from, then calls back.
 */
public class VideoDownloadTask extends AsyncTask<Void, Void, String> {
	Activity mActivity;
	VideoG videoG;
	ProcessTask processTask;
	ProgressDialog progDialog;

	public VideoDownloadTask(Activity mActivity, VideoG videoG, ProcessTask processTask) {
		this.mActivity = mActivity;
		this.videoG = videoG;
		this.processTask = processTask;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progDialog = PostServiceTask.showLoader(mActivity);
	}

	@Override
	protected String doInBackground(Void... params) {
		String url = videoG.filepath;
		// Example: "media/abc_thumb.jpg" becomes "media/abc.mp4". A path without "_thumb." is used
		// unchanged.
		if (url.contains("_thumb."))
			url = url.substring(0, url.indexOf("_thumb.")) + ".mp4";
		String dir = UtilClass.getInstance().setDirpath("Video" + videoG.eventID + "_" + videoG.ID);
		return new HttpManager().downloadFromUrl(UtilClass.getInstance().getfullImagePath(url), dir, videoG.caption + ".mp4");
	}

	@Override
	protected void onPostExecute(String path) {
		// The dismiss is skipped while the activity is finishing. The callback runs either way,
		// whatever path the download returned.
		if (progDialog != null && progDialog.isShowing() && !mActivity.isFinishing())
			progDialog.dismiss();
		if (processTask != null)
			processTask.completeTask();
	}
}
