/*
 * Validates a user's PIN against the server on a background thread and passes the parsed user to
 * the caller. doInBackground encrypts the user ID, PIN and login type with a per-task random key
 * and sends them to the PINValidation endpoint. The request carries a header built from the fourth
 * argument and that key, and the reply is then parsed. onPostExecute chooses between the
 * CompleteTask callback and a toast. No progress dialog is shown.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseUser;
import ws.e2m.main.util.UtilClass;

public class UserLoginTask extends AsyncTask<String, Void, ParseUser> {
	Activity mActivity;
	CompleteTask processTask;
	String exceptionMsg = null;
	HttpManager httpManager = new HttpManager();
	String encKey = EncryptionDecryption.RandomString(16);

	public UserLoginTask(Activity ctx, CompleteTask completeTask) {
		this.mActivity = ctx;
		processTask = completeTask;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected ParseUser doInBackground(String... param) {
		try {
			JSONObject userObj = new JSONObject();
			userObj.put("UserID", EncryptionDecryption.encryptString(param[0], encKey));
			userObj.put("pin", EncryptionDecryption.encryptString(param[1], encKey));
			userObj.put("LoginType", EncryptionDecryption.encryptString(param[2], encKey));
			userObj.put("requestID", "default");
			httpManager.setRequestEntity(userObj);
		}
		catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		java.util.HashMap<String, String> headr = UtilClass.getInstance().getCustomHeader(mActivity, encKey, null, param[3], "", "ACCESS_TOKEN_PLACEHOLDER");
		httpManager.setCustomHeader(headr);
		ParseUser object = null;
		try {
			String str = httpManager.sendHttpRequest("/E2MService.svc/PINValidation", 1);
			if (str != null && str.length() > 0) {
				object = new ParseUser();
				
				// The AccessToken response header is handed to the parser together with the body.
				object.doParse(str, "Default", httpManager.getResponseHeader().get("AccessToken"));
			}
		} catch (CS_Exception e) {
			exceptionMsg = e.getMessage();
			e.printStackTrace();
		}
		return object;
	}

	@Override
	protected void onPostExecute(ParseUser result) {
		if (result != null) {

			// A non-blank status code counts as a server answer and goes to the callback.
			// Otherwise a non-empty message is toasted, and a null result falls back to the caught
			// exception message.
			if (result.statusCode != null && result.statusCode.trim().length() > 0) {
				if (processTask != null)
					processTask.completeTask(result);

			} else if (result.message != null
					&& result.message.length() > 0) {
				Toast.makeText(mActivity, result.message, Toast.LENGTH_LONG)
						.show();
			}

		} else if (exceptionMsg != null && exceptionMsg.length() > 0) {
			Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();
		}
	}
}
