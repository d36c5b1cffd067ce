/*
 * Logs the signed-in user out on a background thread. It builds an encrypted LogOut request, sends
 * it with custom headers and parses the reply into a ParseLogOut. On status "1" it records
 * analytics for the host activity, and when the host is MainHome_Activity it also disconnects
 * beacons and stops the update service; it then signs out of each social network the current event
 * enables. The dialog shown in onPreExecute is dismissed in onPostExecute, which either hands a
 * non-null parse result to the CompleteTask callback or toasts the captured error message.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.facebook.Session;

import org.json.JSONException;
import org.json.JSONObject;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseLogOut;
import ws.e2m.main.screens.EventListActivity;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.social.YammerPreference;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class PostLogOutTask extends AsyncTask<String, String, ParseLogOut> {

	Context context;
	String  userID;
	ParseLogOut parser;
	ProgressDialog progDialog;
	AppPreferences pref;
	CompleteTask processTask;
	/**
	 * Set by the catch blocks in doInBackground and read in onPostExecute to decide whether to
	 * show a toast.
	 */
	String exceptionMsg = null; 
	/**
	 * Used by logoutFB when it has to reopen a cached Facebook session.
	 */
	Activity activity;
	/**
	 * pref and activity are taken from the host only when it is a MainHome_Activity or an
	 * EventListActivity; for any other context both stay null.
	 */
	public PostLogOutTask(Context context,String accessToken,String UserID,CompleteTask task) {

		this.context = context;
		this.userID = UserID;
		if(context instanceof MainHome_Activity){
			activity = (MainHome_Activity)context;
			pref = ((MainHome_Activity)activity).pref;
		}else if (context instanceof EventListActivity) {
			activity = (EventListActivity)context;
			pref = ((EventListActivity)activity).pref;
		}
		
		this.processTask = task;
		if(!UtilClass.isNullOrBlank(accessToken)){
			postLoginAccessToken = accessToken;
		}
	}

	/**
	 * Field initializers run before the constructor body whatever their position in the source, so
	 * this default is assigned first and then replaced by any non-blank accessToken.
	 */
	String postLoginAccessToken = "YOUR_DEFAULT_ACCESS_TOKEN";

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		// show() runs the dialog's onCreate, which installs the stock progress layout, so the
		// custom layout is set after it to replace that layout.
		progDialog = new ProgressDialog(context,R.style.CustomDialogTheme);
		progDialog.show();
		progDialog.setContentView(R.layout.customdialog);
		progDialog.setIndeterminate(false);
		// The dialog cannot be cancelled by back or by an outside touch, so it blocks the screen
		// until onPostExecute dismisses it.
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
	protected void onPostExecute(ParseLogOut result) {
		
		if (progDialog != null) {
			if (progDialog.isShowing() == true) {
				progDialog.dismiss();
			}
		}

		// result is null when no response came back or an exception was thrown before parsing; a
		// non-null result is passed on whatever its status code.
		if (result != null)	{
			if (processTask != null) {
				processTask.completeTask(result);
			}
		} else {
			if(!UtilClass.isNullOrBlank(exceptionMsg)){
				Toast.makeText(context, exceptionMsg, Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	protected ParseLogOut doInBackground(String... params) {
		
		// This one value is the key for every encrypted field. It is also sent, encrypted with the
		// fixed key "default", and passed to getCustomHeader.
		final String requestID = EncryptionDecryption.RandomString(16); //Random 16 character request key
		try {

			HttpManager manager = new HttpManager();
			try
			{
				JSONObject object = new JSONObject();
				object.put("userID", EncryptionDecryption.encryptString(userID, requestID));
				// The push registration id is sent as udid, and its encrypted form is lowercased.
				String registrationid = UtilClass.getRegistrationId(context);
				object.put("udid", EncryptionDecryption.encryptString(registrationid, requestID).toLowerCase());//push notification id
				System.out.println("udid:"+EncryptionDecryption.encryptString(registrationid, requestID).toLowerCase());
				object.put("requestID", EncryptionDecryption.encryptString(requestID,"default"));
				
				manager.setRequestEntity(object);
				
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
			
			// These stay empty strings when no user or event is loaded in UtilClass.
			String userEmail = "";
			String parentID = "";
			if (UtilClass.getInstance().user != null) {
				
				userEmail = UtilClass.getInstance().user.email;
			}
			
			if (UtilClass.getInstance().currentevents != null) {
				
				parentID = UtilClass.getInstance().currentevents.eventID;
			}
			
			manager.setCustomHeader(UtilClass.getInstance().getCustomHeader(context, requestID, pref, userEmail, parentID,postLoginAccessToken));

			try {

				// A CS_Exception thrown here skips all the logout steps below, and its message
				// becomes the toast.
				String response = manager.sendHttpRequest("/E2MService.svc/LogOut", 1);
				if (!UtilClass.isNullOrBlank(response))
				{
					// When the server returns a RefreshToken header, it is stored so that later
					// requests send the newer token.
					String accessToken = manager.getResponseHeader().get("RefreshToken");
					if (accessToken != null && !accessToken.isEmpty()) {
						pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), accessToken);
					}

					parser = new ParseLogOut();

					parser.doParseLogout(response);

					// With any other status no local logout steps run, but the parser is still
					// returned to the callback.
					if (parser.StatusCode.equalsIgnoreCase("1")) {//if status==1. authentication match
						if (context instanceof MainHome_Activity) {
							//Google Analytics
							if (((MainHome_Activity)context).util.user != null) {
							if(context instanceof MainHome_Activity){	
								// Two analytics events are sent: this one labelled with the user's
								// full name, and the next one with the user's id.
								MyApplication.setGATracking((MainHome_Activity)context, "User Logout",
										((MainHome_Activity)context).util.user.firstName+" "+ ((MainHome_Activity)context).util.user.lastName, "Log Out",null);	
							}
							else{
								MyApplication.setGATracking((EventListActivity)context, "User Logout",
										((EventListActivity)context).util.user.firstName+" "+ ((EventListActivity)context).util.user.lastName, "Log Out",null);
							}
							if(context instanceof MainHome_Activity){	
								MyApplication.setGATracking((MainHome_Activity)context, "User Logout",((MainHome_Activity)context).util.user.userID, "MyProfile_Fragment",null);
							}
							else{
								MyApplication.setGATracking((EventListActivity)context, "User Logout",((EventListActivity)context).util.user.userID, "MyProfile_Fragment",null);
							}

							}
							//Google Analytics ends
							if(((MainHome_Activity)context).beaconManager.hasBluetooth()){
								((MainHome_Activity)context).beaconManager.disconnect();
							}

							((MainHome_Activity)context).shutDownUpdateService();
							
							//Logging out of enabled social networks

							if (((MainHome_Activity)context).util.currentevents != null) {
							// Each share flag is compared case-insensitively with "true", so
							// "TRUE" also triggers that network's logout.
							if(((MainHome_Activity)context).util.currentevents.IsFacebookShareEnable.equalsIgnoreCase("true")){
								logoutFB();
							}
							if(((MainHome_Activity)context).util.currentevents.IsTwitterShareEnable.equalsIgnoreCase("true")){
								logoutTwitter();
							}
							if(((MainHome_Activity)context).util.currentevents.IsYammerShareEnable.equalsIgnoreCase("true")){
								logoutYammer();
							}
							}
						}
						else if (context instanceof EventListActivity) {
							//Google Analytics
							if (((EventListActivity)context).util.user != null) {
							if(context instanceof MainHome_Activity){	
								MyApplication.setGATracking((MainHome_Activity)context, "User Logout",
										((MainHome_Activity)context).util.user.firstName+" "+ ((MainHome_Activity)context).util.user.lastName, "Log Out",null);	
							}
							else{
								MyApplication.setGATracking((EventListActivity)context, "User Logout",
										((EventListActivity)context).util.user.firstName+" "+ ((EventListActivity)context).util.user.lastName, "Log Out",null);
							}
							if(context instanceof MainHome_Activity){	
								MyApplication.setGATracking((MainHome_Activity)context, "User Logout",((MainHome_Activity)context).util.user.userID, "MyProfile_Fragment",null);
							}
							else{
								MyApplication.setGATracking((EventListActivity)context, "User Logout",((EventListActivity)context).util.user.userID, "MyProfile_Fragment",null);
							}

							}
							//Google Analytics ends
							//Logging out of enabled social networks
							
							if (((EventListActivity)context).util.currentevents != null){
								// The same social logouts as the MainHome_Activity branch, but
								// there is no beacon or update-service shutdown for this host.
								if (((EventListActivity)context).util.currentevents.IsFacebookShareEnable.equalsIgnoreCase("true")){
									logoutFB();
								}
								if (((EventListActivity)context).util.currentevents.IsTwitterShareEnable.equalsIgnoreCase("true")){
									logoutTwitter();
								}
								if (((EventListActivity)context).util.currentevents.IsYammerShareEnable.equalsIgnoreCase("true")){
									logoutYammer();
								}
							}
						}
					}
				}
			} catch (CS_Exception e) {
				exceptionMsg = e.getMessage();
				e.printStackTrace();
			}

		} catch (Exception e) {
			// Any other exception, including a parse failure, also stores its message, so
			// onPostExecute can toast it.
			exceptionMsg = e.getMessage();
			e.printStackTrace();
		}
		// This is null unless a non-blank response was received and parsing began.
		return parser;
	}

	
	/**
	 * logout implementation of facebook SDK: closes the session and clears the stored token
	 */
	public void logoutFB()
	{
		
		Session session = Session.getActiveSession();
		if (session != null) {

			session.closeAndClearTokenInformation();

		} else {

			// With allowLoginUI false this only restores a session from the cached token without
			// showing a login screen, so a stored token can still be closed.
			session = Session.openActiveSession(activity, false, null);

			if (session != null) {
				session.closeAndClearTokenInformation();
			}
		}
		// Clearing the active session makes a later getActiveSession return null.
		Session.setActiveSession(null);
		
		
		// The saved token and expiry are blanked rather than removed.
		pref.SavePreferences(AppPreferences.Storage.FACKBOOK_ACCESS_TOKEN.name(), "");
		pref.SavePreferences(AppPreferences.Storage.FACKBOOK_ACCESS_EXPIRES.name(), "");
	}
	
	/**
	 * logout implementation of twitter SDK: clears cookies and the stored tokens
	 */
	public void logoutTwitter()
	{
		
		// The sync manager is created before CookieManager is used, which older Android versions
		// require.
		CookieSyncManager.createInstance(context);

		// Only session cookies are removed, which drops the web login used for Twitter
		// authorization.
		CookieManager.getInstance().removeSessionCookie();
		
		// A client is built with the app's consumer key and secret from resources; if the host is
		// neither activity type, both stay unset.
		ConfigurationBuilder builder=new ConfigurationBuilder();
		
		if (context instanceof MainHome_Activity) {
			builder.setOAuthConsumerKey(((MainHome_Activity)context).getResources().getString(R.string.twitter_consumer_key));
			builder.setOAuthConsumerSecret(((MainHome_Activity)context).getResources().getString(R.string.twitter_consumer_secret));
		}
		else if (context instanceof EventListActivity) {
			builder.setOAuthConsumerKey(((EventListActivity)context).getResources().getString(R.string.twitter_consumer_key));
			builder.setOAuthConsumerSecret(((EventListActivity)context).getResources().getString(R.string.twitter_consumer_secret));
		}
		
		Configuration configuration=builder.build();
		TwitterFactory factory=new TwitterFactory(configuration);
		Twitter twitter=factory.getInstance();

		//Setting cleared Access tokens
		twitter.setOAuthAccessToken(null);
		// shutdown releases the client's resources once its token has been cleared.
		twitter.shutdown();
		
		// The stored OAuth pair and user name are removed, and the login flag is set to "false"
		// rather than removed.
		pref.removePreferences("oauth_token");
		pref.removePreferences("oauth_token_secret");
		pref.SavePreferences("is_twitter_loggedin", "false");
		pref.removePreferences("twitter_user_name");
		
		
		
	}
	
	/**
	 * Yammer logout: clears the cached token
	 */
	
	public void logoutYammer(){
		// Caching an empty token takes the place of the stored Yammer token.
		YammerPreference.CachingToken(context,"");
		
	}

	
}
