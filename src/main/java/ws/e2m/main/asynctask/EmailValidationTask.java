/*
 * Asks the EmailValidation service whether an email address belongs to an event code and reports
 * the parsed answer to a CompleteTask callback. doInBackground encrypts both values with a random
 * key chosen per instance and adds a request ID. It posts with custom headers built from the email
 * alone and parses any non-empty reply. onPreExecute opens no dialog, so the task runs without a
 * loader, and onPostExecute routes the result to the callback or a toast.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.GenericEmailValidationParser;
import ws.e2m.main.util.UtilClass;

public class EmailValidationTask extends
		AsyncTask<String, Void, GenericEmailValidationParser> {
	ProgressDialog progDialog;
	String exceptionMsg = null;
	HttpManager httpManager = new HttpManager();
	/**
	 * Random for each instance; it encrypts both body fields and is passed to getCustomHeader.
	 */
	String encKey = EncryptionDecryption.RandomString(16);
	Activity mActivity;
	CompleteTask processTask;

	public EmailValidationTask(Activity _mActivity, CompleteTask _processTask) {
		this.mActivity = _mActivity;
		processTask = _processTask;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected GenericEmailValidationParser doInBackground(String... params) {
		try {
			// [0] emailID,[1] EventCode
			JSONObject data = new JSONObject();

			data.put("emailId",
					EncryptionDecryption.encryptString(params[0], encKey));
			data.put("EventCode",
					EncryptionDecryption.encryptString(params[1], encKey));
			data.put("requestID", "default");

			httpManager.setRequestEntity(data);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The header gets the email from params[0], no preferences, and empty values for the event
		// and the token.
		httpManager
				.setCustomHeader(UtilClass.getInstance().getCustomHeader(
						mActivity, encKey, null, params[0], "", ""));

		GenericEmailValidationParser result = null;

		try {
			String res = httpManager.sendHttpRequest(
					"/E2MService.svc/EmailValidation", 1);

			// An empty reply leaves result null without setting exceptionMsg, so onPostExecute
			// shows nothing and the callback gets null.
			if ((res != null) && res.length() > 0) {
				result = new GenericEmailValidationParser();
				result.doParse(res, "Default");
			}

		} catch (CS_Exception cs) {
			exceptionMsg = cs.getMessage();
			cs.printStackTrace();
		}

		return result;
	}

	@Override
	protected void onPostExecute(GenericEmailValidationParser result) {
		if ((mActivity != null) && (mActivity.isDestroyed() == false)) {
			if ((progDialog != null) && progDialog.isShowing()) {
				progDialog.dismiss();
			}

			// A non-blank statusCode goes to the callback. Otherwise the server message, or else
			// the exception text, is shown, and the callback gets null so that the caller can end
			// its wait.
			if (result != null) {
				if ((result.statusCode != null)
						&& (result.statusCode.trim().length() > 0)) {
					if (processTask != null) {
						processTask.completeTask(result);
					}
					// Returning keeps the callback from also receiving the null below, so it fires
					// once per run.
					return;
				} else if ((result.message != null)
						&& (result.message.length() > 0)) {
					Toast.makeText(mActivity,
							result.message, Toast.LENGTH_LONG).show();
				}
			} else if ((exceptionMsg != null) && (exceptionMsg.length() > 0)) {
				Toast.makeText(mActivity,
						exceptionMsg, Toast.LENGTH_LONG).show();
			}
			if (processTask != null) {
				processTask.completeTask(null);
			}
		}
	}
}
