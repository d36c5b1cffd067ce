/*
 * Asks the service which locations are free for a topic at a given date and time. doInBackground
 * encrypts six params and builds headers with UtilClass.getCustomHeader. It then posts to
 * GeniusLocation, saves any RefreshToken header and lets the parser work with the DataBaseHandler.
 * onPostExecute shows a captured error when nothing was parsed, then calls
 * ProcessTask.completeTask. That call takes no arguments, so the parsed object does not reach the
 * caller.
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
import ws.e2m.main.parser.ParseLoactionAvailibilty;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class MeetingLocationAvailabilityTask extends
		AsyncTask<String, Void, ParseLoactionAvailibilty> {

	Activity mActivity;
	ProgressDialog progDialog;
	ProcessTask processTask;
	DataBaseHandler dataBaseHandler;
	String exceptionMsg = null;
	String postLoginAccessToken = "YOUR_ACCESS_TOKEN";
	HttpManager httpManager = new HttpManager();
	String encKey = EncryptionDecryption.RandomString(16);

	public MeetingLocationAvailabilityTask(Activity mActivity,
			DataBaseHandler dataBaseHandler, ProcessTask processTask) {
		this.mActivity = mActivity;
		this.processTask = processTask;
		this.dataBaseHandler = dataBaseHandler;
		// The constructor takes no token, so the headers use the field's initial token value.
		pref = new AppPreferences(mActivity);
	}
	AppPreferences pref;

	@Override
	protected void onPreExecute() {
		// No dialog is created, so progDialog stays null.
		super.onPreExecute();
	}

	@Override
	protected ParseLoactionAvailibilty doInBackground(String... params) {

		try {
			JSONObject requestJson = new JSONObject();
			// The params order is user ID, event ID, topic ID, meeting date, start time, end time;
			// six entries are read.
			requestJson.put("userID",
					EncryptionDecryption.encryptString(params[0], encKey));
			requestJson.put("eventID",
					EncryptionDecryption.encryptString(params[1], encKey));

			requestJson.put("TopicID",
					EncryptionDecryption.encryptString(params[2], encKey));

			requestJson.put("MeetingDate",
					EncryptionDecryption.encryptString(params[3], encKey));

			requestJson.put("MeetingStartTime",
					EncryptionDecryption.encryptString(params[4], encKey));

			requestJson.put("MeetingEndTime",
					EncryptionDecryption.encryptString(params[5], encKey));
			requestJson.put("requestID", "default");
			httpManager.setRequestEntity(requestJson);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		String email=UtilClass.getInstance().user!=null?UtilClass.getInstance().user.email:"";
		String eventID=UtilClass.getInstance().currentevents!=null?UtilClass.getInstance().currentevents.eventID:"";
		HashMap<String, String> customHeader = UtilClass.getInstance().getCustomHeader(mActivity,encKey,pref ,email,eventID,postLoginAccessToken);
		httpManager.setCustomHeader(customHeader);

		ParseLoactionAvailibilty parser = null;
		try {
			String jsonString = httpManager.sendHttpRequest(
					"/E2MService.svc/GeniusLocation", 1);
			if (!UtilClass.isNullOrBlank(jsonString)) {
				String dAccess = httpManager.getResponseHeader().get("RefreshToken");
				if (dAccess != null && !dAccess.isEmpty()) {
					pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), dAccess);
				}
				parser = new ParseLoactionAvailibilty();
				// The parser is given the database handler; this task itself issues no SQL.
				parser.doParse(jsonString, dataBaseHandler);
			}
		} catch (CS_Exception e) {
			this.exceptionMsg = e.getMessage();
			e.printStackTrace();
		}

		return parser;

	}

	@Override
	protected void onPostExecute(ParseLoactionAvailibilty result) {
		if (result == null) {

			if (!UtilClass.isNullOrBlank(exceptionMsg)) {
				Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG)
						.show();
			}

		}

		// Runs after failures too, once any error toast has been shown.
		if (processTask != null) {
			processTask.completeTask();
		}
	}

}
