/*
 * Sends an edit or delete of one node message to the EditDeleteNodeMessage service and hands the
 * parsed reply to a CompleteTask callback. The constructor takes the device ID and the signed-in
 * user's full name from MainHome_Activity. doInBackground builds a JSON body from seven positional
 * params plus those values, adds the custom headers, posts the request, stores any RefreshToken
 * header and parses the body. onPostExecute dismisses the optional dialog and passes on the
 * result, which is null after a blank reply or an error.
 */
package ws.e2m.main.asynctask;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseEditDeleteNodeMsg;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class EditDeleteNodeMsgTask extends
		AsyncTask<String, Void, ParseEditDeleteNodeMsg> {
	ProgressDialog progDialog;
	String exceptionMsg = null;
	UtilClass util = UtilClass.getInstance();
	String postLoginAccessToken = "YOUR_ACCESS_TOKEN";
	HttpManager httpManager = new HttpManager();
	/**
	 * Random for each instance and passed to getCustomHeader; the body fields in this task go in
	 * plain text.
	 */
	String encKey = EncryptionDecryption.RandomString(16);
	MainHome_Activity mActivity;
	CompleteTask processTask;
	boolean isLoaderEnable;
	AppPreferences pref;
	String token;
	String userName = "";

	public EditDeleteNodeMsgTask(MainHome_Activity _mActivity,
			boolean isLoaderEnable, CompleteTask processTask) {
		this.mActivity = _mActivity;
		this.processTask = processTask;
		this.isLoaderEnable = isLoaderEnable;
		token = util.getDeviceID(_mActivity);
		// Requires mActivity.util.user to be set, or construction throws.
		userName = (mActivity.util.user.firstName + " " + mActivity.util.user.lastName);
		pref = new AppPreferences(_mActivity);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (isLoaderEnable) {
			progDialog = new ProgressDialog(mActivity,
					R.style.CustomDialogTheme);
			progDialog.show();
			progDialog.setContentView(R.layout.customdialog);
			progDialog.setIndeterminate(false);
			progDialog.setCancelable(false);
			progDialog.setCanceledOnTouchOutside(false);
		}
	}

	@Override
	protected ParseEditDeleteNodeMsg doInBackground(String... params) {
		try {
			JSONObject data = new JSONObject();

			// params must hold these seven entries in this order: IsDelete, MessageID, NodeID,
			// UserID, TimeStamp, Text, ParentMessageID.
			data.put("IsDelete", params[0]);
			data.put("MessageID", params[1]);
			data.put("NodeID", params[2]);
			data.put("UserID", params[3]);
			data.put("TimeStamp", params[4]);
			data.put("Text", params[5]);
			data.put("ParentMessageID", params[6]);
			data.put("strFromUserDeviceID", token);
			data.put("UserName", userName);

			httpManager.setRequestEntity(data);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// With no signed-in user or no current event, the header gets empty strings instead.
		String emailID = UtilClass.getInstance().user != null ? UtilClass
				.getInstance().user.email : "";
		String eventID = UtilClass.getInstance().currentevents != null ? UtilClass
				.getInstance().currentevents.eventID : "";

		httpManager.setCustomHeader(UtilClass.getInstance()
				.getCustomHeader(mActivity, encKey, pref, emailID, eventID,
						postLoginAccessToken));

		ParseEditDeleteNodeMsg result = null;

		try {
			String res = httpManager.sendHttpRequest("/E2MService.svc/EditDeleteNodeMessage",
					1);

			if (!UtilClass.isNullOrBlank(res)) {

				// A non-empty RefreshToken replaces the stored WF_ACCESSTOKEN for later requests.
				String newToken = httpManager.getResponseHeader().get(
						"RefreshToken");
				if (newToken != null && !newToken.isEmpty()) {
					pref.SavePreferences(
							AppPreferences.Storage.WF_ACCESSTOKEN.name(),
							newToken);
				}

				result = new ParseEditDeleteNodeMsg();
				result.doParse(res);
				// Copies the NodeID from params[2] onto the result so that the callback knows
				// which node changed.
				result.nodeID = params[2];
			}

		} catch (Exception e) {
			exceptionMsg = e.getMessage();
			e.printStackTrace();
		}

		return result;
	}

	@Override
	protected void onPostExecute(ParseEditDeleteNodeMsg result) {
		if ((mActivity != null) && (mActivity.isDestroyed() == false)) {
			if ((progDialog != null) && progDialog.isShowing()) {
				progDialog.dismiss();
			}

			if (processTask != null) {
				// Called even when result is null, so the callback has to check for null.
				processTask.completeTask(result);
			}
		}
	}
}
