package ws.e2m.main.asynctask;

import android.app.Activity;
import android.os.AsyncTask;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Brings the current event's data, its sessions and tracks among it, up to date from the server,
 * then calls back. The request is signed with the stored login token.
 */
public class RefreshSessionListTask extends AsyncTask<String, Void, Void> {

	Activity mActivity;
	DataBaseHandler dataBaseHandler;
	ProcessTask processTask;

	public RefreshSessionListTask(Activity activity, String accessToken, DataBaseHandler dataBaseHandler, ProcessTask processTask) {
		mActivity = activity;
		this.dataBaseHandler = dataBaseHandler;
		this.processTask = processTask;
	}

	@Override
	protected Void doInBackground(String... params) {
		UtilClass.getInstance().refreshIncrementalServiceByType(dataBaseHandler, 1, mActivity, new AppPreferences(mActivity));
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (processTask != null)
			processTask.completeTask();
	}
}
