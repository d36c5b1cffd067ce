/*
 * Downloads a user's event data from AllEventData into the local store, asking only for changes
 * since the last stored revision. onPreExecute shows a dialog only when isShowProgress is set and
 * the activity is not finishing. doInBackground sends the six params plus that revision through
 * PostServiceTask.send, and GenericAllEventDataParser stores a non-null reply. onPostExecute
 * dismisses the dialog, shows a CS_Exception message only when progress was requested, and always
 * calls processTask.
 */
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
import ws.e2m.main.parser.GenericAllEventDataParser;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Downloads the events of a user (with their media, disclaimers and event types) into the local
 * store. params: userID, name, fromDate, toDate, id, eventTypes. The revision of the last download
 * is sent along, so the reply can hold only what changed.
 */
public class EventTask extends AsyncTask<String, Void, Void> {

	Activity mActivity;
	DataBaseHandler dataBaseHandler;
	ProcessTask processTask;
	boolean isShowProgress;
	String progressMessage;
	ProgressDialog progDialog;
	String exceptionMsg = null;
	AppPreferences pref;
	HttpManager httpManager = new HttpManager();
	String encKey = EncryptionDecryption.RandomString(16);

	public EventTask(Activity mActivity, DataBaseHandler dataBaseHandler, ProcessTask processTask,
			boolean isShowProgress, String progressMessage) {
		this.mActivity = mActivity;
		this.dataBaseHandler = dataBaseHandler;
		this.processTask = processTask;
		this.isShowProgress = isShowProgress;
		this.progressMessage = progressMessage;
		pref = new AppPreferences(mActivity);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// No dialog is created for a finishing activity, so progDialog stays null and
		// onPostExecute skips dismissal.
		if (isShowProgress && !mActivity.isFinishing()) {
			progDialog = new ProgressDialog(mActivity, R.style.CustomDialogTheme);
			progDialog.setMessage(progressMessage);
			progDialog.show();
			// setContentView after show swaps in the custom layout in place of the default
			// content.
			progDialog.setContentView(R.layout.customdialog);
			progDialog.setIndeterminate(false);
			progDialog.setCancelable(false);
			progDialog.setCanceledOnTouchOutside(false);
		}
	}

	@Override
	protected Void doInBackground(String... params) {
		// params[0] serves as the sent userID, as the key for the stored revision, and as the user
		// for the parse.
		String userID = params[0];
		try {
			JSONObject object = new JSONObject();
			object.put("userID", EncryptionDecryption.encryptString(userID, encKey));
			object.put("name", EncryptionDecryption.encryptString(params[1], encKey));
			object.put("fromDate", EncryptionDecryption.encryptString(params[2], encKey));
			object.put("toDate", EncryptionDecryption.encryptString(params[3], encKey));
			object.put("id", EncryptionDecryption.encryptString(params[4], encKey));
			object.put("eventTypes", EncryptionDecryption.encryptString(params[5], encKey));
			// The revision is sent raw from the store, not encrypted like the other fields.
			object.put("revisionNo", dataBaseHandler.getLastUpdateTime("ALL_EVENT_DATA", "0", userID));
			object.put("requestID", "default");
			httpManager.setRequestEntity(object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			// An empty event ID is passed for the header, since the request is not tied to one
			// event.
			String response = PostServiceTask.send(mActivity, httpManager, pref, encKey, "",
					pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name()), "/api/E2MEventData/AllEventData");
			// A null response skips the store, so the previously stored data stays.
			if (response != null) {
				dataBaseHandler.open();
				new GenericAllEventDataParser().doParse(pref, dataBaseHandler, response, userID);
				dataBaseHandler.close();
			}
		} catch (CS_Exception e) {
			exceptionMsg = e.getMessage();
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (progDialog != null && progDialog.isShowing() && !mActivity.isFinishing())
			progDialog.dismiss();
		if (isShowProgress && !UtilClass.isNullOrBlank(exceptionMsg))
			Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();
		if (processTask != null)
			processTask.completeTask();
	}
}
