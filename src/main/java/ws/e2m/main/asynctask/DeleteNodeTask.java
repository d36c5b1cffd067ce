package ws.e2m.main.asynctask;

import android.app.Activity;

import ws.e2m.main.parser.ParseResultSet;
import ws.e2m.main.util.UtilClass;

/**
 * Deletes a chat group its owner created; the reply's ResultSet goes to the callback.
 */
public class DeleteNodeTask extends PostServiceTask {

	// params: EventID, UserID, NodeID
	public DeleteNodeTask(Activity activity, String postLoginAccessToken, boolean isLoaderEnable, CompleteTask processTask) {
		super(activity, UtilClass.isNullOrBlank(postLoginAccessToken) ? "PRE_LOGIN_ACCESS_TOKEN" : postLoginAccessToken, null,
				"/E2MService.svc/DeleteNode", "EventID", "UserID", "NodeID");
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
