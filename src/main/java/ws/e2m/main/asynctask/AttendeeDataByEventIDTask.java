package ws.e2m.main.asynctask;

import android.app.Activity;
import android.os.AsyncTask;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseAttendeeDataByEventID;
import ws.e2m.main.util.UtilClass;

/**
 * Downloads a page of the event's attendees (with their mark-safe state) from AttendeeDataByEventID
 * into the database and saves the paging state. Params: event ID, page index, revision number, sort
 * type, user ID. The callback always runs, with null on a blank response or a failure.
 */
public class AttendeeDataByEventIDTask extends AsyncTask<String, Void, ParseAttendeeDataByEventID> {

	Activity mActivity;
	DataBaseHandler dbHandler;
	CompleteTask processTask;
	HttpManager httpManager = new HttpManager();

	public AttendeeDataByEventIDTask(Activity mActivity, DataBaseHandler dbHandler, CompleteTask processTask) {
		this.mActivity = mActivity;
		this.dbHandler = dbHandler;
		this.processTask = processTask;
	}

	@Override
	protected ParseAttendeeDataByEventID doInBackground(String... params) {
		try {
			JSONObject js_entity = new JSONObject();
			js_entity.put("eventID", Integer.parseInt(params[0]));
			js_entity.put("pageindex", Integer.parseInt(params[1]));
			js_entity.put("revisionNo", Integer.parseInt(params[2]));
			js_entity.put("sorttype", Integer.parseInt(params[3]));
			httpManager.setRequestEntity(js_entity);

			String response = httpManager.sendHttpRequest("/api/E2MEventData/AttendeeDataByEventID", 1);
			if (UtilClass.isNullOrBlank(response))
				return null;
			ParseAttendeeDataByEventID padbe = new ParseAttendeeDataByEventID();
			padbe.doParse(dbHandler, response, params[0]);
			// Paging state is saved only when all four counters came back.
			if (!UtilClass.isNullOrBlank(padbe.recordCount) && !UtilClass.isNullOrBlank(padbe.totalPage)
					&& !UtilClass.isNullOrBlank(padbe.currentPage) && !UtilClass.isNullOrBlank(padbe.nextPage)) {
				dbHandler.open();
				dbHandler.insertOrUpdateAttendeePagination(params[0], params[4], Integer.parseInt(padbe.recordCount),
						Integer.parseInt(padbe.totalPage), Integer.parseInt(padbe.currentPage), Integer.parseInt(padbe.nextPage),
						padbe.revisionNo, padbe.sortType);
				dbHandler.close();
			}
			return padbe;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(ParseAttendeeDataByEventID result) {
		if (processTask != null)
			processTask.completeTask(result);
	}
}
