/*
 * Fetches poll and survey master data for the current event in the background and hands the raw
 * reply, with the database handler, to GenericPollSurveyMasterParser. The single string parameter
 * is read as a meeting id, a user id or a session id depending on the two flags, and the flags
 * also pick one of three service paths. The current event, user and custom headers come from the
 * shared UtilClass instance. A refresh token in the response headers is saved to AppPreferences,
 * and onPostExecute closes the optional loader, toasts any error and notifies the ProcessTask.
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
import ws.e2m.main.parser.GenericPollSurveyMasterParser;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class GetPollSurveyMasterTask extends AsyncTask<String, Void, Void> {
	ProgressDialog progDialog;
	Activity mActivity;
	DataBaseHandler dataBaseHandler;
	UtilClass util;
	String exceptionMsg = null;
	String sessionId;
	ProcessTask processTask;
	boolean isloaderVisible;
	String postLoginAccessToken = "ACCESS_TOKEN_PLACEHOLDER";
	HttpManager httpManager = new HttpManager();
	AppPreferences pref;
	boolean isMeeting, isMenu;
	String eventID;
	/**
	 * A fresh random key is made once per task in the constructor and passed to getCustomHeader
	 * when the headers are built.
	 */
	String encKey;

	public GetPollSurveyMasterTask(Activity mActivity, DataBaseHandler registrationDB, ProcessTask processTask,
			boolean loaderVisible, boolean isMeeting, boolean isMenuData) {
		this.isloaderVisible = loaderVisible;
		this.mActivity = mActivity;
		this.dataBaseHandler = registrationDB;
		this.processTask = processTask;
		this.isMeeting = isMeeting;
		this.isMenu = isMenuData;
		// The activity is cast, so this task can only be built from a MainHome_Activity; any other
		// Activity throws ClassCastException here.
		this.util = ((MainHome_Activity) mActivity).util;
		pref = new AppPreferences(mActivity);
		encKey = EncryptionDecryption.RandomString(16);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (isloaderVisible) {
			progDialog = new ProgressDialog(mActivity, R.style.CustomDialogTheme);
			progDialog.show();
			progDialog.setContentView(R.layout.customdialog);
			progDialog.setIndeterminate(false);
			progDialog.setCancelable(false);
			progDialog.setCanceledOnTouchOutside(false);
		}
	}

	@Override
	protected Void doInBackground(String... params) {

		try {
			JSONObject jo = new JSONObject();
			eventID = util.currentevents.eventID;
			sessionId = params[0];

			jo.put("EventID", eventID);
			// With both flags true, this body gets MeetingID and the user id from util, while the
			// request below goes to the PollSurveyMasterForUser path because that check tests
			// isMenu first.
			if (isMeeting) {
				jo.put("MeetingID", sessionId);
				jo.put("UserID", util.user.userID);

			} else if (isMenu) {
				// in menu mode the passed id is the user id
				jo.put("UserID", sessionId);

			} else {
				jo.put("SessionID", sessionId);
				jo.put("UserID", util.user.userID);
			}
			jo.put("requestID", "default");
			httpManager.setRequestEntity(jo);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// The header user and event fall back to empty strings when no user or current event is
		// loaded.
		String sPostHeaderUserName = "", sPostHeaderEventKey = "";
		sPostHeaderUserName = "";
		if (UtilClass.getInstance().user != null)
			sPostHeaderUserName = UtilClass.getInstance().user.email;

		sPostHeaderEventKey = "";
		if (UtilClass.getInstance().currentevents != null)
			sPostHeaderEventKey = UtilClass.getInstance().currentevents.eventID;

		httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(mActivity, encKey, pref, sPostHeaderUserName,
				sPostHeaderEventKey, postLoginAccessToken));

		try {
			String strResponse = "";
			if (isMenu) {
				strResponse = httpManager.sendHttpRequest("/E2MService.svc/PollSurveyMasterForUser", 1);
			} else if (isMeeting) {
				strResponse = httpManager.sendHttpRequest("/E2MService.svc/MeetingPollSurveyMaster", 1);
			} else {
				strResponse = httpManager.sendHttpRequest("/E2MService.svc/PollSurveyMaster", 1);
			}
			// A null or blank reply skips both token saving and parsing, so the task completes
			// without calling the parser.
			if (!UtilClass.isNullOrBlank(strResponse)) {
				String sAuthorizationToken = httpManager.getResponseHeader().get("RefreshToken");
				if (sAuthorizationToken != null && !sAuthorizationToken.isEmpty()) {
					pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), sAuthorizationToken);
				}
				// sessionId is passed on whatever it meant for the request, so in menu mode the
				// parser receives the user id here.
				new GenericPollSurveyMasterParser().doParse(dataBaseHandler, strResponse,
						util.currentevents.eventID, sessionId);
			}

		} catch (CS_Exception e) {
			exceptionMsg = e.getMessage();
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void parseEvent) {

		if (progDialog != null && progDialog.isShowing())
			progDialog.dismiss();


		if (!UtilClass.isNullOrBlank(exceptionMsg))
			Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();
		// This runs after success and failure alike, so the callback alone does not tell the
		// caller the outcome.
		if (processTask != null)
			processTask.completeTask();

	}

}
