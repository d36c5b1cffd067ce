/*
 * Posts a bot ID, a user ID, the app channel and an optional map of metadata to the assistant meta
 * webhook, with an optional loading dialog. Each value, including every metadata value, is
 * encrypted with a per-task random key, while the metadata keys are sent as they are. A non-blank
 * response produces a new ParseChatBotSendQuery that is passed to the callback; otherwise the
 * callback receives null.
 */
package ws.e2m.main.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseChatBotSendQuery;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class ChatBotSendQueryMetaTask extends AsyncTask<String, Void, ParseChatBotSendQuery>{

	AppPreferences pref;
	ProgressDialog progDialog;
	String exceptionMsg=null;
	CompleteTask processTask;	
	Context mActivity;
	/**
	 * Metadata supplied by the caller; null leaves the meta object out, and an empty map sends an
	 * empty meta object.
	 */
	HashMap<String,String> metaMap;
	boolean isLoaderEnable = false;
	String postLoginAccessToken ="YOUR_ACCESS_TOKEN";
	HttpManager httpManager = new HttpManager();
	String encKey = EncryptionDecryption.RandomString(16);
	
	public ChatBotSendQueryMetaTask(Context mActivity,HashMap<String,String> map,boolean isLoaderEnable,CompleteTask processTask){
		this.mActivity=mActivity;
		this.processTask = processTask;	
		this.isLoaderEnable = isLoaderEnable;
		pref =new AppPreferences(mActivity);
		this.metaMap=map;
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
	protected ParseChatBotSendQuery doInBackground(String... params) {
		HttpManager httpManager = new HttpManager();
		try
		{
			
			JSONObject obj = new JSONObject();
			// params must hold at least the bot ID and the user ID, in that order.
			obj.put("bid", EncryptionDecryption.encryptString(params[0],encKey));
			obj.put("uid", EncryptionDecryption.encryptString(params[1],encKey));
			// The channel value is always the literal app.
			obj.put("channel",EncryptionDecryption.encryptString("app",encKey));
			if(metaMap != null){
				JSONObject metaObj = new JSONObject();
				for(Map.Entry<String , String> map : metaMap.entrySet()){
					metaObj.put(map.getKey(),EncryptionDecryption.encryptString(map.getValue(),encKey));
				}
				obj.put("meta", metaObj);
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
		ParseChatBotSendQuery parser=null;
		try {
			// Uses ASSISTANT_META_BASE, a different base URL from the other chatbot tasks.
			String response = httpManager.sendHttpRequestURL(HttpManager.ASSISTANT_META_BASE + "/webhook/meta",1);
			if (!UtilClass.isNullOrBlank(response)) {
				// A non-empty RefreshToken header overwrites the stored WF_ACCESSTOKEN preference.
				String refreshToken = httpManager.getResponseHeader().get("RefreshToken");
				if(refreshToken!=null && !refreshToken.isEmpty()){
					pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), refreshToken);
				}
				parser = new ParseChatBotSendQuery();
			}
		} catch (Exception e) {
			exceptionMsg = e.getMessage();
			e.printStackTrace();
		}
		return parser;
	}
	
	
	@Override
	protected void onPostExecute(ParseChatBotSendQuery parser) {
		if(progDialog != null && progDialog.isShowing())
			progDialog.dismiss();
		// The error is toasted only when no parser was produced.
		if(parser == null && exceptionMsg!=null && exceptionMsg.length()>0)
			Toast.makeText(mActivity, exceptionMsg,Toast.LENGTH_LONG).show();
		
		if(processTask!=null){
			// Runs whether or not the request succeeded, so the callback must handle null.
			processTask.completeTask(parser);
		}
	}
}
