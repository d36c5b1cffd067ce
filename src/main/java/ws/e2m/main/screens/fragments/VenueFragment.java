/*
 * Builds the event location and timing screen: the event name, venue, date and live weather, with
 * a map fragment embedded below them. onCreateView inflates the layout and prepares the activity's
 * home button and heading. It then calls initialize(), which fills the texts, starts a background
 * weather request and commits the map fragment, and finally applies the branding. The weather
 * result arrives later through a CompleteTask callback that writes into tv_weather and iv_weather.
 * Event data is read from the shared UtilClass singleton's currentevents.
 */
package ws.e2m.main.screens.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.MapView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.lang.reflect.Field;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.WeatherTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.EventBranding;
import ws.e2m.main.parser.GoogleWeatherHandler;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class VenueFragment extends Fragment implements ChangeBrand{

	/**
	 * Host activity from onAttach; it is cast to MainHome_Activity throughout.
	 */
	Activity m_activity;
	UtilClass util = UtilClass.getInstance();
	private FragmentManager fragmentManager;
	private DisplayMapFragment mapFragment;
	private ImageView homebtn;
	public AppPreferences pref;
	private DataBaseHandler databaseHandler;
	Bundle savedInstnc;
	MapView mapview;
	View v;
	TextView  event_name,event_venue,event_date;
	ImageLoader imageLoader;
	RelativeLayout rl_imageView;
	private String comingFrom="";
	TextView tv_weather;
	private ImageView iv_weather;
	LinearLayout lay_wheather;
	private String dateTimeStr="";
	

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.m_activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstnc) {
		super.onCreate(savedInstnc);
		this.savedInstnc = savedInstnc;
	}
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(
			final LayoutInflater inflater, 
			final ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.mapxml, container, false);

		((MainHome_Activity)m_activity).sm.setTouchModeAbove(2);
		// A new DisplayMapFragment is created each time the view is built and is attached later by
		// initialize().
		mapFragment = new DisplayMapFragment();
		homebtn = (ImageView) m_activity.findViewById(R.id.btn_home);
		if( UtilClass.isShowSlidingSideMenu){
			homebtn.setVisibility(View.VISIBLE);
		}else{
			homebtn.setVisibility(View.GONE);
		}
		RelativeLayout rl = (RelativeLayout)v.findViewById(R.id.rl_main_map);
		((MainHome_Activity)m_activity).setBackground(rl);
		
		// The loader must be initialized with a configuration before the weather callback calls
		// displayImage on it.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(m_activity));
		
		
		event_name=(TextView)v.findViewById(R.id.event_name);
		event_date=(TextView)v.findViewById(R.id.event_date);
		event_venue=(TextView)v.findViewById(R.id.event_venue);
		
		lay_wheather=(LinearLayout)v.findViewById(R.id.lay_wheather);
		

		// The map fragment goes into the child manager, so that it leaves with this screen.
		fragmentManager = getChildFragmentManager();
		
		 // The database is opened only around the caption lookup, which uses the current event ID
		 // and a fixed key of 28.
		 databaseHandler= DataBaseHandler.getInstance(m_activity);
		 databaseHandler.open();
			TextView topHeading = (TextView) m_activity.findViewById(R.id.txt_topHeading);
			topHeading.setText(databaseHandler.getHeaderCaptionforList(((MainHome_Activity) m_activity).util.currentevents.eventID,String.valueOf(28)));
	  		databaseHandler.close();
			tv_weather=(TextView)v.findViewById(R.id.tv_weather);
			iv_weather=(ImageView)v.findViewById(R.id.iv_weather);
 
		initialize();

		branding(v);
		MyApplication.setScreenNameGa((MainHome_Activity) m_activity,UtilClass.CURRENT_EVENT_NAME_GA+": Location & Timing");
		return v;
	}
	
	/**
	 * Depends on the views and fragmentManager assigned in onCreateView, so it must run after
	 * them.
	 */
	private void initialize() {
		event_name.setText(util.currentevents.eventName);
		event_name.setTextColor(util.currentevents.Branding.getFont("ff"));
		event_venue.setText("Venue: "+util.currentevents.venueDescription);
		 // Offline, the weather request is skipped and a toast is shown, leaving the weather views
		 // unchanged.
		 if(UtilClass.isNetworkAvailable(m_activity)){
				WeatherTask weatherTask = new WeatherTask(new CompleteTask() {

					@Override
					public void completeTask(Object result) {
						// The callback may come after the fragment has left its activity;
						// isAdded() drops the result in that case.
						if(isAdded()){
						if(result!=null && result instanceof GoogleWeatherHandler){
							GoogleWeatherHandler weather=(GoogleWeatherHandler)result;
							try{
							// Temperature is shown only when both units are non-blank; any
							// exception here, such as missing details, is printed and ignored.
							if(weather!=null && UtilClass.isNullOrBlank(weather.getWeatherDetails().getTempCelcius())==false && UtilClass.isNullOrBlank(weather.getWeatherDetails().getTempFahrenheit())==false){
								// For example, Celsius "21" and Fahrenheit "70" give the text
								// "21°C|70°F".
								String tempText=weather.getWeatherDetails().getTempCelcius()+Html.fromHtml("&deg;C")+"|"+weather.getWeatherDetails().getTempFahrenheit()+Html.fromHtml("&deg;F");
								tv_weather.setText(tempText);
							}
							}catch(Exception e){
								e.printStackTrace();
							}
							
							if(weather!=null && weather.getWeatherDetails()!=null){
								String icon = weather.getWeatherDetails().getIconURL();
								if(UtilClass.isNullOrBlank(icon)==false){
									
									// With isHttpsEnable false, every "https:" in the icon URL is
									// replaced by "http:" before loading.
									if(UtilClass.isHttpsEnable){
										imageLoader.displayImage(icon, iv_weather);
									}else{
									imageLoader.displayImage(icon.replace("https:", "http:"), iv_weather);
									}
								}
						
							}
					}
					}
					}
				});
				// The request is keyed by the venue's geolocation value.
				weatherTask.execute(((MainHome_Activity)m_activity).util.currentevents.venueGeoLocation);
			}else
				Toast.makeText(m_activity, R.string.nonet, Toast.LENGTH_SHORT).show(); 
		

					dateTimeStr=util.currentevents.getMapEventDurationDate();
					// The date is set only while the text view is still empty, so text already
					// present is not overwritten.
					if(event_date.getText()!=null && event_date.getText().toString().length()<=0){
					System.out.println(dateTimeStr);
					event_date.setText(dateTimeStr);
					}
						
		
		
		// Placing the map in rl_imageView through the child manager replaces any earlier map
		// there; commit schedules the change rather than running it at once.
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(R.id.rl_imageView,mapFragment,"mapFragment");
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.commit();
	}
	

	
	/**
	 * Only the activity's header is recolored here, with the event's top-bar color; the home
	 * button is wired to the activity's toggle().
	 */
	@Override
	public void branding(View v) {
		EventBranding branding = util.currentevents.Branding;
		m_activity.findViewById(R.id.include_header).setBackgroundColor(
				branding.getTopBar());
		homebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				((MainHome_Activity)m_activity).toggle();

			}

		});

		
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// After detach, the private mChildFragmentManager is set to null by reflection; the next
		// onCreateView then asks getChildFragmentManager again. A missing or inaccessible field
		// becomes a RuntimeException.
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
	
	
}
