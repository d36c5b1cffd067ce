/*
 * Posts a comment on a video through PostServiceTask. The constructor fixes the endpoint and the
 * four request field names and turns the loader on. parse turns the reply into a
 * ParseAddCommentVideoWall and returns it as the task's result.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.parser.ParseAddCommentVideoWall;

/** Posts a comment on a video. params: entity type, video ID, user ID, comment. */
public class AddCommentVideoWallTask extends PostServiceTask {

	public AddCommentVideoWallTask(Activity mActivity, String accessToken, DataBaseHandler dbHandler, CompleteTask completeTask) {
		// The field names come in the same order as the params in the class comment: entity type,
		// media ID, user ID, comment.
		super(mActivity, accessToken, dbHandler, "/E2MService.svc/CommentMediawallForVideo", "entityType", "mediaID", "userID", "comment");
		this.completeTask = completeTask;
		isLoaderEnable = true;
	}

	@Override
	Object parse(String response, String responseID) {
		ParseAddCommentVideoWall parser = new ParseAddCommentVideoWall();
		parser.doParse(response, responseID);
		return parser;
	}
}
