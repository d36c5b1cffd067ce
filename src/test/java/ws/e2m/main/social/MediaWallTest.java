/*
 * Tests the photo and video walls: a photo upload (after a failed attempt), liking and commenting
 * it, browsing videos by category, playing them after download, uploading a video, the storage
 * permission request, the video library, and the photo wall's web album page and heading. Screens
 * are reached through the side menu or a dynamic menu id, and each step waits on the current
 * fragment, the local database or backend store rows. pick and uploadPhoto stand in for the
 * gallery by answering the chooser's start-for-result with a file URI, while row and cell find a
 * video's view by ID. The storage permission is granted or denied per test through the
 * application's shadow.
 */
package ws.e2m.main.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ws.e2m.main.social.SocialWallTest.current;
import static ws.e2m.main.social.SocialWallTest.image;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.GridView;
import android.widget.TextView;
import android.webkit.WebView;

import java.io.File;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ws.e2m.main.AppTestBase;
import ws.e2m.main.R;
import ws.e2m.main.models.LayoutChild;
import ws.e2m.main.models.PhotoG;
import ws.e2m.main.models.VideoG;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.fragments.AttendeeFragment;
import ws.e2m.main.screens.fragments.AttendeeProfileFragment;
import ws.e2m.main.screens.fragments.CommentDialog_Fragment;
import ws.e2m.main.screens.fragments.CommentVideoDialog_Fragment;
import ws.e2m.main.screens.fragments.UploadVideoConditionFragment;
import ws.e2m.main.screens.fragments.VideoLibrary_Fragment;
import ws.e2m.main.screens.fragments.VideoWallGrid_Fragment;
import ws.e2m.main.screens.fragments.Video_Category_Fragment;
import ws.e2m.main.screens.fragments.ImageCroppedFragment;
import ws.e2m.main.screens.fragments.PH_ImagePagerFragment;
import ws.e2m.main.screens.fragments.PhotoWallGrid_Fragment;
import ws.e2m.main.screens.fragments.PhotoWall_Fragment;
import ws.e2m.main.screens.fragments.SocialWall_Fragment;
import ws.e2m.main.screens.fragments.UploadPhoto_Fragment;

public class MediaWallTest extends AppTestBase {

	/** Picks a file in the gallery that the screen's chooser opened. */
	void pick(MainHome_Activity hub, Uri file) {
		// The chooser is the latest activity started for a result; the reply carries RESULT_OK and
		// the file URI as its data.
		Intent chooser = shadowOf(hub).getNextStartedActivityForResult().intent;
		shadowOf(hub).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
	}

	/** From the photo wall: picks a picture, captions it and taps Upload. */
	void uploadPhoto(MainHome_Activity hub, String caption) throws Exception {
		waitUntil(() -> current(hub) instanceof PhotoWall_Fragment);
		current(hub).getView().findViewById(R.id.tv_addNew).performClick();
		waitUntil(() -> current(hub) instanceof UploadPhoto_Fragment);
		current(hub).getView().findViewById(R.id.btn_proceed).performClick();
		// The upload dialog is a fragment found by its "MediaUploadDialog" tag, and
		// btn_upload_choose opens the chooser that pick answers.
		waitUntil(() -> hub.getSupportFragmentManager().findFragmentByTag("MediaUploadDialog") != null);
		hub.getSupportFragmentManager().findFragmentByTag("MediaUploadDialog").getView().findViewById(R.id.btn_upload_choose).performClick();
		pick(hub, Uri.fromFile(image(hub, "stage.png")));
		waitUntil(() -> current(hub) instanceof ImageCroppedFragment);
		((EditText) current(hub).getView().findViewById(R.id.et_image_caption)).setText(caption);
		waitUntil(() -> true);
		hub.findViewById(R.id.tv_rightButton).performClick();
	}

	@Test
	public void uploadBrowseLikeAndCommentAPhoto() throws Exception {
		MainHome_Activity hub = launch("alice@e2m.example", "alice123", "1001");
		new java.io.File(hub.getCacheDir(), ws.e2m.main.util.UtilClass.rootName).mkdirs(); // made by the event's media downloads
		choose(hub, "Engage", "Photo Wall");
		// The static base address is saved so it can be restored after the failing upload; later
		// uploads in this test and other tests read the same field.
		String services = ws.e2m.main.networkhandler.HttpManager.SERVICES_BASE;
		ws.e2m.main.networkhandler.HttpManager.SERVICES_BASE = "http://127.0.0.1:1"; // the upload service can't be reached
		uploadPhoto(hub, "On stage");
		waitUntil(() -> current(hub) instanceof PhotoWall_Fragment);
		// The failed upload returns to the photo wall with the upload_failed toast.
		assertEquals(hub.getString(R.string.upload_failed), ShadowToast.getTextOfLatestToast());
		ws.e2m.main.networkhandler.HttpManager.SERVICES_BASE = services;
		uploadPhoto(hub, "On stage");
		// After the second upload the local database holds two photos for the event.
		waitUntil(() -> current(hub) instanceof PhotoWall_Fragment && hub.databaseHandler.getAllPhotoG("1001", "", "", "").size() == 2);
		JSONObject photo = backend.store.find("Mediawall", "Name", "On stage");
		assertEquals("501", photo.optString("UserID"));
		// The stored file path ends in .jpeg even though a PNG was picked.
		assertTrue(photo.optString("FilePath").endsWith(".jpeg"));

		// the event's photos, from an attendee's Photos count
		choose(hub, "People", "Attendees");
		// The attendee list loads after the screen shows, so the wait also checks for the second
		// account's row.
		waitUntil(() -> current(hub) instanceof AttendeeFragment && texts(current(hub).getView().findViewById(R.id.recycler_view), R.id.tv_name).contains("Bob Brown"));
		row(current(hub).getView().findViewById(R.id.recycler_view), R.id.tv_name, "Bob Brown").performClick();
		waitUntil(() -> current(hub) instanceof AttendeeProfileFragment && current(hub).getView() != null);
		assertEquals(View.VISIBLE, current(hub).getView().findViewById(R.id.ll_photowall_count).getVisibility());
		current(hub).getView().findViewById(R.id.ll_photowall_count).performClick();
		waitUntil(() -> current(hub) instanceof PhotoWallGrid_Fragment);
		GridView grid = (GridView) current(hub).getView().findViewById(R.id.gv_photos);
		// The order of the grid's two photos is not fixed, so the uploaded photo's position is
		// found by ID: 0 when the first item matches, otherwise 1.
		int at = ((PhotoG) grid.getAdapter().getItem(0)).ID.equals(photo.optString("ID")) ? 0 : 1;
		grid.performItemClick(grid.getAdapter().getView(at, null, grid), at, at);
		waitUntil(() -> current(hub) instanceof PH_ImagePagerFragment);
		current(hub).getView().findViewById(R.id.btn_like).performClick();
		// The like writes 501 into LikedUsers in the store; the wait that follows checks that the
		// local row shows one like, by 501.
		waitUntil(() -> "501".equals(backend.store.find("Mediawall", "Name", "On stage").optString("LikedUsers")));
		waitUntil(() -> {
			for (PhotoG p : hub.databaseHandler.getAllPhotoG("1001", "", "", ""))
				if (p.ID.equals(photo.optString("ID")))
					return "1".equals(p.totalLike) && "501".equals(p.likedUsers);
			return false;
		});

		current(hub).getView().findViewById(R.id.btn_comment).performClick();
		waitUntil(() -> current(hub) instanceof CommentDialog_Fragment);
		View none = current(hub).getView().findViewById(R.id.ll_no_result); // the photo has no comments yet, and says so
		assertTrue(none.isShown() && none.getHeight() > 0);
		((EditText) current(hub).getView().findViewById(R.id.ed_add_comments)).setText("Great shot");
		current(hub).getView().findViewById(R.id.btn_send).performClick();
		// Sending writes a comment row, and the photo's TotalComment in the store becomes 1.
		waitUntil(() -> backend.store.find("MediawallComments", "Name", "Great shot") != null);
		assertEquals("1", backend.store.find("Mediawall", "Name", "On stage").optString("TotalComment"));
		Fragment comments = current(hub);
		// Once the sent comment is listed as the single child, the no-result view is gone.
		waitUntil(() -> ((android.view.ViewGroup) comments.getView().findViewById(R.id.ll_comments)).getChildCount() == 1);
		assertEquals(View.GONE, none.getVisibility());

		// an empty comment is not sent
		((EditText) comments.getView().findViewById(R.id.ed_add_comments)).setText(" ");
		comments.getView().findViewById(R.id.btn_send).performClick();
		assertEquals(hub.getString(R.string.pls_enter_comment), ShadowToast.getTextOfLatestToast());
		// A comment of a single space is refused by toast, and the store still holds just one
		// comment.
		assertEquals(1, backend.store.rows("MediawallComments").size());
	}

	/** The list row of the video with this ID. */
	static View row(Fragment wall, String id) {
		// Scans the list adapter's items and returns a freshly built row for the first video with
		// the ID, or null.
		ListView list = (ListView) wall.getView().findViewById(R.id.list);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (((VideoG) list.getAdapter().getItem(i)).ID.equals(id))
				return list.getAdapter().getView(i, null, list);
		return null;
	}

	/** The grid cell of the video with this ID (the grid shows the list's videos under their section headers). */
	static View cell(Fragment wall, String id) {
		ListView list = (ListView) wall.getView().findViewById(R.id.list);
		GridView grid = (GridView) wall.getView().findViewById(R.id.grid);
		// The grid's header positions are disabled; for enabled cells getItemId gives the list
		// position of the video. The result is null while the list has no adapter, so waitUntil
		// keeps polling.
		for (int i = 0; list.getAdapter() != null && i < grid.getAdapter().getCount(); i++)
			if (grid.getAdapter().isEnabled(i) && ((VideoG) list.getAdapter().getItem((int) grid.getAdapter().getItemId(i))).ID.equals(id))
				return grid.getAdapter().getView(i, null, grid);
		return null;
	}

	@Test
	public void browseByCategoryPlayUploadLikeAndCommentVideos() throws Exception {
		MainHome_Activity hub = openEvent("alice@e2m.example", "alice123", "1001");
		// Storage is granted up front so that playing a video does not stop for a permission
		// request.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		hub.onOptionsItemSelectedForDynamicMenu(17, false);
		waitUntil(() -> current(hub) instanceof VideoWallGrid_Fragment && cell(current(hub), "4004") != null);
		Fragment wall = current(hub);

		// the category filter offers All and the categories that have videos
		wall.getView().findViewById(R.id.btn_filter1).performClick();
		AlertDialog filter = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView categories = (ListView) filter.findViewById(R.id.listView);
		// Three entries: All and the two categories that have videos, the third being Keynotes;
		// picking it keeps 4002 and hides 4004.
		assertEquals(3, categories.getAdapter().getCount());
		assertEquals("Keynotes", ((LayoutChild) categories.getAdapter().getItem(2)).value);
		// The dialog's rows are waited for, because getChildAt only returns rows that have been
		// laid out.
		waitUntil(() -> categories.getChildCount() == 3);
		tap(categories.getChildAt(2));
		waitUntil(() -> true);
		assertNotNull(cell(wall, "4002"));
		assertNull(cell(wall, "4004"));

		// play: the video comes down from the media host, then a player opens it
		cell(wall, "4002").performClick();
		Intent[] play = new Intent[1];
		waitUntil(() -> (play[0] = shadowOf(hub).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, play[0].getAction());
		File video = new File(play[0].getData().getPath());
		// The played file has the same length as the decoded video the store serves.
		assertEquals(Base64.getDecoder().decode(backend.store.find("Files", "Path", "videos/keynote.mp4").optString("Data")).length, video.length());

		// like and comment from the list
		wall.getView().findViewById(R.id.iv_change_list).performClick();
		row(wall, "4002").performClick();
		waitUntil(() -> current(hub) instanceof CommentVideoDialog_Fragment);
		Fragment comments = current(hub);
		comments.getView().findViewById(R.id.iv_like).performClick();
		waitUntil(() -> "501".equals(backend.store.find("Mediawall", "ID", "4002").optString("LikedUsers")));
		((EditText) comments.getView().findViewById(R.id.ed_add_comments)).setText("Worth watching");
		comments.getView().findViewById(R.id.btn_send).performClick();
		waitUntil(() -> ((ViewGroup) comments.getView().findViewById(R.id.ll_comments)).getChildCount() == 1);
		assertEquals("4002", backend.store.find("MediawallComments", "Name", "Worth watching").optString("ParentID"));
		hub.onBackPressed();

		// upload a video of one's own
		waitUntil(() -> current(hub) instanceof VideoWallGrid_Fragment);
		hub.findViewById(R.id.btn_right3).performClick();
		waitUntil(() -> current(hub) instanceof UploadVideoConditionFragment);
		current(hub).getView().findViewById(R.id.btn_record_procced).performClick();
		waitUntil(() -> hub.getSupportFragmentManager().findFragmentByTag("MediaUploadDialog") != null);
		hub.getSupportFragmentManager().findFragmentByTag("MediaUploadDialog").getView().findViewById(R.id.btn_upload_choose).performClick();
		File mine = new File(hub.getCacheDir(), "clip.mp4");
		// The picked clip is eight bytes long, and the upload stored in Files must decode to
		// exactly eight bytes.
		java.nio.file.Files.write(mine.toPath(), new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' });
		pick(hub, Uri.fromFile(mine));
		// Three videos are in the local database once the upload is listed.
		waitUntil(() -> hub.databaseHandler.getAllVideoG("1001", null, "", "").size() == 3);
		JSONObject upload = backend.store.rows("Mediawall", "UserID", "501").get(0);
		assertEquals("2", upload.optString("MediaType"));
		// FilePath is a full address; the regex strips everything up to "/uploads/", so a path
		// ending in /uploads/a.mp4 becomes uploads/a.mp4, the key of the Files row.
		assertEquals(8, Base64.getDecoder().decode(backend.store.find("Files", "Path", upload.optString("FilePath").replaceAll("^.*?/uploads/", "uploads/")).optString("Data")).length);
	}

	@Test
	public void aVideoTappedBeforeTheStorageGrantPlaysAfterTheYes() throws Exception {
		ws.e2m.main.util.UtilClass.vWall = "GRID"; // as in a new process (an earlier test's list view stays in the static)
		MainHome_Activity hub = launch("alice@e2m.example", "alice123", "1001");
		choose(hub, "Engage", "Video Wall");
		waitUntil(() -> current(hub) instanceof VideoWallGrid_Fragment
				&& texts(current(hub).getView().findViewById(R.id.grid), R.id.txt_vw_title).size() == 2);
		for (String[] video : new String[][] { { "4002", "Keynote highlights" }, { "4004", "Speaker interview" } }) {
			shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE); // not granted (yet, or any more)
			tap(row(current(hub).getView().findViewById(R.id.grid), R.id.txt_vw_title, video[1]));
			ShadowActivity.IntentForResult[] ask = new ShadowActivity.IntentForResult[1];
			// The permission request shows up as a start-for-result with the platform's
			// REQUEST_PERMISSIONS action.
			waitUntil(() -> (ask[0] = shadowOf(hub).getNextStartedActivityForResult()) != null
					&& "android.content.pm.action.REQUEST_PERMISSIONS".equals(ask[0].intent.getAction()));
			shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE); // the user's yes, as the system hands it on
			// The reply carries the permission names and their grant results under the platform's
			// extras; the activity hands this reply to its permission-result callback.
			shadowOf(hub).receiveResult(ask[0].intent, Activity.RESULT_OK, new Intent()
					.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE })
					.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] { PackageManager.PERMISSION_GRANTED }));
			Intent[] play = new Intent[1];
			waitUntil(() -> (play[0] = shadowOf(hub).getNextStartedActivity()) != null && Intent.ACTION_VIEW.equals(play[0].getAction()));
			// The played file's path holds a folder named after the event and the video ID, such
			// as "/Video1001_4002/".
			assertTrue(play[0].getData().getPath(), play[0].getData().getPath().contains("/Video1001_" + video[0] + "/"));
		}
	}

	@Test
	public void theVideoLibraryPlaysAVideoOfACategory() throws Exception {
		MainHome_Activity hub = openEvent("alice@e2m.example", "alice123", "1001");
		// Dynamic menu entry 37 opens the video library; its first category is Recordings, and its
		// one video plays from a file that exists.
		hub.onOptionsItemSelectedForDynamicMenu(37, false);
		waitUntil(() -> current(hub) instanceof VideoLibrary_Fragment);
		ListView list = (ListView) current(hub).getView().findViewById(R.id.lv_me_list);
		assertEquals("Recordings", ((ws.e2m.main.models.Resource) list.getAdapter().getItem(0)).categoryName);
		list.performItemClick(null, 0, 0);
		waitUntil(() -> current(hub) instanceof Video_Category_Fragment);
		ListView videos = (ListView) current(hub).getView().findViewById(R.id.lv_items);
		assertEquals(1, videos.getAdapter().getCount());
		videos.performItemClick(null, 0, 0);
		Intent[] play = new Intent[1];
		waitUntil(() -> (play[0] = shadowOf(hub).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, play[0].getAction());
		assertTrue(new File(play[0].getData().getPath()).exists());
	}

	/** The photo wall shows its host's album page of the event, which lists the event's photos with their images. */
	@Test
	public void thePhotoWallShowsTheEventsPhotos() throws Exception {
		MainHome_Activity hub = launch("alice@e2m.example", "alice123", "1001");
		choose(hub, "Engage", "Photo Wall");
		waitUntil(() -> current(hub) instanceof PhotoWall_Fragment);
		// The web view's shadow reports the last URL loaded, which must be the album page for
		// event 1001 on the backend's port.
		String page = shadowOf((WebView) current(hub).getView().findViewById(R.id.webview)).getLastLoadedUrl();
		assertEquals("http://127.0.0.1:" + backend.port() + "/photogallerynew/photoAlbum.aspx?EventID=1001", page);
		OkHttpClient http = new OkHttpClient();
		// Fetches the album page directly and checks that the image captioned Main hall is served
		// as PNG.
		String album = http.newCall(new Request.Builder().url(page).build()).execute().body().string();
		Matcher photo = Pattern.compile("<img src=\"([^\"]*)\" alt=\"Main hall\">").matcher(album);
		assertTrue(album, photo.find());
		assertEquals("image/png", http.newCall(new Request.Builder().url(photo.group(1)).build()).execute().header("Content-Type"));
	}

	/** The texts of the headings (top bars) shown under v. */
	static java.util.List<String> headings(View v, java.util.List<String> out) {
		// Collects visible txt_topHeading texts in tree order; isShown is false when the view or
		// any ancestor is not visible.
		if (v.getId() == R.id.txt_topHeading && v.isShown())
			out.add(((TextView) v).getText().toString());
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			headings(((ViewGroup) v).getChildAt(i), out);
		return out;
	}

	/** The web view takes the room of its page below the views above it, to the page's bottom. */
	static void fillsItsPage(View web) {
		ViewGroup page = (ViewGroup) web.getParent();
		// Sums the heights of the siblings before the web view, counting GONE ones as 0; for
		// example, a 1000-high page with a 120-high bar and a gone view above expects a measured
		// height of 880.
		int above = 0;
		for (int i = 0; page.getChildAt(i) != web; i++)
			above += page.getChildAt(i).getVisibility() == View.GONE ? 0 : page.getChildAt(i).getHeight();
		assertEquals(page.getHeight() - above, web.getMeasuredHeight());
	}

	/** From the side menu after the Social Wall (and its feed, which fills the page), the Photo Wall: one heading that names it, over its album page. */
	@Test
	public void thePhotoWallAfterTheSocialWallShowsOneHeadingNamingIt() throws Exception {
		// A TintPage on the event makes the Social Wall offer its web feed tab, which is then
		// opened with tv_tint_tab.
		backend.store.put("Events", backend.store.find("Events", "ID", "1001").put("TintPage", "https://tint.example/e2m"));
		MainHome_Activity hub = launch("alice@e2m.example", "alice123", "1001");
		choose(hub, "Engage", "Social Wall");
		waitUntil(() -> current(hub) instanceof SocialWall_Fragment);
		tap(hub.findViewById(R.id.tv_tint_tab));
		fillsItsPage(current(hub).getView().findViewById(R.id.webview));
		choose(hub, "Engage", "Photo Wall");
		waitUntil(() -> current(hub) instanceof PhotoWall_Fragment);
		// After the move from the Social Wall, only one visible heading remains, and it names the
		// Photo Wall.
		assertEquals("[Photo Wall]", headings(hub.getWindow().getDecorView(), new java.util.ArrayList<String>()).toString());
		fillsItsPage(current(hub).getView().findViewById(R.id.webview));
	}
}
