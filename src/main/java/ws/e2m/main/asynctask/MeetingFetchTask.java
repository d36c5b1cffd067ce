/*
 * Fetches meeting data for an event. doInBackground encrypts the event ID, last-modified date,
 * meeting ID and user ID given as params, and attaches headers from UtilClass.getCustomHeader. It
 * posts to Meetings, saves any RefreshToken header and parses the body. onPostExecute closes the
 * dialog and calls CompleteTask only when the parsed IsSuccess reads as true. Other parsed results
 * show the server message, and a missing result shows the captured network error.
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
import ws.e2m.main.parser.ParseMeeting;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class MeetingFetchTask extends
		AsyncTask<String, Void, ParseMeeting> {

	Activity mActivity;
	ProgressDialog progDialog;
	CompleteTask processTask;
	String exceptionMsg = null;
	String postLoginAccessToken = "YOUR_ACCESS_TOKEN";
	HttpManager httpManager = new HttpManager();
	String encKey = EncryptionDecryption.RandomString(16);

	public MeetingFetchTask(Activity mActivity, CompleteTask processTask) {
		this.mActivity = mActivity;
		this.processTask = processTask;
		pref = new AppPreferences(mActivity);
	}
	AppPreferences pref;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progDialog = new ProgressDialog(this.mActivity, R.style.CustomDialogTheme);
		progDialog.show();
		progDialog.setContentView(R.layout.customdialog);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(false);
		progDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	protected ParseMeeting doInBackground(String... params) {

		try {
			JSONObject requestJson = new JSONObject();
			// The params order is eventID, lastmodifiedDate, MeetingID, userID; all four must be
			// present.
			requestJson.put("eventID",
					EncryptionDecryption.encryptString(params[0], encKey));
			requestJson
					.put("lastmodifiedDate",
							EncryptionDecryption.encryptString(params[1],
									encKey));

			requestJson.put("MeetingID",
					EncryptionDecryption.encryptString(params[2], encKey));

			requestJson.put("userID",
					EncryptionDecryption.encryptString(params[3], encKey));

			requestJson.put("requestID", "default");
			httpManager.setRequestEntity(requestJson);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}


		String email=UtilClass.getInstance().user!=null?UtilClass.getInstance().user.email:"";
		String eventID=UtilClass.getInstance().currentevents!=null?UtilClass.getInstance().currentevents.eventID:"";
		HashMap<String, String> customHeader = UtilClass.getInstance().getCustomHeader(mActivity,encKey,pref ,email,eventID,postLoginAccessToken);
		httpManager.setCustomHeader(customHeader);

		ParseMeeting parser = null;
		try {
			String jsonString = httpManager.sendHttpRequest(
					"/E2MService.svc/Meetings", 1);
			if (jsonString != null && jsonString.length() > 0) {
				String dAccess = httpManager.getResponseHeader().get("RefreshToken");
				if (dAccess != null && !dAccess.isEmpty()) {
					pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), dAccess);
				}
				parser = new ParseMeeting();
				String URL_KEY = httpManager.getResponseHeader().get(
						"AccessToken");
				// The event ID from params[0] is passed for both event arguments of doParse.
				parser.doParse(jsonString, "43", params[0], params[0], "Default");
			} else {
				parser = null;
			}

		} catch (CS_Exception e) {
			this.exceptionMsg = e.getMessage();
			e.printStackTrace();
		}

		return parser;

	}

	@Override
	protected void onPostExecute(ParseMeeting result) {

		// An IllegalArgumentException from dismiss is printed and not rethrown, so the result is
		// still handled.
		if (progDialog != null && progDialog.isShowing()) {
			try {
				progDialog.dismiss();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		if (result != null) {
			System.out.println("parser.IsSuccess  ==  " + result.IsSuccess);
			if (result.IsSuccess != null) {

				if (result.IsSuccess != null
						&& result.IsSuccess.trim().length() > 0) {

					// Boolean.parseBoolean ignores case, so "True" calls back while "false", "1"
					// or "yes" show the message instead.
					if (Boolean.parseBoolean(result.IsSuccess)) {
						if (processTask != null) {
							processTask.completeTask(result);
						}
					} else {
						if (result.message != null && result.message.length() > 0) {
							Toast.makeText(mActivity, result.message,
									Toast.LENGTH_LONG).show();
						}
					}

				} else {
					// For a blank IsSuccess, the message is shown only if it has text.
					if (result.message != null && result.message.length() > 0) {
						Toast.makeText(mActivity, result.message,
								Toast.LENGTH_LONG).show();
					}
				}

			} else {
				// With a null IsSuccess, the message goes to the toast without a length check.
				Toast.makeText(mActivity, result.message, Toast.LENGTH_LONG)
						.show();
			}

		} else {
			// A null result means either the reply was empty or the send failed; only the failure
			// leaves a message to show.
			if (exceptionMsg != null && exceptionMsg.length() > 0)
				Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG)
						.show();
		}

	}

}
