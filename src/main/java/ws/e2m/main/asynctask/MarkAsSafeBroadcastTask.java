/*
 * Sends either a mark-as-safe broadcast or an assistance request on a background thread, then
 * reports the parsed reply on the UI thread. The constructor fixes the mode (isAdmin), the token
 * and the callback. onPreExecute shows a modal progress dialog. doInBackground builds an encrypted
 * JSON body and header with one random key, posts them to one of two endpoints chosen by isAdmin,
 * stores any RefreshToken header and parses the body. onPostExecute closes the dialog, shows a
 * toast and calls the callback, and exceptionMsg carries a network failure from the worker thread
 * to it.
 */
package ws.e2m.main.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseMarkedAsSafeBroadcast;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class MarkAsSafeBroadcastTask extends AsyncTask<String, Void, ParseMarkedAsSafeBroadcast> {
    Context mActivity;
    ProgressDialog progDialog;
    boolean isAdmin;
    String exceptionMsg = null;
    /**
     * Used as the access token unless the constructor receives a non-blank token.
     */
    String postLoginAccessToken = "YOUR_PRE_LOGIN_ACCESS_TOKEN";
    CompleteTask completeTask;
    HttpManager httpManager = new HttpManager();
    /**
     * There is one key per task instance, so every encrypted body field and the custom header of
     * this request are built with the same value.
     */
    String encKey = EncryptionDecryption.RandomString(16);
    AppPreferences pref;

    public MarkAsSafeBroadcastTask(Context act, String token, boolean isAdmin, CompleteTask comp) {
        mActivity = act;
        this.isAdmin = isAdmin;
        this.completeTask = comp;

        if (!UtilClass.isNullOrBlank(token))
            postLoginAccessToken = token;
        pref = new AppPreferences(mActivity);
    }

    protected void onPreExecute() {
        super.onPreExecute();
        progDialog = new ProgressDialog(mActivity, R.style.CustomDialogTheme);
        progDialog.show();
        progDialog.setContentView(R.layout.customdialog);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(false);
        progDialog.setCanceledOnTouchOutside(false);

    }

    /**
     * Expects at least five params: event ID, user ID, title, description, and a fifth value whose
     * field name depends on isAdmin. Returns null when the request throws CS_Exception or the
     * reply is blank.
     */
    protected ParseMarkedAsSafeBroadcast doInBackground(String... params) {
        // Create MarkAsSafeBroadcast JSON request data
        try {
            JSONObject requestData=new JSONObject();
            requestData.put("eventID", EncryptionDecryption.encryptString(params[0], encKey));
            requestData.put("userID", EncryptionDecryption.encryptString(params[1], encKey));
            requestData.put("title", EncryptionDecryption.encryptString(params[2], encKey));
            requestData.put("description", EncryptionDecryption.encryptString(params[3], encKey));
            // Admins send the fifth param as isBroadcastToSafe and other users send it as
            // userIDfor. The same flag later picks the endpoint and is passed to the parser, so
            // these choices stay in step.
            if (isAdmin) {
                requestData.put("isBroadcastToSafe", EncryptionDecryption.encryptString(params[4],encKey));
                requestData.put("requestID", "default");
            } else {
                requestData.put("userIDfor", EncryptionDecryption.encryptString(params[4],encKey));
                requestData.put("requestID", "default");
            }
            httpManager.setRequestEntity(requestData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String email = "";
        if (UtilClass.getInstance().user != null)
            email = UtilClass.getInstance().user.email;
        String eventId = "";
        // The header's event ID comes from the shared current event rather than from params[0],
        // and stays empty when no event is set.
        if (UtilClass.getInstance().currentevents != null)
            eventId = UtilClass.getInstance().currentevents.eventID;
        httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(mActivity, encKey, pref, email, eventId, postLoginAccessToken));
        ParseMarkedAsSafeBroadcast parseObject = null;

        try {
            String result = null;
            if (isAdmin)
                result = httpManager.sendHttpRequest("/api/E2MEventData/SendBroadcastMessage", 1);
            else
                result = httpManager.sendHttpRequest("/api/E2MEventData/SubmitNeedAssistance",1);

            if (!UtilClass.isNullOrBlank(result)) {

                //Replace access token with response access token
                String newAccessToken = httpManager.getResponseHeader().get("RefreshToken");
                // A RefreshToken is saved only when it is non-empty, so the stored token survives
                // a reply without one.
                if (newAccessToken != null && !newAccessToken.isEmpty()) {
                    pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), newAccessToken);
                }

                parseObject = new ParseMarkedAsSafeBroadcast();
                parseObject.doParse(result, "abcd", isAdmin);
            }

        } catch (CS_Exception e) {
            exceptionMsg = e.getMessage();
            e.printStackTrace();
        }
        return parseObject;
    }


    @Override
    protected void onPostExecute(ParseMarkedAsSafeBroadcast result) {
        if (progDialog != null && progDialog.isShowing()) {
            progDialog.dismiss();
        }
        // The callback runs only for a parsed reply with a non-blank status code. A null result
        // gives at most the exception toast and no callback.
        if (result != null) {
            if (!UtilClass.isNullOrBlank(result.statusMessage))
                Toast.makeText(mActivity, result.statusMessage, Toast.LENGTH_LONG).show();
            if (!UtilClass.isNullOrBlank(result.statusCode)) {
                if (completeTask != null)
                    completeTask.completeTask(result);

            }
        } else {
            if (!UtilClass.isNullOrBlank(exceptionMsg))
                Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();
        }
    }
}
