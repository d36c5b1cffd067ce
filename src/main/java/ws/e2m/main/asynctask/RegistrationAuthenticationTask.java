/*
 * Registers a new account. The task shows a blocking custom dialog, then on a worker thread it
 * encrypts eleven caller-supplied strings with a per-task random key, posts them as JSON to the
 * SignUpWithAllEvents endpoint and parses the reply into a ParseRegistration. Back on the UI
 * thread it dismisses the dialog, then either hands the parsed result to the CompleteTask callback
 * or shows a toast with the server message or the caught exception text.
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
import ws.e2m.main.parser.ParseRegistration;
import ws.e2m.main.util.UtilClass;

public class RegistrationAuthenticationTask extends AsyncTask<String, Void, ParseRegistration> {

	HttpManager httpManager;
	/**
	 * Set only on the worker thread when the request throws a CS_Exception; onPostExecute reads it
	 * to decide whether a null result deserves a toast.
	 */
	String exceptionMsg = null;
	Activity mActivity;
	CompleteTask processTask;
	/**
	 * Sixteen random characters made once per task instance, so the body fields and the custom
	 * header built in doInBackground share one key; an AsyncTask instance runs only once, so each
	 * registration gets a fresh key.
	 */
	String encKey = null ;

    ProgressDialog progDialog;

	public RegistrationAuthenticationTask(Activity activity, CompleteTask processTask) {
		this.httpManager = new HttpManager();
		this.mActivity = activity;
		this.processTask = processTask;
		encKey = EncryptionDecryption.RandomString(16);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		// The custom layout is set after show() because ProgressDialog installs its own content
		// when first shown and would replace a layout set earlier; the dialog cannot be cancelled,
		// so it stays up until onPostExecute dismisses it.
		progDialog = new ProgressDialog(mActivity, R.style.CustomDialogTheme);
		progDialog.show();
		progDialog.setContentView(R.layout.customdialog);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(false);
		progDialog.setCanceledOnTouchOutside(false);

	}

	@Override
	protected ParseRegistration doInBackground(String... params) {

		JSONObject jsonObj = new JSONObject();
		
		
		try {
			//firstName lastName EmailID password socialNetworkingType socialNetworkingKey companyName designation mobileNumber description pictureURL
			jsonObj.put("FirstName",EncryptionDecryption.encryptString(params[0],encKey));
			jsonObj.put("LastName",EncryptionDecryption.encryptString(params[1],encKey));
			jsonObj.put("EmailID",EncryptionDecryption.encryptString(params[2],encKey));
			jsonObj.put("Password",EncryptionDecryption.encryptString(params[3],encKey));
			jsonObj.put("socialNetworkingType",EncryptionDecryption.encryptString(params[4],encKey));
			jsonObj.put("socialNetworkingKey",EncryptionDecryption.encryptString(params[5],encKey));
			jsonObj.put("CompanyName",EncryptionDecryption.encryptString(params[6],encKey));
			jsonObj.put("Designation",EncryptionDecryption.encryptString(params[7],encKey));
			jsonObj.put("MobileNumber",EncryptionDecryption.encryptString(params[8],encKey));
			jsonObj.put("Desciption",EncryptionDecryption.encryptString(params[9],encKey));
			jsonObj.put("PictureURL", EncryptionDecryption.encryptString(params[10],encKey));
			jsonObj.put("requestID", "default");
			httpManager.setRequestEntity(jsonObj);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The email (params[2]) and the same encKey used for the body go into the header builder.
		HashMap<String, String> header = UtilClass.getInstance().getCustomHeader(mActivity,encKey,null,params[2],"","ACCESS_TOKEN_PLACEHOLDER");
		httpManager.setCustomHeader(header);
		
		ParseRegistration parser = null;

		try {
			String sResponse = httpManager.sendHttpRequest("/E2MService.svc/SignUpWithAllEvents", 1);

			// A null or empty body leaves parser null, which onPostExecute handles like a failed
			// request.
			if (sResponse != null && sResponse.length() > 0) {
                parser = new ParseRegistration();
				parser.doParse(sResponse,"Default");
			}
		} catch (CS_Exception e) {

			exceptionMsg = e.getMessage();

			e.printStackTrace();
		}

		return parser;
	}

	@Override
	protected void onPostExecute(ParseRegistration result) {

		if(progDialog != null) {
			if (progDialog.isShowing()) {
				progDialog.dismiss();
			}
		}

		// Decision order: no result means only the exception text can be shown; a result without a
		// user shows its message; otherwise a non-blank status code goes to the callback and
		// anything else falls back to the message.
		if (result != null) {
            if(result.user != null){
                
                // Whitespace-only status codes are rejected by the trim, so " " is treated like a
                // missing code.
                if (result.statusCode != null && result.statusCode.trim().length() > 0) {
					if (processTask != null) {
						processTask.completeTask(result);
					}

				} else if (result.message != null && result.message.length() > 0) {

					Toast toast = Toast.makeText(mActivity, result.message, Toast.LENGTH_LONG);
					toast.show();
				}


            }else{
				Toast toast = Toast.makeText(mActivity, result.message, Toast.LENGTH_LONG);
				toast.show();
			}
        } else {
			if (exceptionMsg != null && exceptionMsg.length() > 0) {

				Toast toast = Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG);
				toast.show();
			}
		}
	}
}
