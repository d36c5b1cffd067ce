package ws.e2m.main;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.SplashScreen;

/**
 * Starts the app in its host: the backend stand-in, MyApplication, then the launcher SplashScreen,
 * whose own code moves on; prints each screen that opens. With -De2m.email and -De2m.password it
 * signs in as a user would (a one-time PIN is read from the stand-in's mails), with -De2m.event it
 * opens that event from the event list.
 */
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		String email = System.getProperty("e2m.email"), password = System.getProperty("e2m.password"),
				event = System.getProperty("e2m.event");
		Activity screen = Robolectric.buildActivity(SplashScreen.class).setup().get();
		while (true) {
			System.out.println("[app] screen: " + screen.getClass().getSimpleName());
			if (screen instanceof MainHome_Activity)
				System.out.println("[app] hub shows: " + ((MainHome_Activity) screen).getSupportFragmentManager().findFragmentById(R.id.realtabcontent));
			if (!act(screen, email, password, event))
				return;
			screen = nextActivity(screen);
		}
	}
}
