/*
 * Shows every event filter type stored in the local database, each with an on/off state read from
 * preferences, plus a master switch that is checked only when every loaded filter is on.
 * setFilters does the loading, colouring and adapter setup. onCreate calls it once, and a swipe
 * refresh calls it again after EventTask finishes. The master switch rewrites filterStatus on the
 * shared listFilter objects and swaps in a fresh adapter, and Done saves whatever list the current
 * adapter holds. disableFilterAllButton and enableFilterAllButton let other code move the master
 * switch without touching the filter statuses.
 */
package ws.e2m.main.screens;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.List;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.adapters.AllEventFilterAdapter;
import ws.e2m.main.asynctask.EventTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.EventFilter;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Lists event filter types with an "all" switch. Done saves each filter's on/off state to
 * preferences, keyed by filter name, and returns RESULT_OK. Cancel returns RESULT_CANCELED and saves nothing.
 */
public class EventFilterActivity extends Activity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener{
	
	private TextView tvCancel,tvDone;
	private RecyclerView rv_filters;
	private SwitchButton switchAllFilter;
	private ImageView ivAllFilter;
	private DataBaseHandler dbHandler;
	private AllEventFilterAdapter adapterFilters;
    /**
     * Tint for the master-switch icon and its checked track. setFilters sets it to the saved theme
     * colour when one starts with '#', and to filter_blue otherwise.
     */
    private int activeColor;
    private int inactiveColor;
	
	private UtilClass util = UtilClass.getInstance();
	public AppPreferences pref;
	/**
	 * Reloaded from the database on every setFilters call. The master switch edits these same
	 * EventFilter objects in place, so its changes show here too.
	 */
	private List<EventFilter> listFilter;
	private SwipeRefreshLayout swipeLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Tablets follow the user's orientation; other devices keep the orientation the manifest
		// gives.
		if(util.isTablet)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		

		
		// Must run before setContentView; requesting a window feature after the content is set
		// throws AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_event_filter);
		pref = new AppPreferences(getApplicationContext());
		dbHandler = DataBaseHandler.getInstance(this);
		tvCancel = (TextView) findViewById(R.id.tv_cancel);
		tvCancel.setOnClickListener(this);
		tvDone = (TextView) findViewById(R.id.tv_done);
		tvDone.setOnClickListener(this);
		rv_filters = (RecyclerView) findViewById(R.id.rv_filters);
		
		ivAllFilter = (ImageView) findViewById(R.id.iv_all_filter);
		switchAllFilter = (SwitchButton) findViewById(R.id.switch_all_filter);
		rv_filters = (RecyclerView) findViewById(R.id.rv_filters);
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright, 
		        android.R.color.holo_green_light, 
		        android.R.color.holo_orange_light, 
		        android.R.color.holo_red_light);	
	setFilters();

		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			// Any toggles made on this screen are dropped.
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.tv_done:
			// adapterFilters is whichever adapter was set last, either by setFilters or by the
			// master switch, so its list holds the toggles made on screen.
			List<EventFilter> filters = adapterFilters.getFilterList();
			for (int i = 0; i < filters.size(); i++) {
				AppPreferences appPref = new AppPreferences(this);
				// The key is Name as stored, while setFilters reads it back with Name.trim(), so
				// the two keys match only for names without surrounding spaces.
				appPref.setBooleanPref(filters.get(i).Name,filters.get(i).filterStatus);
			}
			setResult(RESULT_OK);
			finish();
			break;

		default:
			break;
		}
		
	}

	@Override
	public void onRefresh() {
			// Without a network no fetch starts; the toast is shown and the spinner is stopped so
			// the layout does not stay in its refreshing state.
			if (UtilClass.isNetworkAvailable(this)) {
				try {
					fetchFilterTypes(false);
					} catch (Exception exception) {
					if(swipeLayout.isRefreshing())
					swipeLayout.setRefreshing(false);
				}
			} else {
				Toast.makeText(this, R.string.nonet,Toast.LENGTH_SHORT).show();
				if(swipeLayout.isRefreshing())
				swipeLayout.setRefreshing(false);
			}
	}
	
	/**
	 * isShowLoadingbox is passed on to EventTask. onRefresh passes false, which leaves the swipe
	 * spinner as the only progress shown.
	 */
	private void fetchFilterTypes(boolean isShowLoadingbox) {
		MyApplication.setScreenNameGa(this, "All Event Filters: Refresh Data");
		// With no logged-in user nothing is fetched and only the spinner is reset.
		if (util.user != null) {
			EventTask eventsTask = new EventTask(this, dbHandler,new ProcessTask() {
				
				@Override
				public void completeTask() {
					if (swipeLayout.isRefreshing())
						swipeLayout.setRefreshing(false);
					// Reloads from the database so newly fetched types appear. Statuses are
					// re-read from preferences, so any toggles not yet saved with Done are
					// replaced.
					setFilters();
				}
			}, isShowLoadingbox, "Refreshing...");
			// The first argument is the user id; completeTask above runs once the task ends.
			eventsTask.execute(new String[] { util.user.userID, "", "", "", "0",""});
		} else if (swipeLayout.isRefreshing()) {
			swipeLayout.setRefreshing(false);
		}
	}

	private void setFilters() {
		String strThemeColor = pref.LoadPreferences(AppPreferences.Storage.ALL_EVENT_FILTER_THEME_COLOR.name());
		// Only values starting with '#' reach Color.parseColor, e.g. "#FF0000" gives red; empty or
		// other values fall back to filter_blue. A malformed value such as "#12" still reaches
		// parseColor, which throws IllegalArgumentException.
		if (strThemeColor != null && !strThemeColor.isEmpty() && strThemeColor.startsWith("#")) {
			activeColor = Color.parseColor(strThemeColor);
		}else{
			activeColor = ContextCompat.getColor(this, R.color.filter_blue);
		}
		
		inactiveColor = Color.GRAY;
		// ColorStateList takes the first state set that matches. An unchecked switch matches the
		// first row and gets #E9EBEE; a checked one matches the second and gets activeColor.
		int[][] states = new int[][] {
                new int[] { -android.R.attr.state_checked}, // unchecked
                new int[] {  android.R.attr.state_checked}  // checked
		};

		int[] colors = new int[] {
		           Color.parseColor("#E9EBEE"),
		           activeColor
		          };
		switchAllFilter.setBackColor(new ColorStateList(states, colors));

		switchAllFilter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Turning the switch on sets every filter to true and shows a new adapter over the
				// same objects. With a null or empty list, only the icon tint changes.
				if (switchAllFilter.isChecked()) {
					if (listFilter != null && !listFilter.isEmpty()) {
						List<EventFilter> sendFilterAll = new ArrayList<EventFilter>();
						for (EventFilter objFilter : listFilter) {
							objFilter.filterStatus = true;
							sendFilterAll.add(objFilter);
						}
						adapterFilters = new AllEventFilterAdapter(EventFilterActivity.this,sendFilterAll);
						rv_filters.setAdapter(adapterFilters);
					}
					
					ivAllFilter.getDrawable().setColorFilter(activeColor, PorterDuff.Mode.MULTIPLY);
				} else {
					if (listFilter != null && !listFilter.isEmpty()) {
						List<EventFilter> sendStatus = new ArrayList<EventFilter>();
						for (EventFilter objRes : listFilter) {
							objRes.filterStatus = false;
							sendStatus.add(objRes);
						}	
						adapterFilters = new AllEventFilterAdapter(EventFilterActivity.this,sendStatus);
						rv_filters.setAdapter(adapterFilters);
					}
					
					ivAllFilter.getDrawable().setColorFilter(inactiveColor, PorterDuff.Mode.MULTIPLY);

				}
			}

			
		});
		// This empty list is replaced at once by the database result, which may be null; the loops
		// below check for that.
		listFilter = new ArrayList<EventFilter>();
		listFilter = dbHandler.getAllEventFilterTypes();
		if (listFilter != null && !listFilter.isEmpty()) {
			for (int i = 0; i < listFilter.size(); i++) {
				// Each status is read under the trimmed filter name.
				listFilter.get(i).filterStatus = new AppPreferences(EventFilterActivity.this).getBooleanPrefForFilters(listFilter.get(i).Name.trim());
				
			}
		}
		
		// Starts true, so a null or empty list shows the master switch checked. For example,
		// statuses on, off, on give false.
		boolean allOn = true;
		if (listFilter != null && !listFilter.isEmpty()) {
			for (EventFilter objRes : listFilter) {
				if(!objRes.filterStatus){
					allOn = false;
				}
			}
		}
		// setChecked does not fire the click listener above, so this does not rewrite the statuses
		// just loaded.
		switchAllFilter.setChecked(allOn);
		if (ivAllFilter.getDrawable() != null) {
			if(allOn){
				ivAllFilter.getDrawable().setColorFilter(activeColor, PorterDuff.Mode.MULTIPLY);
			}else{
				ivAllFilter.getDrawable().setColorFilter(inactiveColor,PorterDuff.Mode.MULTIPLY);
			}
		}
		// The layout manager and animator are set again on every call, including after a refresh.
		adapterFilters = new AllEventFilterAdapter(EventFilterActivity.this,listFilter);
		final LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        rv_filters.setLayoutManager(mLayoutManager);
        rv_filters.setItemAnimator(new DefaultItemAnimator());
        rv_filters.setAdapter(adapterFilters);
	}
	/**
	 * Acts only when the switch is checked, so repeated calls do nothing; filter statuses are left
	 * unchanged.
	 */
	public void disableFilterAllButton() {
		if(switchAllFilter.isChecked()){
			switchAllFilter.setChecked(false);
			if (ivAllFilter.getDrawable() != null) {
				ivAllFilter.getDrawable().setColorFilter(inactiveColor,PorterDuff.Mode.MULTIPLY);
			}
		}
	}
	/**
	 * Mirror of disableFilterAllButton: it checks the switch and tints the icon active only when
	 * the switch was unchecked.
	 */
	public void enableFilterAllButton() {
		if(!switchAllFilter.isChecked()){
		switchAllFilter.setChecked(true);
		if (ivAllFilter.getDrawable() != null) {
			
				ivAllFilter.getDrawable().setColorFilter(activeColor,PorterDuff.Mode.MULTIPLY);
			}
		}
	}
}
