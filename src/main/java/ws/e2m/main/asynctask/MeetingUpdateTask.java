/*
 * Sends a meeting status change to the UpdateMeetingStatus service and reports the outcome. A
 * blocking dialog is shown before the call. In the background, the task encrypts a four-field
 * body, adds the shared custom headers, posts the request, stores any refreshed access token,
 * parses the reply and triggers the type-3 incremental refresh on MainHome_Activity. Afterwards
 * the dialog is dismissed and the result goes to the callback or to a toast, with failures
 * reaching the UI only through exceptionMsg.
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
import ws.e2m.main.parser.ParseUpdateMeeting;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class MeetingUpdateTask extends AsyncTask<String, Void, ParseUpdateMeeting> {
	
	ProgressDialog progDialog;
	String exceptionMsg = null;
	String postLoginAccessToken = "<POST_LOGIN_ACCESS_TOKEN>";
	HttpManager httpManager = new HttpManager();
	/**
	 * One random key per task encrypts every body field and is also passed to getCustomHeader.
	 */
	String encKey = EncryptionDecryption.RandomString(16);
	 
	AppPreferences pref ;
	CompleteTask processTask;
	Activity mActivity = null;

	public MeetingUpdateTask(Activity mActivity, CompleteTask processTask){
		super();
		this.mActivity = mActivity;
		this.processTask = processTask;
		pref = new AppPreferences(mActivity);
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progDialog = new ProgressDialog(mActivity, R.style.CustomDialogTheme);
		progDialog.show();
		progDialog.setContentView(R.layout.customdialog);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(false);
		progDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	protected ParseUpdateMeeting doInBackground(String... params) {
		try {
			JSONObject jobj = new JSONObject();
			jobj.put("MeetingID", EncryptionDecryption.encryptString(params[0],encKey));
			jobj.put("IsAccepted", EncryptionDecryption.encryptString(params[1],encKey));
			jobj.put("Reason", EncryptionDecryption.encryptString(params[2],encKey));
			jobj.put("updatedBY", EncryptionDecryption.encryptString(params[3],encKey));
			jobj.put("requestID", "default");
			httpManager.setRequestEntity(jobj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String userEmailId = "";
		String SelectedEvent = "";
		if (UtilClass.getInstance().user != null) {
			userEmailId = UtilClass.getInstance().user.email;
		}
		if (UtilClass.getInstance().currentevents != null) {
			SelectedEvent = UtilClass.getInstance().currentevents.eventID;
		}
		
		httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(
				mActivity, encKey, pref, userEmailId, SelectedEvent, postLoginAccessToken));
		
		String response = null;
		ParseUpdateMeeting parser = null;
		try {
			response = httpManager.sendHttpRequest("/E2MService.svc/UpdateMeetingStatus", 1);
			if(response!=null && response.length()>0){
				// The server may hand out a new access token with the response
				String newAccessToken = httpManager.getResponseHeader().get("RefreshToken");
				// An empty or absent RefreshToken header leaves the stored token unchanged.
				if(newAccessToken!=null && !newAccessToken.isEmpty()){
					pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), newAccessToken);
				}
				parser = new ParseUpdateMeeting();
				String responseId = httpManager.getResponseHeader().get("AccessToken");
				// The refresh call after parsing casts mActivity to MainHome_Activity; any other
				// activity causes a ClassCastException that the CS_Exception handler does not
				// catch.
				parser.doParse(response, params[0], "Default");
				((MainHome_Activity) mActivity).util.refreshIncrementalServiceByType(((MainHome_Activity) mActivity).databaseHandler, 3,mActivity,  pref);
			}
			
		} catch (CS_Exception e) {
			// parser stays null on a CS_Exception, which routes onPostExecute to the exception
			// toast.
			exceptionMsg = e.getMessage();
			e.printStackTrace();
		}
		return parser;

	}

	@Override
	protected void onPostExecute(ParseUpdateMeeting result) {

		if (progDialog != null && progDialog.isShowing())
			progDialog.dismiss();
		if (result != null) {
			System.out.println("parser.IsSuccess  ==  " + result.IsSuccess);
				if(result.IsSuccess != null ){
					if(result.IsSuccess != null && result.IsSuccess.trim().length()>0){
						// Only a case-insensitive "true" counts as success; for example, "False"
						// or "0" show the server message as a failure.
						if(Boolean.parseBoolean(result.IsSuccess)){
							if(processTask != null){
								// With a null processTask a successful update shows no toast,
								// because the success toast sits inside this check.
								processTask.completeTask(result);
								if(result.message != null && result.message.length()>0){
									Toast.makeText(mActivity, result.message , Toast.LENGTH_LONG).show();
								}
							}
						}else{
							if(result.message != null && result.message.length()>0)
								Toast.makeText(mActivity, result.message , Toast.LENGTH_LONG).show();
						}
					}else{
						if(result.message != null && result.message.length()>0)
							Toast.makeText(mActivity, result.message , Toast.LENGTH_LONG).show();
					}
				}else{
					// Reached when IsSuccess is null; the message is passed to the toast without a
					// blank check.
					Toast.makeText(mActivity, result.message, Toast.LENGTH_LONG).show();
				}
		} else {
			if (exceptionMsg != null && exceptionMsg.length() > 0)
				Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG)
						.show();
		}
	}
}
