/*
 * Submits a user's mark-as-safe status and, when the server accepts it, refreshes that event's
 * mark-as-safe settings before reporting back. doInBackground runs two requests in order on the
 * worker thread. The first is SubmitMarkAsSafe, whose parsed reply is the task result. The second,
 * GetMarkAsSafeSettings, runs only when that reply's statusCode equals "1" ignoring case, and
 * GenericMarkSafeParser handles its reply with the database handler. Both requests share the
 * random key, email, event ID and token, and each saves any RefreshToken header.
 */
package ws.e2m.main.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.GenericMarkSafeParser;
import ws.e2m.main.parser.ParseMarkedAsSafe;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class MarkAsSafeTask extends AsyncTask<String, Void, ParseMarkedAsSafe> {
    Context mActivity;
    ProgressDialog progDialog;
    String exceptionMsg = null;
    String postLoginAccessToken = "YOUR_PRE_LOGIN_ACCESS_TOKEN";
    CompleteTask completeTask;
    String encKey = EncryptionDecryption.RandomString(16);
    AppPreferences pref;
    DataBaseHandler dataBaseHandler;

    public MarkAsSafeTask(Context act, String token, DataBaseHandler dataBase, CompleteTask comp) {
        mActivity = act;
        this.completeTask = comp;

        if (!UtilClass.isNullOrBlank(token))
            postLoginAccessToken = token;

        pref = new AppPreferences(mActivity);
        this.dataBaseHandler = dataBase;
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
     * Expects params[0] as the event ID and params[1] as the user ID. Returns null only when the
     * submit call throws CS_Exception or answers blank. A failure in the follow-up settings call
     * leaves the submit result unchanged.
     */
    protected ParseMarkedAsSafe doInBackground(String... params) {

        HttpManager httpManager = new HttpManager();

        // Create ParseMarkedAsSafe JSON request data
        try {
            JSONObject requestData=new JSONObject();
            requestData.put("eventID", EncryptionDecryption.encryptString(params[0], encKey));
            requestData.put("userID", EncryptionDecryption.encryptString(params[1], encKey));
            requestData.put("requestID", "default");

            httpManager.setRequestEntity(requestData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String email = "";
        if (UtilClass.getInstance().user != null)
            email = UtilClass.getInstance().user.email;
        // The header's event ID comes from params[0], so both requests are tagged with the event
        // being marked.
        String eventId = params[0];
        httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(mActivity, encKey, pref, email, eventId, postLoginAccessToken));
        ParseMarkedAsSafe parseObject = null;

        try {
            String result = httpManager.sendHttpRequest("/api/E2MEventData/SubmitMarkAsSafe", 1);
            if (!UtilClass.isNullOrBlank(result)) {

                //Replace access token with response access token
                String newAccessToken = httpManager.getResponseHeader().get("RefreshToken");
                if (newAccessToken!=null && !newAccessToken.isEmpty()) {
                    pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), newAccessToken);
                }

                parseObject= new ParseMarkedAsSafe();
                parseObject.doParse(result, "abcd");

            }
        } catch (CS_Exception e) {
            exceptionMsg=e.getMessage();
            e.printStackTrace();
        }


        //If CRUD of data from server is successful then API get MarkAsSafeSettings data
        if(parseObject!=null && "1".equalsIgnoreCase(parseObject.statusCode)) {

            // This block runs only after a successful submit. A statusCode of "1" refreshes the
            // settings, while "0" or a null parse result skips it. A new HttpManager gives the
            // second request its own body and response headers.
            httpManager = new HttpManager();
            // Create GetMarkAsSafeSettings JSON request data
            try {
                JSONObject requestData=new JSONObject();
                requestData.put("eventID", EncryptionDecryption.encryptString(params[0], encKey));
                requestData.put("requestID", "default");

                httpManager.setRequestEntity(requestData);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(mActivity, encKey, pref, email, eventId, postLoginAccessToken));

            try {
                String result = httpManager.sendHttpRequest("/api/E2MEventData/GetMarkAsSafeSettings", 1);
                if (!UtilClass.isNullOrBlank(result)) {

                    //Replace access token with response access token
                    String newAccessToken = httpManager.getResponseHeader().get("RefreshToken");
                    if (newAccessToken!=null && !newAccessToken.isEmpty()) {
                        pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), newAccessToken);
                    }

                    // Parse errors in the settings reply are dropped without touching parseObject,
                    // so the caller still sees the submit result.
                    try {
                        GenericMarkSafeParser parseMarkSafeObject = new GenericMarkSafeParser();
                        JSONObject xmlToJson = new JSONObject(result);
                        parseMarkSafeObject.doParseMarkSafe(dataBaseHandler, xmlToJson, params[0]);

                    } catch (Exception e) {
                        // problems in JSON Parsing
                    }
                }
            } catch (CS_Exception e) {
                // onPostExecute shows exceptionMsg only when the result is null. The submit result
                // here is non-null, so a failed settings call produces no toast.
                exceptionMsg = e.getMessage();
                e.printStackTrace();
            }

        }

        return parseObject;
    }


    @Override
    protected void onPostExecute(ParseMarkedAsSafe result) {
        if (progDialog != null && progDialog.isShowing()) {
            progDialog.dismiss();
        }
        // A non-null result with a blank statusCode gives neither a toast nor a callback. A null
        // result shows only the stored exception text.
        if (result != null) {
            if( !UtilClass.isNullOrBlank(result.statusCode)) {
                if (!UtilClass.isNullOrBlank(result.message))
                    Toast.makeText(mActivity, result.message, Toast.LENGTH_LONG).show();
                if (completeTask != null)
                    completeTask.completeTask(result);

            }
        } else {
            if (!UtilClass.isNullOrBlank(exceptionMsg))
                Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();
        }
    }
}
