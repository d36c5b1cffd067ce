package ws.e2m.main.asynctask;

import android.app.Activity;

import ws.e2m.main.parser.ParseResultSet;

/**
 * Tells the server the user entered ("1") or left ("0") a chat group's screen, so its messages count as read.
 */
public class Switch_leave_node_task extends PostServiceTask {

	// params: NodeID, IsActive, UserID
	public Switch_leave_node_task(Activity activity, boolean isLoaderEnable, CompleteTask processTask) {
		super(activity, "PRE_LOGIN_ACCESS_TOKEN", null, "/E2MService.svc/SwitchNode", "NodeID", "IsActive", "UserID");
		this.isLoaderEnable = isLoaderEnable;
		completeTask = processTask;
		untilDestroyed = true;
	}

	@Override
	Object parse(String response, String responseID) {
		ParseResultSet result = new ParseResultSet();
		result.doParse(response, responseID, "default");
		return result;
	}
}
