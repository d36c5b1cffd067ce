/*
 * Fetches leaderboard and achievement data for the current event and user and writes it into the
 * local database. doInBackground builds a JSON request and adds the last stored revision number
 * only when it is a real value. It posts the request with custom headers, saves any refreshed
 * token and parses the reply. It then clears GameAchievementsUserActions and inserts or updates
 * each list the parser filled. onPostExecute dismisses the dialog, shows an error toast only when
 * nothing was parsed, and always calls processTask.completeTask.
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
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseGameLeaderAchievement;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.AppPreferences.Storage;
import ws.e2m.main.util.UtilClass;

public class GamesLeaderBoardTask extends AsyncTask<String, Void, ParseGameLeaderAchievement>
{
	UtilClass util;
	Activity mActivity;
	ProgressDialog progDialog;
	AppPreferences pref;
	String exceptionMsg = null;
	ProcessTask processTask;
	DataBaseHandler dataBaseHandler;
	HttpManager httpManager = new HttpManager();
	String encKey = EncryptionDecryption.RandomString(16);
	String postLoginAccessToken = "YOUR_ACCESS_TOKEN";
	/**
	 * A stored revision equal to this value, or to "0", counts as none and is left out of the
	 * request.
	 */
	private static String LAST_UPDATED_DATE = "2014-03-07 19:42:40";
	String eventID;

	public GamesLeaderBoardTask(Activity mActivity, String postLoginAccessToken, DataBaseHandler dataBaseHandler,
			ProcessTask processTask)
	{
		this.mActivity = mActivity;
		this.dataBaseHandler = dataBaseHandler;
		this.processTask = processTask;
		if (!UtilClass.isNullOrBlank(postLoginAccessToken))
			this.postLoginAccessToken = postLoginAccessToken;
		pref = new AppPreferences(mActivity);
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		progDialog = new ProgressDialog(mActivity, R.style.CustomDialogTheme);
		progDialog.show();
		progDialog.setContentView(R.layout.customdialog);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(false);
		progDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	protected ParseGameLeaderAchievement doInBackground(String... params)
	{
		System.out.println(":::::::::::LEADERBOARD TASK BACKGROUND");
		try
		{
			JSONObject object = new JSONObject();
			util = UtilClass.getInstance();
			// Reads the current event and user from the shared UtilClass singleton, so both must
			// be set before the task runs.
			eventID = util.currentevents.eventID;
			object.put("eventID", eventID);
			object.put("userID", util.user.userID);
			object.put("requestID", "default");
			// For example, a stored revision of "0" sends no revisionNo, so the request carries
			// only eventID, userID and requestID.
			String revisionNo = dataBaseHandler.getLastUpdateTime("LEADERBOARD_REVISON_NUMBER", eventID, util.user.userID);
			if (!revisionNo.equalsIgnoreCase(LAST_UPDATED_DATE)&&!revisionNo.equalsIgnoreCase("0"))
				object.put("revisionNo", revisionNo);
			httpManager.setRequestEntity(object);
		} 
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		String emailID = (UtilClass.getInstance().user != null) ? UtilClass.getInstance().user.email : "";
		// This local eventID hides the field and repeats the lookup with a null guard, for use in
		// the headers only.
		String eventID = (UtilClass.getInstance().currentevents != null) ? UtilClass.getInstance().currentevents.eventID
				: "";
		httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(mActivity, encKey, pref, emailID, eventID,
				postLoginAccessToken));
		ParseGameLeaderAchievement newEvent = null;
		try
		{
			String response = httpManager.sendHttpRequest("/E2MService.svc/LeadersAndAchievementsOPT", 1);
			System.out.println(":::::::::::LEADERBOARD TASK RESPONSE");
			if (!UtilClass.isNullOrBlank(response))
			{
				String headerToken = httpManager.getResponseHeader().get("RefreshToken");
				if (headerToken != null && !headerToken.isEmpty())
					pref.SavePreferences(Storage.WF_ACCESSTOKEN.name(), headerToken);
				
				newEvent = new ParseGameLeaderAchievement();
				// The parser receives the event ID, the database handler and the user ID along
				// with the response body.
				newEvent.doParse(response, eventID,dataBaseHandler,util.user.userID);
				System.out.println(":::::::::::LEADERBOARD TASK PARSE COMPLETE");
				// The database is opened here and closed after the writes, and every write sits
				// between these two calls.
				dataBaseHandler.open();
				// Every row of GameAchievementsUserActions is deleted first. If the parser gives
				// no user action list, that table stays empty, while the other tables are inserted
				// into or updated in place.
				dataBaseHandler.ExecuteRequest("DELETE FROM GameAchievementsUserActions");
					// Each list is written only if the parser filled it; a null list leaves its
					// table as it was.
					if (newEvent.gameleaderList != null)
						dataBaseHandler.insertorupdateGameLeader(newEvent.gameleaderList);
					if (newEvent.gameGroupleaderList != null)
						dataBaseHandler.insertorupdateGameGroupLeader(newEvent.gameGroupleaderList);
					if (newEvent.gameAchievementUserList != null)
						dataBaseHandler.insertorupdateGameAchievmentUserActions(newEvent.gameAchievementUserList);
					if (newEvent.gameAchievementBadgeList != null)
						dataBaseHandler.insertorupdateGameAchievementsBadges(newEvent.gameAchievementBadgeList);
					if (newEvent.gameAchievmentBadgeItemIdList != null)
						dataBaseHandler.insertorupdateGameAchievementsBadgeItem(newEvent.gameAchievmentBadgeItemIdList);
				System.out.println(":::::::::::LEADERBOARD TASK COMPLETE");
				dataBaseHandler.close();
			}
		} catch (CS_Exception e)
		{
			exceptionMsg = e.getMessage();
			e.printStackTrace();
		}

		return newEvent;
	}

	@Override
	protected void onPostExecute(ParseGameLeaderAchievement newEvent)
	{
		if (progDialog != null && progDialog.isShowing())
			progDialog.dismiss();

		if (newEvent == null && !UtilClass.isNullOrBlank(exceptionMsg))
			Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();

		// The callback fires on success and failure alike and carries no result, so callers read
		// the outcome from the database.
		if (processTask != null)
			processTask.completeTask();
	}
}
