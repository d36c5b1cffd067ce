/*
 * Drives the ride-booking screens against the local backend. Booking a cab from the venue info
 * opens RideHomeActivity with the drop-off. A simulated GPS fix fills in the pickup address. The
 * ride options open a list of offered products, and a chosen row opens the confirmation screen.
 * setup points VARS.baseurl at the backend and runs the application's onCreate again so the
 * network component picks up that URL, then grants fine location and turns GPS on. The helpers
 * simulate fixes and start RideHomeActivity directly with the extras that WeatherInfo passes.
 */
package ws.e2m.main.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ws.e2m.main.AppTestBase;
import ws.e2m.main.R;
import ws.e2m.main.models.Venue;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.transport.entities.Location;
import ws.e2m.main.transport.utils.VARS;
import ws.e2m.main.util.WeatherInfo;

public class RideBookingTest extends AppTestBase {

	/** MyApplication reads VARS.baseurl when it builds its network component: rebuilt as the app does. */
	@Before
	public void pointRidesAtStandIn() {
		VARS.baseurl = "http://127.0.0.1:" + backend.port() + "/";
		// Rebuilt after baseurl changes; without this, the ride calls would keep the earlier URL.
		app.onCreate();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		gps(true);
	}

	private void gps(boolean on) {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
		// The network provider stays off, so GPS alone decides whether a position can be had.
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
	}

	/** The device's first position fix. */
	private void fix(RideHomeActivity home, double lat, double lng) {
		android.location.Location l = new android.location.Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		// Stamped with the current time so the fix counts as fresh.
		l.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
	}

	/** Opened as WeatherInfo's intent does, without the event's hub. */
	private RideHomeActivity rideHome(String address, double lat, double lng) throws Exception {
		Location drop = new Location();
		drop.setLat(lat);
		drop.setLng(lng);
		// The same Address and DROPLOC extras that WeatherInfo puts on its intent.
		return (RideHomeActivity) start(new Intent(app, RideHomeActivity.class).putExtra("Address", address).putExtra("DROPLOC", drop));
	}

	private void click(View v) throws Exception {
		v.performClick();
		// Idling the main looper runs any work the click posted before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aRideToTheVenueIsChosen() throws Exception {
		MainHome_Activity hub = openEvent("alice@e2m.example", "alice123", "1001");
		Venue venue = new Venue();
		venue.Venue = "Riverside Centre";
		venue.Address = "Belvedere Road";
		venue.City = "London";
		venue.ZipCode = "SE1 7PB";
		venue.CountryName = "UK";
		venue.Latitude = "51.5033";
		venue.Longitude = " -0.1196";
		View venueView = hub.getLayoutInflater().inflate(R.layout.venue_info, null);
		new WeatherInfo(hub, venueView, venue, hub.getLayoutInflater()).onClick(venueView.findViewById(R.id.bookCab));
		final RideHomeActivity home = (RideHomeActivity) nextActivity(hub);
		// The drop point joins Address, City, ZipCode and CountryName with commas and no spaces;
		// the venue's name is left out.
		assertEquals("Belvedere Road,London,SE1 7PB,UK", home.dropPoint.getText().toString());

		fix(home, 51.5079, -0.1282);
		// The pickup address comes back asynchronously from the fix, and the progress bar is
		// hidden once it arrives.
		waitUntil(() -> home.inputPickup.getText().length() > 0);
		assertEquals("Trafalgar Square, London WC2N 5DN, UK", home.inputPickup.getText().toString());
		assertEquals(View.GONE, home.relprogressbar.getVisibility());
		// Tapping both icons shows both map markers.
		click(home.iconDrop);
		click(home.iconPickup);
		assertTrue(home.dropoff.isVisible() && home.pickup.isVisible());

		click(home.rideOptions);
		final ActivityRideList list = (ActivityRideList) nextActivity(home);
		waitUntil(() -> list.rideList.getAdapter() != null);
		// E2M Lux has no driver near London, so it is not offered.
		assertEquals(2, list.rideList.getAdapter().getCount());
		// Each row is a map whose "info" joins the price estimate and the ETA in minutes with a
		// middle dot.
		Map<?, ?> row = (Map<?, ?>) list.rideList.getAdapter().getItem(1);
		assertEquals("E2M XL", row.get("name"));
		assertEquals("£12-15 · ETA 1 mins", row.get("info"));

		// Position 1, the second row, opens the confirmation for that product.
		list.rideList.performItemClick(null, 1, 1);
		UberRideConfirmationActivity confirm = (UberRideConfirmationActivity) nextActivity(list);
		assertEquals("E2M XL", confirm.txtName.getText().toString());
		assertEquals("£12-15", confirm.txtFare.getText().toString());
		assertEquals("1.5", confirm.txtSurge.getText().toString());
		assertEquals("ETA: 1 mins", confirm.txtETA.getText().toString());
		assertEquals("0.49 Miles", confirm.dist.getText().toString());
		assertEquals("Trafalgar Square, London WC2N 5DN, UK", confirm.inputPickup.getText().toString());
		assertEquals("Belvedere Road,London,SE1 7PB,UK", confirm.dropPoint.getText().toString());
	}

	/** The ride app is handed the chosen places as the pickup's and drop-off's nicknames. */
	@Test
	public void theConfirmedRideNamesTheChosenPlaces() throws Exception {
		// Gson builds the product, price and time entities from JSON as the ride API would return
		// them; all three share product_id p2.
		com.google.gson.Gson gson = new com.google.gson.Gson();
		ws.e2m.main.transport.entities.RideAddress address = new ws.e2m.main.transport.entities.RideAddress();
		address.setPickUpAddress("Trafalgar Square, London");
		address.setDropAddress("Belvedere Road,London");
		Location at = new Location();
		at.setLat(51.5);
		at.setLng(-0.12);
		UberRideConfirmationActivity confirm = (UberRideConfirmationActivity) start(new Intent(app, UberRideConfirmationActivity.class)
				.putExtra("address", address).putExtra("pickup", at).putExtra("droploc", at)
				.putExtra("prod", gson.fromJson("{\"product_id\":\"p2\",\"display_name\":\"E2M XL\"}", ws.e2m.main.transport.entities.uber.Product.class))
				.putExtra("price", gson.fromJson("{\"product_id\":\"p2\",\"estimate\":\"£12-15\",\"distance\":0.49}", ws.e2m.main.transport.entities.uber.Price.class))
				.putExtra("time", gson.fromJson("{\"product_id\":\"p2\",\"estimate\":60}", ws.e2m.main.transport.entities.uber.Time.class)));
		String url = confirm.getUberPageURL(confirm);
		// The nicknames are percent-encoded with %20 for spaces and %2C for commas, so "Trafalgar
		// Square, London" becomes Trafalgar%20Square%2C%20London; the surrounding & marks each as
		// a middle parameter.
		assertTrue(url, url.contains("&pickup[nickname]=Trafalgar%20Square%2C%20London&"));
		assertTrue(url, url.contains("&dropoff[nickname]=Belvedere%20Road%2CLondon&"));
	}

	@Test
	public void withoutAPositionNoRideIsAskedFor() throws Exception {
		// With GPS off no provider is left, so the screen shows its location dialog and no
		// progress bar.
		gps(false);
		RideHomeActivity home = rideHome("Harbour Hall", 51.4545, -2.5879);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(View.GONE, home.relprogressbar.getVisibility());
		click(dialog.getButton(AlertDialog.BUTTON_NEUTRAL));
		assertEquals("Please enable location", ShadowToast.getTextOfLatestToast());
		// Without a pickup the ride options refuse with a toast and start no activity.
		click(home.rideOptions);
		assertEquals("Please select pick and drop location.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void farFromAnyPlaceOrRideTheScreensSaySo() throws Exception {
		final RideHomeActivity home = rideHome("Harbour Hall", 51.4545, -2.5879);
		// Called before the fix so the progress bar is showing and the wait can watch it go.
		home.onShowIntermediate();
		// A fix far from any place gives an empty pickup address and, on the ride list, no rows
		// and the ride_list_empty status.
		fix(home, 50.2, -1.0);
		waitUntil(() -> home.relprogressbar.getVisibility() == View.GONE);
		assertEquals("", home.inputPickup.getText().toString());
		click(home.rideOptions);
		final ActivityRideList list = (ActivityRideList) nextActivity(home);
		final TextView status = list.status;
		waitUntil(() -> list.rideList.getAdapter() != null);
		assertEquals(app.getString(R.string.ride_list_empty), status.getText().toString());
		assertEquals(0, list.rideList.getAdapter().getCount());
	}
}
