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
import ws.e2m.main.parser.ParseRateSession;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Posts the user's rating of a session. params: user ID, event ID, session ID, rating (1-5) and
 * comment.
 */
public class RateSessionTask extends AsyncTask<String, Void, ParseRateSession> {

    String exceptionMsg = null;
    HttpManager httpManager = new HttpManager();
    Activity mActivity;
    ProgressDialog progDialog;
    CompleteTask processTask;
    boolean isLoaderEnable;
    String encKey = EncryptionDecryption.RandomString(16);
    String postLoginAccessToken = "PRE_LOGIN_ACCESS_TOKEN";
    AppPreferences pref;

    public RateSessionTask(Activity activity, String postLoginAccessToken, CompleteTask processTask, boolean isLoaderEnable) {
        mActivity = activity;
        this.processTask = processTask;
        this.isLoaderEnable = isLoaderEnable;
        if (!UtilClass.isNullOrBlank(postLoginAccessToken))
            this.postLoginAccessToken = postLoginAccessToken;
        pref = new AppPreferences(mActivity);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (isLoaderEnable) {
            progDialog = new ProgressDialog(mActivity, R.style.CustomDialogTheme);
            progDialog.show();
            progDialog.setContentView(R.layout.customdialog);
            progDialog.setCancelable(false);
        }
    }

    @Override
    protected ParseRateSession doInBackground(String... params) {
        try {
            JSONObject requestEntityJson = new JSONObject();
            requestEntityJson.put("userID", EncryptionDecryption.encryptString(params[0], encKey));
            requestEntityJson.put("eventID", EncryptionDecryption.encryptString(params[1], encKey));
            requestEntityJson.put("sessionID", EncryptionDecryption.encryptString(params[2], encKey));
            requestEntityJson.put("rating", EncryptionDecryption.encryptString(params[3], encKey));
            requestEntityJson.put("comment", EncryptionDecryption.encryptString(params[4], encKey));
            requestEntityJson.put("requestID", "default");
            httpManager.setRequestEntity(requestEntityJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String email = UtilClass.getInstance().user != null ? UtilClass.getInstance().user.email : "";
        String eventID = UtilClass.getInstance().currentevents != null ? UtilClass.getInstance().currentevents.eventID : "";
        httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(mActivity, encKey, pref, email, eventID, postLoginAccessToken));
        try {
            String responseStr = httpManager.sendHttpRequest("/E2MService.svc/RateSession", 1);
            if (UtilClass.isNullOrBlank(responseStr))
                return null;
            String refreshToken = (String) httpManager.getResponseHeader().get("RefreshToken");
            if (refreshToken != null && !refreshToken.isEmpty())
                pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), refreshToken);
            ParseRateSession rate = new ParseRateSession();
            rate.doParse(responseStr, (String) httpManager.getResponseHeader().get("ResponseID"));
            return rate;
        } catch (CS_Exception ce) {
            exceptionMsg = ce.getMessage();
            ce.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(ParseRateSession result) {
        if (progDialog != null && progDialog.isShowing())
            progDialog.dismiss();
        if (result != null) {
            if (processTask != null)
                processTask.completeTask(result);
        } else if (!UtilClass.isNullOrBlank(exceptionMsg)) {
            Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();
        }
    }
}
