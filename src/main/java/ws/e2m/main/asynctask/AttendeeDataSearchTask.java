/*
 * Searches an event's attendee data by user name on a background thread and passes the parsed
 * result to a callback. doInBackground posts a JSON body built from the event ID and name through
 * HttpManager. ParseAttendeeDataByEventID then parses the reply using the database handler given
 * to the constructor. onPostExecute hands the result to the CompleteTask, and the result is null
 * for a blank reply or any exception.
 */
package ws.e2m.main.asynctask;

import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseAttendeeDataByEventID;
import ws.e2m.main.util.UtilClass;

public class AttendeeDataSearchTask extends AsyncTask<String, Void, ParseAttendeeDataByEventID> {

    String exceptionMsg = null;
    HttpManager httpManager;
    DataBaseHandler dbHandler;
    CompleteTask processTask;

    public AttendeeDataSearchTask(DataBaseHandler dbHandler, CompleteTask processTask) {
        this.dbHandler=dbHandler;
        this.processTask=processTask;
    }

    @Override
    protected ParseAttendeeDataByEventID doInBackground(String... params) {

        httpManager = new HttpManager();
        JSONObject requestEntityJson = new JSONObject();
        try {
            // params[0] must parse as an int, for example "42"; otherwise NumberFormatException is
            // thrown here, and the JSONException catch does not cover it.
            requestEntityJson.put("eventID", Integer.parseInt(params[0]));
            requestEntityJson.put("userName", params[1]);
            httpManager.setRequestEntity(requestEntityJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            String serviceURL = "/api/E2MEventData/AttendeeDataByName";
            String responseStr = httpManager.sendHttpRequest(serviceURL, 1);
            if (!UtilClass.isNullOrBlank(responseStr)) {
                ParseAttendeeDataByEventID attendeeDataResult = new ParseAttendeeDataByEventID();
                attendeeDataResult.doParse(dbHandler, responseStr, params[0]);
                return attendeeDataResult;
            } else
                return null;
        } catch (Exception ce) {
            ce.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(ParseAttendeeDataByEventID result) {
        // The callback is invoked even when result is null, so the CompleteTask must accept null.
        if (processTask != null)
            processTask.completeTask(result);
    }
}
