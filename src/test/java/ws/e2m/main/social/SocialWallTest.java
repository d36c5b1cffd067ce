package ws.e2m.main.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ws.e2m.main.AppTestBase;
import ws.e2m.main.R;
import ws.e2m.main.models.Forum;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.TwitterWebViewActivity;
import ws.e2m.main.screens.fragments.AddSocialWall_Fragment;
import ws.e2m.main.screens.fragments.ForumDetails_Fragment;
import ws.e2m.main.screens.fragments.ForumTagSearch_Fragment;
import ws.e2m.main.screens.fragments.ForumImageFragment;
import ws.e2m.main.screens.fragments.LikeDialog_Fragment;
import ws.e2m.main.screens.fragments.PostForumComment_Fragment;
import ws.e2m.main.screens.fragments.SocialWall_Fragment;

public class SocialWallTest extends AppTestBase {

	/**
	 * Whatever fragment occupies the tab container; the waits below compare its class to follow
	 * navigation between wall screens.
	 */
	static Fragment current(MainHome_Activity hub) {
		return hub.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

	/** The row of the wall's list that shows the post whose title line or text starts so. */
	static View row(MainHome_Activity hub, String text) {
		// The list is looked up again on every call, so the result follows whichever wall fragment
		// is current.
		ListView list = (ListView) current(hub).getView().findViewById(R.id.lv_forumlist);
		ListAdapter a = list.getAdapter();
		// Topic may be null, and Objects.toString turns that into "" so that "null" never prefixes
		// the text; a missing adapter or no match gives null, which keeps the waitUntil conditions
		// false.
		for (int i = 0; a != null && i < a.getCount(); i++)
			if ((java.util.Objects.toString(((Forum) a.getItem(i)).topic, "") + ((Forum) a.getItem(i)).comment).startsWith(text))
				return a.getView(i, null, list);
		return null;
	}

	/** A small picture in the app's cache, as a gallery would hand it over. */
	static File image(Activity a, String name) throws Exception {
		// A 4×4 RGB PNG written with desktop ImageIO, enough for the picker result to point at a
		// real readable file.
		File f = new File(a.getCacheDir(), name);
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", f);
		return f;
	}

	/**
	 * Finds the stored backend row in a table whose field equals the value; the checks below treat
	 * a missing row as null.
	 */
	JSONObject stored(String table, String field, String value) {
		return backend.store.find(table, field, value);
	}

	/** A row that a post of an owner without a picture takes over keeps the initials, though the earlier owner's picture arrives. */
	@Test
	public void aReusedRowShowsNoEarlierOwnersPicture() throws Exception {
		// The avatar bytes are stored under the Files table, and the attendee's image field is
		// set, encoded by UtilClass.dataEncryption, to the asset path so the app will fetch that
		// picture for owner 502.
		MainHome_Activity hub = openEvent("alice@e2m.example", "alice123", "1001");
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
		backend.store.put("Files", new JSONObject().put("ID", "bob-avatar").put("Path", "people/bob.png").put("Type", "image/png")
				.put("Data", java.util.Base64.getEncoder().encodeToString(png.toByteArray())));
		ws.e2m.main.models.Attendee bob = hub.databaseHandler.getAttendeeByID("1001", "502");
		bob.attendeeImage = ws.e2m.main.util.UtilClass.dataEncryption(ws.e2m.main.networkhandler.HttpManager.CMS_ASSETS_BASE + "/people/bob.png");
		hub.databaseHandler.insertAttendee(bob);
		Forum bobs = new Forum(), guests = new Forum();
		bobs.ownerID = "502";
		guests.ownerID = "0";
		guests.AnonymousName = "A Guest";
		java.util.ArrayList<Forum> posts = new java.util.ArrayList<Forum>(java.util.Arrays.asList(bobs, guests));
		android.support.v7.widget.RecyclerView rv = new android.support.v7.widget.RecyclerView(hub);
		rv.setLayoutManager(new android.support.v7.widget.LinearLayoutManager(hub));
		// A RecyclerView adapter is built directly over two posts: one by attendee 502, who has a
		// picture, and one by a guest with owner ID 0 and only a name.
		ws.e2m.main.adapters.SocialWallRecycleAdapter adapter = new ws.e2m.main.adapters.SocialWallRecycleAdapter(hub, rv, 1, posts, "", null);
		// One view holder is bound first to position 0 and then to position 1, as recycling does,
		// so an image load started for the first owner can still finish onto the row.
		android.support.v7.widget.RecyclerView.ViewHolder row = adapter.onCreateViewHolder(rv, adapter.getItemViewType(0));
		adapter.onBindViewHolder(row, 0);
		adapter.onBindViewHolder(row, 1); // the same row, scrolled on to the guest's post
		View picture = row.itemView.findViewById(R.id.iv_image);
		// Polls for up to 3000 ms, idling the main looper 100 ms at a time, and stops early only
		// if the picture turns visible, which would fail the assertions below.
		for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end && picture.getVisibility() != View.VISIBLE;) {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			Thread.sleep(20);
		}
		assertEquals(View.GONE, picture.getVisibility());
		assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.txt_noimg).getVisibility());
	}

	/**
	 * Creates a post with a photo, a hashtag and a mention, follows a hashtag, likes a post and
	 * comments on it, checking the stored rows at each step.
	 */
	@Test
	public void postLikeAndCommentOnTheSocialWall() throws Exception {
		MainHome_Activity hub = launch("alice@e2m.example", "alice123", "1001");
		choose(hub, "Engage", "Social Wall");
		waitUntil(() -> current(hub) instanceof SocialWall_Fragment && row(hub, "Great keynote") != null);

		// a post with a photo, a hashtag and a tagged attendee
		hub.findViewById(R.id.img_create_post).performClick();
		waitUntil(() -> current(hub) instanceof AddSocialWall_Fragment);
		File photo = image(hub, "pick.png");
		hub.findViewById(R.id.btn_add_photo).performClick();
		// The add-photo button starts an activity for a result; the captured intent is answered
		// with the cached file's URI as a gallery would.
		Intent pick = shadowOf(hub).getNextStartedActivityForResult().intent;
		shadowOf(hub).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		((EditText) hub.findViewById(R.id.et_post)).setText("Loving the talks #keynote #summit30 with @Bob_Brown");
		hub.findViewById(R.id.btn_post).performClick();
		waitUntil(() -> current(hub) instanceof SocialWall_Fragment && row(hub, "Loving the talks") != null);
		// The stored topic is the signed-in user's 501; the mention of @Bob_Brown is kept as
		// attendee ID 502, and the picture is saved under a .jpeg name although a PNG was picked.
		JSONObject post = stored("Topics", "Name", "Loving the talks #keynote #summit30 with @Bob_Brown");
		assertEquals("501", post.optString("UserID"));
		assertEquals("502", post.optString("Mentions"));
		assertTrue(post.optString("Description").endsWith(".jpeg"));
		assertNotNull(stored("HashTags", "Name", "#keynote"));

		// its tag is tappable, and lists every post with it: this one and Bob's
		TextView title = (TextView) row(hub, "Loving the talks").findViewById(R.id.tv_topic);
		Spanned text = (Spanned) title.getText();
		// Only the span covering exactly "#summit30" is clicked; if none matches, the wait for the
		// tag search screen fails.
		for (ClickableSpan tag : text.getSpans(0, text.length(), ClickableSpan.class))
			if (text.subSequence(text.getSpanStart(tag), text.getSpanEnd(tag)).toString().equals("#summit30"))
				tag.onClick(title);
		waitUntil(() -> current(hub) instanceof ForumTagSearch_Fragment);
		ListAdapter tagged = ((ListView) current(hub).getView().findViewById(R.id.lv_items)).getAdapter();
		// A TreeSet orders the IDs as strings, so the expected text does not depend on the list's
		// order; it expects 3001 first, which holds when the new ID sorts after it as text.
		java.util.Set<String> ids = new java.util.TreeSet<String>();
		for (int i = 0; i < tagged.getCount(); i++)
			ids.add(((Forum) tagged.getItem(i)).forumID);
		assertEquals("[3001, " + post.optString("ID") + "]", ids.toString());
		hub.onBackPressed();
		waitUntil(() -> current(hub) instanceof SocialWall_Fragment && row(hub, "Great keynote") != null);

		// like Bob's post: the count comes back from the service
		View bobs = row(hub, "Great keynote");
		bobs.findViewById(R.id.ll_dolike).performClick();
		// The service appends the liker, so the topic's LikedUsers goes from the fixture's 503 to
		// "503,501".
		waitUntil(() -> stored("Topics", "ID", "3001").optString("LikedUsers").equals("503,501"));
		waitUntil(() -> "2 Likes".equals(((TextView) bobs.findViewById(R.id.tv_like)).getText().toString()));

		// comment on it
		bobs.findViewById(R.id.ll_docomment).performClick();
		waitUntil(() -> current(hub) instanceof PostForumComment_Fragment);
		((EditText) hub.findViewById(R.id.et_addnote_detail)).setText("Count me in");
		hub.findViewById(R.id.tv_rightButton).performClick();
		waitUntil(() -> current(hub) instanceof SocialWall_Fragment);
		// The comment's ParentID links it to topic 3001, and the topic's TotalComment rises to 2.
		assertEquals("3001", stored("Comments", "Name", "Count me in").optString("ParentID"));
		assertEquals("2", stored("Topics", "ID", "3001").optString("TotalComment"));
	}

	/**
	 * Checks the likers list, the comment list and its pull-to-refresh, and the full-screen
	 * picture of a post.
	 */
	@Test
	public void aPostShowsItsCommentsItsLikersAndItsPicture() throws Exception {
		MainHome_Activity hub = openEvent("alice@e2m.example", "alice123", "1001");
		// The wait below requires the wall fragment to appear after this dynamic-menu selection.
		hub.onOptionsItemSelectedForDynamicMenu(13, false);
		waitUntil(() -> current(hub) instanceof SocialWall_Fragment && row(hub, "Great keynote") != null);
		row(hub, "Great keynote").findViewById(R.id.tv_like).performClick();
		waitUntil(() -> current(hub) instanceof LikeDialog_Fragment);
		ListView likers = (ListView) current(hub).getView().findViewById(R.id.lv_items);
		// Topic 3001 has exactly one liker, attendee 503.
		assertEquals(1, likers.getAdapter().getCount());
		assertEquals("503", ((ws.e2m.main.models.Attendee) likers.getAdapter().getItem(0)).attendeeID);
		hub.onBackPressed();

		waitUntil(() -> current(hub) instanceof SocialWall_Fragment && row(hub, "Great keynote") != null);
		row(hub, "Great keynote").findViewById(R.id.tv_topic).performClick();
		waitUntil(() -> current(hub) instanceof ForumDetails_Fragment);
		ListView comments = (ListView) current(hub).getView().findViewById(R.id.lv_comment_list);
		assertEquals(2, comments.getAdapter().getCount());
		assertEquals("Agreed, very inspiring.", ((Forum) comments.getAdapter().getItem(1)).comment);

		// Dev comments meanwhile; pulling the list down brings it in
		backend.store.put("Comments", new JSONObject().put("ID", "3010").put("EventID", "1001").put("ParentID", "3001")
				.put("Name", "See you at the next one").put("UserID", "504").put("PostedDate", "2030-05-12 11:30:00"));
		((SwipeRefreshLayout.OnRefreshListener) current(hub)).onRefresh();
		// The comment was written straight into the store, so only the fragment's onRefresh,
		// called as its SwipeRefreshLayout listener, brings the count from 2 to 3.
		waitUntil(() -> ((ListView) current(hub).getView().findViewById(R.id.lv_comment_list)).getAdapter().getCount() == 3);
		hub.onBackPressed();

		// a post's picture opens full screen from the file host
		backend.store.put("Topics", new JSONObject().put("ID", "3011").put("EventID", "1001").put("ParentID", "0")
				.put("Comment", "Our booth").put("UserID", "504").put("PostedDate", "2030-05-12 12:00:00")
				.put("Description", "http://" + "127.0.0.1:" + backend.port() + "/uploads/booth.png"));
		// A top-level topic has ParentID 0 and carries its picture URL in Description.
		waitUntil(() -> current(hub) instanceof SocialWall_Fragment);
		((SwipeRefreshLayout.OnRefreshListener) current(hub)).onRefresh();
		waitUntil(() -> row(hub, "Our booth") != null);
		row(hub, "Our booth").findViewById(R.id.ll_des_img).performClick();
		waitUntil(() -> current(hub) instanceof ForumImageFragment);
		// The URL reaches the image fragment unchanged, under the IMAGEPATH argument.
		assertEquals("http://127.0.0.1:" + backend.port() + "/uploads/booth.png", current(hub).getArguments().getString("IMAGEPATH"));
	}

	/**
	 * Both an empty post and a whitespace-only comment are refused with the same toast, and no row
	 * is added to either table.
	 */
	@Test
	public void emptyPostsAndCommentsAreNotSent() throws Exception {
		MainHome_Activity hub = openEvent("alice@e2m.example", "alice123", "1001");
		hub.onOptionsItemSelectedForDynamicMenu(13, false);
		waitUntil(() -> current(hub) instanceof SocialWall_Fragment && row(hub, "Great keynote") != null);
		int posts = backend.store.rows("Topics").size();
		hub.findViewById(R.id.img_create_post).performClick();
		waitUntil(() -> current(hub) instanceof AddSocialWall_Fragment);
		hub.findViewById(R.id.btn_post).performClick();
		assertEquals(hub.getString(R.string.pls_enter_cmmnt), ShadowToast.getTextOfLatestToast());
		hub.onBackPressed();
		waitUntil(() -> current(hub) instanceof SocialWall_Fragment && row(hub, "Great keynote") != null);
		row(hub, "Great keynote").findViewById(R.id.ll_docomment).performClick();
		waitUntil(() -> current(hub) instanceof PostForumComment_Fragment);
		((EditText) hub.findViewById(R.id.et_addnote_detail)).setText("   ");
		// The toast is cleared so the later assertion cannot be met by the earlier rejection.
		ShadowToast.reset();
		hub.findViewById(R.id.tv_rightButton).performClick();
		waitUntil(() -> true);
		assertEquals(hub.getString(R.string.pls_enter_cmmnt), ShadowToast.getTextOfLatestToast());
		assertEquals(posts, backend.store.rows("Topics").size());
		// The store still holds only its one starting comment.
		assertEquals(1, backend.store.rows("Comments").size());
	}

	/**
	 * An @-name that matches no attendee stays in the text, and Mentions is stored empty.
	 */
	@Test
	public void aMentionOfNoAttendeeIsPostedAsPlainText() throws Exception {
		MainHome_Activity hub = openEvent("alice@e2m.example", "alice123", "1001");
		hub.onOptionsItemSelectedForDynamicMenu(13, false);
		waitUntil(() -> current(hub) instanceof SocialWall_Fragment && row(hub, "Great keynote") != null);
		row(hub, "Great keynote").findViewById(R.id.ll_docomment).performClick();
		waitUntil(() -> current(hub) instanceof PostForumComment_Fragment);
		((EditText) hub.findViewById(R.id.et_addnote_detail)).setText("Thanks @Nobody_Here");
		hub.findViewById(R.id.tv_rightButton).performClick();
		waitUntil(() -> stored("Comments", "Name", "Thanks @Nobody_Here") != null);
		assertEquals("", stored("Comments", "Name", "Thanks @Nobody_Here").optString("Mentions"));
	}

	/**
	 * This user sees no like or comment controls on posts, yet the create-post button stays
	 * visible.
	 */
	@Test
	public void withoutThePrivilegesTheWallIsReadOnly() throws Exception {
		MainHome_Activity hub = openEvent("carol@example-corp.com", "carol123", "1001");
		hub.onOptionsItemSelectedForDynamicMenu(13, false);
		waitUntil(() -> current(hub) instanceof SocialWall_Fragment && row(hub, "Great keynote") != null);
		View bobs = row(hub, "Great keynote");
		assertEquals(View.GONE, bobs.findViewById(R.id.ll_dolike).getVisibility());
		assertEquals(View.GONE, bobs.findViewById(R.id.ll_docomment).getVisibility());
		assertEquals(View.VISIBLE, hub.findViewById(R.id.img_create_post).getVisibility());
	}

	/** The sort pop-up marks the order the wall is in: Recent at first, Popular once chosen (its most-liked post first). */
	@Test
	public void theSortPopUpMarksTheChosenOrder() throws Exception {
		MainHome_Activity hub = launch("alice@e2m.example", "alice123", "1001");
		choose(hub, "Engage", "Social Wall");
		// The sort dialog opens from btn_right2.
		waitUntil(() -> current(hub) instanceof SocialWall_Fragment && row(hub, "Great keynote") != null);
		tap(hub.findViewById(R.id.btn_right2));
		android.app.Dialog sort = ShadowDialog.getLatestDialog();
		// isShown alone would pass for a mark laid out with zero height, so the height is checked
		// too.
		assertTrue(sort.findViewById(R.id.chk_new_to_old).isShown() && sort.findViewById(R.id.chk_new_to_old).getHeight() > 0);
		assertEquals(View.GONE, sort.findViewById(R.id.chk_old_to_new).getVisibility());
		// After the second option is chosen, the wall reorders until post 3001 ("Great keynote")
		// is first; the reopened dialog then marks that option and hides the first one's mark.
		tap(sort.findViewById(R.id.ll_old_to_new));
		ListView list = (ListView) current(hub).getView().findViewById(R.id.lv_forumlist);
		waitUntil(() -> (java.util.Objects.toString(((Forum) list.getAdapter().getItem(0)).topic, "") + ((Forum) list.getAdapter().getItem(0)).comment).startsWith("Great keynote"));
		tap(hub.findViewById(R.id.btn_right2));
		sort = ShadowDialog.getLatestDialog();
		assertTrue(sort.findViewById(R.id.chk_old_to_new).isShown() && sort.findViewById(R.id.chk_old_to_new).getHeight() > 0);
		assertEquals(View.GONE, sort.findViewById(R.id.chk_new_to_old).getVisibility());
	}

	/** Twitter's sign-in page opens in the app's web screen, whose callback hands the verifier back (no caller opens it yet). */
	@Test
	public void theTwitterSignInScreenReturnsTheVerifier() throws Exception {
		Intent open = new Intent(app, TwitterWebViewActivity.class).putExtra(TwitterWebViewActivity.EXTRA_URL, "https://api.twitter.example/oauth/authorize?oauth_token=t1");
		ActivityController<TwitterWebViewActivity> c = Robolectric.buildActivity(TwitterWebViewActivity.class, open).setup();
		WebView web = (WebView) c.get().findViewById(R.id.webView);
		assertEquals("https://api.twitter.example/oauth/authorize?oauth_token=t1", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "oauth://e2m.twitter?oauth_token=t1&oauth_verifier=v42");
		assertTrue(c.get().isFinishing());
		assertEquals("v42", shadowOf(c.get()).getResultIntent().getStringExtra("oauth_verifier"));
	}

	/** A post's like and comment controls stand side by side in one row under it; like takes a finger's tap. */
	@Test
	public void aPostsLikeAndCommentControlsShareOneRow() throws Exception {
		MainHome_Activity hub = launch("alice@e2m.example", "alice123", "1001");
		choose(hub, "Engage", "Social Wall");
		View list = hub.findViewById(R.id.lv_forumlist);
		waitUntil(() -> current(hub) instanceof SocialWall_Fragment && texts(list, R.id.tv_name).contains("Bob Brown"));
		// Rows here are found by the attendee name shown in tv_name, through the base class's list
		// helpers.
		View bobs = row(list, R.id.tv_name, "Bob Brown"), like = bobs.findViewById(R.id.ll_dolike), comment = bobs.findViewById(R.id.ll_docomment);
		int[] l = new int[2], c = new int[2];
		like.getLocationInWindow(l);
		comment.getLocationInWindow(c);
		// Equal window y places both controls on one line, and the comment's x at or beyond the
		// like control's right edge means they do not overlap.
		assertEquals(l[1], c[1]);
		assertTrue(c[0] >= l[0] + like.getWidth());
		// A touch tap, not performClick, so the like control must really receive touch events.
		tap(like);
		waitUntil(() -> stored("Topics", "ID", "3001").optString("LikedUsers").equals("503,501"));
	}
}
