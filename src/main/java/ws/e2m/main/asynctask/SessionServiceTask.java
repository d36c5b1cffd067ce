/*
 * Runs one encrypted POST for the check-in and rating subclasses. onPreExecute may show a modal
 * loader. doInBackground encrypts params[i] under the name fields[i] with this instance's key,
 * sends the request and has the subclass parse the reply. onPostExecute dismisses the loader and
 * either hands the result to the callback or toasts a message. Subclasses supply parse, statusCode
 * and message; exceptionMsg is written in the background step and read afterwards on the UI
 * thread.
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
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * A session's check-in or rating post: params[i] goes encrypted as fields[i] to uri, the reply is parsed
 * (with its ResponseID) and a result that delivers (has a status code) goes to the callback; otherwise
 * the reply's message, or the failure, is toasted.
 */
abstract class SessionServiceTask<Result> extends AsyncTask<String, Void, Result> {

    /**
     * Set only when sending throws CS_Exception; it is the last fallback toast when no parsed
     * message is available.
     */
    String exceptionMsg = null;
    HttpManager httpManager = new HttpManager();
    Activity mActivity;
    ProgressDialog progDialog;
    CompleteTask processTask;
    boolean isLoaderEnable;
    /**
     * One random 16 character key per task: it encrypts every field and is also passed to
     * PostServiceTask.send, so both must come from the same instance.
     */
    String encKey = EncryptionDecryption.RandomString(16);
    String postLoginAccessToken = "PRE_LOGIN_ACCESS_TOKEN";
    AppPreferences pref;
    String uri;
    String[] fields;

    SessionServiceTask(Activity activity, String postLoginAccessToken, CompleteTask processTask, boolean isLoaderEnable,
            String uri, String... fields) {
        mActivity = activity;
        this.processTask = processTask;
        this.isLoaderEnable = isLoaderEnable;
        // A null or blank token keeps the pre-login default, so callers without a login can pass
        // null.
        if (!UtilClass.isNullOrBlank(postLoginAccessToken))
            this.postLoginAccessToken = postLoginAccessToken;
        pref = new AppPreferences(mActivity);
        this.uri = uri;
        this.fields = fields;
    }

    abstract Result parse(String responseStr, String responseID);

    /** The parsed reply's status code and message. */
    abstract String statusCode(Result result);

    abstract String message(Result result);

    /** Whether the parsed reply goes to the callback: when it has a status code. */
    boolean delivers(Result result) {
        return !UtilClass.isNullOrBlank(statusCode(result));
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
    protected Result doInBackground(String... params) {
        try {
            JSONObject requestEntityJson = new JSONObject();
            // params must hold at least fields.length values, paired by position. A JSONException
            // here is only logged, and sending still goes ahead.
            for (int i = 0; i < fields.length; i++)
                requestEntityJson.put(fields[i], EncryptionDecryption.encryptString(params[i], encKey));
            requestEntityJson.put("requestID", "default");
            httpManager.setRequestEntity(requestEntityJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            String responseStr = PostServiceTask.send(mActivity, httpManager, pref, encKey, PostServiceTask.currentEventID(),
                    postLoginAccessToken, uri);
            // A null reply gives a null result with exceptionMsg unset, so onPostExecute shows
            // nothing at all.
            if (responseStr == null)
                return null;
            // The ResponseID header is read from the same HttpManager after send, so this must
            // come after the call.
            return parse(responseStr, httpManager.getResponseHeader().get("ResponseID"));
        } catch (CS_Exception ce) {
            exceptionMsg = ce.getMessage();
            ce.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        if (progDialog != null && progDialog.isShowing())
            progDialog.dismiss();
        // Checked in this order: a delivering result goes to the callback (and is dropped when
        // there is none), otherwise the parsed message is toasted, otherwise the exception text.
        if (result != null && delivers(result)) {
            if (processTask != null)
                processTask.completeTask(result);
        } else if (result != null && !UtilClass.isNullOrBlank(message(result))) {
            Toast.makeText(mActivity, message(result), Toast.LENGTH_LONG).show();
        } else if (!UtilClass.isNullOrBlank(exceptionMsg)) {
            Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();
        }
    }
}
