/*
 * Sends a forgot-password request for a user id and reports the outcome as a toast. The user id is
 * encrypted with a per-instance random key. The same key, with the id in the e-mail slot, goes to
 * getCustomHeader to build the headers. doInBackground parses the reply together with its
 * AccessToken response header, and onPostExecute shows the server's message or the caught error
 * text.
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
import ws.e2m.main.parser.ParseForgotPassword;
import ws.e2m.main.util.UtilClass;

public class ForgotPasswordTask extends AsyncTask<String, Void, ParseForgotPassword> {
    ProgressDialog progDialog;
    String exceptionMsg = null;
    HttpManager httpManager = new HttpManager();
    Activity mActivity;
    CompleteTask processTask;
    /**
     * Built at field initialization, so every task instance encrypts with a fresh key.
     */
    String encKey = EncryptionDecryption.RandomString(16);

    public ForgotPasswordTask(Activity mActivity, CompleteTask processTask) {
        this.mActivity = mActivity;
        this.processTask = processTask;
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

    // params[0] - UserId
    @Override
    protected ParseForgotPassword doInBackground(String... params) {
        try {

            JSONObject jsonObj = new JSONObject();
            jsonObj.put("userID", EncryptionDecryption.encryptString(params[0], encKey));
            // Unlike FloorMapTask, requestID is sent as the plain string "default".
            jsonObj.put("requestID", "default");

            httpManager.setRequestEntity(jsonObj);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // Passes the user id where getCustomHeader takes an e-mail, with an empty event id and no
        // preferences.
        httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(mActivity, encKey, null, params[0], "", "YOUR_ACCESS_TOKEN"));

        ParseForgotPassword parser_ForgotPassword = null;
        try {
            String url = "/E2MService.svc/ForgotPassword";
            String response = httpManager.sendHttpRequest(url, 1);

            // An empty or null response leaves the result null, and only a caught exception
            // message can then be shown.
            if (response != null && response.length() > 0) {
                parser_ForgotPassword = new ParseForgotPassword();
                // The AccessToken response header is handed to the parser alongside the body.
                parser_ForgotPassword.doParse(response, "Default", this.httpManager.getResponseHeader().get("AccessToken"));
            }
        } catch (CS_Exception e1) {
            // Only CS_Exception is caught; its message becomes the toast text in onPostExecute.
            exceptionMsg = e1.getMessage();
            e1.printStackTrace();
        }
        return parser_ForgotPassword;
    }

    @Override
    protected void onPostExecute(ParseForgotPassword result) {

        // The task returns early when the activity is gone, so no toast is shown on a dead window.
        if (mActivity == null || (mActivity != null && mActivity.isDestroyed())) {
            return;
        }

        if (progDialog != null && progDialog.isShowing()) {
            progDialog.dismiss();
        }

        if (result != null) {
            // A result with an empty message shows nothing to the user.
            if (result.message != null && result.message.length() > 0) {
                Toast.makeText(mActivity, result.message, Toast.LENGTH_LONG).show();
            }
        } else if (exceptionMsg != null && exceptionMsg.length() > 0) {
            Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();
        }
    }
}
