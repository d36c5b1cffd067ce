/*
 * UI tests of an attendee's profile in MainHome_Activity, using the helpers inherited from
 * PeopleTestBase. The tests sign in and open the event, then reach a profile through the Attendees
 * list. They follow the profile's links to the photo viewer, interest matches, messaging, photo
 * wall, call, email and social pages. Each waits with waitUntil for the expected fragment before
 * reading its views. Where a test changes data through backend.store, it does so before the screen
 * that shows the data is opened.
 */
package ws.e2m.main.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;

import e2mbackend.Call;
import ws.e2m.main.R;
import ws.e2m.main.models.PhotoG;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.fragments.AttendeeFragment;
import ws.e2m.main.screens.fragments.AttendeeProfileFragment;
import ws.e2m.main.screens.fragments.MatcheAttendesList_Fragment;
import ws.e2m.main.screens.fragments.MessageDetail_Fragment;
import ws.e2m.main.screens.fragments.MyProfileEdit_Fragment;
import ws.e2m.main.screens.fragments.MyProfileFragment;
import ws.e2m.main.screens.fragments.PhotoWallGrid_Fragment;
import ws.e2m.main.screens.fragments.UsersProfileImageViewFragment;
import ws.e2m.main.screens.fragments.WebFragment;

public class AttendeeProfileTest extends PeopleTestBase {

	/** Opens name's profile from the side menu's Attendees, by a finger on the row. */
	View profileOf(MainHome_Activity hub, String name) throws Exception {
		choose(hub, "People", "Attendees");
		// Waits until the list fragment, its view and its adapter all exist; before that the rows
		// cannot be read.
		waitUntil(() -> shown(hub) instanceof AttendeeFragment && shown(hub).getView() != null
				&& ((RecyclerView) shown(hub).getView().findViewById(R.id.recycler_view)).getAdapter() != null);
		RecyclerView rv = (RecyclerView) shown(hub).getView().findViewById(R.id.recycler_view);
		// Position of the row whose tv_name matches; rows returns the names in adapter order.
		int at = rows(rv, R.id.tv_name).indexOf(name);
		// findViewHolderForAdapterPosition only finds a holder for a laid-out row, so the row is
		// scrolled into view first.
		rv.scrollToPosition(at);
		// An always-true wait, giving the scroll one pass to lay the row out before its holder is
		// looked up.
		waitUntil(() -> true);
		tap(rv.findViewHolderForAdapterPosition(at).itemView);
		waitUntil(() -> shown(hub) instanceof AttendeeProfileFragment && shown(hub).getView() != null);
		return shown(hub).getView();
	}

	@Test
	public void anAttendeesProfileShowsTheirDetailsPhotoAndInterestsAndOffersAMessage() throws Exception {
		// Gives Bob one image in the backend before sign-in, which is why the image pager below
		// counts 1.
		Call.put(backend.store.find("Attendees", "ID", "502"), "UserImage", "images/bob.png");
		MainHome_Activity hub = openEvent("alice@e2m.example", "alice123", "1001");
		// Menu id 12 opens the AttendeeFragment, as the next wait expects.
		hub.onOptionsItemSelectedForDynamicMenu(12, false);
		waitUntil(() -> shown(hub) instanceof AttendeeFragment);
		RecyclerView rv = (RecyclerView) shown(hub).getView().findViewById(R.id.recycler_view);
		row(rv, rows(rv, R.id.tv_name).indexOf("Bob Brown")).performClick();
		waitUntil(() -> shown(hub) instanceof AttendeeProfileFragment);
		View v = shown(hub).getView();
		assertEquals("Bob Brown", ((TextView) v.findViewById(R.id.tv_attende_name)).getText().toString());
		assertEquals("Contoso", ((TextView) v.findViewById(R.id.tv_attende_company)).getText().toString());
		v.findViewById(R.id.iv_attendeimage).performClick();
		waitUntil(() -> shown(hub) instanceof UsersProfileImageViewFragment);
		ViewPager pager = (ViewPager) shown(hub).getView().findViewById(R.id.vp_images);
		assertEquals(1, pager.getAdapter().getCount());
		hub.onBackPressed();
		waitUntil(() -> shown(hub) instanceof AttendeeProfileFragment && shown(hub).getView() != null);
		// The view is fetched again after going back, since the profile's view may have been
		// rebuilt.
		v = shown(hub).getView();
		((TabLayout) v.findViewById(R.id.tab_layout)).getTabAt(1).select();
		ViewGroup tags = (ViewGroup) v.findViewById(R.id.ll_tags);
		StringBuilder shownTags = new StringBuilder();
		for (int i = 0; i < tags.getChildCount(); i++)
			shownTags.append(((TextView) tags.getChildAt(i).findViewById(R.id.tv_name)).getText()).append(';');
		// Headings and values alternate: Industry, Cloud, Interests, Design. That puts Cloud at
		// child 1, the entry tapped next.
		assertEquals("Industry;Cloud;Interests;Design;", shownTags.toString());
		tags.getChildAt(1).performClick();
		waitUntil(() -> shown(hub) instanceof MatcheAttendesList_Fragment);
		RecyclerView cloud = (RecyclerView) shown(hub).getView().findViewById(R.id.rv_matched);
		// Everyone tagged Cloud is listed, Bob himself included.
		assertEquals("[Alice Adams, Bob Brown, Carol Chen]", rows(cloud, R.id.tv_attendee_name).toString());
		hub.onBackPressed();
		waitUntil(() -> shown(hub) instanceof AttendeeProfileFragment && shown(hub).getView() != null);
		v = shown(hub).getView();
		ViewGroup actions = (ViewGroup) v.findViewById(R.id.ll_action_icon_container);
		// The first action icon opens a message to this attendee, whose id is passed as SenderID
		// 502.
		actions.getChildAt(0).findViewById(R.id.ll_icon).performClick();
		waitUntil(() -> shown(hub) instanceof MessageDetail_Fragment);
		assertEquals("502", shown(hub).getArguments().getString("SenderID"));
	}

	@Test
	public void bobsPhotosOpenFromHisProfileByFinger() throws Exception {
		MainHome_Activity hub = launch("alice@e2m.example", "alice123", "1001");
		View profile = profileOf(hub, "Bob Brown");
		// Count and caption are joined with a space: "1" and "Photos".
		assertEquals("1 Photos", ((TextView) profile.findViewById(R.id.tv_photowall_point)).getText() + " "
				+ ((TextView) profile.findViewById(R.id.tv_photo)).getText());
		tap(profile.findViewById(R.id.ll_photowall_count));
		waitUntil(() -> shown(hub) instanceof PhotoWallGrid_Fragment && shown(hub).getView() != null);
		GridView grid = (GridView) shown(hub).getView().findViewById(R.id.gv_photos);
		assertEquals(1, grid.getAdapter().getCount());
		// The one photo on the grid is Bob's own, user 502.
		assertEquals("502", ((PhotoG) grid.getAdapter().getItem(0)).userID);
	}

	@Test
	public void aProfileShowsThePointsCaptionAsWritten() throws Exception {
		// An Attendee setting with OptionCode 43 named Points, stored before launch. The profile's
		// points caption must show this Name as written.
		backend.store.put("AppSettings", Call.obj("ID", "3543", "EventID", "1001", "EntityID", "5", "EntityName", "Attendee", "Type", "2",
				"OptionCode", "43", "Name", "Points", "IsActive", "true", "DisplayOrder", "7"));
		MainHome_Activity hub = launch("alice@e2m.example", "alice123", "1001");
		View profile = profileOf(hub, "Bob Brown");
		assertEquals("Points", ((TextView) profile.findViewById(R.id.tv_point)).getText().toString());
	}

	@Test
	public void bobsCallAndEmailHandOnHisNumberAndAddressAndMyProfileShowsPhoneAndEmail() throws Exception {
		MainHome_Activity hub = launch("alice@e2m.example", "alice123", "1001");
		// CALL_PHONE is granted before the tap, so the call action starts an activity instead of
		// asking for the permission.
		shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
		View actions = profileOf(hub, "Bob Brown").findViewById(R.id.ll_action_icon_container);
		tap(row(actions, R.id.tv_icon, "Call"));
		Intent call = shadowOf(hub).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The number is handed on with its inner space kept.
		assertEquals("tel:447700 900502", call.getData().toString());
		tap(row(actions, R.id.tv_icon, "Email"));
		// The email Intent arrives wrapped in a chooser, so the real one is read from
		// EXTRA_INTENT.
		Intent mail = shadowOf(hub).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("bob@e2m.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		choose(hub, "People", "My Profile");
		waitUntil(() -> shown(hub) instanceof MyProfileFragment && shown(hub).getView() != null);
		tap(shown(hub).getView().findViewById(R.id.mp_edit));
		waitUntil(() -> shown(hub) instanceof MyProfileEdit_Fragment && shown(hub).getView() != null);
		// After the call and email checks, Alice's own edit screen must show both the phone field
		// and the email option.
		assertEquals(View.VISIBLE, shown(hub).getView().findViewById(R.id.et_myprofile_phone).getVisibility());
		assertEquals(View.VISIBLE, shown(hub).getView().findViewById(R.id.rl_show_email).getVisibility());
	}

	@Test
	public void socialIconsShowOnlyForAnAttendeesOwnLinksAndOpenThemByFinger() throws Exception {
		MainHome_Activity hub = launch("alice@e2m.example", "alice123", "1001");
		View carol = profileOf(hub, "Carol Chen");
		// Carol has a Twitter link but no Facebook one, so only her icons for existing links show.
		assertFalse(carol.findViewById(R.id.iv_icon_facebook).isShown());
		assertTrue(carol.findViewById(R.id.iv_icon_twitter).isShown());
		tap(carol.findViewById(R.id.iv_icon_linkedin));
		waitUntil(() -> shown(hub) instanceof WebFragment);
		assertEquals("https://linkedin.example/in/carolchen", shown(hub).getArguments().getString("URL"));
		// Bob has no social links, so none of the three icons show for him.
		View bob = profileOf(hub, "Bob Brown");
		for (int icon : new int[] { R.id.iv_icon_linkedin, R.id.iv_icon_twitter, R.id.iv_icon_facebook })
			assertFalse(bob.findViewById(icon).isShown());
		// Changed in memory only; the next profile opened must read it and hide every icon.
		hub.util.currentevents.mEventSetting.isSocialLinksEnabled = "false"; // the event's social-links setting off
		carol = profileOf(hub, "Carol Chen");
		for (int icon : new int[] { R.id.iv_icon_linkedin, R.id.iv_icon_twitter, R.id.iv_icon_facebook })
			assertFalse(carol.findViewById(icon).isShown());
	}
}
