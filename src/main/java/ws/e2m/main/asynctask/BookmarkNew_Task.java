/*
 * Sends a bookmark request for an entity and passes the parsed reply to a CompleteTask.
 * doInBackground reads the event ID, user ID, bookmark ID and entity type from the first four
 * params. It keeps them in fields and encrypts each with a random key made for this instance
 * before posting. The reply is parsed by ParseBookmarkNew together with the ResponseID response
 * header, and a non-empty RefreshToken header replaces the stored access token. onPostExecute
 * forwards results with a non-blank statusCode; otherwise it shows the reply's message or the
 * caught exception message as a toast.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseBookmarkNew;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class BookmarkNew_Task extends AsyncTask<String, Void, ParseBookmarkNew> {

    String exceptionMsg = null;
    HttpManager httpManager;
    Activity mActivity;
    ProgressDialog progDialog;
    CompleteTask processTask;
    String encKey = EncryptionDecryption.RandomString(16);
    /**
     * These four fields are set only inside doInBackground, from params.
     */
    String userID;
    String eventID;
    String bookmarkID;
    String entityType;
    /**
     * Kept when the constructor gets a null or blank token.
     */
    String postLoginAccessToken = "PRE_LOGIN_ACCESS_TOKEN";
    AppPreferences pref;

    public BookmarkNew_Task(Activity activity, String postLoginAccessToken, CompleteTask processTask) {
        mActivity = activity;
        this.processTask = processTask;
        if (!UtilClass.isNullOrBlank(postLoginAccessToken))
            this.postLoginAccessToken = postLoginAccessToken;
        pref= new AppPreferences(mActivity);
        httpManager = new HttpManager();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progDialog = new ProgressDialog(mActivity, R.style.CustomDialogTheme);
        progDialog.setContentView(R.layout.customdialog);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(false);
        progDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected ParseBookmarkNew doInBackground(String... params) {

        // params must hold at least four entries, in the order event, user, bookmark, entity type;
        // fewer throws before any request is made.
        eventID = params[0];
        userID = params[1];
        bookmarkID = params[2];
        entityType = params[3];

        try {
            JSONObject requestEntityJson = new JSONObject();
            requestEntityJson.put("eventID", EncryptionDecryption.encryptString(eventID, encKey));
            requestEntityJson.put("userID", EncryptionDecryption.encryptString(userID, encKey));
            requestEntityJson.put("bookmarkID", EncryptionDecryption.encryptString(bookmarkID, encKey));
            requestEntityJson.put("entityType", EncryptionDecryption.encryptString(entityType, encKey));
            requestEntityJson.put("requestID", EncryptionDecryption.encryptString(encKey, "default"));
            httpManager.setRequestEntity(requestEntityJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Empty strings stand in when the singleton has no user or current event, so the header
        // can still be built.
        String email = UtilClass.getInstance().user != null ? UtilClass.getInstance().user.email : "";
        String currentEventID = UtilClass.getInstance().currentevents != null ? UtilClass.getInstance().currentevents.eventID : "";
        httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(mActivity, encKey, pref, email, currentEventID, postLoginAccessToken));
        try {
            String serviceURL = "/E2MService.svc/Bookmark";
            String responseStr = httpManager.sendHttpRequest(serviceURL, 1);
            if (!UtilClass.isNullOrBlank(responseStr)) {
                // Only a non-empty header overwrites the stored token; otherwise the previous
                // token stays.
                String refreshToken = httpManager.getResponseHeader().get("RefreshToken");
                if (refreshToken != null && !refreshToken.isEmpty())
                    pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), refreshToken);

                ParseBookmarkNew bookmarkNew = new ParseBookmarkNew();
                // The ResponseID header is read from the same response and handed to the parser
                // with the body.
                bookmarkNew.doParse(responseStr, httpManager.getResponseHeader().get("ResponseID"));

                return bookmarkNew;
            } else
                return null;
        } catch (CS_Exception ce) {
            // Only CS_Exception is caught here; its message waits for onPostExecute.
            exceptionMsg = ce.getMessage();
            ce.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(ParseBookmarkNew result) {
        // All UI work, including calling the callback, is skipped once the activity is destroyed.
        if (mActivity != null && !mActivity.isDestroyed()) {
            if (progDialog != null && progDialog.isShowing())
                progDialog.dismiss();
            if (result != null) {
                // A blank statusCode falls through to the message toast; a result with neither a
                // status code nor a message produces no feedback.
                if (!UtilClass.isNullOrBlank(result.statusCode)) {
                    if (processTask != null)
                        processTask.completeTask(result);
                } else if (!UtilClass.isNullOrBlank(result.message))
                    Toast.makeText(mActivity, result.message, Toast.LENGTH_LONG).show();
            } else if (!UtilClass.isNullOrBlank(exceptionMsg))
                Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();
        }
    }
}
