/*
 * Fetches the current user's badge and game scores for the current event, merges them into the
 * local database and passes the parsed result to a CompleteTask. A blocking progress dialog is
 * shown during the call. The request body and header are built from the UtilClass singleton's user
 * and event, and a badge ID from params[0] is added only when present. Existing rows are not
 * deleted first; each score goes through insert-or-update. onPostExecute calls back only for a
 * non-blank statusCode; otherwise it shows the reply's message or the exception message.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.BadgeScore;
import ws.e2m.main.models.GameScore;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseBadgeScore;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class BadgeScoreTask extends AsyncTask<String, Void, ParseBadgeScore> {

    String exceptionMsg = null;
    HttpManager httpManager;
    Activity mActivity;
    ProgressDialog progDialog;
    CompleteTask processTask;
    DataBaseHandler dataBaseHandler;
    UtilClass util;
    /**
     * A new random key per instance encrypts the badge ID and is passed to getCustomHeader, so
     * both use one key.
     */
    String encKey = EncryptionDecryption.RandomString(16);
    String eventID;
    /**
     * Kept as the default when the constructor receives a null or blank token.
     */
    String postLoginAccessToken = "PRE_LOGIN_ACCESS_TOKEN";
    AppPreferences pref;

    public BadgeScoreTask(Activity activity, String postLoginAccessToken, DataBaseHandler dataBaseHandler, CompleteTask processTask) {
        mActivity = activity;
        this.dataBaseHandler = dataBaseHandler;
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
        progDialog.show();
        progDialog.setContentView(R.layout.customdialog);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(false);
        progDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected ParseBadgeScore doInBackground(String... params) {
        try {
            JSONObject requestEntityJson = new JSONObject();
            util = UtilClass.getInstance();
            // Requires currentevents and user to be non-null; these lines have no null guard,
            // unlike the email and event lookups below.
            eventID = util.currentevents.eventID;
            requestEntityJson.put("eventID", eventID);
            requestEntityJson.put("userID", util.user.userID);
            // With a null or blank params[0], no badgeID key is sent.
            if (!UtilClass.isNullOrBlank(params[0]))
                requestEntityJson.put("badgeID", EncryptionDecryption.encryptString(params[0], encKey));
            requestEntityJson.put("requestID", "default");
            httpManager.setRequestEntity(requestEntityJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String email = UtilClass.getInstance().user != null ? UtilClass.getInstance().user.email : "";
        String currentEventID = UtilClass.getInstance().currentevents != null ? UtilClass.getInstance().currentevents.eventID : "";
        // Email and event ID fall back to empty strings when the singleton has no user or event.
        httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(mActivity, encKey, pref, email, currentEventID, postLoginAccessToken));
        try {
            String serviceURL = "/E2MService.svc/GetUserStatusForGames";
            String responseStr = httpManager.sendHttpRequest(serviceURL, 1);
            if (!UtilClass.isNullOrBlank(responseStr)) {
                // A non-empty RefreshToken header overwrites the stored access token for later
                // requests.
                String refreshToken = httpManager.getResponseHeader().get("RefreshToken");
                if (refreshToken != null && !refreshToken.isEmpty())
                    pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), refreshToken);
                ParseBadgeScore badgeScoreResult = new ParseBadgeScore();
                badgeScoreResult.doParse(responseStr, currentEventID);
                dataBaseHandler.open();
                // Rows are only added or updated, so scores missing from this reply stay in the
                // tables; game scores are written only when the badge list is non-empty.
                if (badgeScoreResult.badgeScoreList != null && !badgeScoreResult.badgeScoreList.isEmpty()) {
                    for (BadgeScore score : badgeScoreResult.badgeScoreList) {
                        dataBaseHandler.insertorupdateBadgeScore(score);
                    }
                    for (GameScore score : badgeScoreResult.gameScores) {
                        dataBaseHandler.insertorupdateGameScore(score);
                    }
                }
                dataBaseHandler.close();
                // Returned after the handler is closed, so the callback receives a result whose
                // scores are already stored.
                return badgeScoreResult;
            } else
                return null;
        } catch (CS_Exception ce) {
            // Only CS_Exception is caught; the message is held for onPostExecute, which runs on
            // the UI thread.
            exceptionMsg = ce.getMessage();
            ce.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(ParseBadgeScore result) {
        // If the activity has been destroyed, the dialog is left alone and no callback or toast
        // happens.
        if (mActivity != null && !mActivity.isDestroyed()) {
            if (progDialog != null && progDialog.isShowing())
                progDialog.dismiss();
            if (result != null) {
                // A non-blank statusCode goes to the callback; otherwise a non-blank message is
                // shown as a toast, and an empty reply shows nothing.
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
