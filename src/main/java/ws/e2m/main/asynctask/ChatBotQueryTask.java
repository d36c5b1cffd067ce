/*
 * Sends a chatbot query to the assistant webhook and stores the returned chatbot entries and
 * options in the local database, then hands the parsed result to a callback. A loading dialog
 * appears only when the caller enables it. doInBackground encrypts each field with a per-task
 * random key, attaches an optional JSON context, adds headers from the shared UtilClass user and
 * event, and saves any refreshed access token. onPostExecute always calls back, passing null on
 * failure, and shows a toast only when there is no result.
 */
package ws.e2m.main.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseChatBot;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class ChatBotQueryTask extends AsyncTask<String, Void, ParseChatBot>{

	AppPreferences pref;
	DataBaseHandler dbHandler;
	ProgressDialog progDialog;
	String exceptionMsg=null;
	CompleteTask processTask;	
	Context mActivity;
	/**
	 * When false, progDialog stays null and both the show and dismiss steps are skipped.
	 */
	boolean isLoaderEnable = false;
	String postLoginAccessToken ="YOUR_ACCESS_TOKEN";
	HttpManager httpManager = new HttpManager();
	String encKey = EncryptionDecryption.RandomString(16);
	
	public ChatBotQueryTask(Context mActivity,DataBaseHandler dbHandler,boolean isLoaderEnable,CompleteTask processTask){
		this.mActivity=mActivity;
		this.dbHandler=dbHandler;
		this.processTask = processTask;	
		this.isLoaderEnable = isLoaderEnable;
		pref =new AppPreferences(mActivity);
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(isLoaderEnable){
			progDialog = new ProgressDialog(mActivity,R.style.CustomDialogTheme);
			progDialog.show();
			progDialog.setContentView(R.layout.customdialog);
			progDialog.setIndeterminate(false);
			progDialog.setCancelable(false);
			progDialog.setCanceledOnTouchOutside(false);
		}
	}


	@Override
	protected ParseChatBot doInBackground(String... params) {
		// A fresh HttpManager per run holds the body, headers and response headers for this
		// request.
		HttpManager httpManager = new HttpManager();
		try
		{
			
			JSONObject obj = new JSONObject();			
			// params order is event ID, user ID, application ID, timestamp, query text, then an
			// optional context JSON string; all six slots must exist, even if the last one is
			// null.
			obj.put("EventID", EncryptionDecryption.encryptString(params[0],encKey));
			obj.put("UserID", EncryptionDecryption.encryptString(params[1],encKey));
			obj.put("ApplicationID", EncryptionDecryption.encryptString(params[2],encKey));			
			obj.put("TimeStamp", EncryptionDecryption.encryptString(params[3],encKey));
			obj.put("QueryText",EncryptionDecryption.encryptString(params[4],encKey));
			// The context is sent as a plain JSON object, not encrypted; a string that does not
			// parse is printed and left out, and the query is still sent.
			if(params[5] != null && params[5].length() > 0) {
				try {
					JSONObject diag = new JSONObject(params[5]);
					obj.put("Context", diag);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			httpManager.setRequestEntity(obj);
			
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		
		String email="";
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
		ParseChatBot parser=null;
		try {
			// Sends to a full URL built on ASSISTANT_BASE rather than a service path.
			String response = httpManager.sendHttpRequestURL(HttpManager.ASSISTANT_BASE + "/app-webhook",1);
			if (!UtilClass.isNullOrBlank(response)) {
				String refreshToken = httpManager.getResponseHeader().get("RefreshToken");
				if(refreshToken!=null && !refreshToken.isEmpty()){
					pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), refreshToken);
				}
				parser = new ParseChatBot();
				parser.doParse(response);
				// If parsing or an insert throws, control jumps to the catch after parser was
				// already assigned, so the callback still receives that parser and no toast is
				// shown.
				dbHandler.open();
				if(parser.chatBotList != null && !parser.chatBotList.isEmpty())
					dbHandler.insertOrUpdateChatBot(parser.chatBotList);
				if(parser.chatBotOptionsList != null && !parser.chatBotOptionsList.isEmpty())
					dbHandler.insertOrUpdateChatBotOptions(parser.chatBotOptionsList);
				dbHandler.close();
			}
		} catch (Exception e) {
			// Every exception is caught here, not only network ones, so JSON and database errors
			// also end up in exceptionMsg.
			exceptionMsg = e.getMessage();
			e.printStackTrace();
		}
		return parser;
	}
	
	
	@Override
	protected void onPostExecute(ParseChatBot parser) {
		if(progDialog != null && progDialog.isShowing())
			progDialog.dismiss();
		// A toast needs both a null result and a non-empty message; the callback below runs in
		// either case.
		if(parser == null && exceptionMsg!=null && exceptionMsg.length()>0)
			Toast.makeText(mActivity, exceptionMsg,Toast.LENGTH_LONG).show();
		
		if(processTask!=null){
			processTask.completeTask(parser);
		}
	}
}
