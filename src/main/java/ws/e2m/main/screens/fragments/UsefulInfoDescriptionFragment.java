/*
 * Displays one useful-info entry. The "TITLE" and "DESCRIPTION" arguments go to the activity's
 * shared heading and to a WebView. onAttach keeps the host as a MainHome_Activity, and
 * onCreateView configures the WebView, loads the description and then calls branding. Branding
 * colours both headers and attaches the menu toggle to the activity's home button. The heading is
 * first read from the database for menu id 29 and then replaced by the argument title.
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

public class UsefulInfoDescriptionFragment extends Fragment implements ChangeBrand {
	
	private View homebtn;
	private TextView topHeading;
	private WebView webview ;
	MainHome_Activity mainActivity;
	Activity m_activity;
	/**
	 * Branding reads the event colours through this UtilClass instance, not through the activity's
	 * util field.
	 */
	UtilClass util=UtilClass.getInstance();
	public AppPreferences pref;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.m_activity = activity;
		// Cast once here, because the home-button listener created in branding calls toggle on
		// this reference.
		mainActivity = ((MainHome_Activity)m_activity);
	}



	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.venue_desc, container,false);
		
		/*******************Initialize View Elements ******************/
		
		homebtn=(ImageView) m_activity.findViewById(R.id.btn_home);
		if(UtilClass.isShowSlidingSideMenu){
			homebtn.setVisibility(View.VISIBLE);
		}else{
			homebtn.setVisibility(View.GONE);
		}
		 topHeading=(TextView) m_activity.findViewById(R.id.txt_topHeading);
		 RelativeLayout rl_venuedesc =(RelativeLayout) view.findViewById(R.id.rl_main_venue_desc);
		 ((MainHome_Activity)m_activity).setBackground(rl_venuedesc);
		  ((MainHome_Activity)m_activity).databaseHandler.open();
		  
		 // The database handler is opened just for this caption query and closed on the next line.
		 topHeading.setText(((MainHome_Activity)m_activity).databaseHandler.getHeaderCaptionforDetails(((MainHome_Activity)m_activity).util.currentevents.eventID, String.valueOf(29)));
		 ((MainHome_Activity)m_activity).databaseHandler.close();
		 

		 
		 webview = (WebView) view.findViewById(R.id.webview);
		 // JavaScript, zoom, a fixed mobile user agent, a transparent background and UTF-8 default
		 // encoding are all set before any content is loaded.
		 webview.getSettings().setJavaScriptEnabled(true);
		 webview.getSettings().setBuiltInZoomControls(true);
		 webview.getSettings().setSupportZoom(true);
		 webview.getSettings().setUserAgentString("Mozilla/5.0 (Linux; U; Android 2.0; en-us; Droid Build/ESD20) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17"); 
		 webview.setBackgroundColor(Color.TRANSPARENT);
			webview.setLayerType(View.LAYER_TYPE_NONE, null);
			webview.getSettings().setDefaultTextEncodingName("utf-8");
		 Bundle bundle = getArguments();
		 String headingtxt = "";
		 
		 if (bundle != null) {
				// The description is loaded only when it is present and non-empty, so otherwise
				// the WebView stays blank.
				if (bundle.containsKey("DESCRIPTION") ) {
					if(bundle.getString("DESCRIPTION") != null 
							&& bundle.getString("DESCRIPTION").length() > 0){
						
						webview.loadDataWithBaseURL("",bundle.getString("DESCRIPTION"), "text/html; charset=utf-8", "UTF-8", null);

					}
				}
				if (bundle.containsKey("TITLE") ) {
					if(bundle.getString("TITLE") != null 
							&& bundle.getString("TITLE").length() > 0){
					headingtxt = bundle.getString("TITLE");
					}
				}
		 }


		// Replaces the database caption set above: with a "TITLE" of "Parking" the heading reads
		// "Parking", and without a title it is set to an empty string.
		topHeading.setText(headingtxt);
		
		MyApplication.setScreenNameGa(((MainHome_Activity)m_activity), UtilClass.CURRENT_EVENT_NAME_GA+": Useful Info");
		
		
		branding(view);
		 return view;
	 }
	 
	 @Override
		public void branding(View view) {
			EventBranding eBranding=util.currentevents.Branding;
			
			
			view.findViewById(R.id.include_header).setBackgroundColor(eBranding.getTopBar());
			((MainHome_Activity)m_activity).findViewById(R.id.include_header).setBackgroundColor(eBranding.getTopBar());
			
			// homebtn is assigned in onCreateView, so branding must be called only after that
			// lookup.
			homebtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mainActivity.toggle();
				}
			});

		}
		@Override
		public void onDetach() {
			super.onDetach();
			// After the base detach, reflection sets the base Fragment's private
			// mChildFragmentManager to null. Lookup or access failures are rethrown as
			// RuntimeException.
			try {
				Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
				childFragmentManager.setAccessible(true);
				childFragmentManager.set(this, null);

			} catch (NoSuchFieldException e) {
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
}
