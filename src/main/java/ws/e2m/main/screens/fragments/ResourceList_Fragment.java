/*
 * Shows one event's resources as a sorted list with pull-to-refresh, inside the main home
 * activity. It relies on that activity for the current event, the user, the database handler and
 * the side menu. onCreateView reads the screen's filters from the arguments, wires up the shared
 * header, the home button and the swipe layout, and then calls init. init queries the local
 * database, sorts the rows and sets the adapter. A swipe goes through onRefresh to initdb, which
 * syncs bookmarks over the network when it can and calls init again once that finishes.
 */
package ws.e2m.main.screens.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.adapters.ResourceListAdapter;
import ws.e2m.main.asynctask.GetBookmarkTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.Resource;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class ResourceList_Fragment extends Fragment implements ChangeBrand, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Rebuilt on every init call, so it always wraps the latest query result.
	 */
	ResourceListAdapter rsAdapter;
	/**
	 * Guards the automatic opening of a lone row for the whole life of this fragment instance,
	 * across later init calls from refreshes.
	 */
	private boolean isSingleOpened = false;
	private LayoutInflater li;
	private View v;
	/**
	 * Each filter starts as an empty string and is replaced only by a non-empty argument, so
	 * missing or blank arguments leave "" rather than null.
	 */
	String eventID = "", entityTypeID = "", resourceName = "", categoryName = "", categoryId = "", categoryTitlecaption = ""
			, resourcetype = "", instanceID = "";

	public String instanceName = "";
	private TextView tv_taplink;
	private TextView tv_webview;
	private ListView lv_resrc;
	private TextView tv_nodata;
	private TextView txt_topHeading;
	private SwipeRefreshLayout swipeLayout;
	private ArrayList<Resource> resrc_list;
	private DataBaseHandler dbHandler;
	public AppPreferences pref;
	private ImageView homebtn;
	/**
	 * Set only when the ISPRESENTATION argument is true; it switches the title text and is passed
	 * to the resource query.
	 */
	boolean isPresentation = false;
	
	/**
	 * Set in onAttach and cast to MainHome_Activity throughout, so onAttach must run before any
	 * other method and this fragment only works inside that activity.
	 */
	Activity m_activity;

	private ListView lv_maps_list;

	TextView tv_title; 

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		m_activity = activity;
	}

	// This event is triggered soon after onCreate()
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.resource_list, container, false);
		// The home button and the top heading belong to the activity layout, not to this
		// fragment's view, so they are looked up on m_activity.
		homebtn = (ImageView) m_activity.findViewById(R.id.btn_home);
		
			if(UtilClass.isShowSlidingSideMenu)
				homebtn.setVisibility(View.VISIBLE);
			else
				homebtn.setVisibility(View.GONE);
		
		homebtn.setOnClickListener(this);
		RelativeLayout rl_main = (RelativeLayout) view.findViewById(R.id.rl_main_resource_list);
		((MainHome_Activity) m_activity).setBackground(rl_main);	

		// On tablets the fragment's own header is hidden.
		if(((MainHome_Activity) m_activity).util.isTablet) {
			RelativeLayout re_lay = (RelativeLayout) view.findViewById(R.id.include_header);
			re_lay.setVisibility(View.GONE);
		}	
		txt_topHeading = (TextView) m_activity.findViewById(R.id.txt_topHeading);
		
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setVisibility(View.GONE);
		tv_nodata = (TextView) view.findViewById(R.id.tv_nodata);

		lv_resrc = (ListView) view.findViewById(R.id.lv_maps_list);

		System.out.println("ResourceList Fragment");
		Bundle data = getArguments();
		// For each string key, the value is taken only when it is present and non-empty, so an
		// empty argument cannot clear a default.
		if (data != null) {
			if (data.containsKey("ENTITYID")) 
				if (data.getString("ENTITYID") != null && data.getString("ENTITYID").length() > 0) 
					entityTypeID = data.getString("ENTITYID");
			if (data.containsKey("RESOURCENAME")) 
				if (data.getString("RESOURCENAME") != null && data.getString("RESOURCENAME").length() > 0) 
					resourceName = data.getString("RESOURCENAME");
			if (data.containsKey("instanceID")) 
				if (data.getString("instanceID") != null && data.getString("instanceID").length() > 0) 
					instanceID = data.getString("instanceID");
			if(data.containsKey("instanceName"))
				if(data.getString("instanceName")!=null && data.getString("instanceName").length()>0)
					instanceName=data.getString("instanceName");	
			if (data.containsKey("categoryName")) 
				if (data.getString("categoryName") != null && data.getString("categoryName").length() > 0) 
					categoryName = data.getString("categoryName");
			if (data.containsKey("categoryId"))
				if (data.getString("categoryId") != null && data.getString("categoryId").length() > 0) 
					categoryId = data.getString("categoryId");
			if (data.containsKey("ISPRESENTATION")) {
				// getBoolean with a false default means an absent or false flag leaves
				// isPresentation false.
				if (data.getBoolean("ISPRESENTATION",false)) {
					isPresentation = data.getBoolean("ISPRESENTATION");
				}
			}
			if (data.containsKey("categoryTitlecaption")) 
				if (data.getString("categoryTitlecaption") != null && data.getString("categoryTitlecaption").length() > 0) 
					categoryTitlecaption = data.getString("categoryTitlecaption");
			if (data.containsKey("resourcetype"))
				if (data.getString("resourcetype") != null && data.getString("resourcetype").length() > 0) 
					resourcetype = data.getString("resourcetype");
		}

		if(isPresentation){
			tv_title.setText("Presentations");
		}
		
		dbHandler = DataBaseHandler.getInstance(m_activity);
		dbHandler.open();
		// The caption is read for entity type 27 while the handler is open, and the handler is
		// closed right after.
		String currentTitle = dbHandler.getHeaderCaptionforList(((MainHome_Activity) m_activity).util.currentevents.eventID, String.valueOf(27));
		txt_topHeading.setText(currentTitle);
		dbHandler.close();
		txt_topHeading.setText(categoryTitlecaption);

		if(((MainHome_Activity) m_activity).util.isTablet) {
			RelativeLayout re_lay = (RelativeLayout) view.findViewById(R.id.include_header);
			re_lay.setVisibility(View.GONE);
		}	

		lv_resrc.setVisibility(View.VISIBLE);
		li = LayoutInflater.from(m_activity);
		v = li.inflate(R.layout.footer, null);
		tv_taplink = (TextView) v.findViewById(R.id.tv_taplink);

		tv_webview = (TextView) v.findViewById(R.id.tv_webview);

		// Taken from the activity's current event. init filters its query by this value, so it
		// must be set before init runs below.
		eventID = ((MainHome_Activity) m_activity).util.currentevents.eventID;

		swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright, 
				android.R.color.holo_green_light, 
				android.R.color.holo_orange_light, 
				android.R.color.holo_red_light);

		// The first load reads only the local database; the network sync runs only after a swipe.
		init();

		MyApplication.setScreenNameGa((MainHome_Activity)m_activity, " "+instanceName+" Resource List");
		branding(view);

		return view;
	}

	public void initdb()
	{
		// Offline, this falls back to a plain reload from the local database.
		if (UtilClass.isNetworkAvailable(m_activity))
		{
			String authtoken = "";
			// A token is sent only for a signed-in user with a non-blank ID; other users sync with
			// a null token and an empty user ID.
			if(((MainHome_Activity) m_activity).util.user != null && ((MainHome_Activity) m_activity).util.user.userID.trim().length() > 0)
			{
				authtoken = ((MainHome_Activity) m_activity).pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());
			}
			else
				authtoken = null;

			new GetBookmarkTask(m_activity, authtoken, ((MainHome_Activity) m_activity).databaseHandler, new ProcessTask() {

				@Override
				public void completeTask() {
					// The task can finish after the user has left the screen; isAdded keeps the
					// callback from touching the views of a detached fragment.
					if(isAdded())
					{
						if(swipeLayout.isRefreshing())
							swipeLayout.setRefreshing(false);
						init();
					}

				}
			},false).execute(((MainHome_Activity) m_activity).util.user != null ? ((MainHome_Activity) m_activity).util.user.userID : "",((MainHome_Activity) m_activity).util.currentevents.eventID , "1");
		}
		else
		{
			init();
		}
	}


	private void init()
	{
		tv_nodata.setVisibility(View.GONE);
		// The handler is opened before the query and closed after it, the same pairing used in
		// onCreateView.
		dbHandler.open();
		resrc_list = dbHandler.getAllResource(eventID, resourceName, entityTypeID, instanceID,isPresentation, categoryId, "");
		resrc_list = ((MainHome_Activity) m_activity).databaseHandler.getMappedResourceList(((MainHome_Activity) m_activity).util.currentevents.eventID, instanceID, entityTypeID, categoryId);
		dbHandler.close();
		
		// A null result shows the no-data text and becomes an empty list, so the adapter is always
		// given a list.
		if(resrc_list == null){
			tv_nodata.setVisibility(View.VISIBLE);
			resrc_list = new ArrayList<Resource>();
		}
		//sorting the resourceList on the basis of their resource name
		if(resrc_list!= null && !resrc_list.isEmpty()){
			// Names are compared ignoring case, so "apple" sorts before "Banana".
			Collections.sort(resrc_list, new Comparator<Resource>(){
				public int compare(Resource obj1, Resource obj2){
					// ## Ascending Order
					return obj1.resourceName.toUpperCase().compareToIgnoreCase(obj2.resourceName.toUpperCase());
				}
			});
		}
		rsAdapter = new ResourceListAdapter(this, R.layout.row_resource, resrc_list,resourcetype);
		lv_resrc.setAdapter(rsAdapter);

		if(resrc_list!= null && !resrc_list.isEmpty()){
			// opened once only, so coming back to the list or refreshing it does not open it again
			if(rsAdapter.getCount()==1 && !isSingleOpened){
				isSingleOpened = true;
				// The view for position 0 is built with no parent, and performClick runs whatever
				// click listener the adapter attached to it, so a list with exactly one resource
				// opens that resource directly.
				lv_resrc.getAdapter().getView(0, null, null).performClick();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only the home button is handled; it opens or closes the activity's side menu.
		switch (v.getId()) {
		case R.id.btn_home:
			((MainHome_Activity) m_activity).toggle();
			break;
		default:
			break;
		}
	}

	/**
	 * Paints the fragment's header and the activity's header with the event's top-bar colour, and
	 * the title background with its font colour.
	 */
	@Override
	public void branding(View view) {
		
		RelativeLayout re_lay = (RelativeLayout) view.findViewById(R.id.include_header);

		//change background color of the top category name
		re_lay.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getTopBar()); 
		 // The same id is looked up again in the activity layout, so both headers get the colour.
		 re_lay = (RelativeLayout) m_activity.findViewById(R.id.include_header);
		re_lay.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getTopBar()); 
		 TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		//change background color of the title
		 tv_title.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());
	}

	@Override
	public void onRefresh() {
		// Every path that does not hand off to initdb stops the spinner itself; otherwise it would
		// keep spinning.
		if (UtilClass.isNetworkAvailable(m_activity)) {
			try {
				initdb();
			} catch (Exception e) {
				// The spinner is stopped here because the completion callback that normally stops
				// it may not run.
				if (swipeLayout.isRefreshing())
					swipeLayout.setRefreshing(false);
			}
		} else {
			Toast.makeText(m_activity, R.string.nonet, Toast.LENGTH_SHORT).show();
			if (swipeLayout.isRefreshing())
				swipeLayout.setRefreshing(false);
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Clears the support Fragment's private child-fragment-manager field by reflection, so
			// the next attach creates a new one instead of keeping the one tied to the detached
			// activity. A missing or inaccessible field is rethrown as a RuntimeException.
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
