/*
 * Authenticates through single sign-on. The worker thread encrypts a token and an "isdecoded"
 * value with a per-task random key, builds the shared custom header from the token and posts both
 * to the SSOAuthentication endpoint. The reply and its AccessToken response header are parsed into
 * a ParseUser. On the UI thread the dialog is dismissed, then the result goes to the CompleteTask
 * callback when it has a non-blank status code; otherwise a toast shows the server message or the
 * exception text.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseUser;
import ws.e2m.main.util.UtilClass;

public class SSOAuthenticationTask extends AsyncTask<String, Void, ParseUser> {

	HttpManager httpManager;
	String exceptionMsg = null;
	Activity mActivity;
	CompleteTask processTask;
	/**
	 * Created once per instance so the two body fields and the header share one key.
	 */
	String encKey = null ;
	
	ProgressDialog progDialog;
	
	public SSOAuthenticationTask(Activity activity, CompleteTask processTask) {
		this.httpManager = new HttpManager();
		this.mActivity = activity;
		this.processTask = processTask;
		encKey = EncryptionDecryption.RandomString(16);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		// The custom layout is applied after show() so ProgressDialog's own content does not
		// replace it.
		progDialog = new ProgressDialog(mActivity, R.style.CustomDialogTheme);
		progDialog.show();
		progDialog.setContentView(R.layout.customdialog);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(false);
		progDialog.setCanceledOnTouchOutside(false);

	}

	@Override
	protected ParseUser doInBackground(String... params) {

		JSONObject jsonObj = new JSONObject();
		
		try {
			
			// params[0] is the token and params[1] the isdecoded value, both sent as encrypted
			// strings; fewer than two params throws on the worker thread.
			jsonObj.put("token",EncryptionDecryption.encryptString(params[0],encKey));
			jsonObj.put("isdecoded",EncryptionDecryption.encryptString(params[1],encKey));
			
			httpManager.setRequestEntity(jsonObj);

		} catch (JSONException e) {
			e.printStackTrace();
		}

        // The token takes the place the registration task gives to the email address.
        HashMap<String, String> header = UtilClass.getInstance().getCustomHeader(mActivity,encKey,null,params[0],"","ACCESS_TOKEN_PLACEHOLDER");

        httpManager.setCustomHeader(header);
		
		ParseUser parser = null;
		try {
			String sResponse = httpManager.sendHttpRequest("/E2MService.svc/SSOAuthentication", 1);
	
			if(sResponse != null && sResponse.length() > 0){

                parser = new ParseUser();
				// Parsing also receives the AccessToken from the response headers, read right
				// after the request on the same HttpManager.
				parser.doParse(sResponse,"Default",httpManager.getResponseHeader().get("AccessToken"));
			}
		} catch (CS_Exception e) {
	
			exceptionMsg = e.getMessage();
	
			e.printStackTrace();
		}

		return parser;
	}

	@Override
	protected void onPostExecute(ParseUser result) {

		if(progDialog != null){
			
			if(progDialog.isShowing())
				progDialog.dismiss();
		}
		
		// A result with a non-blank status code goes to the callback, a result without one shows
		// its message if present, and a null result shows the exception text if one was caught.
		if (result != null) {
			if (result.statusCode != null && result.statusCode.trim().length() > 0) {

				if(processTask != null){
					processTask.completeTask(result);
				}
				
			} else {
				if (result.message != null && result.message.length() > 0) {

					Toast toast = Toast.makeText(mActivity, result.message, Toast.LENGTH_LONG);
					toast.show();
				}
			}
		} else {
			if (exceptionMsg != null && exceptionMsg.length() > 0) {

				Toast toast = Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG);
				toast.show();
			}
		}
	}
}
