/*
 * Asks the server to verify a poll or survey for the current user and hands any parsed reply to
 * the callback. doInBackground puts its seven positional arguments into the body without
 * encryption. The header is built from the logged-in user's email, the current event ID and the
 * per-task key. A returned RefreshToken is saved to preferences, and a non-blank body is parsed.
 * onPostExecute dismisses the dialog and forwards any non-null result without checking its status.
 * Only a null result with an exception message shows a toast.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseVerifyPollSurveyResponse;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class VerifyPollSurveyTask extends AsyncTask<String, Void, ParseVerifyPollSurveyResponse> {
	Activity mActivity;
	CompleteTask processTask;
	String exceptionMsg = null;
	ProgressDialog progDialog;
	String statusCode = "";
	String message = "";
	HttpManager httpManager = new HttpManager();
	String postLoginAccessToken = "ACCESS_TOKEN_PLACEHOLDER";
	AppPreferences pref;
	String encKey;

	public VerifyPollSurveyTask(Activity ctx, CompleteTask completeTask) {
		this.mActivity = ctx;
		this.processTask = completeTask;
		pref = new AppPreferences(mActivity);
		// The key is only used to build the request header, since no body field here is encrypted.
		encKey = EncryptionDecryption.RandomString(16);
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
	protected ParseVerifyPollSurveyResponse doInBackground(String... param) {
		JSONObject verifyPollSurveyObj = new JSONObject();
		try {
			verifyPollSurveyObj.put("EventID", param[0]);
			verifyPollSurveyObj.put("SurveyID", param[1]);
			verifyPollSurveyObj.put("UserID", param[2]);
			verifyPollSurveyObj.put("IsPoll", param[3]);
			verifyPollSurveyObj.put("RevisionNo", param[4]);
			verifyPollSurveyObj.put("SessionID", param[5]);
			// a session ID of "0" means the poll belongs to the event itself
			if(param[5].equalsIgnoreCase("0"))
				verifyPollSurveyObj.put("SessionID", param[0]);
			verifyPollSurveyObj.put("PollType", param[6]);
			verifyPollSurveyObj.put("requestID", "default");
			
			

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Because this call sits outside the try, a JSONException partway through still sends the
		// keys put before it.
		httpManager.setRequestEntity(verifyPollSurveyObj);

		String email = "";
		if (UtilClass.getInstance().user != null)
			email = UtilClass.getInstance().user.email;
		String id = "";
		if (UtilClass.getInstance().currentevents != null)
			id = UtilClass.getInstance().currentevents.eventID;
		// Email and event ID are empty strings when UtilClass holds no user or current event.
		java.util.HashMap<String, String> headr = UtilClass.getInstance().getCustomHeader(mActivity,
				encKey, pref, email, id, postLoginAccessToken);
		httpManager.setCustomHeader(headr);

		ParseVerifyPollSurveyResponse object = null;
		try {
			String str = httpManager.sendHttpRequest(
					"/E2MService.svc/VerifyPollSurvey", 1);
			if (!UtilClass.isNullOrBlank(str)) {
				String stsToken = httpManager.getResponseHeader().get("RefreshToken");
				// A non-empty RefreshToken header is saved under WF_ACCESSTOKEN, and only when the
				// body is non-blank.
				if(stsToken != null && !stsToken.isEmpty())
					pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), stsToken);
				System.out.println("MSG POST: "+str.toString());
				object = new ParseVerifyPollSurveyResponse();
				object.doParse(str);
			}
		} catch (CS_Exception e) {
			// Only CS_Exception is caught; its message is kept for the toast in onPostExecute.
			exceptionMsg = e.getMessage();
			e.printStackTrace();
		}
		return object;
	}

	@Override
	protected void onPostExecute(ParseVerifyPollSurveyResponse result) {
		if (progDialog != null && progDialog.isShowing())
			progDialog.dismiss();
		// Any parsed result goes to the callback whatever its status, so the caller has to inspect
		// it.
		if (result != null) {
			if (processTask != null)
				processTask.completeTask(result);
		} else if(!UtilClass.isNullOrBlank(exceptionMsg)){
			Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();
		} 
	}
}
