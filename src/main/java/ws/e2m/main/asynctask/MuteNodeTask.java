package ws.e2m.main.asynctask;

import android.app.Activity;

import ws.e2m.main.parser.ParseMuteNode;

/**
 * Mutes ("1") or unmutes ("0") the pushes of a chat group for the user; the parsed status goes to the callback.
 */
public class MuteNodeTask extends NodeChangeTask {

	// params: EventID, UserID, Type, NodeID, IsMute
	public MuteNodeTask(Activity activity, boolean isLoaderEnable, CompleteTask processTask) {
		super(activity, "PRE_LOGIN_ACCESS_TOKEN", isLoaderEnable, processTask, "/E2MService.svc/MuteNode", "EventID", "UserID", "Type",
				"NodeID", "IsMute");
	}

	@Override
	Object parse(String response, String responseID) {
		ParseMuteNode result = new ParseMuteNode();
		result.doParse(response, responseID, "default");
		return result;
	}
}
