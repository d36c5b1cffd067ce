/*
 * Runs an event data refresh behind a non-cancelable progress dialog, then signals the caller.
 * onPreExecute shows the dialog on the UI thread. doInBackground hands the work to the host
 * activity's util.incrementalDataEventMicroServices along with that activity's database handler.
 * onPostExecute dismisses the dialog and calls processTask.completeTask.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseForum;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class ForumTask extends AsyncTask<String, Void, ParseForum> {
	Activity mActivity;
	ProgressDialog progDialog;
	String exceptionMsg = null;
	ProcessTask processTask;
	DataBaseHandler dataBaseHandler;
	AppPreferences pref;
	String postLoginAccessToken = "YOUR_ACCESS_TOKEN";
	HttpManager httpManager = new HttpManager();
	String encKey = EncryptionDecryption.RandomString(16);

	public ForumTask(Activity mActivity, String postLoginAccessToken, DataBaseHandler dataBaseHandler,
			ProcessTask processTask) {
		this.mActivity = mActivity;
		this.dataBaseHandler = dataBaseHandler;
		this.processTask = processTask;
		if (!UtilClass.isNullOrBlank(postLoginAccessToken))
			this.postLoginAccessToken = postLoginAccessToken;
		pref = new AppPreferences(mActivity);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progDialog = new ProgressDialog(mActivity, R.style.CustomDialogTheme);
		progDialog.show();
		progDialog.setContentView(R.layout.customdialog);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(false);
		progDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	protected ParseForum doInBackground(String... params) {
		((MainHome_Activity)mActivity).util.incrementalDataEventMicroServices(((MainHome_Activity)mActivity).databaseHandler);
		// No parsed result is produced here, so onPostExecute always receives null and depends on
		// exceptionMsg alone for its error toast.
		return null;
	}

	@Override
	protected void onPostExecute(ParseForum forum) {
		if (progDialog != null && progDialog.isShowing())
			progDialog.dismiss();

		if (forum == null && !UtilClass.isNullOrBlank(exceptionMsg))
			Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();

		// completeTask runs whatever happened in the background, so it tells callers only that the
		// task ended.
		if (processTask != null)
			processTask.completeTask();
	}
}
