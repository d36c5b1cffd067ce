/*
 * Checks the user's validity with the server and writes the outcome onto the calling activity's
 * UtilClass instance instead of returning it. The constructor takes util from MainHome_Activity or
 * EventListActivity; with any other context util stays null and the result is discarded. When the
 * loader is enabled, onPreExecute shows a "Refreshing..." dialog. doInBackground sends the userID
 * (or "0"), then copies Message and Status from the CheckUservalidity object into util. SSO users
 * are forced to status "2". onPostExecute closes the loader and calls ProcessTask.completeTask()
 * with no argument, so callers read util.uservalidityStatus and util.uservalidityMessage
 * afterwards.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.screens.EventListActivity;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class CheckUserAvailiablityTask extends AsyncTask<String, Void, Void>
{

    String response = "", postLoginAccessToken;
    boolean isLoaderEnable = false;
    ProgressDialog progDialog;
    /**
     * Stored as a Context, but onPostExecute casts it to Activity, so the caller must pass an
     * Activity.
     */
    Context mActivity;
    String encKey, progressText;
    HttpManager httpManager;
    ProcessTask processTask;
    String exceptionMsg = "";
    AppPreferences pref;
    UtilClass util;
    TextView tv_text;

    public CheckUserAvailiablityTask(Context mActivity, ProcessTask processTask, boolean isLoaderEnable)
    {
        this.mActivity = mActivity;
        this.processTask = processTask;
        this.isLoaderEnable = isLoaderEnable;
        this.progressText = progressText;
        httpManager = new HttpManager();
        // util is taken only from these two activity types. Both the request body and where the
        // results are stored depend on it.
        if (mActivity instanceof MainHome_Activity)
            util = ((MainHome_Activity) mActivity).util;
        else if (mActivity instanceof EventListActivity)
            util = ((EventListActivity) mActivity).util;
        pref = new AppPreferences(mActivity);
        postLoginAccessToken = pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());
        encKey = EncryptionDecryption.RandomString(16);
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        // Without the loader flag no dialog is created, and onPostExecute skips the dismiss
        // because progDialog is null.
        if (isLoaderEnable)
        {
            progDialog = new ProgressDialog(mActivity, R.style.CustomDialogTheme);
            progDialog.show();
            progDialog.setContentView(R.layout.customdialog);
            tv_text = (TextView) progDialog.findViewById(R.id.tv_text);
            tv_text.setText("Refreshing...");
            progDialog.setIndeterminate(false);
            progDialog.setCancelable(false);
            progDialog.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    protected Void doInBackground(String... params)
    {

        try
        {
            JSONObject input = new JSONObject();
            // "0" is sent when util, the user or the userID is missing, for example when the task
            // is started from another kind of context.
            if (util != null && util.user != null && !UtilClass.isNullOrBlank(util.user.userID))
                input.put("userID", util.user.userID);
            else
                input.put("userID", "0");
            input.put("requestID", "default");
            httpManager.setRequestEntity(input);
        }
        catch (JSONException e1)
        {
            e1.printStackTrace();
        }
        String email = UtilClass.getInstance().user != null ? UtilClass.getInstance().user.email : "";
        String eventid = UtilClass.getInstance().currentevents != null ? UtilClass.getInstance().currentevents.eventID : "";
        httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(mActivity, encKey, pref, email, eventid, postLoginAccessToken));
        try
        {
            response = httpManager.sendHttpRequest("/E2MService.svc/CheckUservalidity", 1);
            if (! UtilClass.isNullOrBlank(response))
            {
                String responseToken = httpManager.getResponseHeader().get("RefreshToken");
                if (responseToken != null && !responseToken.isEmpty())
                {
                    pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), responseToken);
                }
                    // optJSONObject returns null when the key is absent or is not an object. In
                    // that case the util fields keep their earlier values.
                    JSONObject jsonobj = new JSONObject(response).optJSONObject("CheckUservalidity");
                    if (jsonobj != null && util != null)
                    {
                        util.uservalidityMessage = jsonobj.optString("Message");
                        util.uservalidityStatus = jsonobj.optString("Status");
                    }
                    // For SSO users the status becomes "2" whatever the server said, even if the
                    // reply had no CheckUservalidity object. This happens only when the response
                    // is non-blank.
                    if (UtilClass.ISSSOUSER && util != null)
                        util.uservalidityStatus = "2";
             }
        }
        catch (CS_Exception e)
        {
            exceptionMsg = e.getMessage();
            e.printStackTrace();
        }
        catch (JSONException e1)
        {
            // Malformed JSON is only logged. A RefreshToken found before the parse has already
            // been saved.
            e1.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result)
    {
        // If the activity is gone, the method returns without dismissing the dialog and without
        // calling completeTask.
        if (mActivity == null || (((Activity) mActivity).isDestroyed()))
            return;
        if (isLoaderEnable && progDialog != null && progDialog.isShowing())
        {
            Activity activity = (Activity) mActivity;
            if (mActivity instanceof MainHome_Activity)
                activity = (MainHome_Activity) mActivity;
            else if (mActivity instanceof EventListActivity)
                activity = (EventListActivity) mActivity;

            // The dialog is dismissed only while the activity is not finishing, so a closing
            // window is not touched.
            if (activity != null && !activity.isFinishing())
                progDialog.dismiss();
        }
        // The callback fires whether the request succeeded, failed or returned blank. The util
        // fields show which case happened.
        if (processTask != null)
        {
            processTask.completeTask();
        }
    }

}
