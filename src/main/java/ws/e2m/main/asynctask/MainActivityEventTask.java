/*
 * Requests the event list, with media and useful info, from the service and mirrors it into the
 * local database in the background. Five string parameters are encrypted with a per-task random
 * key and sent with an encrypted access-token header. The reply is parsed by ParseEvent and handed
 * to callDatabase, which clears and refills the event, media and useful info tables, records the
 * last-modified time and removes deleted ids. It also sets the shared UtilClass flags hasanyEvent,
 * hascurreventavailiable and ShowVerticalImage. No loader is shown, and onPostExecute calls the
 * ProcessTask in every case.
 */
package ws.e2m.main.asynctask;

import java.util.ArrayList;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Event;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseEvent;
import ws.e2m.main.util.UtilClass;

public class MainActivityEventTask extends AsyncTask<String, Void, ParseEvent> {
	ProgressDialog progDialog;
	Context mActivity;
	DataBaseHandler dataBaseHandler;
	String exceptionMsg = null;
	ProcessTask processTask;
	HttpManager httpManager = new HttpManager();
	/**
	 * Made once per task instance and used for every encrypted field and the header, so all values
	 * in one request share this key.
	 */
	String encKey = EncryptionDecryption.RandomString(16);

	public MainActivityEventTask(Context mActivity, DataBaseHandler registrationDB, ProcessTask processTask) {
		this.mActivity = mActivity;
		this.dataBaseHandler = registrationDB;
		this.processTask = processTask;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected ParseEvent doInBackground(String... url) {
		try {
			JSONObject jo = new JSONObject();
			// Expects five parameters in the order parentID, name, fromDate, toDate, id; each is
			// encrypted before it goes into the body.
			jo.put("parentID", EncryptionDecryption.encryptString(url[0], encKey));
			jo.put("name", EncryptionDecryption.encryptString(url[1], encKey));
			jo.put("fromDate", EncryptionDecryption.encryptString(url[2], encKey));
			jo.put("toDate", EncryptionDecryption.encryptString(url[3], encKey));
			jo.put("id", EncryptionDecryption.encryptString(url[4], encKey));
			jo.put("mediaTypes", "1|2|3|4|5");
			jo.put("requestID", "default");
			httpManager.setRequestEntity(jo);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		HashMap<String, String> lostHeader = new HashMap<String, String>();
		// Only this one AccessToken header is set, encrypted with the same key; none of the user
		// or event headers the other tasks build are sent.
		lostHeader.put("AccessToken", EncryptionDecryption.encryptString("ACCESS_TOKEN_PLACEHOLDER", encKey));
		httpManager.setCustomHeader(lostHeader);
		

		ParseEvent parseGetEvent = null;

		try {
			String strResponse = httpManager.sendHttpRequest("/E2MService.svc/EventsWithMediaAndUsefulInfo", 1);
			// Parsing and storing both run on the background thread, before onPostExecute fires.
			if (!UtilClass.isNullOrBlank(strResponse)) {
				parseGetEvent = new ParseEvent();
				parseGetEvent.doParse(strResponse,"Default");

				callDatabase(parseGetEvent);

			}
		} catch (CS_Exception e) {
			 exceptionMsg = e.getMessage();
			e.printStackTrace();
		}
		return parseGetEvent;
	}

	private void callDatabase(ParseEvent parseEvent) {
		
		if (parseEvent != null) {
				dataBaseHandler.open();
				// A null eventList skips the refresh and keeps the stored events; an empty list
				// still clears all three tables and sets hasanyEvent false.
				if (parseEvent.eventList != null) {
					UtilClass.getInstance().hasanyEvent = true;
					// Starts false and becomes true only if the selected event appears in the new
					// list, or if no event is selected and at least one event arrives.
					UtilClass.getInstance().hascurreventavailiable = false;
					if(parseEvent.eventList.isEmpty())
						UtilClass.getInstance().hasanyEvent = false;
					
					
					String sQuery = "DELETE FROM Events";
					String sQuery1 = "DELETE FROM MediaInfo";
					String sQuery2 = "DELETE FROM UsefulInfo";
					// All three tables are cleared before any insert, so the loop writes a full
					// replacement rather than a merge.
					dataBaseHandler.ExecuteRequest(new String[] {sQuery, sQuery1, sQuery2});

					for (Event evt : parseEvent.eventList) {
						if (UtilClass.getInstance().currentevents != null) {
							// Event ids are compared ignoring case.
							if (evt.eventID.equalsIgnoreCase(UtilClass.getInstance().currentevents.eventID))
								UtilClass.getInstance().hascurreventavailiable = true;
						} else {
							UtilClass.getInstance().hascurreventavailiable = true;
						}
						dataBaseHandler.insertEvent(evt);

						if (evt.listMediaInfo != null) {
							dataBaseHandler.insertorupdateMediaInfo(evt.listMediaInfo);
						}
						
						if (evt.listUsefulInfo != null) {
							dataBaseHandler.insertorupdateUsefulInfo(evt.listUsefulInfo);
						}

						// Unlike media and useful info, disclaimers are also skipped when their
						// list is empty.
						if (evt.listDisclaimerInfo != null && !evt.listDisclaimerInfo.isEmpty()) {
							dataBaseHandler.insertorupdateDisclaimer(evt.listDisclaimerInfo);
						}
					}
				}

				// Set on every parse, even when eventList is null.
				UtilClass.ShowVerticalImage = parseEvent.showVerticalImage;
				
				if (!UtilClass.isNullOrBlank(parseEvent.lastModifiedDate)) {
					dataBaseHandler.insertLastUpdateTime("EVENT", parseEvent.lastModifiedDate,
							null, null);
				}

				// Deletion by id runs after the inserts, so an id listed in deleted is removed
				// even if it was just inserted above.
				if (!UtilClass.isNullOrBlank(parseEvent.deleted)) {
					ArrayList<String> args = new ArrayList<String>();
					// Example: deleted "'7','9'" gives idList "?,?" and args [7, 9], so both ids
					// are bound as parameters rather than spliced into the SQL.
					String idList = toSqlLiteralList(parseEvent.deleted, args);
					if (idList.length() > 0) {
						String sQuery = "DELETE FROM Events WHERE EventID IN (" + idList + ")";
						System.out.println("------DELETED-" + sQuery);
						dataBaseHandler.ExecuteRequest(sQuery, args);
					}
				}

				
				dataBaseHandler.close();

			
		} else {
			if (!UtilClass.isNullOrBlank(exceptionMsg))
				Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Example: "'a', b ,,''" gives "?,?" with a and b added to args. Outer quotes are stripped and
	 * empties are dropped. The result is empty when nothing remains, and the caller then skips the
	 * query.
	 */
	private static String toSqlLiteralList(String ids, ArrayList<String> args) {
		StringBuilder sb = new StringBuilder();
		for (String id : ids.split(",")) {
			String value = id.trim();
			// The length check keeps a lone quote from being stripped: "'" has length 1, stays as
			// is and is added as a one-character value.
			if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'"))
				value = value.substring(1, value.length() - 1);
			if (value.isEmpty())
				continue;
			if (sb.length() > 0)
				sb.append(',');
			args.add(value);
			sb.append('?');
		}
		return sb.toString();
	}

	@Override
	protected void onPostExecute(ParseEvent parseEvent) {

		if (progDialog != null && progDialog.isShowing()) {
			progDialog.dismiss();
		}

		// Runs whether or not the request or the storing succeeded; the caller has to read the
		// database to see the result.
		if (processTask != null)
			processTask.completeTask();

	}

}
