/*
 * Replaces the user list of a node through the EditNodeUser service, with each field encrypted
 * under a random key chosen per instance. doInBackground encrypts the node ID, the user IDs and
 * the poster, attaches custom headers, posts the request, saves any RefreshToken and parses the
 * reply. When the status is "1", it also refreshes incremental data through MainHome_Activity
 * before returning. onPostExecute dismisses the dialog and either hands the result to the callback
 * or shows a toast with the server message or the exception text.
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
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseEditNodeUser;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class EditNodeUserTask extends
		AsyncTask<String, Void, ParseEditNodeUser> {
	ProgressDialog progDialog;
	String exceptionMsg = null;
	String postLoginAccessToken = "YOUR_ACCESS_TOKEN";
	HttpManager httpManager = new HttpManager();
	String encKey = EncryptionDecryption.RandomString(16);
	Activity mActivity;
	CompleteTask processTask;
	AppPreferences pref;
	DataBaseHandler dbHandler;

	public EditNodeUserTask(Activity _mActivity, DataBaseHandler dbHandler,
			CompleteTask processTask) {
		this.mActivity = _mActivity;
		this.processTask = processTask;
		this.dbHandler = dbHandler;
		pref = new AppPreferences(_mActivity);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progDialog = new ProgressDialog(mActivity, R.style.CustomDialogTheme);
		progDialog.show();
		progDialog.setContentView(R.layout.customdialog);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(false);
		progDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	protected ParseEditNodeUser doInBackground(String... params) {
		try {
			// [0] nodeID,[1] list of nodeUser,[2] postedBy
			JSONObject data = new JSONObject();

			data.put("NodeID",
					EncryptionDecryption.encryptString(params[0], encKey));
			data.put("UserIDs", EncryptionDecryption.encryptString(params[1],
					encKey));
			data.put("PostedBy",
					EncryptionDecryption.encryptString(params[2], encKey));

			// Sent in plain text, unlike the three encrypted fields.
			data.put("requestID", "default");

			httpManager.setRequestEntity(data);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		String emailID = UtilClass.getInstance().user != null ? UtilClass
				.getInstance().user.email : "";
		String eventID = UtilClass.getInstance().currentevents != null ? UtilClass
				.getInstance().currentevents.eventID : "";

		httpManager.setCustomHeader(UtilClass.getInstance()
				.getCustomHeader(mActivity, encKey, pref, emailID, eventID,
						postLoginAccessToken));

		ParseEditNodeUser result = null;

		try {
			String res = httpManager.sendHttpRequest(
					"/E2MService.svc/EditNodeUser",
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

				result = new ParseEditNodeUser();
				result.doParse(res, "default", "default");
				// Runs on the background thread and finishes before onPostExecute. mActivity must
				// be a MainHome_Activity; otherwise the cast throws, exceptionMsg is set, and the
				// result that was already parsed is still returned. A null statusCode also throws
				// here, and that later leads onPostExecute to the message toast.
				if (result.statusCode.equalsIgnoreCase("1")) {
					((MainHome_Activity) mActivity).util
							.refreshIncrementalServiceByType(
									((MainHome_Activity) mActivity).databaseHandler,
									3, mActivity, pref);
				}

			}

		} catch (Exception e) {
			exceptionMsg = e.getMessage();
			e.printStackTrace();
		}

		return result;
	}

	@Override
	protected void onPostExecute(ParseEditNodeUser result) {
		if ((mActivity != null) && (mActivity.isDestroyed() == false)) {
			if ((progDialog != null) && progDialog.isShowing()) {
				progDialog.dismiss();
			}

			// A non-blank statusCode goes to the callback, whatever its value. Otherwise the
			// server message is shown in a toast, and a null result shows the exception text. The
			// callback runs only in the first case.
			if (result != null) {
				if (!UtilClass.isNullOrBlank(result.statusCode)) {

					if (processTask != null) {
						processTask.completeTask(result);
					}
				} else {
					if (!UtilClass.isNullOrBlank(result.message)) {
						Toast.makeText(mActivity, result.message,
								Toast.LENGTH_LONG).show();
					}
				}
			} else {
				if (!UtilClass.isNullOrBlank(exceptionMsg)) {
					Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG)
							.show();
				}
			}
		}
	}
}
