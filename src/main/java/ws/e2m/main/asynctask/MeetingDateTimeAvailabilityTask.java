/*
 * Asks the service which dates and times are available for a meeting topic. doInBackground
 * encrypts the user, event and topic IDs from params and builds headers with
 * UtilClass.getCustomHeader. It then posts to TopicDateTime, saves any RefreshToken header, and
 * hands the reply and the DataBaseHandler to the parser. No dialog is shown. onPostExecute toasts
 * a captured error when the result is null and then passes the result, null or not, to
 * CompleteTask.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseMeetingDateTimeAvailibilty;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class MeetingDateTimeAvailabilityTask extends
		AsyncTask<String, Void, ParseMeetingDateTimeAvailibilty> {

	Activity mActivity;
	ProgressDialog progDialog;
	CompleteTask processTask;
	DataBaseHandler dataBaseHandler;
	String exceptionMsg = null;
	String postLoginAccessToken = "YOUR_ACCESS_TOKEN";
	HttpManager httpManager = new HttpManager();
	String encKey = EncryptionDecryption.RandomString(16);

	public MeetingDateTimeAvailabilityTask(Activity mActivity,
			DataBaseHandler dataBaseHandler, CompleteTask processTask) {
		this.mActivity = mActivity;
		this.processTask = processTask;
		this.dataBaseHandler = dataBaseHandler;
		// The constructor takes no token, so the header is built from the field's initial
		// postLoginAccessToken value.
		pref = new AppPreferences(mActivity);
	}
	AppPreferences pref;

	@Override
	protected void onPreExecute() {
		// Nothing is shown before the request, so progDialog is never assigned.
		super.onPreExecute();
	}

	@Override
	protected ParseMeetingDateTimeAvailibilty doInBackground(String... params) {

		try {
			JSONObject requestJson = new JSONObject();
			// params must hold the user ID, event ID and topic ID in that order.
			requestJson.put("userID",
					EncryptionDecryption.encryptString(params[0], encKey));
			requestJson.put("eventID",
					EncryptionDecryption.encryptString(params[1], encKey));
			requestJson.put("TopicID",
					EncryptionDecryption.encryptString(params[2], encKey));
			requestJson.put("requestID", "default");
			httpManager.setRequestEntity(requestJson);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}


		String email=UtilClass.getInstance().user!=null?UtilClass.getInstance().user.email:"";
		String eventID=UtilClass.getInstance().currentevents!=null?UtilClass.getInstance().currentevents.eventID:"";
		HashMap<String, String> customHeader = UtilClass.getInstance().getCustomHeader(mActivity,encKey,pref ,email,eventID,postLoginAccessToken);
		httpManager.setCustomHeader(customHeader);

		ParseMeetingDateTimeAvailibilty parser = null;
		try {
			String jsonString = httpManager.sendHttpRequest(
					"/E2MService.svc/TopicDateTime", 1);
			if (!UtilClass.isNullOrBlank(jsonString)) {
				String dAccess = httpManager.getResponseHeader().get("RefreshToken");
				if (dAccess != null && !dAccess.isEmpty()) {
					pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), dAccess);
				}
				parser = new ParseMeetingDateTimeAvailibilty();
				// The parser receives the database handler; this task does no database work of its
				// own.
				parser.doParse(jsonString, dataBaseHandler);
			}
		} catch (CS_Exception e) {
			this.exceptionMsg = e.getMessage();
			e.printStackTrace();
		}

		return parser;

	}

	@Override
	protected void onPostExecute(ParseMeetingDateTimeAvailibilty result) {
		if (result == null) {

			if (!UtilClass.isNullOrBlank(exceptionMsg)) {
				Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG)
						.show();
			}

		}

		// The callback also runs on failure, receiving null.
		if (processTask != null) {
			processTask.completeTask(result);
		}
	}

}
