/*
 * Shows one event floor map image full screen in a WebView. The host activity is kept from
 * onAttach and cast to MainHome_Activity for the current event, the tablet flag and the branding
 * colours. onCreateView takes the floor map ID from the DFLOORMAPID argument. createView then
 * looks the map up in the database, builds the local image path from the event ID, map ID, name
 * and file extension, and loads a small HTML page that centres the image.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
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

import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.DynamicFloorMap;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

public class MapFloorImage_Fragment extends Fragment implements ChangeBrand, View.OnClickListener{
	
	ImageView homebtn;
	TextView tv_title, txt_topHeading;
	private RelativeLayout rl_title_container;
	WebView web_floormap;
	
	/**
	 * Set in onAttach and used in place of getActivity throughout; createView returns early while
	 * it is null.
	 */
	Activity m_activity;
	String eventID;
	private String floorID;
	DataBaseHandler dbHandler;
	private DynamicFloorMap thisDFloormap;
	private String assetPath;
	
	@Override
	public void onAttach(Activity mactivity) {
		super.onAttach(mactivity);
		m_activity = mactivity;
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.floormap_static, container, false);
		
		homebtn = (ImageView) v.findViewById(R.id.btn_home);
		if(UtilClass.isShowSlidingSideMenu){
			homebtn.setVisibility(View.VISIBLE);
		}else{
			homebtn.setVisibility(View.GONE);
		}
		
		homebtn.setOnClickListener(this);
			
		txt_topHeading = (TextView) v.findViewById(R.id.txt_topHeading);
		rl_title_container = (RelativeLayout) v.findViewById(R.id.rl_title_container);
		// The title strip is hidden on every device, yet branding still colours it; the map name
		// goes to txt_topHeading instead.
		rl_title_container.setVisibility(View.GONE);
			
		
		Bundle bundle = getArguments();
		// floorID stays null unless the argument is present and non-empty, and the database lookup
		// then runs with a null ID.
		if (bundle != null && bundle.containsKey("DFLOORMAPID") 
				&& bundle.getString("DFLOORMAPID") != null && bundle.getString("DFLOORMAPID").length() > 0) {

			floorID = bundle.getString("DFLOORMAPID");

		}
		
		if(((MainHome_Activity)m_activity).util.isTablet){
			RelativeLayout rl_title_container = (RelativeLayout) v.findViewById(R.id.include_header);
			rl_title_container.setVisibility(View.GONE);
		}
		
		tv_title = (TextView) v.findViewById(R.id.tv_title);
		web_floormap = (WebView) v.findViewById(R.id.web_floormap);
		
		dbHandler = DataBaseHandler.getInstance(m_activity);
		eventID = ((MainHome_Activity)m_activity).util.currentevents.eventID;
		
		createView(v);
		branding(v);
		return v;
		
	}

	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		case R.id.btn_home:
			((MainHome_Activity)m_activity).toggle();
			break;
		}
	}

	void createView(View v){
		
		if(m_activity == null)
			return;
		
		// The database is opened only for this single lookup and closed straight after it.
		dbHandler.open();
		thisDFloormap = dbHandler.getDynamicFloorMapByName(eventID, "", floorID);
		dbHandler.close();
		
		
		if(thisDFloormap != null){
			txt_topHeading.setText(thisDFloormap.FloorMapName.trim());
			// The extension is everything after the last dot in the stored path, e.g.
			// "maps/hall.PNG" gives "PNG". With no dot, lastIndexOf returns -1 and the whole path
			// is used.
			final int ext = thisDFloormap.ImageFilePath.lastIndexOf(".");
			final String extension  = thisDFloormap.ImageFilePath.substring(ext + 1).trim();
			
			// The file is looked for in a folder named EventId_FloorMapID and named after the map,
			// not after the stored file. Event "7", map "3" and name "Hall A" give <dir>7_3/Hall
			// A.PNG.
			assetPath = UtilClass.getInstance().getCSDirpath("") + thisDFloormap.EventId + "_" + thisDFloormap.FloorMapID + "/" + 
					thisDFloormap.FloorMapName + "." + extension;
			
			System.out.println("assetPath: " + assetPath.toString());
			if(assetPath != null && assetPath.length() > 0){
				try{
					
					// Overview mode with a wide viewport fits the page, and so the image, to the
					// WebView's width; the zoom controls let the user enlarge it.
					web_floormap.getSettings().setLoadWithOverviewMode(true);
					web_floormap.getSettings().setUseWideViewPort(true);
					web_floormap.getSettings().setBuiltInZoomControls(true);
					
					web_floormap.setVerticalScrollBarEnabled(false);
					web_floormap.setHorizontalScrollBarEnabled(false);
					web_floormap.setScrollbarFadingEnabled(false);
					web_floormap.setScrollContainer(false);
					web_floormap.setClickable(true);
					
					web_floormap.setBackgroundColor(Color.parseColor("#00000000"));
					
					if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
						//this block is only available in android 3.0 or later
						
						web_floormap.setBackgroundColor(Color.TRANSPARENT);
						web_floormap.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
						web_floormap.getSettings().setDefaultTextEncodingName("utf-8");
					}
					
					String summary;

					// The image sits in a full-size table cell centred both ways. Single quotes in
					// the path are escaped to &#39; so they cannot end the src attribute early.
					summary = "<body style='margin:0;padding:0;' width='100%' height='100%' align='center' >" +
							"<table width='100%' height='100%' align='center'>" +
							"<tr width='100%' height='100%' align='center'>" +
							"<td width='100%' height='100%' align='center'>" +
							"<img src='" + assetPath.replace("'", "&#39;") + "'/>" +
							"</td>" +
							"</tr>" +
							"</table>" +
							"</body>";

					web_floormap.loadDataWithBaseURL("file://" + UtilClass.context.getCacheDir(), summary, 
							"text/html; charset=utf-8", "utf-8", "");

				}catch(Exception e){

				}
			}
		}
		

	}
	@Override
	public void branding(View v) {
		
		RelativeLayout rl_title_container = (RelativeLayout) v.findViewById(R.id.include_header);
		// The header takes the event's top bar colour; the title strip and the title text view
		// take its font colour.
		rl_title_container.setBackgroundColor(((MainHome_Activity)m_activity).util.currentevents.Branding.getTopBar());
		RelativeLayout tv_title_container = (RelativeLayout) v.findViewById(R.id.rl_title_container);
		tv_title_container.setBackgroundColor(((MainHome_Activity)m_activity).util.currentevents.Branding.getFont());
		TextView tv_title_view = (TextView) v.findViewById(R.id.tv_title);
		tv_title_view.setBackgroundColor(((MainHome_Activity)m_activity).util.currentevents.Branding.getFont());
		
	}
	
	@Override
	public void onDetach()
	{
		super.onDetach();
		try
		{
			// After detach, reflection sets the support Fragment's private mChildFragmentManager
			// field to null. A missing or inaccessible field is rethrown as a RuntimeException.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		}
		catch (NoSuchFieldException e)
		{
			throw new RuntimeException(e);
		}
		catch (IllegalAccessException e)
		{
			throw new RuntimeException(e);
		}
	}
}
