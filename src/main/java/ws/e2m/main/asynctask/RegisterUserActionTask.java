/*
 * Records one user action with the RegisterUserAction endpoint in the background, with no dialog
 * and no error toast. doInBackground encrypts each param into its named field and builds the
 * custom headers with params[3] as the event ID. It posts the request, saves any RefreshToken
 * header as the stored access token, then parses the reply together with its ResponseID and
 * AccessToken headers. onPostExecute hands only a non-null result to the callback.
 */
package ws.e2m.main.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseRegisterUserAction;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Records a user action (a banner tap, a screen seen, a resource opened ...) with the service,
 * without a dialog. params: instanceID, actionType, userID, eventID and, optionally, a count.
 */
public class RegisterUserActionTask extends AsyncTask<String, Void, ParseRegisterUserAction> {

	Context context;
	CompleteTask processTask;
	/**
	 * Used as the header token unless the constructor receives a non-blank one.
	 */
	String postLoginAccessToken = "PRE_LOGIN_ACCESS_TOKEN";
	AppPreferences pref;
	HttpManager httpManager = new HttpManager();
	String encKey = EncryptionDecryption.RandomString(16);

	public RegisterUserActionTask(Context context, String postLoginAccessToken, CompleteTask processTask) {
		this.context = context;
		this.processTask = processTask;
		if (!UtilClass.isNullOrBlank(postLoginAccessToken))
			this.postLoginAccessToken = postLoginAccessToken;
		pref = new AppPreferences(context);
	}

	@Override
	protected ParseRegisterUserAction doInBackground(String... params) {
		try {
			JSONObject object = new JSONObject();
			object.put("instanceID", EncryptionDecryption.encryptString(params[0], encKey));
			object.put("actionType", EncryptionDecryption.encryptString(params[1], encKey));
			object.put("userID", EncryptionDecryption.encryptString(params[2], encKey));
			object.put("eventID", EncryptionDecryption.encryptString(params[3], encKey));
			// The count field is sent only when a fifth param exists; with four params it is left
			// out entirely.
			if (params.length > 4)
				object.put("count", EncryptionDecryption.encryptString(params[4], encKey));
			object.put("requestID", "default");
			httpManager.setRequestEntity(object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// With no signed-in user the header carries "" as the email.
		String email = UtilClass.getInstance().user != null ? UtilClass.getInstance().user.email : "";
		// The header's event ID is params[3], the same value as the body's eventID, not the app's
		// current event.
		httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(context, encKey, pref, email, params[3],
				postLoginAccessToken));
		try {
			String response = httpManager.sendHttpRequest("/E2MService.svc/RegisterUserAction", 1);
			if (!UtilClass.isNullOrBlank(response)) {
				// A non-empty RefreshToken replaces the stored WF_ACCESSTOKEN before parsing, so
				// it is kept even if the reply's body holds nothing useful.
				String refreshToken = httpManager.getResponseHeader().get("RefreshToken");
				if (refreshToken != null && !refreshToken.isEmpty())
					pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), refreshToken);
				ParseRegisterUserAction parser = new ParseRegisterUserAction();
				parser.doParse(response, httpManager.getResponseHeader().get("ResponseID"),
						httpManager.getResponseHeader().get("AccessToken"));
				return parser;
			}
		} catch (CS_Exception e) {
			e.printStackTrace();
		}
		// A blank reply or a CS_Exception yields null, which onPostExecute drops without calling
		// back.
		return null;
	}

	@Override
	protected void onPostExecute(ParseRegisterUserAction result) {
		if (result != null && processTask != null)
			processTask.completeTask(result);
	}
}
