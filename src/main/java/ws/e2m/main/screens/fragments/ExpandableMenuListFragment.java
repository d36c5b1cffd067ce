/*
 * Builds and runs a two-pane side menu for the current event: one list of menu groups and one list
 * of the selected group's items, both read from the local database. populateData reads groups and
 * sub-menu rows, drops or adds items by component id and event settings, and fills listDataHeader
 * with groups and listDataChild with each group's items, keyed by group title. Two inner adapters
 * render these lists and share mainContent as the selected group index. Pull-to-refresh chains
 * user validation, event sync, data download and branding-media download through task callbacks,
 * and the last step rebuilds the menu once all media are counted. The fragment needs a
 * MainHome_Activity host, because it reads that host's util, pref and database handler throughout.
 */
package ws.e2m.main.screens.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.adapters.MainMoreItem;
import ws.e2m.main.adapters.MoreItemNew;
import ws.e2m.main.asynctask.CheckUserAvailiablityTask;
import ws.e2m.main.asynctask.DownloadSplashTaskNew;
import ws.e2m.main.asynctask.EventTask;
import ws.e2m.main.asynctask.GenericDataDownloadTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.Child;
import ws.e2m.main.models.Event;
import ws.e2m.main.models.EventMediaInfo;
import ws.e2m.main.models.Menu;
import ws.e2m.main.models.Tutorial;
import ws.e2m.main.models.TutorialSettings;
import ws.e2m.main.screens.EventListActivity;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.SSOAuthenticationActivity;
import ws.e2m.main.screens.TutorialActivity;
import ws.e2m.main.uielements.GeneralSwipeRefreshLayout;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Both adapters are inner classes, so they read the fragment's selection index, item lists, unread
 * count and dbHandler directly, and the next getView after a notify sees any change to these
 * fields.
 */
@SuppressLint("NewApi")
public class ExpandableMenuListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Groups in display order. populateData clears and refills this same list object, and
	 * ListMainAdapter keeps a reference to it, so a rebuild reaches that adapter without replacing
	 * it.
	 */
	List<MainMoreItem> listDataHeader = new ArrayList<MainMoreItem>();
	/**
	 * Items of each group, keyed by the group's TabText. Because the key is the title, two groups
	 * with the same title share one entry: the later group's items overwrite the earlier ones,
	 * while both headers stay in listDataHeader.
	 */
	HashMap<String, List<MoreItemNew>> listDataChild = new HashMap<String, List<MoreItemNew>>();
	SearchView globalSearch;
	public ListView lv_myMainContent, lv_mySubContent;
	UtilClass util = UtilClass.getInstance();
	ImageView nav_logo;
	TextView dt;
	DataBaseHandler dbHandler;
	public ListMainAdapter listMainAdapter;
	public ListSubAdapter listSubAdapter;
	int lastExpandedPosition = -1;
	/**
	 * Read from preferences only when a user with a non-blank id is present. Otherwise it stays
	 * null, and it is passed as it is to GenericDataDownloadTask on refresh.
	 */
	String accessToken = null;
	/**
	 * Number of fetched media rows of types 1, 2, 3 or 5 in the latest downloadEventMedia call.
	 * The shared util.downloadCount is compared against it to detect the last finished download.
	 */
	int mediasize = 0;
	/**
	 * Lets refreshEventBranding run once per refresh: onRefresh clears it, refreshEventBranding
	 * sets it, and later media completions in the same cycle then skip the rebuild.
	 */
	boolean isRefresh = false;
	int counter = 0;
	/**
	 * Position in listDataHeader of the selected group. It is only an index, so after a rebuild
	 * with fewer groups it can point past the end; refreshEventBranding checks the bound before it
	 * reads the item list.
	 */
	int mainContent = 0;
	/**
	 * Raw setting value read in populateData; item 54 is kept only when this equals "true",
	 * ignoring case.
	 */
	String showSideMenuMore = "";
	/**
	 * Unread message count for the current event and user. It is read on each populateData and
	 * shown as a badge on item 14, so it only changes when the menu is rebuilt.
	 */
	int unreadMessageCount=0;
	/**
	 * Set and cleared around the synchronous navigation call in the item click handler, so it only
	 * blocks a click that arrives while that call is still running.
	 */
	boolean isMenuClicked = false;
	/**
	 * Host captured in onAttach. Some task callbacks use it instead of getActivity to reach the
	 * sliding menu.
	 */
	Activity m_activity;

	RelativeLayout rl_main_menu;

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);

		// onAttach can receive a Context that is not an Activity; in that case m_activity keeps
		// its previous value, which is null on the first attach.
		if (activity instanceof Activity){
			//atach happend
			m_activity =(Activity) activity;
		}
	}
	/**
	 * Refresh container. Its spinner is stopped from several places: on errors, when there is no
	 * network, and from downloadEventMedia as branding media are counted.
	 */
	private GeneralSwipeRefreshLayout swipeLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_expandablelistview, container, false);

		UtilClass.setupUIAutoCloseOnSoftKeyBoardBackgroundTouch(m_activity,view);

		// rl_main_menu and dbHandler must be bound before populateData runs below, because
		// populateData colours rl_main_menu and opens dbHandler.
		rl_main_menu = (RelativeLayout)view.findViewById(R.id.rl_main_menu);

		nav_logo = (ImageView) view.findViewById(R.id.nav_logo);
		dbHandler=DataBaseHandler.getInstance(getActivity());

		lv_myMainContent = (ListView) view.findViewById(R.id.lv_myMainContent);
		lv_mySubContent = (ListView) view.findViewById(R.id.lv_mySubContent);
		dt = (TextView)view.findViewById(R.id.dt);

		// Each cast of getActivity to MainHome_Activity assumes that host; under any other
		// activity these casts throw ClassCastException. The date label takes the event's branding
		// top-bar and font colours.
		dt.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getTopBar());
		dt.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
		// Fills the group and item lists from the database before the adapters are created, so the
		// first layout already shows data.
		populateData();
		// Whatever list is passed in, this adapter reads the fragment's listDataHeader field
		// directly.
		listMainAdapter = new ListMainAdapter(getActivity(), listDataHeader);
		lv_myMainContent.setAdapter(listMainAdapter);

		/**
		 * Set background Color
		 */

		rl_main_menu.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getIconback());

		/**
		 * Get the sub menu from the main menu
		 */
		if (listDataHeader != null && !listDataHeader.isEmpty()) {
			// The item pane starts on the first group, which matches mainContent's initial value
			// of 0. With no groups, listSubAdapter stays null, and later code that uses it, such
			// as header clicks, relies on groups existing.
			listSubAdapter = new ListSubAdapter(getActivity(), listDataChild.get(listDataHeader.get(0).arr_name));
			lv_mySubContent.setAdapter(listSubAdapter);
		}

		// Both stored values are produced together from the same instant. The date value already
		// includes the time, because its pattern appends hh:mm a.
		String lastUpdatedDate = ((MainHome_Activity) getActivity()).pref
				.LoadPreferences(AppPreferences.Storage.LAST_UPDATED_LOCAL_DEV_DATE.name());
		String lastUpdatedTime = ((MainHome_Activity) getActivity()).pref
				.LoadPreferences(AppPreferences.Storage.LAST_UPDATED_LOCAL_DEV_TIME.name());

		// On first run, or when the values were cleared, the current time is stamped so the label
		// is never empty. For example, with an event dateFormat of dd/MM/yyyy the stored date
		// pattern becomes dd/MM/yyyy hh:mm a, and the separate time value uses hh:mm a alone.
		if (lastUpdatedDate == null || lastUpdatedTime == null || lastUpdatedDate.isEmpty() ||
				lastUpdatedTime.isEmpty()) {

			Date currentDate = Calendar.getInstance().getTime();
			SimpleDateFormat dateFormatter = new SimpleDateFormat(util.currentevents.dateFormat + " hh:mm a");
			SimpleDateFormat timeFormatter = new SimpleDateFormat("hh:mm a");

			String formattedDate = dateFormatter.format(currentDate);
			String formattedTime = timeFormatter.format(currentDate);

			// Saving Local device date time.
			((MainHome_Activity) getActivity()).pref.SavePreferences(AppPreferences.Storage.LAST_UPDATED_LOCAL_DEV_DATE.name(), formattedDate);
			((MainHome_Activity) getActivity()).pref.SavePreferences(AppPreferences.Storage.LAST_UPDATED_LOCAL_DEV_TIME.name(), formattedTime);

			// Upper-casing turns the am/pm marker, and any month names in the pattern, into
			// capitals.
			dt.setText("LAST UPDATED: " + formattedDate.toUpperCase());

		} else {
			dt.setText("LAST UPDATED: " + lastUpdatedDate.toUpperCase());
		}

		// Opens a fixed page in the host's in-app web view and then toggles the sliding menu.
		nav_logo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MainHome_Activity activity = (MainHome_Activity) getActivity();
				activity.showInAppWebView("AppVendor", "http://appvendor.example/", "ExpadableLeftMenu");
				((MainHome_Activity)m_activity).toggle();
			}
		});

		// The logo shows only when the global flag equals "1", ignoring case. Null or any other
		// value hides it with GONE, so it takes no space.
		if (UtilClass.ShowVerticalImage != null && UtilClass.ShowVerticalImage.equalsIgnoreCase("1")) {
			nav_logo.setVisibility(View.VISIBLE);
		} else {
			nav_logo.setVisibility(View.GONE);
		}

		if (listMainAdapter != null) {
			listMainAdapter.notifyDataSetChanged();
		}

		if (listSubAdapter != null) {
			listSubAdapter.notifyDataSetChanged();
		}

		swipeLayout = (GeneralSwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		swipeLayout.setOnChildScrollUpListener(new GeneralSwipeRefreshLayout.OnChildScrollUpListener() {
			@Override
			public boolean canChildScrollUp() {
				// True while the first row is past the top or partly scrolled above it; an item
				// list with no rows at all can be pulled.
				return lv_mySubContent.getFirstVisiblePosition() > 0
						|| lv_mySubContent.getChildAt(0) != null
						&& lv_mySubContent.getChildAt(0).getTop() < 0;
			}
		});

		// Loads the token here so that it is set before any refresh. The id is trimmed first, so
		// an id made only of spaces counts as absent.
		if(  ((MainHome_Activity) getActivity()).util.user != null &&((MainHome_Activity) getActivity()).util.user.userID.trim().length()>0){
			accessToken = ((MainHome_Activity) getActivity()).pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());
		}

		return view;
	}

	/**
	 * Selects the group whose title matches id, ignoring case, and shows its items. The map lookup
	 * uses id exactly as given, so a title that matches only when case is ignored leaves the item
	 * adapter with a null list, which getCount reports as zero rows. With no match nothing
	 * changes. listMainAdapter must already exist, so this only works after onCreateView.
	 */
	public void expandMenu(String id) {
		for (int i = 0; i < listDataHeader.size(); i++) {
			if (listDataHeader.get(i).arr_name.equalsIgnoreCase(id)) {
				mainContent = i;
				listMainAdapter.notifyDataSetChanged();
				if (null != listSubAdapter) {
					listSubAdapter._listDataChild = listDataChild.get(id);
					listSubAdapter.buttonClick();
				}
				break;
			}
		}
	}

	/**
	 * Finds the group that owns an item with the given component id and expands it. The break
	 * leaves only the inner loop, so if several groups contain that id, each is expanded in turn
	 * and the last key visited wins; HashMap key order is not defined, so which group ends up
	 * selected cannot be predicted.
	 */
	public void expandSubMenu(int componentId) {
		for (String key : listDataChild.keySet()) {
			List<MoreItemNew> menuItems = listDataChild.get(key);
			for (int i = 0; i < menuItems.size(); i++) {
				if (menuItems.get(i).id == componentId) {
					expandMenu(key);
					break;
				}
			}
		}
	}

	/**
	 * Delegates to the host's footer rebuild, so the fragment must be attached.
	 */
	public void refreshFooterTab() {
		((MainHome_Activity) getActivity()).setFooterTab();
	}


	/**
	 * Rebuilds the data and replaces both adapters, which resets the item pane to the first group.
	 * mainContent is left unchanged.
	 */
	public void populateAdapter() {
		// Re-Populate list data
		populateData();

		listMainAdapter = new ListMainAdapter(getActivity(), listDataHeader);
		lv_myMainContent.setAdapter(listMainAdapter);

		// With no groups, the previous listSubAdapter and its list stay attached to
		// lv_mySubContent.
		if (listDataHeader != null && !listDataHeader.isEmpty()) {
			listSubAdapter = new ListSubAdapter(getActivity(), listDataChild.get(listDataHeader.get(0).arr_name));
			lv_mySubContent.setAdapter(listSubAdapter);
		}
	}

	/**
	 * Reads the current event's menu from the database and rebuilds listDataHeader and
	 * listDataChild in place. A group becomes a header only if at least one of its sub-menu rows
	 * passes the id filter below. Only SQLException is caught; any other exception, such as
	 * NumberFormatException from a non-numeric id, leaves this method before dbHandler.close().
	 */
	public void populateData() {
		ArrayList<Menu> subMenu;
		List<Child> menu;
		try {
			// The branding colour is reapplied on every rebuild, so a refresh that changes the
			// event's icon-background colour also updates the panel.
			rl_main_menu.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getIconback());

			dbHandler.open();


			// The setting is looked up by its name for the current event, and the value is kept as
			// a string for the case 54 test.
			showSideMenuMore = dbHandler.getSettingValuebyName(
					String.valueOf("event_Menu_IsShowMoreMenuInSideMenu"),
					((MainHome_Activity) getActivity()).util.currentevents.eventID);

			// util.user is used here without a null check, so a user must be present before the
			// menu can be built.
			unreadMessageCount= dbHandler.getAllMsgUnReadCount(((MainHome_Activity) getActivity()).util.currentevents.eventID,
					((MainHome_Activity) getActivity()).util.user.userID);
			// populateGroup returns the top-level groups, and the loop below keeps their order.
			menu = dbHandler.populateGroup(util.currentevents.eventID);

			// Under the ISANZICS flag, component 45 gets its own group, appended after the
			// database groups and built from the menu row with id 45. DisplayOrder is built by
			// string concatenation, not addition: with 4 groups it becomes "41". The group is
			// added only when that menu row exists and the group list is not null.
			if (UtilClass.ISANZICS) {
				Menu findEGMenu = dbHandler.getMenubyID(util.currentevents.eventID, String.valueOf(45));
				if (null != findEGMenu && null != menu) {
					Child parentMenu = new Child("200");
					parentMenu.DisplayOrder = menu.size() + "1";
					parentMenu.ID = "45";
					parentMenu.TabText = findEGMenu.menuName;
					parentMenu.MenuLocalPath = findEGMenu.MenuLocalPath;
					menu.add(parentMenu);
				}
			}
			// When the database returns no groups, the previous lists are kept as they are, so the
			// panel keeps showing the last menu it built.
			if (menu != null && !menu.isEmpty()) {
				listDataHeader.clear();
				listDataChild.clear();
				for (int j = 0; j < menu.size(); j++) {
					Child childA = menu.get(j);

					Bitmap childImageLoad = null;
					String menuImageURL = childA.MenuLocalPath;
					SVG svgImport = null;

					// A path ending in .svg is parsed with AndroidSVG; any other path goes to
					// BitmapFactory.decodeFile, which returns null when the file cannot be
					// decoded, leaving the header without an image. The suffix test is
					// case-sensitive, so a file ending in .SVG is decoded as a bitmap.
					if (!UtilClass.isNullOrBlank(menuImageURL) && menuImageURL.endsWith(".svg")) {
						try {
							File file = new File(menuImageURL);
							InputStream targetStream = new FileInputStream(file);
							svgImport = SVG.getFromInputStream(targetStream);
						} catch (Exception ex) {
							// an unreadable icon leaves the header without an image
						}
					} else {
						childImageLoad = BitmapFactory.decodeFile(menuImageURL);
					}


					// Sub-menu rows for this group; a group with none is skipped entirely.
					subMenu = dbHandler.populateSubMenu(util.currentevents.eventID,
							childA.ID);

					if (subMenu != null && !subMenu.isEmpty()) {

						List<MoreItemNew> menuItems = new ArrayList<MoreItemNew>(subMenu.size());

						for (int x = 0; x < subMenu.size(); x++) {

							Menu aMenu = subMenu.get(x);
							Bitmap b = null;
							SVG menuSVG = null;

							if (!UtilClass.isNullOrBlank(aMenu.MenuLocalPath) && aMenu.MenuLocalPath.endsWith(".svg")) {
								try {
									File file = new File(aMenu.MenuLocalPath);
									InputStream targetStream = new FileInputStream(file);
									menuSVG = SVG.getFromInputStream(targetStream);
								} catch (Exception ex) {
									// an unreadable icon leaves the item without an image
								}
							} else {
								b = BitmapFactory.decodeFile(aMenu.MenuLocalPath);
							}

							// The numeric component id decides how the row is handled. Ids 9, 10,
							// 24 and 25 are dropped; 5, 17, 54 and 55 have extra conditions; every
							// other id, whether listed or not, is added with its parsed id, icon
							// and ChildID.
							int menuID = Integer.parseInt(aMenu.menuID);

							switch (menuID) {

								// Component 5 is always added. When the attendee's agendaViewType
								// is non-blank and not "1", a second entry is added with the fixed
								// id 500 and the suffix (Admin View), sharing the same icon and
								// ChildID.
								case 5:
									menuItems.add(new MoreItemNew((aMenu).menuName,
											b, Integer.parseInt(aMenu.menuID),
											Integer.parseInt(aMenu.ChildID), menuSVG));

									Attendee objAttendee = dbHandler.getAttendeeByID(util.currentevents.eventID,
											util.user.userID);
									if (objAttendee != null &&
											!UtilClass.isNullOrBlank(objAttendee.agendaViewType) &&
											!objAttendee.agendaViewType.equalsIgnoreCase("1")) {
										menuItems.add(new MoreItemNew((aMenu).menuName + " (Admin View)",
												b, 500, Integer.parseInt(aMenu.ChildID), menuSVG));
									}

									break;
								case 6:
									menuItems.add(new MoreItemNew((aMenu).menuName,
											b, Integer.parseInt(aMenu.menuID),
											Integer.parseInt(aMenu.ChildID), menuSVG));
									break;
								case 7:
									menuItems.add(new MoreItemNew((aMenu).menuName,
											b, Integer.parseInt(aMenu.menuID),
											Integer.parseInt(aMenu.ChildID), menuSVG));
									break;
								case 8:
									menuItems.add(new MoreItemNew((aMenu).menuName,
											b, Integer.parseInt(aMenu.menuID),
											Integer.parseInt(aMenu.ChildID), menuSVG));
									break;
								// These ids never appear in the side menu.
								case 9:
								case 10:
									break;
								case 11:
									menuItems.add(new MoreItemNew((aMenu).menuName,
											b, Integer.parseInt(aMenu.menuID),
											Integer.parseInt(aMenu.ChildID), menuSVG));
									break;
								case 12:
									menuItems.add(new MoreItemNew((aMenu).menuName,
											b, Integer.parseInt(aMenu.menuID),
											Integer.parseInt(aMenu.ChildID), menuSVG));
									break;
								case 13:
									menuItems.add(new MoreItemNew((aMenu).menuName,
											b, Integer.parseInt(aMenu.menuID),
											Integer.parseInt(aMenu.ChildID), menuSVG));
									break;
								case 14:
									menuItems.add(new MoreItemNew((aMenu).menuName,
											b, Integer.parseInt(aMenu.menuID),
											Integer.parseInt(aMenu.ChildID), menuSVG));
									break;
								case 15:
									menuItems.add(new MoreItemNew((aMenu).menuName,
											b, Integer.parseInt(aMenu.menuID),
											Integer.parseInt(aMenu.ChildID), menuSVG));
									break;
								case 16:
									menuItems.add(new MoreItemNew((aMenu).menuName,
											b, Integer.parseInt(aMenu.menuID),
											Integer.parseInt(aMenu.ChildID), menuSVG));
									break;
								case 17:
									// Shown only when the global flag for this component is set.
									if (UtilClass.isVideoWallIncluded) {
										menuItems.add(new MoreItemNew((aMenu).menuName,
												b, Integer.parseInt(aMenu.menuID),
												Integer.parseInt(aMenu.ChildID), menuSVG));
									}
									break;
								case 18:
									menuItems.add(new MoreItemNew((aMenu).menuName,
											b, Integer.parseInt(aMenu.menuID),
											Integer.parseInt(aMenu.ChildID), menuSVG));
									break;
								case 20:
									menuItems.add(new MoreItemNew((aMenu).menuName,
											b, Integer.parseInt(aMenu.menuID),
											Integer.parseInt(aMenu.ChildID), menuSVG));
									break;
								case 21:
									menuItems.add(new MoreItemNew((aMenu).menuName,
											b, Integer.parseInt(aMenu.menuID),
											Integer.parseInt(aMenu.ChildID), menuSVG));
									break;
								case 22:
									menuItems.add(new MoreItemNew((aMenu).menuName,
											b, Integer.parseInt(aMenu.menuID),
											Integer.parseInt(aMenu.ChildID), menuSVG));
									break;
								case 23:
									menuItems.add(new MoreItemNew((aMenu).menuName,
											b, Integer.parseInt(aMenu.menuID),
											Integer.parseInt(aMenu.ChildID), menuSVG));
									break;
								// Dropped in the same way as 9 and 10.
								case 24:
								case 25:
									break;
								case 26:
									menuItems.add(new MoreItemNew((aMenu).menuName,
											b, Integer.parseInt(aMenu.menuID),
											Integer.parseInt(aMenu.ChildID), menuSVG));
									break;
								case 27:
									menuItems.add(new MoreItemNew((aMenu).menuName,
											b, Integer.parseInt(aMenu.menuID),
											Integer.parseInt(aMenu.ChildID), menuSVG));
									break;
								case 28:
									menuItems.add(new MoreItemNew((aMenu).menuName,
											b, Integer.parseInt(aMenu.menuID),
											Integer.parseInt(aMenu.ChildID), menuSVG));
									break;
								case 29:
									menuItems.add(new MoreItemNew((aMenu).menuName,
											b, Integer.parseInt(aMenu.menuID),
											Integer.parseInt(aMenu.ChildID), menuSVG));
									break;
								case 30:
									menuItems.add(new MoreItemNew((aMenu).menuName,
											b, Integer.parseInt(aMenu.menuID),
											Integer.parseInt(aMenu.ChildID), menuSVG));
									break;
								case 31:
									menuItems.add(new MoreItemNew((aMenu).menuName,
											b, Integer.parseInt(aMenu.menuID),
											Integer.parseInt(aMenu.ChildID), menuSVG));
									break;
								case 32:
									menuItems.add(new MoreItemNew((aMenu).menuName,
											b, Integer.parseInt(aMenu.menuID),
											Integer.parseInt(aMenu.ChildID), menuSVG));
									break;
								case 33:
									menuItems.add(new MoreItemNew((aMenu).menuName,
											b, Integer.parseInt(aMenu.menuID),
											Integer.parseInt(aMenu.ChildID), menuSVG));
									break;
								case 34:
									menuItems.add(new MoreItemNew((aMenu).menuName,
											b, Integer.parseInt(aMenu.menuID),
											Integer.parseInt(aMenu.ChildID), menuSVG));
									break;
								case 36:
									menuItems.add(new MoreItemNew((aMenu).menuName,
											b, Integer.parseInt(aMenu.menuID),
											Integer.parseInt(aMenu.ChildID), menuSVG));
									break;
								case 37:
									menuItems.add(new MoreItemNew((aMenu).menuName,
											b, Integer.parseInt(aMenu.menuID),
											Integer.parseInt(aMenu.ChildID), menuSVG));
									break;
								case 38:
									menuItems.add(new MoreItemNew((aMenu).menuName,
											b, Integer.parseInt(aMenu.menuID),
											Integer.parseInt(aMenu.ChildID), menuSVG));
									break;
								case 39:
									menuItems.add(new MoreItemNew((aMenu).menuName,
											b, Integer.parseInt(aMenu.menuID),
											Integer.parseInt(aMenu.ChildID), menuSVG));
									break;
								// Ids 41, 42, 44 and 45 pass a literal id; in each case it equals
								// the parsed menuID, so the result is the same as in the other
								// branches.
								case 41:
									menuItems.add(new MoreItemNew((aMenu).menuName,
											b, Integer.parseInt("41"),
											Integer.parseInt(aMenu.ChildID), menuSVG));
									break;
								case 42:
									menuItems.add(new MoreItemNew((aMenu).menuName,
											b, Integer.parseInt("42"),
											Integer.parseInt(aMenu.ChildID), menuSVG));
									break;
								case 43:
									menuItems.add(new MoreItemNew((aMenu).menuName,
											b, Integer.parseInt(aMenu.menuID),
											Integer.parseInt(aMenu.ChildID), menuSVG));
									break;
								case 44:
									menuItems.add(new MoreItemNew((aMenu).menuName,
											b, Integer.parseInt("44"),
											Integer.parseInt(aMenu.ChildID), menuSVG));
									break;
								case 45:
									menuItems.add(new MoreItemNew((aMenu).menuName,
											b, Integer.parseInt("45"),
											Integer.parseInt(aMenu.ChildID), menuSVG));
									break;
								case 46:
									menuItems.add(new MoreItemNew((aMenu).menuName,
											b, Integer.parseInt(aMenu.menuID),
											Integer.parseInt(aMenu.ChildID), menuSVG));
									break;
								case 48:
									menuItems.add(new MoreItemNew((aMenu).menuName,
											b, Integer.parseInt(aMenu.menuID),
											Integer.parseInt(aMenu.ChildID), menuSVG));
									break;
								case 49:
									menuItems.add(new MoreItemNew((aMenu).menuName,
											b, Integer.parseInt(aMenu.menuID),
											Integer.parseInt(aMenu.ChildID), menuSVG));
									break;
								case 50:
									menuItems.add(new MoreItemNew((aMenu).menuName,
											b, Integer.parseInt(aMenu.menuID),
											Integer.parseInt(aMenu.ChildID), menuSVG));
									break;
								case 51:
									menuItems.add(new MoreItemNew((aMenu).menuName,
											b, Integer.parseInt(aMenu.menuID),
											Integer.parseInt(aMenu.ChildID), menuSVG));
									break;
								case 52:
									menuItems.add(new MoreItemNew((aMenu).menuName,
											b, Integer.parseInt(aMenu.menuID),
											Integer.parseInt(aMenu.ChildID), menuSVG));
									break;
								case 53:
									menuItems.add(new MoreItemNew((aMenu).menuName,
											b, Integer.parseInt(aMenu.menuID),
											Integer.parseInt(aMenu.ChildID), menuSVG));
									break;

								// Added only when the event setting read at the start equals
								// "true", ignoring case.
								case 54:
									if (showSideMenuMore.equalsIgnoreCase("true")) {
										MoreItemNew moreItem = new MoreItemNew(
												aMenu.menuName,
												b, Integer
												.parseInt(aMenu
														.menuID),
												Integer.parseInt(aMenu
														.ChildID),
												menuSVG);
										menuItems.add(moreItem);
									}
									break;

								// Hidden only when tutorial settings exist and
								// IsHiddenFromMenuEnabled equals "true", ignoring case; when there
								// are no settings the entry is kept.
								case 55:
									TutorialSettings tutorialSettings = dbHandler.getTutorialSettingsByEventId(util.currentevents.eventID);
									if (tutorialSettings != null && tutorialSettings.IsHiddenFromMenuEnabled.equalsIgnoreCase("true")) {
										// Do nothing
									} else {
										menuItems.add(new MoreItemNew(aMenu.menuName,
												b, Integer
												.parseInt(aMenu.menuID),
												Integer
														.parseInt(aMenu.ChildID),
												menuSVG));
									}
									break;
								case 56:
									menuItems.add(new MoreItemNew((aMenu).menuName,
											b, Integer.parseInt(aMenu.menuID),
											Integer.parseInt(aMenu.ChildID), menuSVG));
									break;
								case 57:
									menuItems.add(new MoreItemNew((aMenu).menuName,
											b, Integer.parseInt(aMenu.menuID),
											Integer.parseInt(aMenu.ChildID), menuSVG));
									break;
								case 98:
									menuItems.add(new MoreItemNew((aMenu).menuName,
											b, Integer.parseInt(aMenu.menuID),
											Integer.parseInt(aMenu.ChildID), menuSVG));
									break;
								case 100:
									menuItems.add(new MoreItemNew((aMenu).menuName,
											b, Integer.parseInt(aMenu.menuID),
											Integer.parseInt(aMenu.ChildID), menuSVG));
									break;
								// Ids without a case of their own are still shown, so a new
								// component appears without any change here.
								default:
									menuItems.add(new MoreItemNew(aMenu.menuName,
											b, Integer
											.parseInt(aMenu.menuID),
											Integer
													.parseInt(aMenu.ChildID),
											menuSVG));
									break;

							}

						}

						// Filtering can leave menuItems empty: a group whose rows all have dropped
						// ids, for example only 9 and 24, gets no header.
						if (subMenu != null
								&& !subMenu.isEmpty()
								&& menuItems != null
								&& !menuItems.isEmpty()) {
							listDataHeader.add(new MainMoreItem(childA.TabText,
									childImageLoad, Integer
									.parseInt(childA.ID), svgImport));
							// Keyed by title; header clicks and expandMenu use the title to find
							// this list again.
							listDataChild.put(childA.TabText, menuItems);
						}
					}
				}
			}
			dbHandler.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	private void getEventList() {

		if (!util.isNetworkAvailable(getActivity()))
			return;
		new EventTask(getActivity(), dbHandler, new ProcessTask() {
			@Override
			public void completeTask() {

			}
		}, true, "")
				.execute(new String[]{util.user.userID, "", "", "", "0", ""});
	}

	/**
	 * Marks footer tab and selection index 5 on the host, opens EventListActivity and finishes the
	 * host, which also ends this fragment.
	 */
	void goToEventList() {
		MainHome_Activity activity = (MainHome_Activity) getActivity();
		activity.setSelectedFooterTab(5);
		activity.setSelectedIndex(5);
		if (util.isAnyEventAvailiable(dbHandler)) {
			Intent intent = new Intent(activity, EventListActivity.class);
			activity.startActivity(intent);
		} else {
			Intent intent = new Intent(activity, EventListActivity.class);
			activity.startActivity(intent);
		}

		activity.finish();
	}

	/**
	 * Called from the item click for component 26, after the current event selection has been
	 * cleared.
	 */
	public void endActivity() {
		goToEventList();
	}

	/**
	 * Runs the pull-to-refresh chain. With a network, it validates the user, then syncs events,
	 * then downloads the current event's data, then its branding media; each step starts the next
	 * from its completion callback. Each callback returns early if the fragment is no longer
	 * added, because getActivity would then be null. Without a network, the host shows its
	 * connectivity message and the spinner is stopped.
	 */
	@Override
	public void onRefresh() {

		if (util.isNetworkAvailable(getActivity())) {
			try {

				// Work starts only while the layout reports that it is refreshing, so a call
				// without that state does nothing.
				if (swipeLayout.isRefreshing()) {

					String userId = null;
					if (((MainHome_Activity) getActivity()).util != null &&
							((MainHome_Activity) getActivity()).util.user != null &&
							!UtilClass.isNullOrBlank(((MainHome_Activity) getActivity()).util.user.userID)) {
						userId = ((MainHome_Activity) getActivity()).util.user.userID;
					}

					if (((MainHome_Activity) getActivity()).util != null &&
							((MainHome_Activity) getActivity()).util.user != null &&
							((MainHome_Activity) getActivity()).util.user.userID.trim().length() > 0) {
						accessToken = ((MainHome_Activity) getActivity()).pref
								.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());
					}
					// Cleared so that the final media count in downloadEventMedia can trigger
					// refreshEventBranding again for this refresh.
					isRefresh = false;

					new CheckUserAvailiablityTask((MainHome_Activity) getActivity(), new ProcessTask() {
						@Override
						public void completeTask() {
							if(!isAdded()) return;
							// Status "1" from the validity check means the user is no longer
							// valid: the server's message is shown and the user is logged out
							// instead of syncing.
							if (((MainHome_Activity) getActivity()).util.uservalidityStatus
									.equalsIgnoreCase("1")) {
								Toast.makeText(getActivity(),
										((MainHome_Activity) getActivity())
												.util.uservalidityMessage,
										Toast.LENGTH_SHORT).show();
								util.doLogout(getActivity(), dbHandler);
							} else {

								// get set event data
								new EventTask(getActivity(), dbHandler,
										new ProcessTask() {
											@Override
											public void completeTask() {

												if(!isAdded()) return;

												// There are three outcomes. If the current event
												// still exists, its data is downloaded. If events
												// exist but not the current one, the selection is
												// cleared and the event list opens. If there are no
												// events at all, the selection is cleared and either
												// SSO or the event list opens, depending on
												// ISSSODIRECT.
												if (util.isAnyEventAvailiable(dbHandler)) {
													if (util.isCurrentEventAvailiable(dbHandler, ((MainHome_Activity) getActivity()).pref)) {
														new GenericDataDownloadTask(
																((MainHome_Activity) getActivity()),
																false,
																accessToken,
																((MainHome_Activity) getActivity()).databaseHandler,
																((MainHome_Activity) getActivity()).util.currentevents.eventID,
																((MainHome_Activity) getActivity()).util.user.userID,
																new ProcessTask() {

																	@Override
																	public void completeTask() {
																		if(!isAdded()) return;
																		// The current event is reloaded from the database
																		// first, because the download can change the
																		// settings, date format and branding used below.
																		AppPreferences pref = new AppPreferences(getActivity());
																		util.currentevents = ((MainHome_Activity) getActivity()).util
																				.getSelectedEvent(((MainHome_Activity) getActivity()).databaseHandler, pref);

																		util.setEventSettings(dbHandler);

																		Date currentDate = Calendar.getInstance().getTime();
																		SimpleDateFormat dateFormatter = new SimpleDateFormat(util.currentevents.dateFormat + " hh:mm a");
																		SimpleDateFormat timeFormatter = new SimpleDateFormat("hh:mm a");

																		String formattedDate = dateFormatter.format(currentDate);
																		String formattedTime = timeFormatter.format(currentDate);
																		// Saving Local device date time.
																		((MainHome_Activity) getActivity()).pref.SavePreferences(AppPreferences.Storage.LAST_UPDATED_LOCAL_DEV_DATE.name(), formattedDate);
																		((MainHome_Activity) getActivity()).pref.SavePreferences(AppPreferences.Storage.LAST_UPDATED_LOCAL_DEV_TIME.name(), formattedTime);

																		// Unlike in onCreateView, this label text is not
																		// upper-cased.
																		dt.setText("LAST UPDATED: " + formattedDate);

																		// The global message and note counters are
																		// recomputed from the freshly downloaded data.
																		UtilClass.MSG_COUNT = ((MainHome_Activity) getActivity()).databaseHandler.getAllMsgCount(
																				((MainHome_Activity) getActivity()).util.currentevents.eventID, ((MainHome_Activity) getActivity()).util.user.userID);
																		UtilClass.NTS_COUNT = ((MainHome_Activity) getActivity()).databaseHandler.getAllNoteCount(
																				((MainHome_Activity) getActivity()).util.currentevents.eventID, ((MainHome_Activity) getActivity()).util.user.userID);

																		// The media download is the last step of the chain;
																		// it is what finally rebuilds the menu and stops the
																		// spinner.
																		downloadEventMedia(((MainHome_Activity) getActivity()).databaseHandler,
																				((MainHome_Activity) getActivity()).util.currentevents);

																		((MainHome_Activity) getActivity()).util.downloadTutorialAssets((MainHome_Activity) getActivity(),
																				((MainHome_Activity) getActivity()).databaseHandler,
																				((MainHome_Activity) getActivity()).util.currentevents, false);

																		((MainHome_Activity) getActivity()).callCustomAnimator();
																		((MainHome_Activity) getActivity()).setFooterTab();
																		((MainHome_Activity) m_activity).sm.toggle();

																		if (UtilClass.isShowSlidingSideMenu) {
																			((MainHome_Activity) m_activity).sm.setSlidingEnabled(true);
																		} else {
																			((MainHome_Activity) m_activity).sm.setSlidingEnabled(false);
																		}
																	}
																}).execute();
														// Started right after the data download is queued,
														// not from its callback, so it runs alongside that
														// download.
														util.incrementalDataEventMicroServices(dbHandler);
													} else {
														//If current event not available
														((MainHome_Activity) getActivity()).pref.SavePreferences(
																AppPreferences.Storage.CS_CURRENTEVENT.name(), "");
														Toast.makeText(getActivity(),
																getActivity().getResources().getString(R.string.curr_event_no_access),
																Toast.LENGTH_LONG).show();
														((MainHome_Activity) getActivity()).pref
																.SavePreferences(
																		AppPreferences.Storage.CS_CURRENTEVENT
																				.name(), "");
														Intent intent = new Intent(
																getActivity(),
																EventListActivity.class);
														startActivity(intent);
														((MainHome_Activity) getActivity()).finish();
													}

												} else {
													((MainHome_Activity) getActivity()).pref.SavePreferences(
															AppPreferences.Storage.CS_CURRENTEVENT.name(), "");
													Intent intent = null;

													if (UtilClass.ISSSODIRECT) {
														intent = new Intent(getActivity(), SSOAuthenticationActivity.class);
													} else {
														intent = new Intent(getActivity(), EventListActivity.class);
													}
													startActivity(intent);
													((MainHome_Activity) getActivity()).finish();
												}

											}
										}, false, "").execute(new String[]{util.user.userID, "", "",
										"", "0", ""});
							}
						}
					}, false).execute();
				}

			} catch (Exception e) {
				// Any exception while starting the chain stops the spinner, so the layout does not
				// stay in the refreshing state.
				if (swipeLayout.isRefreshing()) {
					swipeLayout.setRefreshing(false);
				}
			}

		} else {
			((MainHome_Activity) getActivity()).checkInternetConnection();
			if (swipeLayout.isRefreshing()) {
				swipeLayout.setRefreshing(false);
			}
		}
	}

	// downloads of Image usually from SplashTable.
	private void downloadEventMedia(DataBaseHandler dbHandler, Event event) {

		//from splash info
		dbHandler.open();
		// Looks up splash media for the exact device size, passed as pixel strings such as 1080px
		// and 1920px. If nothing matches, the default screen size constants are used instead.
		ArrayList<EventMediaInfo> arrayList = dbHandler.getSplashInfo(UtilClass.devicesize.x
						+ "px", UtilClass.devicesize.y + "px", event.eventID);
		//if no splash info from current device info get the info from default screen pixels
		if (arrayList == null || (arrayList != null && arrayList.isEmpty())) {
			arrayList = dbHandler.getSplashInfo(UtilClass.SCREEN_X_PIXEL,
					UtilClass.SCREEN_Y_PIXEL, event.eventID);
		}
		dbHandler.close();
		// downloadCount lives on the shared util instance and counts finished media across calls,
		// while mediasize is the number of fetched rows of type 1, 2, 3 or 5. When the count
		// reaches mediasize, it is reset and branding is refreshed once.
		counter = 0;
		mediasize = 0;
		if (arrayList != null && !arrayList.isEmpty()) {
			for (EventMediaInfo info : arrayList) {
				if (info.Type.equalsIgnoreCase("1") || info.Type.equalsIgnoreCase("2")
						|| info.Type.equalsIgnoreCase("3") || info.Type.equalsIgnoreCase("5")) {
					mediasize++;
				}
			}
			for (int i = 0; i < arrayList.size(); i++) {
				counter = i;
				EventMediaInfo mediaInfo = arrayList.get(i);

				// Only types 1, 2, 3 and 5 are processed and counted, matching mediasize.
				if (
						mediaInfo.Type.equalsIgnoreCase("1")
								|| mediaInfo.Type.equalsIgnoreCase("2")
								|| mediaInfo.Type.equalsIgnoreCase("3")
								|| mediaInfo.Type.equalsIgnoreCase("5")
						) {

					// if branding asset table do not contain the Media URI from server.
					// database coulmn - URI, type and EVENTID , got new data from server -
					// download it
					if (dbHandler.getAllBrandingAsset(mediaInfo.URI, mediaInfo.Type, mediaInfo.EventID).size() == 0) {
						// This URI, type and event combination is not stored yet, so the existing
						// rows of that type for the event are deleted, the new combination is
						// recorded, and then the file is downloaded. Single quotes in the event id
						// are doubled for the SQL literal.
						String q = "DELETE FROM BrandingAsset WHERE type='"
								+ mediaInfo.Type + "' AND EventId='"
								+ String.valueOf(mediaInfo.EventID).replace("'", "''") + "'";
						System.out.println("------DELETED-" + q);
						dbHandler.ExecuteRequest(q);
						DataBaseHandler.insertorupdateBrandingAsset(
								mediaInfo.URI, mediaInfo.Type,
								mediaInfo.EventID);

						// download new media from server.
						DownloadSplashTaskNew splashTask = new DownloadSplashTaskNew(
								(MainHome_Activity) getActivity(), mediaInfo,
								new ProcessTask() {

									@Override
									public void completeTask() {

										// downloadCount lives on util, not on the fragment, so
										// completions share it. Example: rows of types 1, 2 and 7
										// give mediasize 2, and type 7 is ignored. If type 1 is
										// already stored, the count becomes 1 at once; the type 2
										// download's completion makes it 2, which equals
										// mediasize, so it resets to 0 and, unless isRefresh is
										// set, rebuilds branding and stops the spinner.
										if(!isAdded()) return;

										util.downloadCount++;
										System.out
												.println("UtilClass.getInstance().downloadCount:"
														+ util.downloadCount);
										if (util.downloadCount == mediasize) {
											util.downloadCount = 0;
											if (!isRefresh) {
												refreshEventBranding();
												if (swipeLayout.isRefreshing()) {
													swipeLayout
															.setRefreshing(false);
												}
											}
										}
									}
								}, true);
						splashTask.execute();

					} else {

						// if already downloaded.
						util.downloadCount++;
						System.out
								.println("UtilClass.getInstance().downloadCount:"
										+ util.downloadCount);
						if (util.downloadCount == mediasize) {
							util.downloadCount = 0;
							if (!isRefresh)
								refreshEventBranding();
						}
						if (swipeLayout.isRefreshing()) {
							swipeLayout.setRefreshing(false);
						}
					}
				}

			}
		} else {
			// With no splash rows even for the default size, branding is rebuilt right away, still
			// subject to the isRefresh check.
			System.out.println("No Splash Image found for Size:" + "\n Width:"
					+ UtilClass.devicesize.x + "\n Height:"
					+ UtilClass.devicesize.y);
			if (!isRefresh)
				refreshEventBranding();

			if (swipeLayout.isRefreshing()) {
				swipeLayout.setRefreshing(false);
			}
		}

	}

	// on refresh re-setting recon data
	private void refreshEventBranding() {
		util.downloadCount = 0;
		isRefresh = true;

		// This timestamp is saved with the event id as its key, separately from the label values
		// written in onRefresh and onCreateView.
		String DATE_FORMAT_5 = "MMM d, yyyy h:mm a";
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_5);
		String LastUpdatedDate = sdf.format(new Date(System
				.currentTimeMillis()));
		((MainHome_Activity) getActivity()).pref.SavePreferences(((MainHome_Activity) getActivity()).util.currentevents.eventID,
				LastUpdatedDate);

		((MainHome_Activity) getActivity()).populateFooterData();
		((MainHome_Activity) getActivity()).setFooterTab();

		((MainHome_Activity) getActivity()).databaseHandler.open();
		// Replaces the current event with the first stored row for this event and user; if there
		// is none, the in-memory event is kept.
		if (!((MainHome_Activity) getActivity()).databaseHandler.getAllEvent(
				((MainHome_Activity) getActivity()).util.currentevents.eventID,
				((MainHome_Activity) getActivity()).util.user.userID).isEmpty()) {
			((MainHome_Activity) getActivity()).util.currentevents = ((MainHome_Activity) getActivity()).databaseHandler
					.getAllEvent(
							((MainHome_Activity) getActivity()).util.currentevents.eventID,
							((MainHome_Activity) getActivity()).util.user.userID).get(
							0);
		}

		// Populate list data
		((MainHome_Activity) getActivity()).databaseHandler.close();
		((MainHome_Activity) getActivity()).databaseHandler.open();
		List<Child> menu = ((MainHome_Activity) getActivity()).databaseHandler
				.populateGroup(((MainHome_Activity) getActivity()).util.currentevents.eventID);

		for (int i = 0; i < menu.size(); i++) {
			List<Menu> subMenu = ((MainHome_Activity) getActivity()).databaseHandler
					.populateSubMenu(
							((MainHome_Activity) getActivity()).util.currentevents.eventID,
							menu.get(i).ID);
			if (subMenu.size() > 0) {
				break;
			}
		}

		// Rebuilds the menu data. The header adapter reads the list populateData refills; the item
		// adapter is pointed at the selected header's new list before notifying.
		populateData();

		// If the rebuild produced fewer groups than mainContent, the item pane gets null and shows
		// zero rows instead of reading past the end.
		if (listSubAdapter != null)
			listSubAdapter._listDataChild = mainContent < listDataHeader.size()
					? listDataChild.get(listDataHeader.get(mainContent).arr_name) : null;

		if (listMainAdapter != null)
			listMainAdapter.buttonClick();

		if (listSubAdapter != null)
			listSubAdapter.buttonClick();
	}

	/**
	 * Renders the group pane: an icon, a bold white title and a selection mark on the mainContent
	 * row. Clicking a row changes mainContent and swaps the item pane's list, then notifies both
	 * adapters.
	 */
	public class ListMainAdapter extends BaseAdapter {
		private Context _context;
		private List<MainMoreItem> _listDataHeader; // header titles

		private class ViewHolder {
			ImageView imageView;
			SVGImageView header_siv;
			TextView lblListHeader, emptylblListHeader;
			ImageView header_selected ;
		}

		public ListMainAdapter(Context context, List<MainMoreItem> res) {
			this._context = context;
			// Bound to the fragment's listDataHeader field, not to the res argument, so this
			// adapter shows what populateData clears and refills in place.
			this._listDataHeader = listDataHeader;
		}

		@Override
		public int getCount() {
			if (_listDataHeader != null)
				return _listDataHeader.size();
			else
				return 0;
		}

		@Override
		public Object getItem(int i) {
			return _listDataHeader.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			final MainHome_Activity context = (MainHome_Activity) getActivity();
			ListMainAdapter.ViewHolder holder = null;

			final String arr_name = ((MainMoreItem) getItem(position)).arr_name;

			if (convertView == null) {
				holder = new ListMainAdapter.ViewHolder();
				LayoutInflater mInflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				convertView = mInflater.inflate(R.layout.row_expandablelistmenu_group, null);

				holder.imageView = (ImageView) convertView.findViewById(R.id.header_icon);
				holder.header_siv = (SVGImageView) convertView.findViewById(R.id.header_siv);
				holder.header_selected = (ImageView) convertView.findViewById(R.id.header_selected);
				holder.lblListHeader = (TextView) convertView.findViewById(R.id.tv1);
				holder.emptylblListHeader = (TextView) convertView.findViewById(R.id.tv2);
				convertView.setTag(holder);
			} else {
				holder = (ListMainAdapter.ViewHolder) convertView.getTag();
			}

			SVG svg_menu = _listDataHeader.get(position).svg_menu;
			Bitmap arr_img = _listDataHeader.get(position).arr_img;

			// A bitmap takes precedence over an SVG when both are present.
			if (null != arr_img) {
				holder.imageView.setImageBitmap(arr_img);
				holder.header_siv.setVisibility(View.GONE);
				holder.imageView.setVisibility(View.VISIBLE);
			} else if (null != svg_menu) {
				holder.header_siv.setSVG(svg_menu);
				holder.header_siv.setVisibility(View.VISIBLE);
				holder.imageView.setVisibility(View.GONE);
			}
			holder.imageView.setContentDescription(arr_name + "");

			// Colours are set again on every bind because rows are recycled; the filter is cleared
			// so that an old tint does not carry over.
			holder.lblListHeader.setTextColor(ContextCompat.getColor(getContext(),R.color.white));

			// clearing old color
			holder.imageView.clearColorFilter();

			// With the menu theme on, both bitmap and SVG icons are drawn white; the SVG colour is
			// set through a CSS fill rule.
			if (UtilClass.isApplyMenuTheme) {
				holder.imageView.setColorFilter(ContextCompat.getColor(getContext(),R.color.white));

				String css = String.format("svg { fill:%s; } ", "#ffffff");
				holder.header_siv.setCSS(css);
			}

			holder.lblListHeader.setText(arr_name);
			holder.lblListHeader.setTypeface(null, Typeface.BOLD);

			holder.emptylblListHeader.setVisibility(View.GONE);
			holder.lblListHeader.setVisibility(View.VISIBLE);
			if (null != arr_img || null == svg_menu)
				holder.imageView.setVisibility(View.VISIBLE);

			// The selected row shows its marker at full opacity; every other row's title and icon
			// are dimmed to 65 percent.
			if( mainContent == position ){
				holder.header_selected.setVisibility(View.VISIBLE);
				holder.lblListHeader.setAlpha(1f);
				holder.imageView.setAlpha(1f);
			}else {
				holder.header_selected.setVisibility(View.GONE);
				holder.lblListHeader.setAlpha(0.65f);
				holder.imageView.setAlpha(0.65f);
			}

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Under the ISANZICS flag, a group titled HOME, ignoring case, works as a
					// shortcut: it becomes selected, opens component 45 directly and then toggles
					// the menu, leaving the item pane's list unchanged.
					if (UtilClass.ISANZICS) {
						if (listDataHeader.get(position).arr_name.equalsIgnoreCase("HOME")) {
							mainContent = position;
							buttonClick();
							listSubAdapter.buttonClick();
							context.setSelectedIndex(45);
							context.onOptionsItemSelectedForDynamicMenu(45, false);
							context.toggle();
						} else {
							listSubAdapter._listDataChild = listDataChild.get(listDataHeader.get(position).arr_name);
							mainContent = position;
							buttonClick();
							listSubAdapter.buttonClick();
						}
					} else {
						// Any other group swaps the item pane to its own list, and both adapters
						// are notified so the marker and the items redraw.
						listSubAdapter._listDataChild = listDataChild.get(listDataHeader.get(position).arr_name);
						mainContent = position;
						buttonClick();
						listSubAdapter.buttonClick();
					}
				}
			});

			return convertView;
		}

		/**
		 * Public wrapper around notifyDataSetChanged, used by the fragment and by the click
		 * handlers.
		 */
		public void buttonClick() {
			super.notifyDataSetChanged();
		}
	}

	/**
	 * Renders the selected group's items with an icon, a title, an unread badge and a highlight
	 * for the active component. Header clicks, expandMenu and refreshEventBranding replace its
	 * list directly through _listDataChild; a null list shows zero rows.
	 */
	public class ListSubAdapter extends BaseAdapter {
		private Context _context;
		private List<MoreItemNew> _listDataChild;

		private class ViewHolder {
			ImageView imageView;
			SVGImageView siv_icon;
			TextView txtListChild, tv_badge1, tv_badge2;
		}

		public ListSubAdapter(Context context, List<MoreItemNew> res) {
			this._context = context;
			this._listDataChild = res;
		}

		public void buttonClick() {
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return (_listDataChild == null) ? 0 : _listDataChild.size();
		}

		@Override
		public Object getItem(int i) {
			return _listDataChild.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			final MainHome_Activity context = (MainHome_Activity) getActivity();
			final ViewHolder holder;

			MoreItemNew moreObj = (MoreItemNew) getItem(position);
			final String arr_name = moreObj.arr_name;

			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater mInflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				convertView = mInflater.inflate(R.layout.row_expandablelistmenu_item, null);

				holder.imageView = (ImageView) convertView.findViewById(R.id.img_icon);
				holder.siv_icon = (SVGImageView) convertView.findViewById(R.id.siv_icon);
				holder.txtListChild = (TextView) convertView.findViewById(R.id.tv1);
				holder.tv_badge1 = (TextView) convertView.findViewById(R.id.tv_badge1);
				holder.tv_badge2 = (TextView) convertView.findViewById(R.id.tv_badge2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// With the left-menu flag off, icons are hidden and rows get a fixed height from
			// sub_menu_width with vertically centred text. The icons are hidden again after the
			// icon choice below.
			if (!UtilClass.isShowLeftMenu) {
				holder.imageView.setVisibility(View.GONE);
				holder.siv_icon.setVisibility(View.GONE);
				holder.txtListChild.setHeight(getResources().getDimensionPixelSize(R.dimen.sub_menu_width));
				holder.txtListChild.setGravity(Gravity.CENTER_VERTICAL);
			}

			if (null != moreObj.arr_img) {
				holder.imageView.setVisibility(View.VISIBLE);
				holder.siv_icon.setVisibility(View.GONE);
			} else if (null != moreObj.svg_menu) {
				holder.siv_icon.setVisibility(View.VISIBLE);
				holder.imageView.setVisibility(View.GONE);
			}

			if (!UtilClass.isShowLeftMenu) {
				holder.imageView.setVisibility(View.GONE);
				holder.siv_icon.setVisibility(View.GONE);
			}

			// clearing old color
			holder.imageView.clearColorFilter();

			if (UtilClass.isApplyMenuTheme) {
				holder.imageView.setColorFilter(ContextCompat.getColor(getContext(),R.color.menu_normal_icon_color));
				String css = String.format("svg { fill:%s; } ", getResources().getColor(R.color.menu_normal_icon_color));
				holder.siv_icon.setCSS(css);
			}

			holder.imageView.setContentDescription(arr_name);
			holder.txtListChild.setText(arr_name);
			holder.txtListChild.setTextColor(ContextCompat.getColor(getContext(),R.color.menu_normal_text_color));

			// The badge background is a pill in the event's icon-background colour; the large
			// corner radius fully rounds a badge of any size.
			GradientDrawable gd = new GradientDrawable();
			gd.setCornerRadius(270f);
			gd.setColor(util.currentevents.Branding.getIconback());

			holder.tv_badge1.setBackground(gd);
			holder.tv_badge2.setBackground(gd);

			if (!UtilClass.SHOW_BELL) {
				holder.tv_badge1.setVisibility(View.GONE);
				holder.tv_badge2.setVisibility(View.GONE);
			}

			// Only item 14 gets a count, and only when there are unread messages. With the left
			// menu hidden, the count moves from the first badge to the second.
			if (moreObj.id == 14 && unreadMessageCount > 0) {
				holder.tv_badge1.setVisibility(View.VISIBLE);
				holder.tv_badge1.setText(unreadMessageCount + "");
			} else {
				holder.tv_badge1.setVisibility(View.GONE);
			}

			if (!UtilClass.isShowLeftMenu) {
				holder.tv_badge1.setVisibility(View.GONE);
				if (moreObj.id == 14 && unreadMessageCount > 0) {
					holder.tv_badge2.setVisibility(View.VISIBLE);
					holder.tv_badge2.setText(unreadMessageCount + "");
				} else {
					holder.tv_badge2.setVisibility(View.GONE);
				}
			}

			// selectedMenuIndex 0 highlights component 5; otherwise any non-negative index
			// highlights the item whose id equals it. The highlighted item's title, and its icon
			// when the theme is on, take the branding icon-background colour. Every row gets a
			// white background and a bold title.
			if (UtilClass.selectedMenuIndex == 0 && moreObj.id == 5) {
				if (null != moreObj.arr_img) {
					holder.imageView.setImageBitmap(moreObj.arr_img);
				} else if (null != moreObj.svg_menu) {
					holder.siv_icon.setSVG(moreObj.svg_menu);
				}

				convertView.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.white));
				if (UtilClass.isApplyMenuTheme) {
					holder.imageView.setColorFilter(context.util.currentevents.Branding.getIconback());
					String css = String.format("svg { fill:%s; } ", context.util.currentevents.Branding.iconback);
					holder.siv_icon.setCSS(css);
				}
				holder.txtListChild.setTypeface(null, Typeface.BOLD);
				holder.txtListChild.setTextColor(context.util.currentevents.Branding.getIconback());

			} else if (UtilClass.selectedMenuIndex > -1
					&& moreObj.id == UtilClass.selectedMenuIndex) {

				if (null != moreObj.arr_img) {
					holder.imageView.setImageBitmap(moreObj.arr_img);
				} else if (null != moreObj.svg_menu) {
					holder.siv_icon.setSVG(moreObj.svg_menu);
				}

				convertView.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.white));
				if (UtilClass.isApplyMenuTheme) {
					holder.imageView.setColorFilter(context.util.currentevents.Branding.getIconback());
					String css = String.format("svg { fill:%s; } ", context.util.currentevents.Branding.iconback);
					holder.siv_icon.setCSS(css);
				}
				holder.txtListChild.setTypeface(null, Typeface.BOLD);
				holder.txtListChild.setTextColor(context.util.currentevents.Branding.getIconback());

			} else {
				// Rows that are not selected keep the normal text colour set above, while the icon
				// is still tinted with the branding colour when the theme is on.
				if (UtilClass.isApplyMenuTheme) {
					holder.imageView.setColorFilter(context.util.currentevents.Branding.getIconback());
					String css = String.format("svg { fill:%s; } ", context.util.currentevents.Branding.iconback);
					holder.siv_icon.setCSS(css);
				}

				convertView.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.white));
				holder.txtListChild.setTypeface(null, Typeface.BOLD);
				if (null != moreObj.arr_img) {
					holder.imageView.setImageBitmap(moreObj.arr_img);
				} else if (null != moreObj.svg_menu) {
					holder.siv_icon.setSVG(moreObj.svg_menu);
				}
			}

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MoreItemNew aMenu = (MoreItemNew) getItem(position);
					// Component 55 opens the tutorial screen only when the event has tutorials;
					// the bnd extra is an empty bundle.
					if (aMenu.id == 55) {
						Bundle b = new Bundle();
						Intent intent = new Intent(getContext(), TutorialActivity.class);
						intent.putExtra("bnd", b);
						ArrayList<Tutorial> tutorialsList = ((MainHome_Activity) getActivity()).databaseHandler.getAllTutorialByEventId(util.currentevents.eventID, "");

						if (tutorialsList != null && !tutorialsList.isEmpty()) {
							startActivity(intent);
						}
					} else if (aMenu.id == 26) {
						((MainHome_Activity) getActivity()).pref.SavePreferences(
								AppPreferences.Storage.CS_CURRENTEVENT.name(), "");

						((MainHome_Activity) getActivity()).shutDownUpdateService();
						// Component 26 clears the selected event, stops the host's update service
						// and leaves for the event list, finishing the host.
						endActivity();

					} else if (aMenu.id == 39) {
						// Component 39 asks for confirmation before logging out.
						onlogout();

					} else {
						// Any other id is set as the host's selection index before it is opened,
						// so the highlight follows on the next redraw.
						if (!isMenuClicked) {
							isMenuClicked = true;
							context.setSelectedIndex(aMenu.id);
							context.onOptionsItemSelectedForDynamicMenu(aMenu.id, false);
							isMenuClicked = false;
						}
					}
					// Every non-zero id, including the special ones above, redraws this list and
					// toggles the sliding menu.
					if (aMenu.id != 0) {
						buttonClick();
						context.toggle();
					}
				}
			});

			super.notifyDataSetChanged();
			return convertView;
		}

		/**
		 * Shows a custom confirmation dialog. Cancel only dismisses it; Yes dismisses it and logs
		 * out through util.doLogout with the fragment's dbHandler.
		 */
		public void onlogout() {

			final Dialog alertDialog = new Dialog(getActivity());
			alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			alertDialog.setContentView(R.layout.custom_alert_dialog);

			TextView btnnegative = (TextView) alertDialog
					.findViewById(R.id.tv_cancel);
			TextView btnpositive = (TextView) alertDialog.findViewById(R.id.tv_yes);
			TextView tv_message = (TextView) alertDialog.findViewById(R.id.tv_message);
			tv_message.setText("Are you sure you want to log-out?");
			btnnegative.setTextColor(getResources().getColor(R.color.black));
			btnpositive.setTextColor(getResources().getColor(R.color.black));
			((TextView) alertDialog.findViewById(R.id.tv_app_name)).setTextColor(getResources().getColor(R.color.black));
			// The separator line takes the event's branding font colour, while the texts are set
			// to black.
			alertDialog.findViewById(R.id.v_sep).setBackgroundColor(
					((MainHome_Activity) getActivity()).util.currentevents.Branding
							.getFont());
			btnpositive.setEnabled(true);

			btnnegative.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					alertDialog.dismiss();

				}
			});

			btnpositive.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (alertDialog.isShowing()) {
						alertDialog.dismiss();
					}
					util.doLogout(getActivity(), dbHandler);
				}
			});

			// Showing Alert Message
			if (alertDialog != null && !alertDialog.isShowing()) {
				alertDialog.show();
			}
		}

		private void updateEventData() {
			String revMessageUserID = null;
			if (((MainHome_Activity) getActivity()).util.user != null
					&& ((MainHome_Activity) getActivity()).util.user.userID
					.trim().length() > 0) {
				revMessageUserID = ((MainHome_Activity) getActivity()).util.user.userID;
			}
			// Set google analytic event.
			MyApplication.setScreenNameGa(((MainHome_Activity) getActivity()),
					"Updating Date");

			String accessToken = null;
			if (((MainHome_Activity) getActivity()).util.user != null && ((MainHome_Activity) getActivity()).util.user.userID.trim().length() > 0) {
				accessToken = ((MainHome_Activity) getActivity()).pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());
			}

			new GenericDataDownloadTask(
					(MainHome_Activity) getActivity(),
					true,
					accessToken,
					((MainHome_Activity) getActivity()).databaseHandler,
					((MainHome_Activity) getActivity()).util.currentevents.eventID,
					revMessageUserID, new ProcessTask() {

				@Override
				public void completeTask() {

					if(!isAdded()) return;

					MyApplication.setScreenNameGa(((MainHome_Activity) getActivity()), "Updating Date");
					String DATE_FORMAT_5 = "MMM d, yyyy h:mm a";
					SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_5);
					String LastUpdatedDate = sdf.format(new Date(System.currentTimeMillis()));
					((MainHome_Activity) getActivity()).pref.SavePreferences(((MainHome_Activity) getActivity()).util.currentevents.eventID,
							LastUpdatedDate);
					// reset the selected menu index
					((MainHome_Activity) getActivity()).setSelectedIndex(1);
					((MainHome_Activity) getActivity())
							.onOptionsItemSelectedForDynamicMenu(R.drawable.icon_agenda, false);
					util.setEventSettings(dbHandler);

					if (UtilClass.isShowSlidingSideMenu) {
						((MainHome_Activity) m_activity).sm.setSlidingEnabled(true);
					} else {
						((MainHome_Activity) m_activity).sm.setSlidingEnabled(false);
					}

					if (((MainHome_Activity) getActivity()).util.isTablet) {
						((MainHome_Activity) getActivity()).newUpdateListener
								.onDataUpdated(((MainHome_Activity) getActivity()).onScreenFrag);
					}
				}
			}).execute();

			util.incrementalDataEventMicroServices(dbHandler);
		}
	}

	private String getFormattedDate(String strDateToFormat, String format){
		SimpleDateFormat formatter = new SimpleDateFormat(util.currentevents.dateFormat);

		SimpleDateFormat df = new SimpleDateFormat(format);
		String responseDate = "";
		try {
			responseDate = formatter.format(df.parse(strDateToFormat));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return responseDate;
	}

	// drop the support library's child fragment manager so a re-attached fragment gets a fresh one
	@Override
	public void onDetach(){
		// The field is looked up by name on the support Fragment class. If that class has no such
		// field, the NoSuchFieldException is rethrown as a RuntimeException and detaching fails.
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
