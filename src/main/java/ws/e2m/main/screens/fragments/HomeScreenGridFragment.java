/*
 * Shows the current event's home menu as a three-column grid inside a pull-to-refresh container,
 * hosted by MainHome_Activity. initDb reads the layout type, header caption, menu rows, theme
 * setting and unread count from the database, turns the rows into grid cells, swaps the spacing
 * decoration and installs a fresh adapter. It runs when the view is created, after a
 * pull-to-refresh sync finishes, and whenever the activity or the auto-refresh mechanism calls
 * back. Taps on cells go to the activity, except ids 26 and 39, which are handled here. The
 * activity saved in onAttach is used throughout and is always cast to MainHome_Activity, so the
 * fragment only works inside that activity.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.util.ArrayList;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.adapters.HomeMenuViewAdapter;
import ws.e2m.main.adapters.MoreItemNew;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.AutoScreenRefreshListener;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.Menu;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.GeneralSwipeRefreshLayout;
import ws.e2m.main.uielements.ItemOffsetDecoration;
import ws.e2m.main.uielements.RecyclerViewTouchListener;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * The two callback interfaces, updateHomeScreenGrid and doAutoScreenRefresh, both simply rebuild
 * the grid through initDb; branding comes from ChangeBrand.
 */
public class HomeScreenGridFragment extends Fragment implements
		ChangeBrand, View.OnClickListener, MainHome_Activity.HomeScreenGridInterface,
        AutoScreenRefreshListener
{
	/**
	 * Menu rows for the current event, replaced on every initDb call.
	 */
	private ArrayList<Menu> menuItems;
	/**
	 * Cells handed to the adapter; initDb builds a new list each call instead of mutating the one
	 * the previous adapter holds.
	 */
	private ArrayList<MoreItemNew> gridItems = new ArrayList<MoreItemNew>();
	private HomeMenuViewAdapter adapterHomeMenu;
	private DataBaseHandler dbHandler;
	private UtilClass util = UtilClass.getInstance();
	private RecyclerView rvMenuView;
	private ImageView homebtn;
	private TextView txt_topHeading;
	/**
	 * Selects row layout and spacing in initDb: "1" uses template1 with offset 10, "3" uses
	 * template3 with icon background and offset 10, "4" uses row_grid with offset 0, "2" uses
	 * row_grid with icon background and offset 0, and any other value uses row_grid with offset
	 * 10.
	 */
	private String homeScreenLayoutType = "1";
	private RelativeLayout bell_rell,rl_grid_screen;
	/**
	 * Keeps its previous value when the theme setting is blank, so the first build defaults to
	 * themed icons.
	 */
	boolean isApplyTheme = true;
	int unreadMessageCount = 0;
	GeneralSwipeRefreshLayout swipeLayout;

	/**
	 * Both decorations are created in onCreateView; initDb attaches exactly one of them at a time.
	 */
	ItemOffsetDecoration itemDecoration0 ;
    ItemOffsetDecoration itemDecoration10 ;
    /**
     * -1 means no decoration is attached and no layout manager is set yet; 0 or 10 records which
     * decoration initDb must remove before adding the next, so offsets never stack.
     */
    private int currentItemDecoration = -1;
    RecyclerView.LayoutManager mLayoutManager;
    /**
     * Set in onAttach, before onCreateView, which depends on it for view lookups and database
     * access.
     */
    Activity m_activity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.m_activity = activity;
	}

    /**
     * On Honeycomb and later the refresh runs on the thread pool, so it is not queued behind other
     * AsyncTasks on the default serial executor.
     */
    private void StartAsyncTaskInParallel(HomeGridRefreshTak task) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            task.execute();
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.grid_home_screen, container, false);
		dbHandler = DataBaseHandler.getInstance(m_activity);
		// The home button, bell, and heading live in the activity's layout, not this fragment's,
		// so they are looked up through the activity.
		homebtn = (ImageView) m_activity.findViewById(R.id.btn_home);
		if (UtilClass.isShowSlidingSideMenu) {
			homebtn.setVisibility(View.VISIBLE);
		} else {
			homebtn.setVisibility(View.GONE);
		}
		homebtn.setOnClickListener(this);
		bell_rell = (RelativeLayout) m_activity.findViewById(R.id.bell_rell);
		((MainHome_Activity) m_activity).setNotificationStatus();
		((MainHome_Activity) m_activity).util.filterPollType = new ArrayList<>();

		swipeLayout = (GeneralSwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
		swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		swipeLayout.setPadding(0, 0, 0, 0);
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Without a network the spinner is stopped here, because initDb, which normally
				// stops it, is never reached.
				if (UtilClass.isNetworkAvailable(m_activity)) {
                    HomeGridRefreshTak syncServiceCall = new HomeGridRefreshTak(m_activity, new CompleteTask() {
						@Override
						public void completeTask(Object result) {
							// The sync can finish after the fragment is removed; initDb touches
							// views and getActivity, so it runs only while added.
							if (HomeScreenGridFragment.this.isAdded()) {
								initDb();
								// A blank setting leaves the static isApplyMenuTheme flag as it
								// was; only "true" (any case) or another non-blank value change
								// it.
								String enableAppTheme = ((MainHome_Activity)getActivity()).databaseHandler.
										getSettingValuebyName(String.valueOf("event_Menu_IsApplyThemeOnMenuIcon"), util.currentevents.eventID);
								if (!UtilClass.isNullOrBlank(enableAppTheme)) {
									if (enableAppTheme.equalsIgnoreCase("true")) {
										UtilClass.isApplyMenuTheme = true;
									} else {
										UtilClass.isApplyMenuTheme = false;
									}
								}
								// The banner flag is cleared first and set only when the event's
								// isShowBanner equals "true" ignoring case.
								UtilClass.isShowBanner = false;
								if(((MainHome_Activity) m_activity).util.currentevents.isShowBanner.equalsIgnoreCase("true")){
									UtilClass.isShowBanner = true;
								}
							}
						}
					});
					StartAsyncTaskInParallel(syncServiceCall);
				} else {
					Toast.makeText(m_activity, R.string.nonet, Toast.LENGTH_SHORT).show();
					swipeLayout.setRefreshing(false);
				}
			}
		});
		swipeLayout.setOnChildScrollUpListener(new GeneralSwipeRefreshLayout.OnChildScrollUpListener() {
			@Override
			public boolean canChildScrollUp() {
				// Returning true blocks the swipe gesture. It starts when the grid has no children
				// or its first row is fully at the top.
				return rvMenuView.getChildAt(0) != null && rvMenuView.getChildAt(0).getTop() < 0;
			}
		});

		rvMenuView=(RecyclerView)rootView.findViewById(R.id.rv_menuview);
		rl_grid_screen = (RelativeLayout)rootView.findViewById(R.id.rl_grid_screen);
		((MainHome_Activity)m_activity).setBackground(rl_grid_screen);
		txt_topHeading = (TextView) m_activity.findViewById(R.id.txt_topHeading);

		// Offsets come from dimension resources, so the actual pixel spacing depends on the device
		// density.
		itemDecoration0 = new ItemOffsetDecoration(m_activity, R.dimen.recycler_view_item_offset_0);
		itemDecoration10 = new ItemOffsetDecoration(m_activity, R.dimen.recycler_view_item_offset_10);
		// Reset so the first initDb for this new RecyclerView creates its GridLayoutManager
		// instead of removing a decoration that was never added.
		currentItemDecoration = -1;

		rvMenuView.addOnItemTouchListener(new RecyclerViewTouchListener(getActivity(), rvMenuView, new RecyclerViewTouchListener.ClickListener() {

			@Override
			public void onClick(View view, final int position) {
				// A position of -1 is ignored, so taps that resolve to no cell do nothing.
				if (position != -1) {
					// The first fully visible row is remembered so initDb scrolls back to it after
					// a rebuild; the cast works because GridLayoutManager extends
					// LinearLayoutManager.
					util.lastFirstVisiblePosition =  ((LinearLayoutManager)rvMenuView.getLayoutManager()).
							findFirstCompletelyVisibleItemPosition();
					MoreItemNew selectedItem = ((HomeMenuViewAdapter)rvMenuView.getAdapter()).getItem(position);
					// Id 26 clears the stored current event, stops the update service and ends the
					// activity; id 39 logs out through the side menu's adapter; every other id,
					// including the synthetic 500 admin-view cell, is forwarded to the activity.
					if(selectedItem.id == 26) {
						((MainHome_Activity) m_activity).pref.SavePreferences(
								AppPreferences.Storage.CS_CURRENTEVENT.name(), "");
						((MainHome_Activity) m_activity).shutDownUpdateService();
						MainHome_Activity.menuSlidingFragment.endActivity();
					} else if (selectedItem.id == 39) {
						// Logout is skipped silently when the side menu has no sub-adapter yet.
						if(MainHome_Activity.menuSlidingFragment.listSubAdapter != null) {
							MainHome_Activity.menuSlidingFragment.listSubAdapter.onlogout();
						}
					} else {
						((MainHome_Activity)m_activity).setSelectedIndex(selectedItem.id);
						((MainHome_Activity) m_activity).onOptionsItemSelectedForDynamicMenu(selectedItem.id, true);
					}
				}
			}

			@Override
			public void onLongClick(View view, int position) {

			}


		}));
		((MainHome_Activity)m_activity).setHomeScreenGridInterfaceListener(this);
		// The activity listener is registered before this first build, so later grid updates from
		// the activity land on this view.
		initDb();
		// Reports the screen name "Home Screen" to analytics.
		MyApplication.setScreenNameGa((MainHome_Activity)m_activity, "Home Screen");
		branding(rootView);
		return rootView;
	}

	/**
	 * Rebuilds the whole grid from the database; safe to call repeatedly because it removes the
	 * old decoration and replaces the adapter each time.
	 */
	public void initDb() {

		// Ends any pull-to-refresh animation, which is how a completed sync stops the spinner.
		if(swipeLayout.isRefreshing()) {
			swipeLayout.setRefreshing(false);
		}
		
		dbHandler.open();
		// Menu id 45 supplies both the home layout type and the header caption.
		homeScreenLayoutType = dbHandler.getHomeScreenLayoutType(((MainHome_Activity) m_activity).util.currentevents.eventID,
				String.valueOf(45));
		if (UtilClass.isNullOrBlank(homeScreenLayoutType))
			homeScreenLayoutType = "1";
		txt_topHeading.setText(dbHandler.getHeaderCaptionforList(((MainHome_Activity) m_activity).util.currentevents.eventID,
				String.valueOf(45)));
		menuItems = dbHandler.populateHomeMenu(util.currentevents.eventID);
		dbHandler.close();

		gridItems = new ArrayList<MoreItemNew>();

		if (menuItems != null && !menuItems.isEmpty()) {
			for (Menu item : menuItems) {
				// BitmapFactory.decodeFile returns null when the path is missing or undecodable,
				// so a cell may get a null icon; the decode happens before the switch, even for
				// skipped menus.
				Bitmap bmImg = BitmapFactory.decodeFile(item.MenuLocalPath);
				// Integer.parseInt throws NumberFormatException for a non-numeric menuID or
				// ChildID, which would abort the whole rebuild.
				switch (Integer.parseInt(item.menuID)) {
					// These menus are not shown on the home grid
					case 9:
					case 10:
					case 24:
					case 25:
						break;
					case 5: //Schedule
						// Schedule always gets its normal cell; a second cell may follow.
						gridItems.add(new MoreItemNew(item.menuName, bmImg,
								Integer.parseInt(item.menuID), Integer.parseInt(item.ChildID)));
						Attendee currentUser = dbHandler.getAttendeeByID(util.currentevents.eventID, util.user.userID);
						// Example: agendaViewType "2" yields two cells, "Schedule" and "Schedule
						// (Admin View)" with id 500; null, blank or "1" yields only the first.
						if(currentUser != null && !UtilClass.isNullOrBlank(currentUser.agendaViewType) &&
								!currentUser.agendaViewType.equalsIgnoreCase("1")) {
								gridItems.add(new MoreItemNew(item.menuName + " (Admin View)",
										bmImg, 500,
										Integer.parseInt(item.ChildID)));
						}
						break;
					// This case and every later one except 17 add the same cell as default; only
					// 5, 17 and the skipped ids change the result.
					case 6:
						gridItems.add(new MoreItemNew(item.menuName, bmImg,
								Integer.parseInt(item.menuID), Integer.parseInt(item.ChildID)));
						break;
					case 7:
						gridItems.add(new MoreItemNew(item.menuName, bmImg,
								Integer.parseInt(item.menuID), Integer.parseInt(item.ChildID)));
						break;
					case 8:
						gridItems.add(new MoreItemNew(item.menuName, bmImg,
								Integer.parseInt(item.menuID), Integer.parseInt(item.ChildID)));
						break;
					case 11:
						gridItems.add(new MoreItemNew(item.menuName, bmImg,
								Integer.parseInt(item.menuID), Integer.parseInt(item.ChildID)));
						break;
					case 12:
						gridItems.add(new MoreItemNew(item.menuName, bmImg,
								Integer.parseInt(item.menuID), Integer.parseInt(item.ChildID)));
						break;
					case 13:
						gridItems.add(new MoreItemNew(item.menuName, bmImg,
								Integer.parseInt(item.menuID), Integer.parseInt(item.ChildID)));
						break;
					case 14:
						gridItems.add(new MoreItemNew(item.menuName, bmImg,
								Integer.parseInt(item.menuID), Integer.parseInt(item.ChildID)));
						break;
					case 15:
						gridItems.add(new MoreItemNew(item.menuName, bmImg,
								Integer.parseInt(item.menuID), Integer.parseInt(item.ChildID)));
						break;
					case 16:
						gridItems.add(new MoreItemNew(item.menuName, bmImg,
								Integer.parseInt(item.menuID), Integer.parseInt(item.ChildID)));
						break;
					case 17: //Video Wall
						// The video wall cell appears only when the static isVideoWallIncluded
						// flag is set.
						if(UtilClass.isVideoWallIncluded)
							gridItems.add(new MoreItemNew(item.menuName, bmImg,
									Integer.parseInt(item.menuID), Integer.parseInt(item.ChildID)));
						break;
					case 18:
                        gridItems.add(new MoreItemNew(item.menuName, bmImg,
                                Integer.parseInt(item.menuID), Integer.parseInt(item.ChildID)));
						break;
					case 20:
						gridItems.add(new MoreItemNew(item.menuName, bmImg,
								Integer.parseInt(item.menuID), Integer.parseInt(item.ChildID)));
						break;
					case 21:
						gridItems.add(new MoreItemNew(item.menuName, bmImg,
								Integer.parseInt(item.menuID), Integer.parseInt(item.ChildID)));
						break;
					case 22:
						gridItems.add(new MoreItemNew(item.menuName, bmImg,
								Integer.parseInt(item.menuID), Integer.parseInt(item.ChildID)));
						break;
					case 23:
						gridItems.add(new MoreItemNew(item.menuName, bmImg,
								Integer.parseInt(item.menuID), Integer.parseInt(item.ChildID)));
						break;
					case 26: //Switch event
						gridItems.add(new MoreItemNew(item.menuName, bmImg,
								Integer.parseInt(item.menuID), Integer.parseInt(item.ChildID)));
						break;
					case 27:
						gridItems.add(new MoreItemNew(item.menuName, bmImg,
								Integer.parseInt(item.menuID), Integer.parseInt(item.ChildID)));
						break;
					case 28:
						gridItems.add(new MoreItemNew(item.menuName, bmImg,
								Integer.parseInt(item.menuID), Integer.parseInt(item.ChildID)));
						break;
					case 29:
						gridItems.add(new MoreItemNew(item.menuName, bmImg,
								Integer.parseInt(item.menuID), Integer.parseInt(item.ChildID)));
						break;
					case 30:
						gridItems.add(new MoreItemNew(item.menuName, bmImg,
								Integer.parseInt(item.menuID), Integer.parseInt(item.ChildID)));
						break;
					case 31:
						gridItems.add(new MoreItemNew(item.menuName, bmImg,
								Integer.parseInt(item.menuID), Integer.parseInt(item.ChildID)));
						break;
                    case 32:
						gridItems.add(new MoreItemNew(item.menuName, bmImg,
								Integer.parseInt(item.menuID), Integer.parseInt(item.ChildID)));
						break;
                    case 33:
						gridItems.add(new MoreItemNew(item.menuName, bmImg,
								Integer.parseInt(item.menuID), Integer.parseInt(item.ChildID)));
						break;
					case 34:
						gridItems.add(new MoreItemNew(item.menuName, bmImg,
								Integer.parseInt(item.menuID), Integer.parseInt(item.ChildID)));
						break;
					case 36:
						gridItems.add(new MoreItemNew(item.menuName, bmImg,
								Integer.parseInt(item.menuID), Integer.parseInt(item.ChildID)));
						break;
					case 37:
						gridItems.add(new MoreItemNew(item.menuName, bmImg,
								Integer.parseInt(item.menuID), Integer.parseInt(item.ChildID)));
						break;
					case 38:
						gridItems.add(new MoreItemNew(item.menuName, bmImg,
								Integer.parseInt(item.menuID), Integer.parseInt(item.ChildID)));
						break;
					case 39: //Logout
						gridItems.add(new MoreItemNew(item.menuName, bmImg,
								Integer.parseInt(item.menuID), Integer.parseInt(item.ChildID)));
						break;
					case 41:
						gridItems.add(new MoreItemNew(item.menuName, bmImg,
								Integer.parseInt(item.menuID), Integer.parseInt(item.ChildID)));
						break;
					case 42:
						gridItems.add(new MoreItemNew(item.menuName, bmImg,
								Integer.parseInt(item.menuID), Integer.parseInt(item.ChildID)));
						break;
					case 43:
						gridItems.add(new MoreItemNew(item.menuName, bmImg,
								Integer.parseInt(item.menuID), Integer.parseInt(item.ChildID)));
						break;
					case 44:
						gridItems.add(new MoreItemNew(item.menuName, bmImg,
								Integer.parseInt(item.menuID), Integer.parseInt(item.ChildID)));
						break;
					case 98:
						gridItems.add(new MoreItemNew(item.menuName, bmImg,
								Integer.parseInt(item.menuID), Integer.parseInt(item.ChildID)));
						break;
					case 99:
						gridItems.add(new MoreItemNew(item.menuName, bmImg,
								Integer.parseInt(item.menuID), Integer.parseInt(item.ChildID)));
						break;
					case 100:
						gridItems.add(new MoreItemNew(item.menuName, bmImg,
								Integer.parseInt(item.menuID), Integer.parseInt(item.ChildID)));
						break;
					default:
						gridItems.add(new MoreItemNew(item.menuName, bmImg,
								Integer.parseInt(item.menuID), Integer.parseInt(item.ChildID)));
						break;
				}
			}
		}

		// A blank theme setting leaves isApplyTheme at its previous value.
		String enableAppTheme = dbHandler.
				getSettingValuebyName(String.valueOf("event_Menu_IsApplyThemeOnMenuIcon"), ((MainHome_Activity) m_activity).util.currentevents.eventID);
		if (!UtilClass.isNullOrBlank(enableAppTheme)) {
			if (enableAppTheme.equalsIgnoreCase("true")) {
				isApplyTheme = true;
			} else {
				isApplyTheme = false;
			}
		}

		// The unread message count for the current user is passed to the adapter along with the
		// cells.
		unreadMessageCount = dbHandler.getAllMsgUnReadCount(((MainHome_Activity) m_activity).util.currentevents.eventID,
				((MainHome_Activity) m_activity).util.user.userID);

		// Example: on the first call currentItemDecoration is -1, so a 3-column manager is
		// created; layout "1" then adds itemDecoration10 and records 10, and the next call removes
		// itemDecoration10 and keeps the manager.
		if(currentItemDecoration == 0){
			rvMenuView.removeItemDecoration(itemDecoration0);
		} else if(currentItemDecoration == 10){
			rvMenuView.removeItemDecoration(itemDecoration10);
		} else {
			mLayoutManager = new GridLayoutManager(getActivity().getApplicationContext(), 3);
			rvMenuView.setLayoutManager(mLayoutManager);
		}

		// Forces offsets to be recomputed after the decoration change.
		rvMenuView.invalidateItemDecorations();
		rvMenuView.requestLayout();

		((LinearLayoutManager)rvMenuView.getLayoutManager()).scrollToPositionWithOffset(util.lastFirstVisiblePosition, 0);
		// Background is reset to transparent; only layouts "3" and "2" replace it with the
		// branding icon-background colour.
		rl_grid_screen.setBackgroundColor(Color.TRANSPARENT);

		if (homeScreenLayoutType.equalsIgnoreCase("1")) {
            adapterHomeMenu = new HomeMenuViewAdapter(m_activity, R.layout.row_grid_template1, gridItems,
                    homeScreenLayoutType, isApplyTheme, unreadMessageCount);
            rvMenuView.addItemDecoration(itemDecoration10);
            currentItemDecoration = 10;
		} else if (homeScreenLayoutType.equalsIgnoreCase("3")) {
            adapterHomeMenu = new HomeMenuViewAdapter(m_activity, R.layout.row_grid_template3, gridItems,
                    homeScreenLayoutType, isApplyTheme, unreadMessageCount);
			rl_grid_screen.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getIconback());
            rvMenuView.addItemDecoration(itemDecoration10);
            currentItemDecoration = 10;
		} else if (homeScreenLayoutType.equalsIgnoreCase("4")) {
			adapterHomeMenu = new HomeMenuViewAdapter(m_activity, R.layout.row_grid,
                    gridItems, homeScreenLayoutType, isApplyTheme, unreadMessageCount);
            rvMenuView.addItemDecoration(itemDecoration0);
            currentItemDecoration = 0;
		} else if (homeScreenLayoutType.equalsIgnoreCase("2")) {
			adapterHomeMenu = new HomeMenuViewAdapter(m_activity, R.layout.row_grid,
					gridItems, homeScreenLayoutType, isApplyTheme, unreadMessageCount);
			rl_grid_screen.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getIconback());
            rvMenuView.addItemDecoration(itemDecoration0);
            currentItemDecoration = 0;
		} else {
			adapterHomeMenu = new HomeMenuViewAdapter(m_activity, R.layout.row_grid,
                    gridItems, homeScreenLayoutType, isApplyTheme, unreadMessageCount);
            rvMenuView.addItemDecoration(itemDecoration10);
            currentItemDecoration = 10;
		}
		// A new animator and adapter are installed on each call, replacing the previous adapter.
		rvMenuView.setItemAnimator(new DefaultItemAnimator());
        rvMenuView.setAdapter(adapterHomeMenu);
	}

	@Override
	public void onClick(View v) {
		// Only the home button is registered with this listener; it toggles the activity's side
		// menu.
		switch (v.getId()) {
			case R.id.btn_home:
				((MainHome_Activity) m_activity).toggle();
				break;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		((MainHome_Activity) m_activity).setNotificationStatus();
		// The bell belongs to the activity header, so it is shown only while this fragment is
		// resumed and hidden again in onPause.
		bell_rell.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPause() {
		super.onPause();
		bell_rell.setVisibility(View.GONE);
	}

	@Override
	public void branding(View r) {
		RelativeLayout headerLl = (RelativeLayout) r
				.findViewById(R.id.include_header);
		headerLl.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding
				.getTopBar());
		RelativeLayout activityHeader = (RelativeLayout) m_activity
				.findViewById(R.id.include_header);
		activityHeader.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding
				.getTopBar());
		TextView title = (TextView) r.findViewById(R.id.tv_title);
		title.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding
				.getFont());

	}

	@Override
	public void updateHomeScreenGrid() {
		initDb();
	}

	@Override
	public void onDestroyView() {
		// Unregistered so the activity no longer calls initDb against this destroyed view.
		super.onDestroyView();
		((MainHome_Activity)m_activity).setHomeScreenGridInterfaceListener(null);
	}

    @Override
    public void doAutoScreenRefresh() {
        initDb();
    }

	@Override
	public void onDetach() {
		super.onDetach();
		// Reset the child fragment manager so it is not reused after detach
		try {
			// The field name is looked up by reflection; if it is absent, the NoSuchFieldException
			// is rethrown as a RuntimeException and detaching crashes.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

    /**
     * Shows a blocking progress dialog, runs the type-1 incremental refresh off the main thread,
     * then dismisses the dialog and hands a null result to the CompleteTask callback.
     */
    class HomeGridRefreshTak extends AsyncTask<Void, Void, Void> {
        Context mContext;
        CompleteTask processTask;
        ProgressDialog progDialog;
        AppPreferences pref;

        public HomeGridRefreshTak(Context context, CompleteTask task) {
            mContext = context;
            processTask = task;
            pref = new AppPreferences(mContext);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progDialog = new ProgressDialog(mContext, R.style.CustomDialogTheme);

            progDialog.show();
            // ProgressDialog builds its own views during show(), so the custom layout is set
            // afterwards to replace them.
            progDialog.setContentView(R.layout.customdialog);
            progDialog.setIndeterminate(false);
            // The dialog cannot be cancelled by back or outside touches, so the user waits until
            // the sync completes.
            progDialog.setCancelable(false);
            progDialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs on a worker thread using the fragment's shared database handler and a
            // preferences object created in the constructor.
            util.refreshIncrementalServiceByType(dbHandler, 1, mContext,
                    pref);
            return null;
        }

        @Override
        protected void onPostExecute(Void Result) {
            if (progDialog != null && progDialog.isShowing()) {
                progDialog.dismiss();
            }
            // The callback always receives null, since doInBackground returns null.
            if (processTask != null) {
                processTask.completeTask(Result);
            }
        }
    }
}
