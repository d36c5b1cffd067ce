/*
 * Fetches the user's bookmarks for an event from Itinerary and replaces the stored list when the
 * service accepts. The four-argument constructor always shows the loader; the five-argument one
 * can turn it off. doInBackground encrypts userID, eventID and type, then posts through
 * PostServiceTask.send. It writes parser.bookmarklist only when the status parses to zero or less.
 * onPostExecute dismisses the loader, toasts an error only when there is no result and the loader
 * was on, and always calls processTask.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseBookmark;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Reloads the user's bookmarks (of every kind) of an event into the
 * local store. params: userID, eventID, type ("1" interests).
 */
public class GetBookmarkTask extends AsyncTask<String, Void, ParseBookmark> {

	Activity mActivity;
	DataBaseHandler dataBaseHandler;
	ProcessTask processTask;
	boolean isLoaderEnable = true;
	ProgressDialog progDialog;
	String exceptionMsg = null;
	/**
	 * This default is replaced by the constructor argument unless that argument is null or blank.
	 */
	String postLoginAccessToken = "YOUR_ACCESS_TOKEN";
	AppPreferences pref;
	HttpManager httpManager = new HttpManager();
	String encKey = EncryptionDecryption.RandomString(16);

	public GetBookmarkTask(Activity mActivity, String postLoginAccessToken, DataBaseHandler dataBaseHandler,
			ProcessTask processTask) {
		this.mActivity = mActivity;
		this.dataBaseHandler = dataBaseHandler;
		this.processTask = processTask;
		if (!UtilClass.isNullOrBlank(postLoginAccessToken))
			this.postLoginAccessToken = postLoginAccessToken;
		pref = new AppPreferences(mActivity);
	}

	public GetBookmarkTask(Activity mActivity, String postLoginAccessToken, DataBaseHandler dataBaseHandler,
			ProcessTask processTask, boolean isLoaderEnable) {
		// Delegating first sets the token and preferences; only then is the loader flag
		// overridden.
		this(mActivity, postLoginAccessToken, dataBaseHandler, processTask);
		this.isLoaderEnable = isLoaderEnable;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (isLoaderEnable)
			progDialog = PostServiceTask.showLoader(mActivity);
	}

	@Override
	protected ParseBookmark doInBackground(String... params) {
		// Param order: userID at index 0, eventID at index 1, type at index 2.
		String userID = params[0], eventID = params[1];
		try {
			JSONObject object = new JSONObject();
			object.put("eventID", EncryptionDecryption.encryptString(eventID, encKey));
			object.put("userID", EncryptionDecryption.encryptString(userID, encKey));
			object.put("type", EncryptionDecryption.encryptString(params[2], encKey));
			object.put("requestID", EncryptionDecryption.encryptString(encKey, "default"));
			httpManager.setRequestEntity(object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			String response = PostServiceTask.send(mActivity, httpManager, pref, encKey, eventID, postLoginAccessToken,
					"/E2MService.svc/Itinerary");
			// A null response returns null, which lets onPostExecute show exceptionMsg.
			if (response != null) {
				ParseBookmark parser = new ParseBookmark();
				parser.doParseBookmark(response, httpManager.getResponseHeader().get("ResponseID"));
				// A status above zero is a refusal: the stored bookmarks stay as they are.
				if (!UtilClass.isNullOrBlank(parser.statusCode) && Integer.parseInt(parser.statusCode) <= 0) {
					dataBaseHandler.open();
					dataBaseHandler.insertorUpdateBookMarkList(parser.bookmarklist, userID, eventID);
					dataBaseHandler.close();
				}
				// The parser is returned even on a refusal. onPostExecute then sees a non-null
				// result and shows no toast.
				return parser;
			}
		} catch (CS_Exception e) {
			exceptionMsg = e.getMessage();
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(ParseBookmark result) {
		if (progDialog != null && progDialog.isShowing() && !mActivity.isFinishing())
			progDialog.dismiss();
		// A blank status also leaves the store untouched. For example, "0" and "-1" write the
		// list, while "" and "2" do not.
		if (result == null && isLoaderEnable && !UtilClass.isNullOrBlank(exceptionMsg))
			Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();
		// The callback gets no result, so callers read the bookmarks back from the database.
		if (processTask != null)
			processTask.completeTask();
	}
}
