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

/**
 * Archives ("1") or restores ("0") a chat group for the user; the reply's ResultSet goes to the callback.
 */
public class ArchivedTask extends AsyncTask<String, Void, ParseResultSet> {

	String exceptionMsg = null;
	HttpManager httpManager = new HttpManager();
	Activity mActivity;
	ProgressDialog progDialog;
	CompleteTask processTask;
	String encKey = EncryptionDecryption.RandomString(16);
	String postLoginAccessToken = "PRE_LOGIN_ACCESS_TOKEN";
	AppPreferences pref;
	boolean isLoaderEnable;

	public ArchivedTask(Activity activity, String postLoginAccessToken, boolean isLoaderEnable, CompleteTask processTask) {
		mActivity = activity;
		this.processTask = processTask;
		this.isLoaderEnable = isLoaderEnable;
		if (!UtilClass.isNullOrBlank(postLoginAccessToken))
			this.postLoginAccessToken = postLoginAccessToken;
		pref = new AppPreferences(mActivity);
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

	// params: NodeID, UserID, IsArchived
	@Override
	protected ParseResultSet doInBackground(String... params) {
		try {
			JSONObject jo = new JSONObject();
			jo.put("NodeID", EncryptionDecryption.encryptString(params[0], encKey));
			jo.put("UserID", EncryptionDecryption.encryptString(params[1], encKey));
			jo.put("IsArchived", EncryptionDecryption.encryptString(params[2], encKey));
			jo.put("requestID", "default");
			httpManager.setRequestEntity(jo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String email = UtilClass.getInstance().user != null ? UtilClass.getInstance().user.email : "";
		String currentEventID = UtilClass.getInstance().currentevents != null ? UtilClass.getInstance().currentevents.eventID : "";
		httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(mActivity, encKey, pref, email, currentEventID, postLoginAccessToken));
		try {
			String responseStr = httpManager.sendHttpRequest("/E2MService.svc/ArchiveNode", 1);
			if (UtilClass.isNullOrBlank(responseStr))
				return null;
			String refreshToken = httpManager.getResponseHeader().get("RefreshToken");
			if (refreshToken != null && !refreshToken.isEmpty())
				pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), refreshToken);
			ParseResultSet result = new ParseResultSet();
			result.doParse(responseStr, httpManager.getResponseHeader().get("ResponseID"), "default");
			return result;
		} catch (Exception e) {
			exceptionMsg = e.getMessage();
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(ParseResultSet result) {
		if (mActivity == null || mActivity.isDestroyed())
			return;
		if (progDialog != null && progDialog.isShowing())
			progDialog.dismiss();
		if (result != null) {
			if (processTask != null)
				processTask.completeTask(result);
		} else if (!UtilClass.isNullOrBlank(exceptionMsg))
			Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();
	}
}
