/*
 * Shows the passed address at once, puts a fresh child SupportMapFragment into the fl_map
 * container, and starts a GeocoderTask on the address. Its completion callback casts the result to
 * an Address and only then requests the map, so the marker and the zoom-15 camera move happen once
 * both the geocode and the map are ready.
 */
package ws.e2m.main.screens.fragments;

import android.location.Address;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.GeocoderTask;
import ws.e2m.main.util.UtilClass;

/** The "ADDRESS" of an exhibitor or sponsor, with a map marker once the address is geocoded. */
public class ExhibitorLocationFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_people_exhibitor_location, container, false);
		UtilClass.showMenuButton(getActivity());
		// Missing arguments or a missing key give an empty string, which is still shown and still
		// sent to the geocoder.
		final String address = getArguments() == null ? "" : getArguments().getString("ADDRESS", "");
		((TextView) getActivity().findViewById(R.id.txt_topHeading)).setText("Location");
		((TextView) view.findViewById(R.id.tv_address)).setText(address);
		final SupportMapFragment map = new SupportMapFragment();
		getChildFragmentManager().beginTransaction().replace(R.id.fl_map, map).commit();
		new GeocoderTask(getActivity(), new CompleteTask() {
			@Override
			public void completeTask(Object result) {
				final Address found = (Address) result;
				map.getMapAsync(new OnMapReadyCallback() {
					@Override
					public void onMapReady(GoogleMap googleMap) {
						LatLng at = new LatLng(found.getLatitude(), found.getLongitude());
						// The marker is titled with the passed address string, not with any name
						// from the geocoded Address.
						googleMap.addMarker(new MarkerOptions().position(at).title(address));
						googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(at, 15));
					}
				});
			}
		}).execute(address);
		return view;
	}
}
