/*
 * Sends a new or edited meeting to the AddEditMeetings service and reports the outcome on screen.
 * onPreExecute shows a blocking progress dialog on the UI thread. doInBackground encrypts the 18
 * string arguments with a per-task random key, builds headers from the shared UtilClass user and
 * current event, posts the request, stores any refreshed token and parses the reply. onPostExecute
 * dismisses the dialog and either hands the parsed result to the CompleteTask callback or shows a
 * toast, with exceptionMsg carrying a failure from the background step to the UI step.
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
import ws.e2m.main.parser.ParseAddMeeting;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class MeetingSubmitTask extends AsyncTask<String, Void, ParseAddMeeting> {
	
	ProgressDialog progDialog;
	String exceptionMsg = null;
	String postLoginAccessToken = "<POST_LOGIN_ACCESS_TOKEN>";
	HttpManager httpManager = new HttpManager();
	/**
	 * Generated once per task instance, so every field of one request is encrypted with the same
	 * 16-character key, and that key is also passed to getCustomHeader.
	 */
	String encKey = EncryptionDecryption.RandomString(16);
	 
	AppPreferences pref ;
	CompleteTask processTask;
	Activity mActivity = null;

	public MeetingSubmitTask(Activity mActivity, CompleteTask processTask){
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
		// With back press and outside touches ignored, the dialog stays up until onPostExecute
		// dismisses it.
		progDialog.setCancelable(false);
		progDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	protected ParseAddMeeting doInBackground(String... params) {
		try {
			JSONObject jobj = new JSONObject();
			jobj.put("EventID", EncryptionDecryption.encryptString(params[0],encKey));
			jobj.put("MeetingTitle", EncryptionDecryption.encryptString(params[1],encKey));
			jobj.put("MeetingDate", EncryptionDecryption.encryptString(params[2],encKey));
			jobj.put("MeetingStartTime", EncryptionDecryption.encryptString(params[3],encKey));
			jobj.put("MeetingEndTime", EncryptionDecryption.encryptString(params[4],encKey));
			jobj.put("MeetingVenueID", EncryptionDecryption.encryptString(params[5],encKey));
			jobj.put("MeetingDescription", EncryptionDecryption.encryptString(params[6],encKey));
			jobj.put("RequestedBy", EncryptionDecryption.encryptString(params[7],encKey));
			jobj.put("RequestedTo", EncryptionDecryption.encryptString(params[8],encKey));
			jobj.put("IsReschedule", EncryptionDecryption.encryptString(params[9],encKey));
			jobj.put("RescheduleReason", EncryptionDecryption.encryptString(params[10],encKey));
			jobj.put("MeetingID", EncryptionDecryption.encryptString(params[11],encKey));
			jobj.put("MeetingTimeZoneID", EncryptionDecryption.encryptString(params[12],encKey));
			jobj.put("MeetingLocationName", EncryptionDecryption.encryptString(params[13],encKey));
			jobj.put("TopicID", EncryptionDecryption.encryptString(params[14],encKey));
			jobj.put("SubTopicID", EncryptionDecryption.encryptString(params[15],encKey));
			jobj.put("MeetingNotes", EncryptionDecryption.encryptString(params[16],encKey));
			jobj.put("LocationText", EncryptionDecryption.encryptString(params[17],encKey));
			jobj.put("requestID", "default");
			httpManager.setRequestEntity(jobj);
			System.out.println("Meeting Submit jobj  == " + jobj.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String userEmailId = "";
		String SelectedEvent = "";
		// Both header values fall back to empty strings when no user or event is held by the
		// shared UtilClass instance.
		if (UtilClass.getInstance().user != null) {
			userEmailId = UtilClass.getInstance().user.email;
		}
		if (UtilClass.getInstance().currentevents != null) {
			SelectedEvent = UtilClass.getInstance().currentevents.eventID;
		}
		
		httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(
				mActivity, encKey, pref, userEmailId, SelectedEvent, postLoginAccessToken));
		
		String response = null;
		ParseAddMeeting parser = null;
		try {
			response = httpManager.sendHttpRequest("/E2MService.svc/AddEditMeetings", 1);
			if(response!=null && response.length()>0){
				// The server may hand out a new access token with the response
				String newAccessToken = httpManager.getResponseHeader().get("RefreshToken");
				// Only a non-empty RefreshToken header replaces the stored access token, so a
				// reply without one keeps the previous token.
				if(newAccessToken!=null && !newAccessToken.isEmpty()){
					pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), newAccessToken);
				}
				parser = new ParseAddMeeting();
				String responseId = httpManager.getResponseHeader().get("AccessToken");
				// The event ID from params[0] is handed to the parser with the reply. The refresh
				// call that follows casts mActivity to MainHome_Activity, so the task must be
				// started from that activity; a ClassCastException there is not caught by the
				// CS_Exception handler.
				parser.doParse(response, params[0], "Default");
				((MainHome_Activity) mActivity).util.refreshIncrementalServiceByType(((MainHome_Activity) mActivity).databaseHandler, 3,mActivity,  pref);
			}
			
		} catch (CS_Exception e) {
			// A CS_Exception leaves parser null, so onPostExecute shows this message instead of
			// calling the callback.
			exceptionMsg = e.getMessage();
			e.printStackTrace();
		}
		return parser;

	}

	@Override
	protected void onPostExecute(ParseAddMeeting result) {

		if (progDialog != null && progDialog.isShowing())
			progDialog.dismiss();

		if (result != null) {
				if(result.IsSuccess != null ){
					if(result.IsSuccess != null && result.IsSuccess.trim().length()>0){
						// Boolean.parseBoolean accepts only "true" in any letter case, so "TRUE"
						// counts as success, while "1" or "yes" go to the failure toast.
						if(Boolean.parseBoolean(result.IsSuccess)){
							if(processTask != null){
								// The callback runs before the toast, and only when processTask
								// was supplied; with a null callback a successful save shows
								// nothing.
								processTask.completeTask(result);
								if(result.message != null && result.message.length()>0){
									if (result.message != null && result.message.length() > 0)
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
					// Reached when IsSuccess is null; here the message is passed to the toast
					// without a blank check.
					Toast.makeText(mActivity, result.message, Toast.LENGTH_LONG).show();
				}
		} else {
			if (exceptionMsg != null && exceptionMsg.length() > 0)
				Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG)
						.show();
		}
	}
}
