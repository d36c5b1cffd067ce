/*
 * Asks the server to generate a one-time password for an email address. doInBackground sends that
 * address in the JSON body and in the custom headers, with null preferences, an empty event ID and
 * the fixed access token value. It then parses the reply, together with its AccessToken response
 * header, into ParseOTPData. onPostExecute dismisses the dialog, then calls back or shows a toast.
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
import ws.e2m.main.parser.ParseOTPData;
import ws.e2m.main.util.UtilClass;

public class GenerateOTPTask extends AsyncTask<String, Void, ParseOTPData> {
	Activity mActivity;
	ProgressDialog progDialog;
	String message; 
	String exceptionMsg = null;
	CompleteTask processTask;
	
	HttpManager httpManager = new HttpManager();
	String encKey = EncryptionDecryption.RandomString(16);
	
	public GenerateOTPTask(Activity mActivity, CompleteTask processTask) {
		this.mActivity = mActivity;
		this.processTask = processTask;
	}
	
    @Override
	protected void onPreExecute() {
		super.onPreExecute();
		progDialog = new ProgressDialog(mActivity,R.style.CustomDialogTheme);
		progDialog.show();
		progDialog.setContentView(R.layout.customdialog);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(false);
		progDialog.setCanceledOnTouchOutside(false);
	}
    
	@Override
	protected ParseOTPData doInBackground(String... params) {
		try {
			JSONObject object = new JSONObject();
			object.put("EmailID", params[0]);
			object.put("requestID", "default");
			httpManager.setRequestEntity(object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// params[0], the email address, is the only input, and it is reused here for the headers.
		String emailID = params[0];
		String eventID = "";
		// Null preferences and the literal token value are passed where the other tasks give pref
		// and the user's token.
		HashMap<String, String> hashMap = UtilClass.getInstance().getCustomHeader(mActivity, encKey, null, emailID, eventID, "YOUR_ACCESS_TOKEN");
		httpManager.setCustomHeader(hashMap);
		
		ParseOTPData data = null;
		try {
			String response = httpManager.sendHttpRequest("/E2MService.svc/GenerateOTP", 1);
			// A null or empty response leaves data null with no error message, so no toast
			// appears.
			if (response != null && response.length() > 0) {
				data = new ParseOTPData();
				// The reply's AccessToken header value is handed to the parser together with the
				// body.
				data.doParse(response, "Default", httpManager.getResponseHeader().get("AccessToken"));
			}
		} catch (CS_Exception e) {
			exceptionMsg = e.getMessage();
			e.printStackTrace();
		}
		return data;
	}

	@Override
	protected void onPostExecute(ParseOTPData result) {
		if(progDialog != null && progDialog.isShowing())
			progDialog.dismiss();
		if (result != null) {
			// statusCode is trimmed here, so a status of only spaces counts as missing and the
			// message toast is shown instead.
			if (result.statusCode != null && result.statusCode.trim().length() > 0) {
				if(processTask != null)
					processTask.completeTask(result);
			}	
			else if(result.message != null && result.message.length() > 0)
				Toast.makeText(mActivity, result.message, Toast.LENGTH_LONG).show();
		}
		else if(exceptionMsg != null && exceptionMsg.length() > 0)
			Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();
	}
}
