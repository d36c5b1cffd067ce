/*
 * Fetches the country list from the CountryInfo endpoint and hands the parsed result to a
 * callback. The request body holds only requestID. Headers are built with the literal pre-login
 * token and this instance's random key. Any RefreshToken header is saved to preferences. The
 * response is parsed by ParseCountryList with the tag "Default" and the DataBaseHandler the caller
 * supplied. onPostExecute does nothing once the activity is destroyed; otherwise it calls back on
 * success or shows the exception text on failure.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseCountryList;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class CountryListTask extends AsyncTask<String, Void, ParseCountryList>
{

    /**
     * Nothing in this class replaces this token, so every header is built with the literal
     * "PRE_LOGIN_ACCESS_TOKEN".
     */
    String exceptionMsg = null, postLoginAccessToken = "PRE_LOGIN_ACCESS_TOKEN";
    ProgressDialog progDialog;
    Activity mActivity;
    HttpManager httpManager;
    CompleteTask processTask;
    String encKey = EncryptionDecryption.RandomString(16);
    /**
     * This class only passes the caller's handler on to the parser and does not open or close it.
     */
    DataBaseHandler dataBaseHandler;
    AppPreferences pref;

    public CountryListTask(Activity mActivity, DataBaseHandler dataBaseHandler, CompleteTask processTask)
    {
        httpManager = new HttpManager();
        this.mActivity = mActivity;
        this.processTask = processTask;
        this.dataBaseHandler = dataBaseHandler;
        pref = new AppPreferences(mActivity);
    }

    @Override
    protected void onPreExecute()
    {
        // This class creates no dialog, so progDialog stays null and the dismiss check in
        // onPostExecute is skipped.
        super.onPreExecute();
    }

    @Override
    protected ParseCountryList doInBackground(String... params)
    {
        ParseCountryList parseCountryList = null;
        JSONObject input = new JSONObject();
        try
        {

            input.put("requestID", "default");

            httpManager.setRequestEntity(input);
        }
        catch (JSONException e1)
        {
            e1.printStackTrace();
        }

        //Add Header
        String email = UtilClass.getInstance().user != null ? UtilClass.getInstance().user.email : "";
        String eventid = UtilClass.getInstance().currentevents != null ? UtilClass.getInstance().currentevents.eventID : "";
        httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(mActivity, encKey, pref, email, eventid, postLoginAccessToken));

        try
        {
            String response = httpManager.sendHttpRequest("/E2MService.svc/CountryInfo", 1);
            if (response != null && response.length() > 0)
            {
                String responseToken = httpManager.getResponseHeader().get("RefreshToken");
                if (responseToken != null && !responseToken.isEmpty())
                {
                    pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), responseToken);
                }
                parseCountryList = new ParseCountryList();
                // Parsing runs on this background thread with the handler, so any database work
                // the parser does also runs off the UI thread.
                parseCountryList.doParse(response, "Default", dataBaseHandler);
            }

        }
        catch (CS_Exception e)
        {
            exceptionMsg = e.getMessage();
            e.printStackTrace();
        }
        return parseCountryList;
    }

    @Override
    protected void onPostExecute(ParseCountryList commonParser)
    {
        if (mActivity != null && !mActivity.isDestroyed())
        {
            if (progDialog != null && progDialog.isShowing())
            {
                progDialog.dismiss();
            }
            // commonParser is null when the response was blank or a CS_Exception was caught. Only
            // the exception case leaves a message to show.
            if (commonParser != null)
            {
                if (processTask != null)
                {
                    processTask.completeTask(commonParser);
                }
            }
            else
            {
                if (exceptionMsg != null && exceptionMsg.length() > 0)
                {
                    Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

}
