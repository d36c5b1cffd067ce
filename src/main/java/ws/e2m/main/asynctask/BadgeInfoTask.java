/*
 * Refreshes the locally stored badge and game scores for the current event and user, then signals
 * a ProcessTask callback that takes no argument. The request body takes the event and user IDs
 * from the UtilClass singleton and adds an encrypted badge ID only when params[0] is non-blank.
 * The header uses the stored email, the event ID and the access token. On a non-blank reply, a
 * RefreshToken header is saved to preferences, and the reply is parsed by ParseBadgeScore and
 * written to both score tables. doInBackground returns null on every path, so onPostExecute
 * decides its toast from exceptionMsg alone.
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
import ws.e2m.main.parser.ParseBadgeInfo;
import ws.e2m.main.parser.ParseBadgeScore;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class BadgeInfoTask extends AsyncTask<String, Void, ParseBadgeInfo> {

    String exceptionMsg = null;
    HttpManager httpManager;
    Activity mActivity;
    ProgressDialog progDialog;
    ProcessTask processTask;
    DataBaseHandler dataBaseHandler;
    UtilClass util;
    String encKey = EncryptionDecryption.RandomString(16);
    String eventID;
    /**
     * Used when the constructor gets a null or blank token.
     */
    String postLoginAccessToken = "PRE_LOGIN_ACCESS_TOKEN";
    AppPreferences pref;
    /**
     * When false, no dialog is created, and the null check in onPostExecute skips the dismiss.
     */
    boolean isLoaderEnable = false;

    public BadgeInfoTask(Activity activity, String postLoginAccessToken, DataBaseHandler dataBaseHandler, ProcessTask processTask, boolean isLoaderEnable) {
        mActivity = activity;
        this.dataBaseHandler = dataBaseHandler;
        this.processTask = processTask;
        this.isLoaderEnable = isLoaderEnable;
        if (!UtilClass.isNullOrBlank(postLoginAccessToken))
            this.postLoginAccessToken = postLoginAccessToken;
        pref= new AppPreferences(mActivity);
        httpManager = new HttpManager();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(isLoaderEnable) {
            progDialog = new ProgressDialog(mActivity, R.style.CustomDialogTheme);
            progDialog.show();
            progDialog.setContentView(R.layout.customdialog);
            progDialog.setIndeterminate(false);
            progDialog.setCancelable(false);
            progDialog.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    protected ParseBadgeInfo doInBackground(String... params) {
        try {
            JSONObject requestEntityJson = new JSONObject();
            util = UtilClass.getInstance();
            // Requires currentevents and user to be set; unlike the guarded lookups below, these
            // lines dereference them directly.
            eventID = util.currentevents.eventID;
            requestEntityJson.put("eventID", eventID);
            requestEntityJson.put("userID", util.user.userID);
            // The badge ID is optional: a null or blank params[0] sends no badgeID key.
            if (!UtilClass.isNullOrBlank(params[0]))
                requestEntityJson.put("badgeID", EncryptionDecryption.encryptString(params[0], encKey));
            requestEntityJson.put("requestID", "default");
            httpManager.setRequestEntity(requestEntityJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String email = UtilClass.getInstance().user != null ? UtilClass.getInstance().user.email : "";
        // Falls back to empty strings when the singleton has no user or event, so the header can
        // still be built.
        String currentEventID = UtilClass.getInstance().currentevents != null ? UtilClass.getInstance().currentevents.eventID : "";
        httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(mActivity, encKey, pref, email, currentEventID, postLoginAccessToken));
        try {
            String serviceURL = "/E2MService.svc/GetUserStatusForGames";
            String responseStr = httpManager.sendHttpRequest(serviceURL, 1);
            if (!UtilClass.isNullOrBlank(responseStr)) {
                // A non-empty RefreshToken header replaces the stored access token, so later
                // requests read the new one from preferences.
                String refreshToken = httpManager.getResponseHeader().get("RefreshToken");
                if (refreshToken != null && !refreshToken.isEmpty())
                    pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), refreshToken);
                ParseBadgeScore badgeScoreResult = new ParseBadgeScore();
                badgeScoreResult.doParse(responseStr, currentEventID);
                // The handler is opened before the deletes and inserts and closed after them,
                // within this background thread.
                dataBaseHandler.open();
                // Replace the stored scores with the ones just received
                dataBaseHandler.ExecuteRequest(new String[]{"DELETE FROM BadgeScore","DELETE FROM GameScore"});
                // Because both tables were just emptied, a reply with a null or empty badge list
                // leaves both tables empty; game scores are written only when the badge list is
                // non-empty.
                if (badgeScoreResult.badgeScoreList != null && !badgeScoreResult.badgeScoreList.isEmpty()) {
                    for (BadgeScore score : badgeScoreResult.badgeScoreList) {
                        dataBaseHandler.insertorupdateBadgeScore(score);
                    }
                    for (GameScore score : badgeScoreResult.gameScores) {
                        dataBaseHandler.insertorupdateGameScore(score);
                    }
                }
                dataBaseHandler.close();
            }
            return null;
        } catch (CS_Exception ce) {
            // Only CS_Exception is caught here; its message is shown by onPostExecute.
            exceptionMsg = ce.getMessage();
            ce.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(ParseBadgeInfo result) {
        if (mActivity != null && !mActivity.isDestroyed()) {
            if (progDialog != null && progDialog.isShowing())
                progDialog.dismiss();
            if (result == null && !UtilClass.isNullOrBlank(exceptionMsg))
                Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();
            // Runs whenever the activity is alive, whether or not the refresh succeeded, so the
            // caller can reload from the database.
            if(processTask!=null)
                processTask.completeTask();
        }
    }
}
