/*
 * Sends a vote to the server's Voting endpoint with six encrypted fields and reports the parsed
 * outcome. It shows no progress dialog. doInBackground encrypts each argument with the
 * per-instance key, attaches the custom headers, saves any refreshed token and parses the
 * response. onPostExecute calls the CompleteTask only for status code 1. It shows the server
 * message as a toast on both success and failure.
 */
package ws.e2m.main.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseScanVoting;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class QrScanVoteTask extends AsyncTask<String, Void, ParseScanVoting> {
    String exceptionMsg = null;
    Context mActivity;
    /**
     * Used in the header unless the constructor receives a non-blank token.
     */
    String postLoginAccessToken = "PRE_LOGIN_ACCESS_TOKEN";
    HttpManager httpManager = new HttpManager();
    /**
     * The same per-instance key encrypts every body field and is passed to getCustomHeader.
     */
    String encKey = EncryptionDecryption.RandomString(16);
    CompleteTask completeTask;
    AppPreferences pref;

    public QrScanVoteTask(Context activity, String postLoginAccessToken, CompleteTask completeTask)
    {
        this.mActivity=activity;
        this.completeTask=completeTask;
        if(!UtilClass.isNullOrBlank(postLoginAccessToken)){
            this.postLoginAccessToken=postLoginAccessToken;
        }
        pref=new AppPreferences(mActivity);
    }

    @Override
    protected ParseScanVoting doInBackground(String... params) {
        try{
            JSONObject jsonObject = new JSONObject();
            // Needs six arguments in this order: event, session, paper, user, option and device
            // type. Fewer arguments throw ArrayIndexOutOfBoundsException.
            jsonObject.put("eventID", EncryptionDecryption.encryptString(params[0],encKey));
            jsonObject.put("sessionID", EncryptionDecryption.encryptString(params[1],encKey));
            jsonObject.put("paperID", EncryptionDecryption.encryptString(params[2],encKey));
            jsonObject.put("userID", EncryptionDecryption.encryptString(params[3],encKey));
            jsonObject.put("optionID", EncryptionDecryption.encryptString(params[4],encKey));
            jsonObject.put("deviceType", EncryptionDecryption.encryptString(params[5],encKey));
            jsonObject.put("requestID", "default");
            httpManager.setRequestEntity(jsonObject);
        }
        catch (JSONException e){
            e.printStackTrace();
        }
        String email=UtilClass.getInstance().user!=null?UtilClass.getInstance().user.email:"";
        String currentEventId=UtilClass.getInstance().currentevents!=null?UtilClass.getInstance().currentevents.eventID:"";
        httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(mActivity,encKey,pref,email,currentEventId,postLoginAccessToken));
        ParseScanVoting parseScanVoting=null;
        try {
            String response=httpManager.sendHttpRequest("/E2MService.svc/Voting", 1);
            if(!UtilClass.isNullOrBlank(response)) {
                // A non-empty RefreshToken header is saved as the access token, and only when the
                // body is non-blank.
                String refreshToken= httpManager.getResponseHeader().get("RefreshToken");
                if(refreshToken!=null&&!refreshToken.isEmpty()){
                    pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(),refreshToken);
                }
                parseScanVoting=new ParseScanVoting();
                // The parser gets a fixed literal as its second argument instead of an event ID.
                parseScanVoting.doParse(response, "Default");
            }
        }
        catch (CS_Exception ex){
            exceptionMsg= ex.getMessage();
            ex.printStackTrace();
        }
        return parseScanVoting;
    }
    @Override
    protected void onPostExecute(ParseScanVoting parseScanVoting) {
        if(parseScanVoting!=null){
            // The callback fires only when the status code equals "1", ignoring case. It runs
            // before the message toast.
            if(!UtilClass.isNullOrBlank(parseScanVoting.statusCode)&&parseScanVoting.statusCode.equalsIgnoreCase("1")){
                if(completeTask!=null){
                    completeTask.completeTask(parseScanVoting);
                }
                if(!UtilClass.isNullOrBlank(parseScanVoting.message)) {
                    Toast.makeText(mActivity, parseScanVoting.message, Toast.LENGTH_LONG).show();
                }
            }
            else if(!UtilClass.isNullOrBlank(parseScanVoting.message)){
                Toast.makeText(mActivity,parseScanVoting.message,Toast.LENGTH_LONG).show();
            }
        }
        else if(!UtilClass.isNullOrBlank(exceptionMsg)){
            Toast.makeText(mActivity,exceptionMsg,Toast.LENGTH_LONG).show();
        }
    }


}
