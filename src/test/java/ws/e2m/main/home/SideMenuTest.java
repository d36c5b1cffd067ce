package ws.e2m.main.home;

import static org.junit.Assert.*;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import ws.e2m.main.AppTestBase;
import ws.e2m.main.R;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.fragments.*;

public class SideMenuTest extends AppTestBase {

	static Fragment current(MainHome_Activity hub) {
		return hub.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

	/** A finger's swipe across the hub's window, from x0 to x1 halfway down. */
	static void swipe(MainHome_Activity hub, float x0, float x1) {
		View root = hub.getWindow().getDecorView();
		float y = root.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
		for (int i = 1; i <= 10; i++)
			root.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x1, y, 0));
	}

	/**
	 * The photo wall and the agenda stop the swipe (touch mode 2): a swipe does not open the menu there, but the
	 * header's button opens and shuts it, and a swipe shuts it once open.
	 */
	@Test
	public void theMenuButtonOpensTheMenuAfterScreensThatStopTheSwipe() throws Exception {
		MainHome_Activity hub = launch("alice@e2m.example", "alice123", "1001");
		choose(hub, "Engage", "Photo Wall");
		waitUntil(() -> current(hub) instanceof PhotoWall_Fragment);
		row(hub.findViewById(R.id.include_footer), 0, "Agenda").performClick();
		waitUntil(() -> current(hub) instanceof SessionListFragment);
		hub.findViewById(R.id.btn_home).performClick();
		waitUntil(() -> drawn(hub) && hub.sm.isMenuShowing());
		swipe(hub, hub.findViewById(R.id.menu_frame).getWidth() - 10, 10);
		waitUntil(() -> drawn(hub) && !hub.sm.isMenuShowing());
		swipe(hub, 2, hub.findViewById(R.id.menu_frame).getWidth());
		waitUntil(() -> drawn(hub));
		assertFalse(((DrawerLayout) hub.findViewById(R.id.drawer_layout)).isDrawerVisible(GravityCompat.START));
		hub.findViewById(R.id.btn_home).performClick();
		waitUntil(() -> drawn(hub) && hub.sm.isMenuShowing());
		hub.findViewById(R.id.btn_home).performClick();
		waitUntil(() -> drawn(hub) && !hub.sm.isMenuShowing());
	}

	/** The venue's map leaves with the venue, so that the venue opens again after another screen. */
	@Test
	public void theVenueOpensAgainAfterAnotherScreen() throws Exception {
		MainHome_Activity hub = launch("alice@e2m.example", "alice123", "1001");
		choose(hub, "Engage", "Venue");
		waitUntil(() -> current(hub) instanceof VenueFragment);
		choose(hub, "Event", "Home");
		assertNull(hub.getSupportFragmentManager().findFragmentByTag("mapFragment"));
		choose(hub, "Engage", "Venue");
		waitUntil(() -> current(hub) instanceof VenueFragment && current(hub).getChildFragmentManager().findFragmentByTag("mapFragment") != null);
	}

	/** A touch on the open menu's blank foot, below its items, stays with the menu: the footer's Messages under it does not open. */
	@Test
	public void aTouchBelowTheMenusItemsLeavesTheScreenUnderIt() throws Exception {
		MainHome_Activity hub = launch("alice@e2m.example", "alice123", "1001");
		Fragment before = current(hub);
		View messages = hub.findViewById(R.id.include_footer).findViewWithTag("14");
		assertTrue(messages.getRight() <= hub.findViewById(R.id.menu_frame).getWidth());
		tap(hub.findViewById(R.id.btn_home));
		waitUntil(() -> drawn(hub) && hub.sm.isMenuShowing());
		tap(messages);
		waitUntil(() -> drawn(hub));
		assertSame(before, current(hub));
	}

	/** On a small screen a finger's drag up the menu's items brings those below the fold to reach: Abstracts opens. */
	@Test
	@Config(qualifiers = "w320dp-h470dp-mdpi")
	public void aDragUpTheMenusItemsReachesThoseBelowTheFold() throws Exception {
		MainHome_Activity hub = launch("alice@e2m.example", "alice123", "1001");
		tap(hub.findViewById(R.id.btn_home));
		waitUntil(() -> drawn(hub) && hub.sm.isMenuShowing());
		tap(row(hub.findViewById(R.id.lv_myMainContent), R.id.tv1, "Event"));
		ListView items = (ListView) hub.findViewById(R.id.lv_mySubContent);
		waitUntil(() -> texts(items, R.id.tv1).contains("Home") && !texts(items, R.id.tv1).contains("Abstracts"));
		View root = hub.getWindow().getDecorView();
		int[] at = new int[2];
		items.getLocationInWindow(at);
		float x = at[0] + items.getWidth() / 2f, y0 = at[1] + items.getHeight() - 5, y1 = at[1] + 5;
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
		for (int i = 1; i <= 10; i++)
			root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 10, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y1, 0));
		waitUntil(() -> drawn(hub) && texts(items, R.id.tv1).contains("Abstracts"));
		tap(row(items, R.id.tv1, "Abstracts"));
		waitUntil(() -> current(hub) instanceof Abstract_main_fragment);
	}
}
