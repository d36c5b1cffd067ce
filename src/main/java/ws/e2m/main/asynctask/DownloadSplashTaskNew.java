/*
 * Downloads one event media file (splash or welcome image) into a per-event directory, unless it
 * is already on disk, and then tells the caller through ProcessTask. onPreExecute may open a
 * blocking dialog. doInBackground derives the file name and directory from the EventMediaInfo
 * given to the constructor and fetches the file through HttpManager. onPostExecute dismisses the
 * dialog and calls completeTask. Each stage swallows its errors, so the callback runs whether or
 * not the download succeeded.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;

import java.io.File;

import ws.e2m.main.R;
import ws.e2m.main.models.EventMediaInfo;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class DownloadSplashTaskNew extends AsyncTask<EventMediaInfo, Void, String> {
	ProgressDialog progDialog;
	String result = "";
	String fileName = "";
	String dirName = "";
	String eventId = "";
	boolean isLoaderEnable = false;
	EventMediaInfo evtMediInfo;
	ProcessTask processTask;
	Context mActivity;
	AppPreferences pref;

	/**
	 * isLoaderEnable is unboxed into the primitive field, so it must not be null.
	 */
	public DownloadSplashTaskNew(Context _baseActivity,
			EventMediaInfo evtMediInfo, ProcessTask processTask,
			Boolean isLoaderEnable) {
		this.evtMediInfo = evtMediInfo;
		this.processTask = processTask;
		this.isLoaderEnable = isLoaderEnable;
		mActivity = _baseActivity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (isLoaderEnable) {
			// A failure while building the dialog is ignored, and the download still runs without
			// a loader.
			try {
				progDialog = new ProgressDialog(mActivity,
						R.style.CustomDialogTheme);
				if (!progDialog.isShowing()) {
					progDialog.show();
				}
				// Set after show() so that the custom layout replaces the dialog's own content;
				// the lookup below needs tv_text from that layout.
				progDialog.setContentView(R.layout.customdialog);
				TextView loadingTxt = (TextView) progDialog
						.findViewById(R.id.tv_text);
				loadingTxt.setText("Downloading...\nEvent Media");
				progDialog.setIndeterminate(false);
				progDialog.setCancelable(false);
				progDialog.setCanceledOnTouchOutside(false);
			} catch (Exception ex) {

			}
		}
	}

	@Override
	protected String doInBackground(EventMediaInfo... data) {
		try {
			// Throws (and skips the download) when the URI has no extension
			String fileExt = evtMediInfo.URI.substring(evtMediInfo.URI
					.lastIndexOf('.'));
			if (evtMediInfo.URI.trim().length() > 0) {
				System.out.println("Splash URL: " + evtMediInfo.URI);
				// Example: the URI "media/12/splash.png" gives "splash.png" here and "splash"
				// after the extension is stripped, and tempFile then rebuilds "splash.png".
				fileName = evtMediInfo.URI.substring(
						evtMediInfo.URI.lastIndexOf('/') + 1,
						evtMediInfo.URI.length());
				int pos = fileName.lastIndexOf(".");
				fileName = fileName.substring(0, pos);
				dirName = evtMediInfo.folderName;
				eventId = evtMediInfo.EventID;
				String uri = HttpManager.MEDIA_BASE + "/" + evtMediInfo.URI;
				System.out.println("uri:" + uri);
				System.out
						.println("downloadCount:" + UtilClass.getInstance().downloadCount);
				String dirpath = UtilClass.getInstance().setMckSplashDirpath(fileName,
						dirName, eventId);
				pref = new AppPreferences(mActivity.getApplicationContext());
				
				String tempFile = fileName + "."+ evtMediInfo.URI.substring(evtMediInfo.URI.lastIndexOf(".")+1).trim();

				File file = new File(dirpath,
						tempFile);

				// A file that already exists is kept and not fetched again.
				if (!file.exists()) {

					// Before a fresh download, the stored value under the event's splash key (type
					// "1") or welcome key (type "2") is reset to empty; other types leave
					// preferences untouched.
					if (evtMediInfo.Type.equalsIgnoreCase("1")) {
						pref.SavePreferences(evtMediInfo.EventID + "splash", "");
					} else if (evtMediInfo.Type.equalsIgnoreCase("2")) {
						pref.SavePreferences(evtMediInfo.EventID + "welcome", "");
					}
					HttpManager httpMang = new HttpManager();
					httpMang.downloadFromUrl(uri, dirpath, tempFile);

				}
			}
		} catch (Exception e) {

		}

		// The same fixed text is returned on every path, so it says nothing about success.
		result = "=====================Splash Screen Downloaded===============================";
		System.out.println(result);
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		try {
			// The cast requires the constructor's Context to be an Activity. A destroyed Activity
			// gets no dismiss and no callback.
			if ((mActivity == null)
					|| (((Activity) mActivity).isDestroyed() == true)) {
				return;
			}
			if (isLoaderEnable) {
				if ((progDialog != null) && progDialog.isShowing()) {
					progDialog.dismiss();
				}
			}
			if (processTask != null) {
				System.out.println("All Image Downloaded");
				processTask.completeTask();
			}
		} catch (Exception ex) {

		}
	}
}
