/*
 * Asks the PollResult endpoint for one question's results and has ParsePollResult write them
 * through the given DataBaseHandler, so the caller reads them back from the database. onPreExecute
 * may show a loader. doInBackground builds a plain, unencrypted JSON body and sends it through
 * PostServiceTask.send. onPostExecute dismisses the loader, toasts any network error and then
 * calls back.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParsePollResult;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Fetches the answer counts of one poll question; ParsePollResult stores them in place of the old
 * ones. params: poll id, question id, poll type, instance (session or meeting) id.
 */
public class PollSurveyResultTask extends AsyncTask<String, Void, Void> {
	Activity mActivity;
	DataBaseHandler dataBaseHandler;
	ProcessTask processTask;
	boolean isLoaderEnable;
	ProgressDialog progDialog;
	String exceptionMsg = null;
	HttpManager httpManager = new HttpManager();
	/**
	 * Passed to send as the accessToken of the request's custom header.
	 */
	String postLoginAccessToken = "ACCESS_TOKEN_PLACEHOLDER";
	AppPreferences pref;
	/**
	 * A new 16-character key for each task instance, handed on to getCustomHeader through send.
	 */
	String encKey = EncryptionDecryption.RandomString(16);

	public PollSurveyResultTask(Activity mActivity, DataBaseHandler dataBaseHandler, ProcessTask processTask, boolean isLoaderEnable) {
		this.mActivity = mActivity;
		this.dataBaseHandler = dataBaseHandler;
		this.processTask = processTask;
		this.isLoaderEnable = isLoaderEnable;
		pref = new AppPreferences(mActivity);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (isLoaderEnable)
			progDialog = PostServiceTask.showLoader(mActivity);
	}

	@Override
	protected Void doInBackground(String... params) {
		// Read once, so the body's EventID and the header's eventID always match; with no current
		// event both are "".
		String eventID = PostServiceTask.currentEventID();
		try {
			JSONObject jo = new JSONObject();
			jo.put("EventID", eventID);
			jo.put("PollID", params[0]);
			jo.put("QuestionID", params[1]);
			jo.put("PollType", params[2]);
			jo.put("InstanceID", params[3]);
			jo.put("requestID", "default");
			httpManager.setRequestEntity(jo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			String str = PostServiceTask.send(mActivity, httpManager, pref, encKey, eventID, postLoginAccessToken,
					"/E2MService.svc/PollResult");
			// send returns null for a blank reply, so parsing is skipped and the stored counts
			// stay as they were.
			if (str != null)
				new ParsePollResult().doParse(str, dataBaseHandler);
		} catch (CS_Exception e) {
			exceptionMsg = e.getMessage();
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (progDialog != null && progDialog.isShowing())
			progDialog.dismiss();
		if (!UtilClass.isNullOrBlank(exceptionMsg))
			Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();
		// Runs after success and failure alike, so the caller reloads from the database in both
		// cases.
		if (processTask != null)
			processTask.completeTask();
	}
}
