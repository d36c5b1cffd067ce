/*
 * Shared base for posts whose reply is event data. A subclass supplies the endpoint and field
 * names and may override value to change what each field sends. doInBackground reads the current
 * event and user from the activity's UtilClass and encrypts eventID, userID and each field. It
 * sends them with the custom header and hands the reply to GenericParser for storage.
 * onPostExecute toasts any CS_Exception message, then calls processTask.
 */
package ws.e2m.main.asynctask;

import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.GenericParser;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Posts the user's action to an endpoint whose reply is event data: the event and user IDs, then one
 * field a param, each encrypted under the request key. The reply's EventData is stored before the
 * callback runs.
 */
public class EventDataPostTask extends AsyncTask<String, Void, Void> {

	MainHome_Activity mActivity;
	ProcessTask processTask;
	String exceptionMsg = null;
	String encKey = EncryptionDecryption.RandomString(16);
	final String endpoint;
	final String[] fields;

	/**
	 * The constructor is package-private, so only code in this package can create the task.
	 * fields[i] takes its value from params[i], so at least fields.length params are needed.
	 */
	EventDataPostTask(MainHome_Activity activity, ProcessTask processTask, String endpoint, String... fields) {
		mActivity = activity;
		this.processTask = processTask;
		this.endpoint = endpoint;
		this.fields = fields;
	}

	/** The value sent for field i. */
	String value(String[] params, int i) {
		return params[i];
	}

	@Override
	protected Void doInBackground(String... params) {
		// util.currentevents and util.user must be set before execute, because both are
		// dereferenced directly here and below.
		UtilClass util = mActivity.util;
		HttpManager httpManager = new HttpManager();
		try {
			JSONObject object = new JSONObject();
			object.put("eventID", EncryptionDecryption.encryptString(util.currentevents.eventID, encKey));
			object.put("userID", EncryptionDecryption.encryptString(util.user.userID, encKey));
			for (int i = 0; i < fields.length; i++)
				object.put(fields[i], EncryptionDecryption.encryptString(value(params, i), encKey));
			object.put("requestID", "default");
			httpManager.setRequestEntity(object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AppPreferences pref = mActivity.pref;
		httpManager.setCustomHeader(util.getCustomHeader(mActivity, encKey, pref, util.user.email, util.currentevents.eventID,
				pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name())));
		try {
			String response = httpManager.sendHttpRequest(endpoint, 1);
			// The reply goes to GenericParser with no blank check here.
			new GenericParser().doParse(mActivity.databaseHandler, response, util.currentevents.eventID, util.user.userID, "");
		} catch (CS_Exception e) {
			exceptionMsg = e.getMessage();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (!UtilClass.isNullOrBlank(exceptionMsg))
			Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();
		if (processTask != null)
			processTask.completeTask();
	}
}
