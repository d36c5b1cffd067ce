/*
 * Sends the user's keyword list for the current event to the matchmaking service and replaces the
 * locally stored matching attendees with the reply. The event, user and keywords are read from
 * shared UtilClass state and through casts to MainHome_Activity, which the passed activity must
 * be, with a current event and user set. doInBackground posts the encrypted request, saves any
 * RefreshToken header and parses the reply with ParseMatchmaking. It then updates the
 * MatchingAttendees table and the last-update time between one open and close of the database.
 * onPostExecute closes the dialog, toasts any error and calls the callback with null.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseMatchmaking;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class MatchUserKeysCollectionTask extends AsyncTask<Void, Void, Void> {
    Activity mActivity;
    ProgressDialog progDialog;
    String exceptionMsg = null;
    String statusCode="";
    String message="";
    String postLoginAccessToken = "YOUR_PRE_LOGIN_ACCESS_TOKEN";
    JSONObject res_jObj = null;
    public UtilClass util = UtilClass.getInstance();
    public ArrayList<String> attendeIdList;
    DataBaseHandler dataBaseHandler;
    CompleteTask processTask;
    HttpManager httpManager = new HttpManager();
    String encKey = EncryptionDecryption.RandomString(16);
    AppPreferences pref;

    /**
     * The constructor takes no token, so postLoginAccessToken keeps its field default for this
     * request.
     */
    public MatchUserKeysCollectionTask(Activity act, DataBaseHandler dHandler, CompleteTask processTask) {
        mActivity = act;
        this.dataBaseHandler = dHandler;
        this.processTask = processTask;

        pref = new AppPreferences(mActivity);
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

    protected Void doInBackground(Void... params) {

        // Create MatchUserKeysCollectionImpl JSON request data
        try {
            JSONObject requestData=new JSONObject();
            // For list text such as "[food, music]", the three replaces give "food,music", with no
            // brackets and no space after each comma.
            String keys = UtilClass.UserKeyWords.toString();
            keys = keys.replace("[","");
            keys = keys.replace("]","");
            keys = keys.replace(", ",",");

            // parentID carries the current event's ID and id carries its user ID, both read
            // through the hosting activity.
            requestData.put("parentID",EncryptionDecryption.encryptString(((MainHome_Activity)mActivity).util.currentevents.eventID, encKey));
            requestData.put("id", EncryptionDecryption.encryptString(((MainHome_Activity)mActivity).util.currentevents.userId, encKey));
            requestData.put("attr1", EncryptionDecryption.encryptString(keys, encKey));
            requestData.put("requestID", "default");

            httpManager.setRequestEntity(requestData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String email = "";
        if (UtilClass.getInstance().user != null)
            email = UtilClass.getInstance().user.email;
        String eventId = "";
        if (UtilClass.getInstance().currentevents != null)
            eventId = UtilClass.getInstance().currentevents.eventID;
        httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(mActivity, encKey, pref, email, eventId, postLoginAccessToken));

        // Send the user's keywords and store the returned matching attendees in the database.
        try {
            String result = httpManager.sendHttpRequest("/E2MService.svc/MatchUpdateKeysForUser", 1);
            // A null or empty reply skips all database work, so the stored attendees stay as they
            // were.
            if (result != null && result.length() > 0) {
                //Replace access token with response access token
                String newAccessToken = httpManager.getResponseHeader().get("RefreshToken");
                if (newAccessToken != null && !newAccessToken.isEmpty()) {
                    pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), newAccessToken);
                }

                ParseMatchmaking parseInsight = new ParseMatchmaking();
                parseInsight.doParse(result, "5", ((MainHome_Activity) mActivity).util.currentevents.eventID,
                        ((MainHome_Activity) mActivity).util.currentevents.eventID, "Default",
                        ((MainHome_Activity) mActivity).util.user.userID);
                dataBaseHandler.open();
                // A non-null attendee list replaces the event's whole stored set: every row for
                // the event is deleted, then the new list is written. sqlEscapeString quotes the
                // event ID for the literal SQL.
                if (parseInsight.attendeList != null) {
                    String deleteSQL = "DELETE FROM MatchingAttendees WHERE EventID=" + DatabaseUtils.sqlEscapeString(String.valueOf(parseInsight.eventID));
                    dataBaseHandler.ExecuteRequest(deleteSQL);
                    dataBaseHandler.insertorupdateMatchingAttendee(parseInsight.attendeList);
                }

                if (!UtilClass.isNullOrBlank(parseInsight.lastModifiedDate))
                    dataBaseHandler.insertLastUpdateTime("MATCHMAKINGATTENDEES", parseInsight.lastModifiedDate, parseInsight.eventID, null);

                // IDs listed in deleted are then removed for the same event. For example, eventID
                // 7 and deleted "12, ,34" bind 7, 12 and 34 to EventID=? AND AttendeeID IN (?,?).
                if(!UtilClass.isNullOrBlank(parseInsight.deleted)){
                    ArrayList<String> args = new ArrayList<String>();
                    // The event ID is added first because its placeholder precedes the list, and
                    // toSqlList then appends the IDs in order.
                    args.add(String.valueOf(parseInsight.eventID));
                    String markSQL="DELETE FROM MatchingAttendees WHERE EventID=? AND AttendeeID IN (" + toSqlList(parseInsight.deleted, args) + ")";
                    dataBaseHandler.ExecuteRequest(markSQL, args);
                }

                dataBaseHandler.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, whether from the network, parsing or the database, is reduced to this
            // fixed message.
            exceptionMsg = "Unable to update matching attendees. Please try again.";
        }
        return null;
    }


    /**
     * Splits on commas, trims each item, skips empty ones and adds the rest to args. For example
     * " 12, ,34" gives "?,?" with 12 and 34. Input with no non-empty items gives an empty string.
     */
    private static String toSqlList(String values, ArrayList<String> args) {
        StringBuilder sb = new StringBuilder();
        for (String value : values.split(",")) {
            String item = value.trim();
            if (item.isEmpty())
                continue;
            if (sb.length() > 0)
                sb.append(",");
            args.add(item);
            sb.append('?');
        }
        return sb.toString();
    }

    @Override
    protected void onPostExecute(Void result) {
        if (progDialog != null && progDialog.isShowing()) {
            progDialog.dismiss();
        }
        // No toast is shown once the activity is finishing.
        if (exceptionMsg != null && !mActivity.isFinishing()) {
            Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();
        }
        // The callback gets null on success and on failure alike, so it cannot tell them apart
        // from its argument. The results are in the database.
        if (processTask != null)
            processTask.completeTask(null);
    }
}
