package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONObject;

import ws.e2m.main.R;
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
		progDialog = new ProgressDialog(mActivity, R.style.CustomDialogTheme);
		progDialog.show();
		progDialog.setContentView(R.layout.customdialog);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(false);
		progDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	protected ParsePollSurvetSubmitResponse doInBackground(Void... params) {
		httpManager.setRequestEntity(answers);
		String email = UtilClass.getInstance().user != null ? UtilClass.getInstance().user.email : "";
		String eventID = UtilClass.getInstance().currentevents != null ? UtilClass.getInstance().currentevents.eventID : "";
		httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(mActivity, encKey, pref, email, eventID, postLoginAccessToken));
		ParsePollSurvetSubmitResponse result = null;
		try {
			String str = httpManager.sendHttpRequest("/E2MService.svc/SubmitPollSurvey", 1);
			if (!UtilClass.isNullOrBlank(str)) {
				String stsToken = httpManager.getResponseHeader().get("RefreshToken");
				if (stsToken != null && !stsToken.isEmpty())
					pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), stsToken);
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
