/*
 * Marks or unmarks a message as starred through the StarredMessage service. The constructor
 * chooses the access token and whether a loader is shown. doInBackground encrypts the message ID,
 * user ID and star flag, adds the shared headers, posts the request, stores any refreshed token
 * and parses the reply. onPostExecute passes the result to the callback when a status code came
 * back, and otherwise shows a toast.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseResultSet;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class MessageBookmarkTask extends AsyncTask<String, Void, ParseResultSet> {

	ProgressDialog progDialog;
	String exceptionMsg = null;
	String postLoginAccessToken = "<POST_LOGIN_ACCESS_TOKEN>";
	HttpManager httpManager = new HttpManager();
	String encKey = EncryptionDecryption.RandomString(16);
	
	AppPreferences pref;
	CompleteTask processTask;
	Activity mActivity = null;
	
	/**
	 * When false, no dialog is created and progDialog stays null, which the null check in
	 * onPostExecute handles.
	 */
	boolean isLoaderEnable;

	public MessageBookmarkTask(Activity mActivity, String postLoginAccessToken, boolean isLoaderEnable, CompleteTask processTask) {
		super();
		this.mActivity = mActivity;
		this.processTask = processTask;
		this.isLoaderEnable = isLoaderEnable;
		// A null or blank argument keeps the field's initial token value.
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
	protected ParseResultSet doInBackground(String... params) {
		try {
			JSONObject jobj = new JSONObject();
			jobj.put("MessageID", EncryptionDecryption.encryptString(params[0], encKey));
			jobj.put("UserID", EncryptionDecryption.encryptString(params[1], encKey));
			jobj.put("IsStarred", EncryptionDecryption.encryptString(params[2], encKey));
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
		ParseResultSet parser = null;
		try {
			response = httpManager.sendHttpRequest("/E2MService.svc/StarredMessage", 1);
			if (!UtilClass.isNullOrBlank(response)) {
				// The server may hand out a new access token with the response
				String newAccessToken = httpManager.getResponseHeader().get("RefreshToken");
				if (newAccessToken != null && !newAccessToken.isEmpty()) {
					pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), newAccessToken);
				}
				parser = new ParseResultSet();
				// Here the ResponseID response header, not a request argument, is passed to the
				// parser.
				String responseID = httpManager.getResponseHeader().get("ResponseID");
				parser.doParse(response, responseID, "default");
			}

		} catch (Exception e) {
			exceptionMsg = e.getMessage();
			e.printStackTrace();
		}
		return parser;

	}

	@Override
	protected void onPostExecute(ParseResultSet parser) {
		if (progDialog != null && progDialog.isShowing())
			progDialog.cancel();

		if (parser != null) {
			// Any non-blank statusCode triggers the callback regardless of its value; with a blank
			// code the server message is toasted instead.
			if (!UtilClass.isNullOrBlank(parser.statusCode)) {
				if (processTask != null)
					processTask.completeTask(parser);
			} else {
				if (!UtilClass.isNullOrBlank(parser.message))
					Toast.makeText(mActivity, parser.message, Toast.LENGTH_LONG).show();
			}
		} else if (!UtilClass.isNullOrBlank(exceptionMsg))
			Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();
	}
}
