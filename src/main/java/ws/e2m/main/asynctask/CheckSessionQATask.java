/*
 * Asks the server whether a question-and-answer session is available for a user, working off the
 * UI thread and handing the parsed reply to a callback. The constructor prepares what the request
 * needs: a fresh 16-character key, the preferences store and the stored login token. onPreExecute
 * shows a blocking progress dialog. doInBackground builds the JSON body from the first two params,
 * adds the custom headers, sends the request, stores any RefreshToken header and parses the reply.
 * onPostExecute closes the dialog, then passes a non-null result to CompleteTask or shows the
 * captured exception text.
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
import ws.e2m.main.parser.ParseCheckSessionQAResponse;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class CheckSessionQATask extends AsyncTask<String, Void, ParseCheckSessionQAResponse>
{
    /**
     * exceptionMsg stays null unless a CS_Exception is caught; onPostExecute reads it to decide
     * whether to show a toast.
     */
    String statusCode ="", message ="", exceptionMsg = null, postLoginAccessToken;
    ProgressDialog progDialog;
    Activity mActivity;
    HttpManager httpManager;
    CompleteTask processTask;
    String encKey;
    AppPreferences pref;

    public CheckSessionQATask(Activity mActivity, CompleteTask processTask)
    {
        httpManager = new HttpManager();
        this.mActivity = mActivity;
        this.processTask = processTask;
        // Each task instance gets its own random key, which is handed to getCustomHeader when the
        // headers are built.
        encKey= EncryptionDecryption.RandomString(16);
        pref = new AppPreferences(mActivity);
        // The token is read once here, so a token saved after construction is not used by this
        // instance.
        postLoginAccessToken = pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        progDialog = new ProgressDialog(mActivity,R.style.CustomDialogTheme);
        progDialog.show();
        progDialog.setContentView(R.layout.customdialog);
        progDialog.setIndeterminate(false);
        // The dialog cannot be cancelled, so it stays up until onPostExecute dismisses it.
        progDialog.setCancelable(false);
        progDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected ParseCheckSessionQAResponse doInBackground(String... params)
    {
        ParseCheckSessionQAResponse mParseCheckSessionQAResponse = null;
        JSONObject input = new JSONObject();
        try
        {
            // params[0] must be the session id and params[1] the user id. Fewer than two params
            // throws ArrayIndexOutOfBoundsException, which is not caught here.
            input.put("sessionID", params[0]);
            input.put("userID", params[1]);
            input.put("requestID", "default");
        }
        catch (JSONException e)
        {
            // A JSON error is only logged. The request is still sent with whatever fields were
            // added before it.
            e.printStackTrace();
        }
        httpManager.setRequestEntity(input);

        // A missing user or current event becomes an empty string in the header instead of null.
        String email = UtilClass.getInstance().user != null ? UtilClass.getInstance().user.email : "";
        String eventid = UtilClass.getInstance().currentevents != null ? UtilClass.getInstance().currentevents.eventID : "";
        httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(mActivity, encKey, pref, email, eventid, postLoginAccessToken));

        try
        {
            String response = httpManager.sendHttpRequest("/E2MService.svc/CheckSessionQA", 1);
            // A blank response leaves the result null and exceptionMsg null, so onPostExecute
            // shows nothing and does not call back.
            if (! UtilClass.isNullOrBlank(response))
            {
                // The refreshed token is stored under WF_ACCESSTOKEN, while this task reads
                // CS_LOGIN_ACCESSTOKEN.
                String responseToken = httpManager.getResponseHeader().get("RefreshToken");
                if (responseToken != null && !responseToken.isEmpty())
                {
                    pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), responseToken);
                }
                System.out.println("MSG POST: " + response.toString());
                mParseCheckSessionQAResponse = new ParseCheckSessionQAResponse();
                mParseCheckSessionQAResponse.doParse(response);
            }
        }
        catch (CS_Exception e)
        {
            // The message is kept in a field because a toast cannot be shown from this background
            // thread; onPostExecute shows it on the UI thread.
            exceptionMsg = e.getMessage();
            e.printStackTrace();
        }
        return mParseCheckSessionQAResponse;
    }

    @Override
    protected void onPostExecute(ParseCheckSessionQAResponse parseCheckSessionQAResponse)
    {
        if (progDialog != null && progDialog.isShowing())
        {
            progDialog.dismiss();
        }
        if (parseCheckSessionQAResponse != null)
        {
            if (processTask != null)
            {
                processTask.completeTask(parseCheckSessionQAResponse);
            }
        }
        else
        {
            if (! UtilClass.isNullOrBlank(exceptionMsg))
            {
                Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();
            }
        }
    }
}
