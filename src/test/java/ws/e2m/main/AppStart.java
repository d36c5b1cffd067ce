package ws.e2m.main;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import ws.e2m.main.adapters.EventAdapterForRecyclerView;
import ws.e2m.main.screens.DisclaimerActivity;
import ws.e2m.main.screens.EmailLoginActivity;
import ws.e2m.main.screens.EventListActivity;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.OTPLoginActivity;
import ws.e2m.main.screens.PasswordLoginActivity;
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
		Activity screen = Robolectric.buildActivity(SplashScreen.class).setup().get();
		while (true) {
			System.out.println("[app] screen: " + screen.getClass().getSimpleName());
			if (!act(screen))
				return;
			screen = nextActivity(screen);
		}
	}

	/** Does what the user would on screen; false when there is nothing more to do. */
	private boolean act(Activity screen) throws Exception {
		String email = System.getProperty("e2m.email"), password = System.getProperty("e2m.password"),
				event = System.getProperty("e2m.event");
		if (screen instanceof EmailLoginActivity && email != null && password != null)
			return enter(screen, R.id.et_email, email, R.id.rl_proceed);
		if (screen instanceof PasswordLoginActivity)
			return enter(screen, R.id.et_password, password, R.id.btn_login);
		if (screen instanceof OTPLoginActivity) {
			waitUntil(() -> !backend.store.rows("Mails", "To", email).isEmpty());
			JSONObject mail = backend.store.rows("Mails", "To", email).get(0);
			System.out.println("[app] mail: " + mail.optString("Text"));
			return enter(screen, R.id.et_password, mail.optString("Text").replaceAll("\\D", ""), R.id.btn_login);
		}
		if (screen instanceof EventListActivity && event != null) {
			RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv_event_list);
			EventAdapterForRecyclerView events = (EventAdapterForRecyclerView) list.getAdapter();
			for (int i = 1; i < events.getItemCount(); i++)
				if (events.getItem(i).eventID.equals(event)) {
					System.out.println("[app] opens event " + event + ": " + events.getItem(i).eventName);
					list.scrollToPosition(i);
					waitUntil(() -> true);
					list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.ll_event_box).performClick();
					return true;
				}
			return false;
		}
		if (screen instanceof MainHome_Activity) {
			waitUntil(() -> true);
			System.out.println("[app] hub shows: " + ((MainHome_Activity) screen).getSupportFragmentManager().findFragmentById(R.id.realtabcontent));
			return false;
		}
		if (screen instanceof DisclaimerActivity) {
			screen.findViewById(R.id.txt_proceed).performClick();
			return true;
		}
		return screen instanceof SplashScreen || screen.getClass().getSimpleName().matches("EventSplash.*|EventWelcome.*|Tutorial.*");
	}

	private static boolean enter(Activity screen, int field, String text, int button) {
		((EditText) screen.findViewById(field)).setText(text);
		screen.findViewById(button).performClick();
		return true;
	}
}
