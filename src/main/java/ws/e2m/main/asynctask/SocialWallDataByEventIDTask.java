package ws.e2m.main.asynctask;

import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.GenericParser;
import ws.e2m.main.util.UtilClass;

/**
 * Downloads a page of the social wall. params: event ID, page index, revision number, user ID, sort
 * type, page size. The reply's Topics and Comments are stored and its paging (RecordCount,
 * TotalPage, CurrentPage, NextPage, RevisionNo) kept as the user's SocialWallPagination; the
 * callback gets the new revision number.
 */
public class SocialWallDataByEventIDTask extends AsyncTask<String, Void, String> {
	DataBaseHandler dbHandler;
	CompleteTask processTask;

	public SocialWallDataByEventIDTask(DataBaseHandler dbHandler, CompleteTask processTask) {
		this.dbHandler = dbHandler;
		this.processTask = processTask;
	}

	@Override
	protected String doInBackground(String... params) {
		HttpManager httpmgr = new HttpManager();
		try {
			JSONObject object = new JSONObject();
			object.put("eventID", params[0]);
			object.put("pageindex", params[1]);
			object.put("revisionNo", params[2]);
			object.put("userID", params[3]);
			object.put("sorttype", params[4]);
			object.put("pagesize", params[5]);
			httpmgr.setRequestEntity(object);
			String response = httpmgr.sendHttpRequest("/api/E2MEventData/SocialWallDataByEventID", 1);
			if (UtilClass.isNullOrBlank(response))
				return null;
			new GenericParser().doParse(dbHandler, response, params[0], params[3], "/api/E2MEventData/SocialWallDataByEventID");
			JSONObject reply = new JSONObject(response);
			String revisionNo = reply.optString("RevisionNo", params[2]);
			dbHandler.open();
			dbHandler.insertOrUpdateSocialWallPagination(params[0], params[3], reply.optInt("RecordCount"), reply.optInt("TotalPage"),
					reply.optInt("CurrentPage"), reply.optInt("NextPage"), revisionNo, revisionNo);
			dbHandler.close();
			return revisionNo;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (CS_Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String revisionNo) {
		if (processTask != null)
			processTask.completeTask(revisionNo);
	}
}
