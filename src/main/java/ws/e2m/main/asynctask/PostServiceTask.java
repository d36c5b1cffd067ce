package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Posts params[i] as the encrypted field fields[i] to one service endpoint, hands the reply to parse
 * (with the reply's ResponseID) and the result to the callback: a CompleteTask only gets a non-null
 * result, a ProcessTask is always called. untilDestroyed: deliver while the activity is not yet destroyed
 * (rather than not finishing).
 */
abstract class PostServiceTask extends AsyncTask<String, Void, Object> {
	Activity mActivity;
	DataBaseHandler dbHandler;
	CompleteTask completeTask;
	ProcessTask processTask;
	boolean isLoaderEnable;
	boolean untilDestroyed;
	ProgressDialog progDialog;
	String exceptionMsg = null;
	String postLoginAccessToken = "YOUR_ACCESS_TOKEN";
	String encKey = EncryptionDecryption.RandomString(16);
	HttpManager httpManager = new HttpManager();
	AppPreferences pref;
	String uri;
	String[] fields;
	String[] params;

	PostServiceTask(Activity mActivity, String accessToken, DataBaseHandler dbHandler, String uri, String... fields) {
		this.mActivity = mActivity;
		this.dbHandler = dbHandler;
		this.uri = uri;
		this.fields = fields;
		if (!UtilClass.isNullOrBlank(accessToken))
			postLoginAccessToken = accessToken;
		pref = new AppPreferences(mActivity);
	}

	abstract Object parse(String response, String responseID);

	/** Shows the app's loading dialog over the activity; it can't be cancelled. */
	static ProgressDialog showLoader(Activity activity) {
		ProgressDialog progDialog = new ProgressDialog(activity, R.style.CustomDialogTheme);
		progDialog.show();
		progDialog.setContentView(R.layout.customdialog);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(false);
		progDialog.setCanceledOnTouchOutside(false);
		return progDialog;
	}

	/** The current event's ID, or "" with none. */
	static String currentEventID() {
		UtilClass util = UtilClass.getInstance();
		return util.currentevents != null ? util.currentevents.eventID : "";
	}

	/**
	 * Sends the request entity set on httpManager to uri with the app's headers (the user's email, eventID
	 * and accessToken) and keeps a RefreshToken the reply carries. Returns the reply, or null when it is blank.
	 */
	static String send(Activity activity, HttpManager httpManager, AppPreferences pref, String encKey, String eventID,
			String accessToken, String uri) throws CS_Exception {
		UtilClass util = UtilClass.getInstance();
		httpManager.setCustomHeader(util.getCustomHeader(activity, encKey, pref, util.user != null ? util.user.email : "",
				eventID, accessToken));
		String response = httpManager.sendHttpRequest(uri, 1);
		if (UtilClass.isNullOrBlank(response))
			return null;
		String refreshToken = httpManager.getResponseHeader().get("RefreshToken");
		if (refreshToken != null && !refreshToken.isEmpty())
			pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), refreshToken);
		return response;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (isLoaderEnable)
			progDialog = showLoader(mActivity);
	}

	@Override
	protected Object doInBackground(String... params) {
		this.params = params;
		try {
			JSONObject object = new JSONObject();
			for (int i = 0; i < fields.length && i < params.length; i++)
				if (params[i] != null)
					object.put(fields[i], EncryptionDecryption.encryptString(params[i], encKey));
			object.put("requestID", "default");
			httpManager.setRequestEntity(object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			String response = send(mActivity, httpManager, pref, encKey, currentEventID(), postLoginAccessToken, uri);
			if (response != null)
				return parse(response, httpManager.getResponseHeader().get("ResponseID"));
		} catch (CS_Exception e) {
			exceptionMsg = e.getMessage();
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		if (mActivity == null || (untilDestroyed ? mActivity.isDestroyed() : mActivity.isFinishing()))
			return;
		if (progDialog != null && progDialog.isShowing())
			progDialog.dismiss();
		if (result == null && !UtilClass.isNullOrBlank(exceptionMsg))
			Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();
		if (result != null && completeTask != null)
			completeTask.completeTask(result);
		if (processTask != null)
			processTask.completeTask();
	}
}
