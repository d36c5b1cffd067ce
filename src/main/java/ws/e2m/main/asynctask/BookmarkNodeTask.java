/*
 * Marks or unmarks a node as starred for a user and forwards the parsed reply to a CompleteTask.
 * params[0] to params[2] hold the node ID, the user ID and the starred flag, and each is encrypted
 * with a random key made for this instance. The header is built from the singleton's email and
 * event ID and the given or default token. The reply is parsed by ParseResultSet with the
 * ResponseID header, and a RefreshToken header, when present, is saved to preferences. A progress
 * dialog is shown only when isLoaderEnable is set.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseResultSet;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class BookmarkNodeTask extends AsyncTask<String, Void, ParseResultSet> {

    String exceptionMsg = null;
    HttpManager httpManager;
    Activity mActivity;
    ProgressDialog progDialog;
    CompleteTask processTask;
    /**
     * The same key encrypts the body fields and is passed to getCustomHeader for this one request.
     */
    String encKey = EncryptionDecryption.RandomString(16);
    String postLoginAccessToken = "PRE_LOGIN_ACCESS_TOKEN";
    AppPreferences pref;
    /**
     * When false, no dialog is created, and onPostExecute's null check skips the dismiss.
     */
    boolean isLoaderEnable;

    public BookmarkNodeTask(Activity activity, String postLoginAccessToken, boolean isLoaderEnable, CompleteTask processTask) {
        mActivity = activity;
        this.processTask = processTask;
        this.isLoaderEnable=isLoaderEnable;
        // A null or blank token keeps the default string.
        if (!UtilClass.isNullOrBlank(postLoginAccessToken))
            this.postLoginAccessToken = postLoginAccessToken;
        pref = new AppPreferences(mActivity);
        httpManager = new HttpManager();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(isLoaderEnable){
            progDialog = new ProgressDialog(mActivity, R.style.CustomDialogTheme);
            progDialog.show();
            progDialog.setContentView(R.layout.customdialog);
            progDialog.setIndeterminate(false);
            progDialog.setCancelable(false);
            progDialog.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    protected ParseResultSet doInBackground(String... params) {
        try {
            JSONObject requestEntityJson = new JSONObject();
            requestEntityJson.put("NodeID", EncryptionDecryption.encryptString(params[0], encKey));
            requestEntityJson.put("UserID", EncryptionDecryption.encryptString(params[1], encKey));
            // The starred flag is sent as the caller's string, encrypted like the IDs; this task
            // does not interpret its value.
            requestEntityJson.put("IsStarred", EncryptionDecryption.encryptString(params[2], encKey));
            requestEntityJson.put("requestID", "default");
            httpManager.setRequestEntity(requestEntityJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String email = UtilClass.getInstance().user != null ? UtilClass.getInstance().user.email : "";
        // Falls back to an empty event ID when no current event is set.
        String currentEventID = UtilClass.getInstance().currentevents != null ? UtilClass.getInstance().currentevents.eventID : "";
        httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(mActivity, encKey, pref, email, currentEventID, postLoginAccessToken));
        try {
            String serviceURL = "/E2MService.svc/StarredNode";
            String responseStr = httpManager.sendHttpRequest(serviceURL, 1);
            if (!UtilClass.isNullOrBlank(responseStr)) {
                // A non-empty RefreshToken replaces the stored access token used by later
                // requests.
                String refreshToken = httpManager.getResponseHeader().get("RefreshToken");
                if (refreshToken != null && !refreshToken.isEmpty())
                    pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), refreshToken);
                ParseResultSet resultSet = new ParseResultSet();
                // The ResponseID header and the fixed "default" value are passed to the parser
                // along with the body.
                resultSet.doParse(responseStr, httpManager.getResponseHeader().get("ResponseID"), "default");
                return resultSet;

            } else
                return null;
        } catch (Exception ce) {
            // Every Exception is caught, including runtime ones from parsing, so any failure
            // becomes a null result; an exception with a null message produces no toast.
            exceptionMsg = ce.getMessage();
            ce.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(ParseResultSet result) {
        // Nothing runs after the activity is destroyed: no dismiss, callback or toast.
        if (mActivity != null && !mActivity.isDestroyed()) {
            if (progDialog != null && progDialog.isShowing())
                progDialog.dismiss();
            if (result != null) {
                // The callback receives only results with a non-blank statusCode; otherwise a
                // non-blank message is shown as a toast.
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
