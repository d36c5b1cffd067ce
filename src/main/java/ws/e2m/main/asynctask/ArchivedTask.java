package ws.e2m.main.asynctask;

import android.app.Activity;

import ws.e2m.main.util.UtilClass;

/**
 * Archives ("1") or restores ("0") a chat group for the user; the reply's ResultSet goes to the callback.
 */
public class ArchivedTask extends NodeChangeTask {

	// params: NodeID, UserID, IsArchived
	public ArchivedTask(Activity activity, String postLoginAccessToken, boolean isLoaderEnable, CompleteTask processTask) {
		super(activity, UtilClass.isNullOrBlank(postLoginAccessToken) ? "PRE_LOGIN_ACCESS_TOKEN" : postLoginAccessToken,
				isLoaderEnable, processTask, "/E2MService.svc/ArchiveNode", "NodeID", "UserID", "IsArchived");
	}
}
