package ws.e2m.main.asynctask;

import android.app.Activity;

import ws.e2m.main.parser.ParseAddFriend;

/**
 * Connects the user with the attendee of a scanned card (the make-a-friend game). params: action
 * type, user ID, the scanned email, event ID.
 */
public class AddFriendTask extends PostServiceTask {

	public AddFriendTask(Activity mActivity, String accessToken, CompleteTask completeTask) {
		super(mActivity, accessToken, null, "/E2MService.svc/AddFriend", "actionType", "userID", "friendEmail", "eventID");
		this.completeTask = completeTask;
		isLoaderEnable = true;
	}

	@Override
	Object parse(String response, String responseID) {
		ParseAddFriend parser = new ParseAddFriend();
		parser.doParse(response, responseID);
		return parser;
	}
}
