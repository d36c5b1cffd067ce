package ws.e2m.main.home;

import org.junit.Test;

import android.support.v4.app.Fragment;

import ws.e2m.main.AppTestBase;
import ws.e2m.main.R;
import ws.e2m.main.screens.MainHome_Activity;

public class ExploreTest extends AppTestBase {
	@Test
	public void explore() throws Exception {
		MainHome_Activity hub = openEvent("alice@e2m.example", "alice123", "1001");
		waitUntil(() -> true);
		for (int id : new int[] { 45, 15, 29, 38, 32, 54, 51 }) {
			try {
				hub.onOptionsItemSelectedForDynamicMenu(id, false);
				waitUntil(() -> true);
				Fragment f = hub.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
				System.out.println("EXPLORE " + id + " -> " + f);
			} catch (Throwable t) {
				System.out.println("EXPLORE " + id + " FAILED " + t);
				t.printStackTrace(System.out);
			}
		}
	}
}
