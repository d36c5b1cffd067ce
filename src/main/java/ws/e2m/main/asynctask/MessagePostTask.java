/*
 * Posts a chat message through the MessagePost service and signals completion to a ProcessTask
 * callback. doInBackground encrypts the receiver, sender, event, text and receiver type, then
 * sends them with the shared custom headers. It stores any refreshed access token, parses the
 * reply and copies its message and status code into fields. It then asks MainHome_Activity for a
 * type-2 incremental refresh using the handler given to the constructor. onPostExecute reads those
 * fields, not the parsed object, to decide whether to call back.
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
import ws.e2m.main.parser.ParseMessagePost;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class MessagePostTask extends AsyncTask<String, Void, ParseMessagePost> {

	ProgressDialog progDialog;
	String exceptionMsg = null;
	/**
	 * Both start empty and are overwritten only by non-blank parser values, so they stay empty
	 * when the request fails or the reply lacks them.
	 */
	String statusCode = "", message = "";
	String postLoginAccessToken = "<POST_LOGIN_ACCESS_TOKEN>";
	HttpManager httpManager = new HttpManager();
	String encKey = EncryptionDecryption.RandomString(16);
	 DataBaseHandler dataBaseHandler;
	AppPreferences pref;
	ProcessTask processTask;
	Activity mActivity = null;
	private boolean isLoaderEnable;

	public MessagePostTask(Activity mActivity, String postLoginAccessToken, DataBaseHandler dataBaseHandler, ProcessTask processTask, boolean isLoaderEnable) {
		super();
		this.mActivity = mActivity;
		this.dataBaseHandler = dataBaseHandler;
		this.isLoaderEnable = isLoaderEnable;
		this.processTask = processTask;
		if (!UtilClass.isNullOrBlank(postLoginAccessToken))
			this.postLoginAccessToken = postLoginAccessToken;
		pref = new AppPreferences(mActivity);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(isLoaderEnable){
			progDialog = new ProgressDialog(mActivity, R.style.CustomDialogTheme);
			progDialog.show();
			progDialog.setContentView(R.layout.customdialog);
			progDialog.setIndeterminate(false);
			progDialog.setCancelable(false);
			progDialog.setCanceledOnTouchOutside(false);
		}
	}

	@Override
	protected ParseMessagePost doInBackground(String... params) {
		try {
			JSONObject jobj = new JSONObject();
			jobj.put("receiverID", EncryptionDecryption.encryptString(params[1], encKey));
			jobj.put("senderID", EncryptionDecryption.encryptString(params[2], encKey));
			jobj.put("eventID", EncryptionDecryption.encryptString(params[3], encKey));
			jobj.put("message", EncryptionDecryption.encryptString(params[4], encKey));
			jobj.put("receiverType", EncryptionDecryption.encryptString(params[5], encKey));
			jobj.put("requestID", "default");
			httpManager.setRequestEntity(jobj);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String userEmailId = "";
		String SelectedEvent = "";
		if (UtilClass.getInstance().user != null) {
			userEmailId = UtilClass.getInstance().user.email;
		}
		if (UtilClass.getInstance().currentevents != null) {
			SelectedEvent = UtilClass.getInstance().currentevents.eventID;
		}

		httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(mActivity, encKey, pref, userEmailId, SelectedEvent, postLoginAccessToken));
		String response = null;
		ParseMessagePost parser = null;
		try {
			response = httpManager.sendHttpRequest("/E2MService.svc/MessagePost", 1);
			if (!UtilClass.isNullOrBlank(response)) {
				// The server may hand out a new access token with the response
				String newAccessToken = httpManager.getResponseHeader().get("RefreshToken");
				if (newAccessToken != null && !newAccessToken.isEmpty()) {
					pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), newAccessToken);
				}
				parser = new ParseMessagePost();
				String responseId = httpManager.getResponseHeader().get("ResponseID");
				// This parser takes only the reply and a label, without a response header value.
				parser.doParse(response, "Default");
				if (!UtilClass.isNullOrBlank(parser.MessageID)) {
				}
				if (!UtilClass.isNullOrBlank(parser.message))
					message = parser.message;
				// The incremental refresh after this block runs even when the reply was blank, but
				// it is skipped when sendHttpRequest throws.
				if (!UtilClass.isNullOrBlank(parser.statusCode))
					statusCode = parser.statusCode;
			}
			((MainHome_Activity) mActivity).util.refreshIncrementalServiceByType(dataBaseHandler, 2,mActivity,  pref);

		} catch (CS_Exception e) {
			// On a CS_Exception parser stays null and statusCode stays empty, so no callback fires
			// and only this message is shown.
			exceptionMsg = e.getMessage();
			e.printStackTrace();
		}
		return parser;

	}

	@Override
	protected void onPostExecute(ParseMessagePost parser) {
		if (progDialog != null && progDialog.isShowing())
			progDialog.dismiss();

		if (parser != null) {
			if (!UtilClass.isNullOrBlank(parser.message)) {
			}
		} else {
			if (!UtilClass.isNullOrBlank(exceptionMsg))
				Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();
		}
		if (processTask != null) {
			// statusCode must be numeric here: "3" triggers completeTask, "0" or "-1" do not, and
			// a non-numeric value such as "OK" throws NumberFormatException on the UI thread.
			if (!UtilClass.isNullOrBlank(statusCode) && Integer.parseInt(statusCode) > 0)
				processTask.completeTask();
		}
	}
}
