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
import ws.e2m.main.parser.ParseMuteNode;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Mutes ("1") or unmutes ("0") the pushes of a chat group for the user; the parsed status goes to the callback.
 */
public class MuteNodeTask extends AsyncTask<String, Void, ParseMuteNode> {

	String exceptionMsg = null;
	HttpManager httpManager = new HttpManager();
	Activity mActivity;
	ProgressDialog progDialog;
	CompleteTask processTask;
	String encKey = EncryptionDecryption.RandomString(16);
	String postLoginAccessToken = "PRE_LOGIN_ACCESS_TOKEN";
	AppPreferences pref;
	boolean isLoaderEnable;

	public MuteNodeTask(Activity activity, boolean isLoaderEnable, CompleteTask processTask) {
		mActivity = activity;
		this.processTask = processTask;
		this.isLoaderEnable = isLoaderEnable;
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

	// params: EventID, UserID, Type, NodeID, IsMute
	@Override
	protected ParseMuteNode doInBackground(String... params) {
		try {
			JSONObject jo = new JSONObject();
			jo.put("EventID", EncryptionDecryption.encryptString(params[0], encKey));
			jo.put("UserID", EncryptionDecryption.encryptString(params[1], encKey));
			jo.put("Type", EncryptionDecryption.encryptString(params[2], encKey));
			jo.put("NodeID", EncryptionDecryption.encryptString(params[3], encKey));
			jo.put("IsMute", EncryptionDecryption.encryptString(params[4], encKey));
			jo.put("requestID", "default");
			httpManager.setRequestEntity(jo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String email = UtilClass.getInstance().user != null ? UtilClass.getInstance().user.email : "";
		String currentEventID = UtilClass.getInstance().currentevents != null ? UtilClass.getInstance().currentevents.eventID : "";
		httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(mActivity, encKey, pref, email, currentEventID, postLoginAccessToken));
		try {
			String responseStr = httpManager.sendHttpRequest("/E2MService.svc/MuteNode", 1);
			if (UtilClass.isNullOrBlank(responseStr))
				return null;
			String refreshToken = httpManager.getResponseHeader().get("RefreshToken");
			if (refreshToken != null && !refreshToken.isEmpty())
				pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), refreshToken);
			ParseMuteNode result = new ParseMuteNode();
			result.doParse(responseStr, httpManager.getResponseHeader().get("ResponseID"), "default");
			return result;
		} catch (Exception e) {
			exceptionMsg = e.getMessage();
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(ParseMuteNode result) {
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
