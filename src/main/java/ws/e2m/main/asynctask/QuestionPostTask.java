/*
 * Posts a question for a session with four encrypted fields to the QuestionPost endpoint and
 * passes the parsed reply to the CompleteTask. A progress dialog that cannot be cancelled covers
 * the request. doInBackground encrypts the arguments, attaches the custom headers, saves any
 * refreshed token and parses the response. onPostExecute dismisses the dialog and then either
 * calls back or shows a toast.
 */
package ws.e2m.main.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseQuestionPost;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class QuestionPostTask extends AsyncTask<String, Void, ParseQuestionPost> {
    ProgressDialog progDialog = null;
    String exceptionMsg = null;
    Context mActivity;
    /**
     * Replaced by the constructor's token argument when that argument is non-blank.
     */
    String postLoginAccessToken = "PRE_LOGIN_ACCESS_TOKEN";
    HttpManager httpManager = new HttpManager();
    /**
     * Random key per task instance. It encrypts each body field and goes to getCustomHeader.
     */
    String encKey = EncryptionDecryption.RandomString(16);
    CompleteTask completeTask;
    AppPreferences pref;

    public QuestionPostTask(Context activity, String postLoginAccessToken, CompleteTask completeTask)
    {
        this.mActivity=activity;
        this.completeTask=completeTask;
        if(!UtilClass.isNullOrBlank(postLoginAccessToken)){
            this.postLoginAccessToken=postLoginAccessToken;
        }
        pref=new AppPreferences(mActivity);
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // A dialog needs a window token, so mActivity must be an Activity even though it is typed
        // as Context. show() runs before setContentView so the custom layout goes onto the created
        // dialog.
        progDialog = new ProgressDialog(mActivity, R.style.CustomDialogTheme);
        progDialog.show();
        progDialog.setContentView(R.layout.customdialog);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(false);
        progDialog.setCanceledOnTouchOutside(false);
    }
    @Override
    protected ParseQuestionPost doInBackground(String... params) {
        try{
            JSONObject jsonObject = new JSONObject();
            // Needs four arguments in order: session, question text, poster and user. Fewer
            // arguments throw ArrayIndexOutOfBoundsException.
            jsonObject.put("sessionID", EncryptionDecryption.encryptString(params[0],encKey));
            jsonObject.put("questionText", EncryptionDecryption.encryptString(params[1],encKey));
            jsonObject.put("postedBy", EncryptionDecryption.encryptString(params[2],encKey));
            jsonObject.put("userID", EncryptionDecryption.encryptString(params[3],encKey));
            jsonObject.put("requestID", "default");
            httpManager.setRequestEntity(jsonObject);
        }
        catch (JSONException e){
            e.printStackTrace();
        }
        String email=UtilClass.getInstance().user!=null?UtilClass.getInstance().user.email:"";
        String currentEventId=UtilClass.getInstance().currentevents!=null?UtilClass.getInstance().currentevents.eventID:"";
        httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(mActivity,encKey,pref,email,currentEventId,postLoginAccessToken));
        ParseQuestionPost parseQuestionPost=null;
        try {
            String response=httpManager.sendHttpRequest("/E2MService.svc/QuestionPost", 1);
            if(!UtilClass.isNullOrBlank(response)) {
                // The stored access token is replaced only by a non-empty RefreshToken header, and
                // only when the body is non-blank.
                String refreshToken= httpManager.getResponseHeader().get("RefreshToken");
                if(refreshToken!=null&&!refreshToken.isEmpty()){
                    pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(),refreshToken);
                }
                parseQuestionPost=new ParseQuestionPost();
                // The parser gets a fixed literal as its second argument.
                parseQuestionPost.doParse(response, "abcd");
            }
        }
        catch (CS_Exception ex){
            // The result stays null here, so onPostExecute shows this message.
            exceptionMsg= ex.getMessage();
            ex.printStackTrace();
        }
        return parseQuestionPost;
    }
    @Override
    protected void onPostExecute(ParseQuestionPost parseQuestionPost) {
        if(progDialog!=null&&progDialog.isShowing()){
            progDialog.dismiss();
        }
        if(parseQuestionPost!=null){
            // Any non-blank status code goes to the callback, whatever its value. With a blank
            // code, a non-blank message is shown as a toast instead.
            if(!UtilClass.isNullOrBlank(parseQuestionPost.statusCode)){
                if(completeTask!=null){
                    completeTask.completeTask(parseQuestionPost);
                }
            }
            else if(!UtilClass.isNullOrBlank(parseQuestionPost.message)){
                Toast.makeText(mActivity,parseQuestionPost.message,Toast.LENGTH_LONG).show();
            }
        }
        else if(!UtilClass.isNullOrBlank(exceptionMsg)){
            Toast.makeText(mActivity,exceptionMsg,Toast.LENGTH_LONG).show();
        }
    }


}
