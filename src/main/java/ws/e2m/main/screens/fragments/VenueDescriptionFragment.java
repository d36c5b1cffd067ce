/*
 * Shows the current event's venue directions as HTML in a WebView, inside the activity's shared
 * header. onAttach stores the host activity, and onCreateView then sets up the activity's home
 * button and heading, loads the page and applies the event branding. The onPause and onResume pair
 * hides the activity's notification bell and then asks the activity to refresh it. The event data
 * comes from the shared UtilClass singleton's currentevents.
 */
package ws.e2m.main.screens.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.EventBranding;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class VenueDescriptionFragment extends Fragment implements ChangeBrand {

	/**
	 * Host activity saved in onAttach; every later method casts it to MainHome_Activity, so any
	 * other host fails with a ClassCastException in onCreateView.
	 */
	Activity m_activity;
	UtilClass util = UtilClass.getInstance();
	private View homebtn;
	private WebView webview;
	public AppPreferences pref;
	private TextView topHeading;
	private RelativeLayout bell_rell;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.m_activity = activity;
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstnc) {
		View v = inflater.inflate(R.layout.venue_desc, container, false);

		// The home button, heading and bell belong to the activity's layout, not to v, so they are
		// looked up through m_activity; the button's visibility follows the global
		// isShowSlidingSideMenu flag.
		homebtn = (ImageView) m_activity.findViewById(R.id.btn_home);
		if( UtilClass.isShowSlidingSideMenu){
			homebtn.setVisibility(View.VISIBLE);
		}else{
			homebtn.setVisibility(View.GONE);
		}

		topHeading = (TextView) m_activity.findViewById(R.id.txt_topHeading);

		RelativeLayout rl = (RelativeLayout) v
				.findViewById(R.id.rl_main_venue_desc);
		((MainHome_Activity) m_activity).setBackground(rl);
				
			((MainHome_Activity)m_activity).databaseHandler.open();
			// The database is opened only for this one lookup; the caption is fetched by the
			// current event ID and a fixed key of 29.
			topHeading
					.setText(((MainHome_Activity)m_activity).databaseHandler
							.getHeaderCaptionforDetails(((MainHome_Activity) m_activity).util.currentevents.eventID,
									String.valueOf(29)));
			((MainHome_Activity)m_activity).databaseHandler.close();
			
			////--------notification bell

			bell_rell = (RelativeLayout) m_activity.findViewById(R.id.bell_rell);
			((MainHome_Activity)m_activity).setNotificationStatus();

		webview = (WebView) v.findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setBuiltInZoomControls(true);
		webview.getSettings().setSupportZoom(true);
		// Pages are requested with a fixed mobile user-agent string.
		webview.getSettings()
				.setUserAgentString(
						"Mozilla/5.0 (Linux; U; Android 2.0; en-us; Droid Build/ESD20) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17");
		webview.setBackgroundColor(Color.TRANSPARENT);
		webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		webview.getSettings().setDefaultTextEncodingName("utf-8");
		
		
		// direction holds the HTML body; when it is null nothing is loaded and the WebView stays
		// empty but transparent.
		if (util.currentevents.direction != null)
			webview.loadData(util.currentevents.direction, "text/html; charset=utf-8", "UTF-8");
		MyApplication.setScreenNameGa((MainHome_Activity) m_activity,
				"Venue Info");
		branding(v);
		return v;
	}

	@Override
	public void onPause() {
		super.onPause();
		// bell_rell is set in onCreateView, so this relies on the view having been created before
		// the fragment pauses.
		bell_rell.setVisibility(View.GONE);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		((MainHome_Activity)m_activity).setNotificationStatus();
	}

	@Override
	public void branding(View v) {
		// Paints both this view's header and the activity's header in the event's top-bar color.
		// It also makes the home button call the activity's toggle(), and homebtn must already be
		// assigned, which onCreateView does before calling this.
		EventBranding branding = util.currentevents.Branding;

		v.findViewById(R.id.include_header).setBackgroundColor(
				branding.getTopBar());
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
		// After detach, the support Fragment's private mChildFragmentManager is set to null by
		// reflection; a missing or inaccessible field is rethrown as a RuntimeException.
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
