/*
 * Shows a set of venues as colour-tinted pins on a Google map hosted in MainHome_Activity, and
 * opens a venue's detail screen when its info window is tapped. Venues come from the constructor.
 * After the system recreates the fragment, they are looked up again by the IDs saved in state.
 * onCreateView requests the map, and onMapReady sets it up and leaves drawing to the map-loaded
 * callback, which calls displaylocationsOnMap. Each marker title holds the display text and the
 * venue ID joined by "#_#". The info window adapter shows the part before the separator, and
 * onInfoWindowClick opens the ID after it.
 */
package ws.e2m.main.screens.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.lang.reflect.Field;
import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.Venue;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

public class MultiVenueDisplayMapFragment extends SupportMapFragment implements ChangeBrand,GoogleMap.OnInfoWindowClickListener,
OnMapReadyCallback
{

	/**
	 * Set only in onMapReady, so displaylocationsOnMap must not run before the map is ready.
	 * mGoogleMap points at the same map object.
	 */
	private GoogleMap mMap;
	private String[] arr;
	private LatLngBounds.Builder mbuilder;
	String Latitude="";
	String Longitude="";
	public GoogleMap mGoogleMap;
	MainHome_Activity activity;
	String address ="";
	/**
	 * Null after recreation through the no-argument constructor until onCreateView rebuilds it
	 * from the saved IDs.
	 */
	ArrayList<Venue> list_venu;
	
	public MultiVenueDisplayMapFragment(){
	
	}
	

	/**
	 * The list is not stored in the arguments. The venues' IDs go with the saved state instead,
	 * and a fragment that the system recreates through the no-argument constructor reads the
	 * venues again by them.
	 */
	public MultiVenueDisplayMapFragment(ArrayList<Venue> list) {
		this.list_venu=list;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only IDs are saved, under "VENUIDS", and nothing is saved when there is no list.
		if (list_venu != null) {
			ArrayList<String> ids = new ArrayList<String>();
			for (Venue venue : list_venu)
				ids.add(venue.ID);
			outState.putStringArrayList("VENUIDS", ids);
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = super.onCreateView(inflater, container, savedInstanceState);

		// The map arrives asynchronously in onMapReady, and drawing waits further, for the
		// map-loaded callback.
		getMapAsync(this);
		
		activity = (MainHome_Activity) getActivity();
		
		// Restores only when no list was given and IDs were saved. An ID the database no longer
		// returns is dropped, so the restored list can be shorter.
		if (list_venu == null && savedInstanceState != null && savedInstanceState.getStringArrayList("VENUIDS") != null) {
			list_venu = new ArrayList<Venue>();
			for (String id : savedInstanceState.getStringArrayList("VENUIDS")) {
				Venue venue = activity.databaseHandler.getVenueByID(activity.util.currentevents.eventID, id);
				if (venue != null)
					list_venu.add(venue);
			}
		}
		
		Bundle bundle = getArguments();
		// The address is taken only when it is present and non-empty, and otherwise stays "".
		if (bundle != null && bundle.containsKey("ADDRESS")) {
			if (bundle.getString("ADDRESS") != null
					&& bundle.getString("ADDRESS").length() > 0) {
				this.address = bundle.getString("ADDRESS");
			}

		}

		return v;
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
	    mMap = googleMap;
	    
	    
	    UiSettings mUiSettings = mMap.getUiSettings();

		if (mUiSettings != null) {
			// Enables all gestures
			mUiSettings.setAllGesturesEnabled(true);

			mUiSettings.isZoomControlsEnabled();
		}
		
		mGoogleMap=mMap;
		
		mMap.setTrafficEnabled(true);
		mMap.getMaxZoomLevel();
		mMap.isTrafficEnabled();
		
		mMap.getUiSettings().setMyLocationButtonEnabled(false);
		mMap.getUiSettings().setMapToolbarEnabled(false);
		
		// Drawing waits until the map is loaded because newLatLngBounds needs the map's size, and
		// the Maps API throws if the map has not been laid out yet.
		mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
			 
	         @Override
	         public void onMapLoaded() {
	               if (list_venu != null && list_venu.size() > 0) {
	            	   displaylocationsOnMap(list_venu);
	               }
	         }
	   });

	}
	
	@Override
	public void branding(View v) {

		// Styles an info-window view: background from the top-bar colour, arrow tint from the icon
		// colour, and title text from the font colour.
		RelativeLayout rl_info_window_blk = (RelativeLayout) v.findViewById(R.id.rl_info_window);
		rl_info_window_blk.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getTopBar());
		
		ImageView iv_arrow=(ImageView) v.findViewById(R.id.iv_arrow);
		
		iv_arrow.setColorFilter(((MainHome_Activity) getActivity()).util.currentevents.Branding.getIconback());
		
		
		TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
		tv_title.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	public void displaylocationsOnMap(ArrayList<Venue> list) {
		
		// Clearing the map and starting a new bounds builder makes every call a full redraw, with
		// no markers or bounds left from an earlier call.
		mMap.clear();
		mbuilder = new LatLngBounds.Builder();
		LatLng ln=null;
		boolean anyPin=false;
		
		if(list != null && !list.isEmpty()){
			
			for (int i = 0; i <list.size(); i++) {
				
				Venue venue = list.get(i);
				
				int pinColour = 0;
				// Pins default to the branding icon colour. PinColor, e.g. "#FF0000", overrides
				// it, and an unparsable value keeps the default.
				pinColour=activity.util.currentevents.Branding.getIconback();
			
				if(!UtilClass.isNullOrBlank(venue.PinColor)){
					try {
						pinColour=Color.parseColor(venue.PinColor);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
					
				}
				
				//Creating Bitmap
				Bitmap resizeIcon = BitmapFactory.decodeResource(getResources()
						, R.drawable.map_pin_big);
				resizeIcon =resizeIcon.copy(Bitmap.Config.ARGB_8888, true) ;
				Paint filter = new Paint();
				filter.setColorFilter(new PorterDuffColorFilter(pinColour
						, PorterDuff.Mode.SRC_IN));
				
				Canvas canvas = new Canvas(resizeIcon);
				canvas.drawBitmap(resizeIcon, 0, 0, filter);
			
			double igdLatitude = 0.0;
			double igdLongitude=0.0;
				// If either coordinate fails to parse, the venue gets no pin and is left out of
				// the bounds.
				try {
					igdLatitude = Double.valueOf(venue.Latitude);
					igdLongitude = Double.valueOf(venue.Longitude);
				}
				catch (NumberFormatException e1) {
					e1.printStackTrace();
					continue;
				}
					
			LatLng igd_latlong = new LatLng(igdLatitude, igdLongitude);
			
			// A venue whose IsPrimary is "true" becomes the camera target, and when several are
			// primary the last one in the list wins.
			if(venue.IsPrimary.equalsIgnoreCase("true")){
				ln=new LatLng(igdLatitude, igdLongitude);
			}
			
			
			// Example: venue "Hall A" with ID "7" gets the title "Hall A\n1 Main St, Town, 12345,
			// Country#_#7".
			String SnippetMsg=venue.Venue+"\n"+venue.Address+", "+venue.City+", "+venue.ZipCode+", "+venue.CountryName;
			
			Marker melbourneAus = mMap.addMarker(new MarkerOptions().position(igd_latlong).icon(BitmapDescriptorFactory.fromBitmap(resizeIcon)).title(SnippetMsg+"#_#"+venue.ID));
			// The adapter and click listener are set again for each pin, and each call replaces
			// the previous one, so one adapter serves every marker.
			mMap.setInfoWindowAdapter(new CustomInfoWindowAdapter());
			
			if(venue.IsPrimary.equalsIgnoreCase("true")){
				// The info window opens on its own only for a primary venue whose ToolTipState is
				// "true".
				if (venue.ToolTipState.equalsIgnoreCase("true")) {
					melbourneAus.showInfoWindow();
					}
				}
			
			mMap.setOnInfoWindowClickListener(this);
		
			mbuilder.include(igd_latlong);
			anyPin=true;
			
		}
	}
		
		// A primary venue gets zoom 10. Otherwise all pins are fitted with 150 px padding, and
		// the camera stays put if no point was included.
		CameraUpdate cu = null;
		if(ln!=null){
			// Example: a primary venue at (48.85, 2.35) centres the camera there at zoom 10,
			// whatever the other pins are.
			cu = CameraUpdateFactory.newLatLngZoom(ln, 10);
		}else if(anyPin){	
			cu=CameraUpdateFactory.newLatLngBounds(mbuilder.build(), 150);
		}
	
	 if(cu!=null) mMap.animateCamera(cu);
		
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		String venueid=marker.getTitle();
		
		VenuInfoFragment fragmnet = new VenuInfoFragment();
		Bundle args = new Bundle();
		
		
		// The ID is the part after "#_#". This works because every marker added here carries the
		// separator.
		String splitig[]= venueid.split("#_#");
		
		
		args.putString("VENUID", splitig[1]);
		fragmnet.setArguments(args);
		// Tablets open the details in the tablet detail pane, and phones use a normal fragment
		// transaction.
		if (((MainHome_Activity) getActivity()).util.isTablet) {
           
            ((MainHome_Activity) getActivity()).util
                    .startTabletDetailsFragment(
                            (MainHome_Activity) getActivity(), fragmnet,
                            "VenuInfoFragment", true, true);
        } else {
        	
            activity.util.startFragment(getActivity(), fragmnet,
            		"VenuInfoFragment", false);
        }
		
	}

	/**
	 * Clears the support fragment's child fragment manager through reflection.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}

	}
	
	 private class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
	        
	        /**
	         * One inflated view serves every marker and is refilled on each getInfoContents call.
	         * Because getInfoWindow returns null, the map draws its default frame around these
	         * contents.
	         */
	        private View view;
	 
	        public CustomInfoWindowAdapter() {
	            view = activity.getLayoutInflater().inflate(R.layout.custom_info_window,null);
	        }
	 
			@Override
			public View getInfoContents(Marker marker) {
				String title = marker.getTitle();
				TextView tvTitle = ((TextView)view.findViewById(R.id.tv_title));
				tvTitle.setTextColor(activity.util.currentevents.Branding.getFont());
				
				ImageView iv_arrow = ((ImageView)view.findViewById(R.id.iv_arrow));
				iv_arrow.setColorFilter(activity.util.currentevents.Branding.getIconback());
				if(title != null){
					tvTitle.setText(title.split("#_#")[0]);					
				} else{
					tvTitle.setText("");
				}
				return view;
			}
			@Override
			public View getInfoWindow(Marker arg0) {
				return null;
			}
	    }
}
