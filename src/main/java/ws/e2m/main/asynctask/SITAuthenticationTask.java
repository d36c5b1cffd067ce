/*
 * Signs a user in by user ID alone. On a worker thread the ID is encrypted with a per-task random
 * key and posted to the UserAuthenticationSimple endpoint, with an AccessToken header encrypted
 * under the same key. The reply and the AccessToken response header are parsed into a ParseUser.
 * On the UI thread the blocking dialog is dismissed, and a non-blank status code sends the result
 * to the CompleteTask callback; otherwise a toast shows the server message or the exception text.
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

public class SITAuthenticationTask extends AsyncTask<String, Void, ParseUser> {

	HttpManager httpManager;
	String exceptionMsg = null;
	Activity mActivity;
	CompleteTask processTask;
	/**
	 * Random sixteen-character key shared by the encrypted body field and the AccessToken header
	 * of this single run.
	 */
	String encKey = null ;
	
	ProgressDialog progDialog;
	
	public SITAuthenticationTask(Activity activity, CompleteTask processTask) {
		this.httpManager = new HttpManager();
		this.mActivity = activity;
		this.processTask = processTask;
		encKey = EncryptionDecryption.RandomString(16);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		// The layout goes in after show() because ProgressDialog sets its own content on first
		// show.
		progDialog = new ProgressDialog(mActivity, R.style.CustomDialogTheme);
		progDialog.show();
		progDialog.setContentView(R.layout.customdialog);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(false);
		progDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	protected ParseUser doInBackground(String... params) {

		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject();
			// params[0] is the user ID and is required; an empty params array throws before any
			// request is made.
			jsonObj.put("userID",EncryptionDecryption.encryptString(params[0],encKey));
			jsonObj.put("requestID", "default");
			httpManager.setRequestEntity(jsonObj);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

        // Unlike the SSO and registration tasks, the header map is built here and holds only the
        // encrypted AccessToken.
        HashMap<String, String> header = new HashMap<>();
        header.put("AccessToken",EncryptionDecryption.encryptString("ACCESS_TOKEN_PLACEHOLDER", encKey));
		httpManager.setCustomHeader(header);

		ParseUser parser = null;
		
		try {
			String sResponse = httpManager.sendHttpRequest("/E2MService.svc/UserAuthenticationSimple", 1);
	
			if(sResponse != null && sResponse.length() > 0){
                parser = new ParseUser();
				// The AccessToken header returned by the server is handed to the parser alongside
				// the body.
				parser.doParse(sResponse, "Default", httpManager.getResponseHeader().get("AccessToken"));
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
		
		if (result != null) {
			// A whitespace-only status code counts as missing, so the message is shown instead of
			// calling back.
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
			// A null result with no exception text, such as an empty body, ends silently apart
			// from closing the dialog.
			if(exceptionMsg != null && exceptionMsg.length() > 0) {
				
				Toast toast = Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG);
				toast.show();
			}
		}
	}
}
