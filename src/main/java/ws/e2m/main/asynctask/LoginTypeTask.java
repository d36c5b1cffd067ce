/*
 * Calls the app start-up service, with no user or event headers, to learn the login type, always
 * showing a blocking loader while it runs. The reply is parsed with ParseLoginType, and the
 * CompleteTask callback receives the parser only when it reports a non-blank loginType; a request
 * failure is shown as a toast instead.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseLoginType;
import ws.e2m.main.util.UtilClass;

public class LoginTypeTask extends AsyncTask<String, Void, ParseLoginType> {

	ProgressDialog progDialog;
	Activity mActivity;
	String exceptionMsg = null;
	HttpManager httpManager = new HttpManager();
	CompleteTask processTask;
	String encKey;
	
	public LoginTypeTask(Activity mActivity, CompleteTask processTask) {
		this.mActivity = mActivity;
		this.processTask = processTask;
		 encKey = EncryptionDecryption.RandomString(16);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progDialog = new ProgressDialog(mActivity, R.style.CustomDialogTheme);
		// The dialog is shown only while the activity is not finishing, but it is created and
		// configured in every case so onPostExecute can test it.
		if (!mActivity.isFinishing()) {
	        if (progDialog != null && !progDialog.isShowing()) {
				progDialog.show();
			}
		}
		
		// Called after show so this layout replaces the content ProgressDialog sets up when first
		// shown.
		progDialog.setContentView(R.layout.customdialog);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(false);
		progDialog.setCanceledOnTouchOutside(false);

	}

	@Override
	protected ParseLoginType doInBackground(String... url) {

		try {
			JSONObject jo = new JSONObject();
			jo.put("requestID", "default");
			// The appkey field is added only when the static HASCLIENTSETTING flag is set.
			if (UtilClass.HASCLIENTSETTING) {
				jo.put("appkey", "APP_KEY_PLACEHOLDER");
			}
			httpManager.setRequestEntity(jo);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		ParseLoginType parseLogin = null;

		try {
			String strResponse = httpManager.sendHttpRequest("/E2MService.svc/AppStartUp", 1);
			// A null or empty reply leaves parseLogin null with no exceptionMsg, so onPostExecute
			// shows nothing and runs no callback.
			if (strResponse != null && strResponse.length() > 0) {
				parseLogin = new ParseLoginType();
				parseLogin.doParse(strResponse,"Default");
			}

		} catch (CS_Exception e) {
			exceptionMsg = e.getMessage();
			e.printStackTrace();
		}
		return parseLogin;
	}

	@Override
	protected void onPostExecute(ParseLoginType parseLogin) {

		// Dismissal is skipped while the activity is finishing.
		if (!mActivity.isFinishing()) {
	        if (progDialog != null && progDialog.isShowing()) {
				progDialog.dismiss();
			}
		}
		
		if (parseLogin != null) {
			if (parseLogin.loginType != null && parseLogin.loginType.trim().length() > 0 && processTask != null) {
				
					processTask.completeTask(parseLogin);

			}
		} else {
			if (exceptionMsg != null && exceptionMsg.length() > 0)
				Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();
		}

	}

}
