/*
 * Sends an edited user profile to the server while a dialog reading "Updating Profile..." is
 * shown, then refreshes two incremental data sets and reports the parsed reply. The constructor
 * picks the access token: a non-blank refreshToken replaces the default. doInBackground encrypts
 * each profile field with a per-task key and sends it with a header built from the logged-in
 * user's email and the current event ID. It stores any RefreshToken from the reply in preferences
 * and runs refreshIncrementalServiceByType for types 1 and 4 before returning. onPostExecute
 * dismisses the dialog and routes the result to the callback or a toast.
 */
package ws.e2m.main.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseUser;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class UserProfileUpdateTask extends AsyncTask<String, Void, ParseUser> {
	/**
	 * Held as a Context but cast to MainHome_Activity in doInBackground, so the task only works
	 * when started from that activity.
	 */
	Context mActivity;
	CompleteTask processTask;
	String exceptionMsg = null;
	ProgressDialog progDialog;
	HttpManager httpManager = new HttpManager();
	String postLoginAccessToken = "ACCESS_TOKEN_PLACEHOLDER";
	String eventID;
	AppPreferences pref;
	String encKey = EncryptionDecryption.RandomString(16);

	public UserProfileUpdateTask(Context ctx, String refreshToken, String ev,
			CompleteTask completeTask) {
		this.mActivity = ctx;
		this.processTask = completeTask;
		eventID = ev;
		if (refreshToken != null && refreshToken.trim().length() > 0)
			postLoginAccessToken = refreshToken;
		pref = new AppPreferences(ctx);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progDialog = new ProgressDialog(mActivity, R.style.CustomDialogTheme);
		progDialog.show();
		progDialog.setContentView(R.layout.customdialog);
		// tv_text is looked up in the customdialog layout, so setContentView has to run before
		// this line.
		TextView tvText = (TextView) progDialog.findViewById(R.id.tv_text);
		tvText.setText("Updating Profile...");
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(false);
		progDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	protected ParseUser doInBackground(String... param) {
		try {
			JSONObject userObj = new JSONObject();
			userObj.put("fName", EncryptionDecryption.encryptString(param[0], encKey));
			userObj.put("lName", EncryptionDecryption.encryptString(param[1], encKey));
			userObj.put("designation", EncryptionDecryption.encryptString(param[2], encKey));
			userObj.put("company", EncryptionDecryption.encryptString(param[3], encKey));
			userObj.put("profile", EncryptionDecryption.encryptString(param[4], encKey));
			userObj.put("userID", EncryptionDecryption.encryptString(param[5], encKey));
			
			// Each visibility flag becomes an encrypted "1" when the trimmed text is "true" in any
			// letter case, else "0". For example " True " gives "1" and "yes" gives "0".
			if(param[6].trim().toLowerCase().equalsIgnoreCase("true")){
				userObj.put("isMessagingDisabled", EncryptionDecryption.encryptString("1", encKey));
			}else{
				userObj.put("isMessagingDisabled", EncryptionDecryption.encryptString("0", encKey));
			}
			
			if(param[11].trim().toLowerCase().equalsIgnoreCase("true")){
				userObj.put("isEmailDisabled", EncryptionDecryption.encryptString("1", encKey));
			}else{
				userObj.put("isEmailDisabled", EncryptionDecryption.encryptString("0", encKey));
			}
			
			if(param[12].trim().toLowerCase().equalsIgnoreCase("true")){
				userObj.put("isPhoneNoDisabled", EncryptionDecryption.encryptString("1", encKey));
			}else{
				userObj.put("isPhoneNoDisabled", EncryptionDecryption.encryptString("0", encKey));
			}
			
						
			userObj.put("socialLinks", EncryptionDecryption.encryptString(param[7], encKey));
					
			// The image goes in as given, without encryption, and the key is left out of the body
			// when the value is absent or blank.
			if (param.length > 8 && param[8] != null && param[8].trim().length() > 0)
				userObj.put("userImage", param[8]);
			
			userObj.put("contactNumber", EncryptionDecryption.encryptString(param[9], encKey));
			userObj.put("modeOfOperation", EncryptionDecryption.encryptString(param[10], encKey));
			
			userObj.put("callingCode", EncryptionDecryption.encryptString(param[13], encKey));
			userObj.put("countryName", EncryptionDecryption.encryptString(param[14], encKey));
			userObj.put("requestID", "default");
			httpManager.setRequestEntity(userObj);
		}
		catch (JSONException e1) {
			e1.printStackTrace();
		}

		// Email and event ID fall back to empty strings when UtilClass holds no user or current
		// event.
		String email = "";
		if (UtilClass.getInstance().user != null)
			email = UtilClass.getInstance().user.email;
		String id = "";
		if (UtilClass.getInstance().currentevents != null)
			id = UtilClass.getInstance().currentevents.eventID;
		java.util.HashMap<String, String> headr = UtilClass.getInstance().getCustomHeader(mActivity, encKey, pref, email, id, postLoginAccessToken);
		httpManager.setCustomHeader(headr);
		ParseUser object = null;
		try {
			String str = httpManager.sendHttpRequest("/E2MService.svc/ProfileUpdateWithVisibility", 1);
			if (str != null && str.length() > 0) {
				// A non-empty RefreshToken header is saved under WF_ACCESSTOKEN in preferences,
				// but only when the body is non-empty.
				String stsToken = httpManager.getResponseHeader().get("RefreshToken");
				if(stsToken != null && !stsToken.isEmpty())
					pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), stsToken);
				object = new ParseUser();
				String respID = httpManager.getResponseHeader().get("ResponseID");
				// No access token is passed to the parser here, unlike the login tasks.
				object.doParse(str, "Default",null);
			}
		} catch (CS_Exception e) {
			// Only CS_Exception is caught; its message is kept for the toast in onPostExecute.
			exceptionMsg = e.getMessage();
			e.printStackTrace();
		}
		
			
		((MainHome_Activity) mActivity).util.refreshIncrementalServiceByType(
				((MainHome_Activity) mActivity).databaseHandler,
				1,
				mActivity, pref);
		
		((MainHome_Activity) mActivity).util.refreshIncrementalServiceByType(
				((MainHome_Activity) mActivity).databaseHandler,
				4,
				mActivity, pref);
		// By this point the refresh calls for types 1 and 4 have run on the background thread,
		// whether or not the update succeeded. object stays null when the body was empty or
		// CS_Exception was thrown.
		return object;
	}

	@Override
	protected void onPostExecute(ParseUser result) {
		if (progDialog != null && progDialog.isShowing())
			progDialog.dismiss();
		if (result != null) {

			// Only a non-blank status code reaches the callback; otherwise a non-empty message or
			// the exception text is toasted.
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
