package ws.e2m.main.asynctask;

import android.app.Activity;

import ws.e2m.main.parser.ParseResultSet;

/**
 * A change to a chat group (node): the parsed reply (a ResultSet, unless a subclass parses it otherwise)
 * goes to the callback while the activity is not yet destroyed.
 */
abstract class NodeChangeTask extends PostServiceTask {

	NodeChangeTask(Activity activity, String accessToken, boolean isLoaderEnable, CompleteTask processTask, String uri,
			String... fields) {
		super(activity, accessToken, null, uri, fields);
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
