/*
 * Shows the current event's videos from the local database, either as a sectioned grid or as a
 * list, lets the user filter them by category, and downloads and plays a tapped video.
 * onCreateView and populateViewForOrientation wire the views, then call initControls. initControls
 * reads categories and videos through activity.databaseHandler and rebuilds both adapters over one
 * shared list, thisPhGList. openFilterDialog rebuilds the same state for a chosen category, and a
 * swipe refresh reruns it through init. Grid or list mode lives in the static UtilClass.vWall, so
 * it outlives this instance, while the filter dialog reads the per-instance inGrid flag.
 */
package ws.e2m.main.screens.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import dev.dworks.libs.astickyheader.SimpleSectionedGridAdapter;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.adapters.FilterAdapter;
import ws.e2m.main.adapters.VideoListAdapter;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.RefreshTask;
import ws.e2m.main.asynctask.VideoDownloadTask;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.LayoutChild;
import ws.e2m.main.models.VideoG;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.GeneralSwipeRefreshLayout;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class VideoWallGrid_Fragment extends Fragment implements
		View.OnClickListener, ChangeBrand, AbsListView.OnScrollListener,
		SwipeRefreshLayout.OnRefreshListener {

	private GridView grid;
	private ListView listView;
	/**
	 * Plain adapter over thisPhGList, wrapped by simpleSectionedGridAdapter for the grid; kept in
	 * a field so a permission result can rebuild and click the cell of the tapped video.
	 */
	ImageAdapter mAdapter;
	private TextView topHeading, txt_topHeading, list_grid_header;
	private ImageView homebtn, btn_right, btn_filter1, filterGrid, filterList;
	private RelativeLayout bell_rell;
	/**
	 * Host set in onAttach; onCreate and most later callbacks cast it to MainHome_Activity, so the
	 * fragment only works attached to that activity.
	 */
	Activity m_activity;
	/**
	 * Same host, typed; assigned only when a view is built, so init, initControls, onResume and
	 * the filter dialog depend on onCreateView having run first.
	 */
	MainHome_Activity activity;
	public AppPreferences pref;
	private View layoutview;
	AlertDialog dialog;
	/**
	 * Videos currently shown; the grid's ImageAdapter and the list's VideoListAdapter are both
	 * given this list, which is cleared and refilled on each rebuild.
	 */
	private ArrayList<VideoG> thisPhGList;
	/**
	 * Universal Image Loader display settings handed to VideoListAdapter together with
	 * imageLoader; grid cells load their images through Glide instead.
	 */
	DisplayImageOptions options;
	ImageLoader imageLoader;
	LinearLayout ll_no_result, ll_photowall_filter;
	private GeneralSwipeRefreshLayout swipeLayout;
	private TextView tv_addNew;
	/**
	 * Parallel with mHeaderPositions: entry i names the grid section that starts at video position
	 * mHeaderPositions.get(i); a name is added even when there are no videos, a position only when
	 * there are some, so an empty result yields zero sections.
	 */
	private ArrayList<String> mHeaderNames;
	private ArrayList<Integer> mHeaderPositions;
	private VideoListAdapter listAdapter;
	/**
	 * Rebuilt on every refresh or filter from the two header lists and passed to
	 * simpleSectionedGridAdapter as an array.
	 */
	private ArrayList<SimpleSectionedGridAdapter.Section> sections = new ArrayList<SimpleSectionedGridAdapter.Section>();
	UtilClass util = UtilClass.getInstance();
	SimpleSectionedGridAdapter simpleSectionedGridAdapter;
	/**
	 * Row last picked in the sorted filter dialog; it pre-checks that row when the dialog reopens,
	 * so it only matches while the sorted item order stays the same.
	 */
	int selectedfilterIndex = 0;
	HashMap<String, String> filterKeyMap;
	/**
	 * Event video categories minus UtilClass.NO_VIDEO_CATEGORY; filled by initControls and read
	 * both to name headers and to build the filter dialog.
	 */
	ArrayList<LayoutChild> videoCatList = new ArrayList<LayoutChild>();
	/**
	 * Per-instance mode used by the filter dialog; the view toggles keep it equal to the static
	 * UtilClass.vWall, which the other methods read.
	 */
	private boolean inGrid = true;
	File file;

	/**
	 * onAttach runs before this, so m_activity is already set when the image loader is initialised
	 * with the host's default configuration.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Empty or failing URIs show noimage; images are cached on disk and in memory, sampled
		// down by powers of two, decoded as RGB_565 (two bytes per pixel instead of four) and
		// faded in over 300 ms.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.noimage)
				.showImageOnFail(R.drawable.noimage).resetViewBeforeLoading(true)
				.cacheOnDisk(true).cacheInMemory(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration
				.createDefault(((MainHome_Activity) m_activity)));
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof Activity) {
			this.m_activity = (Activity) context;
		}
	}

	/**
	 * btn_home, txt_topHeading, btn_right3 and bell_rell are looked up on the activity, not in the
	 * inflated layout, so they are the host's shared header widgets and this screen resets their
	 * state each time it shows.
	 */
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		layoutview = inflater.inflate(R.layout.pw_activity_grid, container,
				false);

		homebtn = (ImageView) m_activity.findViewById(R.id.btn_home);

		if (UtilClass.isShowSlidingSideMenu) {
			homebtn.setVisibility(View.VISIBLE);

		} else {
			homebtn.setVisibility(View.GONE);

		}
		homebtn.setOnClickListener(this);

		txt_topHeading = (TextView) m_activity
				.findViewById(R.id.txt_topHeading);
		txt_topHeading.setVisibility(View.VISIBLE);
		LinearLayout ll_main = (LinearLayout) layoutview
				.findViewById(R.id.ll_main_pw_grid);
		((MainHome_Activity) m_activity).setBackground(ll_main);
		list_grid_header = (TextView) layoutview
				.findViewById(R.id.tv_section_title);

		activity = ((MainHome_Activity) m_activity);

		// The handler is opened just for the heading lookup for the current event and closed
		// straight after.
		activity.databaseHandler.open();
		txt_topHeading
				.setText(
						activity.databaseHandler
								.getHeaderCaptionforList(
										((MainHome_Activity) m_activity).util.currentevents.eventID,
										String.valueOf(17)));
		activity.databaseHandler
				.close();

		btn_right = (ImageView) m_activity.findViewById(R.id.btn_right3);
		btn_right
				.setImageResource(R.drawable.btn_right_video_camera);
		btn_right.setContentDescription("Upload Video");
		// Hidden by default and shown only when hasAppPrivilege grants this action to the current
		// user for the current event.
		btn_right.setVisibility(View.GONE);

		// check if user has privilege to perform this action
		if (activity.databaseHandler.hasAppPrivilege(
				"201805222", util.currentevents.eventID,
				util.user.userID)) {
			btn_right.setVisibility(View.VISIBLE);
		}
		btn_right.setOnClickListener(this);
		bell_rell = (RelativeLayout) m_activity.findViewById(R.id.bell_rell);

		((MainHome_Activity) m_activity).setNotificationStatus();

		btn_filter1 = (ImageView) layoutview.findViewById(R.id.btn_filter1);
		btn_filter1.setContentDescription("Filter");
		btn_filter1.setVisibility(View.VISIBLE);

		btn_filter1.setOnClickListener(this);

		filterGrid = (ImageView) layoutview.findViewById(R.id.iv_change_grid);
		filterGrid.setContentDescription("Grid view");
		filterList = (ImageView) layoutview.findViewById(R.id.iv_change_list);
		filterList.setContentDescription("List view");
		filterList.setOnClickListener(this);
		filterGrid.setOnClickListener(this);

		ll_no_result = (LinearLayout) layoutview
				.findViewById(R.id.ll_no_result);
		swipeLayout = (GeneralSwipeRefreshLayout) layoutview
				.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout
				.setColorSchemeResources(android.R.color.holo_blue_bright,
						android.R.color.holo_green_light,
						android.R.color.holo_orange_light,
						android.R.color.holo_red_light);
		grid = (GridView) layoutview.findViewById(R.id.grid);
		// Five columns in landscape, three otherwise; onConfigurationChanged rebuilds the view so
		// the count follows rotation.
		int orientation = getResources().getConfiguration().orientation;

		grid.setNumColumns(orientation == Configuration.ORIENTATION_LANDSCAPE ? 5
				: 3);

		listView = (ListView) layoutview.findViewById(R.id.list);

		// Returning true tells the swipe layout the content can still scroll up, which blocks
		// pull-to-refresh; false comes only when the view matching UtilClass.vWall is at its very
		// top. Example: first visible position 4 gives true; position 0 with its first child's top
		// at -12 px gives true; position 0 with top 0, or no children, gives false and a pull may
		// start.
		swipeLayout.setOnChildScrollUpListener(new GeneralSwipeRefreshLayout.OnChildScrollUpListener() {

					@Override
					public boolean canChildScrollUp() {
						// the visible view is at its top when its first child is fully shown or it has none
						return (
								UtilClass.vWall
										.equalsIgnoreCase("GRID") ?
										grid.getFirstVisiblePosition() <= 0
												&& (grid.getChildAt(0) == null
												|| grid.getChildAt(0).getTop() >= 0)
								:
										listView.getFirstVisiblePosition() <= 0
												&& (listView.getChildAt(0) == null
												|| listView.getChildAt(0).getTop() >= 0)
								) ?
								false :
								true;
					}
				});

		// Adapters are filled before branding colours the bars; both get the freshly inflated
		// layout, which is also kept in layoutview for later refreshes through init.
		initControls(layoutview);
		branding(layoutview);

		MyApplication.setScreenNameGa(((MainHome_Activity) m_activity),"Video Wall");
		return layoutview;
	}


	/**
	 * On tablets the host's side list is hidden first; then the whole layout is re-inflated into
	 * the fragment's root so column count and orientation resources match the new configuration.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (((MainHome_Activity) m_activity).util.isTablet) {
			((MainHome_Activity) m_activity).setListVisibility(false);

		}
		populateViewForOrientation(LayoutInflater.from(m_activity),
				(ViewGroup) getView());
	}

	/**
	 * Repeats the wiring of onCreateView against a layout inflated straight into container, after
	 * removeAllViewsInLayout empties it; it additionally binds tv_addNew to this click handler.
	 */
	private void populateViewForOrientation(LayoutInflater inflater, ViewGroup container) {

		container.removeAllViewsInLayout();

		View view = inflater.inflate(R.layout.pw_activity_grid, container);
		homebtn = (ImageView) m_activity.findViewById(R.id.btn_home);

		if (UtilClass.isShowSlidingSideMenu) {
			homebtn.setVisibility(View.VISIBLE);

		} else {
			homebtn.setVisibility(View.GONE);

		}
		homebtn.setOnClickListener(this);

		tv_addNew = (TextView) view.findViewById(R.id.tv_addNew);
		tv_addNew.setOnClickListener(this);

		txt_topHeading = (TextView) m_activity
				.findViewById(R.id.txt_topHeading);
		txt_topHeading.setVisibility(View.VISIBLE);
		LinearLayout ll_main = (LinearLayout) view
				.findViewById(R.id.ll_main_pw_grid);
		((MainHome_Activity) m_activity).setBackground(ll_main);
		list_grid_header = (TextView) view
				.findViewById(R.id.tv_section_title);

		activity = ((MainHome_Activity) m_activity);

		activity.databaseHandler.open();
		txt_topHeading
				.setText(
						activity.databaseHandler
								.getHeaderCaptionforList(
										((MainHome_Activity) m_activity).util.currentevents.eventID,
										String.valueOf(17)));
		activity.databaseHandler
				.close();

		btn_right = (ImageView) m_activity.findViewById(R.id.btn_right3);
		btn_right
				.setImageResource(R.drawable.btn_right_video_camera);
		btn_right.setVisibility(View.GONE);

		// check if user has privilege to perform this action
		if (activity.databaseHandler.hasAppPrivilege(
				"201805222", util.currentevents.eventID,
				util.user.userID)) {
			btn_right.setVisibility(View.VISIBLE);
		}

		btn_right.setOnClickListener(this);

		bell_rell = (RelativeLayout) m_activity.findViewById(R.id.bell_rell);

		((MainHome_Activity) m_activity).setNotificationStatus();

		btn_filter1 = (ImageView) view.findViewById(R.id.btn_filter1);
		btn_filter1.setVisibility(View.VISIBLE);

		btn_filter1.setOnClickListener(this);

		filterGrid = (ImageView) view.findViewById(R.id.iv_change_grid);
		filterList = (ImageView) view.findViewById(R.id.iv_change_list);
		filterList.setOnClickListener(this);
		filterGrid.setOnClickListener(this);
		ll_no_result = (LinearLayout) view.findViewById(R.id.ll_no_result);
		swipeLayout = (GeneralSwipeRefreshLayout) view
				.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout
				.setColorSchemeResources(android.R.color.holo_blue_bright,
						android.R.color.holo_green_light,
						android.R.color.holo_orange_light,
						android.R.color.holo_red_light);
		grid = (GridView) view.findViewById(R.id.grid);

		int orientation = getResources().getConfiguration().orientation;

		grid.setNumColumns(orientation == Configuration.ORIENTATION_LANDSCAPE ? 5
				: 3);

		listView = (ListView) view.findViewById(R.id.list);

		swipeLayout.setOnChildScrollUpListener(new GeneralSwipeRefreshLayout.OnChildScrollUpListener() {

			@Override
			public boolean canChildScrollUp() {
				// the visible view is at its top when its first child is fully shown or it has none
				return (
						UtilClass.vWall
								.equalsIgnoreCase("GRID") ?
								grid.getFirstVisiblePosition() <= 0
										&& (grid.getChildAt(0) == null
										|| grid.getChildAt(0).getTop() >= 0)
								:
								listView.getFirstVisiblePosition() <= 0
										&& (listView.getChildAt(0) == null
										|| listView.getChildAt(0).getTop() >= 0)
				) ?
						false :
						true;
			}
		});

		initControls(view);
		branding(view);
		MyApplication.setScreenNameGa(((MainHome_Activity) m_activity),"Video Wall");
	}

	/**
	 * Sets the host's notification layout back to 0 and hides the bell, undoing the notification
	 * setup done in onResume.
	 */
	@Override
	public void onPause() {
		super.onPause();
		((MainHome_Activity) m_activity).setNotificationLayout(0);
		bell_rell.setVisibility(View.GONE);
	}

	/**
	 * Online, RefreshTask runs first and only its completion callback reloads from the database,
	 * so the screen shows refreshed data; isAdded skips the reload if the fragment was removed
	 * while the task ran. Offline, local data is reloaded at once.
	 */
	public void init() {
		if (UtilClass.isNetworkAvailable(activity)) {
			new RefreshTask(activity, new ProcessTask() {

				@Override
				public void completeTask() {

					if (VideoWallGrid_Fragment.this.isAdded()) {
						if (swipeLayout.isRefreshing()) {
							swipeLayout.setRefreshing(false);
						}

						initControls(layoutview);
					}

				}
			},
					false, "2").execute();
		} else {
			initControls(layoutview);
		}

	}

	/**
	 * btn_right belongs to the host's header, so it is hidden when this screen stops; onResume
	 * re-checks the privilege before showing it again.
	 */
	@Override
	public void onStop() {
		super.onStop();

		btn_right.setVisibility(View.GONE);

		btn_filter1.setVisibility(View.GONE);
	}

	/**
	 * Opens UploadVideoConditionFragment, through the list-pane helper on tablets and as a normal
	 * fragment on phones; does nothing if the host or its util is missing.
	 */
	private void uploadVideo() {

		if (m_activity != null && ((MainHome_Activity) m_activity).util != null) {
			UploadVideoConditionFragment frag = new UploadVideoConditionFragment();
			if (((MainHome_Activity) m_activity).util.isTablet){
				((MainHome_Activity)m_activity).util.startTabletListFragmentAdd((MainHome_Activity) m_activity, frag, "RecordVideoFragment", false, null, null);
			}else{
			((MainHome_Activity) m_activity).util.startFragment(this, frag, "RecordVideoFragment",true);
			}
		}
		}

	/**
	 * The grid and list toggles hide themselves and show the other icon, and write both inGrid and
	 * UtilClass.vWall so the filter dialog, onResume and the scroll-up check agree on the mode.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_home:
			((MainHome_Activity) m_activity).toggle();
			break;

		case R.id.btn_filter1:
			openFilterDialog();
			break;

		case R.id.iv_change_grid:
			filterGrid.setVisibility(View.GONE);
			filterList.setVisibility(View.VISIBLE);

			listView.setVisibility(View.GONE);
			grid.setVisibility(View.VISIBLE);
			inGrid = true;
			UtilClass.vWall = "GRID";

			break;
		case R.id.btn_right3:

			uploadVideo();
			break;

		case R.id.iv_change_list:
			filterGrid.setVisibility(View.VISIBLE);
			filterList.setVisibility(View.GONE);
			grid.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			inGrid = false;
			UtilClass.vWall = "LIST";

			break;

		default:
			break;

		}

	}

	/**
	 * Colours come from the current event's Branding: top-bar colour for the header, font colour
	 * as the title background, header-bar colour for the section strip; the layout passed in must
	 * contain all four views.
	 */
	@Override
	public void branding(View layoutview) {
		RelativeLayout rl_top = (RelativeLayout) layoutview
				.findViewById(R.id.include_header);
		rl_top.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding
				.getTopBar());

		RelativeLayout rl_title = (RelativeLayout) layoutview
				.findViewById(R.id.rl_title_container);
		rl_title.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding
				.getFont());

		TextView tv_title = (TextView) layoutview.findViewById(R.id.tv_title);
		tv_title.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding
				.getFont());

		RelativeLayout rl_list_grid = (RelativeLayout) layoutview
				.findViewById(R.id.include_list_grid_header);
		rl_list_grid
				.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding
						.getHeaderBar());

	}

	/**
	 * Runs on every return to the screen: the host goes fullscreen, its footer is shown, and grid
	 * or list mode is reapplied from the static UtilClass.vWall, which may have changed while
	 * paused.
	 */
	@Override
	public void onResume() {
		super.onResume();

		((MainHome_Activity) m_activity).setNotificationStatus();
		((MainHome_Activity) m_activity)
				.setNotificationLayout(28);

		m_activity.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		m_activity.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		((MainHome_Activity) m_activity).sm
				.setTouchModeAbove(1);

		((MainHome_Activity) m_activity).include_footer
				.setVisibility(View.VISIBLE);

		// The mode icon shown is always the one that switches to the other mode.
		if (UtilClass.vWall.equalsIgnoreCase("GRID")) {
			grid.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			filterGrid.setVisibility(View.GONE);
			filterList.setVisibility(View.VISIBLE);
		} else {
			grid.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			filterGrid.setVisibility(View.VISIBLE);
			filterList.setVisibility(View.GONE);
		}
		btn_right.setVisibility(View.GONE);

		// check if user has permission to perform this action
		if (activity.databaseHandler.hasAppPrivilege(
				"201805222", util.currentevents.eventID,
				util.user.userID)) {
			btn_right.setVisibility(View.VISIBLE);
		}
		btn_filter1.setVisibility(View.VISIBLE);

	}

	/**
	 * Rebuilds all display state from the database in a fixed order: categories first, because
	 * getPhotoCategoryName reads videoCatList to name the header, then the videos of
	 * activity.util.selectedVideoCategory, then sections and both adapters. Example: category "-1"
	 * with 7 videos gives header "All", one section at position 0 and 7 cells. Returns early while
	 * no activity is attached.
	 */
	private void initControls(View layoutview) {

		if (m_activity == null){
			return;
		}

		activity.databaseHandler.open();

		videoCatList = new ArrayList<LayoutChild>();
		ArrayList<LayoutChild> tempList = activity.databaseHandler
				.getMultipleLayoutChild(
						((MainHome_Activity) m_activity).util.currentevents.eventID,
						"35", null);

		// Null entries and the NO_VIDEO_CATEGORY entry are dropped, so that category neither names
		// a header nor appears in the filter dialog.
		if (tempList != null && !tempList.isEmpty()) {
			for (LayoutChild item : tempList) {
				if (item != null
						&& !item.value
						.equalsIgnoreCase(UtilClass.NO_VIDEO_CATEGORY)) {
					videoCatList.add(item);
				}
			}
		}

		// Created on first use and cleared on later calls, so each rebuild starts from empty
		// lists.
		if (mHeaderNames == null) {
			mHeaderNames = videoCatList == null
					|| videoCatList.isEmpty() ? new ArrayList<String>()
					: new ArrayList<String>(videoCatList.size());
		} else {
			mHeaderNames.clear();
		}

		if (mHeaderPositions == null) {
			mHeaderPositions = new ArrayList<Integer>();
		} else {
			mHeaderPositions.clear();
		}

		if (thisPhGList == null) {
			thisPhGList = new ArrayList<VideoG>();

		} else {
			thisPhGList.clear();
		}

		int filterid = 0;

		// The key "-1" means no category filter; it reaches getAllVideoG as an empty category
		// string.
		String videoCategory = activity.util.selectedVideoCategory
				.equalsIgnoreCase("-1") ? ""
				: activity.util.selectedVideoCategory;

		ArrayList<VideoG> videoGList = activity.databaseHandler
				.getAllVideoG(activity.util.currentevents.eventID, null,
				videoCategory, "");

		// Exactly one header name is added per call; if the selected key is not in videoCatList,
		// getPhotoCategoryName returns null for it.
		if (activity.util.selectedVideoCategory.equalsIgnoreCase("-1")) {
			mHeaderNames.add("All");
		} else {
			mHeaderNames.add(getPhotoCategoryName(activity.util.selectedVideoCategory));
		}

		if (videoGList != null && !videoGList.isEmpty()) {

			// Every video's categoryName is overwritten with the header title, so all items carry
			// the one section's name.
			for (int j = 0; j < videoGList.size(); j++) {
				if(activity.util.selectedVideoCategory.equalsIgnoreCase("-1")){

					videoGList.get(j).categoryName = "All";
				}else {
					videoGList.get(j).categoryName = getPhotoCategoryName(activity.util.selectedVideoCategory);
				}
			}

			thisPhGList.addAll(videoGList);
			// Only one category is loaded, so there is at most one section and it starts at
			// position 0; filterid would offset any further section.
			mHeaderPositions.add(filterid);
			filterid = filterid + videoGList.size();
		}

		activity.databaseHandler.close();

		if (sections == null) {
			sections = new ArrayList<SimpleSectionedGridAdapter.Section>();

		} else {
			sections.clear();
		}

		mAdapter = new ImageAdapter(m_activity, thisPhGList);
		for (int i = 0; i < mHeaderPositions.size(); i++) {
			sections.add(new SimpleSectionedGridAdapter.Section(mHeaderPositions.get(i), mHeaderNames
					.get(i)));
		}

		simpleSectionedGridAdapter = new SimpleSectionedGridAdapter(m_activity,
				mAdapter, R.layout.pw_grid_item_header, R.id.header_layout,
				R.id.imgheader, activity.util.currentevents.Branding
				.getHeaderBar());

		simpleSectionedGridAdapter.setGridView(grid);

		simpleSectionedGridAdapter.setSections(sections
				.toArray(new SimpleSectionedGridAdapter.Section[0]));

		grid.setAdapter(simpleSectionedGridAdapter);

		// mHeaderNames always holds exactly one entry at this point, so get(0) works even when no
		// video was found.
		list_grid_header.setText(mHeaderNames.get(0));
		listAdapter = new VideoListAdapter(thisPhGList, m_activity, options,
				imageLoader);

		// An empty result hides the refresh layout and the section header and shows ll_no_result,
		// whichever mode is active.
		if (UtilClass.vWall.equalsIgnoreCase("GRID")) {
			grid.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			if (thisPhGList.isEmpty()) {
				swipeLayout.setVisibility(View.GONE);
				RelativeLayout rl_header = (RelativeLayout) layoutview
						.findViewById(R.id.include_list_grid_header);
				rl_header.setVisibility(View.GONE);
				ll_no_result.setVisibility(View.VISIBLE);
			}
			filterGrid.setVisibility(View.GONE);
			filterList.setVisibility(View.VISIBLE);
		} else {
			grid.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			if (thisPhGList.isEmpty()) {
				swipeLayout.setVisibility(View.GONE);
				RelativeLayout rl_header = (RelativeLayout) layoutview
						.findViewById(R.id.include_list_grid_header);
				rl_header.setVisibility(View.GONE);
				ll_no_result.setVisibility(View.VISIBLE);
			}
			filterGrid.setVisibility(View.VISIBLE);
			filterList.setVisibility(View.GONE);
		}

		listView.setAdapter(listAdapter);

	}

	/**
	 * Linear, case-insensitive search of videoCatList by key, returning the first matching value,
	 * or null when nothing matches or the list is empty. Example: key "12" with a category {key
	 * "12", value "Talks"} returns "Talks"; key "99" returns null. A null key throws.
	 */
	private String getPhotoCategoryName(String key) {

		if (videoCatList != null && !videoCatList.isEmpty()) {
			for (int j = 0; j < videoCatList.size(); j++) {
				LayoutChild videoCat = videoCatList.get(j);
				if (key.equalsIgnoreCase(videoCat.key)) {
					return videoCat.value;
				}
			}
		}
		return null;
	}

	/**
	 * Caches child views in a SparseArray kept as the cell's tag, keyed by view id, so a recycled
	 * cell finds its children without searching again. It takes over the view's tag, so no other
	 * code may set a tag on these cells; an id not found is stored as null and searched again next
	 * time.
	 */
	public static class ViewHolder {

		@SuppressWarnings("unchecked")
		public static <T extends View> T get(View view, int id) {
			SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
			if (viewHolder == null) {
				viewHolder = new SparseArray<View>();
				view.setTag(viewHolder);
			}
			View childView = viewHolder.get(id);
			if (childView == null) {
				childView = view.findViewById(id);
				viewHolder.put(id, childView);
			}
			return (T) childView;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {

	}

	/**
	 * Guarded by mPauseWorkLock; true asks background work to wait on that lock until
	 * setPauseWork(false) wakes it.
	 */
	protected boolean mPauseWork = false;
	private final Object mPauseWorkLock = new Object();

	/**
	 * Work is paused only for a fling on releases before Honeycomb; on newer releases a fling
	 * changes nothing, and every other state (idle or touch scroll) clears the flag.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {

			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				// Pause fetcher to ensure smoother scrolling when flinging
				setPauseWork(true);

			}

		} else {
			// Unpause fetcher to resume loading images
			setPauseWork(false);

		}
	}

	/**
	 * Sets the pause flag; when work is resumed, threads waiting on the
	 * pause lock are woken up.
	 *
	 * @param pauseWork True if background work should be paused.
	 */
	public void setPauseWork(boolean pauseWork) {
		synchronized (mPauseWorkLock) {
			mPauseWork = pauseWork;
			if (!mPauseWork) {
				mPauseWorkLock.notifyAll();
			}
		}
	}

	/**
	 * Plain adapter over the given video list, with item ids equal to positions; the sectioned
	 * wrapper adds the header cells around it.
	 */
	private class ImageAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		ArrayList<VideoG> videoGList;

		public ImageAdapter(Context c, ArrayList<VideoG> videoGList) {
			mInflater = (LayoutInflater) c
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.videoGList = videoGList;
		}

		public int getCount() {
			return videoGList.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		// builds the grid cell for one video item
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is reused when given; the image and play icon go through the ViewHolder
			// cache, the other children are looked up on each bind.
			View view = convertView;
			if (view == null) {
				view = mInflater.inflate(R.layout.vw_grid_item, parent, false);
			}
			final ImageView imageView = ViewHolder.get(view, R.id.image);
			final ImageView iv_play = ViewHolder.get(view, R.id.iv_play);
			final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.loading);
			final TextView iv_title = (TextView) view.findViewById(R.id.txt_vw_title);
			final LinearLayout ll_loading = (LinearLayout) view.findViewById(R.id.ll_loading);

			final VideoG videoG = videoGList.get(position);
			iv_title.setText(videoG.caption);

			try {
				String mImagePath = videoG.filepath;
				// Glide loads the item's filepath into the cell, centre-cropped, showing
				// image_placeholder until it arrives and cross-fading in.
				Glide.with(m_activity)
						.load(mImagePath)
						.centerCrop()
						.placeholder(R.drawable.image_placeholder)
						.crossFade()
						.into(imageView);


				// Each bind sets a fresh listener that captures this cell's videoG, so a recycled
				// cell always acts on the video it currently shows.
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						final String mImagePath = videoG.filepath;

						// Saved so onRequestPermissionsResult can replay this tap; indexOf returns
						// the first equal element.
						selectedVideoIndex = videoGList
								.indexOf(videoG);

						if (mImagePath.contains("_thumb.")) {
							String orignalVideoFilePath = mImagePath
									.substring(
											0,
									mImagePath
													.indexOf("_thumb.")
									)
									+ ".mp4";
						}

						String extension = videoG.filepath.substring(videoG.filepath.lastIndexOf('.'));

						// Uses the same request code that onRequestPermissionsResult matches; when
						// this returns false the tap ends here and is replayed only if the
						// permission is then granted.
						boolean canWrite = (UtilClass.checkAndroidRuntimeFragmentPermission(
								getActivity(), VideoWallGrid_Fragment.this,
								Manifest.permission.WRITE_EXTERNAL_STORAGE,
								PERMISSION_INT_STORAGE,
								getString(R.string.permission_storage_title),
								getString(R.string.permission_storage_msg)));

						if (canWrite){

							// The local copy is named from the caption inside a directory built
							// from event id and video id, e.g. "Video5_9" for event 5 and video 9.
							String name = videoG.caption +".mp4";
							String dirpath = UtilClass.getInstance().setDirpath("Video" + videoG.eventID+"_" + videoG.ID) + "/";
							System.out.println("assest: " + dirpath+name);

							// Kept in a field; the download callback reads its own copy of the path
							// so that a later tap cannot replace it before this download finishes.
							file = new File(dirpath+name);
							final String downloadPath = file.getPath();
							// A caption containing path parts such as "../" could resolve outside
							// dirpath; such a tap is ignored.
							if (!isWithinDirectory(new File(dirpath), file)) {
								return;
							}
							// play the file if it is already downloaded, otherwise download it first
							if (file.exists()) {
								playVideo(file.getPath());
							}else
							if (UtilClass.isNetworkAvailable(m_activity)) {
								VideoDownloadTask downloadTask = new VideoDownloadTask(m_activity, videoG,
										new ProcessTask() {

											@Override
											public void completeTask() {

												if (isAdded()) {
													try {
														playVideo(downloadPath);
													} catch (Exception e) {
														return;
													}

												}

											}
										});
								MyApplication.setGATracking(m_activity, "Video Wall",
										"Download Video", "", null);
								downloadTask.execute();

							} else {
								Toast.makeText(m_activity,
										R.string.nonet, Toast.LENGTH_SHORT)
										.show();
							}
						}

					}
				});

			} catch (final Exception ex) {
				ex.printStackTrace();
			}
			return view;
		}

	}

	/**
	 * Position in thisPhGList of the last tapped video; 0 until the first tap.
	 */
	private int selectedVideoIndex = 0;

	/**
	 * Compares canonical paths, which resolve ".", ".." and symbolic links, and appends a
	 * separator to the base so a sibling with a longer name fails. Example: base /d/Video5_9/
	 * accepts /d/Video5_9/a.mp4, rejects /d/Video5_9/../x.mp4 (canonically /d/x.mp4) and rejects
	 * /d/Video5_90/a.mp4. An IOException counts as outside.
	 */
	private boolean isWithinDirectory(File dir, File target) {
		try {
			String base = dir.getCanonicalPath() + File.separator;
			return target.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}


	/**
	 * Sends an ACTION_VIEW intent typed video/mp4 for the path, granting read access to the
	 * receiver; if no installed app handles it, startActivity throws and a toast reports that no
	 * compatible player was found.
	 */
	public void playVideo(String videoPath) {
		System.out.println("Video File : " + videoPath);
		Uri videoUri = Uri.parse(videoPath);
		Intent promptintent = new Intent();
		promptintent.setAction(Intent.ACTION_VIEW);
		promptintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		promptintent.setDataAndType(videoUri, "video/mp4");
		try {
			startActivity(promptintent);
		} catch (Exception any) {
			Toast.makeText(m_activity,R.string.no_compatible_player_found,
					Toast.LENGTH_SHORT).show();

		}
	}

	/**
	 * Request code linking the permission request in the cell click to onRequestPermissionsResult;
	 * support fragments only accept codes that fit in the lower 16 bits, which 3213 does.
	 */
	private final int PERMISSION_INT_STORAGE = 3213;
	/**
	 * Only the first grant result is checked, matching the single storage permission requested; a
	 * denial leaves the tap unanswered.
	 */
	public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == PERMISSION_INT_STORAGE) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// Replays the tap that asked for storage permission: the tapped video's own cell
				// (the saved index counts the videos, not the grid's section headers) is clicked,
				// so its click listener runs again now that the permission is granted.
				mAdapter.getView(selectedVideoIndex, null, null).performClick();
			}
		}
	}

	/**
	 * The support Fragment's private mChildFragmentManager is nulled by reflection after detach so
	 * that a later attach builds a new child manager; if that field does not exist the fragment
	 * fails with a RuntimeException.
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

	/**
	 * Builds a single-choice category dialog whose pick replaces the shown videos; rows are "All"
	 * plus each category in videoCatList that has at least one video, found with one database
	 * query per category. If no category qualifies, a toast is shown instead of the dialog.
	 */
	void openFilterDialog() {


		// make a dialog
		final AlertDialog.Builder builder = new AlertDialog.Builder(m_activity);

		// setup custom view from layout
		View convertView = m_activity.getLayoutInflater().inflate(
				R.layout.filter_dialog, null);
		builder.setView(convertView);

		// initalize dialog views
		final ListView lv = (ListView) convertView
				.findViewById(R.id.listView);
		final Button btn_csdialog_cancel = (Button) convertView
				.findViewById(R.id.btn_csdialog_cancel);
		btn_csdialog_cancel.setTextColor(activity.util.currentevents.Branding
				.getFont());
		View view = convertView.findViewById(R.id.view_bottom);
		view.setBackgroundColor(activity.util.currentevents.Branding
				.getFont());
		final TextView tv_title = (TextView) convertView
				.findViewById(R.id.tv_title);
		tv_title.setTextColor(activity.util.currentevents.Branding.getFont());
		View view_sep = convertView.findViewById(R.id.view_sep);
		view_sep.setBackgroundColor(activity.util.currentevents.Branding
				.getFont());
		// A pick dismisses the dialog, stores the key in activity.util.selectedVideoCategory so
		// initControls and later refreshes keep it, and rebuilds sections and adapters the same
		// way initControls does.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int which,
									long id) {

				if (which > -1) {

					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					LayoutChild videoCat = (LayoutChild) lv.getAdapter().getItem(which);
					if (videoCat != null) {

						selectedfilterIndex = which;

						activity.util.selectedVideoCategory = videoCat.key;

						ArrayList<VideoG> videoGList;

						int filterid = 0;

						// A specific category: unless the query returns null, its videos become
						// the single section titled with the category value.
						if (!videoCat.key.equalsIgnoreCase("-1")) {
							activity.databaseHandler.open();


					videoGList = activity.databaseHandler
							.getAllVideoG(activity.util.currentevents.eventID, null,
							videoCat.key, "");

							activity.databaseHandler.close();

					if (videoGList != null) {
								if (mHeaderNames != null) {
									mHeaderNames.clear();
								}

								if (thisPhGList != null) {
									thisPhGList.clear();
								}

								if (mHeaderPositions != null) {
									mHeaderPositions.clear();
								}

								if (sections != null) {
									sections.clear();
								}

								mHeaderNames.add(videoCat.value);

								if (videoGList != null && !videoGList.isEmpty()) {

									for (int j = 0; j < videoGList.size(); j++) {
										videoGList.get(j).categoryName = videoCat.value;
									}
									thisPhGList.addAll(videoGList);
									mHeaderPositions.add(filterid);
									filterid = filterid + videoGList.size();
								}

								mAdapter = new ImageAdapter(m_activity, thisPhGList);

								// This path follows inGrid rather than UtilClass.vWall.
								if (inGrid) {
									grid.setVisibility(View.VISIBLE);
									listView.setVisibility(View.GONE);
								} else {
									grid.setVisibility(View.GONE);
									listView.setVisibility(View.VISIBLE);
								}

								for (int i = 0; i < mHeaderPositions.size(); i++) {
									sections.add(new SimpleSectionedGridAdapter.Section(mHeaderPositions
											.get(i), mHeaderNames.get(i)));
								}

								simpleSectionedGridAdapter = new SimpleSectionedGridAdapter(
										m_activity, mAdapter,
										R.layout.pw_grid_item_header,
										R.id.header_layout, R.id.imgheader,
										activity.util.currentevents.Branding
												.getHeaderBar());

								simpleSectionedGridAdapter.setGridView(grid);

								simpleSectionedGridAdapter.setSections(sections
										.toArray(new SimpleSectionedGridAdapter.Section[0]));

								grid.setAdapter(simpleSectionedGridAdapter);

								list_grid_header.setText(mHeaderNames.get(0));

								listAdapter = new VideoListAdapter(thisPhGList,
										m_activity, options, imageLoader);
								listView.setAdapter(listAdapter);

							} else {
								// A null query result clears all lists, gives the grid an empty
								// sectioned adapter and shows a no-record toast.
								if (mHeaderNames != null) {
									mHeaderNames.clear();
								}

								if (thisPhGList != null) {
									thisPhGList.clear();
								}

								if (mHeaderPositions != null) {
									mHeaderPositions.clear();
								}

								if (sections != null) {
									sections.clear();
								}

								mAdapter = new ImageAdapter(m_activity, thisPhGList);
								simpleSectionedGridAdapter = new SimpleSectionedGridAdapter(
										m_activity, mAdapter,
										R.layout.pw_grid_item_header,
										R.id.header_layout, R.id.imgheader,
										activity.util.currentevents.Branding
												.getHeaderBar());

								simpleSectionedGridAdapter.setGridView(grid);

								simpleSectionedGridAdapter.setSections(sections
										.toArray(new SimpleSectionedGridAdapter.Section[0]));

								grid.setAdapter(simpleSectionedGridAdapter);

								Toast.makeText(m_activity,
										R.string.no_record, Toast.LENGTH_LONG)
										.show();
							}
						} else {
							// "All": repeats the initControls load with selectedVideoCategory just
							// set to "-1", so every video of the event is loaded under the header
							// "All".
							activity.databaseHandler.open();

							if (mHeaderNames != null) {
								mHeaderNames.clear();
							}

							if (thisPhGList != null) {
								thisPhGList.clear();
							}

							if (mHeaderPositions != null) {
								mHeaderPositions.clear();
							}

							if (sections != null) {
								sections.clear();
							}

							String videoCategory = activity.util.selectedVideoCategory
									.equalsIgnoreCase("-1") ? ""
									: activity.util.selectedVideoCategory;

							videoGList = activity.databaseHandler
							.getAllVideoG(activity.util.currentevents.eventID, null,
											videoCategory, "");

							if (activity.util.selectedVideoCategory.equalsIgnoreCase("-1")) {
								mHeaderNames.add("All");
							} else {
								mHeaderNames.add(getPhotoCategoryName(activity.util.selectedVideoCategory));
							}

							if (videoGList != null && !videoGList.isEmpty()) {

								for (int j = 0; j < videoGList.size(); j++) {
									if(activity.util.selectedVideoCategory.equalsIgnoreCase("-1")){

										videoGList.get(j).categoryName = "All";
									}else {
										videoGList.get(j).categoryName = getPhotoCategoryName(activity.util.selectedVideoCategory);
									}
								}
								thisPhGList.addAll(videoGList);
								mHeaderPositions.add(filterid);
								filterid = filterid + videoGList.size();
							}

							activity.databaseHandler.close();

							mAdapter = new ImageAdapter(m_activity, thisPhGList);

								for (int i = 0; i < mHeaderPositions.size(); i++) {
									sections.add(new SimpleSectionedGridAdapter.Section(mHeaderPositions
										.get(i), mHeaderNames.get(i)));
								}

							if (inGrid) {
								grid.setVisibility(View.VISIBLE);
								listView.setVisibility(View.GONE);
							} else {
								grid.setVisibility(View.GONE);
								listView.setVisibility(View.VISIBLE);
							}

								simpleSectionedGridAdapter = new SimpleSectionedGridAdapter(
										m_activity, mAdapter,
										R.layout.pw_grid_item_header,
										R.id.header_layout, R.id.imgheader,
										activity.util.currentevents.Branding
												.getHeaderBar());

								simpleSectionedGridAdapter.setGridView(grid);

								simpleSectionedGridAdapter.setSections(sections
										.toArray(new SimpleSectionedGridAdapter.Section[0]));

								grid.setAdapter(simpleSectionedGridAdapter);

								list_grid_header.setText(mHeaderNames.get(0));

								listAdapter = new VideoListAdapter(thisPhGList,
										m_activity, options, imageLoader);
								listView.setAdapter(listAdapter);

							}

					}
				}

			}
		});


		btn_csdialog_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});

		// setup alert dialog data

		tv_title.setText("Filter by Category");
		// The extra "All" row uses key "-1", the same marker initControls and the item click treat
		// as no category filter.
		ArrayList<LayoutChild> items = new ArrayList<LayoutChild>();
		LayoutChild allVideoCat = new LayoutChild();
		allVideoCat.key = "-1";
		allVideoCat.value = "All";
		items.add(allVideoCat);

		if (videoCatList != null && !videoCatList.isEmpty()) {
			for (int k = 0; k < videoCatList.size(); k++) {
				LayoutChild videoCat = videoCatList.get(k);
				LayoutChild catg = new LayoutChild();
				activity.databaseHandler.open();
				ArrayList<VideoG> videoList = activity.databaseHandler
						.getAllVideoG(activity.util.currentevents.eventID, null,
						videoCatList.get(k).key, "");
				activity.databaseHandler.close();
				// Categories whose query returns null or no videos are left out of the dialog.
				if (videoList != null && videoList.size() > 0) {
					catg.key = videoCat.key;
					catg.value = videoCat.value;
					items.add(catg);
				}
			}
		}

		// Sorting by lower-cased value puts "All" wherever it falls alphabetically, e.g. "Action",
		// "All", "Zoo"; a null value would throw here.
		Collections.sort(items, new Comparator<Object>() {
			public int compare(Object o1, Object o2) {
				String x1 = ((LayoutChild) o1).value;
				String x2 = ((LayoutChild) o2).value;
				return x1.toLowerCase().compareTo(x2.toLowerCase());
			}
		});

		lv.setAdapter(new FilterAdapter(this,
				android.R.layout.simple_list_item_single_choice, items));
		if (selectedfilterIndex > -1) {
			lv.setItemChecked(selectedfilterIndex, true);

		}

		dialog = builder.create();

		// More than one row means at least one real category has videos.
		if (lv.getCount() > 1) {
			dialog.show();

			// Posted so it runs after the shown dialog is laid out and its views have real
			// heights. Height = list + button + twice its top and bottom padding + title + 20 px.
			// Example: list 300, button 48 with 8 px padding on each side, title 40 gives 300 + 48
			// + 16 + 16 + 40 + 20 = 440.
			Handler handler = new Handler();
			final Runnable r = new Runnable() {
				@Override
				public void run() {
					int calculatedHeight = lv.getHeight()
							+ (btn_csdialog_cancel.getHeight()
							+ btn_csdialog_cancel.getTotalPaddingTop()
							* 2 + btn_csdialog_cancel
							.getTotalPaddingBottom() * 2)
							+ (tv_title.getHeight()) + (20);

					dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, calculatedHeight);
				}
			};
			handler.post(r);

		} else {
			Toast.makeText(m_activity, R.string.no_cat_record, Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Online, the spinner is stopped at once and init reloads; an exception from init also stops
	 * it. Offline, a toast explains, the spinner stops and nothing is reloaded.
	 */
	@Override
	public void onRefresh() {
		if (UtilClass.isNetworkAvailable(m_activity)) {
			try {
				if (swipeLayout.isRefreshing()) {
					swipeLayout.setRefreshing(false);
				}

				init();

			} catch (Exception e) {
				if (swipeLayout.isRefreshing()) {
					swipeLayout.setRefreshing(false);
				}

			}
		} else {
			Toast.makeText(m_activity, R.string.nonet, Toast.LENGTH_SHORT).show();
			if (swipeLayout.isRefreshing()) {
				swipeLayout.setRefreshing(false);
			}

		}
	}

}
