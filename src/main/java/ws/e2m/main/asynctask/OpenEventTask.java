/*
 * Downloads every open event for one user from GetAllOpenEventsByUserID and lets ParseOpenEvent
 * write them through the given database handler. The request body and the custom header both carry
 * the user ID from params[0]. onPostExecute closes the optional loader, shows the caught error
 * only when nothing was parsed, and then notifies the ProcessTask callback.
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
import ws.e2m.main.parser.ParseOpenEvent;
import ws.e2m.main.util.UtilClass;

public class OpenEventTask  extends AsyncTask<String, Void, ParseOpenEvent> {
	
	DataBaseHandler dataBaseHandler = null;
	Activity mActivity;
	ProgressDialog progDialog;
	String exceptionMsg = null;
	ProcessTask processTask = null;
	boolean isLoaderVisible = false;
	HttpManager httpManager = new HttpManager();
	String encKey;
	public OpenEventTask(Activity context, DataBaseHandler dbHandler, ProcessTask processTask, boolean isLoaderVisible){
		this.mActivity = context;
		this.dataBaseHandler = dbHandler;
		this.processTask = processTask;
		this.isLoaderVisible = isLoaderVisible;
		// A new 16-character key for each task, used only in getCustomHeader.
		encKey = EncryptionDecryption.RandomString(16);
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(isLoaderVisible){
			progDialog = new ProgressDialog(mActivity, R.style.CustomDialogTheme);
			progDialog.show();
			progDialog.setContentView(R.layout.customdialog);
			progDialog.setIndeterminate(false);
			progDialog.setCancelable(false);
			progDialog.setCanceledOnTouchOutside(false);
		}
	}

	@Override
	protected ParseOpenEvent doInBackground(String... arg0) {
		
		try
		{
			 JSONObject requestEntityJson = new JSONObject();
			// params[0] is the user ID, sent as plain text under UserID.
			requestEntityJson.put("UserID", arg0[0]);
			requestEntityJson.put("requestID", "default");
			httpManager.setRequestEntity(requestEntityJson);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		// The user ID takes the slot that the other tasks fill with the user's email. No
		// preferences are passed, and the event ID and token are empty.
		httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(mActivity, encKey, null, arg0[0], "", ""));
		
		
		ParseOpenEvent parser = null;
		try {
			String response = httpManager.sendHttpRequest("/E2MService.svc/GetAllOpenEventsByUserID", 1);
			// The parser receives the handler and does any storage itself; a blank reply leaves
			// parser null.
			if(!UtilClass.isNullOrBlank(response)){
				parser = new ParseOpenEvent();
				parser.doParse(dataBaseHandler, response);
			}
		} catch (CS_Exception ex) {
			exceptionMsg = ex.getMessage();
			ex.printStackTrace();
		}
		
		return parser;
	}

	@Override
	protected void onPostExecute(ParseOpenEvent result) {
		if(isLoaderVisible)
			if(progDialog!=null && progDialog.isShowing())
				progDialog.dismiss();
		
		if((result == null)&&(!UtilClass.isNullOrBlank(exceptionMsg))){
			
			Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();	
		}
		// The callback runs even after a failure, so the caller always gets control back.
		if(processTask != null)
			processTask.completeTask();
	}

}
