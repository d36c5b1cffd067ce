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
import ws.e2m.main.parser.ParseSessionQRCheckIn;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Checks the user in to (checkIn "1") or out of (checkIn "2") the session whose QR code was scanned.
 * params: event ID, session ID, user ID, checkIn.
 */
public class SessionQRCheckInTask extends AsyncTask<String, Void, ParseSessionQRCheckIn> {

    String exceptionMsg = null;
    HttpManager httpManager = new HttpManager();
    Activity mActivity;
    ProgressDialog progDialog;
    CompleteTask processTask;
    boolean isLoaderEnable;
    String encKey = EncryptionDecryption.RandomString(16);
    String postLoginAccessToken = "PRE_LOGIN_ACCESS_TOKEN";
    AppPreferences pref;

    public SessionQRCheckInTask(Activity activity, String postLoginAccessToken, CompleteTask processTask, boolean isLoaderEnable) {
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
    protected ParseSessionQRCheckIn doInBackground(String... params) {
        try {
            JSONObject requestEntityJson = new JSONObject();
            requestEntityJson.put("eventID", EncryptionDecryption.encryptString(params[0], encKey));
            requestEntityJson.put("sessionID", EncryptionDecryption.encryptString(params[1], encKey));
            requestEntityJson.put("userID", EncryptionDecryption.encryptString(params[2], encKey));
            requestEntityJson.put("checkIn", EncryptionDecryption.encryptString(params[3], encKey));
            requestEntityJson.put("requestID", "default");
            httpManager.setRequestEntity(requestEntityJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String email = UtilClass.getInstance().user != null ? UtilClass.getInstance().user.email : "";
        String eventID = UtilClass.getInstance().currentevents != null ? UtilClass.getInstance().currentevents.eventID : "";
        httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(mActivity, encKey, pref, email, eventID, postLoginAccessToken));
        try {
            String responseStr = httpManager.sendHttpRequest("/E2MService.svc/SessionQRCheckIn", 1);
            if (UtilClass.isNullOrBlank(responseStr))
                return null;
            String refreshToken = (String) httpManager.getResponseHeader().get("RefreshToken");
            if (refreshToken != null && !refreshToken.isEmpty())
                pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), refreshToken);
            ParseSessionQRCheckIn checkIn = new ParseSessionQRCheckIn();
            checkIn.doParse(responseStr, (String) httpManager.getResponseHeader().get("ResponseID"));
            return checkIn;
        } catch (CS_Exception ce) {
            exceptionMsg = ce.getMessage();
            ce.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(ParseSessionQRCheckIn result) {
        if (progDialog != null && progDialog.isShowing())
            progDialog.dismiss();
        if (result != null && !UtilClass.isNullOrBlank(result.statusCode)) {
            if (processTask != null)
                processTask.completeTask(result);
        } else if (result != null && !UtilClass.isNullOrBlank(result.message)) {
            Toast.makeText(mActivity, result.message, Toast.LENGTH_LONG).show();
        } else if (!UtilClass.isNullOrBlank(exceptionMsg)) {
            Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();
        }
    }
}
