/*
 * Fills a venue detail view with the venue's name and address, one row per floor map looked up in
 * the local database, and brand colours, and can fill in live weather for the venue's coordinates
 * when asked. The constructor does all the synchronous setup. getWeatherReaport must be called
 * separately, and its background callback writes the weather fields into the same view. Tapping a
 * floor-map row opens a map fragment for that floor, and the direction icon sends the venue's
 * coordinates to a maps app. The held view, the venue and the UtilClass singleton's current event
 * (event id, brand colours) are the state every step reads.
 */
package ws.e2m.main.util;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.MultiWeatherTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.DynamicFloorMap;
import ws.e2m.main.models.Venue;
import ws.e2m.main.parser.GoogleWeatherHandler;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.fragments.ExchangeMap_Fragment;
import ws.e2m.main.transport.RideHomeActivity;
import ws.e2m.main.transport.entities.Location;

/**
 * Serves as click listener for the direction icon, which the constructor registers with this
 * instance.
 */
public class WeatherInfo implements View.OnClickListener {
	private MainHome_Activity mActivity;
	private UtilClass util;
	private LayoutInflater mInflater;
	private View mView;
	private Venue mVenue;
	/**
	 * Kept as a field so the joined address line built in the constructor can be read back in
	 * onClick and passed to the ride screen.
	 */
	TextView venuAddress;

	/**
	 * Holds one entry per id in the venue's comma-separated FloorMapIDs, in the same order. An
	 * entry is whatever the database lookup returned, and null entries are skipped when rows are
	 * drawn. It stays null when the venue has no ids.
	 */
	private ArrayList<DynamicFloorMap> mFloorMaplist;

	public WeatherInfo(MainHome_Activity activity, View view, Venue venue,
			LayoutInflater mInflater) {
		mActivity = activity;
		mView = view;
		mVenue = venue;
		this.mInflater = mInflater;
		util = UtilClass.getInstance();
		
		venuAddress=(TextView)mView.findViewById(R.id.tv_venu_address);

		((TextView) mView.findViewById(R.id.tv_venu_title)).setText(mVenue.Venue);
		// Joins four fields with bare commas, e.g. "1 Main St,Springfield,12345,US". A null field
		// is printed as the text "null" by string concatenation.
		venuAddress.setText(mVenue.Address+","+mVenue.City+","+mVenue.ZipCode+","+mVenue.CountryName);
		((TextView) mView.findViewById(R.id.tv_venu_desc)).setText(mVenue.Address);

		// Runs only after mView and mInflater are assigned above, since it inflates rows into
		// mView.
		initFloormap();

		((ImageView) mView.findViewById(R.id.iv_venu_action_direction_back)).setOnClickListener(this);
		((FrameLayout) mView.findViewById(R.id.bookCab)).setVisibility(View.GONE);
		// Reads util.currentevents.Branding, so the current event must already be set before this
		// object is built.
		branding(view);

	}

	/**
	 * Resolves the venue's floor-map ids to database records and adds one clickable row per record
	 * found. The floor-map heading is hidden when the venue has no ids or the list comes out
	 * empty.
	 */
	private void initFloormap() {
		if (mVenue.FloorMapIDs != null && mVenue.FloorMapIDs.length() > 0) {
			mFloorMaplist = new ArrayList<DynamicFloorMap>();
			// For example "12,15" gives two lookups. String.split drops trailing empty parts, so
			// "12,15," also gives two, while "12,,15" also looks up an empty id.
			String[] floorIdsarr = mVenue.FloorMapIDs.split(",");

			DataBaseHandler db = DataBaseHandler.getInstance(mActivity);
			// One open/close pair covers every lookup in the loop instead of reopening per id.
			db.open();
			if (floorIdsarr != null && floorIdsarr.length > 0) {

				for (int i = 0; i < floorIdsarr.length; i++) {
					DynamicFloorMap dFloorMap = db.getDynamicFloorMapByID(
							util.currentevents.eventID, floorIdsarr[i]);
					mFloorMaplist.add(dFloorMap);
				}
			}

			db.close();			
			LinearLayout llFloormaps = (LinearLayout) mView
					.findViewById(R.id.ll_floormap);

			if (mFloorMaplist != null && mFloorMaplist.size() > 0) {
				mView.findViewById(R.id.tv_heading_floormap).setVisibility(View.VISIBLE);

				for (int i = 0; i < mFloorMaplist.size(); i++) {
					if (mFloorMaplist.get(i) != null) {
						View v = mInflater.inflate(R.layout.row_maps, null,
								false);
						// The row's id is its list index, and the tag carries the record that the
						// click handler reads back.
						v.setId(i);
						v.setTag(mFloorMaplist.get(i));
						llFloormaps.addView(v);
						((TextView) v.findViewById(R.id.tv_maps_value)).setText(mFloorMaplist.get(i).FloorMapName);
						v.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Takes the record from the clicked view's tag, so each row's
								// listener opens its own floor even though all rows share the same
								// listener code.
								DynamicFloorMap obj = (DynamicFloorMap) v.getTag();
								ExchangeMap_Fragment frag = new ExchangeMap_Fragment();
								Bundle bundle = new Bundle();
								bundle.putString("DFLOORMAPID", obj.FloorMapID);
								bundle.putString("FLOOR_NAME", obj.FloorMapName);
								frag.setArguments(bundle);
								// On tablets the fragment is added through the tablet
								// list-fragment helper, and on phones it goes through
								// startFragment. Both pass the same tag name.
								if (util.isTablet) {
									mActivity.util.startTabletListFragmentAdd(
											mActivity, 
											frag,
											"ExchangeMap_Fragment", false, null, null);
								} else {
									mActivity.util.startFragment(mActivity,
											frag, "ExchangeMap_Fragment",
											true);
								}

							}
						});
					}
				}
			}else{
				mView.findViewById(R.id.tv_heading_floormap).setVisibility(View.GONE);
			}
		}else{
			mView.findViewById(R.id.tv_heading_floormap).setVisibility(View.GONE);
		}
	}

	/**
	 * Does nothing when there is no network. Otherwise it starts MultiWeatherTask for the venue's
	 * coordinates. The callback ignores any result that is not a GoogleWeatherHandler. An
	 * exception while filling fields is printed, and the fields not yet reached keep their
	 * previous text.
	 */
	public void getWeatherReaport() {
		if (UtilClass.isNetworkAvailable(mActivity)) {
			MultiWeatherTask tasMultiWeatherTask = new MultiWeatherTask(mActivity, new CompleteTask() {
				@Override
				public void completeTask(Object result) {
					if (result instanceof GoogleWeatherHandler) {
						GoogleWeatherHandler info = (GoogleWeatherHandler) result;

						try {
							((TextView) mView.findViewById(R.id.tv_venu_weather_sunny)).setText(info.getWeatherDetails().getWeather().toUpperCase());
							// A flag of "true" or "false" (any case) picks Celsius or Fahrenheit.
							// Any other value falls through to Celsius with mode "C".
							if (mVenue != null	&& mVenue.IsCentigrade.equalsIgnoreCase("true")) {
								((TextView) mView.findViewById(R.id.tv_weather_tempreture)).setText(info.getWeatherDetails().getTempCelcius());
								((TextView) mView.findViewById(R.id.tv_weather_mode)).setText("C");
							} else if (mVenue != null	&& mVenue.IsCentigrade.equalsIgnoreCase("false")) {
								((TextView) mView.findViewById(R.id.tv_weather_tempreture)).setText(info.getWeatherDetails().getTempFahrenheit());
								((TextView) mView.findViewById(R.id.tv_weather_mode)).setText("F");
							}else{
								((TextView) mView.findViewById(R.id.tv_weather_tempreture)).setText(info.getWeatherDetails().getTempCelcius());
								((TextView) mView.findViewById(R.id.tv_weather_mode)).setText("C");
							}

							((TextView) mView.findViewById(R.id.tv_weather_wind_speed)).setText(info.getWeatherDetails().getWindSpeedKm());
							((TextView) mView.findViewById(R.id.tv_weather_wind_type)).setText(info.getWeatherDetails().getWindDirection().toUpperCase());
							((TextView) mView.findViewById(R.id.tv_weather_humidity_mesurement)).setText(info.getWeatherDetails().getHumidity());
							((TextView) mView.findViewById(R.id.tv_venu_localtime)).setText(getFomattedLocalTime(info.getWeatherDetails().getLocalTime(), info.getWeatherDetails().getTimeZone()));

							// The icon name chooses a drawable through
							// getWeatherImageFromDrawable. An empty name leaves the current image
							// in place.
							String weatherImg = info.getWeatherDetails().getIcon().trim();
							
							if (weatherImg != null && weatherImg.length() > 0) {
								((ImageView) mView.findViewById(R.id.iv_venu_weather)).setImageResource( getWeatherImageFromDrawable(weatherImg));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}
			});

			// Passes a single "lat,lng" string, e.g. "51.5,-0.12", built directly from the venue's
			// stored text fields.
			tasMultiWeatherTask.execute(new String[] { mVenue.Latitude + ","+ mVenue.Longitude });
		}
	}

	/**
	 * Cuts the time at the first "+" or "-" to drop a numeric offset, then reparses and reformats
	 * it. For example, a value ending "14:05:00 +0100" keeps everything before the "+", parses to
	 * the seconds, and is shown as "... 2:05 PM" plus the upper-cased zone name. The "-" cut is
	 * safe for the expected input only because that day-month-year pattern contains no dash.
	 */
	private String getFomattedLocalTime(String local_Time, String timeZone) {

		if (local_Time != null) {
			if (local_Time.contains("+")) {
				String[] arrSplit = local_Time.split("\\+");
				local_Time = arrSplit[0];
			} else if (local_Time.contains("-")) {
				String[] arrSplit = local_Time.split("-");
				local_Time = arrSplit[0];
			}
		}

		// Parsing stops after the seconds, so the trailing space left by the split is ignored. Day
		// and month names are read in English, as the weather service sends them.
		SimpleDateFormat sdf = new SimpleDateFormat(	"EEE, d MMM yyyy HH:mm:ss", Locale.ENGLISH);
		// Stays null when the input is null or cannot be parsed, which makes the method return an
		// empty string.
		Date dt = null;
		try {
			if (local_Time != null) {
				dt = sdf.parse(local_Time);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (dt == null) {
			return "";
		}
		
		
		// No locale is given here, so day and month names follow the device default before being
		// upper-cased below.
		SimpleDateFormat sdfOutputFormat = new SimpleDateFormat(	"EEE, d MMM yyyy h:mm a");
		String timeStr = sdfOutputFormat.format(dt);
		
		// The zone is appended only when both the formatted time and the zone are non-blank, e.g.
		// zone "est" becomes " EST".
		if(!UtilClass.isNullOrBlank(timeStr)){
			if(!UtilClass.isNullOrBlank(timeZone)){
				timeStr=timeStr+" "+timeZone.toUpperCase();				
			}
		}
		return timeStr.toUpperCase();
	}
	
	/**
	 * Maps a weather icon name to a drawable by exact, case-sensitive match. Names prefixed "nt_"
	 * select the night variants.
	 */
	public int getWeatherImageFromDrawable(String imageId) {

		if (imageId.equals("chanceflurries")) {
			return R.drawable.chanceflurries;
		} else if (imageId.equals("chancerain")) {
			return R.drawable.chancerain;
		}else if (imageId.equals("chancesleet")) {
			return R.drawable.chancesleet;
		}else if (imageId.equals("chancesnow")) {
			return R.drawable.chancesnow;
		}else if (imageId.equals("chancetstorms")) {
			return R.drawable.chancetstorms;
		} else if (imageId.equals("clear")) {
			return R.drawable.clear;
		} else if (imageId.equals("cloudy")) {
			return R.drawable.cloudy;
		} else if (imageId.equals("flurries")) {
			return R.drawable.flurries;
		} else if (imageId.equals("fog")) {
			return R.drawable.fog;
		} else if (imageId.equals("hazy")) {
			return R.drawable.hazy;
		} else if (imageId.equals("mostlycloudy")) {
			return R.drawable.mostlycloudy;
		} else if (imageId.equals("mostlysunny")) {
			return R.drawable.mostlysunny;
		} else if (imageId.equals("partlycloudy")) {
			return R.drawable.partlycloudy;
		} else if (imageId.equals("partlysunny")) {
			return R.drawable.partlysunny;
		} else if (imageId.equals("rain")) {
			return R.drawable.rain;
		} else if (imageId.equals("sleet")) {
			return R.drawable.sleet;
		} else if (imageId.equals("snow")) {
			return R.drawable.snow;
		} else if (imageId.equals("sunny")) {
			return R.drawable.sunny;
		} else if (imageId.equals("tstorms")) {
			return R.drawable.tstorms;
		} else if (imageId.equals("nt_chanceflurries")) {
			return R.drawable.nt_chanceflurries;
		} else if (imageId.equals("nt_chancerain")) {
			return R.drawable.nt_chancerain;
		}else if (imageId.equals("nt_chancesleet")) {
			return R.drawable.nt_chancesleet;
		} else if (imageId.equals("nt_chancesnow")) {
			return R.drawable.nt_chancesnow;
		}else if (imageId.equals("nt_chancetstorms")) {
			return R.drawable.nt_chancetstorms;
		}else if (imageId.equals("nt_clear")) {
			return R.drawable.nt_clear;
		} else if (imageId.equals("nt_cloudy")) {
			return R.drawable.nt_cloudy;
		} else if (imageId.equals("nt_flurries")) {
			return R.drawable.nt_flurries;
		} else if (imageId.equals("nt_fog")) {
			return R.drawable.nt_fog;
		} else if (imageId.equals("nt_hazy")) {
			return R.drawable.nt_hazy;
		} 
		
		else if (imageId.equals("nt_mostlycloudy")) {
			return R.drawable.nt_mostlycloudy;
		} else if (imageId.equals("nt_mostlysunny")) {
			return R.drawable.nt_mostlysunny;
		} else if (imageId.equals("nt_partlycloudy")) {
			return R.drawable.nt_partlycloudy;
		} else if (imageId.equals("nt_partlysunny")) {
			return R.drawable.nt_partlysunny;
		} else if (imageId.equals("nt_rain")) {
			return R.drawable.nt_rain;
		} else if (imageId.equals("nt_sleet")) {
			return R.drawable.nt_sleet;
		} else if (imageId.equals("nt_snow")) {
			return R.drawable.nt_snow;
		} else if (imageId.equals("nt_sunny")) {
			return R.drawable.nt_sunny;
		} else if (imageId.equals("nt_tstorms")) {
			return R.drawable.nt_tstorms;
		}

		// Any unrecognised name, including other casing, shows the clear-sky image.
		return R.drawable.clear;
	}

	public void displayDirection(LatLng currentlocation) {
		// A geo URI centred on 0,0 with the venue as the search query. %f prints six decimals, and
		// Locale.ENGLISH keeps the decimal point as "." on any device, e.g. 51.500000 rather than
		// 51,500000.
		String format = "geo:0,0?q=%f,%f";
		
		Uri geoUri = Uri.parse(String.format(Locale.ENGLISH, format, currentlocation.latitude, currentlocation.longitude));
		
		 Intent intent = new Intent(Intent.ACTION_VIEW, geoUri);
		    // Pins the intent to the Google Maps activity; if that app is missing, nothing is
		    // opened.
		    intent.setClassName("com.google.android.apps.maps",    "com.google.android.maps.MapsActivity");
		    // A missing target activity is only printed, and the user sees no feedback.
		    try {
		        mActivity.startActivity(intent);
		    } catch (ActivityNotFoundException e) {
		        e.printStackTrace();
		    }
	}
	
	/**
	 * Applies the current event's colours. The top bar is looked up in the activity, not in the
	 * passed view, because the header lives outside this view. The heading bars and the four icons
	 * are taken from the view.
	 */
	public void branding(View view){
		((RelativeLayout)mActivity.findViewById(R.id.include_header)).setBackgroundColor(util.currentevents.Branding.getTopBar());
		((TextView)view.findViewById(R.id.tv_heading_weather)).setBackgroundColor(util.currentevents.Branding.getHeaderBar());
		((TextView)view.findViewById(R.id.tv_heading_floormap)).setBackgroundColor(util.currentevents.Branding.getHeaderBar());
		((ImageView)view.findViewById(R.id.iv_venu_localtime)).setColorFilter(util.currentevents.Branding.getIconback());
		((ImageView)view.findViewById(R.id.iv_venu_weather)).setColorFilter(util.currentevents.Branding.getIconback());
		((ImageView)view.findViewById(R.id.iv_weather_wind)).setColorFilter(util.currentevents.Branding.getIconback());
		((ImageView)view.findViewById(R.id.iv_weather_humidity)).setColorFilter(util.currentevents.Branding.getIconback());
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_venu_action_direction_back:
			if (mVenue != null) {
				try{
				// Coordinates are stored as strings, so they are trimmed and parsed here. An
				// unparseable value is printed and no maps app is opened.
				LatLng latlng = new LatLng(Double.valueOf(mVenue.Latitude.trim()),Double.valueOf(mVenue.Longitude.trim()));
				displayDirection(latlng);
				}catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			break;

		case R.id.bookCab:
			
			// Builds the drop-off point from the venue's coordinates and starts the ride screen
			// with it and the displayed address text. Unlike the direction case, a parse failure
			// here is not caught.
			Location location = new Location();
			location.setLat(Double.valueOf(mVenue.Latitude.trim()));
			location.setLng(Double.valueOf(mVenue.Longitude.trim()));

			Intent mi = new Intent(mActivity, RideHomeActivity.class);
			mi.putExtra("Address", venuAddress.getText().toString());  
			mi.putExtra("DROPLOC", location);
			mActivity.startActivity(mi);
			
			break;

		default:
			break;
		}
	}

}
