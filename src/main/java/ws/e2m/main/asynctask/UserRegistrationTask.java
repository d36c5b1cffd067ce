/*
 * Registers a new user on a background thread by posting a sign-up body to the PINSignUp endpoint
 * and parsing the reply. doInBackground builds the JSON from a positional argument array,
 * encrypting most fields with a per-task random key. The custom header uses the email address,
 * param[2]. onPostExecute passes a result with a status code to the CompleteTask callback or shows
 * a toast. progDialog is never assigned in this class, so the null check in onPostExecute skips
 * dismissal.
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
import ws.e2m.main.parser.ParseUserRegistration;
import ws.e2m.main.util.UtilClass;

public class UserRegistrationTask extends
		AsyncTask<String, Void, ParseUserRegistration> {
	Activity mActivity;
	CompleteTask processTask;
	String exceptionMsg = null;
	HttpManager httpManager = new HttpManager();
	ProgressDialog progDialog;
	String encKey = EncryptionDecryption.RandomString(16);

	public UserRegistrationTask(Activity ctx, CompleteTask completeTask) {
		this.mActivity = ctx;
		processTask = completeTask;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected ParseUserRegistration doInBackground(String... param) {
		try {
			JSONObject userObj = new JSONObject();
			userObj.put("FirstName", EncryptionDecryption.encryptString(param[0], encKey));
			userObj.put("LastName", EncryptionDecryption.encryptString(param[1], encKey));
			userObj.put("EmailID", EncryptionDecryption.encryptString(param[2], encKey));
			userObj.put("EventCode", EncryptionDecryption.encryptString(param[3], encKey));
			EncryptionDecryption.encryptString(param[3], encKey);
			userObj.put("socialNetworkingType", EncryptionDecryption.encryptString(param[4], encKey));
			userObj.put("socialNetworkingKey", EncryptionDecryption.encryptString(param[5], encKey));
			userObj.put("CompanyName", EncryptionDecryption.encryptString(param[6], encKey));
			userObj.put("Designation", EncryptionDecryption.encryptString(param[7], encKey));
			userObj.put("MobileNumber", EncryptionDecryption.encryptString(param[8], encKey));
			userObj.put("Desciption", EncryptionDecryption.encryptString(param[9], encKey));
			// When an optional argument is missing, its key is still written with an empty,
			// unencrypted string value.
			if(param.length > 10)
				userObj.put("PictureURL", EncryptionDecryption.encryptString(param[10], encKey));
			else
				userObj.put("PictureURL", "");
			if(param.length > 11)
				userObj.put("CallingCode", EncryptionDecryption.encryptString(param[11], encKey));
			else
				userObj.put("CallingCode", "");
			if(param.length > 12)
				userObj.put("CountryName", EncryptionDecryption.encryptString(param[12], encKey));
			else
				userObj.put("CountryName", "");

			userObj.put("requestID", "default");
			// Client ID and password go into the body as given, without the encryption used for
			// the fields above.
			userObj.put("ClientID", param[13]);
			userObj.put("Password", param[14]);
			httpManager.setRequestEntity(userObj);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		java.util.HashMap<String, String> headr = UtilClass.getInstance().getCustomHeader(mActivity, encKey, null, param[2], "", "ACCESS_TOKEN_PLACEHOLDER");
		httpManager.setCustomHeader(headr);
		ParseUserRegistration object = null;
		try {
			String str = httpManager.sendHttpRequest("/E2MService.svc/PINSignUp", 1);
			if (str != null && str.length() > 0) {
				object = new ParseUserRegistration();
				// This parser takes only the body and a mode string, with no access token.
				object.doParse(str, "Default");
			}
		} catch (CS_Exception e) {
			// Only CS_Exception is caught; its message is kept for the toast in onPostExecute.
			exceptionMsg = e.getMessage();
			e.printStackTrace();
		}
		return object;
	}

	@Override
	protected void onPostExecute(ParseUserRegistration result) {
		if (progDialog != null && progDialog.isShowing())
			progDialog.dismiss();
		if (result != null) {

			// A non-blank status code sends the result to the callback; otherwise a non-empty
			// message is toasted.
			if (result.statusCode != null
					&& result.statusCode.trim().length() > 0) {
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
