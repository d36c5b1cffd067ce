package ws.e2m.main;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;

import ws.e2m.main.screens.MainHome_Activity;

public class HubTest extends AppTestBase {

	@Test
	public void anEventOpensInTheHub() throws Exception {
		MainHome_Activity hub = openEvent("alice@e2m.example", "alice123", "1001");
		waitUntil(() -> true);
		System.out.println("fragment " + hub.getSupportFragmentManager().findFragmentById(R.id.realtabcontent));
		assertNotNull(hub.getSupportFragmentManager().findFragmentById(R.id.realtabcontent));
	}
}
