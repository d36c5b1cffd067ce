/*
 * Fetches the notes for one user and parent ID from the Notes service and mirrors them into the
 * local Note table. doInBackground posts a plain JSON body and the custom header built from the
 * UtilClass singleton. It saves any RefreshToken header as the new access token, parses the reply,
 * and replaces the stored rows for the parsed event and user. onPostExecute closes the optional
 * loader and toasts the error text when nothing was parsed. It calls ProcessTask.completeTask
 * whether or not the fetch succeeded.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.DatabaseUtils;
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

public class NoteTask extends AsyncTask<String, Void, ParseGetNote> {
	
	Activity mActivity = null;
	DataBaseHandler dataBaseHandler = null;
	 ProgressDialog progDialog;
	String exceptionMsg = null;
	ProcessTask processTask = null;
	String postLoginAccessToken = "ACCESS_TOKEN_PLACEHOLDER";
	boolean isLoaderEnable = false;
	HttpManager httpManager = new HttpManager();
	 AppPreferences pref;
	String encKey;
public NoteTask(Activity context,String accessToken, DataBaseHandler dataBaseHandler, ProcessTask processTask, boolean isLoaderEnable){
		this.isLoaderEnable = isLoaderEnable;
		if(!UtilClass.isNullOrBlank(accessToken))
			this.postLoginAccessToken = accessToken;
		
		this.mActivity = context;
		this.dataBaseHandler = dataBaseHandler;
		this.processTask = processTask;
		pref = new AppPreferences(context);
		// The key is generated for each task and is used here only in the header.
		encKey = EncryptionDecryption.RandomString(16);
	}	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(isLoaderEnable){
			progDialog = new ProgressDialog(mActivity, R.style.CustomDialogTheme);
			progDialog.show();
			progDialog.setContentView(R.layout.customdialog);
			progDialog.setIndeterminate(false);
			progDialog.setCancelable(false);
			progDialog.setCanceledOnTouchOutside(false);
		}
		
	}

	@Override
	protected ParseGetNote doInBackground(String... params) {
		
		// params[0] is not read; params must hold at least three values, with the user ID at index
		// 1 and the notes parent ID at index 2.
		final String userID = params[1];
		final String notesParentID = params[2];
		
		try
		{
			 JSONObject requestEntityJson = new JSONObject();
			// Unlike the add or edit task, these IDs are sent unencrypted: the user ID goes under
			// parentID and the notes parent ID under id.
			requestEntityJson.put("parentID", userID);
			requestEntityJson.put("id", notesParentID);
			requestEntityJson.put("requestID", "default");
			httpManager.setRequestEntity(requestEntityJson);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String userName = "";
		String eventID = "";
		if(UtilClass.getInstance().user != null)
			userName = UtilClass.getInstance().user.email;
		if(UtilClass.getInstance().currentevents != null)
			eventID = UtilClass.getInstance().currentevents.eventID;

		httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(mActivity, encKey, pref, userName, eventID, postLoginAccessToken));

		ParseGetNote parseObj = null;
		try {
			String response = httpManager.sendHttpRequest("/E2MService.svc/Notes", 1);
			if(!UtilClass.isNullOrBlank(response)){
				String rftkn= httpManager.getResponseHeader().get("RefreshToken");
				if(rftkn != null && !rftkn.isEmpty()){
					pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(),rftkn);
				}

				parseObj = new ParseGetNote();
				parseObj.doParse(response, userID, notesParentID, "abcd");
				// The delete and the insert run between open and close on the same handler, on the
				// background thread.
				dataBaseHandler.open();
				// Rows are deleted whenever the reply holds a note list, so an empty list
				// clears the local notes for that event and user.
				if (parseObj.noteList != null) {
					// sqlEscapeString quotes each value. For example, eventID 12 and userID 7 give
					// DELETE FROM Note WHERE EventID='12' AND UserID='7'.
					String deleteQuery = "DELETE FROM Note WHERE EventID="
							+ DatabaseUtils.sqlEscapeString(String.valueOf(parseObj.eventID)) + " AND UserID="
							+ DatabaseUtils.sqlEscapeString(String.valueOf(parseObj.userID));
					System.out.println("------DELETED-" + deleteQuery);
					dataBaseHandler.ExecuteRequest(deleteQuery);

					// The insert is skipped for an empty list, which leaves no notes stored for
					// that event and user.
					if (parseObj.noteList.size() > 0)
						dataBaseHandler.insertorupdateNote(parseObj.noteList);
				}
				UtilClass.isNullOrBlank(parseObj.lastModifiedDate);
				UtilClass.isNullOrBlank(parseObj.deleted);
				dataBaseHandler.close();
			}
		} catch (CS_Exception ex) {
			// The message is toasted only when no parser object was created, that is, when the
			// exception came before parsing.
			exceptionMsg = ex.getMessage();
			ex.printStackTrace();
		}
		
		
		return parseObj;
	}

	@Override
	protected void onPostExecute(ParseGetNote result) {
		// The nested check dismisses the dialog only when the loader was requested and is still
		// showing.
		if(isLoaderEnable)
		if(progDialog!=null && progDialog.isShowing())
			progDialog.dismiss();
		
		if((result == null)&&(!UtilClass.isNullOrBlank(exceptionMsg))){
			
			Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();	
		}
		if(processTask != null)
			processTask.completeTask();
	}
}
