package ws.e2m.main.asynctask;

import android.app.Activity;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.parser.ParseAddLike;
import ws.e2m.main.util.UtilClass;

/**
 * Likes ("1") or unlikes ("0") a photo. params: entity type, photo ID, user ID, like flag. The
 * photo's new likes are stored when the service accepts (StatusCode 1).
 */
public class AddLikePhotoWallTask extends PostServiceTask {
	String table = "Photo_Gallery";

	public AddLikePhotoWallTask(Activity mActivity, String accessToken, DataBaseHandler dbHandler, CompleteTask completeTask) {
		super(mActivity, accessToken, dbHandler, "/E2MService.svc/LikeMediawallForPhoto", "entityType", "mediaID", "userID", "isLike");
		this.completeTask = completeTask;
		isLoaderEnable = true;
	}

	@Override
	Object parse(String response, String responseID) {
		ParseAddLike parser = new ParseAddLike();
		parser.doParse(response, responseID);
		if ("1".equals(parser.StatusCode)) {
			dbHandler.open();
			dbHandler.updateMediaLikes(table, UtilClass.getInstance().currentevents.eventID, params[1], parser.likedUser, parser.TotalCount);
			dbHandler.close();
		}
		return parser;
	}
}
