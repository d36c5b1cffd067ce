/*
 * Looks up one venue of the current event by the "VENUID" argument. When a venue is found, it puts
 * the venue's name in the activity heading and hands the inflated layout to WeatherInfo to fill in
 * the weather report.
 */
package ws.e2m.main.screens.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ws.e2m.main.R;
import ws.e2m.main.models.Venue;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.WeatherInfo;
import ws.e2m.main.util.UtilClass;

/** One venue ("VENUID"): its address, directions, floor maps and the weather there. */
public class VenuInfoFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.venue_info, container, false);
		MainHome_Activity activity = (MainHome_Activity) getActivity();
		UtilClass.showMenuButton(activity);
		Venue venue = activity.databaseHandler.getVenueByID(activity.util.currentevents.eventID, getArguments().getString("VENUID"));
		// When no venue matches, the layout is returned as inflated and the heading is left
		// unchanged.
		if (venue != null) {
			((TextView) activity.findViewById(R.id.txt_topHeading)).setText(venue.Venue);
			new WeatherInfo(activity, view, venue, inflater).getWeatherReaport();
		}
		return view;
	}
}
