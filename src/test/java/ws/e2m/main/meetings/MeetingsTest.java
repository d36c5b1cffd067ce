package ws.e2m.main.meetings;

import static org.junit.Assert.*;

import android.support.v4.app.Fragment;

import org.junit.Test;

import ws.e2m.main.AppTestBase;
import ws.e2m.main.R;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.fragments.MeetingList_Fragment;

public class MeetingsTest extends AppTestBase {

	private MainHome_Activity hub;

	private Fragment shown() {
		return hub.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

	@Test
	public void explore() throws Exception {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		hub = openEvent("alice@e2m.example", "alice123", "1001");
		hub.onOptionsItemSelectedForDynamicMenu(41, false);
		waitUntil(() -> shown() instanceof MeetingList_Fragment);
	}
}
