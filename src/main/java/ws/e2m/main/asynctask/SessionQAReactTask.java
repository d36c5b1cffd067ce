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
 * Adds ("true") or takes back ("false") the user's upvote of a session question. params: question
 * ID, type ("1" public, "2" anonymous) and the vote. The reply's EventData (the question and its
 * reactions) is stored before the callback runs.
 */
public class SessionQAReactTask extends AsyncTask<String, Void, Void> {

	MainHome_Activity mActivity;
	ProcessTask processTask;
	String exceptionMsg = null;
	String encKey = EncryptionDecryption.RandomString(16);

	public SessionQAReactTask(MainHome_Activity activity, ProcessTask processTask) {
		mActivity = activity;
		this.processTask = processTask;
	}

	@Override
	protected Void doInBackground(String... params) {
		UtilClass util = mActivity.util;
		HttpManager httpManager = new HttpManager();
		try {
			JSONObject object = new JSONObject();
			object.put("eventID", EncryptionDecryption.encryptString(util.currentevents.eventID, encKey));
			object.put("userID", EncryptionDecryption.encryptString(util.user.userID, encKey));
			object.put("questionID", EncryptionDecryption.encryptString(params[0], encKey));
			object.put("type", EncryptionDecryption.encryptString(params[1], encKey));
			object.put("isUpvote", EncryptionDecryption.encryptString(params[2], encKey));
			object.put("requestID", "default");
			httpManager.setRequestEntity(object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AppPreferences pref = mActivity.pref;
		httpManager.setCustomHeader(util.getCustomHeader(mActivity, encKey, pref, util.user.email, util.currentevents.eventID,
				pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name())));
		try {
			String response = httpManager.sendHttpRequest("/E2MService.svc/SessionQAReact", 1);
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
