package ws.e2m.main.asynctask;

import android.app.Activity;

import ws.e2m.main.util.UtilClass;

/**
 * Deletes a chat group its owner created; the reply's ResultSet goes to the callback.
 */
public class DeleteNodeTask extends NodeChangeTask {

	// params: EventID, UserID, NodeID
	public DeleteNodeTask(Activity activity, String postLoginAccessToken, boolean isLoaderEnable, CompleteTask processTask) {
		super(activity, UtilClass.isNullOrBlank(postLoginAccessToken) ? "PRE_LOGIN_ACCESS_TOKEN" : postLoginAccessToken,
				isLoaderEnable, processTask, "/E2MService.svc/DeleteNode", "EventID", "UserID", "NodeID");
	}
}
