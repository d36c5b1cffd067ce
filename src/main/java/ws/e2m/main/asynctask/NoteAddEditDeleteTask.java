/*
 * Sends a create, edit or delete request for one note to the CrudNote service and reports the
 * parsed reply to a CompleteTask callback. doInBackground builds an encrypted JSON body and adds a
 * custom header from the UtilClass singleton, carrying the user email, the current event ID and
 * the access token. It then posts the request, saves any refreshed token and parses the reply.
 * onPostExecute runs on the main thread and closes the loader. It passes the result on when it
 * carries a status code, and otherwise toasts the reply's message or the caught error.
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
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseGetNote;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class NoteAddEditDeleteTask extends AsyncTask<String, Void, ParseGetNote> {
	
	Activity mActivity;
	DataBaseHandler dataBaseHandler = null;
	ProgressDialog progDialog;
	String exceptionMsg = null;
	CompleteTask processTask = null;
	boolean isDelete = false;
	/**
	 * Kept only when the constructor receives a blank token.
	 */
	String postLoginAccessToken = "ACCESS_TOKEN_PLACEHOLDER";
	HttpManager httpManager = new HttpManager();
	/**
	 * A new 16-character key for each task; the same key encrypts every body field and is passed
	 * to getCustomHeader.
	 */
	String encKey = EncryptionDecryption.RandomString(16);
	AppPreferences pref;
	public NoteAddEditDeleteTask(Activity context,String accessToken, DataBaseHandler dataBaseHandler, boolean isDelete, CompleteTask processTask){
		
		if(!UtilClass.isNullOrBlank(accessToken))
			this.postLoginAccessToken = accessToken;
		
		this.mActivity = context;
		this.dataBaseHandler = dataBaseHandler;
		this.processTask = processTask;
		this.isDelete = isDelete;
		pref = new AppPreferences(context);
	}	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		// The loader is always shown and cannot be cancelled by the user, so onPostExecute is the
		// only place that closes it.
		progDialog = new ProgressDialog(mActivity, R.style.CustomDialogTheme);
		progDialog.show();
		progDialog.setContentView(R.layout.customdialog);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(false);
		progDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	protected ParseGetNote doInBackground(String... params) {
		
		try
		{
			JSONObject requestEntityJson = new JSONObject();
			// Delete mode reads only params[0], as the instance ID. Add or edit mode expects five
			// params in this order: event ID, user ID, session ID, instance ID and note text;
			// fewer throws ArrayIndexOutOfBoundsException. Each value is encrypted with encKey,
			// while requestID stays plain.
			if(isDelete) {
				requestEntityJson.put("instanceID", EncryptionDecryption.encryptString(params[0], encKey));
				requestEntityJson.put("isDeleted", EncryptionDecryption.encryptString("1", encKey));
				requestEntityJson.put("requestID", "default");
			}else{
				requestEntityJson.put("eventID", EncryptionDecryption.encryptString(params[0], encKey));
				requestEntityJson.put("userID", EncryptionDecryption.encryptString(params[1], encKey));
				requestEntityJson.put("sessionID", EncryptionDecryption.encryptString(params[2], encKey));
				requestEntityJson.put("instanceID", EncryptionDecryption.encryptString(params[3], encKey));
				requestEntityJson.put("note", EncryptionDecryption.encryptString(params[4], encKey));
				requestEntityJson.put("requestID", "default");
			}
			httpManager.setRequestEntity(requestEntityJson);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}


		// Empty strings go into the header when the singleton holds no user or no current event.
		String userName = "";
		String eventID = "";
		if(UtilClass.getInstance().user != null)
			userName = UtilClass.getInstance().user.email;
		if(UtilClass.getInstance().currentevents != null)
			eventID = UtilClass.getInstance().currentevents.eventID;

		httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(mActivity, encKey, pref, userName, eventID, postLoginAccessToken));
		ParseGetNote parseObj = null;
		
		try {

			String response;

			if(isDelete) {
				response = httpManager.sendHttpRequest("/E2MService.svc/CrudNote", 1);
			}
			else {
				 response = httpManager.sendHttpRequest("/E2MService.svc/CrudNote", 1);
			}
			// A blank reply leaves parseObj null, and onPostExecute then shows only exceptionMsg,
			// if there is one.
			if(!UtilClass.isNullOrBlank(response)){
				// A non-empty RefreshToken response header replaces the access token saved under
				// WF_ACCESSTOKEN.
				String rftkn= httpManager.getResponseHeader().get("RefreshToken");
				if(rftkn != null && !rftkn.isEmpty()){
					pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(),rftkn);
				}
				parseObj = new ParseGetNote();
				parseObj.doParseAddEditNote(response, "abcd");
			}
		} catch (CS_Exception ex) {
			// Only CS_Exception is caught here; its message is kept for the toast in
			// onPostExecute.
			exceptionMsg = ex.getMessage();
			ex.printStackTrace();
		}
		
		
		return parseObj;
	}

	@Override
	protected void onPostExecute(ParseGetNote result) {
		if(progDialog!=null && progDialog.isShowing())
			progDialog.dismiss();
		
		// A non-blank status code counts as success and goes to the callback. Without one, the
		// callback is not called and the server's message, if any, is shown instead.
		if(result != null){
			if(!UtilClass.isNullOrBlank(result.statusCode)){
				if(processTask != null)
					processTask.completeTask(result);
			}else{
				if(!UtilClass.isNullOrBlank(result.message))
					Toast.makeText(mActivity, result.message, Toast.LENGTH_LONG).show();
			}
		}else{
			if(!UtilClass.isNullOrBlank(exceptionMsg))
				Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();
		}

	}
}
