/*
 * Presents a way-finding form where the user picks a floor map, a source booth and a destination
 * booth, then opens a route map for that pair. onCreateView, or populateViewForOrientation after a
 * configuration change, reads the launch arguments, wires the rows to onClick, and calls
 * populateListView to load floors and booths through DataBaseHandler. Choices made in
 * openFloormapDialog and openBoothDialog are kept in shared fields (selectedFloorIndex,
 * dBoothList, sourceBooth, destinationBooth), and later clicks read them. Booths of a floor must
 * be loaded before the source list opens, and a source must be set before destinations can be
 * listed, because destinations come from route rows that start at the source.
 */
package ws.e2m.main.screens.fragments;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import ws.e2m.main.adapters.SpinnerFloormapAdapter1;
import ws.e2m.main.adapters.SpinnerWayAdapter1;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.DynamicBooth;
import ws.e2m.main.models.DynamicFloorMap;
import ws.e2m.main.models.WayFinder;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class WayFinderForm_Fragment1 extends Fragment implements OnClickListener, ChangeBrand
{
	/**
	 * Host activity captured in onAttach; the home toggle and the banner handling in onResume and
	 * onPause cast it to MainHome_Activity.
	 */
	Activity m_activity;
	LinearLayout ll_source, ll_floormap, ll_destination, ll_get_direction;
	AlertDialog dialog;
	private TextView tv_title;
	TextView tv_source, tv_destination, tv_floormap;
	/**
	 * Booths found for LOCATION_ID on the given floor when opened from location details; only the
	 * first one is used.
	 */
	ArrayList<DynamicBooth> destinationBoothArray;
	DynamicBooth destinationBooth, sourceBooth;
	DataBaseHandler dbHandler;
	private ImageView iv_swaparrow;
	private ImageView homebtn;
	private TextView tv_topheading;
	LinearLayout ll_container;
	RelativeLayout rl_floormapDivider;
	public AppPreferences pref;
	String floorName, floorMapID, eventID, locationID;
	/**
	 * True when launched with IS_NAV_FROM_LOC_DETAILS; then the floor row stays visible and
	 * picking a source does not clear the preset destination.
	 */
	private Boolean navFromLocDetailsScreen = false;
	/**
	 * Index into floormapList of the chosen floor; -1 means none is chosen, which blocks
	 * destination listing and directions.
	 */
	int selectedFloorIndex = -1;
	/**
	 * Floors offered in the floor dialog: either the single floor named by DFLOORMAPID or every
	 * floor of the event; null until populateListView runs.
	 */
	ArrayList<DynamicFloorMap> floormapList = null;
	/**
	 * Booths on the selected floor; they feed the source dialog and serve as the lookup table for
	 * destination room IDs.
	 */
	ArrayList<DynamicBooth> dBoothList = null;

	@Override
	public void onAttach(Context activity)
	{
		super.onAttach(activity);
		// Only an Activity context is stored; any other context leaves m_activity null.
		if(activity instanceof Activity)
			m_activity = (Activity) activity;
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Clears any fixed orientation the host requested, so this screen follows the device.
		getActivity().setRequestedOrientation(SCREEN_ORIENTATION_UNSPECIFIED);
		View v = inflater.inflate(R.layout.wayfinder_form1, container, false);
		dbHandler=DataBaseHandler.getInstance(getActivity());
		homebtn=(ImageView) getActivity().findViewById(R.id.btn_home);
		// The home button belongs to the activity toolbar, so its visibility follows the global
		// side-menu flag.
		if(UtilClass.isShowSlidingSideMenu)
			homebtn.setVisibility(View.VISIBLE);
		else
			homebtn.setVisibility(View.GONE);
		homebtn.setOnClickListener(this);
		tv_topheading=(TextView)getActivity().findViewById(R.id.txt_topHeading);
		tv_topheading.setVisibility(View.VISIBLE);
		tv_topheading.setText("Find your Way");
		ll_container = (LinearLayout) v.findViewById(R.id.ll_container);
		rl_floormapDivider = (RelativeLayout) v.findViewById(R.id.rl_floormapDivider);
		Bundle mArgs = getArguments();
		// Each string argument is taken only when present and non-empty, so an empty value leaves
		// the field null and later checks treat it as absent.
		if(mArgs!=null){
			if(mArgs.containsKey("FLOOR_NAME")){
				if(mArgs.getString("FLOOR_NAME")!=null && mArgs.getString("FLOOR_NAME").length()>0)
					floorName = mArgs.getString("FLOOR_NAME");
			}
			if(mArgs.containsKey("DFLOORMAPID")){
				if(mArgs.getString("DFLOORMAPID")!=null && mArgs.getString("DFLOORMAPID").length()>0)
					floorMapID = mArgs.getString("DFLOORMAPID");
			}
			if(mArgs.containsKey("LOCATION_ID")){
				if(mArgs.getString("LOCATION_ID")!=null && mArgs.getString("LOCATION_ID").length()>0)
					locationID = mArgs.getString("LOCATION_ID");
			}
			if(mArgs.containsKey("IS_NAV_FROM_LOC_DETAILS"))
				navFromLocDetailsScreen = mArgs.getBoolean("IS_NAV_FROM_LOC_DETAILS");
		}
		// From location details, the destination is preset to the first booth the database returns
		// for LOCATION_ID on DFLOORMAPID; an empty result leaves it unset.
		if(navFromLocDetailsScreen){
			destinationBoothArray = dbHandler.getBoothsbyLocationID(locationID, floorMapID);
			if(destinationBoothArray.size() > 0)
				destinationBooth=destinationBoothArray.get(0);
		}
		RelativeLayout rlMainMaps=(RelativeLayout) v.findViewById(R.id.rl_main_maps_list);
		((MainHome_Activity)getActivity()).setBackground(rlMainMaps);
		tv_title=(TextView) v.findViewById(R.id.tv_title);
		tv_title.setVisibility(View.GONE);
		ll_floormap = (LinearLayout) v.findViewById(R.id.ll_floormap);
		ll_floormap.setOnClickListener(this);
		tv_floormap = (TextView) v.findViewById(R.id.tv_floormap);
		ll_source = (LinearLayout) v.findViewById(R.id.ll_source);
		ll_source.setOnClickListener(this);
		tv_source = (TextView) v.findViewById(R.id.tv_source);
		ll_destination = (LinearLayout) v.findViewById(R.id.ll_destination);
		ll_destination.setOnClickListener(this);
		tv_destination = (TextView) v.findViewById(R.id.tv_destination);
		ll_get_direction = (LinearLayout) v.findViewById(R.id.ll_get_direction);
		ll_get_direction.setOnClickListener(this);
		ImageView iv_getdirection = (ImageView) v.findViewById(R.id.iv_getdirection);
		// The directions icon is tinted with the current event's branding icon colour.
		iv_getdirection.setColorFilter(((MainHome_Activity)getActivity()).util.currentevents.Branding.getIconback());
		iv_swaparrow = (ImageView)v.findViewById(R.id.iv_swaparrow);
		iv_swaparrow.setOnClickListener(this);
		// The swap control starts hidden; its click handler still swaps if the control is shown.
		iv_swaparrow.setVisibility(View.INVISIBLE);
		// On tablets the fragment's own header is hidden.
		if(((MainHome_Activity)getActivity()).util.isTablet){
			RelativeLayout include_header = (RelativeLayout) v.findViewById(R.id.include_header);
			include_header.setVisibility(View.GONE);
		}
		// eventID must be set before populateListView, which queries by it.
		eventID = ((MainHome_Activity)getActivity()).util.currentevents.eventID;
		populateListView();
		MyApplication.setScreenNameGa(((MainHome_Activity)getActivity()), "Way Finder");
		// branding runs last because it colours ll_container, which is assigned above.
		branding(v);
		return v;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		getActivity().setRequestedOrientation(SCREEN_ORIENTATION_UNSPECIFIED);
		// getView() is the root returned by onCreateView; its children are replaced by a fresh
		// inflation, while fields such as sourceBooth and destinationBooth survive and are redrawn
		// by populateListView.
		populateViewForOrientation(LayoutInflater.from(getActivity()), (ViewGroup)getView());
	}

	/**
	 * Mirrors onCreateView but inflates into the existing root, so the fragment keeps its view
	 * object. It does not reread LOCATION_ID or reload the preset destination; the destination
	 * already held in the field is shown again.
	 */
	private void populateViewForOrientation(LayoutInflater inflater,ViewGroup viewGroup) {
		// removeAllViewsInLayout drops the old children; inflate with a non-null parent attaches
		// the new tree and returns that parent, so v is viewGroup itself.
		viewGroup.removeAllViewsInLayout();
		View v = inflater.inflate(R.layout.wayfinder_form1,viewGroup);
		homebtn=(ImageView) getActivity().findViewById(R.id.btn_home);
		if(UtilClass.isShowSlidingSideMenu)
			homebtn.setVisibility(View.VISIBLE);
		else
			homebtn.setVisibility(View.GONE);
		homebtn.setOnClickListener(this);
		tv_topheading=(TextView)getActivity().findViewById(R.id.txt_topHeading);
		tv_topheading.setVisibility(View.VISIBLE);
		tv_topheading.setText("Find your Way");
		ll_container = (LinearLayout) v.findViewById(R.id.ll_container);
		rl_floormapDivider = (RelativeLayout) v.findViewById(R.id.rl_floormapDivider);
		Bundle mArgs = getArguments();
		if(mArgs!=null){
			if(mArgs.containsKey("FLOOR_NAME")){
				if(mArgs.getString("FLOOR_NAME")!=null && mArgs.getString("FLOOR_NAME").length()>0)
					floorName = mArgs.getString("FLOOR_NAME");
			}
			if(mArgs.containsKey("DFLOORMAPID")){
				if(mArgs.getString("DFLOORMAPID")!=null && mArgs.getString("DFLOORMAPID").length()>0)
					floorMapID = mArgs.getString("DFLOORMAPID");
			}
			if(mArgs.containsKey("IS_NAV_FROM_LOC_DETAILS"))
				navFromLocDetailsScreen = mArgs.getBoolean("IS_NAV_FROM_LOC_DETAILS");
		}
		RelativeLayout rlMainMaps=(RelativeLayout) v.findViewById(R.id.rl_main_maps_list);
		((MainHome_Activity)getActivity()).setBackground(rlMainMaps);
		tv_title=(TextView) v.findViewById(R.id.tv_title);
		tv_title.setVisibility(View.GONE);
		ll_floormap = (LinearLayout) v.findViewById(R.id.ll_floormap);
		ll_floormap.setOnClickListener(this);
		tv_floormap = (TextView) v.findViewById(R.id.tv_floormap);
		ll_source = (LinearLayout) v.findViewById(R.id.ll_source);
		ll_source.setOnClickListener(this);
		tv_source = (TextView) v.findViewById(R.id.tv_source);
		ll_destination = (LinearLayout) v.findViewById(R.id.ll_destination);
		ll_destination.setOnClickListener(this);
		tv_destination = (TextView) v.findViewById(R.id.tv_destination);
		ll_get_direction = (LinearLayout) v.findViewById(R.id.ll_get_direction);
		ll_get_direction.setOnClickListener(this);
		ImageView iv_getdirection = (ImageView) v.findViewById(R.id.iv_getdirection);
		iv_getdirection.setColorFilter(((MainHome_Activity)getActivity()).util.currentevents.Branding.getIconback());
		iv_swaparrow = (ImageView)v.findViewById(R.id.iv_swaparrow);
		iv_swaparrow.setOnClickListener(this);
		iv_swaparrow.setVisibility(View.INVISIBLE);
		dbHandler=DataBaseHandler.getInstance(getActivity());
		if(((MainHome_Activity)getActivity()).util.isTablet){
			RelativeLayout include_header = (RelativeLayout) v.findViewById(R.id.include_header);
			include_header.setVisibility(View.GONE);
		}
		eventID = ((MainHome_Activity)getActivity()).util.currentevents.eventID;
		populateListView();
		MyApplication.setScreenNameGa(((MainHome_Activity)getActivity()), "Way Finder");
		branding(v);
	}

	/**
	 * Loads floor data and refreshes the three labels from the current fields. With a floor ID
	 * argument, only that floor is loaded, selected as index 0, and its booths are fetched at
	 * once. Otherwise all floors of the event are listed and nothing new is selected, so
	 * dBoothList stays as it was (null on first load) until the user picks a floor.
	 */
	private void populateListView() {
		if(floorMapID!=null && floorMapID.length()>0){
			DynamicFloorMap tempFloorMap = dbHandler.getDynamicFloorMapByName(eventID, "", floorMapID);
			// If the lookup finds no floor, floormapList and the selection are left unchanged.
			if(tempFloorMap!=null){
				floormapList = new ArrayList<DynamicFloorMap>();
				floormapList.add(tempFloorMap);
				selectedFloorIndex = 0;
				dBoothList = dbHandler.getDynamicBooth(tempFloorMap.EventId, "", tempFloorMap.FloorMapID);
				// The single-floor row is shown only when coming from location details; otherwise
				// the floor is fixed and its row hidden.
				if(navFromLocDetailsScreen){
					ll_floormap.setVisibility(View.VISIBLE);
					rl_floormapDivider.setVisibility(View.VISIBLE);
				}else{
					ll_floormap.setVisibility(View.GONE);
					rl_floormapDivider.setVisibility(View.GONE);
				}
			}
		}else{
			floormapList = dbHandler.getDynamicFloorMap(eventID);
		}
		// Example: the all-floors path leaves selectedFloorIndex at -1 on first load, so the floor
		// label keeps its layout text.
		if(floormapList!=null && !floormapList.isEmpty() && selectedFloorIndex>-1){
			tv_floormap.setText(floormapList.get(selectedFloorIndex).FloorMapName);
		}
		if(sourceBooth!=null){
			tv_source.setText(sourceBooth.RoomName);
		}
		if(destinationBooth!=null){
			tv_destination.setText(destinationBooth.RoomName);
		}
	}

	/**
	 * Dispatches clicks from the home button and the form rows by view ID; each branch checks that
	 * the data it needs is loaded, and otherwise does nothing or shows a toast.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.btn_home:
			((MainHome_Activity)m_activity).toggle();
			break;
		case R.id.ll_floormap:
			if(floormapList!=null && !floormapList.isEmpty()){
				openFloormapDialog(floormapList);
			}
			break;
		case R.id.ll_source:
			// The source list needs the booths of a chosen floor; with none loaded the click is
			// ignored.
			if(dBoothList!=null && !dBoothList.isEmpty())
				openBoothDialog(dBoothList, true, sourceBooth);
			break;
		case R.id.iv_swaparrow:
			// Swapping needs both ends set; it exchanges the two booths and relabels both rows.
			if(sourceBooth!=null && destinationBooth!=null){
				DynamicBooth tempSource = sourceBooth;
				sourceBooth = destinationBooth;
				destinationBooth = tempSource;
				tv_source.setText(sourceBooth.RoomName);
				tv_destination.setText(destinationBooth.RoomName);
			}
			break;
		// Destinations are the rooms reachable from the chosen source. Route rows for this floor
		// with the source as origin (destination passed as null) give candidate room IDs, which
		// are then matched to booth objects.
		case R.id.ll_destination:
			ArrayList<String> boothIDs_DESTINATION = null;ArrayList<DynamicBooth> filteredBoothArray_DESTINATION = new ArrayList<DynamicBooth>();
			DynamicFloorMap tempDynamicFloorMap_DESTINATION = null;
			if(floormapList!=null && !floormapList.isEmpty() && selectedFloorIndex>-1)
				tempDynamicFloorMap_DESTINATION = floormapList.get(selectedFloorIndex);
			if(tempDynamicFloorMap_DESTINATION!=null && sourceBooth!=null){
				ArrayList<WayFinder> wayFinders = dbHandler.getAllWayFinderList(tempDynamicFloorMap_DESTINATION.EventId,tempDynamicFloorMap_DESTINATION.FloorMapID,sourceBooth.RoomID,null);
				if(wayFinders!=null && !wayFinders.isEmpty()){
					boothIDs_DESTINATION = new ArrayList<String>();
					for (WayFinder wayFinderItem : wayFinders)
					{
						// Blank destination IDs are skipped.
						if(wayFinderItem.DestinationRoomID.trim().length()>0)
							boothIDs_DESTINATION.add(wayFinderItem.DestinationRoomID);
					}
				}
				if(boothIDs_DESTINATION!=null && dBoothList != null){
					for (String boothID : boothIDs_DESTINATION)
					{
						// A route back to the source itself is dropped. Example: source RoomID
						// "R1" and rows to "r1", "R2", "R2" give [booth R2, booth R2], since the
						// case-insensitive check removes r1 and each listed ID is added once per
						// occurrence.
						if(sourceBooth==null || !boothID.equalsIgnoreCase(sourceBooth.RoomID)){
							for (DynamicBooth dynamicBooth : dBoothList)
							{
								// Only the first booth with a matching RoomID is taken; IDs with
								// no booth on this floor add nothing.
								if(dynamicBooth.RoomID.equalsIgnoreCase(boothID)){
									filteredBoothArray_DESTINATION.add(dynamicBooth);
									break;
								}
							}
						}
					}
				}
			}
			// With no floor, no source or no routes the list is empty and no dialog opens.
			if(filteredBoothArray_DESTINATION!=null && !filteredBoothArray_DESTINATION.isEmpty()){
				openBoothDialog(filteredBoothArray_DESTINATION, false, destinationBooth);
			}
			break;
		case R.id.ll_get_direction:
			DynamicFloorMap tempDynamicFloorMap_getDir = null;
			if(floormapList!=null && !floormapList.isEmpty() && selectedFloorIndex>-1)
				tempDynamicFloorMap_getDir = floormapList.get(selectedFloorIndex);
			// Checks run in order: a floor with a non-empty ID, then a source, then a destination,
			// then that source and destination differ ignoring case; the first failure shows its
			// toast.
			if(tempDynamicFloorMap_getDir != null && tempDynamicFloorMap_getDir.FloorMapID.length()!=0){
				if(sourceBooth==null){
					Toast.makeText((MainHome_Activity)getActivity(), R.string.pls_enter_source, Toast.LENGTH_SHORT).show();
				}else if(destinationBooth==null){
					Toast.makeText((MainHome_Activity)getActivity(), R.string.pls_enter_destination, Toast.LENGTH_SHORT).show();
				}else if(sourceBooth.RoomID.equalsIgnoreCase(destinationBooth.RoomID)){
					Toast.makeText((MainHome_Activity)getActivity(), R.string.destination_chck, Toast.LENGTH_SHORT).show();
				}
				else{
					// The route query for this exact source and destination pair is bracketed by
					// open and close on the handler.
					dbHandler.open();
					ArrayList<WayFinder> wayFinderArray=dbHandler.getAllWayFinderList(tempDynamicFloorMap_getDir.EventId,tempDynamicFloorMap_getDir.FloorMapID,sourceBooth.RoomID,destinationBooth.RoomID);
					dbHandler.close();
					// Any row for the pair counts as a route; floor name, floor ID, booth names
					// and room IDs go to the map fragment under these keys.
					if(wayFinderArray!=null && !wayFinderArray.isEmpty()){
						Bundle args = new Bundle();
						args.putString("FLOOR_NAME", tempDynamicFloorMap_getDir.FloorMapName);
						args.putString("DFLOORMAPID", tempDynamicFloorMap_getDir.FloorMapID);
						args.putString("From",sourceBooth.RoomName);
						args.putString("To",destinationBooth.RoomName);
						args.putString("FromBoothID",sourceBooth.RoomID);
						args.putString("ToBoothID",destinationBooth.RoomID);
						MyApplication.setGATracking(getActivity(), "Floormap", "Get Direction", "Location Details: From:" + sourceBooth.RoomName	+ " To :" + destinationBooth.RoomName, null);
						ExchangeMap_WayFinder_Fragment exchangeMapFragment=new ExchangeMap_WayFinder_Fragment();
						exchangeMapFragment.setArguments(args);
						// Tablets add the map through the tablet list helper; phones go through
						// startFragment.
						if(((MainHome_Activity)getActivity()).util.isTablet)
								((MainHome_Activity)getActivity()).util.startTabletListFragmentAdd((MainHome_Activity)getActivity() , exchangeMapFragment,"ExchangeMap_WayFinder_Fragment", false,null,null);
							else
						((MainHome_Activity)getActivity()).util.startFragment((MainHome_Activity)getActivity() , exchangeMapFragment,"ExchangeMap_WayFinder_Fragment", true);
					}else{
						Toast.makeText((MainHome_Activity)getActivity(), R.string.no_route, Toast.LENGTH_SHORT).show();
					}
				}
			}else{
				Toast.makeText((MainHome_Activity)getActivity(), R.string.pls_enter_floormap, Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * Shows floormaps as a single-choice list with the current floor checked. Picking a floor
	 * stores its position as selectedFloorIndex, reloads dBoothList for it, and clears both booths
	 * because they belong to the old floor. The position indexes floormapList correctly because
	 * onClick passes that same list to the adapter.
	 */
	void openFloormapDialog(ArrayList<DynamicFloorMap> floormaps){
		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
		final View convertView =  getActivity().getLayoutInflater().inflate(R.layout.filter_dialog, null);
		alertDialogBuilder.setView(convertView);
		final ListView lv = (ListView) convertView.findViewById(R.id.listView);
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if(position>-1){
					// dialog holds the last dialog created by either method, so these dismiss
					// calls close whichever dialog is open.
					if(dialog != null && dialog.isShowing()) dialog.dismiss();
					DynamicFloorMap dfloor = (DynamicFloorMap)lv.getAdapter().getItem(position);
					if(dfloor != null){
						selectedFloorIndex = position;
						dBoothList = dbHandler.getDynamicBooth(dfloor.EventId, "", dfloor.FloorMapID);
						sourceBooth = null;
						destinationBooth = null;
						tv_floormap.setText(dfloor.FloorMapName);
						tv_source.setText("From Your Location");
						tv_destination.setText("Choose Destination");
					}
				}
			}
		});
		Button btn_cancel=(Button)convertView.findViewById(R.id.btn_csdialog_cancel);
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dialog != null && dialog.isShowing()) dialog.dismiss();  
			}
		});
		// Dialog text and divider colours follow the event's branding font colour.
		btn_cancel.setTextColor(((MainHome_Activity)getActivity()).util.currentevents.Branding.getFont());
		TextView tv_dialogTitle=(TextView) convertView.findViewById(R.id.tv_title);
		tv_dialogTitle.setText("Select a floormap");
		tv_dialogTitle.setTextColor(((MainHome_Activity)getActivity()).util.currentevents.Branding.getFont());
		convertView.findViewById(R.id.view_sep).setBackgroundColor(((MainHome_Activity)getActivity()).util.currentevents.Branding.getFont());
		convertView.findViewById(R.id.view_bottom).setBackgroundColor(((MainHome_Activity)getActivity()).util.currentevents.Branding.getFont());
		lv.setAdapter(new SpinnerFloormapAdapter1(getActivity(), android.R.layout.simple_list_item_single_choice, floormaps));
		if(selectedFloorIndex>-1)
			lv.setItemChecked(selectedFloorIndex, true);
		dialog = alertDialogBuilder.create();
		// The dialog appears only when the adapter has rows; its window is widened to full width
		// after show.
		if(lv.getCount()>0){
			dialog.show();
			dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}
	}

	/**
	 * Shows booths for the source (isFromLocation true) or for the destination, sorted by RoomName
	 * ignoring case, with dbBooth checked if its RoomID is in the list. For a source the rows come
	 * from dbHandler.getSourceBooth over lst on the selected floor, not from lst directly.
	 */
	void openBoothDialog(final ArrayList<DynamicBooth> lst, final boolean isFromLocation,final DynamicBooth dbBooth)
	{
		String msg = isFromLocation ? "Select a source" : "Select a Destination";
		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
		final View convertView =  getActivity().getLayoutInflater().inflate(R.layout.filter_dialog, null);
		alertDialogBuilder.setView(convertView);
		final ListView lv = (ListView) convertView.findViewById(R.id.listView);
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if(position>-1){
					if(dialog != null && dialog.isShowing()) dialog.dismiss();
					DynamicBooth booth = (DynamicBooth) lv.getAdapter().getItem(position);
					if(booth!=null){
						// Changing the source clears the destination, because the destination list
						// depends on the source; a destination preset from location details is
						// kept.
						if(isFromLocation){
							sourceBooth = booth;
							tv_source.setText(sourceBooth.RoomName);
							if(!navFromLocDetailsScreen){
								destinationBooth = null;
								tv_destination.setText("Choose Destination");
							}
						}else{
							destinationBooth = booth;
							tv_destination.setText(destinationBooth.RoomName);
						}
					}
				}
			}
		});
		Button btn_cancel=(Button)convertView.findViewById(R.id.btn_csdialog_cancel);
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dialog != null && dialog.isShowing()) dialog.dismiss();  
			}
		});
		btn_cancel.setTextColor(((MainHome_Activity)getActivity()).util.currentevents.Branding.getFont());
		TextView tv_dialogTitle=(TextView) convertView.findViewById(R.id.tv_title);
		tv_dialogTitle.setText(msg);
		tv_dialogTitle.setTextColor(((MainHome_Activity)getActivity()).util.currentevents.Branding.getFont());
		convertView.findViewById(R.id.view_sep).setBackgroundColor(((MainHome_Activity)getActivity()).util.currentevents.Branding.getFont());
		convertView.findViewById(R.id.view_bottom).setBackgroundColor(((MainHome_Activity)getActivity()).util.currentevents.Branding.getFont());
		if(isFromLocation)
		{
			ArrayList<DynamicBooth> dBooth = new ArrayList<>();
			DynamicFloorMap fMap = null;
			if(floormapList!=null && !floormapList.isEmpty() && selectedFloorIndex>-1)
				fMap = floormapList.get(selectedFloorIndex);
			// Source candidates are whatever getSourceBooth returns for the event, the selected
			// floor and the current booth list; the sort below reorders that result.
			dBooth = dbHandler.getSourceBooth(((MainHome_Activity)getActivity()).util.currentevents.eventID, fMap.FloorMapID, lst);
			Collections.sort(dBooth, new Comparator<DynamicBooth>() {
				@Override
				public int compare(final DynamicBooth object1, final DynamicBooth object2) {
					return object1.RoomName.compareToIgnoreCase(object2.RoomName);
				}} );
			lv.setAdapter(new SpinnerWayAdapter1(getActivity(), android.R.layout.simple_list_item_single_choice, dBooth));
			if(dBooth!=null &&!dBooth.isEmpty() && dbBooth!=null){
				int size = dBooth.size();
				for (int m = 0; m < size; m++)
				{
					// Marks the first row whose RoomID matches the current choice ignoring case;
					// no match leaves nothing checked.
					if(dBooth.get(m).RoomID.equalsIgnoreCase(dbBooth.RoomID)){
						lv.setItemChecked(m, true);
						break;
					}
				};
			}
		}
		else{
			// Create the adapter to convert the array to views
			Collections.sort(lst, new Comparator<DynamicBooth>() {
				@Override
				public int compare(final DynamicBooth object1, final DynamicBooth object2) {
					return object1.RoomName.compareToIgnoreCase(object2.RoomName);
				}} );
		lv.setAdapter(new SpinnerWayAdapter1(getActivity(), android.R.layout.simple_list_item_single_choice, lst));
		if(lst!=null &&!lst.isEmpty() && dbBooth!=null){
			int size = lst.size();
			for (int m = 0; m < size; m++)
			{
				if(lst.get(m).RoomID.equalsIgnoreCase(dbBooth.RoomID)){
					lv.setItemChecked(m, true);
					break;
				}
			};
		}}
		// Same show rule as the floor dialog: shown only with rows, then widened.
		dialog = alertDialogBuilder.create();
		if(lv.getCount()>0){
			dialog.show();
			dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}
	}


	/**
	 * Hides the host banner while this screen is visible; onPause restores it from
	 * UtilClass.isShowBanner.
	 */
	@Override
	public void onResume() 
	{
		super.onResume();
		((MainHome_Activity) m_activity).include_banner.setVisibility(View.GONE);
	}

	@Override
	public void onPause() {
		super.onPause();
		if(UtilClass.isShowBanner)
			((MainHome_Activity) m_activity).include_banner.setVisibility(View.VISIBLE);
		else
			((MainHome_Activity) m_activity).include_banner.setVisibility(View.GONE);
	}

	@Override
	public void branding(View v) {
		RelativeLayout include_header=(RelativeLayout)v.findViewById(R.id.include_header);
		include_header.setBackgroundColor(((MainHome_Activity)getActivity()).util.currentevents.Branding.getTopBar());
		RelativeLayout activityHeader=(RelativeLayout) getActivity().findViewById(R.id.include_header);
		activityHeader.setBackgroundColor(((MainHome_Activity)getActivity()).util.currentevents.Branding.getTopBar());
		TextView tv_title=(TextView) v.findViewById(R.id.tv_title);
		tv_title.setBackgroundColor(((MainHome_Activity)getActivity()).util.currentevents.Branding.getTopBar());
		ll_container.setBackgroundColor(((MainHome_Activity)getActivity()).util.currentevents.Branding.getHeaderBar());
	}

	@Override
	public void onDetach() {
		super.onDetach();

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
