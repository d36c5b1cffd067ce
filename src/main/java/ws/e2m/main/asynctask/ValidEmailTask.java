/*
 * Checks an email address with the server while a progress dialog blocks the screen. When a
 * CompleteTask is set, it is called on every path. doInBackground encrypts the address with a
 * per-task key, posts it to the ValidEmailID endpoint with a header keyed to the same address, and
 * parses the reply. onPostExecute sends a result with a status code to the callback and returns.
 * Every other path shows a toast when there is text and then calls the callback with null.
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
import ws.e2m.main.parser.ParseValidEmail;
import ws.e2m.main.util.UtilClass;

public class ValidEmailTask extends AsyncTask<String, Void, ParseValidEmail> {
	Activity mActivity;
	CompleteTask processTask;
	String exceptionMsg = null;
	HttpManager httpManager = new HttpManager();
	ProgressDialog progDialog;
	String encKey = EncryptionDecryption.RandomString(16);

	public ValidEmailTask(Activity ctx, CompleteTask completeTask) {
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
	protected ParseValidEmail doInBackground(String... param) {
		try {
			JSONObject validEmailObj = new JSONObject();
			validEmailObj.put("EmailID", EncryptionDecryption.encryptString(param[0], encKey));
			validEmailObj.put("requestID", "default");
			httpManager.setRequestEntity(validEmailObj);
		}
		catch (JSONException e1) {
			e1.printStackTrace();
		}

		java.util.HashMap<String, String> headr = UtilClass.getInstance().getCustomHeader(mActivity, encKey, null, param[0], "", "ACCESS_TOKEN_PLACEHOLDER");
		httpManager.setCustomHeader(headr);
		ParseValidEmail object = null;
		try {
			String str = httpManager.sendHttpRequest("/E2MService.svc/ValidEmailID", 1);
			if (str != null && str.length() > 0) {
				object = new ParseValidEmail();
				object.doParse(str, "Default");
			}
		} catch (CS_Exception e) {
			// Only CS_Exception is caught; its message is kept so onPostExecute can toast it
			// before the null callback.
			exceptionMsg = e.getMessage();
			e.printStackTrace();
		}
		return object;
	}

	@Override
	protected void onPostExecute(ParseValidEmail result) {
		if (progDialog != null && progDialog.isShowing())
			progDialog.dismiss();
		if (result != null) {

			if (result.statusCode != null
					&& result.statusCode.trim().length() > 0) {
				if (processTask != null)
					processTask.completeTask(result);
				// Returning here stops the null callback at the end from firing a second time
				// after a successful status.
				return;
			} else if (result.message != null
					&& result.message.length() > 0) {
				Toast.makeText(mActivity, result.message, Toast.LENGTH_LONG)
						.show();
			}

		} else if (exceptionMsg != null && exceptionMsg.length() > 0) {
			Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();
		}
		// Without a status the caller hears back with null, so that it can end its wait.
		if (processTask != null)
			processTask.completeTask(null);
	}
}
