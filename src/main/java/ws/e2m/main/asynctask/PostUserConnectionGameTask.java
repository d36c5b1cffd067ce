/*
 * Reports a user-connection game action for the current user and event, then stores the badge and
 * game scores the server returns. onPreExecute shows a progress dialog that cannot be cancelled.
 * doInBackground posts the JSON body with custom headers, saves any refreshed token and writes
 * parsed scores through the DataBaseHandler. onPostExecute dismisses the dialog and either passes
 * the result to the CompleteTask or shows a toast. Request failures are carried from the
 * background thread to the UI thread in exceptionMsg.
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
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.BadgeScore;
import ws.e2m.main.models.GameScore;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseBadgeScore;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class PostUserConnectionGameTask extends AsyncTask<String, Void, ParseBadgeScore> {
    ProgressDialog progDialog = null;
    String eventID;
    String exceptionMsg = null;
    Activity mActivity;
    File file;
    /**
     * Used in the custom header unless the constructor receives a non-blank token.
     */
    String postLoginAccessToken = "PRE_LOGIN_ACCESS_TOKEN";
    HttpManager httpManager = new HttpManager();
    DataBaseHandler dataBaseHandler;
    /**
     * Random 16-character key, fresh for each task instance, handed to getCustomHeader.
     */
    String encKey = EncryptionDecryption.RandomString(16);
    CompleteTask processTask;
    AppPreferences pref;

    public PostUserConnectionGameTask(Activity activity, String postLoginAccessToken, DataBaseHandler db, CompleteTask completeTask)
    {
        this.mActivity=activity;
        this.dataBaseHandler=db;
        this.processTask=completeTask;
        if(!UtilClass.isNullOrBlank(postLoginAccessToken)){
            this.postLoginAccessToken=postLoginAccessToken;
        }
        pref=new AppPreferences(mActivity);
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The custom layout is set after show() so it goes onto the created dialog. With
        // cancelling disabled, the dialog stays until onPostExecute dismisses it.
        progDialog = new ProgressDialog(mActivity, R.style.CustomDialogTheme);
        progDialog.show();
        progDialog.setContentView(R.layout.customdialog);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(false);
        progDialog.setCanceledOnTouchOutside(false);
    }
    @Override
    protected ParseBadgeScore doInBackground(String... params) {
        try{
            JSONObject jsonObject = new JSONObject();
            // The cast and the unchecked reads of util.user and util.currentevents require a
            // MainHome_Activity whose user and event are already set.
            jsonObject.put("userID", ((MainHome_Activity)mActivity).util.user.userID);
            jsonObject.put("eventID", ((MainHome_Activity)mActivity).util.currentevents.eventID);

            // Up to three optional arguments: params[0] badge item, params[1] registered user,
            // params[2] badge. Here the badge comes from the caller, not the activity. Missing or
            // blank arguments leave their key out of the body.
            if (params.length > 0 && !UtilClass.isNullOrBlank(params[0]))
            jsonObject.put("badgeItemID", params[0]);

            if(params.length > 1 && !UtilClass.isNullOrBlank(params[1]))
                jsonObject.put("registeredUserID", params[1]);

            if(params.length > 2 && !UtilClass.isNullOrBlank(params[2]))
                jsonObject.put("badgeID", params[2]);

            jsonObject.put("requestID","default");
            httpManager.setRequestEntity(jsonObject);
        }
        catch (JSONException e){
            e.printStackTrace();
        }
        // The header values are null-checked and fall back to empty strings, unlike the body
        // fields read above.
        String email=UtilClass.getInstance().user!=null?UtilClass.getInstance().user.email:"";
        String currentEventId=UtilClass.getInstance().currentevents!=null?UtilClass.getInstance().currentevents.eventID:"";
        httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(mActivity,encKey,pref,email,currentEventId,postLoginAccessToken));
        ParseBadgeScore parseBadgeScore=null;
        try {
            String response=httpManager.sendHttpRequest("/E2MService.svc/PostUserActionForUserConnectionGame", 1);
            // Re-reads the current event after the response arrives and passes it to the parser.
            String currentEventId2=((MainHome_Activity)mActivity).util.currentevents.eventID;
            if(!UtilClass.isNullOrBlank(response)) {
                // Only a non-empty RefreshToken header replaces the saved access token, and only
                // when the body was non-blank.
                String refreshToken= httpManager.getResponseHeader().get("RefreshToken");
                if(refreshToken!=null&&!refreshToken.isEmpty()){
                    pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(),refreshToken);
                }
                parseBadgeScore=new ParseBadgeScore();
                parseBadgeScore.doParse(response, currentEventId2);
                dataBaseHandler.open();
                // A null or empty badge list skips storing game scores as well.
                if (parseBadgeScore.badgeScoreList != null && !parseBadgeScore.badgeScoreList.isEmpty()) {
                    for (BadgeScore badgeScore : parseBadgeScore.badgeScoreList) {
                        dataBaseHandler.insertorupdateBadgeScore(badgeScore);
                    }
                    for (GameScore gameScore : parseBadgeScore.gameScores) {
                        dataBaseHandler.insertorupdateGameScore(gameScore);
                    }
                }
                dataBaseHandler.close();
            }
        }
        catch (CS_Exception ex){
            // A CS_Exception leaves the result null, so onPostExecute shows this message instead
            // of calling the callback.
            exceptionMsg= ex.getMessage();
            ex.printStackTrace();
        }
        return parseBadgeScore;
    }
    @Override
    protected void onPostExecute(ParseBadgeScore parseBadgeScore) {
        if(progDialog!=null&&progDialog.isShowing()){
            progDialog.dismiss();
        }
        if(parseBadgeScore!=null){
            // A non-blank status code hands the result to the callback. Otherwise a non-blank
            // server message is shown as a toast.
            if(!UtilClass.isNullOrBlank(parseBadgeScore.statusCode)){
                if(processTask!=null){
                    processTask.completeTask(parseBadgeScore);
                }
            }
            else if(!UtilClass.isNullOrBlank(parseBadgeScore.message)){
                Toast.makeText(mActivity,parseBadgeScore.message,Toast.LENGTH_LONG).show();
            }
        }
        else if(!UtilClass.isNullOrBlank(exceptionMsg)){
            Toast.makeText(mActivity,exceptionMsg,Toast.LENGTH_LONG).show();
        }
    }


}
