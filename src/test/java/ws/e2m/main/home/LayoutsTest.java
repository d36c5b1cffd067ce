package ws.e2m.main.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static ws.e2m.main.home.HubTest.shown;

import java.lang.reflect.Field;
import java.time.Duration;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowView;

import ws.e2m.main.AppTestBase;
import ws.e2m.main.R;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.fragments.Message_Fragment;
import ws.e2m.main.screens.fragments.SessionListFragment;

/** The screens' lists lie in the window, inside the layout that refreshes them on a pull. */
public class LayoutsTest extends AppTestBase {

	/** The views' animations run as the window's frames draw them, so that a pull's spinner ends in the refresh. */
	@Before
	public void realAnimations() {
		ShadowView.setUseRealViewAnimations(true);
	}

	@After
	public void shadowAnimations() {
		ShadowView.setUseRealViewAnimations(false);
	}

	/** A finger pulls down from the top of the list at the window's decor view, the looper idling between moves. */
	static void pull(MainHome_Activity hub, View list) {
		View root = hub.getWindow().getDecorView();
		int[] at = new int[2];
		list.getLocationInWindow(at);
		float x = at[0] + list.getWidth() / 2f, y = at[1] + 10;
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			root.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, x, y + i * 20, 0));
		}
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, y + 400, 0));
		frames(hub, 40);
	}

	/** Frames of the window as the device draws them, at its frame time, which runs the views' animations. */
	static void frames(MainHome_Activity hub, int n) {
		View root = hub.getWindow().getDecorView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
		try {
			Field attach = View.class.getDeclaredField("mAttachInfo");
			attach.setAccessible(true);
			Object info = attach.get(root);
			Field time = info.getClass().getDeclaredField("mDrawingTime");
			time.setAccessible(true);
			for (int i = 0; i < n; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
				time.setLong(info, SystemClock.uptimeMillis());
				root.draw(canvas);
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Whether a view lies on screen with a height of its own. */
	static boolean inWindow(MainHome_Activity hub, View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		return v.isShown() && v.getHeight() > 0 && at[1] + v.getHeight() <= hub.getWindow().getDecorView().getHeight();
	}

	@Test
	public void aPullOnMessagesBringsANewConversation() throws Exception {
		MainHome_Activity hub = launch("alice@e2m.example", "alice123", "1001");
		choose(hub, "People", "Messages");
		waitUntil(() -> shown(hub) instanceof Message_Fragment);
		RecyclerView list = (RecyclerView) shown(hub).getView().findViewById(R.id.rv_forumlist);
		waitUntil(() -> drawn(hub) && list.getChildCount() == 2);
		assertTrue(inWindow(hub, list));
		backend.store.put("Messages", new JSONObject().put("ID", "9").put("EventID", "1001").put("SenderID", "504").put("ReceiverID", "501")
				.put("Name", "Lunch later?").put("ReceiverType", "Attendee").put("LastModifiedDate", "2030-05-11 10:00:00").put("IsViewed", "0"));
		pull(hub, list);
		waitUntil(() -> drawn(hub) && texts(list, R.id.tv_name).contains("Dev Patel"));
	}

	@Test
	public void myAgendasRowsAreDrawn() throws Exception {
		MainHome_Activity hub = launch("alice@e2m.example", "alice123", "1001");
		choose(hub, "Event", "My Agenda");
		waitUntil(() -> shown(hub) instanceof SessionListFragment);
		RecyclerView list = (RecyclerView) shown(hub).getView().findViewById(R.id.rv_myagenda);
		waitUntil(() -> drawn(hub) && list.getChildCount() > 0);
		assertTrue(inWindow(hub, list));
		assertTrue(inWindow(hub, list.getChildAt(0)));
	}
}
