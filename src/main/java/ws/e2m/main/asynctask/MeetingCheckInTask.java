/*
 * Checks the current user in at a meeting location. doInBackground encrypts the location and user
 * IDs passed as params with a per-task key. It builds headers through UtilClass.getCustomHeader
 * from preferences, user email, event ID and token, then posts to ValidateUserForMeeting. A
 * RefreshToken header in the reply is saved to preferences before the body is parsed.
 * onPostExecute closes the optional dialog, passes the result to CompleteTask only when its
 * isSuccess text is non-blank, and shows the captured error message when nothing was parsed.
 */
package ws.e2m.main.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseMeetingCheckIn;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class MeetingCheckInTask extends
        AsyncTask<String, Void, ParseMeetingCheckIn> {

    Context mActivity;
    ProgressDialog progDialog;
    CompleteTask completeTask;
    String exceptionMsg = null;
    String postLoginAccessToken = "YOUR_ACCESS_TOKEN";
    /**
     * Chosen by the caller; when false no dialog is made and progDialog stays null.
     */
    boolean isLoaderEnable = false;
    HttpManager httpManager = new HttpManager();
    String encKey = EncryptionDecryption.RandomString(16);

    public MeetingCheckInTask(Context mActivity,
                              String postLoginAccessToken, CompleteTask completeTask, boolean isLoaderEnable) {
        this.isLoaderEnable = isLoaderEnable;
        this.mActivity = mActivity;
        this.completeTask = completeTask;
        if (!UtilClass.isNullOrBlank(postLoginAccessToken))
            this.postLoginAccessToken = postLoginAccessToken;
        // Preferences are created here because doInBackground needs them for the headers and for
        // saving a refreshed token.
        pref = new AppPreferences(mActivity);
    }
    AppPreferences pref;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (isLoaderEnable) {
            progDialog = new ProgressDialog(this.mActivity,R.style.CustomDialogTheme);
            progDialog.show();
            progDialog.setContentView(R.layout.customdialog);
            progDialog.setIndeterminate(false);
            progDialog.setCancelable(false);
            progDialog.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    protected ParseMeetingCheckIn doInBackground(String... params) {

        try {
            JSONObject requestJson = new JSONObject();

            // Needs params[0] as the location ID and params[1] as the user ID; with fewer params
            // the index access throws.
            requestJson.put("LocationID",
                    EncryptionDecryption.encryptString(params[0], encKey));
            requestJson.put("UserID",
                    EncryptionDecryption.encryptString(params[1], encKey));
            // requestID is sent as plain "default", not encrypted.
            requestJson.put("requestID", "default");
            httpManager.setRequestEntity(requestJson);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }


        // A missing user or current event falls back to an empty string, so the header builder
        // still gets a value.
        String email=UtilClass.getInstance().user!=null?UtilClass.getInstance().user.email:"";
        String eventID=UtilClass.getInstance().currentevents!=null?UtilClass.getInstance().currentevents.eventID:"";
        HashMap<String, String> customHeader = UtilClass.getInstance().getCustomHeader(mActivity,encKey,pref ,email,eventID,postLoginAccessToken);
        httpManager.setCustomHeader(customHeader);

        ParseMeetingCheckIn parser = null;
        try {
            String jsonString = httpManager.sendHttpRequest(
                    "/E2MService.svc/ValidateUserForMeeting", 1);
            if (jsonString != null && jsonString.length() > 0) {
                // A non-empty RefreshToken replaces the stored WF_ACCESSTOKEN; a missing or empty
                // header leaves it unchanged.
                String dAccess = httpManager.getResponseHeader().get("RefreshToken");
                if (dAccess != null && !dAccess.isEmpty()) {
                    pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), dAccess);
                }
                parser = new ParseMeetingCheckIn();
                parser.doParse(jsonString, "Default");
            }
        } catch (CS_Exception e) {
            this.exceptionMsg = e.getMessage();
            e.printStackTrace();
        }

        return parser;

    }

    @Override
    protected void onPostExecute(ParseMeetingCheckIn result) {
        try {
            // The null check covers the loader-disabled case; any exception from dismiss is
            // swallowed so result handling still runs.
            if (progDialog != null && progDialog.isShowing())
                progDialog.dismiss();
        } catch (Exception e) {
            // Eat it
        }

        // A parsed result with a null or blank isSuccess reaches no callback and shows no message.
        if (result != null) {
            if (result.isSuccess != null && result.isSuccess.trim().length() > 0) {
                if (completeTask != null) {
                    completeTask.completeTask(result);
                }
            }

        } else {

            if (!UtilClass.isNullOrBlank(exceptionMsg)) {
                Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG)
                        .show();
            }

        }
    }

}
