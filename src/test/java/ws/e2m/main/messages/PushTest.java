/*
 * Drives GCMIntentService's push handling inside Robolectric and checks what a push leaves behind.
 * push builds and creates the service, then calls its onHandleWork by reflection with an Intent
 * whose extras are the payload. One test marks the app's own process as background and checks the
 * stored Notification row and the posted notification, including the intent it would start. The
 * other sends a chat-channel payload and checks it is shown but writes no row.
 */
package ws.e2m.main.messages;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Process;

import java.lang.reflect.Method;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;

import ws.e2m.main.AppTestBase;
import ws.e2m.main.GCMIntentService;
import ws.e2m.main.database.DataBaseConstants;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.screens.SplashScreen;
import ws.e2m.main.util.AppPreferences;

public class PushTest extends AppTestBase {

	/** The push service hands the payload's data, as extras, to GCMIntentService's work. */
	void push(Intent payload) throws Exception {
		// create() runs the service's onCreate, so it is set up as a running service would be
		// before any work is handed to it.
		GCMIntentService service = Robolectric.buildService(GCMIntentService.class).create().get();
		Method work = GCMIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
		// setAccessible lets the reflective call go through whatever access onHandleWork is
		// declared with; getDeclaredMethod only finds it when GCMIntentService declares it itself.
		work.setAccessible(true);
		// An exception thrown by the handler reaches the test wrapped in an
		// InvocationTargetException.
		work.invoke(service, payload);
	}

	@Test
	public void aPushWhileAnotherAppIsShownIsStoredAndItsNotificationOpensTheApp() throws Exception {
		// The signed-in user's id, which the stored row must carry as its UserID ("501" in the
		// expected string).
		new AppPreferences(app).SavePreferences(AppPreferences.Storage.CS_LOGIN_ID.name(), "501");
		ActivityManager.RunningAppProcessInfo own = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
		// IMPORTANCE_SERVICE rather than foreground importance makes the app's own process look as
		// if another app is on screen.
		own.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(own));
		// The message uses '+' for spaces; the expected title reads "Bob Brown sent you a
		// message", so the handler turns each '+' into a space.
		push(new Intent().putExtra("message", "Bob+Brown+sent+you+a+message").putExtra("type", "28").putExtra("eventid", "1001")
				.putExtra("ID", "502").putExtra("time", "2030-05-12 09:00:00"));
		SQLiteDatabase db = app.openOrCreateDatabase(DataBaseConstants.DATABASE_NAME, 0, null);
		Cursor c = db.rawQuery("SELECT Title, ScreenID, EventId, Id, UserID, IsRead FROM Notification", null);
		c.moveToFirst();
		// Expected columns in query order: Title from message, ScreenID from type 28, EventId from
		// eventid 1001, Id from ID 502, UserID 501 from preferences, and IsRead 0.
		assertEquals("Bob Brown sent you a message|28|1001|502|501|0",
				c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2) + "|" + c.getString(3) + "|" + c.getString(4) + "|" + c.getString(5));
		c.close();
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		assertEquals("Bob Brown sent you a message", shadowOf(n).getContentText().toString());
		// getSavedIntent gives back the Intent wrapped in the notification's PendingIntent,
		// without sending it.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(SplashScreen.class.getName(), open.getComponent().getClassName());
		// The payload's type, eventid and ID come back as PUSHMSGTYPE, PUSHMSGEVENTID and
		// PUSHMSGINSTANCEID, beside a fixed COMINGFROM of PUSHMESSAGE.
		assertEquals("PUSHMESSAGE|28|1001|502", open.getStringExtra("COMINGFROM") + "|" + open.getStringExtra("PUSHMSGTYPE") + "|"
				+ open.getStringExtra("PUSHMSGEVENTID") + "|" + open.getStringExtra("PUSHMSGINSTANCEID"));
	}

	@Test
	public void aChatChannelPushIsShownButNotStored() throws Exception {
		// This payload carries only channel_sid and twi_body, with no message, type or eventid
		// keys.
		push(new Intent().putExtra("channel_sid", "CH42").putExtra("twi_body", "Dev: are you coming?"));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// twi_body is shown verbatim as the notification's text.
		assertEquals("Dev: are you coming?", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText().toString());
		DataBaseHandler.getInstance(app).open();
		Cursor c = app.openOrCreateDatabase(DataBaseConstants.DATABASE_NAME, 0, null).rawQuery("SELECT COUNT(*) FROM Notification", null);
		c.moveToFirst();
		// No row was written for the chat push.
		assertEquals(0, c.getInt(0));
		c.close();
	}
}
