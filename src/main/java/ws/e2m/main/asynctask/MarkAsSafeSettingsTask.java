/*
 * Fetches an event's mark-as-safe settings in the background and hands the parsed result to a
 * callback. The constructor takes the token, the database handler for the parser, and whether to
 * show a modal progress dialog. doInBackground sends the encrypted event ID to
 * GetMarkAsSafeSettings, saves any RefreshToken header and has GenericMarkSafeParser process the
 * reply with that database handler. onPostExecute calls the callback in every case, with null when
 * the request failed, the reply was blank or parsing threw.
 */
package ws.e2m.main.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.GenericMarkSafeParser;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class MarkAsSafeSettingsTask extends AsyncTask<String, Void, GenericMarkSafeParser> {
    Context mActivity;
    ProgressDialog progDialog;
    String exceptionMsg = null;
    String postLoginAccessToken = "YOUR_PRE_LOGIN_ACCESS_TOKEN";
    CompleteTask completeTask;
    String encKey = EncryptionDecryption.RandomString(16);
    AppPreferences pref;
    DataBaseHandler dataBaseHandler;
    /**
     * When this is false, onPreExecute creates no dialog. progDialog then stays null and the null
     * check in onPostExecute skips the dismiss.
     */
    boolean isLoaderEnable = false;

    public MarkAsSafeSettingsTask(Context act, String token, DataBaseHandler dataBase, boolean isLoader, CompleteTask comp) {
        mActivity = act;
        this.completeTask = comp;
        if (!UtilClass.isNullOrBlank(token))
            postLoginAccessToken = token;

        pref = new AppPreferences(mActivity);
        this.dataBaseHandler = dataBase;
        isLoaderEnable = isLoader;
    }

    protected void onPreExecute() {
        super.onPreExecute();

        if (isLoaderEnable) {
            progDialog = new ProgressDialog(mActivity, R.style.CustomDialogTheme);
            progDialog.show();
            progDialog.setContentView(R.layout.customdialog);
            progDialog.setIndeterminate(false);
            progDialog.setCancelable(false);
            progDialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * params[0] is the event ID. It is encrypted into the body, sent as the header's event ID and
     * passed to the parser.
     */
    protected GenericMarkSafeParser doInBackground(String... params) {

        HttpManager httpManager = new HttpManager();

        // Create GetMarkAsSafeSettings JSON request data
        try {
            JSONObject requestData=new JSONObject();
            requestData.put("eventID", EncryptionDecryption.encryptString(params[0], encKey));
            requestData.put("requestID", "default");

            httpManager.setRequestEntity(requestData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String email = "";
        if (UtilClass.getInstance().user != null)
            email = UtilClass.getInstance().user.email;
        String eventId = params[0];
        httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(mActivity, encKey, pref, email, eventId, postLoginAccessToken));
        GenericMarkSafeParser parseObject = null;


        try {
            String result = httpManager.sendHttpRequest("/api/E2MEventData/GetMarkAsSafeSettings", 1);
            if (!UtilClass.isNullOrBlank(result)) {

                //Replace access token with response access token
                String newAccessToken = httpManager.getResponseHeader().get("RefreshToken");
                if (newAccessToken!=null && !newAccessToken.isEmpty()) {
                    pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), newAccessToken);
                }

                // Parse failures are swallowed. parseObject is reset to null, so the callback
                // gets a null result if doParseMarkSafe threw.
                try {
                    parseObject = new GenericMarkSafeParser();
                    JSONObject xmlToJson = new JSONObject(result);
                    parseObject.doParseMarkSafe(dataBaseHandler, xmlToJson, params[0]);

                } catch (Exception e) {
                    // problems in JSON Parsing
                    parseObject = null;
                }
            }
        } catch (CS_Exception e) {
            // onPostExecute here shows no toast for this message, and the callback receives null.
            exceptionMsg = e.getMessage();
            e.printStackTrace();
        }
        return parseObject;
    }


    @Override
    protected void onPostExecute(GenericMarkSafeParser result) {

        if (progDialog != null && progDialog.isShowing()) {
            progDialog.dismiss();
        }
        // The callback runs for success and failure alike, so it must accept a null result.
        if (completeTask != null)
            completeTask.completeTask(result);
    }
}
