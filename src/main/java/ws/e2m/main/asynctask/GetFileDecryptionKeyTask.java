/*
 * Fetches a file decryption key and keeps its decoded bytes on the UtilClass singleton for later
 * use. doInBackground builds an encrypted request from the file type and the current user and
 * event, using empty values when they are unset. It sends the request with the custom header and
 * reads the GetFileDecryptionKey object from the reply. encbyte is replaced only when IsSuccess
 * decrypts to true and Key is non-blank. onPostExecute only calls processTask, so callers read
 * encbyte afterwards.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Base64;

import org.json.JSONObject;

import java.util.HashMap;

import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Asks GetFileDecryptionKey for the key of a file type (params[0]) and keeps it, Base64-decoded, in
 * UtilClass.encbyte. The reply "GetFileDecryptionKey" holds IsSuccess, Message and Key. The callback
 * always runs; without a key encbyte is left as it was.
 */
public class GetFileDecryptionKeyTask extends AsyncTask<String, Void, Void> {

	Activity mActivity;
	ProcessTask processTask;
	AppPreferences pref;
	HttpManager httpManager = new HttpManager();
	String encKey = EncryptionDecryption.RandomString(16);
	String postLoginAccessToken;

	public GetFileDecryptionKeyTask(Activity mActivity, ProcessTask processTask) {
		this.mActivity = mActivity;
		this.processTask = processTask;
		pref = new AppPreferences(mActivity);
		// The token is read once, at construction, and a token refreshed later is not seen by this
		// instance.
		postLoginAccessToken = pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());
	}

	@Override
	protected Void doInBackground(String... params) {
		UtilClass util = UtilClass.getInstance();
		try {
			String userID = util.user != null ? util.user.userID : "";
			String eventID = util.currentevents != null ? util.currentevents.eventID : "";
			JSONObject requestJson = new JSONObject();
			// With no params an empty file type is sent instead of throwing.
			requestJson.put("FileTypeID", EncryptionDecryption.encryptString(params.length > 0 ? params[0] : "", encKey));
			requestJson.put("UserID", EncryptionDecryption.encryptString(userID, encKey));
			requestJson.put("EventID", EncryptionDecryption.encryptString(eventID, encKey));
			requestJson.put("requestID", "default");
			httpManager.setRequestEntity(requestJson);
			HashMap<String, String> customHeader = util.getCustomHeader(mActivity, encKey, pref, util.user != null ? util.user.email : "", eventID,
					postLoginAccessToken);
			httpManager.setCustomHeader(customHeader);

			String jsonString = httpManager.sendHttpRequest("/E2MService.svc/GetFileDecryptionKey", 1);
			// A blank reply, or one without that object, leaves obj null and skips every update
			// below.
			JSONObject obj = UtilClass.isNullOrBlank(jsonString) ? null : new JSONObject(jsonString).optJSONObject("GetFileDecryptionKey");
			if (obj != null) {
				// A RefreshToken header is saved only when the reply held the expected object.
				String dAccess = httpManager.getResponseHeader().get("RefreshToken");
				if (dAccess != null && !dAccess.isEmpty())
					pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), dAccess);
				// k1 is the one key used to decrypt both IsSuccess and Key.
				final String k1 = EncryptionDecryption.decryptString("Default", "default");
				String isSuccess = EncryptionDecryption.decryptString(obj.optString("IsSuccess"), k1);
				String key = obj.optString("Key");
				// Boolean.parseBoolean ignores case, so "TRUE" counts. Any other text, including
				// null, counts as false and keeps the old encbyte.
				if (Boolean.parseBoolean(isSuccess) && !UtilClass.isNullOrBlank(key))
					util.encbyte = Base64.decode(EncryptionDecryption.decryptString(key, k1), Base64.DEFAULT);
			}
		} catch (Exception e) {
			// Any exception, whether from JSON, the network or decoding, is only logged, and
			// encbyte keeps its previous value.
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (processTask != null)
			processTask.completeTask();
	}
}
