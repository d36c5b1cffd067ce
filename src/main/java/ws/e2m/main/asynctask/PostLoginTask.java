/*
 * Downloads a user's post-login data for one event in three sequential requests on a background
 * thread: notes, interest bookmarks (Itinerary type 1) and the personal schedule (Itinerary type
 * 2), each written to the local database through DataBaseHandler. Each request sits in its own try
 * block, so a failure in one does not stop the next. All three share one requestID, the same style
 * of custom headers and the same RefreshToken handling. A modal dialog covers the work;
 * onPostExecute dismisses it, toasts the last CS_Exception message if there was one, and always
 * calls ProcessTask.completeTask.
 */
package ws.e2m.main.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseBookmark;
import ws.e2m.main.parser.ParseGetNote;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * AsyncTask to load datas required only at the time of post login 
 *
 */
public class PostLoginTask  extends AsyncTask<String, String, Void> {

	Context context;
	String userID;
	String eventID;
	ProgressDialog progDialog;
	AppPreferences pref;
	ProcessTask processTask;
	/**
	 * Only CS_Exception catches set this, and a later failure overwrites an earlier message.
	 */
	String exceptionMsg = null; 
	TextView tv_text;
	DataBaseHandler dbHandler;

	public PostLoginTask(Context context,String accessToken,DataBaseHandler dbHandler,String eventID,String userID,ProcessTask task) {

		this.context = context;
		this.dbHandler = dbHandler;
		this.eventID = eventID;
		this.userID = userID;
		this.processTask = task;
		if(!UtilClass.isNullOrBlank(accessToken)){
			postLoginAccessToken = accessToken;
		}
		// Unlike the logout task, preferences are built from the context itself, so any Context
		// works here.
		pref = new AppPreferences(context);
	}

	/**
	 * Field initializers run before the constructor body, so a non-blank accessToken passed in
	 * replaces this default.
	 */
	String postLoginAccessToken = "YOUR_DEFAULT_ACCESS_TOKEN";

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		//dialog init
		progDialog = new ProgressDialog(context,R.style.CustomDialogTheme);
		progDialog.show();
		progDialog.setContentView(R.layout.customdialog);
		tv_text = (TextView) progDialog.findViewById(R.id.tv_text);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(false);
		progDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onProgressUpdate(String... values) {
		if (progDialog != null) {

			if (progDialog.isShowing() == true) {

			}
		}
	}

	@Override
	protected void onPostExecute(Void result) {

		//Dialog destroy
		if (progDialog != null) {
			if (progDialog.isShowing() == true) {
				progDialog.dismiss();

			}
		}

		// Only the last CS_Exception message is shown, even if several requests failed.
		if (!UtilClass.isNullOrBlank(exceptionMsg)){
			Toast.makeText(context, exceptionMsg, Toast.LENGTH_LONG).show();
		}


		// The callback runs whether or not any request succeeded, so callers must read what they
		// need from the database.
		if (processTask != null){
			processTask.completeTask();
		}

	}

	@Override
	protected Void doInBackground(String... params) {

		// One requestID is the encryption key for all three requests.
		final String requestID = EncryptionDecryption.RandomString(16); //Random 16 character

		//My Notes
		try {
			/**Get Notes from server*/

			HttpManager manager = new HttpManager();
			try
			{
				JSONObject object = new JSONObject();
				// The request uses the eventID passed in, while parentID for the headers and
				// parsing below comes from UtilClass's current event.
				object.put("parentID", EncryptionDecryption.encryptString(eventID, requestID));
				object.put("id", EncryptionDecryption.encryptString(userID, requestID));
				object.put("requestID", EncryptionDecryption.encryptString(requestID,"default"));

				manager.setRequestEntity(object);

			} catch (JSONException e)
			{
				e.printStackTrace();
			}
			String userEmail = "";
			String parentID = "";
			if (UtilClass.getInstance().user != null) 
			{
				userEmail = UtilClass.getInstance().user.email;
			}
			if (UtilClass.getInstance().currentevents != null)
			{
				parentID = UtilClass.getInstance().currentevents.eventID;
			}
			manager.setCustomHeader(UtilClass.getInstance().getCustomHeader(context, requestID, pref, userEmail, parentID, postLoginAccessToken));
			try {

				String response = manager.sendHttpRequest("/E2MService.svc/Notes", 1);
				if (!UtilClass.isNullOrBlank(response))
				{
					String accessToken = manager.getResponseHeader().get("RefreshToken");
					if (accessToken != null && !accessToken.isEmpty()) {
						pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), accessToken);
					}
					ParseGetNote parser = new ParseGetNote();
					String responseID = manager.getResponseHeader().get("ResponseID");
					// The parsed note list is tied to parentID and userID, and the response's
					// ResponseID header is passed to the parser too.
					parser.doParse(response,parentID,userID,responseID);
					dbHandler.open();	
					// quotes are doubled so the values stay inside the SQL literals
					String query = "DELETE FROM Note WHERE EventID=\"" + String.valueOf(parser.eventID).replace("\"", "\"\"") + "\" AND UserID=\"" + String.valueOf(parser.userID).replace("\"", "\"\"") + "\"";
					System.out.println("------DELETED-"+query);
					dbHandler.ExecuteRequest(query);

					//database insertion
					if (parser.noteList != null && !parser.noteList.isEmpty()) {
						dbHandler.insertorupdateNote(parser.noteList);
					}
					if (!UtilClass.isNullOrBlank(parser.lastModifiedDate))
					{

						// The last-modified date is stored under "NOTES" for the parsed event, so
						// later syncs can refer to it.
						dbHandler.insertLastUpdateTime("NOTES",parser.lastModifiedDate,parser.eventID,null);
					}
					if (!UtilClass.isNullOrBlank(parser.deleted) )
					{

					}
					dbHandler.close();	

				}
			} catch (CS_Exception e) {
				exceptionMsg = e.getMessage();
				e.printStackTrace();
			}

		} catch (Exception e) {
			// This outer catch does not set exceptionMsg, so failures such as a JSON or database
			// error give no toast.
			e.printStackTrace();
		}
		//My Interests
		try {
			//dialog text
			publishProgress("Downloading\nMyInterest");
			/**Get My Interests from server*/
			HttpManager manager = new HttpManager();
			try
			{
				JSONObject object = new JSONObject();
				object.put("eventID", EncryptionDecryption.encryptString(eventID, requestID));
				object.put("userID", EncryptionDecryption.encryptString(userID, requestID));
				// The encrypted type value picks the list; this call asks for interests, and the
				// agenda call below sends "2".
				object.put("type", EncryptionDecryption.encryptString("1", requestID));//1- Interest 2-Agenda
				object.put("requestID", EncryptionDecryption.encryptString(requestID,"default"));

				manager.setRequestEntity(object);

			} catch (JSONException e)
			{
				e.printStackTrace();
			}
			String userEmail = "";
			String parentID = "";
			if (UtilClass.getInstance().user != null) 
			{
				userEmail = UtilClass.getInstance().user.email;
			}
			if (UtilClass.getInstance().currentevents != null)
			{
				parentID = UtilClass.getInstance().currentevents.eventID;
			}
			manager.setCustomHeader(UtilClass.getInstance().getCustomHeader(context, requestID, pref, userEmail, parentID, postLoginAccessToken));
			try {

				String response = manager.sendHttpRequest("/E2MService.svc/Itinerary", 1);

				if (!UtilClass.isNullOrBlank(response))
				{
					String accessToken = manager.getResponseHeader().get("RefreshToken");
					if (accessToken != null && !accessToken.isEmpty()) {
						pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), accessToken);
					}
					ParseBookmark parser = new ParseBookmark();
					String responseID = manager.getResponseHeader().get("ResponseID");
					parser.doParseBookmark(response,responseID);

					dbHandler.open();	
					// A status of zero or below counts as success here: "0" stores the keys and
					// "1" skips them. A non-numeric status makes parseInt throw, which the outer
					// catch swallows with no toast.
					if (!UtilClass.isNullOrBlank(parser.statusCode) && Integer.parseInt(parser.statusCode) <= 0) {
						String sessionKeys = parser.sessionKeys;
						// A null key list becomes "", so each category is still passed to
						// insertBookmark.
						if(sessionKeys==null){
							sessionKeys="";
						}
						// The second argument is the category code given in the trailing comment;
						// the same parentID and userID go with all four calls.
						dbHandler.insertBookmark(parentID, "2", sessionKeys, userID);//SESSION

						String exhibitorKeys = parser.exhibitorKeys;
						if(exhibitorKeys==null){
							exhibitorKeys="";
						}
						dbHandler.insertBookmark(parentID, "7", exhibitorKeys, userID);//EXHIBITOR

						String speakerKeys = parser.speakerKeys;
						if(speakerKeys==null){
							speakerKeys="";
						}
						dbHandler.insertBookmark(parentID, "3", speakerKeys, userID);//SPEAKER

						String userKeys = parser.userKeys;
						if(userKeys==null){
							userKeys="";
						}
						dbHandler.insertBookmark(parentID, "5", userKeys, userID);//USER
					}
					dbHandler.close();
				}
			} catch (CS_Exception e) {
				exceptionMsg = e.getMessage();
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		//My Agenda
		try {
			//dialog text
			publishProgress("Downloading\nMySchedule");
			/**Get My Agenda from server*/

			HttpManager manager = new HttpManager();
			try
			{
				JSONObject object = new JSONObject();
				object.put("eventID", EncryptionDecryption.encryptString(eventID, requestID));
				object.put("userID", EncryptionDecryption.encryptString(userID, requestID));
				object.put("type", EncryptionDecryption.encryptString("2", requestID));//1- Interest 2-Agenda
				object.put("requestID", EncryptionDecryption.encryptString(requestID,"default"));

				manager.setRequestEntity(object);

			} catch (JSONException e)
			{
				e.printStackTrace();
			}
			
			String userEmail = "";
			String parentID = "";
			if (UtilClass.getInstance().user != null) 
			{
				userEmail = UtilClass.getInstance().user.email;
			}
			if (UtilClass.getInstance().currentevents != null)
			{
				parentID = UtilClass.getInstance().currentevents.eventID;
			}
			manager.setCustomHeader(UtilClass.getInstance().getCustomHeader(context, requestID, pref, userEmail, parentID, postLoginAccessToken));
			try {

				// The endpoint is the same as for interests; only the encrypted type differs.
				String response = manager.sendHttpRequest("/E2MService.svc/Itinerary", 1);

				if (!UtilClass.isNullOrBlank(response))
				{
					String accessToken = manager.getResponseHeader().get("RefreshToken");
					if (accessToken != null && !accessToken.isEmpty()) {
						pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), accessToken);
					}
					ParseBookmark parser = new ParseBookmark();
					String responseID = manager.getResponseHeader().get("ResponseID");
					parser.doParseBookmark(response,responseID);

					dbHandler.open();	
					if (!UtilClass.isNullOrBlank(parser.statusCode) && Integer.parseInt(parser.statusCode) <= 0) {

						String sessionKeys = parser.sessionKeys;
						if(sessionKeys==null){
							sessionKeys="";
						}
						// Only session keys are used for the schedule, with the same zero-or-below
						// success rule.
						dbHandler.insertMySchedule(parentID, sessionKeys,userID);//SESSION
					}
					dbHandler.close();
				}
			} catch (CS_Exception e) {
				exceptionMsg = e.getMessage();
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}


		// Nothing is returned; all results are left in the database for the completion callback's
		// caller.
		return null;
	}


}
