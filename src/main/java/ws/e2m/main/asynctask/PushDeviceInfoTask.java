/*
 * Registers device details for a user with the server and reports completion through the
 * CompleteTask, with no progress dialog. doInBackground posts the JSON body to the DeviceInfo
 * endpoint and stores any refreshed access token. It then logs the response and decrypts the
 * Message and StatusCode fields of its ResultSet object into the message and statusCode fields.
 * onPostExecute shows any recorded error and then calls the callback.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class PushDeviceInfoTask extends AsyncTask<String, Void, String> {
    String exceptionMsg = null;
    String statusCode = "";
    String message = "";
    Activity mActivity;
    /**
     * Replaced in the constructor by any non-blank token argument.
     */
    String postLoginAccessToken = "PRE_LOGIN_ACCESS_TOKEN";
    HttpManager httpManager = new HttpManager();
    /**
     * Per-instance random 16-character key passed to getCustomHeader.
     */
    String encKey = EncryptionDecryption.RandomString(16);
    CompleteTask processTask;
    AppPreferences pref;

    public PushDeviceInfoTask(Activity activity, String postLoginAccessToken, CompleteTask completeTask)
    {
        this.mActivity=activity;
        this.processTask=completeTask;
        if(!UtilClass.isNullOrBlank(postLoginAccessToken)){
            this.postLoginAccessToken=postLoginAccessToken;
        }
        pref=new AppPreferences(mActivity);
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
    @Override
    protected String doInBackground(String... params) {
        try{
            JSONObject jsonObject = new JSONObject();
            // Values are read from params[1] to params[5], so at least six arguments are needed,
            // or ArrayIndexOutOfBoundsException is thrown.
            jsonObject.put("userID", params[1]);
            jsonObject.put("imei", params[2]);
            jsonObject.put("typeID", params[3]);
            jsonObject.put("token", params[4]);
            jsonObject.put("mode", params[5]);
            jsonObject.put("requestID", "default");
            httpManager.setRequestEntity(jsonObject);
        }
        catch (JSONException e){
            e.printStackTrace();
        }
        String email=UtilClass.getInstance().user!=null?UtilClass.getInstance().user.email:"";
        String currentEventId=UtilClass.getInstance().currentevents!=null?UtilClass.getInstance().currentevents.eventID:"";
        httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(mActivity,encKey,pref,email,currentEventId,postLoginAccessToken));
        try {
            String response=httpManager.sendHttpRequest("/E2MService.svc/DeviceInfo", 1);
            if(!UtilClass.isNullOrBlank(response)) {
                String refreshToken= httpManager.getResponseHeader().get("RefreshToken");
                if(refreshToken!=null&&!refreshToken.isEmpty()){
                    pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(),refreshToken);
                }
                System.out.println("DEVICE_REG_API: " + response.toString());

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optJSONObject returns null when ResultSet is missing or is not an object,
                    // which skips decryption without raising an exception.
                    jsonObject = jsonObject.optJSONObject("ResultSet");
                    if(jsonObject != null)
                    {
                        // The literal is first passed through decryptString with a fixed key, and
                        // the result becomes the key for both fields below.
                        String key = "Default";
                        if(!UtilClass.isNullOrBlank(key))
                        {
                            key = EncryptionDecryption.decryptString(key,"default");

                            // optString gives an empty string for a missing field, which the blank
                            // check then skips.
                            String s = jsonObject.optString("Message");
                            if(!UtilClass.isNullOrBlank(s)) {
                                message = EncryptionDecryption.decryptString(s,key);
                                System.out.println("-----DEVICE_REG_API Message-----"+ message);
                            }
                            s = jsonObject.optString("StatusCode");
                            if(!UtilClass.isNullOrBlank(s)) {
                                statusCode = EncryptionDecryption.decryptString(s,key);
                                System.out.println("-----DEVICE_REG_API StatusCode-----"+ statusCode);
                            }
                        }
                    }
                }
                catch (Exception ex) {
                    exceptionMsg = ex.getMessage();
                    ex.printStackTrace();
                }
            }
        }
        catch (CS_Exception ex){
            exceptionMsg= ex.getMessage();
            ex.printStackTrace();
        }
        // The only return value is null, so onPostExecute always receives null.
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        // Because the result is null, this shows exceptionMsg whenever either catch block recorded
        // one.
        if (s == null && !UtilClass.isNullOrBlank(exceptionMsg))
        {
            Toast.makeText(mActivity,exceptionMsg,Toast.LENGTH_LONG).show();
        }
        // The callback runs after any toast, on success and on failure, and always receives null.
        if(processTask != null)
            processTask.completeTask(s);
    }


}
