/*
 * Shows the current event's law firms from the local database in three tabs: a plain firm list, a
 * state view and a practice-area view. On a fresh view, initDB reads the firms and two category
 * lists and hands them to setTab. setTab stores them as the current data, applies the search text
 * through getSearchResult, and lets populateList build a LawFirmAdapter for the visible list.
 * Typing, tab clicks, the category filter dialog and the letter picker all re-enter that same
 * store-filter-populate path with different lists. Pull-to-refresh runs RefreshLawFirmTask and
 * reloads from the database when it completes. onPause and onResume save and restore the scroll
 * place of whichever tab is showing.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.adapters.LawFirmAdapter;
import ws.e2m.main.adapters.LawFirmFilterAdapter;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.RefreshLawFirmTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.LawFirm;
import ws.e2m.main.models.LayoutChild;
import ws.e2m.main.models.RowLayoutFilter;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.AmazingListView;
import ws.e2m.main.uielements.GeneralSwipeRefreshLayout;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Acts as its own click handler for the tabs, the filter icon, the letter button and the
 * activity's home button. It also supplies the branding colours through ChangeBrand and the
 * pull-to-refresh callback.
 */
public class LawFirmFragment extends Fragment implements View.OnClickListener,ChangeBrand,SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Set in onAttach, before onCreate needs it to initialise the image loader; it is cast to
	 * MainHome_Activity wherever event data or helpers are needed.
	 */
	Activity m_activity;
	private TextView tv_lawfirms_tab, tv_States_tab, tv_practices_tab,txt_abc,txt_topHeading;
	private EditText edtxt_search;
	private View vw_lawfirms, vw_states, vw_practices;
	private ImageView iv_filter, homebtn;
	private InputMethodManager imm;
	private AmazingListView amazlv_lawfirmlist, amazlv_practicelist;
	private AmazingListView amazlv_statelist;
	private MainHome_Activity activity;
	AlertDialog dialog;
	private LinearLayout ll_no_result;
	private RelativeLayout include_search,bell_rell;
	private DataBaseHandler dbHandler;
	/**
	 * 1 = firms, 2 = states, 3 = practices; every branch that picks a list view, scroll fields or
	 * filter list keys off this value, and any other value falls into the practice branches.
	 */
	private int selectedTab = 1;
	/**
	 * Unfiltered results of the last initDB; the filter dialog builds its rows and the filtered
	 * category lists from these.
	 */
	ArrayList<LawFirm> lawfirmlist;
	ArrayList<LayoutChild> lawfirmstateList;
	ArrayList<LayoutChild> lawfirmpracticeAreaList;
	/**
	 * Keys of the rows checked in the filter dialog; "-1" is the key of the synthetic "All" row
	 * and means no narrowing. The lists are rebuilt when the dialog's button is pressed.
	 */
	private ArrayList<String> selectedStateCategory = new ArrayList<String>();
	private ArrayList<String> selectedPracticeCategory = new ArrayList<String>();
	ImageLoader imageLoader;
	DisplayImageOptions options;
	private GeneralSwipeRefreshLayout swipeLayout;
	/**
	 * Bottom sheet holding the A–Z letter tiles; created once per view in onCreateView and
	 * refilled by openSlidingFilter each time it opens.
	 */
	Dialog discoverDialog;
	
	/**
	 * First visible position and pixel offset for each tab's list, written in onPause and read in
	 * onResume.
	 */
	int scrollLawFirmindex=0,lawfirmtop=0,scrollStatesindex=0,statetop=0,scrollPracticesindex=0,practicetop=0;
	/**
	 * Lists last passed to setTab; the search watcher and the filter dialog start from these, so
	 * the category lists here may already be narrowed by a filter.
	 */
	ArrayList<LawFirm> dataObject;
	ArrayList<LayoutChild> datalawfirmstateList;
	ArrayList<LayoutChild> datalawfirmpracticeAreaList;
	/**
	 * Firms left after the search text is applied; this may be the same list object as dataObject
	 * when the search is blank.
	 */
	private ArrayList<LawFirm> tempList = new ArrayList<LawFirm>();
	/**
	 * Set just before opening details so that onCreateView, when the view is rebuilt, redisplays
	 * the stored lists instead of re-reading the database and resetting filters.
	 */
	boolean isDetailClick = false;	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		m_activity = activity;
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// One option set is shared by every adapter built in populateList: the blank drawable
		// stands in for a missing or failed image, and RGB_565 stores 2 bytes per pixel instead of
		// the 4 of ARGB_8888.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.blank) // resource or drawable
		.showImageOnFail(R.drawable.blank) // resource or drawable
		.cacheOnDisk(true)
		.cacheInMemory(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.considerExifParams(true)
		.displayer(new FadeInBitmapDisplayer(300)).build();

		// Initialises the shared loader with a default configuration each time the fragment is
		// created.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault((MainHome_Activity) m_activity));
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

	
		View v = inflater.inflate(R.layout.lawfirm_fragment, container, false);
        UtilClass.setupUIAutoCloseOnSoftKeyBoardBackgroundTouch(m_activity, v);
		imm = (InputMethodManager) m_activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		activity = (MainHome_Activity) m_activity;
		dbHandler = DataBaseHandler.getInstance(m_activity);

		// Setting background image to the layout linear.
		LinearLayout linear_mainFrame = (LinearLayout) v.findViewById(R.id.ll_lawfirm_list);
		activity.setBackground(linear_mainFrame);
	
		// The home button and the heading live in the activity's layout, not in this fragment's
		// view, so they are looked up through the activity.
		homebtn = (ImageView) m_activity.findViewById(R.id.btn_home);
		if (UtilClass.isShowSlidingSideMenu) {
			homebtn.setVisibility(View.VISIBLE);
		} else {
			homebtn.setVisibility(View.GONE);
		}	
        homebtn.setOnClickListener(this);
		txt_topHeading = (TextView) m_activity.findViewById(R.id.txt_topHeading);
		// The database is opened only around the heading query and closed straight after.
		dbHandler.open();
		txt_topHeading.setText(dbHandler.getHeaderCaptionforList(((MainHome_Activity) m_activity).util.currentevents.eventID, String.valueOf(99)));
		dbHandler.close();

		// Empties the shared letter-to-position map read by openSlidingFilter, so positions left
		// from an earlier list are not used.
		UtilClass.quicKScroll.clear();

		// Kept so onPause can hide it when this screen goes away.
		bell_rell = (RelativeLayout) m_activity.findViewById(R.id.bell_rell);
		((MainHome_Activity) m_activity).setNotificationStatus();

		vw_lawfirms = v.findViewById(R.id.vw_lawfirms);
		tv_lawfirms_tab = (TextView) v.findViewById(R.id.tv_lawfirms_tab);;
		tv_lawfirms_tab.setOnClickListener(this);

		tv_States_tab = (TextView) v.findViewById(R.id.tv_States_tab);
		vw_states = v.findViewById(R.id.vw_states);
		tv_States_tab.setOnClickListener(this);

		tv_practices_tab = (TextView) v.findViewById(R.id.tv_practices_tab);
		vw_practices = v.findViewById(R.id.vw_practices);
		tv_practices_tab.setOnClickListener(this);

		include_search = (RelativeLayout) v.findViewById(R.id.include_search);
		
		iv_filter = (ImageView) v.findViewById(R.id.iv_filter);
		// Hidden at first because the fragment starts on the firms tab; setTab shows it only for
		// tabs 2 and 3.
		iv_filter.setVisibility(View.GONE);
		iv_filter.setOnClickListener(this);
		
		txt_abc = (TextView) v.findViewById(R.id.txt_abc);
		txt_abc.setVisibility(View.VISIBLE);
		txt_abc.setOnClickListener(this);

		edtxt_search = (EditText) v.findViewById(R.id.edtxt_search);
		edtxt_search.getBackground().mutate().setColorFilter(ContextCompat.getColor(getContext(), R.color.black), PorterDuff.Mode.SRC_ATOP);
		// A tap on the search box while the letter picker is open closes the picker and forces the
		// keyboard up. Returning false lets the EditText still handle the touch normally.
		edtxt_search.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v , MotionEvent event) { 
				if(discoverDialog != null && discoverDialog.isShowing()){
					discoverDialog.dismiss();
					edtxt_search.requestFocus();
					edtxt_search.setFocusableInTouchMode(true);
					imm.showSoftInput(edtxt_search, InputMethodManager.SHOW_FORCED);
				}
				return false; 
			}
		});
		
		// The search key only hides the keyboard, since filtering already happens on every text
		// change; only that action is consumed.
		edtxt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (m_activity.getCurrentFocus() != null) {
						imm.hideSoftInputFromWindow(m_activity.getCurrentFocus()
								.getWindowToken(), 0);
					}
					handled = true;
				}
				return handled;
			}
		});

		edtxt_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Each change re-filters dataObject by title and rebuilds the list of the current
				// tab with the current category lists.
				String filtext = s.toString();
				
				tempList = getSearchResult(dataObject, filtext);
				
				populateList(selectedTab,tempList, datalawfirmstateList, datalawfirmpracticeAreaList);

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});


		// The dialog's content is laid out once here; openSlidingFilter adds the letter tiles and
		// shows it. It can be closed by back or by a tap outside.
		discoverDialog = new Dialog(m_activity, R.style.CustomDialogTheme);
		discoverDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		discoverDialog.setContentView(R.layout.demo);
		discoverDialog.setCancelable(true);
		discoverDialog.setCanceledOnTouchOutside(true);
		// Sets FLAG_WATCH_OUTSIDE_TOUCH on the activity's own window, with the same value used as
		// flag and mask.
		m_activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
		
		amazlv_lawfirmlist = (AmazingListView) v.findViewById(R.id.amazlv_lawfirmlist);
		amazlv_statelist = (AmazingListView) v.findViewById(R.id.amazlv_statelist);
		amazlv_practicelist = (AmazingListView) v.findViewById(R.id.amazlv_practicelist);
		ll_no_result = (LinearLayout) v.findViewById(R.id.ll_no_result);
		// Stays hidden until populateList or initDB finds no firms to show.
		ll_no_result.setVisibility(View.GONE);

		amazlv_lawfirmlist
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent,
							View itemClicked, int position, long id) {

						if (position > -1) {
							LawFirm lf = (LawFirm) (amazlv_lawfirmlist
									.getAdapter().getItem(position));

							callDetailsPage(lf);
						}

					}
				});

		amazlv_statelist
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent,
							View itemClicked, int position, long id) {

						// Items on the state and practice lists are also cast to LawFirm;
						// callDetailsPage ignores a null item.
						LawFirm lf = (LawFirm) (amazlv_statelist
								.getAdapter().getItem(position));

						callDetailsPage(lf);

					}
				});

		amazlv_practicelist
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent,
							View itemClicked, int position, long id) {

						LawFirm lf = (LawFirm) (amazlv_practicelist
								.getAdapter().getItem(position));

						callDetailsPage(lf);

					}
				});
		
	
		swipeLayout = (GeneralSwipeRefreshLayout) v.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		
		// Replaces the default scroll-up test so the check is made against whichever of the three
		// lists is on screen.
		swipeLayout.setOnChildScrollUpListener(new GeneralSwipeRefreshLayout.OnChildScrollUpListener() {
			
			@Override
			public boolean canChildScrollUp() {

				// True while the shown list is not at its very top. An empty list is at its top, so
				// a pull fetches the firms. Pull-to-refresh should only start from the top of the list.
				if(selectedTab == 1){
					// A first child with a negative top is partly scrolled off, so the list is not
					// at its very top even at position 0.
					return amazlv_lawfirmlist.getFirstVisiblePosition()>0 || amazlv_lawfirmlist.getChildAt(0)!=null && amazlv_lawfirmlist.getChildAt(0).getTop() <0;
				}else if(selectedTab == 2){
					return amazlv_statelist.getFirstVisiblePosition()>0 || amazlv_statelist.getChildAt(0)!=null && amazlv_statelist.getChildAt(0).getTop() <0;
				}else{
					return amazlv_practicelist.getFirstVisiblePosition()>0 || amazlv_practicelist.getChildAt(0)!=null && amazlv_practicelist.getChildAt(0).getTop() <0;
				}
			
			}
		});
		
		// On return from details, the full firm list and the last category lists are shown again.
		// Otherwise the fragment starts on the firms tab with both filters set to "-1", the key of
		// the synthetic "All" row, and reads the database.
		if (isDetailClick) {
			isDetailClick = false;
			// Uses the full firm list with the last narrowed category lists, so a filter survives
			// the trip to details while the search box starts empty.
			setTab(selectedTab,lawfirmlist, datalawfirmstateList, datalawfirmpracticeAreaList);
		} else {
			selectedTab = 1;
			selectedStateCategory = new ArrayList<String>();
			selectedPracticeCategory = new ArrayList<String>();
			selectedStateCategory.add("-1");
			selectedPracticeCategory.add("-1");
			initDB();
		}

		// Colours the search button, filter icon and letter button from the event branding.
		branding(v);
		return v;
	}
	
	/**
	 * The access token is read from preferences only when a user with a non-blank userID exists;
	 * otherwise null is passed to the task. Online, RefreshLawFirmTask is run with this fragment's
	 * dbHandler, and its completion callback stops the spinner and calls initDB. Offline, the
	 * database is read directly.
	 */
	@SuppressWarnings("deprecation")
	private void initService() {

        
        String loginAccessToken= null;
		
		if(((MainHome_Activity)m_activity).util.user == null || UtilClass.isNullOrBlank(((MainHome_Activity)m_activity).util.user.userID)){
			
		}else{
			loginAccessToken = ((MainHome_Activity)m_activity).pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());
		}


		if (UtilClass.isNetworkAvailable(m_activity)) {
			boolean isCheckCounter = false;
			new RefreshLawFirmTask(
					m_activity,
					loginAccessToken,
					dbHandler, new ProcessTask() {
						@Override
						public void completeTask() {
							// The callback may fire after the fragment has left its activity;
							// isAdded keeps it from touching views or the database then.
							if(isAdded()){
								if (swipeLayout.isRefreshing()) {
									swipeLayout.setRefreshing(false);
								}
								initDB();
							}
						}
					}, isCheckCounter).execute(null, null, null);

		} else {
			initDB();
		}
	}
	
	/**
	 * Hides the keyboard, passes the firm's instanceId as "LAWFIRMID", and marks isDetailClick so
	 * the list comes back as it was. On tablets the whole back stack is cleared before the details
	 * fragment is started through the tablet helper. On phones startFragment receives this
	 * fragment, a new details fragment and the bundle.
	 */
	private void callDetailsPage(LawFirm elem) {
		
		if (elem != null) {

			if (m_activity.getCurrentFocus() != null) {
				imm.hideSoftInputFromWindow(m_activity.getCurrentFocus()
						.getWindowToken(), 0);
			}
			
			Bundle bundle = new Bundle();
			bundle.putString("LAWFIRMID", elem.instanceId);
			isDetailClick = true;
			
			if (((MainHome_Activity) m_activity).util.isTablet) {
				
				((MainHome_Activity) m_activity).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				LawFirm_Details_Fragment detailsFragment = new LawFirm_Details_Fragment();
				detailsFragment.setArguments(bundle);
			
				
				((MainHome_Activity) m_activity).util.startTabletDetailsFragment(
						((MainHome_Activity) m_activity),
						detailsFragment,
						"LawFirm_Details_Fragment", true, true);

			} else {
				activity.util.startFragment(this,new LawFirm_Details_Fragment(), "LawFirm_Details_Fragment",bundle);
			}
		}
	}

	/**
	 * Reads every firm of the current event, with both extra filters empty. It also reads two sets
	 * of layout children: rows fetched with "45" become the state list and rows fetched with "44"
	 * the practice list. It closes the database before sorting and display.
	 */
	private void initDB(){



			dbHandler.open();
			lawfirmlist = dbHandler
					.getAllLawFirmInfo(activity.util.currentevents.eventID, "",
							"");


			lawfirmstateList = dbHandler
					.getLayoutChild(activity.util.currentevents.eventID, "45", null,"");
			
			lawfirmpracticeAreaList = dbHandler
					.getLayoutChild(activity.util.currentevents.eventID, "44", null,"");


			dbHandler.close();

			//sort them
			if (lawfirmstateList != null && !lawfirmstateList.isEmpty()) {
				Collections.sort(lawfirmstateList,
						new Comparator<LayoutChild>() {
							@Override
							public int compare(final LayoutChild object1,
											   final LayoutChild object2) {
								return object1.value
										.compareToIgnoreCase(object2.value);
							}

						});
			}

			if (lawfirmpracticeAreaList != null
					&& !lawfirmpracticeAreaList.isEmpty()) {
				Collections.sort(lawfirmpracticeAreaList,
						new Comparator<LayoutChild>() {
							@Override
							public int compare(final LayoutChild object1,
											   final LayoutChild object2) {
								return object1.value
										.compareToIgnoreCase(object2.value);
							}

						});
			}

			// Shows the current tab with the unfiltered category lists, replacing any narrowed
			// lists stored in the data fields.
			setTab(selectedTab,lawfirmlist, lawfirmstateList,
					lawfirmpracticeAreaList);


		// When the event has no firms, all three lists are hidden and the no-result view is shown.
		if (lawfirmlist == null || lawfirmlist.isEmpty()) {
			amazlv_lawfirmlist.setVisibility(View.GONE);
			amazlv_statelist.setVisibility(View.GONE);
			amazlv_practicelist.setVisibility(View.GONE);
			ll_no_result.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Hides the activity's bell view and saves the scroll place of the visible list only. The
	 * offset is the first row's top minus the list's top padding, so setSelectionFromTop puts the
	 * row back where it was. For example, a top of 4 with padding 10 saves -6. An empty list saves
	 * 0.
	 */
	@Override
	public void onPause() {

		super.onPause();

		bell_rell.setVisibility(View.GONE);

		if (selectedTab == 1) {
			scrollLawFirmindex = amazlv_lawfirmlist.getFirstVisiblePosition();
			View v = amazlv_lawfirmlist.getChildAt(0);
			lawfirmtop = (v == null) ? 0 : v.getTop()- amazlv_lawfirmlist.getPaddingTop();
		} else if (selectedTab == 2) {
			scrollStatesindex = amazlv_statelist.getFirstVisiblePosition();
			View v = amazlv_statelist.getChildAt(0);
			statetop = (v == null) ? 0 : v.getTop()- amazlv_statelist.getPaddingTop();
		} else {
			scrollPracticesindex = amazlv_practicelist.getFirstVisiblePosition();
			View v = amazlv_practicelist.getChildAt(0);
			practicetop = (v == null) ? 0 : v.getTop()- amazlv_practicelist.getPaddingTop();
		}

	}

	@Override
	public void onResume() {
		super.onResume();

		((MainHome_Activity) m_activity).setNotificationStatus();
		// Clearing the text fires the TextWatcher at once, which rebuilds the current tab's list
		// from dataObject unfiltered. Because that happens first, the scroll restore below applies
		// to the rebuilt adapter.
		if(edtxt_search != null){
			edtxt_search.setText("");
		}
		

		// Only the visible tab's saved place is restored; the other tabs' values wait until they
		// are showing at a pause and resume.
		if (selectedTab == 1) {
			amazlv_lawfirmlist.setSelectionFromTop(scrollLawFirmindex, lawfirmtop);
		} else if (selectedTab == 2) {
			amazlv_statelist.setSelectionFromTop(scrollStatesindex, statetop);
		} else {
			amazlv_practicelist.setSelectionFromTop(scrollPracticesindex, practicetop);
		}

	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {

		
			// Toggles the activity's side menu and closes the letter picker if it is open.
			case R.id.btn_home:
       			activity.toggle();
       			discoverDialog.dismiss();
				break;

			case R.id.tv_lawfirms_tab:
				if (m_activity.getCurrentFocus() != null) {
					imm.hideSoftInputFromWindow(m_activity.getCurrentFocus()
							.getWindowToken(), 0);
				}
				
				// Reports the screen name through MyApplication.setScreenNameGa on every click,
				// even when the tab is already selected.
				MyApplication.setScreenNameGa((MainHome_Activity) m_activity, "Law Firm-Law Firms");
				
				// A click on the current tab does nothing further. Otherwise selectedTab changes
				// before the search is cleared, so the watcher already draws the new tab before
				// setTab repaints it.
				if (selectedTab != 1) {
					selectedTab = 1;
					edtxt_search.setText("");
					iv_filter.setVisibility(View.GONE);
					// Passes the full category lists, which setTab then stores as the current
					// ones.
					setTab(selectedTab, lawfirmlist, lawfirmstateList, lawfirmpracticeAreaList);
				}

				break;

			case R.id.tv_States_tab:
				if (m_activity.getCurrentFocus() != null) {
					imm.hideSoftInputFromWindow(m_activity.getCurrentFocus()
							.getWindowToken(), 0);
				}
				
				MyApplication.setScreenNameGa((MainHome_Activity) m_activity, "Law Firm-State");

				if (selectedTab != 2) {
					selectedTab = 2;
					edtxt_search.setText("");
					iv_filter.setVisibility(View.VISIBLE);
					discoverDialog.dismiss();
					// Passes the stored, possibly narrowed, category lists and closes the letter
					// picker, which belongs only to the firms tab.
					setTab(selectedTab, lawfirmlist, datalawfirmstateList, datalawfirmpracticeAreaList);
				}
				break;

			case R.id.tv_practices_tab:
				if (m_activity.getCurrentFocus() != null) {
					imm.hideSoftInputFromWindow(m_activity.getCurrentFocus()
							.getWindowToken(), 0);
				}

				// Unlike the other two tabs, this screen name is prefixed with the current event's
				// name.
				MyApplication.setScreenNameGa((MainHome_Activity) m_activity, UtilClass.CURRENT_EVENT_NAME_GA + ": Law Firm-Practices");

				if (selectedTab != 3) {
					selectedTab = 3;
					edtxt_search.setText("");
					iv_filter.setVisibility(View.VISIBLE);
					discoverDialog.dismiss();
					setTab(selectedTab,	lawfirmlist, datalawfirmstateList, datalawfirmpracticeAreaList);
				}

				break;

			case R.id.iv_filter:

				// The filter dialog opens only on the state and practice tabs and only when that
				// tab's category list has rows; otherwise a toast says no filter exists.
				if (selectedTab == 2) {

					if (lawfirmstateList == null || lawfirmstateList.isEmpty()) {
						Toast.makeText(m_activity, "No Filter Found",
								Toast.LENGTH_SHORT).show();
					} else {
						openFilterDialog();
					}

				} else if (selectedTab == 3) {

					if (lawfirmpracticeAreaList == null
							|| lawfirmpracticeAreaList.isEmpty()) {
						Toast.makeText(m_activity, "No Filter Found",
								Toast.LENGTH_SHORT).show();
					} else {
						openFilterDialog();
					}

				}

				break;
				
			case R.id.txt_abc:
				// Opening the picker clears the search, so the firms list is shown unfiltered.
				openSlidingFilter();
				edtxt_search.setText("");
				imm.hideSoftInputFromWindow(edtxt_search.getWindowToken(),
						0);
				
				break;

		}

	}

	/**
	 * Builds a multiple-choice dialog listing "All" (key "-1") at position 0, followed by the
	 * tab's categories. It ticks rows from the saved keys and keeps "All" in step with the other
	 * rows while the user taps. When the button is pressed, it turns the ticks into keys and a
	 * narrowed category list, then repopulates. The dialog is shown only when at least one
	 * category exists.
	 */
	private void openFilterDialog() {

		String title = "";

		if (m_activity.getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(m_activity.getCurrentFocus()
					.getWindowToken(), 0);
		}
		switch (selectedTab) {
		case 2:
			title = "Filter by State";
			break;
		case 3:
			title = "Filter by Practice";
			break;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(m_activity);
		View convertView = m_activity.getLayoutInflater().inflate(
				R.layout.filter_dialog, null);
		builder.setView(convertView);

		final Button btn_cancel = (Button) convertView
				.findViewById(R.id.btn_csdialog_cancel);
		// The button, bottom line, title and separator all take the event's font colour.
		btn_cancel.setTextColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());
		convertView
				.findViewById(R.id.view_bottom)
				.setBackgroundColor(
						((MainHome_Activity) m_activity).util.currentevents.Branding
								.getFont());
		((TextView) convertView.findViewById(R.id.tv_title)).setTextColor(
				((MainHome_Activity) m_activity).util.currentevents.Branding
						.getFont());
		convertView
				.findViewById(R.id.view_sep)
				.setBackgroundColor(
						((MainHome_Activity) m_activity).util.currentevents.Branding
								.getFont());

		final TextView filtertitle = ((TextView) convertView
				.findViewById(R.id.tv_title));
		filtertitle.setText(title);

		final ListView lv = (ListView) convertView
				.findViewById(R.id.listView);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				LayoutChild lc = (LayoutChild) (lv.getAdapter().getItem(
						position));

				if (selectedTab == 2) {

					// In multiple-choice mode the ListView has already toggled the tapped row, so
					// row 0's state is copied to every row. With 3 categories, the loop sets
					// positions 0 through 3.
					if (lc != null && position==0) {
						SparseBooleanArray sp = lv.getCheckedItemPositions();
						for(int i=0;i < lawfirmstateList.size()+1;i++){
							lv.setItemChecked(i, sp.get(position));
						}
						
					}else if(lc!=null){
						// Counts checked positions from 1 up to sp.size() - 1 and ticks "All" only
						// when that count equals the row count minus the "All" row. For example,
						// with 4 rows, all stored, and rows 1–3 checked, itemsChecked is 3, which
						// equals 4 - 1, so "All" is ticked.
						SparseBooleanArray sp= lv.getCheckedItemPositions();
						int checkedCount=lv.getAdapter().getCount();
						int itemsChecked=0;
						for(int i=1;i<sp.size();i++){
							if(sp.get(i)){
								itemsChecked++;
							}
						}
						if(itemsChecked==checkedCount-1){
							lv.setItemChecked(0, true);
						}else{
							lv.setItemChecked(0, false);
						}
						System.out.println(sp.size());
					} 

				} else if (selectedTab == 3) {
					if (lc != null && position==0) {
						SparseBooleanArray sp = lv.getCheckedItemPositions();
						for(int i=0;i < lawfirmpracticeAreaList.size()+1;i++){
							lv.setItemChecked(i, sp.get(position));
						}
						
					}else if(lc!=null){
						SparseBooleanArray sp= lv.getCheckedItemPositions();
						int checkedCount=lv.getAdapter().getCount();
						int itemsChecked=0;
						for(int i=1;i<sp.size();i++){
							if(sp.get(i)){
								itemsChecked++;
							}
						}
						if(itemsChecked==checkedCount-1){
							lv.setItemChecked(0, true);
						}else{
							lv.setItemChecked(0, false);
						}
						System.out.println(sp.size());
					} 

				}

			}
		});

		dialog = builder.create();

		if (selectedTab == 2) {

			// Because "All" is prepended, each category sits one position later in the dialog than
			// in lawfirmstateList; the first state is at position 1.
			ArrayList<LayoutChild> allLawfirmstateList = new ArrayList<LayoutChild>();

			LayoutChild allLFState = new LayoutChild();
			allLFState.key = "-1";
			allLFState.value = "All";
			allLawfirmstateList.add(allLFState);
			allLawfirmstateList.addAll(lawfirmstateList);

			final LawFirmFilterAdapter adapter = new LawFirmFilterAdapter(LawFirmFragment.this, android.R.layout.simple_list_item_multiple_choice,
					allLawfirmstateList);
			lv.setAdapter(adapter);

			lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

			// A saved "-1" ticks every row, including "All". Otherwise each saved key is ticked at
			// the position found by matching keys. An empty selection also ticks every row.
			if (selectedStateCategory != null
					&& !selectedStateCategory.isEmpty()) {
				if (selectedStateCategory.contains("-1")) {
					for (LayoutChild entity : allLawfirmstateList) {
						lv.setItemChecked(allLawfirmstateList.indexOf(entity),
								true);
					}
				} else {
					for (String str : selectedStateCategory) {
						lv.setItemChecked(getLawfirmStatePosition(allLawfirmstateList, str), true);
					}
				}
			}else if(selectedStateCategory.isEmpty()){
				for (LayoutChild entity : allLawfirmstateList) {
					lv.setItemChecked(allLawfirmstateList.indexOf(entity),true);
				}
			}

		} else if (selectedTab == 3) {

			ArrayList<LayoutChild> allPracticestateList = new ArrayList<LayoutChild>();

			LayoutChild allPractices = new LayoutChild();
			allPractices.key = "-1";
			allPractices.value = "All";
			allPracticestateList.add(allPractices);
			allPracticestateList.addAll(lawfirmpracticeAreaList);

			final LawFirmFilterAdapter adapter = new LawFirmFilterAdapter(LawFirmFragment.this, android.R.layout.simple_list_item_multiple_choice,
					allPracticestateList);

			lv.setAdapter(adapter);

			lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

			// Same restore rules as the state branch, applied to the practice rows.
			if (selectedPracticeCategory != null && !selectedPracticeCategory.isEmpty()) {
				if (selectedPracticeCategory.contains("-1")) {
					for (LayoutChild entity : allPracticestateList) {
						lv.setItemChecked(allPracticestateList.indexOf(entity),true);
					}
				} else {
					for (String str : selectedPracticeCategory) {
						lv.setItemChecked(getLawfirmPracticePosition(allPracticestateList, str), true);
					}
				}
			}
			else if(selectedPracticeCategory == null || selectedPracticeCategory.isEmpty()){
				for (LayoutChild entity : allPracticestateList) {
					lv.setItemChecked(allPracticestateList.indexOf(entity),true);
				}
			}

		}

		// Closing through this button applies the ticked rows. It rebuilds the saved keys, derives
		// the narrowed category list for the current tab and repopulates the list.
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}

				if (selectedTab == 2) {
					// The old keys are dropped first, so the new set holds only what is ticked
					// now.
					selectedStateCategory.clear();
				} else if (selectedTab == 3) {
					selectedPracticeCategory.clear();
				}
				

				// The sparse array can hold positions that were unticked with false, hence the
				// valueAt test. When "All" is ticked, "-1" is saved along with every other key.
				SparseBooleanArray checked = lv.getCheckedItemPositions();
				for (int i = 0; i < checked.size(); i++) {
					final int position = checked.keyAt(i);

					// Item is checked
					if (position != -1 && checked.valueAt(i)) {
						LayoutChild item = (LayoutChild) lv.getAdapter().getItem(position);

						if (selectedTab == 2) {
							selectedStateCategory.add(item.key);
						} else if (selectedTab == 3) {
							selectedPracticeCategory.add(item.key);
						}
					}
				}
				
				
				// The search text is applied again so the rebuilt list keeps the current search.
				String filtext = edtxt_search.getText().toString();

				tempList = getSearchResult(dataObject, filtext);

				if (selectedTab == 2) {


					datalawfirmstateList = new ArrayList<LayoutChild>();
					
					// No keys, or a "-1" key, keeps every category; otherwise each saved key is
					// looked up in the full list in the order the keys were saved.
					if(selectedStateCategory.isEmpty()){
						datalawfirmstateList.addAll(lawfirmstateList);
					}else{
					
						if (selectedStateCategory.contains("-1")) {
	
							datalawfirmstateList.addAll(lawfirmstateList);
	
						} else {
	
							for (String key : selectedStateCategory) {
								datalawfirmstateList.add(getSelectedLawFirmStateById(key));
							}
	
						}
					}

				} else if (selectedTab == 3) {


					datalawfirmpracticeAreaList = new ArrayList<LayoutChild>();
					
					if(selectedPracticeCategory.isEmpty()){
						datalawfirmpracticeAreaList.addAll(lawfirmpracticeAreaList);
					}else{
					
						if (selectedPracticeCategory.contains("-1")) {
	
							datalawfirmpracticeAreaList.addAll(lawfirmpracticeAreaList);
	
						} else {
	
							for (String key : selectedPracticeCategory) {
								datalawfirmpracticeAreaList.add(getSelectedLawFirmPracById(key));
							}
	
						}
					}

				}
				
				// Only the category lists are narrowed here; the firm list passed on is just the
				// search result.
				populateList(selectedTab, tempList, datalawfirmstateList, datalawfirmpracticeAreaList);

			}
		});

		// The dialog field is reassigned here, and the button's handler reads the field when
		// clicked, so it dismisses this instance.
		dialog = builder.create();
		// More than one row means at least one category besides "All".
		if (lv.getCount() > 1) {
			dialog.show();
			// The height is computed on a later turn of the main thread's queue instead of
			// straight after show(). It is list height plus button height plus twice the button's
			// top and bottom padding, plus title height and 20 px. For example, 600 + 100 + 2·10 +
			// 2·10 + 60 + 20 = 820.
			final Handler handler = new Handler();
			final Runnable r = new Runnable() {
				public void run() {

					int listheight = lv.getHeight() + (btn_cancel.getHeight()+ 2 * btn_cancel.getTotalPaddingTop() + 2* btn_cancel.getTotalPaddingBottom())+ filtertitle.getHeight() + 20;

					dialog.getWindow().setLayout(
							WindowManager.LayoutParams.WRAP_CONTENT,
							listheight);
				}
			};

			handler.post(r);

		}
	}
	
	/**
	 * Linear search of the full state list by key, ignoring case and skipping null entries;
	 * returns null when nothing matches.
	 */
	private LayoutChild getSelectedLawFirmStateById(String key) {
		for (LayoutChild itemObj : lawfirmstateList) {
			if (itemObj != null) {
				if (itemObj.key.equalsIgnoreCase(key)) {
					return itemObj;
				}
			}
		}

		return null;
	}
	
	/**
	 * Same search as the state lookup, over the full practice list.
	 */
	private LayoutChild getSelectedLawFirmPracById(String key) {
		for (LayoutChild itemObj : lawfirmpracticeAreaList) {
			if (itemObj != null) {
				if (itemObj.key.equalsIgnoreCase(key)) {
					return itemObj;
				}
			}
		}

		return null;
	}

	/**
	 * Returns the index of the first row whose key matches ignoring case, or -1 when the list is
	 * null, empty or has no match. For example, rows ["-1", "7"] with key "7" give 1.
	 */
	private int getLawfirmStatePosition(ArrayList<LayoutChild> al, String key) {
		int pos = -1;

		if (al != null && !al.isEmpty()) {
			for (LayoutChild itemObj : al) {
				if (itemObj != null) {
					if (itemObj.key.equalsIgnoreCase(key)) {
						pos = al.indexOf(itemObj);
						break;
					}
				}
			}
		}
		return pos;
	}

	private int getLawfirmPracticePosition(ArrayList<LayoutChild> al, String key) {
		int pos = -1;

		if (al != null && !al.isEmpty()) {
			for (LayoutChild itemObj : al) {
				if (itemObj != null) {
					if (itemObj.key.equalsIgnoreCase(key)) {
						pos = al.indexOf(itemObj);
						break;
					}
				}
			}
		}
		return pos;
	}

	/**
	 * The parameters share names with the fields they are stored into, so inside this method those
	 * names mean the passed lists. Every tab and underline view takes the header-bar colour, and
	 * the selected tab is marked by hiding its underline view. The firms tab shows the letter
	 * button, while the state and practice tabs show the filter icon.
	 */
	private void setTab(int selectedTab, ArrayList<LawFirm> lawfirmlist,
			ArrayList<LayoutChild> lawfirmstateList,
			ArrayList<LayoutChild> lawfirmpracticeAreaList) {

		if (m_activity.getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(m_activity.getCurrentFocus().getWindowToken(), 0);
		}



		// make tab header highlighted
		
		vw_lawfirms.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getHeaderBar());
		vw_states.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getHeaderBar());
		vw_practices.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getHeaderBar());

		tv_lawfirms_tab.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getHeaderBar());
		tv_States_tab.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getHeaderBar());
		tv_practices_tab.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getHeaderBar());
	
		vw_lawfirms.setVisibility(View.VISIBLE);
		vw_states.setVisibility(View.VISIBLE);
		vw_practices.setVisibility(View.VISIBLE);

		if (selectedTab == 1) {
			txt_abc.setVisibility(View.VISIBLE);
			iv_filter.setVisibility(View.GONE);
			vw_lawfirms.setVisibility(View.GONE);

		} else if (selectedTab == 2) {
			txt_abc.setVisibility(View.GONE);
			iv_filter.setVisibility(View.VISIBLE);
			vw_states.setVisibility(View.GONE);
		} else if (selectedTab == 3) {
			txt_abc.setVisibility(View.GONE);
			iv_filter.setVisibility(View.VISIBLE);
			vw_practices.setVisibility(View.GONE);

		}	
		
		// From here on, search and filtering start from these lists, not from the ones read by
		// initDB.
		this.dataObject = lawfirmlist;
		this.datalawfirmstateList = lawfirmstateList;
		this.datalawfirmpracticeAreaList = lawfirmpracticeAreaList;
		
		String filtext = edtxt_search.getText().toString();
		
		tempList = getSearchResult(dataObject, filtext);
		
		populateList(selectedTab,tempList, datalawfirmstateList, datalawfirmpracticeAreaList);

 	}
	
	private ArrayList<LawFirm> getSearchResult(ArrayList<LawFirm> list, String filtertext) {
		
		// A null or blank search returns the same list object unchanged. Otherwise a new list is
		// built, and a null input list gives an empty result.
		if(!UtilClass.isNullOrBlank(filtertext)){
		
			ArrayList<LawFirm> tempList = new ArrayList<LawFirm>();
		
			
			// Matching is a case-insensitive substring test on the title after trimming the search
			// text. For example, " Oak " matches "Oakwood Legal".
			filtertext = filtertext.toLowerCase().trim();
			
			if(list != null){
				for(int i=0;i<list.size();i++){
			
					LawFirm lawf = list.get(i);
			
					if((lawf.title.toLowerCase().indexOf(filtertext)>-1)){
						tempList.add(lawf);
					}
				}
			}
			
			return tempList;
		}else{
			return list;
		}
	
	}

	/**
	 * Hides all three lists and the no-result view, then shows only the one for this tab, with a
	 * new adapter each call. An empty or null firm list shows the no-result view instead, on every
	 * tab.
	 */
	private void populateList(int tab,
			ArrayList<LawFirm> lawfirmlist,
			ArrayList<LayoutChild> lawfirmstateList,
			ArrayList<LayoutChild> lawfirmpracticeAreaList) {

		amazlv_lawfirmlist.setVisibility(View.GONE);
		amazlv_statelist.setVisibility(View.GONE);
		amazlv_practicelist.setVisibility(View.GONE);
		ll_no_result.setVisibility(View.GONE);
		
		
		if (lawfirmlist != null && !lawfirmlist.isEmpty()) {
			
			if (tab == 1) {
				amazlv_lawfirmlist.setVisibility(View.VISIBLE);
				amazlv_lawfirmlist.setAdapter(new LawFirmAdapter(m_activity,lawfirmlist, tab, lawfirmstateList, lawfirmpracticeAreaList,imageLoader,options));
			} else if (tab == 2) {
				amazlv_statelist.setVisibility(View.VISIBLE);
				// The state and practice lists get a pinned header view tinted with the header-bar
				// colour; the firms list has none.
				View view = LayoutInflater.from(m_activity).inflate(R.layout.item_composer_header, amazlv_statelist, false);
				view.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getHeaderBar());
				amazlv_statelist.setPinnedHeaderView(view);
				amazlv_statelist.setAdapter(new LawFirmAdapter(m_activity,lawfirmlist, tab, lawfirmstateList, lawfirmpracticeAreaList,imageLoader,options));
			} else {
				amazlv_practicelist.setVisibility(View.VISIBLE);
				View view = LayoutInflater.from(m_activity).inflate(R.layout.item_composer_header, amazlv_practicelist, false);
				view.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getHeaderBar());
				amazlv_practicelist.setPinnedHeaderView(view);
				amazlv_practicelist.setAdapter(new LawFirmAdapter(m_activity,lawfirmlist, tab, lawfirmstateList, lawfirmpracticeAreaList,imageLoader,options));
			}
		} else {
			ll_no_result.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * Refills the bottom picker with 26 letter tiles and a clear tile. Letters that have an entry
	 * in the shared map get a branded ring; tapping one scrolls the firms list to the stored
	 * position and closes the picker. Letters without an entry are drawn faded grey and ignore
	 * taps.
	 */
	protected void openSlidingFilter() {
		
		final String alphabet[] = new String[] { "A", "B", "C", "D", "E","F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q","R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
		
		final RowLayoutFilter rowMain = (RowLayoutFilter) discoverDialog.findViewById(R.id.row_main);
		
		// Old tiles are removed first so repeated openings do not stack duplicate rows.
		rowMain.removeAllViews();

		// Each tile is a square one twelfth of the device width, for example 90 px on a 1080 px
		// screen.
		int totaltileSize =  UtilClass.getDeviceWidth(m_activity.getApplicationContext()) / 12;
		
		LinearLayout.LayoutParams clearTileParams = new LinearLayout.LayoutParams( totaltileSize, totaltileSize);				
		
		final ImageView iv = new ImageView(m_activity);
    	
    	iv.setLayoutParams(clearTileParams);
    	iv.setImageResource(R.drawable.clear_filter);
    	iv.setContentDescription("Clear filter");
    	iv.setColorFilter(((MainHome_Activity) m_activity).util.currentevents.Branding.getIconback());
    	
    	iv.setOnClickListener(new View.OnClickListener() {  //Set click listener to my view
			
    		@Override
			public void onClick(View v) {
    			
    			// The clear tile returns the firms list to its first row; the other lists are not
    			// moved.
    			amazlv_lawfirmlist.setSelection(0);
    			discoverDialog.dismiss();
			
    		}
    	});
    	

		for (int i = 0; i < alphabet.length; i++) {
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(totaltileSize,totaltileSize);
			
			final TextView tv = new TextView(m_activity);
			tv.setLayoutParams(llp);
			tv.setGravity(Gravity.CENTER);
	        GradientDrawable gd = new GradientDrawable() ;
	        // The large corner radius rounds the tile's outline, and the stroke is 5 px in the
	        // event's icon colour.
	        gd.setCornerRadius(270);
	        gd.setStroke(5, ((MainHome_Activity) m_activity).util.currentevents.Branding.getIconback());
	        
			if (UtilClass.quicKScroll.get(alphabet[i]) == null) {
				tv.setBackground(ContextCompat.getDrawable(m_activity, R.drawable.circullar_fade));
				tv.setText(alphabet[i]);
				tv.setTextColor(ContextCompat.getColor(getContext(), R.color.greylight));
			}else{
				tv.setBackground(gd);
				tv.setText(alphabet[i]);
				tv.setTextColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getIconback());
			}
			tv.setOnClickListener(new View.OnClickListener() {
				
	    		@Override
				public void onClick(View v) {
	    		    
	    			
	    			if (UtilClass.quicKScroll.get(tv.getText()) == null) {
	    				
	    			}else{
	    				amazlv_lawfirmlist.setSelection(UtilClass.quicKScroll.get(tv.getText()));
	    				discoverDialog.dismiss();
	    			}

				}
			});
			rowMain.addView(tv);
		}
		
		rowMain.addView(iv);

		TextView close_Popup = (TextView) discoverDialog.findViewById(R.id.filter_cancel);
		// Set on click listener
		close_Popup.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				discoverDialog.dismiss();

			}
		});
		
		// The picker sits at the bottom, spans the full width, wraps its height and leaves the
		// screen behind undimmed.
		Window window = discoverDialog.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		wlp.dimAmount = 0.0f;
		wlp.gravity = Gravity.BOTTOM;
		wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		window.setAttributes(wlp);
		discoverDialog.getWindow().setWindowAnimations(R.style.dialog_animation);
		discoverDialog.show();
			
	}

	/**
	 * Online, the refresh is delegated to initService, and any exception thrown while starting it
	 * only stops the spinner. Offline, a toast is shown and the spinner is stopped at once.
	 */
	@Override
	public void onRefresh() {

		if(UtilClass.isNetworkAvailable(m_activity))
		{
			try
			{
				initService();
			}
			catch (Exception e)
			{
				if (swipeLayout.isRefreshing())
				{
					swipeLayout.setRefreshing(false);
				}
			}
		}
		else
		{
			Toast.makeText(m_activity, R.string.nonet,Toast.LENGTH_SHORT).show();
			if (swipeLayout.isRefreshing())
			{
				swipeLayout.setRefreshing(false);
			}
		}

	}
	
	/**
	 * Uses the event's font colour for the search button and the header-bar colour for the filter
	 * icon and letter button.
	 */
	@Override
	public void branding(View v) {
		((Button) v.findViewById(R.id.btn_search)).setBackgroundColor(activity.util.currentevents.Branding.getFont());
		((ImageView) v.findViewById(R.id.iv_filter)).setBackgroundColor(activity.util.currentevents.Branding.getHeaderBar());
		((TextView) v.findViewById(R.id.txt_abc)).setBackgroundColor(activity.util.currentevents.Branding.getHeaderBar());
	}
	
	
	/**
	 * After detaching, sets the support Fragment's private mChildFragmentManager field to null by
	 * reflection, so this instance keeps no child manager from the activity it left. A missing
	 * field or blocked access is rethrown as a RuntimeException.
	 */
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
