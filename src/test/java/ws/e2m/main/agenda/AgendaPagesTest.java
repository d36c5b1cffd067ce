package ws.e2m.main.agenda;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.GridView;

import java.util.Scanner;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import ws.e2m.main.R;
import ws.e2m.main.screens.fragments.WebFragment;

/** What the agenda loads from its hosts: My Agenda's export file, and a session's paper vote page. */
public class AgendaPagesTest extends AgendaTestBase {

	@Test
	public void myAgendasExportReachesTheMailWithItsFile() throws Exception {
		// With the permission denied, the export must ask for it, and the test can catch that
		// request.
		shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE); // a new install
		hub = launch("alice@e2m.example", "alice123", "1001");
		choose(hub, "Event", "Agenda");
		Fragment f = shown();
		tab(f, "My Agenda");
		tap(f.getView().findViewById(R.id.iv_export));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_export_mysessions));
		ShadowActivity.PermissionsRequest ask[] = new ShadowActivity.PermissionsRequest[1];
		// The request is made from the hub activity, so its shadow records it.
		waitUntil(() -> (ask[0] = shadowOf(hub).getLastRequestedPermission()) != null);
		assertArrayEquals(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, ask[0].requestedPermissions);
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE); // the user's yes, as the system hands it on
		// The result is handed straight to the activity; nothing calls it for the test.
		hub.onRequestPermissionsResult(ask[0].requestCode, ask[0].requestedPermissions, new int[] { PackageManager.PERMISSION_GRANTED });
		Intent[] chooser = new Intent[1];
		// getNextStartedActivity consumes each intent it returns, so any activity started before
		// the chooser is dropped while the loop waits for the chooser.
		waitUntil(() -> (chooser[0] = shadowOf(hub).getNextStartedActivity()) != null && Intent.ACTION_CHOOSER.equals(chooser[0].getAction()));
		// The chooser wraps the actual send intent as its EXTRA_INTENT.
		Intent mail = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		Uri file = mail.getParcelableExtra(Intent.EXTRA_STREAM);
		// The delimiter \A matches only at the start of input, so next() returns the whole file as
		// one token.
		String csv = new Scanner(app.getContentResolver().openInputStream(file), "UTF-8").useDelimiter("\\A").next();
		// The file holds a header line, then one quoted line per My Agenda session, with date,
		// time and name.
		assertEquals("Agenda\n\"2030-05-12 01:00 PM Abstractions that Last\"\n", csv);
		String text = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString(); // alice's 10:00 meeting comes first that day
		assertTrue(text, text.contains("Time : 01:00 PM - 02:00 PM\nSession Name : Abstractions that Last\nLocation :Main Hall"));
	}

	@Test
	public void aPaperVotingSessionsPaperVoteListsItsPapers() throws Exception {
		hub = launch("alice@e2m.example", "alice123", "1001");
		choose(hub, "Event", "Agenda");
		Fragment f = shown();
		// row gives null while the session is not on the shown day, so the loop steps forward a
		// day at a time until it appears.
		while (row((RecyclerView) f.getView().findViewById(R.id.rv_sessionlist), "Papers in Review") == null) {
			f.getView().findViewById(R.id.img_frwd).performClick(); // the next day
			waitUntil(() -> true);
		}
		((com.daimajia.swipe.SwipeLayout) row((RecyclerView) f.getView().findViewById(R.id.rv_sessionlist), "Papers in Review").findViewById(R.id.swipe)).getSurfaceView().performClick();
		// The click opens the session's details, which replace the shown fragment.
		f = shown();
		tap((GridView) f.getView().findViewById(R.id.grid_view), "Vote");
		Fragment vote = shown();
		assertTrue(vote instanceof WebFragment);
		String url = shadowOf((WebView) vote.getView().findViewById(R.id.wv_web)).getLastLoadedUrl();
		// The backend listens on whatever port start(0) was given, so the expected prefix is built
		// from backend.port().
		assertTrue(url, url.startsWith("http://127.0.0.1:" + backend.port() + "/PaperVoteSessionWise.aspx?eventid=1001&sid=617&"));
		// Robolectric's WebView only records the URL, so the page is fetched over HTTP to check
		// the papers it lists.
		String page = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
		assertTrue(page, page.contains("<li>P-21 Gradual Typing at Scale</li><li>P-22 Incremental Builds</li>"));
	}
}
