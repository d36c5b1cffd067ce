/*
 * Requests a PIN reset for a user id. The id is encrypted with a per-instance random key, posted
 * to the ForgetPin service with headers from getCustomHeader, and the reply is parsed. On the UI
 * thread, a reply with a status code goes to CompleteTask, a reply without one shows its message
 * as a toast, and a failed call shows the caught error text.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ForgotPinParser;
import ws.e2m.main.util.UtilClass;

public class ForgotPinTask extends AsyncTask<String, Void, ForgotPinParser> {
	ProgressDialog progDialog;
	String exceptionMsg = null;
	HttpManager httpManager = new HttpManager();
	Activity mActivity;
	CompleteTask processTask;
	String encKey = EncryptionDecryption.RandomString(16);
	public ForgotPinTask(Activity activity, CompleteTask processTask) {
		mActivity = activity;
        this.processTask = processTask;

		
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
	// params[0] - UserId
	@Override
	protected ForgotPinParser doInBackground(String... params) {
		try {

			JSONObject jsonObj = new JSONObject();
			// The field name here is "UserID", while ForgotPasswordTask sends "userID".
			jsonObj.put("UserID", EncryptionDecryption.encryptString(params[0], encKey));
			jsonObj.put("requestID", "default");
			httpManager.setRequestEntity(jsonObj);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// As in ForgotPasswordTask, the user id fills the e-mail argument and the event id is
		// empty.
		HashMap<String, String> mCustomHeader = UtilClass.getInstance().getCustomHeader(mActivity,encKey,null,  params[0],"", "YOUR_ACCESS_TOKEN");
		httpManager.setCustomHeader(mCustomHeader);
		ForgotPinParser parser_ForgotPin = null;
		try {
			String url = "/E2MService.svc/ForgetPin";
			String response = httpManager.sendHttpRequest(url, 1);

			if (response != null && response.length() > 0) {
				parser_ForgotPin = new ForgotPinParser();
				// The parser receives only the body and "Default"; no response header is read.
				parser_ForgotPin.doParse(response, "Default");
			}
		} catch (CS_Exception e1) {
			// Only CS_Exception is caught; its message is shown when no result was parsed.
			exceptionMsg = e1.getMessage();
			e1.printStackTrace();
		}
		return parser_ForgotPin;
	}

	@Override
	protected void onPostExecute(ForgotPinParser result) {

		if (progDialog != null && progDialog.isShowing()) {
			progDialog.dismiss();
		}


		if (result != null) {
			// The status code is trimmed first, so one made only of whitespace counts as missing
			// and leads to the message toast instead of the callback.
			if (result.statusCode != null && result.statusCode.trim().length() > 0) {
				if (processTask != null) {
					processTask.completeTask(result);
				}
			} else {
				if (result.message != null && result.message.length() > 0) {
					Toast.makeText(mActivity, result.message, Toast.LENGTH_LONG).show();
				}
			}

		} else if (exceptionMsg != null && exceptionMsg.length() > 0) {
			Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();
		}
	}
}
