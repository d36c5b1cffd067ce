package ws.e2m.main.asynctask;

import android.app.Activity;

import ws.e2m.main.database.DataBaseHandler;

/**
 * Brings the social wall's posts and comments up to date through the event's incremental data
 * (its Topics and Comments, type 2 of RefreshTask) in the given store, with a dialog when
 * isLoaderEnable, then calls back.
 */
public class RefreshSocialWallTask extends RefreshTask {

	public RefreshSocialWallTask(Activity mActivity, String accessToken, DataBaseHandler dbHandler, ProcessTask processTask,
			boolean isLoaderEnable) {
		super(mActivity, processTask, isLoaderEnable, 2, dbHandler);
	}
}
