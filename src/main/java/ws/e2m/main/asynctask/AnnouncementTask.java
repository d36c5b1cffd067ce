/*
 * Fetches announcements from GetAnnouncements off the main thread and writes them into the local
 * database. onPreExecute shows the shared loader when isShowProgress is set. doInBackground
 * encrypts the four params under a random key for this task and sends them with the custom header;
 * a non-blank reply is then parsed into the store. onPostExecute dismisses the loader, shows a
 * CS_Exception message only when progress is shown, and then calls processTask.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.GenericAnnouncementParser;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Fetches the announcements of an event changed since a time into the local store. params: data
 * type ("4"), eventID, instance id (the event for all), last modified date.
 */
public class AnnouncementTask extends AsyncTask<String, Void, Void> {

	Activity mActivity;
	DataBaseHandler dataBaseHandler;
	ProcessTask processTask;
	boolean isShowProgress;
	ProgressDialog progDialog;
	String exceptionMsg = null;
	HttpManager httpManager = new HttpManager();
	/**
	 * A fresh 16-character key for each task. It encrypts every body field and is also passed to
	 * getCustomHeader, so the header and the body use the same key.
	 */
	String encKey = EncryptionDecryption.RandomString(16);

	public AnnouncementTask(Activity mActivity, DataBaseHandler dataBaseHandler, ProcessTask processTask, boolean isShowProgress) {
		this.mActivity = mActivity;
		this.dataBaseHandler = dataBaseHandler;
		this.processTask = processTask;
		this.isShowProgress = isShowProgress;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (isShowProgress)
			progDialog = PostServiceTask.showLoader(mActivity);
	}

	@Override
	protected Void doInBackground(String... params) {
		try {
			JSONObject object = new JSONObject();
			object.put("type", EncryptionDecryption.encryptString(params[0], encKey));
			object.put("eventID", EncryptionDecryption.encryptString(params[1], encKey));
			object.put("instanceID", EncryptionDecryption.encryptString(params[2], encKey));
			object.put("lastModifiedDate", EncryptionDecryption.encryptString(params[3], encKey));
			// requestID is the only field sent unencrypted.
			object.put("requestID", "default");
			httpManager.setRequestEntity(object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AppPreferences pref = new AppPreferences(mActivity);
		UtilClass util = UtilClass.getInstance();
		// With no logged-in user the header gets an empty email instead of dereferencing null.
		httpManager.setCustomHeader(util.getCustomHeader(mActivity, encKey, pref, util.user == null ? "" : util.user.email,
				params[1], pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name())));
		try {
			String response = httpManager.sendHttpRequest("/E2MService.svc/GetAnnouncements", 1);
			// A blank reply skips the database, so the announcements already stored stay as they
			// are.
			if (!UtilClass.isNullOrBlank(response)) {
				dataBaseHandler.open();
				// The close sits in finally, so a parse exception cannot leave the handler open.
				try {
					new GenericAnnouncementParser().doParseAnnouncement(dataBaseHandler, new JSONObject(response), params[1]);
				} finally {
					dataBaseHandler.close();
				}
			}
		} catch (CS_Exception e) {
			exceptionMsg = e.getMessage();
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (progDialog != null && progDialog.isShowing())
			progDialog.dismiss();
		// Errors are shown only for runs that show progress; silent refreshes fail quietly.
		if (isShowProgress && !UtilClass.isNullOrBlank(exceptionMsg))
			Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();
		// processTask runs after success and failure alike.
		if (processTask != null)
			processTask.completeTask();
	}
}
