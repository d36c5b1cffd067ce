/*
 * Sends a like for a social wall item and hands the parsed reply back. doInBackground builds a
 * JSON body with the item and user IDs encrypted under this task's random encKey and attaches
 * custom headers built from the same key. It posts to LikeSocialwall through HttpManager, saves
 * any RefreshToken header and parses the reply into a ParseForumCommentLike. onPostExecute
 * dismisses the dialog, then calls back or shows a toast.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseForumCommentLike;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.AppPreferences.Storage;
import ws.e2m.main.util.UtilClass;

public class Forum_Comment_LikeTask extends AsyncTask<String, Void, ParseForumCommentLike> {
	Activity mActivity;
	ProgressDialog progDialog;
	String exceptionMsg = null;
	AppPreferences pref;
	CompleteTask processTask;
	String postLoginAccessToken = "YOUR_ACCESS_TOKEN";
	HttpManager httpManager = new HttpManager();
	String encKey = EncryptionDecryption.RandomString(16);

	File file;

	public Forum_Comment_LikeTask(Activity mActivity, String postLoginAccessToken, CompleteTask processTask) {
		this.mActivity = mActivity;
		this.processTask = processTask;
		if (!UtilClass.isNullOrBlank(postLoginAccessToken))
			this.postLoginAccessToken = postLoginAccessToken;
		pref = new AppPreferences(mActivity);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progDialog = new ProgressDialog(mActivity, R.style.CustomDialogTheme);
		progDialog.show();
		progDialog.setContentView(R.layout.customdialog);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(false);
		progDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	protected ParseForumCommentLike doInBackground(String... params) {
		UtilClass.isServiceInvoked = true;
		try {
			JSONObject object = new JSONObject();
			// params[0] is the social wall item ID and params[1] the user ID; both are encrypted
			// with encKey, the same key given to getCustomHeader below.
			object.put("socialwallID", EncryptionDecryption.encryptString(params[0], encKey));
			object.put("userID", EncryptionDecryption.encryptString(params[1], encKey));
			object.put("requestID", "default");
			httpManager.setRequestEntity(object);
		} catch (JSONException e) {
			// A JSON failure is only logged, and the request below is still sent.
			e.printStackTrace();
		}

		// A missing user or current event falls back to an empty string in the headers instead of
		// failing.
		String emailID = (UtilClass.getInstance().user != null) ? UtilClass.getInstance().user.email : "";
		String eventID = (UtilClass.getInstance().currentevents != null) ? UtilClass.getInstance().currentevents.eventID
				: "";

		httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(mActivity, encKey, pref, emailID, eventID,
				postLoginAccessToken));

		ParseForumCommentLike forum = null;
		try {
			String response = httpManager.sendHttpRequest("/E2MService.svc/LikeSocialwall", 1);
			// A null or blank response leaves forum null with no error message, so onPostExecute
			// shows nothing.
			if (!UtilClass.isNullOrBlank(response)) {
				forum = new ParseForumCommentLike();
                // The refreshed token is stored before parsing, so it is kept whatever the parser
                // makes of the body.
                String headerToken = httpManager.getResponseHeader().get("RefreshToken");
                if (headerToken != null && !headerToken.isEmpty())
                    pref.SavePreferences(Storage.WF_ACCESSTOKEN.name(), headerToken);
				forum.doLikeForumComment(response, "Default");
			}
		} catch (CS_Exception e) {
			// Only CS_Exception is caught here, and its message becomes the toast text.
			exceptionMsg = e.getMessage();
			e.printStackTrace();
		}
		return forum;
	}

	@Override
	protected void onPostExecute(ParseForumCommentLike forum) {
		if (progDialog != null && progDialog.isShowing())
			progDialog.dismiss();
		if (forum != null) {
			// A non-blank statusCode triggers the callback; otherwise the server message is
			// toasted and the callback is skipped.
			if (!UtilClass.isNullOrBlank(forum.statusCode)) {
				if (processTask != null)
					processTask.completeTask(forum);
			} else if (!UtilClass.isNullOrBlank(forum.message))
				Toast.makeText(mActivity, forum.message, Toast.LENGTH_LONG).show();
		} else if (!UtilClass.isNullOrBlank(exceptionMsg))
			Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();
	}
}
