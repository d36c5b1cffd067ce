package ws.e2m.main.asynctask;

import android.app.Activity;

import ws.e2m.main.database.DataBaseHandler;

/** Likes or unlikes a video, as AddLikePhotoWallTask does a photo. */
public class AddLikeVideoWallTask extends AddLikePhotoWallTask {

	public AddLikeVideoWallTask(Activity mActivity, String accessToken, DataBaseHandler dbHandler, CompleteTask completeTask) {
		super(mActivity, accessToken, dbHandler, completeTask);
		uri = "/E2MService.svc/LikeMediawallForVideo";
		table = "Video_Gallery";
	}
}
