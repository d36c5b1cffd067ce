/*
 * Joins the user to the chosen open events and reports the outcome on the UI thread.
 * doInBackground encrypts both values with this task's random key and adds a custom header built
 * from that key, the user id and the stored login token. It then posts and parses the reply.
 * onPostExecute dismisses the optional loader and calls completeTask only for status "1"; any
 * other outcome toasts a message.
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
import ws.e2m.main.parser.ParseOpenEventPost;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Joins the user to the chosen open events. params: userID, event ids (comma separated). The
 * callback runs only when the reply's status is "1"; otherwise its message is shown.
 */
public class SubmitOpenEventTask extends AsyncTask<String, Void, ParseOpenEventPost> {

	Activity mActivity;
	ProcessTask processTask;
	boolean isLoaderVisible;
	ProgressDialog progDialog;
	String exceptionMsg = null;
	HttpManager httpManager = new HttpManager();
	/**
	 * The same key encrypts the body fields and goes into the custom header, so both must come
	 * from one instance.
	 */
	String encKey = EncryptionDecryption.RandomString(16);

	public SubmitOpenEventTask(Activity context, ProcessTask processTask, boolean isLoaderVisible) {
		this.mActivity = context;
		this.processTask = processTask;
		this.isLoaderVisible = isLoaderVisible;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (isLoaderVisible)
			progDialog = PostServiceTask.showLoader(mActivity);
	}

	@Override
	protected ParseOpenEventPost doInBackground(String... params) {
		try {
			JSONObject object = new JSONObject();
			object.put("UserID", EncryptionDecryption.encryptString(params[0], encKey));
			object.put("EventIDs", EncryptionDecryption.encryptString(params[1], encKey));
			object.put("requestID", "default");
			httpManager.setRequestEntity(object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AppPreferences pref = new AppPreferences(mActivity);
		// params[0] is the user id. The access token comes from stored preferences, not from the
		// constructor.
		httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(mActivity, encKey, pref, params[0], "",
				pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name())));
		ParseOpenEventPost parser = null;
		try {
			String response = httpManager.sendHttpRequest("/E2MService.svc/SubmitOpenEvents", 1);
			// A blank reply leaves parser null without setting exceptionMsg, so the failure branch
			// finds no message and stays silent.
			if (!UtilClass.isNullOrBlank(response)) {
				parser = new ParseOpenEventPost();
				parser.doParse(response);
			}
		} catch (CS_Exception e) {
			exceptionMsg = e.getMessage();
			e.printStackTrace();
		}
		return parser;
	}

	@Override
	protected void onPostExecute(ParseOpenEventPost result) {
		if (progDialog != null && progDialog.isShowing())
			progDialog.dismiss();
		if (result != null && "1".equals(result.statusCode)) {
			if (processTask != null)
				processTask.completeTask();
		} else {
			// The reply's own message wins over the exception text; when there is neither, nothing
			// is shown.
			String msg = result != null && !UtilClass.isNullOrBlank(result.message) ? result.message : exceptionMsg;
			if (!UtilClass.isNullOrBlank(msg))
				Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
		}
	}
}
