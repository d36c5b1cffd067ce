/*
 * Posts a forum comment or topic to the Blog endpoint and hands the parsed reply to a callback.
 * The constructor uses the given access token, or the literal "PRE_LOGIN_ACCESS_TOKEN" when that
 * token is null or blank. doInBackground reads params in a fixed order: blog JSON, isTopic,
 * eventID, hashtag, mention IDs. It encrypts most of them with this instance's encKey, which also
 * goes to the header builder. It then sends the request and parses the reply together with the
 * ResponseID header. onPostExecute runs only while the activity is alive. It calls back when the
 * reply carries a status code and otherwise shows a toast with the server message or the exception
 * text.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseForum;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class Comment_AddTask extends AsyncTask<String, Void, ParseForum>
{
    String exceptionMsg = null, postLoginAccessToken = "PRE_LOGIN_ACCESS_TOKEN";
    ProgressDialog progDialog;
    Activity mActivity;
    HttpManager httpManager;
    CompleteTask processTask;
    /**
     * The key is created with the instance. It is used both for the encrypted body fields and for
     * getCustomHeader, so the two must come from the same instance.
     */
    String encKey = EncryptionDecryption.RandomString(16);
    AppPreferences pref;
    public Comment_AddTask(Activity mActivity, String maccesstoken, CompleteTask processTask)
    {
        httpManager = new HttpManager();
        this.mActivity = mActivity;
        this.processTask = processTask;
        // A whitespace-only token is treated as absent, and the pre-login default is kept.
        if (maccesstoken != null && maccesstoken.trim().length() > 0)
            postLoginAccessToken = maccesstoken;
        pref = new AppPreferences(mActivity);
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        progDialog = new ProgressDialog(mActivity, R.style.CustomDialogTheme);
        progDialog.show();
        progDialog.setContentView(R.layout.customdialog);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(false);
        progDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected ParseForum doInBackground(String... params)
    {
        JSONObject input = null;
        ParseForum parseForum = null;
        try
        {
            input = new JSONObject();

            // Sets the shared static flag before the request is built; it stays set even if the
            // request fails.
            UtilClass.isServiceInvoked = true;

            // Only blogJson is sent unencrypted. On Android the default charset is UTF-8, so this
            // encode/decode returns the same text. The checked exception is required by the String
            // constructor.
            input.put("blogJson", new String(params[0].getBytes(), "UTF-8"));
            input.put("isTopic", EncryptionDecryption.encryptString(params[1], encKey));
            input.put("eventID", EncryptionDecryption.encryptString(params[2], encKey));
            // Adding a comment always sends isDeleted as the encrypted "0".
            input.put("isDeleted", EncryptionDecryption.encryptString("0", encKey));
            input.put("requestID", "default");
            // params[3] and params[4] must be present, even if null or empty. Fewer than five
            // params throws an uncaught index exception.
            String hashTag = params[3];
            System.out.println("hashTag" + hashTag);
            String mentionIDs = params[4];
            System.out.println("mentionIDs" + mentionIDs);
            // A null or empty hashtag or mention list is left out of the body, not sent as an
            // encrypted empty value.
            if (hashTag != null && !hashTag.isEmpty())
            {
                input.put("hashTag", EncryptionDecryption.encryptString(hashTag, encKey));
            }
            if (mentionIDs != null && !mentionIDs.isEmpty())
            {
                input.put("mentionIDs", EncryptionDecryption.encryptString(mentionIDs, encKey));
            }

            httpManager.setRequestEntity(input);
        }
        catch (JSONException e1)
        {
            e1.printStackTrace();
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        String email = UtilClass.getInstance().user != null ? UtilClass.getInstance().user.email : "";
        String eventid = UtilClass.getInstance().currentevents != null ? UtilClass.getInstance().currentevents.eventID : "";
        httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(mActivity, encKey, pref, email, eventid, postLoginAccessToken));

        try
        {
            String response = httpManager.sendHttpRequest("/E2MService.svc/Blog", 1);
            if (response != null && response.length() > 0)
            {
                String responseToken = httpManager.getResponseHeader().get("RefreshToken");
                if (responseToken != null && !responseToken.isEmpty())
                {
                    pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), responseToken);
                }
                parseForum = new ParseForum();
                // The ResponseID header and the activity are passed to the parser along with the
                // body.
                parseForum.doParseAddForumComment(response, httpManager.getResponseHeader().get("ResponseID"), mActivity);
            }
        }
        catch (CS_Exception e)
        {
            exceptionMsg = e.getMessage();
            e.printStackTrace();
        }
        return parseForum;
    }

    @Override
    protected void onPostExecute(ParseForum parseForum)
    {
        // All UI work is skipped once the activity is destroyed. No callback or toast runs then.
        if (mActivity != null && ! mActivity.isDestroyed())
        {
            if (progDialog != null && progDialog.isShowing())
            {
                progDialog.dismiss();
            }

            if (parseForum != null)
            {
                // A non-blank statusCode counts as success. Without one, the callback is skipped
                // and only the server's message, if any, is shown.
                if (parseForum.statusCode != null && parseForum.statusCode.trim().length() > 0)
                {
                    if (processTask != null)
                    {
                        processTask.completeTask(parseForum);
                    }
                }
                else
                {
                    if (parseForum.message != null && parseForum.message.length() > 0)
                    {
                        Toast.makeText(mActivity, parseForum.message, Toast.LENGTH_LONG).show();
                    }
                }
            }
            else
            {
                // A null parser means a blank response or a CS_Exception. Only the exception case
                // has text to show.
                if (exceptionMsg != null && exceptionMsg.length() > 0)
                {
                    Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
