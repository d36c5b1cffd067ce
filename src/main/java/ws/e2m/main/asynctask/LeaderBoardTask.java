/*
 * Downloads the leaderboard for one event in the background, parses the LeaderBoardSet field of
 * the JSON reply with LeaderBoardListParser, and replaces the locally stored leaders with the
 * result. The second string parameter is the event id used for the request body and the parser,
 * while rows are stored under the current event id from UtilClass. A refresh token found in the
 * response headers is saved to preferences. onPostExecute closes the optional loader, shows an
 * error toast only when no parser was produced, and calls the ProcessTask in every case.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Leaders;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.LeaderBoardListParser;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class LeaderBoardTask extends AsyncTask<String, Void, LeaderBoardListParser> {

	ProgressDialog progDialog;
	Activity mActivity;
	DataBaseHandler dataBaseHandler;
	String exceptionMsg = null;
	ProcessTask processTask;
	String postLoginAccessToken = "ACCESS_TOKEN_PLACEHOLDER";
	HttpManager httpManager = new HttpManager();
	AppPreferences pref;
	boolean isLoaderEnable = false;
	String encKey;

	public LeaderBoardTask(Activity mActivity, String authToken, DataBaseHandler dataBaseHandler, ProcessTask processTask,
			boolean isLoaderEnable) {
		this.mActivity = mActivity;
		this.isLoaderEnable = isLoaderEnable;
		this.dataBaseHandler = dataBaseHandler;
		this.processTask = processTask;
		// A null or blank authToken keeps the default value already in postLoginAccessToken.
		if (!UtilClass.isNullOrBlank(authToken))
			postLoginAccessToken = authToken;

		pref = new AppPreferences(mActivity);
		encKey = EncryptionDecryption.RandomString(16);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (isLoaderEnable) {
			progDialog = new ProgressDialog(mActivity, R.style.CustomDialogTheme);
			progDialog.show();
			progDialog.setContentView(R.layout.customdialog);
			progDialog.setIndeterminate(false);
			progDialog.setCancelable(false);
			progDialog.setCanceledOnTouchOutside(false);
		}
	}

	@Override
	protected LeaderBoardListParser doInBackground(String... url) {

		try {
			JSONObject jo = new JSONObject();
			// Only url[1] is read, so callers must pass at least two parameters; fewer throws
			// ArrayIndexOutOfBoundsException, which the JSONException catch does not cover.
			jo.put("eventID", url[1]);
			jo.put("requestID", "default");
			httpManager.setRequestEntity(jo);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String sPostHeaderUserName = "", sPostHeaderEventKey = "";
		sPostHeaderUserName = "";
		if (UtilClass.getInstance().user != null)
			sPostHeaderUserName = UtilClass.getInstance().user.email;

		sPostHeaderEventKey = "";
		if (UtilClass.getInstance().currentevents != null)
			sPostHeaderEventKey = UtilClass.getInstance().currentevents.eventID;

		httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(mActivity, encKey, pref, sPostHeaderUserName,
				sPostHeaderEventKey, postLoginAccessToken));

		LeaderBoardListParser parseLeaderBoard = null;

		try {
			String strResponse = httpManager.sendHttpRequest("/E2MService.svc/LeaderBoard", 1);
			if (!UtilClass.isNullOrBlank(strResponse)) {
				String sAuthorizationToken = httpManager.getResponseHeader().get("RefreshToken");
				if (sAuthorizationToken != null && !sAuthorizationToken.isEmpty()) {
					pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), sAuthorizationToken);
				}
				// If the reply is not a JSON object, or the LeaderBoardSet key is absent, resSet
				// stays empty and is still passed to the parser.
				String resSet = "";
				try {
					JSONObject jobj = new JSONObject(strResponse.toString());
					if (jobj != null)
						resSet = jobj.optString("LeaderBoardSet");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				System.out.println("resSet: "+resSet);
				parseLeaderBoard = new LeaderBoardListParser();
				// A loaded user is required here: UtilClass.getInstance().user is dereferenced
				// without the null check used for the header above.
				parseLeaderBoard.doParseLeaderBoard(resSet, url[1], UtilClass.getInstance().user.userID);
				dataBaseHandler.open();
				try {
					// An empty parsed list leaves the table untouched, so an empty reply does not
					// wipe the stored leaderboard.
					if (!parseLeaderBoard.mLeaderList.isEmpty()) {
						// The delete has no WHERE clause, so rows for every event are removed
						// before the new list is inserted under the current event id.
						String sQuery = "DELETE FROM LeaderBoard_E2M";

						System.out.println("------DELETED-" + sQuery);
						dataBaseHandler.ExecuteRequest(sQuery);

						for (Leaders leaderList : parseLeaderBoard.mLeaderList) {
							dataBaseHandler.insertLeader(UtilClass.getInstance().currentevents.eventID, leaderList.ID,
									leaderList.getContentValue(UtilClass.getInstance().currentevents.eventID));
						}

						// The last update time is recorded only when the list was non-empty and
						// the parser supplied a date.
						if (!UtilClass.isNullOrBlank(parseLeaderBoard.lLastUpdateDate)) {
							dataBaseHandler.insertLastUpdateTime("LEADERBOARD", parseLeaderBoard.lLastUpdateDate,
									UtilClass.getInstance().currentevents.eventID, null);
						}

					}
				} catch (Exception e) {
					// database errors are ignored
				}
				// Reached after the inner catch as well, so the handler opened above is closed
				// even when a database step fails.
				dataBaseHandler.close();
			}

		} catch (CS_Exception e) {
			exceptionMsg = e.getMessage();
			e.printStackTrace();
		}
		// Non-null whenever a non-blank reply arrived, even if nothing ended up stored.
		return parseLeaderBoard;
	}

	@Override
	protected void onPostExecute(LeaderBoardListParser parseLeaderBoard) {

		if (progDialog != null && progDialog.isShowing())
			progDialog.dismiss();

		// Any returned parser counts as success for this check, so exceptionMsg is shown only when
		// the request itself failed.
		if (parseLeaderBoard == null && !UtilClass.isNullOrBlank(exceptionMsg))
			Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();
		if (processTask != null)
			processTask.completeTask();

	}

}
