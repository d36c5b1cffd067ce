/*
 * Downloads a file behind a progress dialog that cannot be cancelled. onPreExecute shows the
 * custom dialog with a "Downloading..." label. doInBackground hands url, folder and fileName to
 * HttpManager.downloadFromUrl and returns the path it reports. onPostExecute dismisses the dialog,
 * toasts when that path is blank, and always calls processTask.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.TextView;
import android.widget.Toast;

import ws.e2m.main.R;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.util.UtilClass;

/**
 * Downloads a file (the attendee CSV) from url into folder/fileName behind a progress dialog, then
 * calls back; the caller opens the file if it is there.
 */
public class DownloadCVSFileFromURL extends AsyncTask<Void, Void, String> {
	Activity mActivity;
	String url, folder, fileName;
	ProcessTask processTask;
	ProgressDialog progDialog;

	public DownloadCVSFileFromURL(Activity activity, String url, String folder, String fileName, ProcessTask processTask) {
		this.mActivity = activity;
		this.url = url;
		this.folder = folder;
		this.fileName = fileName;
		this.processTask = processTask;
	}

	@Override
	protected void onPreExecute() {
		progDialog = new ProgressDialog(mActivity, R.style.CustomDialogTheme);
		progDialog.show();
		// The custom layout replaces the dialog's content after show(), and its tv_text view
		// carries the label.
		progDialog.setContentView(R.layout.customdialog);
		((TextView) progDialog.findViewById(R.id.tv_text)).setText("Downloading...");
		progDialog.setCancelable(false);
		progDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	protected String doInBackground(Void... params) {
		return new HttpManager().downloadFromUrl(url, folder, fileName);
	}

	@Override
	protected void onPostExecute(String path) {
		// Dismissal is skipped while the activity is finishing.
		if (progDialog != null && progDialog.isShowing() && !mActivity.isFinishing())
			progDialog.dismiss();
		// A blank path counts as failure. The callback still runs, so the caller must check that
		// the file exists.
		if (UtilClass.isNullOrBlank(path))
			Toast.makeText(mActivity, "Download failed", Toast.LENGTH_SHORT).show();
		if (processTask != null)
			processTask.completeTask();
	}
}
