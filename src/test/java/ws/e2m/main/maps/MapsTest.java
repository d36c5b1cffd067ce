/*
 * Walks the event's map screens in the hub opened by launch or openEvent from AppTestBase,
 * following each fragment that replaces the one in realtabcontent, which current returns. Rows are
 * picked by scanning the adapters and clicking a position or a bound row view. What a map shows is
 * read by reflection: field reaches private fields of the map object and its markers, and the
 * floor map view's routePoints holds the drawn route. shows searches a view tree recursively for a
 * text. One test builds its own activity controller so that it can recreate the screen and destroy
 * it at the end.
 */
package ws.e2m.main.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import ws.e2m.main.AppTestBase;
import ws.e2m.main.R;
import ws.e2m.main.models.DynamicBooth;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.fragments.ExSp_FloorMap_Fragment;
import ws.e2m.main.screens.fragments.Exhibitor_Sponsor_Details_Fragment_new;
import ws.e2m.main.screens.fragments.FloorMapBooth_Fragment;
import ws.e2m.main.screens.fragments.ExhibitorFragment;
import ws.e2m.main.screens.fragments.ExchangeMap_WayFinder_Fragment;
import ws.e2m.main.screens.fragments.LocationDetails_Fragment;
import ws.e2m.main.screens.fragments.SessionInfo_Fragment;
import ws.e2m.main.screens.fragments.WayFinderForm_Fragment1;
import ws.e2m.main.screens.fragments.VenueFragment;
import ws.e2m.main.uielements.FloorMapTouchImageView;

public class MapsTest extends AppTestBase {

	static Fragment current(MainHome_Activity hub) {
		return hub.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

	@Test
	public void anExhibitorsBoothsOpenOnTheirFloorMaps() throws Exception {
		MainHome_Activity hub = launch("alice@e2m.example", "alice123", "1001");
		choose(hub, "People", "Exhibitors");
		waitUntil(() -> current(hub) instanceof ExhibitorFragment);
		ListView exhibitors = (ListView) current(hub).getView().findViewById(R.id.lv_entities);
		// Scans every adapter position and clicks the one whose item equals the name. The view
		// passed is null, so only the position and id reach the listener.
		for (int i = 0; i < exhibitors.getAdapter().getCount(); i++)
			if ("Northwind Traders".equals(exhibitors.getAdapter().getItem(i)))
				exhibitors.performItemClick(null, i, i);
		waitUntil(() -> current(hub) instanceof Exhibitor_Sponsor_Details_Fragment_new);
		// The image path is built from the app's storage directory and the event's folder. The
		// booth tap only goes ahead once the file exists.
		File image = new File(hub.util.getCSDirpath("") + "1001_92/First Floor.png");
		waitUntil(() -> image.exists()); // the floor images come down from the CMS host after the event's data
		current(hub).getView().findViewById(R.id.tv_exhibitor_booth).performClick();

		// Northwind has a booth on each floor: pick the one on the first floor
		waitUntil(() -> current(hub) instanceof FloorMapBooth_Fragment);
		ListView booths = (ListView) current(hub).getView().findViewById(R.id.lv_floormapbooth_list);
		assertEquals(2, booths.getAdapter().getCount());
		// The adapter's order is not assumed: the index of A7 is 0 if it comes first, else 1.
		int a7 = "A7".equals(((DynamicBooth) booths.getAdapter().getItem(0)).RoomName) ? 0 : 1;
		// getView builds a new row outside the list, and its own click handler opens the floor
		// map.
		booths.getAdapter().getView(a7, null, booths).performClick();
		waitUntil(() -> current(hub) instanceof ExSp_FloorMap_Fragment);
		assertEquals("A7", ((TextView) hub.findViewById(R.id.txt_topHeading)).getText().toString());
		RelativeLayout map = (RelativeLayout) current(hub).getView().findViewById(R.id.rl_imageView);
		// The first child of rl_imageView is the floor map view, and its bitmap gives the drawn
		// size.
		Bitmap shown = ((BitmapDrawable) ((FloorMapTouchImageView) map.getChildAt(0)).getDrawable()).getBitmap();
		assertEquals("800x600", shown.getWidth() + "x" + shown.getHeight()); // the floor's image, under its booths
		assertEquals(2, hub.databaseHandler.getDynamicBooth("1001", "", "92").size()); // the floor it draws: A7 and B4
	}

	/** A floor added after the event's first download comes down with the next one, though no booth of it changed. */
	@Test
	public void aFloorAddedLaterComesDownWithTheNextDownload() throws Exception {
		openEvent("alice@e2m.example", "alice123", "1001");
		// Adds floor 93 with display order 3 to the backend. The second openEvent downloads the
		// event again, and the floors then read back in order.
		backend.store.put("FloorMaps", new JSONObject().put("ID", "93").put("EventID", "1001").put("Name", "Second Floor")
				.put("MapImage", "maps/first.png").put("TotalHeight", "600").put("TotalWidth", "800").put("FlooreMapDisplayOrder", "3"));
		MainHome_Activity hub = openEvent("alice@e2m.example", "alice123", "1001");
		java.util.List<String> floors = new java.util.ArrayList<String>();
		for (ws.e2m.main.models.DynamicFloorMap f : hub.databaseHandler.getDynamicFloorMap("1001"))
			floors.add(f.FloorMapName);
		assertEquals("[Ground Floor, First Floor, Second Floor]", floors.toString());
	}

	/** After a password sign-in the venue screen shows the event's venue, pinned on its map, and the weather there. */
	@Test
	public void theVenueShowsTheEventOnItsMap() throws Exception {
		MainHome_Activity hub = launch("alice@e2m.example", "alice123", "1001");
		choose(hub, "Engage", "Venue");
		waitUntil(() -> current(hub) instanceof VenueFragment && current(hub).getChildFragmentManager().findFragmentByTag("mapFragment") != null);
		View venue = current(hub).getView();
		assertEquals("E2M Summit 2030", ((TextView) venue.findViewById(R.id.event_name)).getText().toString());
		assertEquals("Venue", ((TextView) hub.findViewById(R.id.txt_topHeading)).getText().toString());
		assertEquals("Venue: Main hall and two breakout rooms.", ((TextView) venue.findViewById(R.id.event_venue)).getText().toString());
		// A one-slot array lets the callback set the map from inside the lambda.
		final GoogleMap[] map = new GoogleMap[1];
		((SupportMapFragment) current(hub).getChildFragmentManager().findFragmentByTag("mapFragment")).getMapAsync(m -> map[0] = m);
		waitUntil(() -> map[0] != null);
		// An unchecked cast of the map object's private markers list; the first marker is the
		// venue's pin.
		Marker pin = ((java.util.List<Marker>) field(map[0], "markers")).get(0);
		// The marker's position is read from its private options object.
		LatLng at = (LatLng) field(field(pin, "options"), "position");
		assertEquals("E2M Summit 2030 at 51.5033,-0.1196", pin.getTitle() + " at " + at.latitude + "," + at.longitude);
		waitUntil(() -> ((TextView) venue.findViewById(R.id.tv_weather)).getText().length() > 0);
		assertEquals("21\u00b0C|70\u00b0F", ((TextView) venue.findViewById(R.id.tv_weather)).getText().toString());
	}

	/** The event's venues stay pinned on their map when the system recreates the screen. */
	@Test
	public void theVenuesStayPinnedWhenTheScreenIsRecreated() throws Exception {
		openEvent("alice@e2m.example", "alice123", "1001");
		ws.e2m.main.models.Venue venue = new ws.e2m.main.models.Venue();
		venue.eventID = "1001";
		venue.ID = "7";
		venue.Venue = "Riverside Centre";
		venue.Latitude = "51.5033";
		venue.Longitude = "-0.1196";
		java.util.ArrayList<ws.e2m.main.models.Venue> venues = new java.util.ArrayList<ws.e2m.main.models.Venue>();
		venues.add(venue);
		org.robolectric.android.controller.ActivityController<MainHome_Activity> screen = org.robolectric.Robolectric.buildActivity(MainHome_Activity.class).setup();
		screen.get().databaseHandler.insertOrUpdateVenue(venues);
		// commitNow attaches the fragment at once, so getMapAsync below finds it in place.
		screen.get().getSupportFragmentManager().beginTransaction()
				.replace(R.id.realtabcontent, new ws.e2m.main.screens.fragments.MultiVenueDisplayMapFragment(venues)).commitNow();
		try {
			final GoogleMap[] map = new GoogleMap[1];
			((SupportMapFragment) current(screen.get())).getMapAsync(m -> map[0] = m);
			waitUntil(() -> map[0] != null && !((java.util.List<Marker>) field(map[0], "markers")).isEmpty()); // shown before
			// After recreate the old map is dropped, so the wait below passes only for the new
			// fragment's map and its markers.
			screen.recreate();
			map[0] = null;
			waitUntil(() -> current(screen.get()) != null && current(screen.get()).getView() != null);
			((SupportMapFragment) current(screen.get())).getMapAsync(m -> map[0] = m);
			waitUntil(() -> map[0] != null && !((java.util.List<Marker>) field(map[0], "markers")).isEmpty());
			LatLng at = (LatLng) field(field(((java.util.List<Marker>) field(map[0], "markers")).get(0), "options"), "position");
			assertEquals("51.5033,-0.1196", at.latitude + "," + at.longitude);
		} finally {
			// The controller is torn down even when an assert fails, so the extra activity does
			// not outlive the test.
			screen.pause().stop().destroy();
		}
	}

	/** A private field of a map stand-in, which keeps what is put on the map but draws nothing. */
	static Object field(Object o, String name) throws Exception {
		// getDeclaredField looks only at the object's own class, not its superclasses, and throws
		// NoSuchFieldException if the name is missing there.
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** Whether v or a view under it shows text. */
	static boolean shows(View v, String text) {
		// Depth first: a match on v itself returns at once. For a view that is not a ViewGroup the
		// loop's condition is false, so only v itself is checked.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return true;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (shows(((ViewGroup) v).getChildAt(i), text))
				return true;
		return false;
	}

	@Test
	public void theWayFromABoothToASessionsHallIsDrawn() throws Exception {
		MainHome_Activity hub = openEvent("alice@e2m.example", "alice123", "1001");
		hub.onOptionsItemSelectedForDynamicMenu(5, false); // the agenda's first day
		waitUntil(() -> current(hub).getView() != null && current(hub).getView().findViewById(R.id.rv_sessionlist) != null);
		RecyclerView rv = (RecyclerView) current(hub).getView().findViewById(R.id.rv_sessionlist);
		// A holder is created and bound for each position outside the layout, so rows that are not
		// on screen are reached too. Only the row showing the session's title gets the click.
		for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
			RecyclerView.ViewHolder h = rv.getAdapter().createViewHolder(rv, rv.getAdapter().getItemViewType(i));
			rv.getAdapter().bindViewHolder(h, i);
			if (shows(h.itemView, "Opening Keynote"))
				((com.daimajia.swipe.SwipeLayout) h.itemView.findViewById(R.id.swipe)).getSurfaceView().performClick(); // the row, on the swipe's surface
		}
		waitUntil(() -> current(hub) instanceof SessionInfo_Fragment);
		current(hub).getView().findViewById(R.id.ll_location).performClick();
		waitUntil(() -> current(hub) instanceof LocationDetails_Fragment);
		current(hub).getView().findViewById(R.id.tv_button_find_your_way).performClick();
		waitUntil(() -> current(hub) instanceof WayFinderForm_Fragment1);
		View form = current(hub).getView();
		assertEquals("Main Hall", ((TextView) form.findViewById(R.id.tv_destination)).getText().toString());
		form.findViewById(R.id.ll_source).performClick();
		ListView sources = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView);
		// The source list sits in a dialog, and the booth named A1 is picked by its RoomName.
		for (int i = 0; i < sources.getAdapter().getCount(); i++)
			if ("A1".equals(((DynamicBooth) sources.getAdapter().getItem(i)).RoomName))
				sources.performItemClick(null, i, i);
		form.findViewById(R.id.ll_get_direction).performClick();
		waitUntil(() -> current(hub) instanceof ExchangeMap_WayFinder_Fragment);
		RelativeLayout map = (RelativeLayout) current(hub).getView().findViewById(R.id.rl_imageView);
		java.lang.reflect.Field route = FloorMapTouchImageView.class.getDeclaredField("routePoints");
		route.setAccessible(true);
		// The private routePoints list of the floor map view, printed with toString: three points
		// from the booth to the hall.
		assertEquals("[PointF(140.0, 200.0), PointF(140.0, 360.0), PointF(400.0, 360.0)]", String.valueOf(route.get(map.getChildAt(0))));
	}
}
