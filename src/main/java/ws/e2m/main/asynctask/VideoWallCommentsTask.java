/*
 * Brings a video's comments up to date through the shared post task. The parsed reply is applied
 * to the local store: deleted comment ids are removed, new or changed comments are replaced, and
 * the reply's last modified date is stored for the next request.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.parser.ParseCommentsVideoWall;
import ws.e2m.main.util.UtilClass;

/** Brings a video's comments up to date, as PhotoWallCommentsTask does a photo's (VIDEOWALL_COMMENTS). */
public class VideoWallCommentsTask extends PostServiceTask {

	public VideoWallCommentsTask(Activity mActivity, String accessToken, DataBaseHandler dbHandler, ProcessTask processTask) {
		super(mActivity, accessToken, dbHandler, "/E2MService.svc/MediawallCommentsForVideo", "entityType", "eventID", "mediaID", "lastUpdateTime");
		this.processTask = processTask;
	}

	@Override
	Object parse(String response, String responseID) {
		ParseCommentsVideoWall parser = new ParseCommentsVideoWall();
		// params[1] is the event id (the second field). It is used for parsing and as the event
		// key of every write below.
		parser.doParse(response, params[1], responseID);
		dbHandler.open();
		// The deleted ids arrive as comma separated text, which deleteByIds splits and removes one
		// by one.
		if (!UtilClass.isNullOrBlank(parser.deleted))
			dbHandler.deleteByIds("VideoWall_Comment", "CommentID", params[1], parser.deleted);
		if (parser.msgDetailList != null)
			dbHandler.insertorupdateVideoComments(parser.msgDetailList);
		// The time is kept per event under VIDEOWALL_COMMENTS with no user, which
		// insertLastUpdateTime stores as user "0".
		if (!UtilClass.isNullOrBlank(parser.lastModifiedDate))
			dbHandler.insertLastUpdateTime("VIDEOWALL_COMMENTS", parser.lastModifiedDate, params[1], null);
		dbHandler.close();
		return parser;
	}
}
