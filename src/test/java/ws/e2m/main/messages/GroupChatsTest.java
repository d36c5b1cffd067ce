/*
 * Covers the group chat screens end to end. These include creating a group with chosen people and
 * a cropped picture, muting, bookmarking and archiving from a row's buttons, and leaving or
 * deleting through the More dialog. They also cover changing members from the group's info and
 * starring, editing and deleting a message from its long-press menu. clickRow and act find rows by
 * exact text after forcing layout, groups picks a tab's list, and conversation and
 * sendInKeynoteCrew reach a conversation. Assertions compare the UI with rows in the backend's
 * store, where mine() reads Alice's membership (user 501). The tests use the seeded groups
 * "Keynote crew" (ID 1) and "Design talk" (ID 2).
 */
package ws.e2m.main.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.app.AlertDialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ws.e2m.main.AppTestBase;
import ws.e2m.main.R;
import ws.e2m.main.screens.ImageGalleryActivity;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.fragments.CreateNodeFragment;
import ws.e2m.main.screens.fragments.NodeDetailsForEdits;
import ws.e2m.main.screens.fragments.NodeDetailsFragment;
import ws.e2m.main.screens.fragments.NodeListFragment;
import ws.e2m.main.screens.fragments.PeopleCheckedFragment;
import ws.e2m.main.screens.fragments.SelectPersonGroupFragment;
import ws.e2m.main.screens.fragments.StarredMsgFragment;

public class GroupChatsTest extends AppTestBase {

	static Fragment shown(MainHome_Activity hub) {
		return hub.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

	/** Binds each row of the list and clicks the view clickId of the first whose view textId shows text; answers that row. */
	static View clickRow(RecyclerView rv, int textId, String text, int clickId) {
		// Laying out at 1080 by 20000 gives every fitting row a bound holder, so each position can
		// be read.
		rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		rv.layout(0, 0, 1080, 20000);
		// Rows are compared in adapter order and the first exact match wins. With no match, the
		// AssertionError names the missing text.
		for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
			RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
			if (((TextView) h.itemView.findViewById(textId)).getText().toString().equals(text)) {
				(clickId == 0 ? h.itemView : h.itemView.findViewById(clickId)).performClick();
				return h.itemView;
			}
		}
		throw new AssertionError("no row " + text);
	}

	@Test
	public void aGroupIsCreatedWithMembersAndAPictureAndTakesAMessage() throws Exception {
		MainHome_Activity hub = openEvent("alice@e2m.example", "alice123", "1001");
		hub.onOptionsItemSelectedForDynamicMenu(48, false);
		waitUntil(() -> shown(hub) instanceof NodeListFragment);
		shown(hub).getView().findViewById(R.id.fab).performClick();
		waitUntil(() -> shown(hub) instanceof SelectPersonGroupFragment);
		Fragment people = shown(hub).getChildFragmentManager().getFragments().get(0);
		assertTrue(people instanceof PeopleCheckedFragment);
		RecyclerView rv = (RecyclerView) people.getView().findViewById(R.id.rvPeople);
		// Picking Bob and Dev, together with Alice as creator, is what later makes the stored
		// member list "501,502,504".
		clickRow(rv, R.id.tvName, "Bob Brown", R.id.chkSelected);
		clickRow(rv, R.id.tvName, "Dev Patel", R.id.chkSelected);
		hub.findViewById(R.id.tv_rightButton).performClick();
		waitUntil(() -> shown(hub) instanceof CreateNodeFragment);
		CreateNodeFragment create = (CreateNodeFragment) shown(hub);
		// the picture: the gallery answers a file, the editor crops it
		new File(hub.getCacheDir(), "E2MGeneric").mkdirs(); // the app's file folder, made by its downloads
		File picture = new File(hub.getCacheDir(), "team.png");
		FileOutputStream out = new FileOutputStream(picture);
		// A real 40x30 PNG is written so the gallery result points at a decodable file.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		create.getView().findViewById(R.id.upload_avatar).performClick();
		// The library option of the upload dialog starts the gallery for a result.
		ShadowDialog.getLatestDialog().findViewById(R.id.upld_lib).performClick();
		Intent gallery = shadowOf(hub).getNextStartedActivityForResult().intent;
		assertEquals(ImageGalleryActivity.class.getName(), gallery.getComponent().getClassName());
		// The gallery's answer carries the file path under img_path. The app then starts the crop
		// editor, which is fetched as the next started activity.
		shadowOf(hub).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra("img_path", picture.getPath()));
		Intent edit = shadowOf(hub).getNextStartedActivityForResult().intent;
		// The editor is started as a real activity, its Done button sets its result, and that
		// result is fed back to hub as if the editor had returned.
		Activity editor = start(edit);
		editor.findViewById(R.id.btn_done).performClick();
		shadowOf(hub).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		// Saving without a name must be refused with the enter_nodename toast before any group is
		// stored.
		hub.findViewById(R.id.tv_rightButton).performClick();
		assertEquals(app.getString(R.string.enter_nodename), ShadowToast.getTextOfLatestToast());
		((EditText) create.getView().findViewById(R.id.et_name)).setText("Lunch table");
		hub.findViewById(R.id.tv_rightButton).performClick();
		waitUntil(() -> shown(hub) instanceof NodeDetailsFragment);
		JSONObject node = backend.store.find("Nodes", "Name", "Lunch table");
		assertEquals("501,502,504", node.optString("UserID"));
		// A non-empty _Image shows that the cropped picture was uploaded with the group.
		assertTrue(node.optString("_Image").length() > 0);
		hub.onBackPressed(); // its row in My Nodes shows its date as the seeded groups' rows do (today's as the time)
		waitUntil(() -> shown(hub) instanceof NodeListFragment);
		View row = clickRow(groups(hub, 0), R.id.tv_nodeName, "Lunch table", R.id.surface);
		String date = ((TextView) row.findViewById(R.id.tv_date)).getText().toString();
		// The date must read either as hh:mm with AM or PM, or as a day, a three-letter month and
		// a four-digit year.
		assertTrue(date, date.matches("\\d\\d:\\d\\d [AP]M|\\d{1,2} [A-Z][a-z]{2} \\d{4}"));
		waitUntil(() -> shown(hub) instanceof NodeDetailsFragment);
		View chat = shown(hub).getView();
		((EditText) chat.findViewById(R.id.et_message)).setText("Table 4 at noon?");
		chat.findViewById(R.id.iv_send).performClick();
		waitUntil(() -> ((RecyclerView) chat.findViewById(R.id.rv_messages)).getAdapter().getItemCount() == 1);
		// The message must be stored under the new group's ID, not under a seeded one.
		assertEquals(node.optString("ID"), backend.store.find("NodeMessages", "Text", "Table 4 at noon?").optString("NodeID"));
	}

	/** The list of the group chats tab (0 mine, 1 bookmarked) of the menu's screen. */
	RecyclerView groups(MainHome_Activity hub, int tab) throws Exception {
		// Only valid while the group list screen is shown, because the cast would fail on any
		// other fragment.
		NodeListFragment list = (NodeListFragment) shown(hub);
		((TabLayout) list.getView().findViewById(R.id.nodetabs)).getTabAt(tab).select();
		// waitUntil runs with a condition that already holds, so the selected tab can settle
		// before the fragments are read.
		waitUntil(() -> true);
		// The child fragment whose TABTYPE argument equals tab supplies the list: 0 gives My Nodes
		// and 1 gives the bookmarked list.
		for (Fragment f : list.getChildFragmentManager().getFragments())
			if (f.getArguments().getInt("TABTYPE") == tab)
				return (RecyclerView) f.getView().findViewById(R.id.rv_mynodes);
		throw new AssertionError("no tab " + tab);
	}

	/**
	 * Each group test starts from here, with Alice signed in to event 1001 and the group list
	 * shown.
	 */
	MainHome_Activity openGroups() throws Exception {
		MainHome_Activity hub = openEvent("alice@e2m.example", "alice123", "1001");
		hub.onOptionsItemSelectedForDynamicMenu(48, false);
		waitUntil(() -> shown(hub) instanceof NodeListFragment);
		return hub;
	}

	/**
	 * Returns Alice's membership row of the group, keyed "<node>-501", or null once she has left.
	 */
	JSONObject mine(String node) {
		return backend.store.find("NodeUsers", "ID", node + "-501");
	}

	@Test
	public void aGroupIsMutedBookmarkedAndArchivedFromItsRow() throws Exception {
		MainHome_Activity hub = openGroups();
		RecyclerView rv = groups(hub, 0);
		// Both seeded groups are listed in My Nodes at the start.
		assertEquals(2, rv.getAdapter().getItemCount());
		clickRow(rv, R.id.tv_nodeName, "Keynote crew", R.id.llMute);
		waitUntil(() -> "true".equals(mine("1").optString("IsMute")));
		clickRow(rv, R.id.tv_nodeName, "Keynote crew", R.id.llStared);
		waitUntil(() -> "true".equals(mine("1").optString("Starred")));
		// Starring puts Keynote crew into the bookmarked tab's list.
		waitUntil(() -> groups(hub, 1).getAdapter().getItemCount() == 1);
		// The list is fetched again because the previous groups(hub, 1) call switched to tab 1,
		// and groups(hub, 0) selects tab 0 anew.
		rv = groups(hub, 0);
		clickRow(rv, R.id.tv_nodeName, "Design talk", R.id.llArchived);
		waitUntil(() -> "true".equals(mine("2").optString("IsArchived")));
		// An archived group leaves My Nodes, so one row remains.
		waitUntil(() -> groups(hub, 0).getAdapter().getItemCount() == 1);
	}

	/** Picks label in the options dialog of the row's More button. */
	void more(RecyclerView rv, String group, String label) {
		// The More dialog is taken as the latest dialog, so no other dialog may open between the
		// click and the lookup.
		clickRow(rv, R.id.tv_nodeName, group, R.id.llMore);
		ListView options = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView);
		for (int i = 0; i < options.getCount(); i++)
			if (options.getAdapter().getItem(i).equals(label)) {
				options.performItemClick(null, i, i);
				return;
			}
		throw new AssertionError("no option " + label);
	}

	@Test
	public void aMemberLeavesAGroupAndTheOwnerDeletesOne() throws Exception {
		MainHome_Activity hub = openGroups();
		more(groups(hub, 0), "Design talk", "Leave");
		// Leaving removes both Alice's membership row and the group's row in her list.
		waitUntil(() -> mine("2") == null && groups(hub, 0).getAdapter().getItemCount() == 1);
		// After Alice leaves, the group's stored members drop to "503" alone.
		assertEquals("503", backend.store.find("Nodes", "ID", "2").optString("UserID"));
		// Delete removes the Nodes row itself, not just Alice's membership.
		more(groups(hub, 0), "Keynote crew", "Delete");
		waitUntil(() -> backend.store.find("Nodes", "ID", "1") == null);
		waitUntil(() -> groups(hub, 0).getAdapter().getItemCount() == 0);
	}

	@Test
	public void theOwnerChangesTheMembersFromTheGroupsInfo() throws Exception {
		MainHome_Activity hub = openGroups();
		clickRow(groups(hub, 0), R.id.tv_nodeName, "Keynote crew", R.id.surface);
		waitUntil(() -> shown(hub) instanceof NodeDetailsFragment);
		// btn_right first opens the group's info. On the info screen it opens the member picker.
		hub.findViewById(R.id.btn_right).performClick();
		waitUntil(() -> shown(hub) instanceof NodeDetailsForEdits);
		hub.findViewById(R.id.btn_right).performClick();
		waitUntil(() -> shown(hub) instanceof SelectPersonGroupFragment);
		RecyclerView rv = (RecyclerView) shown(hub).getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.rvPeople);
		// Dev (504) is already a member, so clicking his box unchecks him.
		clickRow(rv, R.id.tvName, "Dev Patel", R.id.chkSelected);
		hub.findViewById(R.id.tv_rightButton).performClick();
		waitUntil(() -> shown(hub) instanceof CreateNodeFragment);
		// When a group is edited, its name comes prefilled.
		assertEquals("Keynote crew", ((EditText) shown(hub).getView().findViewById(R.id.et_name)).getText().toString());
		hub.findViewById(R.id.tv_rightButton).performClick();
		waitUntil(() -> shown(hub) instanceof NodeDetailsFragment);
		assertEquals("501,502", backend.store.find("Nodes", "ID", "1").optString("UserID"));
		// Dev's membership row goes along with his id in the member list.
		assertEquals(null, backend.store.find("NodeUsers", "ID", "1-504"));
	}

	/** Long-presses the message with text in the open group and picks label. */
	void act(MainHome_Activity hub, String text, String label) {
		// Lays out the open conversation and long-presses the first row whose tv_message equals
		// text.
		RecyclerView rv = (RecyclerView) shown(hub).getView().findViewById(R.id.rv_messages);
		rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		rv.layout(0, 0, 1080, 20000);
		for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
			View row = rv.findViewHolderForAdapterPosition(i).itemView;
			if (((TextView) row.findViewById(R.id.tv_message)).getText().toString().equals(text)) {
				row.performLongClick();
				AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
				// Every entry of the long-press list equal to label is clicked. A null label
				// matches nothing and leaves the dialog open, which firstAction relies on.
				for (int j = 0; j < d.getListView().getCount(); j++)
					if (d.getListView().getAdapter().getItem(j).equals(label))
						d.getListView().performItemClick(null, j, j);
				return;
			}
		}
		throw new AssertionError("no message " + text);
	}

	/** The first action that a long press on the message with text offers (Star or Unstar); the dialog is closed again. */
	String firstAction(MainHome_Activity hub, String text) {
		// Passing null opens the menu without choosing an entry.
		act(hub, text, null);
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		d.dismiss();
		// The dialog is dismissed first; its list adapter is still read afterwards.
		return String.valueOf(d.getListView().getAdapter().getItem(0));
	}

	@Test
	public void aMessageIsStarredEditedAndDeleted() throws Exception {
		MainHome_Activity hub = openGroups();
		View chat = sendInKeynoteCrew(hub, "Front row?");
		JSONObject m = backend.store.find("NodeMessages", "Text", "Front row?");
		waitUntil(() -> ((RecyclerView) chat.findViewById(R.id.rv_messages)).getAdapter().getItemCount() == 2); // Bob's and hers
		act(hub, "Front row?", "Star");
		// Starring records Alice's id 501 in the message's StarredUsers.
		waitUntil(() -> "501".equals(m.optString("StarredUsers")));
		// The wait repeats the long press until the menu offers Unstar first.
		waitUntil(() -> "Unstar".equals(firstAction(hub, "Front row?"))); // the app's own copy is starred
		act(hub, "Front row?", "Edit");
		AlertDialog edit = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) shadowOf(edit).getView()).setText("Second row?");
		edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "Second row?".equals(m.optString("Text")));
		// Alice's own messages are shown under the name You.
		waitUntil(() -> ChannelsTest.lines((RecyclerView) chat.findViewById(R.id.rv_messages)).contains("You: Second row?"));
		hub.findViewById(R.id.btn_right).performClick();
		waitUntil(() -> shown(hub) instanceof NodeDetailsForEdits);
		// the info's second tab lists the starred messages
		((TabLayout) shown(hub).getView().findViewById(R.id.tab)).getTabAt(1).select();
		waitUntil(() -> true);
		RecyclerView starred = null;
		// starred stays null unless a StarredMsgFragment is among the child fragments.
		for (Fragment f : shown(hub).getChildFragmentManager().getFragments())
			if (f instanceof StarredMsgFragment)
				starred = (RecyclerView) f.getView().findViewById(R.id.rv_people);
		// Exactly one message was starred, so the starred tab lists one row.
		assertEquals(1, starred.getAdapter().getItemCount());
		hub.onBackPressed();
		waitUntil(() -> shown(hub) instanceof NodeDetailsFragment);
		act(hub, "Second row?", "Delete");
		// The stored message is looked up by its ID because its text has changed.
		waitUntil(() -> backend.store.find("NodeMessages", "ID", m.optString("ID")) == null);
		// Bob's message is left, so one row remains.
		waitUntil(() -> ((RecyclerView) shown(hub).getView().findViewById(R.id.rv_messages)).getAdapter().getItemCount() == 1);
	}

	@Test
	public void aMessageWithAccentsReachesTheGroupAsWritten() throws Exception {
		// The accented text must be stored exactly as typed, because sendInKeynoteCrew waits for a
		// stored message with that very text.
		sendInKeynoteCrew(openGroups(), "Café près de la scène?");
	}

	/** Opens 'Keynote crew' from the list, types the text and taps send; returns once the stand-in holds it. */
	View sendInKeynoteCrew(MainHome_Activity hub, String text) throws Exception {
		clickRow(groups(hub, 0), R.id.tv_nodeName, "Keynote crew", R.id.surface);
		waitUntil(() -> shown(hub) instanceof NodeDetailsFragment);
		View chat = shown(hub).getView();
		((EditText) chat.findViewById(R.id.et_message)).setText(text);
		chat.findViewById(R.id.iv_send).performClick();
		// The wait is on the store rather than the list, so this returns once the send has reached
		// the backend, whether or not the conversation shows it yet.
		waitUntil(() -> backend.store.find("NodeMessages", "Text", text) != null);
		return chat;
	}

	/** Opens the group name from the list of Group Chats, by finger; gives its conversation. */
	RecyclerView conversation(MainHome_Activity hub, String name) throws Exception {
		waitUntil(() -> shown(hub) instanceof NodeListFragment);
		RecyclerView list = groups(hub, 0);
		// Each pass scrolls by half the list's height until the name appears among the laid-out
		// rows.
		waitUntil(() -> {
			if (texts(list, R.id.tv_nodeName).contains(name))
				return true;
			list.scrollBy(0, list.getHeight() / 2); // down the list, as a finger drags it
			return false;
		});
		// The row is tapped only after the scroll has brought it among the laid-out rows.
		tap(row(list, R.id.tv_nodeName, name));
		waitUntil(() -> shown(hub) instanceof NodeDetailsFragment);
		return (RecyclerView) shown(hub).getView().findViewById(R.id.rv_messages);
	}

	@Test
	public void aSeededGroupShowsTheOtherMembersMessagesWithTheirNames() throws Exception {
		MainHome_Activity hub = launch("alice@e2m.example", "alice123", "1001");
		choose(hub, "People", "Group Chats");
		RecyclerView rv = conversation(hub, "Keynote crew");
		waitUntil(() -> rv.getAdapter().getItemCount() > 0);
		assertEquals("[Bob Brown: See you there!]", ChannelsTest.lines(rv).toString());
	}

	@Test
	public void anotherMembersMessageShowsWhenTheGroupIsOpenedAgain() throws Exception {
		MainHome_Activity hub = launch("alice@e2m.example", "alice123", "1001");
		choose(hub, "People", "Group Chats");
		waitUntil(() -> shown(hub) instanceof NodeListFragment);
		tap(shown(hub).getView().findViewById(R.id.fab));
		waitUntil(() -> shown(hub) instanceof SelectPersonGroupFragment);
		View people = shown(hub).getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.rvPeople);
		tap(row(people, R.id.tvName, "Carol Chen").findViewById(R.id.chkSelected));
		tap(row(people, R.id.tvName, "Dev Patel").findViewById(R.id.chkSelected));
		tap(hub.findViewById(R.id.tv_rightButton));
		waitUntil(() -> shown(hub) instanceof CreateNodeFragment);
		((EditText) shown(hub).getView().findViewById(R.id.et_name)).setText("Lunch table");
		tap(hub.findViewById(R.id.tv_rightButton));
		waitUntil(() -> shown(hub) instanceof NodeDetailsFragment);
		View chat = shown(hub).getView();
		((EditText) chat.findViewById(R.id.et_message)).setText("Table 4 at noon?");
		tap(chat.findViewById(R.id.iv_send));
		waitUntil(() -> ((RecyclerView) chat.findViewById(R.id.rv_messages)).getAdapter().getItemCount() == 1);
		hub.onBackPressed();
		// The group is opened once before Carol posts, so the later reopen must bring in a message
		// that arrived while the conversation was closed.
		conversation(hub, "Lunch table");
		// Carol's timestamp is one minute after now, in the same "yyyy-MM-dd hh:mm a" form that
		// group() stores, so it comes after Alice's message in the list.
		ChannelsTest.postAsCarol(backend.store.find("Nodes", "Name", "Lunch table").optString("ID"),
				new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.ENGLISH).format(new Date(System.currentTimeMillis() + 60000)), "Yes, by the window");
		hub.onBackPressed();
		RecyclerView rv = conversation(hub, "Lunch table");
		waitUntil(() -> rv.getAdapter().getItemCount() == 2);
		assertEquals("[You: Table 4 at noon?, Carol Chen: Yes, by the window]", ChannelsTest.lines(rv).toString());
		// Alice's own bubble must be right-aligned. Masking with HORIZONTAL_GRAVITY_MASK drops any
		// vertical gravity bits before the comparison.
		assertEquals(Gravity.RIGHT, ((LinearLayout) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_bubble)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
	}

	/**
	 * Returns the view's y position in window coordinates, so views under different parents can be
	 * compared on one axis.
	 */
	static int top(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		return at[1];
	}

	@Test
	public void theTabsStandAboveTheChatsWhichFillTheRoomBelowAndTheBookmarkedTabSwitchesThem() throws Exception {
		MainHome_Activity hub = openGroups();
		View page = shown(hub).getView();
		TabLayout tabs = (TabLayout) page.findViewById(R.id.nodetabs);
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) page.findViewById(R.id.viewPager);
		View add = page.findViewById(R.id.fab);
		RecyclerView rows = (RecyclerView) pager.findViewById(R.id.rv_mynodes);
		waitUntil(() -> rows.getAdapter().getItemCount() > 0 && rows.getChildCount() == rows.getAdapter().getItemCount()); // the loaded rows are laid out
		assertEquals(2, rows.getAdapter().getItemCount());
		assertEquals(2, rows.getChildCount());
		// isShown also needs every ancestor to be visible, so a spinner inside a hidden container
		// does not fail the check.
		for (int i = 0; i < rows.getChildCount(); i++) // no spinner turns over a group's picture at rest
			assertFalse("a spinner turns on a group's row", rows.getChildAt(i).findViewById(R.id.loading).isShown());
		assertTrue(top(tabs) + tabs.getHeight() <= top(pager)); // the tabs above the chats they switch
		assertEquals(top(pager) + pager.getHeight(), top(add)); // the chats down to the buttons at the page's foot
		assertEquals(top(page) + page.getHeight(), top(add) + add.getHeight());
		// The TabLayout's first child is its strip of tab views, and the strip's second child is
		// the bookmarked tab, tapped as a finger would. Both the pager and the tab selection must
		// then move to 1.
		tap(((ViewGroup) tabs.getChildAt(0)).getChildAt(1));
		assertEquals(1, pager.getCurrentItem());
		assertEquals(1, tabs.getSelectedTabPosition());
	}
}
