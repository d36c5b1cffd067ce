/*
 * Logs a user in against the authentication service while a blocking progress dialog is shown.
 * params[0] and params[1] are encrypted with a random 16-character key made for this task
 * instance, and the same key goes into the custom header. The reply body and the AccessToken
 * response header are parsed into a ParseUser. onPostExecute passes the ParseUser on only when it
 * has a status code. Otherwise it shows the reply's message or the caught CS_Exception message as
 * a toast.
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
import ws.e2m.main.parser.ParseUser;
import ws.e2m.main.util.UtilClass;

public class AuthenticationTask extends AsyncTask<String, Void, ParseUser> {

    String exceptionMsg = null;
    HttpManager httpManager;
    Activity mActivity;
    ProgressDialog progDialog;
    CompleteTask processTask;
    /**
     * One key per task instance, shared by the credential encryption and getCustomHeader, so body
     * and header use the same key.
     */
    String encKey = EncryptionDecryption.RandomString(16);

    public AuthenticationTask(Activity activity, CompleteTask processTask) {
        mActivity = activity;
        this.processTask = processTask;
        httpManager = new HttpManager();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progDialog = new ProgressDialog(mActivity, R.style.CustomDialogTheme);
        progDialog.show();
        progDialog.setContentView(R.layout.customdialog);
        progDialog.setIndeterminate(false);
        // Not cancelable by the back key or by an outside touch, so the user waits until
        // onPostExecute dismisses it.
        progDialog.setCancelable(false);
        progDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected ParseUser doInBackground(String... params) {
        try {
            JSONObject requestEntityJson = new JSONObject();
            requestEntityJson.put("userID", EncryptionDecryption.encryptString(params[0], encKey));
            requestEntityJson.put("password", EncryptionDecryption.encryptString(params[1], encKey));
            requestEntityJson.put("requestID", "default");
            httpManager.setRequestEntity(requestEntityJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The header carries params[0] as the identity, no preferences, an empty event ID and the
        // fixed pre-login token string.
        httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(mActivity, encKey, null, params[0], "", "PRE_LOGIN_ACCESS_TOKEN"));
        try {
            String serviceURL = "/E2MService.svc/UserAuthentication";
            String responseStr = httpManager.sendHttpRequest(serviceURL, 1);
            // A null or empty body returns null; onPostExecute then shows nothing unless
            // exceptionMsg was set by the catch below.
            if (responseStr != null && responseStr.length() > 0) {
                ParseUser userDataResult = new ParseUser();
                userDataResult.doParse(responseStr, "Default",  httpManager.getResponseHeader().get("AccessToken"));
                return userDataResult;
            } else {
                return null;
            }
        } catch (CS_Exception ce) {
            // Kept in a field because onPostExecute, not this thread, shows it to the user.
            exceptionMsg = ce.getMessage();
            ce.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(final ParseUser result) {
        // If the activity is gone, nothing runs: the dialog is not dismissed and the callback is
        // not called.
        if (mActivity != null && !mActivity.isDestroyed()) {
            if(progDialog!=null && progDialog.isShowing())
                progDialog.dismiss();
            if (result != null) {
                // The callback needs a non-blank statusCode; for example, a reply with a blank
                // statusCode and message "Invalid" only shows that message as a toast.
                if (result.statusCode != null && result.statusCode.trim().length() > 0) {
                    if (processTask != null)
                        processTask.completeTask(result);
                } else if (result.message != null && result.message.length() > 0) {
                    Toast.makeText(mActivity, result.message, Toast.LENGTH_LONG).show();
                }
            } else if (exceptionMsg != null && exceptionMsg.length() > 0) {
                Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();
            }
        }
    }
}
