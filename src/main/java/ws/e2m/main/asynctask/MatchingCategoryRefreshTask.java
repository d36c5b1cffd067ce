/*
 * Downloads the match categories of the current event and replaces the copies kept in the local
 * database. onPreExecute shows a dialog that cannot be cancelled. doInBackground reads the event
 * and user from the UtilClass singleton and encrypts them into the request body with a per-task
 * key. It then sends the request and parses the reply, and between one open and one close of the
 * DataBaseHandler it clears and refills two tables, stores the last-modified stamp and deletes the
 * listed IDs. onPostExecute dismisses the dialog, shows any captured error when nothing was
 * parsed, then calls processTask.completeTask whenever one was given.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseMatchCategoryCollection;
import ws.e2m.main.util.UtilClass;

public class MatchingCategoryRefreshTask extends
		AsyncTask<String, Void, ParseMatchCategoryCollection> {

	Activity mActivity;
	ProgressDialog progDialog;
	DataBaseHandler dataBaseHandler;
	ProcessTask processTask;
	String exceptionMsg = null;
	String eventID;
	String postLoginAccessToken = "YOUR_ACCESS_TOKEN";
	HttpManager httpManager = new HttpManager();
	/**
	 * Random 16-character key made once per task; it encrypts each body field and the AccessToken
	 * header, and is itself sent in requestID encrypted under "default".
	 */
	String encKey = EncryptionDecryption.RandomString(16);
	UtilClass util;

	public MatchingCategoryRefreshTask(Activity mActivity,
			String postLoginAccessToken, DataBaseHandler dataBaseHandler,
			ProcessTask processTask) {
		this.mActivity = mActivity;
		this.dataBaseHandler = dataBaseHandler;
		this.processTask = processTask;
		// A null or blank token leaves the field's initial value in place.
		if (!UtilClass.isNullOrBlank(postLoginAccessToken))
			this.postLoginAccessToken = postLoginAccessToken;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progDialog = new ProgressDialog(this.mActivity, R.style.CustomDialogTheme);
		progDialog.show();
		progDialog.setContentView(R.layout.customdialog);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(false);
		progDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	protected ParseMatchCategoryCollection doInBackground(String... params) {

		String url = "/E2MService.svc/MatchCategories";
		String errorKey = "5";

		// A JSONException while building the body is printed and not rethrown, so the header setup
		// and the send below still run.
		try {
			JSONObject requestJson = new JSONObject();
			util = UtilClass.getInstance();
			eventID = util.currentevents.eventID;
			requestJson.put("parentID",
					EncryptionDecryption.encryptString(eventID, encKey));
			requestJson.put(
					"id",
					EncryptionDecryption.encryptString(util.user.userID,
							encKey));
			requestJson.put("requestID", EncryptionDecryption.encryptString(encKey, "default"));

			httpManager.setRequestEntity(requestJson);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		HashMap<String, String> customHeader = new HashMap<String, String>();
		customHeader.put("AccessToken",
				EncryptionDecryption.encryptString(postLoginAccessToken,
						encKey));
		httpManager.setCustomHeader(customHeader);
		ParseMatchCategoryCollection parser = null;
		try {
			// A CS_Exception from the send is caught below: its message goes to exceptionMsg and
			// null is returned, which onPostExecute uses to decide whether to show a toast.
			String jsonString = httpManager.sendHttpRequest(url, 1);
			if (!UtilClass.isNullOrBlank(jsonString)) {
				parser = new ParseMatchCategoryCollection();
				parser.doParse(jsonString, errorKey, eventID, eventID,
						"Default");
				// This open pairs with the close after the deleted-ID step; every database write
				// for this reply falls between them.
				dataBaseHandler.open();
				// Old rows are cleared only when the reply carried rows, so an empty list keeps
				// the previous data for the event; both tables are cleared together before the new
				// lists are inserted.
				if (parser.attendeList != null && !parser.attendeList.isEmpty()) {
					// sqlEscapeString wraps the value in single quotes and doubles inner quotes,
					// e.g. event 12 gives EventID='12'.
					String prevMatchedAttendee = "DELETE FROM MatchCategoryCollection WHERE EventID="
							+ DatabaseUtils.sqlEscapeString(String.valueOf(parser.eventID));
					String prevMatchedTxnmy = "DELETE FROM MatchCategoryCollectionTxnmy WHERE EventID="
							+ DatabaseUtils.sqlEscapeString(String.valueOf(parser.eventID));
					String[] clearDataReq = { prevMatchedAttendee,
							prevMatchedTxnmy };
					dataBaseHandler.ExecuteRequest(clearDataReq);

					dataBaseHandler
							.insertorupdateMatchCategoryCollection(parser.attendeList);
					dataBaseHandler
							.insertorupdateMatchCategoryCollectionTxnmy(parser.attendeTxnmyList);
				}
				// The stamp is stored against the table name and the parser's event ID; nothing is
				// written when the reply has no date.
				if (!UtilClass.isNullOrBlank(parser.lastModifiedDate)) {
					String dateStamp = parser.lastModifiedDate;
					dataBaseHandler.insertLastUpdateTime(
							"MatchCategoryCollection", dateStamp,
							parser.eventID, null);
				}
				// Handling Deleted
				if (!UtilClass.isNullOrBlank(parser.deleted)) {
					// Each ID in parser.deleted is bound separately, e.g. "4, 7" gives ID IN
					// (?,?) with 4 and 7 in args.
					ArrayList<String> args = new ArrayList<String>();
					// The event ID goes in first because it fills the first ? in the statement;
					// toSqlList appends the ID values after it.
					args.add(String.valueOf(parser.eventID));
					String removeRSVPRecords = "DELETE FROM MatchCategoryCollection WHERE EventID=?"
							+ " AND ID IN ("
							+ toSqlList(parser.deleted, args) + ")";
					dataBaseHandler.ExecuteRequest(removeRSVPRecords, args);
				}
				dataBaseHandler.close();
			}
		} catch (CS_Exception e) {
			this.exceptionMsg = e.getMessage();
			e.printStackTrace();
		}
		return parser;
	}

	/**
	 * Items are split on commas, trimmed and bound. Trailing empty items are dropped by split,
	 * but an inner empty one stays, e.g. "4,,7" gives ?,?,? with 4, "" and 7 in args.
	 */
	private static String toSqlList(String csv, ArrayList<String> args) {
		StringBuilder sb = new StringBuilder();
		for (String item : csv.split(",")) {
			// A comma precedes every placeholder after the first, so placeholders and args keep
			// the same count and order.
			if (sb.length() > 0)
				sb.append(',');
			args.add(item.trim());
			sb.append('?');
		}
		return sb.toString();
	}

	@Override
	protected void onPostExecute(ParseMatchCategoryCollection result) {
		// The dialog closes before any toast; completeTask runs afterwards whether or not anything
		// was parsed, so the caller must cope with a run that stored nothing.
		if (progDialog != null && progDialog.isShowing())
			progDialog.dismiss();
		if (result == null) {
			if (!UtilClass.isNullOrBlank(exceptionMsg)) {
				Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG)
						.show();
			}
		}
		if (processTask != null) {
			processTask.completeTask();
		}
	}

}
