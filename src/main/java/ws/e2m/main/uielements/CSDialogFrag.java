/*
 * onCreateView fills the dialog from its arguments and sets isVideo, which picks the chooser's
 * MIME type and what onActivityResult does. The chosen content is first copied into the cache
 * directory. A picture is then handed on through the static ImageTransform.cropUri. A video is
 * uploaded on a background thread, followed by a server update and a refresh, and a toast on the
 * UI thread reports the outcome. The host activity must be a MainHome_Activity, whose util,
 * databaseHandler and pref are used.
 */
package ws.e2m.main.uielements;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import ws.e2m.main.Image.util.ImageTransform;
import ws.e2m.main.R;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.fragments.ImageCroppedFragment;
import ws.e2m.main.util.UtilClass;

/**
 * The media upload dialog; "KeyDialogType" is "Upload Photo" or "Video Upload". The user picks a
 * picture or video: a picture goes on to ImageCroppedFragment (caption, category, upload), a video
 * is uploaded to the video wall at once.
 */
public class CSDialogFrag extends DialogFragment {
	private boolean isVideo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.media_upload_dialog, container, false);
		String type = getArguments().getString("KeyDialogType");
		// Any type other than "Video Upload", null included, is treated as a picture.
		isVideo = "Video Upload".equals(type);
		((TextView) view.findViewById(R.id.tv_upload_title)).setText(type);
		((TextView) view.findViewById(R.id.tv_upload_message)).setText(isVideo ? R.string.record_video_tearms : R.string.photo_upload_content);
		view.findViewById(R.id.btn_upload_choose).setOnClickListener(v -> {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType(isVideo ? "video/*" : "image/*");
			startActivityForResult(intent, ImageTransform.SELECT_PHOTO);
		});
		view.findViewById(R.id.btn_upload_cancel).setOnClickListener(v -> dismiss());
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		final MainHome_Activity activity = (MainHome_Activity) getActivity();
		// The dialog closes on every result, cancelled picks included, before anything else is
		// checked.
		dismiss();
		if (requestCode != ImageTransform.SELECT_PHOTO || data == null || data.getData() == null)
			return;
		// The pick arrives as a content Uri. Copying it to a File named from the current time in
		// milliseconds gives the later steps a local file.
		final File file = new File(activity.getCacheDir(), "upload_" + System.currentTimeMillis() + (isVideo ? ".mp4" : ".jpeg"));
		try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
				OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[8192];
			// read returns -1 at the end of the stream, which ends the loop.
			for (int n; (n = in.read(buffer)) > 0;)
				out.write(buffer, 0, n);
		} catch (Exception e) {
			// Any failure ends here with a failure toast, including openInputStream returning
			// null, which fails at read.
			Toast.makeText(activity, R.string.upload_failed, Toast.LENGTH_SHORT).show();
			return;
		}
		if (!isVideo) {
			ImageTransform.cropUri = Uri.fromFile(file);
			activity.util.startFragment(activity, new ImageCroppedFragment(), "ImageCroppedFragment");
			return;
		}
		AsyncTask.execute(() -> {
			String url = activity.util.uploadFiletoAmazonServer(activity, file.getName(), file, ".mp4");
			// A null URL skips the server update, and a null reply from either step counts as
			// failure. The refresh runs only after both steps succeed.
			final String reply = url == null ? null
					: activity.util.updateFileInfoToserver(url, "2", UtilClass.NO_VIDEO_CATEGORY, "", activity);
			if (reply != null)
				activity.util.refreshIncrementalServiceByType(activity.databaseHandler, 2, activity, activity.pref);
			// Toasts must be shown from the UI thread, so the result is posted back there.
			activity.runOnUiThread(() -> Toast.makeText(activity, reply != null ? R.string.upload_done : R.string.upload_failed,
					Toast.LENGTH_SHORT).show());
		});
	}
}
