/*
 * Once the activity exists it asks for the map asynchronously, and the map-ready callback reads
 * the shared current event from the UtilClass singleton, parses its coordinates and drops one
 * marker, then zooms the camera to it.
 */
package ws.e2m.main.screens.fragments;

import android.os.Bundle;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import ws.e2m.main.models.Event;
import ws.e2m.main.util.UtilClass;

/** A map of the current event's venue ("lat,lng" in venueGeoLocation), pinned with the event's name. */
public class DisplayMapFragment extends SupportMapFragment implements OnMapReadyCallback {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getMapAsync(this);
	}

	@Override
	public void onMapReady(GoogleMap map) {
		Event event = UtilClass.getInstance().currentevents;
		String[] latLng = event.venueGeoLocation.split(",");
		try {
			// A value with no comma makes latLng[1] throw ArrayIndexOutOfBoundsException, and a
			// non-number throws NumberFormatException; both are RuntimeExceptions caught below, so
			// the map stays unpinned.
			LatLng venue = new LatLng(Double.parseDouble(latLng[0].trim()), Double.parseDouble(latLng[1].trim()));
			map.addMarker(new MarkerOptions().position(venue).title(event.eventName));
			map.animateCamera(CameraUpdateFactory.newLatLngZoom(venue, 14));
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}
}
