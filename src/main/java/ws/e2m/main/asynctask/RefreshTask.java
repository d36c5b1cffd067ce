package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Brings one kind of the current event's data up to date (see UtilClass.refreshIncrementalServiceByType
 * for the types) and then calls back.
 */
public class RefreshTask extends AsyncTask<String, Void, Void> {

	Activity mActivity;
	ProcessTask processTask;
	boolean isLoaderEnable;
	int type;
	DataBaseHandler dbHandler;
	ProgressDialog progDialog;

	public RefreshTask(Activity mActivity, ProcessTask processTask, boolean isLoaderEnable, String type) {
		this(mActivity, processTask, isLoaderEnable, Integer.parseInt(type), null);
	}

	/** dbHandler: the store to refresh, or null for the app's one (taken when the task runs). */
	RefreshTask(Activity mActivity, ProcessTask processTask, boolean isLoaderEnable, int type, DataBaseHandler dbHandler) {
		this.mActivity = mActivity;
		this.processTask = processTask;
		this.isLoaderEnable = isLoaderEnable;
		this.type = type;
		this.dbHandler = dbHandler;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (isLoaderEnable)
			progDialog = PostServiceTask.showLoader(mActivity);
	}

	@Override
	protected Void doInBackground(String... params) {
		UtilClass.getInstance().refreshIncrementalServiceByType(dbHandler != null ? dbHandler : DataBaseHandler.getInstance(mActivity),
				type, mActivity, new AppPreferences(mActivity));
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (progDialog != null && progDialog.isShowing() && !mActivity.isFinishing())
			progDialog.dismiss();
		if (processTask != null)
			processTask.completeTask();
	}
}
