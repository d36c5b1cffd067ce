/*
 * Sends a leave-node request for a user in an event, given as three string parameters, and parses
 * the reply with ParseLeaveNode using the ResponseID response header and a fixed app key. Headers
 * are built from the shared UtilClass user and event plus a per-task random key and access token,
 * and a returned refresh token is saved to preferences. Back on the main thread the result is
 * routed: a parsed status code goes to the CompleteTask callback, otherwise the parsed message or
 * the caught exception message is shown as a toast.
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
import ws.e2m.main.parser.ParseLeaveNode;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class LeaveNodeTask extends AsyncTask<String, Void, ParseLeaveNode> {

	ProgressDialog progDialog;
	Activity mActivity;
	String exceptionMsg = null;
	boolean isLoaderEnable = false;
	String postLoginAccessToken = "ACCESS_TOKEN_PLACEHOLDER";
	HttpManager httpManager = new HttpManager();
	/**
	 * Receives the parsed reply only when it carries a non-blank statusCode; no callback fires on
	 * failure.
	 */
	CompleteTask processTask;
	AppPreferences pref;
	String encKey;

	public LeaveNodeTask(Activity mActivity, String authToken, boolean isLoaderEnable, CompleteTask processTask) {
		this.mActivity = mActivity;
		this.processTask = processTask;
		this.isLoaderEnable = isLoaderEnable;
		if (!UtilClass.isNullOrBlank(authToken))
			postLoginAccessToken = authToken;

		pref = new AppPreferences(mActivity);
		encKey = EncryptionDecryption.RandomString(16);

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (isLoaderEnable) {
			progDialog = new ProgressDialog(mActivity, R.style.CustomDialogTheme);
			progDialog.show();
			progDialog.setContentView(R.layout.customdialog);
			progDialog.setIndeterminate(false);
			progDialog.setCancelable(false);
			progDialog.setCanceledOnTouchOutside(false);
		}
	}

	// params: eventID, userId, nodeId
	@Override
	protected ParseLeaveNode doInBackground(String... url) {

		// Fewer than three parameters throws ArrayIndexOutOfBoundsException, which the
		// JSONException catch does not cover; ClientID is always sent empty.
		try {
			JSONObject jo = new JSONObject();
			jo.put("EventID", url[0]);
			jo.put("UserID", url[1]);
			jo.put("NodeId", url[2]);
			jo.put("ClientID", "");
			jo.put("requestID", "default");
			httpManager.setRequestEntity(jo);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		String sPostHeaderUserName = "", sPostHeaderEventKey = "";
		sPostHeaderUserName = "";
		if (UtilClass.getInstance().user != null)
			sPostHeaderUserName = UtilClass.getInstance().user.email;

		sPostHeaderEventKey = "";
		if (UtilClass.getInstance().currentevents != null)
			sPostHeaderEventKey = UtilClass.getInstance().currentevents.eventID;

		httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(mActivity, encKey, pref, sPostHeaderUserName,
				sPostHeaderEventKey, postLoginAccessToken));

		ParseLeaveNode parseLeaveNode = null;

		// Any Exception is caught here, so a failure while parsing lands in exceptionMsg just as a
		// request failure does.
		try {
			String strResponse = httpManager.sendHttpRequest("/E2MService.svc/LeaveNode", 1);
			if (!UtilClass.isNullOrBlank(strResponse)) {
				String sAuthorizationToken = httpManager.getResponseHeader().get("RefreshToken");
				if (sAuthorizationToken != null && !sAuthorizationToken.isEmpty()) {
					pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), sAuthorizationToken);
				}
				parseLeaveNode = new ParseLeaveNode();
				// The parser gets the ResponseID header of this same reply along with the fixed
				// app key.
				String sResponseID = httpManager.getResponseHeader().get("ResponseID");
				String sAppKey = "default";
				parseLeaveNode.doParse(strResponse, sResponseID,  sAppKey);

			}

		} catch (Exception e) {
			// If doParse throws, the half-filled parseLeaveNode is dropped, so this message is
			// shown.
			parseLeaveNode = null;
			exceptionMsg = e.getMessage();
			e.printStackTrace();
		}
		return parseLeaveNode;
	}

	@Override
	protected void onPostExecute(ParseLeaveNode parseLeaveNode) {
		// Returning early when the activity is gone also skips dismissing the dialog and the
		// callback, so no window work is done on a destroyed activity.
		if (mActivity == null || mActivity.isDestroyed())
			return;
		if (progDialog != null && progDialog.isShowing())
			progDialog.dismiss();
		// A reply with both statusCode and message blank shows nothing and calls nothing.
		if (parseLeaveNode != null) {
			if (!UtilClass.isNullOrBlank(parseLeaveNode.statusCode)) {
				if (processTask != null)
					processTask.completeTask(parseLeaveNode);
			} else if (!UtilClass.isNullOrBlank(parseLeaveNode.message)) {
				Toast.makeText(mActivity, parseLeaveNode.message, Toast.LENGTH_LONG).show();
			}
		} else {
			if (!UtilClass.isNullOrBlank(exceptionMsg))
				Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();
		}

	}

}
