package ws.e2m.main.asynctask;

import android.app.Activity;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.parser.ParseCommentsPhotoWall;
import ws.e2m.main.util.UtilClass;

/**
 * Brings a photo's comments up to date. params: entity type, event ID, photo ID, last update time;
 * deleted comments are removed, the others stored, and the new time kept as PHOTOWALL_COMMENTS.
 */
public class PhotoWallCommentsTask extends PostServiceTask {

	public PhotoWallCommentsTask(Activity mActivity, String accessToken, DataBaseHandler dbHandler, ProcessTask processTask) {
		super(mActivity, accessToken, dbHandler, "/E2MService.svc/MediawallCommentsForPhoto", "entityType", "eventID", "mediaID", "lastUpdateTime");
		this.processTask = processTask;
	}

	@Override
	Object parse(String response, String responseID) {
		ParseCommentsPhotoWall parser = new ParseCommentsPhotoWall();
		parser.doParse(response, params[1], responseID);
		dbHandler.open();
		if (!UtilClass.isNullOrBlank(parser.deleted))
			dbHandler.deleteByIds("PhotoWall_Comment", "CommentID", params[1], parser.deleted);
		if (parser.msgDetailList != null)
			dbHandler.insertorupdatePhotoComments(parser.msgDetailList);
		if (!UtilClass.isNullOrBlank(parser.lastModifiedDate))
			dbHandler.insertLastUpdateTime("PHOTOWALL_COMMENTS", parser.lastModifiedDate, params[1], null);
		dbHandler.close();
		return parser;
	}
}
