/*
 * Runs a user-ID-and-password authentication call off the UI thread and reports the parsed reply
 * to the screen that started it. onPreExecute shows a progress dialog that cannot be cancelled.
 * doInBackground encrypts both credentials with a per-task random key, sends them to the
 * UserAuthentication endpoint with a header built from the same key, and parses the reply.
 * onPostExecute dismisses the dialog and either hands the result to the CompleteTask callback or
 * shows a toast. The background step and the UI-thread steps share the encKey, httpManager and
 * exceptionMsg fields.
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
import ws.e2m.main.parser.ParseUserEvent;
import ws.e2m.main.util.UtilClass;

public class UserEventAuthenticationTask extends
		AsyncTask<String, Void, ParseUserEvent> {
	Activity mActivity;
	CompleteTask processTask;
	String exceptionMsg = null;
	HttpManager httpManager = new HttpManager();
	ProgressDialog progDialog;
	/**
	 * Sixteen characters, made once per task instance; the encrypted body fields and the custom
	 * header in doInBackground both use this one value.
	 */
	String encKey = EncryptionDecryption.RandomString(16);

	public UserEventAuthenticationTask(Activity ctx, CompleteTask completeTask) {
		this.mActivity = ctx;
		processTask = completeTask;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progDialog = new ProgressDialog(mActivity,
				R.style.CustomDialogTheme);
		progDialog.show();
		progDialog.setContentView(R.layout.customdialog);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(false);
		progDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	protected ParseUserEvent doInBackground(String... arg0) {
		try {
			JSONObject userObj = new JSONObject();
			userObj.put("userID", EncryptionDecryption.encryptString(arg0[0], encKey));
			userObj.put("password", EncryptionDecryption.encryptString(arg0[1], encKey));
			userObj.put("requestID", "default");
			httpManager.setRequestEntity(userObj);
		}
		catch (JSONException e1) {
			e1.printStackTrace();
		}

		java.util.HashMap<String, String> headr = UtilClass.getInstance().getCustomHeader(mActivity, encKey, null, arg0[0], "", "ACCESS_TOKEN_PLACEHOLDER");
		httpManager.setCustomHeader(headr);
		ParseUserEvent object = null;
		try {
			String str = httpManager.sendHttpRequest("/E2MService.svc/UserAuthentication", 1);
			if (str != null && str.length() > 0) {
				object = new ParseUserEvent();
				// The AccessToken response header is handed to the parser together with the body.
				object.doParse(str, "Default", httpManager.getResponseHeader().get("AccessToken"));
			}
		} catch (CS_Exception e) {
			// Only CS_Exception is caught here; its message is kept so onPostExecute can show it
			// when no result was built.
			exceptionMsg = e.getMessage();
			e.printStackTrace();
		}
		return object;
	}

	@Override
	protected void onPostExecute(ParseUserEvent result) {
		if (progDialog != null && progDialog.isShowing())
			progDialog.dismiss();
		// The callback fires only when a user was parsed and the status code is non-blank. A user
		// with a blank status shows a non-empty message, and a null user shows result.message
		// directly.
		if (result != null) {
			if (result.user != null) {
				if (result.statusCode != null
						&& result.statusCode.trim().length() > 0) {
					if (processTask != null)
						processTask.completeTask(result);

				} else if (result.message != null
						&& result.message.length() > 0) {
					Toast.makeText(mActivity, result.message, Toast.LENGTH_LONG)
							.show();
				}
			} else {
				Toast.makeText(mActivity, result.message, Toast.LENGTH_LONG)
						.show();
			}

		} else if (exceptionMsg != null && exceptionMsg.length() > 0) {
			Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();
		}
	}
}
