/*
 * Pulls the current event's law firms and applies them to the local database in one background
 * pass. doInBackground puts the encrypted event and user IDs in the body, attaches the custom
 * headers and posts to LawFirms. On a non-blank reply it parses, applies inserts, replacements and
 * deletions between open and close, and records the stamp. onPostExecute only signals completion,
 * so callers read the results from the database rather than from the returned parser.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;
import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseLawFirm;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Fetches the current event's law firms with their states and practice areas (LawFirms), stores
 * them, drops the deleted ones and records the last-modified stamp, then calls back.
 */
public class RefreshLawFirmTask extends AsyncTask<String, Void, ParseLawFirm> {
	Activity mActivity;
	DataBaseHandler dataBaseHandler;
	ProcessTask processTask;
	String postLoginAccessToken = "YOUR_ACCESS_TOKEN";
	HttpManager httpManager = new HttpManager();
	String encKey = EncryptionDecryption.RandomString(16);

	public RefreshLawFirmTask(Activity mActivity, String postLoginAccessToken, DataBaseHandler dataBaseHandler, ProcessTask processTask,
			boolean isCheckCounter) {
		this.mActivity = mActivity;
		this.dataBaseHandler = dataBaseHandler;
		this.processTask = processTask;
		// A blank token keeps the field's initial value.
		if (!UtilClass.isNullOrBlank(postLoginAccessToken))
			this.postLoginAccessToken = postLoginAccessToken;
	}

	@Override
	protected ParseLawFirm doInBackground(String... params) {
		UtilClass util = UtilClass.getInstance();
		// util.currentevents and util.user are read directly, so both must be set before the task
		// executes.
		String eventID = util.currentevents.eventID;
		try {
			JSONObject requestJson = new JSONObject();
			// The event ID goes in as parentID and the user ID as id, each encrypted with this
			// task's encKey.
			requestJson.put("parentID", EncryptionDecryption.encryptString(eventID, encKey));
			requestJson.put("id", EncryptionDecryption.encryptString(util.user.userID, encKey));
			requestJson.put("requestID", "default");
			httpManager.setRequestEntity(requestJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		httpManager.setCustomHeader(util.getCustomHeader(mActivity, encKey, new AppPreferences(mActivity), util.user.email, eventID,
				postLoginAccessToken));
		ParseLawFirm parser = null;
		try {
			String jsonString = httpManager.sendHttpRequest("/E2MService.svc/LawFirms", 1);
			if (!UtilClass.isNullOrBlank(jsonString)) {
				parser = new ParseLawFirm();
				parser.doParse(jsonString, "1025", eventID, eventID, "Default");
				dataBaseHandler.open();
				if (parser.lawfirmList != null)
					dataBaseHandler.insertorupdateLawFirm(parser.lawfirmList);
				// A state list that arrives replaces all of the event's stored rows of that kind,
				// so states the server dropped don't linger. A null list leaves the stored ones
				// untouched; the practice list below follows the same rule.
				if (parser.layoutStateList != null) {
					dataBaseHandler.deleteLayoutChild(eventID, "45");
					dataBaseHandler.insertorupdateLayoutChild(parser.layoutStateList);
				}
				if (parser.layoutPracticeList != null) {
					dataBaseHandler.deleteLayoutChild(eventID, "44");
					dataBaseHandler.insertorupdateLayoutChild(parser.layoutPracticeList);
				}
				// Deleted firms are removed after the inserts, so an ID that appears in both the
				// list and deleted ends up removed.
				if (!UtilClass.isNullOrBlank(parser.deleted))
					dataBaseHandler.deleteLawFirms(eventID, parser.deleted);
				// The stamp is stored under "LAWFIRMS" for this event only when the reply carries
				// one; otherwise the previous stamp stays.
				if (!UtilClass.isNullOrBlank(parser.lastModifiedDate))
					dataBaseHandler.insertLastUpdateTime("LAWFIRMS", parser.lastModifiedDate, eventID, null);
				dataBaseHandler.close();
			}
		} catch (CS_Exception e) {
			e.printStackTrace();
		}
		return parser;
	}

	@Override
	protected void onPostExecute(ParseLawFirm result) {
		// Called whether or not the request succeeded; a failed request leaves the database
		// unchanged.
		if (processTask != null)
			processTask.completeTask();
	}
}
