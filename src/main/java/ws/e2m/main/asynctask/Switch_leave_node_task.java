package ws.e2m.main.asynctask;

import android.app.Activity;

/**
 * Tells the server the user entered ("1") or left ("0") a chat group's screen, so its messages count as read.
 */
public class Switch_leave_node_task extends NodeChangeTask {

	// params: NodeID, IsActive, UserID
	public Switch_leave_node_task(Activity activity, boolean isLoaderEnable, CompleteTask processTask) {
		super(activity, "PRE_LOGIN_ACCESS_TOKEN", isLoaderEnable, processTask, "/E2MService.svc/SwitchNode", "NodeID", "IsActive",
				"UserID");
	}
}
