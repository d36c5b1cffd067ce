/*
 * Sends a bookmark request to the MyInterest service on a background thread while a non-cancelable
 * loading dialog covers the activity, then hands the parsed result to a callback. onPreExecute
 * shows the dialog. doInBackground encrypts four caller parameters with a per-task random key,
 * adds headers built from the shared UtilClass user and event, and parses the reply. onPostExecute
 * dismisses the dialog and either calls back or shows a toast. exceptionMsg carries a network
 * error message from the worker thread to the UI thread.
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
import ws.e2m.main.parser.ParseBookmark;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class BookmarkTask extends AsyncTask<String, Void, ParseBookmark>{

	AppPreferences pref;
	ProgressDialog progDialog;
	String exceptionMsg=null;
	CompleteTask processTask;
	Activity mActivity;
	/**
	 * Used as the access token unless the constructor receives a non-blank one.
	 */
	String postLoginAccessToken ="YOUR_ACCESS_TOKEN";
	HttpManager httpManager = new HttpManager();
	/**
	 * Generated once per task; the same key encrypts the body fields, is sent encrypted as
	 * requestID and is passed to the header builder.
	 */
	String encKey = EncryptionDecryption.RandomString(16);
	
	public BookmarkTask(Activity mActivity,String token,CompleteTask processTask){
		this.mActivity=mActivity;
		this.processTask =processTask;
		if(!UtilClass.isNullOrBlank(token)){
			postLoginAccessToken = token;
			
		}
		pref =new AppPreferences(mActivity);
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
	protected ParseBookmark doInBackground(String... params) {
		try
		{
		    JSONObject object = new JSONObject();
			// params must hold at least four entries, in this order; fewer throws
			// ArrayIndexOutOfBoundsException, which the JSONException catch does not handle.
			object.put("param1", EncryptionDecryption.encryptString(params[0],encKey));
			object.put("param2", EncryptionDecryption.encryptString(params[1],encKey));
			object.put("param3", EncryptionDecryption.encryptString(params[2],encKey));
			object.put("param4", EncryptionDecryption.encryptString(params[3],encKey));
			// Here the roles are swapped: the per-task key is the plaintext and the fixed string
			// is the encryption key.
			object.put("requestID", EncryptionDecryption.encryptString(encKey, "default"));
			httpManager.setRequestEntity(object);
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		String email="";
		String eventID="";
		// Email and event ID stay empty strings when the shared singleton has no user or no
		// current event.
		if(UtilClass.getInstance().user != null)
		{
			email =UtilClass.getInstance().user.email;
		}
		if(UtilClass.getInstance().currentevents != null)
		{
			eventID =UtilClass.getInstance().currentevents.eventID;
		}
		httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(mActivity,encKey,pref,email,eventID,postLoginAccessToken));
		ParseBookmark parser=null;
		try {
			String response = httpManager.sendHttpRequest("/E2MService.svc/MyInterest",
					1);
			if (!UtilClass.isNullOrBlank(response)) {
				// A non-empty RefreshToken response header overwrites the stored WF_ACCESSTOKEN
				// preference.
				String refreshToken = httpManager.getResponseHeader().get("RefreshToken");
				if(refreshToken!=null && !refreshToken.isEmpty()){
					pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), refreshToken);
				}
				parser = new ParseBookmark();
				parser.doParseBookmark(response,httpManager.getResponseHeader().get("ResponseID"));
			}
		} catch (CS_Exception e) {
			exceptionMsg = e.getMessage();
			e.printStackTrace();
		}
		// Null when the response was blank or sending threw CS_Exception; onPostExecute uses that
		// null to choose the error-toast path.
		return parser;
	}
	
	
	@Override
	protected void onPostExecute(ParseBookmark parser) {
		// Once the activity is destroyed, all UI work is skipped, including dismissing the dialog.
		if(mActivity != null&& !mActivity.isDestroyed()) {
			if (progDialog != null && progDialog.isShowing())
				progDialog.dismiss();
			if(parser != null){
				// A non-blank statusCode counts as a usable result; otherwise the server's
				// message, if any, is toasted and the callback is not called.
				if(!UtilClass.isNullOrBlank(parser.statusCode)){
					if(processTask!=null){
						processTask.completeTask(parser);
					}
				}else{
					if(!UtilClass.isNullOrBlank(parser.message)){
						Toast.makeText(mActivity, parser.message,Toast.LENGTH_LONG).show();
					}
				}
			}else{
				if(!UtilClass.isNullOrBlank(exceptionMsg)){
					Toast.makeText(mActivity, exceptionMsg,Toast.LENGTH_LONG).show();
				}
			}
		}
	}
}
