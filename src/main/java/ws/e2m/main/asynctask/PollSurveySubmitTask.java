/*
 * Submits a prepared answers object in the background behind a loader that can't be cancelled.
 * doInBackground uses the JSON as the request body unchanged, sends it through
 * PostServiceTask.send with the current event ID and parses any non-blank reply. onPostExecute
 * dismisses the loader, then either delivers the parsed result or shows the network error as a
 * toast.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONObject;

import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParsePollSurvetSubmitResponse;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Posts the answers of a poll or survey (PollSurveyResponse.toJSONObject()) and hands the
 * "SubmitStatus" reply to the callback.
 */
public class PollSurveySubmitTask extends AsyncTask<Void, Void, ParsePollSurvetSubmitResponse> {
	Activity mActivity;
	/**
	 * Sent as given: this class neither encrypts its fields nor adds a requestID.
	 */
	JSONObject answers;
	CompleteTask processTask;
	String exceptionMsg = null;
	ProgressDialog progDialog;
	HttpManager httpManager = new HttpManager();
	String postLoginAccessToken = "ACCESS_TOKEN_PLACEHOLDER";
	AppPreferences pref;
	String encKey = EncryptionDecryption.RandomString(16);

	public PollSurveySubmitTask(Activity ctx, JSONObject answers, CompleteTask completeTask) {
		this.mActivity = ctx;
		this.answers = answers;
		this.processTask = completeTask;
		pref = new AppPreferences(mActivity);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progDialog = PostServiceTask.showLoader(mActivity);
	}

	@Override
	protected ParsePollSurvetSubmitResponse doInBackground(Void... params) {
		httpManager.setRequestEntity(answers);
		ParsePollSurvetSubmitResponse result = null;
		try {
			String str = PostServiceTask.send(mActivity, httpManager, pref, encKey, PostServiceTask.currentEventID(),
					postLoginAccessToken, "/E2MService.svc/SubmitPollSurvey");
			// A blank reply leaves both result and exceptionMsg null, so the user gets neither a
			// callback nor a toast.
			if (str != null) {
				result = new ParsePollSurvetSubmitResponse();
				result.doParse(str);
			}
		} catch (CS_Exception e) {
			exceptionMsg = e.getMessage();
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(ParsePollSurvetSubmitResponse result) {
		if (progDialog != null && progDialog.isShowing())
			progDialog.dismiss();
		if (result != null) {
			if (processTask != null)
				processTask.completeTask(result);
		} else if (!UtilClass.isNullOrBlank(exceptionMsg)) {
			Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();
		}
	}
}
