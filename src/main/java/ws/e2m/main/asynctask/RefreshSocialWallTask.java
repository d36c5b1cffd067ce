package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Brings the social wall's posts and comments up to date through the event's incremental data
 * (its Topics and Comments), with a dialog when isLoaderEnable, then calls back.
 */
public class RefreshSocialWallTask extends AsyncTask<String, Void, Void> {
	Activity mActivity;
	DataBaseHandler dbHandler;
	ProcessTask processTask;
	boolean isLoaderEnable;
	ProgressDialog progDialog;

	public RefreshSocialWallTask(Activity mActivity, String accessToken, DataBaseHandler dbHandler, ProcessTask processTask,
			boolean isLoaderEnable) {
		this.mActivity = mActivity;
		this.dbHandler = dbHandler;
		this.processTask = processTask;
		this.isLoaderEnable = isLoaderEnable;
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
	protected Void doInBackground(String... params) {
		UtilClass.getInstance().refreshIncrementalServiceByType(dbHandler, 2, mActivity, new AppPreferences(mActivity));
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
