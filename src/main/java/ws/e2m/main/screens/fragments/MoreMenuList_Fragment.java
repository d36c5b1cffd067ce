/*
 * Shows the event's "more" menu as a pull-to-refresh list read from the local database, inside the
 * host MainHome_Activity. onAttach must run first because it stores the activity whose util and
 * databaseHandler onCreateView copies. onCreateView then wires the shared header views and the
 * list, registers the fragment with the activity and calls initData. initData reads the caption,
 * the icon setting and the menu rows, and switches between the list and the no-record panel.
 * onRefresh and updateMoreMenuList both rerun initData, and tapping a row passes its menuID to the
 * activity.
 */
package ws.e2m.main.screens.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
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

import ws.e2m.main.R;
import ws.e2m.main.adapters.MoreMenuAdapter;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.Menu;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.GeneralSwipeRefreshLayout;
import ws.e2m.main.util.DividerItemDecoration;
import ws.e2m.main.util.UtilClass;

/**
 * Implements MoreMenuListInterface so the activity can ask for a reload through
 * updateMoreMenuList.
 */
public class MoreMenuList_Fragment extends Fragment implements View.OnClickListener,
		ChangeBrand, SwipeRefreshLayout.OnRefreshListener, MainHome_Activity.MoreMenuListInterface {

	private DataBaseHandler databaseHandler;
	private RecyclerView recycler_view;
	private TextView tv_header;
	private UtilClass util;
	private RelativeLayout rl_no_record;
	private GeneralSwipeRefreshLayout swipe_refresh;
	private ArrayList<Menu> mMenus;
	private MoreMenuAdapter mAdapter;
	private LinearLayoutManager layoutManager;
	private ImageView homebtn;
	private Activity m_activity;
	private RelativeLayout bell_rell;
	private MainHome_Activity activity;
	/**
	 * Read again on every initData and handed to the adapter's constructor, so the badge value
	 * shown matches the last load.
	 */
	int unreadMessageCount = 0;

	@Override
	@SuppressLint("NewApi")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.more_menulist_fragment,
				container, false);

		// Both helpers come from the activity stored in onAttach, so this throws if onCreateView
		// runs before the fragment is attached.
		util = activity.util;
		databaseHandler = activity.databaseHandler;

		// The home button, bell and header title belong to the activity's layout, not this
		// fragment's view, so this fragment changes shared header state.
		homebtn = (ImageView) m_activity.findViewById(R.id.btn_home);
		homebtn.setVisibility(UtilClass.isShowSlidingSideMenu ? View.VISIBLE
				: View.GONE);
		homebtn.setOnClickListener(this);

		bell_rell = (RelativeLayout) m_activity.findViewById(R.id.bell_rell);
		activity.setNotificationStatus();

		recycler_view = (RecyclerView) view.findViewById(R.id.recycler_view);
		rl_no_record = (RelativeLayout) view.findViewById(R.id.rl_no_record);
		swipe_refresh = (GeneralSwipeRefreshLayout) view
				.findViewById(R.id.swipe_refresh);
		tv_header = (TextView) m_activity.findViewById(R.id.txt_topHeading);

		// The vertical layoutManager set below replaces this manager, so that one is the manager
		// the list actually uses.
		RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(
				activity);
		recycler_view.setLayoutManager(mLayoutManager);
		recycler_view.setItemAnimator(new DefaultItemAnimator());

		recycler_view.setHasFixedSize(true);

		DividerItemDecoration itemDecoration = new DividerItemDecoration(
				ContextCompat.getDrawable(m_activity, R.drawable.myagendadivider));
		recycler_view.addItemDecoration(itemDecoration);

		layoutManager = new LinearLayoutManager(activity);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recycler_view.setLayoutManager(layoutManager);

		swipe_refresh.setOnRefreshListener(this);
		swipe_refresh.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		swipe_refresh
				.setOnChildScrollUpListener(new GeneralSwipeRefreshLayout.OnChildScrollUpListener() {
					@Override
					public boolean canChildScrollUp() {
						// Refresh may start only when the first attached row sits at or below the
						// top edge. With no rows this returns false, so the gesture can start.
						if (MoreMenuList_Fragment.this.recycler_view
								.getChildAt(0) != null
								&& MoreMenuList_Fragment.this.recycler_view
										.getChildAt(0).getTop() < 0) {
							return true;
						} else {
							return false;
						}
					}
				});

		((MainHome_Activity) m_activity)
				.setMoreMenuListInterfaceListener(MoreMenuList_Fragment.this);

		// Runs last, after the views are bound and the listener is registered, because initData
		// writes into tv_header, recycler_view and the panels.
		initData();
		return view;
	}

	/**
	 * Rebuilds the whole screen from the database. Each call creates a new adapter instead of
	 * updating the old one, so repeated refreshes cannot leave stale rows behind.
	 */
	private void initData() {

		/*
		 * Checking HeaderCaption in DB is not blank then set caption else leave
		 * empty
		 */
		String caption = databaseHandler.getHeaderCaptionforList(
				util.currentevents.eventID, String.valueOf(54
		));

		if (!UtilClass.isNullOrBlank(caption)) {
			tv_header.setText(caption);
		} else {
			tv_header.setText("");
		}

		/*
		 * fetching and store event_Menu_IsShowMoreMenuItemIcon value from DB
		 */

		String isShowMenuIcon = databaseHandler.getSettingValuebyName(
				String.valueOf("event_Menu_IsShowMoreMenuItemIcon"),
				UtilClass.getInstance().currentevents.eventID);
		// A missing or blank setting leaves the static flag at whatever an earlier load set. Only
		// "true", in any case, turns it on, and any other text turns it off.
		if (!UtilClass.isNullOrBlank(isShowMenuIcon)) {
			if (isShowMenuIcon.equalsIgnoreCase("true")) {
				UtilClass.isShowMoreMenuItemIcon = true;
			} else {
				UtilClass.isShowMoreMenuItemIcon = false;
			}
		}
		/*
		 * Populating More Menu list from DB if it exists, else no record
		 */
		ArrayList<Menu> list = databaseHandler.populateMoreMenu(util.currentevents.eventID);

		// The count is read before the adapter is built because the adapter receives it in its
		// constructor.
		unreadMessageCount = databaseHandler.getAllMsgUnReadCount(util.currentevents.eventID, util.user.userID);

		// With null or no rows the swipe layout is hidden too, so the pull gesture is unavailable
		// until updateMoreMenuList reloads.
		if (list != null && !list.isEmpty()) {

			mAdapter = new MoreMenuAdapter(activity, list,
					new MoreMenuAdapter.onRecyclerViewItemClickListener() {

						@Override
						public void onItemClick(Menu menu) {

							// menuID must be numeric. For example, "12" selects index 12 and opens
							// menu 12, while a non-numeric ID throws NumberFormatException.
							activity.setSelectedIndex(Integer
									.parseInt(menu.menuID));
							activity.onOptionsItemSelectedForDynamicMenu(
									Integer.parseInt(menu.menuID), false);

						}
					},unreadMessageCount);

			recycler_view.setAdapter(mAdapter);

			swipe_refresh.setVisibility(View.VISIBLE);
			recycler_view.setVisibility(View.VISIBLE);
			rl_no_record.setVisibility(View.GONE);

		} else {

			/* Show Record Not Found */
			swipe_refresh.setVisibility(View.GONE);
			recycler_view.setVisibility(View.GONE);
			rl_no_record.setVisibility(View.VISIBLE);

		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Both fields hold the same host. The cast on the next line throws ClassCastException if
		// the host is not MainHome_Activity.
		m_activity = activity;
		this.activity = (MainHome_Activity) getActivity();
	}

	@Override
	public void onRefresh() {
		// initData reads only the local database. The network check just decides whether it runs,
		// and the spinner is stopped on both paths.
		if (UtilClass.isNetworkAvailable(activity)) {

			initData();

			if (swipe_refresh.isRefreshing()) {
				swipe_refresh.setRefreshing(false);

			}

		} else {
			Toast.makeText(activity, R.string.nonet, Toast.LENGTH_SHORT).show();
			if (swipe_refresh.isRefreshing()) {
				swipe_refresh.setRefreshing(false);

			}
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_home:
			((MainHome_Activity) m_activity).toggle();
			break;

		default:
			break;
		}
	}

	@Override
	public void branding(View v) {
		// Paints the activity's shared header with the current event's top-bar colour.
		RelativeLayout include_header = (RelativeLayout) getActivity()
				.findViewById(R.id.include_header);
		include_header
				.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
						.getTopBar());

	}

	@Override
	public void onResume() {
		super.onResume();
		((MainHome_Activity) getActivity()).setNotificationStatus();

		// The banner's visibility is re-read from the static flag on every resume, so a change
		// made on another screen applies when this one returns.
		if (UtilClass.isShowBanner) {

			activity.include_banner.setVisibility(View.VISIBLE);

		} else {

			activity.include_banner.setVisibility(View.GONE);

		}

	}

	/**
	 * Clears the support fragment's child fragment manager through reflection.
	 */
	@Override
	public void onDetach() {
		// A missing field name or denied access becomes a RuntimeException, which crashes
		// detachment instead of being ignored.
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

	@Override
	public void updateMoreMenuList() {
		// Called by the activity through MoreMenuListInterface, and reloads the same way a refresh
		// does.
		initData();
	}

}
