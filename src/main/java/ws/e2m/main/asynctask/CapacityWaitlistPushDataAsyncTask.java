/*
 * Posts a user, session and event to the CapacityWaitlistPushData service in the background and
 * stores the parsed reply in the local database, while a loading dialog blocks the screen. The
 * constructor takes the util object and database handler from the host activity, which must be a
 * MainHome_Activity or an EventListActivity for the reply to be stored. It also records the
 * current event and user IDs. onPostExecute dismisses the dialog, always signals the callback
 * whether or not the request worked, and toasts any network error message.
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
import ws.e2m.main.parser.GenericParser;
import ws.e2m.main.screens.EventListActivity;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class CapacityWaitlistPushDataAsyncTask extends AsyncTask<String, String, Void>{
	DataBaseHandler dataBaseHandler;
	ProgressDialog progDialog;
	Activity mActivity;
	/**
	 * Set from the activity's util in the constructor; userId must be non-blank for the reply to
	 * be stored.
	 */
	String eventID,userId;
	String exceptionMsg=null;
	ProcessTask processTask;
	UtilClass util;
	String encKey;
	String postLoginAccessToken ="YOUR_ACCESS_TOKEN";
	
	AppPreferences pref;
	public CapacityWaitlistPushDataAsyncTask(Activity mActivity,ProcessTask processTask) {
		this.mActivity = mActivity;
		this.processTask = processTask;
		// For any other activity type, util and dataBaseHandler stay null, so the response is
		// fetched but not parsed or stored.
		if(this.mActivity != null && this.mActivity instanceof MainHome_Activity)
		{
			util = ((MainHome_Activity)this.mActivity).util;
			dataBaseHandler = ((MainHome_Activity)this.mActivity).databaseHandler;
		}else if(this.mActivity != null && this.mActivity instanceof EventListActivity)
		{
			util = ((EventListActivity)this.mActivity).util;
			dataBaseHandler = ((EventListActivity)this.mActivity).dbHandler;
		}
		
		if(util != null)
		{
			if(util.currentevents != null)
				this.eventID = util.currentevents.eventID;
			if(util.user != null)
				this.userId = util.user.userID;
		}
		
		pref =new AppPreferences(mActivity);
		// This random key is passed only to the header builder; the body fields of this request
		// are not encrypted.
		encKey=EncryptionDecryption.RandomString(16);
	
	}
	@Override
	protected Void doInBackground(String... params) {
		try
		{
			HttpManager httpManager = new HttpManager();
			try {			
				JSONObject object = new JSONObject();
				// params must be userID, sessionID and eventID, in that order.
				object.put("userID", params[0]);
				object.put("sessionID", params[1]);
				object.put("eventID", params[2]);
				object.put("requestID", "default");
				httpManager.setRequestEntity(object);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String email="";
			// This local eventID shadows the field set in the constructor, so both the header and
			// the parse use the singleton's current event.
			String eventID="";
			if(UtilClass.getInstance().user != null)
			{
				email =UtilClass.getInstance().user.email;
			}
			if(UtilClass.getInstance().currentevents != null)
			{
				eventID =UtilClass.getInstance().currentevents.eventID;
			}
			httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(mActivity,encKey,pref,email,eventID,postLoginAccessToken));

			try{
				String response = httpManager.sendHttpRequest("/E2MService.svc/CapacityWaitlistPushData", 1);
	
				if(!UtilClass.isNullOrBlank(response)){
					String refreshToken = httpManager.getResponseHeader().get("RefreshToken");
					if(refreshToken!=null && !refreshToken.isEmpty()){
						pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), refreshToken);
					}
					GenericParser parser = new GenericParser();
					// Parsing needs a user ID from the constructor, a non-blank event ID and a
					// database handler; if any is missing, the reply is dropped after the token
					// refresh.
					if (parser != null && !UtilClass.isNullOrBlank(userId) && !UtilClass.isNullOrBlank(eventID) && dataBaseHandler != null)
						parser.doParse(dataBaseHandler, response, eventID, userId,"");
				}
			}catch(CS_Exception e){
				exceptionMsg = e.getMessage();
				e.printStackTrace();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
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
	protected void onPostExecute(Void parser) {
		if(progDialog != null && progDialog.isShowing())
		{
			progDialog.dismiss();
		}
		// Called even after a failure, so the callback cannot assume the data was stored.
		if(processTask != null)
			processTask.completeTask();
		
		if(exceptionMsg!=null && exceptionMsg.length()>0)
		Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();
	}
}
