/*
 * Submits a trial-request form. onPreExecute shows a loader that can't be cancelled.
 * doInBackground encrypts the six form fields into the body, sets custom headers using the entered
 * email and no event ID, posts to RequestTrial and parses any non-blank reply as a ResultSet.
 * onPostExecute dismisses the loader, then either delivers the result or shows the network error
 * as a toast. Each instance holds the state of one request only.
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
import ws.e2m.main.parser.ParseResultSet;
import ws.e2m.main.util.UtilClass;

/**
 * Sends a trial request. params: first name, last name, email, company, mobile number, message.
 */
public class RequestTrialTask extends AsyncTask<String, Void, ParseResultSet> {
	Activity mActivity;
	ProgressDialog progDialog;
	CompleteTask processTask;
	String exceptionMsg = null;
	HttpManager httpManager = new HttpManager();
	String encKey = EncryptionDecryption.RandomString(16);

	public RequestTrialTask(Activity activity, CompleteTask processTask) {
		mActivity = activity;
		this.processTask = processTask;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progDialog = new ProgressDialog(mActivity, R.style.CustomDialogTheme);
		progDialog.show();
		progDialog.setContentView(R.layout.customdialog);
		// The back key can't dismiss it; only onPostExecute does.
		progDialog.setCancelable(false);
	}

	@Override
	protected ParseResultSet doInBackground(String... params) {
		try {
			JSONObject object = new JSONObject();
			// params must hold at least six entries; each is encrypted with this task's encKey,
			// the same key later passed to getCustomHeader.
			object.put("FirstName", EncryptionDecryption.encryptString(params[0], encKey));
			object.put("LastName", EncryptionDecryption.encryptString(params[1], encKey));
			object.put("EmailID", EncryptionDecryption.encryptString(params[2], encKey));
			object.put("CompanyName", EncryptionDecryption.encryptString(params[3], encKey));
			object.put("MobileNumber", EncryptionDecryption.encryptString(params[4], encKey));
			object.put("Message", EncryptionDecryption.encryptString(params[5], encKey));
			object.put("requestID", "default");
			httpManager.setRequestEntity(object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The entered email (params[2]) fills the user-email slot, the event ID is "" and the
		// preferences argument is null.
		httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(mActivity, encKey, null, params[2], "", "ACCESS_TOKEN_PLACEHOLDER"));
		ParseResultSet result = null;
		try {
			String response = httpManager.sendHttpRequest("/E2MService.svc/RequestTrial", 1);
			if (!UtilClass.isNullOrBlank(response)) {
				result = new ParseResultSet();
				// The response ID is given as "Default" here rather than read from a reply header.
				result.doParse(response, "Default", "default");
			}
		} catch (CS_Exception e) {
			exceptionMsg = e.getMessage();
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(ParseResultSet result) {
		if (progDialog != null && progDialog.isShowing())
			progDialog.dismiss();
		// After a blank reply both result and exceptionMsg are null, so neither the callback nor a
		// toast happens.
		if (result != null) {
			if (processTask != null)
				processTask.completeTask(result);
		} else if (!UtilClass.isNullOrBlank(exceptionMsg))
			Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();
	}
}
