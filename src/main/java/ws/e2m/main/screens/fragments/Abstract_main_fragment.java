/*
 * Shows an event's abstracts in one of three groupings, chosen by tabs whose tags come from the
 * settings table: tag "63" lists topics under category headers, "64" lists abstracts under topic
 * headers, and "72" lists abstracts under poster board headers. A tab switch goes through
 * populateViewPerTab, which clears the shared group lists, refills one of them from
 * DataBaseHandler and binds it with populateList. It then rebinds the SearchView to filter that
 * same list. The filter dialog prepends an "All" row to the tab's source list, turns the ticked
 * rows into the selected* lists and reloads only those groups. selectedTab is the state every
 * callback branches on; scroll positions are saved per tab in onPause and restored in onResume.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Pair;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.adapters.AbstractFilterCategoryAdapter;
import ws.e2m.main.adapters.AbstractFilterPosterBoardNumberAdapter;
import ws.e2m.main.adapters.AbstractFilterTopicAdapter;
import ws.e2m.main.adapters.CatTopicAdapter;
import ws.e2m.main.adapters.PostNumberAbstractAdapter;
import ws.e2m.main.adapters.TopicAbstractAdapter;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.RefreshTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.AbstractChild;
import ws.e2m.main.models.AppSettings;
import ws.e2m.main.models.CategoryChildABS;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.PosterBoardNumber;
import ws.e2m.main.models.TopicChild;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.AmazingListView;
import ws.e2m.main.uielements.GeneralSwipeRefreshLayout;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class Abstract_main_fragment extends Fragment implements View.OnClickListener, ChangeBrand,
		SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Filled by populateTabs; each tab's tag is a setting's option code, compared as a string
	 * against "63", "64" and "72".
	 */
	private TabLayout tab_layout;
	private ArrayList<AppSettings> alltabSettings;

	/**
	 * Set only when the attached context is an Activity; nearly every method casts it to
	 * MainHome_Activity, so the host must be that class.
	 */
	Activity m_activity;
	private GeneralSwipeRefreshLayout swipeLayout;

	ImageView homebtn;
	AlertDialog dialog;

	TextView txt_topHeading;
	AmazingListView listCategory;
	AmazingListView listTopic;
	AmazingListView listPosterNumber;
	LinearLayout ll_no_result;
	RelativeLayout rl_amaz_listview_cont;
	/**
	 * Positions ticked in the filter dialog, with position 0 being the "All" row. The dialog
	 * restores them when it opens again; they are cleared on any tab change and when a category
	 * row is clicked.
	 */
	SparseBooleanArray checkedBooleanArray;
	HashMap<String, String> filterKeyMap;

	/**
	 * The three selected* lists are rebuilt from scratch on every Done click, so they hold only
	 * the last confirmed choice for the tab that was active.
	 */
	public ArrayList<CategoryChildABS> selectedCatList;
	public ArrayList<TopicChild> selectedTopicList;
	public ArrayList<PosterBoardNumber> selectedPosterBoardNumberList;

	private RelativeLayout bell_rell;
	private InputMethodManager imm;

	/**
	 * Each Pair holds a header caption and the rows under it, in database order; populateList
	 * reads these and reset() clears them in place.
	 */
	List<Pair<String, List<TopicChild>>> listCatTopic;
	List<Pair<String, List<AbstractChild>>> listTopicAbstract;
	List<Pair<String, List<AbstractChild>>> listPosterBoardNumberAbstract;
	/**
	 * The three full source lists are loaded by the fetch* methods for their tab; the filter
	 * dialog builds its choices from them.
	 */
	public ArrayList<CategoryChildABS> allCatList;
	public ArrayList<TopicChild> allTopicList;
	public ArrayList<PosterBoardNumber> posterBoardNumbersList;

	public AppPreferences pref;
	DataBaseHandler dbHandler;

	// search result
	List<Pair<String, List<TopicChild>>> templistCatTopic;
	List<Pair<String, List<AbstractChild>>> templistTopicAbstract;
	List<Pair<String, List<AbstractChild>>> templistPosterBoardNumberAbstract;
	private ImageView iv_filter;
	int selectedfilterIndex = 0;
	UtilClass util = UtilClass.getInstance();

	/**
	 * Stays empty until populateTabs picks a tab; each branch compares it case-insensitively, and
	 * any other value matches none of the three tab cases.
	 */
	String selectedTab = "";
	private SearchView vw_search;
	TopicChild topicChild;

	/**
	 * Set when a detail page is opened, so the next onCreateView knows the view is being rebuilt
	 * on return and keeps selectedfilterIndex.
	 */
	boolean isDetailClick = false;
	String sessionTrackName;

	/**
	 * Saved per tab in onPause: the first visible row's adapter position and that row's pixel
	 * offset from the list's top padding, passed back to setSelectionFromTop.
	 */
	int scrollCatindex = 0;
	int cattop = 0;
	int scrollTopicindex = 0;
	int topictop = 0;
	int scrollpostnumberindex = 0;
	int topicpostnumber = 0;
	private int currentlistIndex = 0;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// Any other Context leaves m_activity null, and onCreateView would then fail on its first
		// use.
		if (context instanceof Activity) {
			m_activity = (Activity) context;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The view is built in a fixed order: header views and lists are bound first, because
		// populateTabs at the end loads data straight into listCategory, listTopic and
		// listPosterNumber, and branding colours tab_layout and iv_filter.
		View rootView = inflater.inflate(R.layout.abstract_main, container,
				false);

		UtilClass.setupUIAutoCloseOnSoftKeyBoardBackgroundTouch(m_activity,
				rootView);

		tab_layout = rootView.findViewById(R.id.tab_layout);
		vw_search = (SearchView) rootView.findViewById(R.id.vw_search);
		// The home button and top heading live in the activity's layout, not this fragment's; the
		// home button's visibility follows the static UtilClass.isShowSlidingSideMenu flag.
		homebtn = m_activity.findViewById(R.id.btn_home);
		if (UtilClass.isShowSlidingSideMenu) {
			homebtn.setVisibility(View.VISIBLE);
		} else {
			homebtn.setVisibility(View.GONE);
		}
		homebtn.setOnClickListener(this);
		iv_filter = (ImageView) rootView.findViewById(R.id.iv_filter);
		iv_filter.setContentDescription("Filter");
		iv_filter.setVisibility(View.VISIBLE);
		iv_filter.setOnClickListener(this);

		imm = (InputMethodManager) m_activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		txt_topHeading = (TextView) m_activity
				.findViewById(R.id.txt_topHeading);

		dbHandler = ((MainHome_Activity) m_activity).databaseHandler;
		listCatTopic = new ArrayList<>();
		listTopicAbstract = new ArrayList<>();
		listPosterBoardNumberAbstract = new ArrayList<>();
		templistCatTopic = new ArrayList<>();
		templistTopicAbstract = new ArrayList<>();
		templistPosterBoardNumberAbstract = new ArrayList<>();

		bell_rell = (RelativeLayout) m_activity.findViewById(R.id.bell_rell);
		((MainHome_Activity) m_activity).setNotificationStatus();

		// The caption is read with key "98" for the current event; when it is null or blank the
		// heading falls back to dbHandler.getTitle with the same key.
		String detailTitle = ((MainHome_Activity) m_activity).databaseHandler
				.getHeaderCaptionforList(
						((MainHome_Activity) m_activity).util.currentevents.eventID,
						String.valueOf(98));
		System.out.println("detailTitle:=" + detailTitle);
		if (!UtilClass.isNullOrBlank(detailTitle)) {
			txt_topHeading.setText(detailTitle);
		} else {
			txt_topHeading.setText(dbHandler.getTitle(
					((MainHome_Activity) m_activity).util.currentevents.eventID,
					String.valueOf(98)));
		}

		LinearLayout root_layout = rootView.findViewById(R.id.ll_abstract);

		((MainHome_Activity) m_activity).setBackground(root_layout);

		ll_no_result = rootView.findViewById(R.id.ll_no_result);
		ll_no_result.setVisibility(View.GONE);

		rl_amaz_listview_cont = rootView.findViewById(R.id.rl_amaz_listview_cont);
		rl_amaz_listview_cont.setVisibility(View.VISIBLE);

		listCategory = (AmazingListView) rootView
				.findViewById(R.id.listCategory);
		// A category row is a topic. The click clears the filter ticks and switches to the "64"
		// tab, whose listener loads every topic. fetchSpecificTopic is called after the tab
		// switch, so it replaces that full list with the clicked topic alone; reversing the two
		// steps would leave all topics shown.
		listCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a, View v, int position,
									long id) {
				if (position > -1) {
					 topicChild = (TopicChild) listCategory.getAdapter()
							.getItem(position);
					selectedTab = "64";

					if (checkedBooleanArray!=null)
						checkedBooleanArray.clear();


					for (int i=0;i<tab_layout.getTabCount();i++){
						TabLayout.Tab tab = tab_layout.getTabAt(i);
						// Tags were set from setting.optionCode in populateTabs; the loop stops at
						// the first match, and no tab changes if none has the "64" tag.
						if (tab!=null&&tab.getTag().toString().equalsIgnoreCase(selectedTab)){
							tab.select();
							break;
						}

					}
					fetchSpecificTopic(topicChild);


				}
			}
		});
		listTopic = (AmazingListView) rootView.findViewById(R.id.listTopic);
		listTopic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> a, View v, int position,
									long id) {
				if (position > -1) {
					// Rows in the topic and poster lists are AbstractChild items; both lists open
					// the same detail page.
					AbstractChild abstractChild = (AbstractChild) listTopic
							.getAdapter().getItem(position);
					callDetailsPage(abstractChild);
				}

			}
		});
		listPosterNumber = (AmazingListView) rootView
				.findViewById(R.id.listPosterNumber);
		listPosterNumber.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> a, View v, int position,
									long id) {
				if (position > -1) {
					AbstractChild abstractChild = (AbstractChild) listPosterNumber
							.getAdapter().getItem(position);
					callDetailsPage(abstractChild);
				}
			}
		});
		swipeLayout = (GeneralSwipeRefreshLayout) rootView
				.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		// Scheme colors for animation
		swipeLayout.setColorSchemeResources(
				android.R.color.holo_blue_light,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		// The gesture check follows selectedTab; any tag other than "63" or "64", including the
		// empty tag, is tested against the poster list.
		swipeLayout.setOnChildScrollUpListener(new GeneralSwipeRefreshLayout.OnChildScrollUpListener() {
			@Override
			public boolean canChildScrollUp() {

				if (selectedTab.equalsIgnoreCase("63")){
					// Pull-to-refresh may start only when the first visible row of the active list
					// sits at or below its top edge. A list with no laid-out rows has nothing to
					// scroll, so the gesture can start.
					return listCategory.getChildAt(0) != null && listCategory.getChildAt(0).getTop() < 0;
				}else if (selectedTab.equalsIgnoreCase("64")){
					return listTopic.getChildAt(0) != null && listTopic.getChildAt(0).getTop() < 0;
				}else {
					return listPosterNumber.getChildAt(0) != null && listPosterNumber.getChildAt(0).getTop() < 0;
				}
			}
		});
		// On a return from the detail page the flag is consumed and selectedfilterIndex keeps its
		// value; a fresh view resets it to -1.
		if (isDetailClick) {
			isDetailClick = false;
		} else {
			selectedfilterIndex = -1;
		}

		MyApplication.setScreenNameGa((MainHome_Activity) m_activity,
				": Abstract-Category");

		// Tablet layout shows the list pane
		if (((MainHome_Activity) m_activity).util.isTablet)
			((MainHome_Activity) m_activity).setListVisibility(true);

		// populateTabs selects a tab and loads its list before initSearchView and branding run.
		populateTabs();
		initSearchView();
		branding(rootView);
		return rootView;
	}


	@Override
	public void onClick(View v) {

		// The keyboard is hidden for every click, before the click is dispatched by view id.
		if (m_activity.getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(m_activity.getCurrentFocus()
					.getWindowToken(), 0);
		}

		switch (v.getId()) {
			case R.id.btn_home: {
				((MainHome_Activity) m_activity).toggle();
			}

			break;
			case R.id.iv_filter: {
				// The search text is cleared first so the dialog works on the unfiltered lists.
				// The dialog opens only when the active tab's source list has items; otherwise a
				// toast is shown.
				vw_search.setQuery("", false);
				vw_search.clearFocus();
				if ((selectedTab.equalsIgnoreCase("63")
						&& allCatList != null
						&& !allCatList.isEmpty())
						|| (selectedTab.equalsIgnoreCase("64")
						&& allTopicList != null
						&& !allTopicList.isEmpty())
						||(selectedTab.equalsIgnoreCase("72")
						&& posterBoardNumbersList != null
						&& !posterBoardNumbersList.isEmpty())) {
					openFilterDialog();
				}else
					Toast.makeText(m_activity,R.string.no_filter,Toast.LENGTH_SHORT).show();

			}
			break;
			default:
				break;
		}
	}

	/**
	 * Builds a multiple-choice list of the active tab's source items with an "All" entry
	 * prepended, so dialog position i is source item i-1. The temporary lists are final locals
	 * because the click and Done listeners read them after this method returns.
	 */
	private void openFilterDialog() {

		String dialogTitle = "";
		final ArrayList<CategoryChildABS> tempallCatList = new ArrayList<>();
		final ArrayList<TopicChild> tempallTopicList = new ArrayList<>();
		final ArrayList<PosterBoardNumber> tempallPosterBoardNumberList = new ArrayList<>();
		if (selectedTab.equalsIgnoreCase("63"))
			dialogTitle = "Filter by Category";
		else if (selectedTab.equalsIgnoreCase("64"))
			dialogTitle = "Filter by Topic";
		else if (selectedTab.equalsIgnoreCase("72"))
			dialogTitle = "Filter by Poster Number";

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				m_activity);
		View convertView = m_activity.getLayoutInflater().inflate(
				R.layout.filter_dialog, null);
		alertDialogBuilder.setView(convertView);
		final ListView lv = (ListView) convertView
				.findViewById(R.id.listView);

		Button btn_Done = (Button) convertView
				.findViewById(R.id.btn_csdialog_cancel);
		btn_Done.setTextColor(((MainHome_Activity) m_activity).util.currentevents.Branding
				.getFont());

		View bottomView = convertView.findViewById(R.id.view_bottom);
		bottomView.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding
				.getFont());

		TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		tv_title.setTextColor(((MainHome_Activity) m_activity).util.currentevents.Branding
				.getFont());
		View view_sep = convertView.findViewById(R.id.view_sep);
		view_sep.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding
				.getFont());
		((TextView) convertView.findViewById(R.id.tv_title))
				.setText(dialogTitle);

		// Keeps the "All" row in step with the others. A click on position 0 copies its new state
		// to every row; a click on any other row sets "All" according to how many of the other
		// rows are ticked.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a, View v, int position,
									long id) {
				if (selectedTab.equalsIgnoreCase("63")) {
					CategoryChildABS tempCategory = (CategoryChildABS) lv
							.getAdapter().getItem(position);
					if (tempCategory != null && position == 0) {
						SparseBooleanArray checkedItemIndexs = lv
								.getCheckedItemPositions();
						for (int i = 0; i < tempallCatList.size(); i++) {
							lv.setItemChecked(i, checkedItemIndexs.get(0));
						}
					} else if (tempCategory != null) {
						SparseBooleanArray checkedItemIndexs = lv
								.getCheckedItemPositions();
						int listItemCount = lv.getAdapter().getCount();
						int checkedtrueCount = 0;
						// Counts true entries for keys 1 up to the sparse array's size. "All" is
						// ticked only when that count equals the row count minus one, and it is
						// unticked otherwise.
						for (int i = 1; i < checkedItemIndexs.size(); i++) {
							if (checkedItemIndexs.get(i)) {
								checkedtrueCount += 1;
							}
						}
						if (checkedtrueCount == listItemCount - 1) {
							lv.setItemChecked(0, true);
						} else {
							lv.setItemChecked(0, false);
						}

						System.out.println(checkedItemIndexs.size());

					}
				} else if (selectedTab.equalsIgnoreCase("64")) {
					TopicChild tempTopic = (TopicChild) lv
							.getAdapter().getItem(position);
					if (tempTopic != null && position == 0) {
						SparseBooleanArray checkedItemIndexs = lv
								.getCheckedItemPositions();
						for (int i = 0; i < tempallTopicList.size(); i++) {
							lv.setItemChecked(i, checkedItemIndexs.get(0));
						}
					} else if (tempTopic != null) {
						SparseBooleanArray checkedItemIndexs = lv
								.getCheckedItemPositions();
						int listItemCount = lv.getAdapter().getCount();
						int checkedtrueCount = 0;
						for (int i = 1; i < checkedItemIndexs.size(); i++) {
							if (checkedItemIndexs.get(i)) {
								checkedtrueCount += 1;
							}
						}
						if (checkedtrueCount == listItemCount - 1) {
							lv.setItemChecked(0, true);
						} else {
							lv.setItemChecked(0, false);
						}

						System.out.println(checkedItemIndexs.size());

					}
				} else if (selectedTab.equalsIgnoreCase("72")) {
					PosterBoardNumber tempTopic = (PosterBoardNumber) lv
							.getAdapter().getItem(position);
					if (tempTopic != null && position == 0) {
						SparseBooleanArray checkedItemIndexs = lv
								.getCheckedItemPositions();
						for (int i = 0; i < tempallPosterBoardNumberList.size(); i++) {
							lv.setItemChecked(i, checkedItemIndexs.get(0));
						}
					} else if (tempTopic != null) {
						SparseBooleanArray checkedItemIndexs = lv
								.getCheckedItemPositions();
						int listItemCount = lv.getAdapter().getCount();
						int checkedtrueCount = 0;
						for (int i = 1; i < checkedItemIndexs.size(); i++) {
							if (checkedItemIndexs.get(i)) {
								checkedtrueCount += 1;
							}
						}
						if (checkedtrueCount == listItemCount - 1) {
							lv.setItemChecked(0, true);
						} else {
							lv.setItemChecked(0, false);
						}

						System.out.println(checkedItemIndexs.size());

					}
				}

			}
		});

		// The dialog is dismissed first, and the ticked positions are then read from its ListView.
		btn_Done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				SparseBooleanArray checkedItemIndexs = lv
						.getCheckedItemPositions();
				selectedCatList = new ArrayList<>();
				selectedTopicList = new ArrayList<>();
				selectedPosterBoardNumberList = new ArrayList<>();

				// The sparse array can hold entries whose value is false for unticked rows, so
				// both the key (the position) and valueAt are checked. A ticked "All" row is added
				// as well, as the entry with id "-1".
				for (int i = 0; i < checkedItemIndexs.size(); i++) {
					int index = checkedItemIndexs.keyAt(i);
					if (index != -1 && checkedItemIndexs.valueAt(i)) {
						if (selectedTab.equalsIgnoreCase("63")) {
							CategoryChildABS abstractCategory = (CategoryChildABS) lv
									.getAdapter().getItem(index);
							selectedCatList.add(abstractCategory);
						} else if (selectedTab.equalsIgnoreCase("64")) {
							TopicChild abstractTopic = (TopicChild) lv
									.getAdapter().getItem(index);
							selectedTopicList.add(abstractTopic);
						}else if (selectedTab.equalsIgnoreCase("72")) {
							PosterBoardNumber abstractTopic = (PosterBoardNumber) lv
									.getAdapter().getItem(index);
							selectedPosterBoardNumberList.add(abstractTopic);
						}
					}
				}

				// The ticks are stored for the next opening, and only the active tab's groups are
				// reloaded from the selected list.
				if (selectedTab.equalsIgnoreCase("63")) {
					checkedBooleanArray = lv.getCheckedItemPositions();
					fetchSpeceficCatData();
				} else if (selectedTab.equalsIgnoreCase("64")) {
					checkedBooleanArray = lv.getCheckedItemPositions();
					fetchSpecificTopicList();
				} else if (selectedTab.equalsIgnoreCase("72")) {
					checkedBooleanArray = lv.getCheckedItemPositions();
					fetchSpecificPosterBoardList();
				}

			}
		});

		// The "All" entry is a synthetic item with id "-1". Example: three categories give four
		// rows, where row 0 is "All" and row 3 is the third category.
		if (selectedTab.equalsIgnoreCase("63")) {
			CategoryChildABS tempCat = new CategoryChildABS();
			tempCat.categoryID = "-1";
			tempCat.categoryName = "All";
			tempallCatList.add(tempCat);
			tempallCatList.addAll(allCatList);

			AbstractFilterCategoryAdapter adapter = new AbstractFilterCategoryAdapter(
					Abstract_main_fragment.this,
					android.R.layout.simple_list_item_multiple_choice,
					tempallCatList);

			lv.setAdapter(adapter);
			lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			// Previous ticks are restored by position, so each row is first unticked and then
			// re-ticked if it was ticked before; the positions line up only while the source list
			// is unchanged.
			if (checkedBooleanArray != null) {
				for (int i = 0; i < lv.getAdapter().getCount(); i++) {
					lv.setItemChecked(i, false);
					if (checkedBooleanArray.get(i)) {
						lv.setItemChecked(i, true);
					}
				}
			}


		} else if (selectedTab.equalsIgnoreCase("64")) {
			TopicChild tempTopic = new TopicChild();
			tempTopic.typeID = "-1";
			tempTopic.typeName = "All";
			tempallTopicList.add(tempTopic);
			tempallTopicList.addAll(allTopicList);
			AbstractFilterTopicAdapter adapter = new AbstractFilterTopicAdapter(
					Abstract_main_fragment.this,
					android.R.layout.simple_list_item_multiple_choice,
					tempallTopicList);
			lv.setAdapter(adapter);
			lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

			if (checkedBooleanArray != null) {
				for (int i = 0; i < lv.getAdapter().getCount(); i++) {
					lv.setItemChecked(i, false);
					if (checkedBooleanArray.get(i)) {
						lv.setItemChecked(i, true);
					}
				}
			}
		}else if (selectedTab.equalsIgnoreCase("72")) {
			PosterBoardNumber tempTopic = new PosterBoardNumber();
			tempTopic.PosterBoardID = "-1";
			tempTopic.PosterBoardName = "All";
			tempallPosterBoardNumberList.add(tempTopic);
			tempallPosterBoardNumberList.addAll(posterBoardNumbersList);

			AbstractFilterPosterBoardNumberAdapter adapter = new AbstractFilterPosterBoardNumberAdapter(
					Abstract_main_fragment.this,
					android.R.layout.simple_list_item_multiple_choice,
					tempallPosterBoardNumberList);
			lv.setAdapter(adapter);
			lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

			if (checkedBooleanArray != null) {
				for (int i = 0; i < lv.getAdapter().getCount(); i++) {
					lv.setItemChecked(i, false);
					if (checkedBooleanArray.get(i)) {
						lv.setItemChecked(i, true);
					}
				}
			}
		}
		// The dialog is shown only when the list has rows. The width is set after show() so it
		// applies to the window that now exists.
		dialog = alertDialogBuilder.create();
		if (lv.getCount() >= 1) {
			dialog.show();
			dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

	}

	/**
	 * Binds only the list for strTabId and hides the other two, ignoring the other list arguments.
	 * A null or empty list shows the no-result view and hides the whole list container. A fresh
	 * adapter and pinned header, tinted with the event's top-bar colour, are made on each call.
	 */
	void populateList(String strTabId, List<Pair<String, List<TopicChild>>> listCatTopic, List<Pair<String, List<AbstractChild>>> listTopicAbstract, List<Pair<String, List<AbstractChild>>> listPosterBoardNumberAbstract) {
		if (strTabId.equalsIgnoreCase("63")) {

			if (listCatTopic != null
					&& !listCatTopic.isEmpty()) {

				listCategory.setVisibility(View.VISIBLE);
				listTopic.setVisibility(View.GONE);
				listPosterNumber.setVisibility(View.GONE);

				// pinnedHeader
				View pinnedHeader = LayoutInflater.from(m_activity).inflate(
						R.layout.item_abstractor_header, listCategory,
						false);

				pinnedHeader.setBackgroundColor(util.currentevents.Branding.getTopBar());
				listCategory.setPinnedHeaderView(pinnedHeader);

				CatTopicAdapter adapter = new CatTopicAdapter(m_activity, listCatTopic);
				listCategory.setAdapter(adapter);

				if (listCatTopic != null && !listCatTopic.isEmpty()) {
					ll_no_result.setVisibility(View.GONE);
					listCategory.setVisibility(View.VISIBLE);
				} else {
					ll_no_result.setVisibility(View.VISIBLE);
					listCategory.setVisibility(View.GONE);
				}
				adapter.notifyDataSetChanged();
			} else {
				ll_no_result.setVisibility(View.VISIBLE);
				rl_amaz_listview_cont.setVisibility(View.GONE);
			}
		} else if (strTabId.equalsIgnoreCase("64")) {
			if (listTopicAbstract != null
					&& !listTopicAbstract.isEmpty()) {

				listCategory.setVisibility(View.GONE);
				listTopic.setVisibility(View.VISIBLE);
				listPosterNumber.setVisibility(View.GONE);

				// pinnedHeader
				View pinnedHeader = LayoutInflater.from(m_activity).inflate(
						R.layout.item_abstractor_header, listTopic,
						false);

				pinnedHeader.setBackgroundColor(util.currentevents.Branding.getTopBar());
				listTopic.setPinnedHeaderView(pinnedHeader);
				TopicAbstractAdapter adapter = new TopicAbstractAdapter(
						m_activity, listTopicAbstract,
						Abstract_main_fragment.this);
				listTopic.setAdapter(adapter);
				if (listTopicAbstract != null && !listTopicAbstract.isEmpty()) {
					ll_no_result.setVisibility(View.GONE);
					listTopic.setVisibility(View.VISIBLE);
				} else {
					ll_no_result.setVisibility(View.VISIBLE);
					listTopic.setVisibility(View.GONE);
				}
				adapter.notifyDataSetChanged();
			} else {
				ll_no_result.setVisibility(View.VISIBLE);
				rl_amaz_listview_cont.setVisibility(View.GONE);
			}
		}else if (strTabId.equalsIgnoreCase("72")) {
			if (listPosterBoardNumberAbstract != null
					&& !listPosterBoardNumberAbstract.isEmpty()) {

				listCategory.setVisibility(View.GONE);
				listTopic.setVisibility(View.GONE);
				listPosterNumber.setVisibility(View.VISIBLE);

				// pinnedHeader
				View pinnedHeader = LayoutInflater.from(m_activity).inflate(
						R.layout.item_abstractor_header, listTopic,
						false);

				pinnedHeader.setBackgroundColor(util.currentevents.Branding.getTopBar());
				listPosterNumber.setPinnedHeaderView(pinnedHeader);
				PostNumberAbstractAdapter adapter = new PostNumberAbstractAdapter(
						m_activity, listPosterBoardNumberAbstract,
						Abstract_main_fragment.this);
				listPosterNumber.setAdapter(adapter);
				if (listPosterBoardNumberAbstract != null && !listPosterBoardNumberAbstract.isEmpty()) {
					ll_no_result.setVisibility(View.GONE);
					listPosterNumber.setVisibility(View.VISIBLE);
				} else {
					ll_no_result.setVisibility(View.VISIBLE);
					listPosterNumber.setVisibility(View.GONE);
				}
				adapter.notifyDataSetChanged();
			} else {
				ll_no_result.setVisibility(View.VISIBLE);
				rl_amaz_listview_cont.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Keeps topics whose typeName contains the trimmed, lower-cased query, and drops categories
	 * left with no match. Example: query " Bio " matches "Biology" and "Microbiology". A blank
	 * query returns the same list object; a null list with a non-blank query gives an empty list.
	 */
	List<Pair<String, List<TopicChild>>> getSearchResultTopic(List<Pair<String, List<TopicChild>>> searchList, String query) {
		if (!UtilClass.isNullOrBlank(query)) {
			String searchKey = query.toLowerCase().trim();
			List<Pair<String, List<TopicChild>>> searchResultCategoryMap = new ArrayList<>();
			List<TopicChild> abstractMainList;
			List<TopicChild> searchResultAbstractList;
			if (searchList != null) {
				for (int i = 0; i < searchList.size(); i++) {
					abstractMainList = searchList.get(i).second;
					searchResultAbstractList = new ArrayList<>();
					for (int j = 0; j < abstractMainList.size(); j++) {
						TopicChild abstractChild = abstractMainList.get(j);

						if (abstractChild.typeName.toLowerCase()
								.indexOf(searchKey) > -1) {
							searchResultAbstractList.add(abstractChild);
						}
					}
					if (searchResultAbstractList != null && !searchResultAbstractList.isEmpty()) {
						searchResultCategoryMap.add(new Pair<>(
								searchList.get(i).first, searchResultAbstractList));
					}
				}
			}
			return searchResultCategoryMap;
		} else {
			return searchList;
		}
	}

	/**
	 * Same grouping rule as getSearchResultTopic, but a row matches when either its title or its
	 * name contains the query, ignoring case.
	 */
	List<Pair<String, List<AbstractChild>>> getSearchResultAbstract(List<Pair<String, List<AbstractChild>>> searchList, String query) {
		List<AbstractChild> abstractMainList;
		List<AbstractChild> searchResultAbstractList;
		if (!UtilClass.isNullOrBlank(query)) {
			String searchKey = query.toLowerCase().trim();
			List<Pair<String, List<AbstractChild>>> searchResultTopicMap = new ArrayList<>();

			if (searchList != null) {
				for (int i = 0; i < searchList.size(); i++) {
					abstractMainList = searchList.get(i).second;
					searchResultAbstractList = new ArrayList<>();
					for (int j = 0; j < abstractMainList.size(); j++) {
						AbstractChild abstractChild = abstractMainList.get(j);
						if (abstractChild.title.toLowerCase()
								.indexOf(searchKey) > -1
								|| abstractChild.name.toLowerCase()
								.indexOf(searchKey) > -1) {
							searchResultAbstractList.add(abstractChild);
						}
					}
					if (searchResultAbstractList != null && !searchResultAbstractList.isEmpty()) {
						searchResultTopicMap.add(new Pair<>(
								searchList.get(i).first, searchResultAbstractList));
					}
				}
			}
			return searchResultTopicMap;
		} else {
			return searchList;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The bell in the activity header is hidden while this fragment is paused;
		// setNotificationStatus in onResume sets it again.
		bell_rell.setVisibility(View.GONE);

		if (selectedTab.equalsIgnoreCase("63")) {
			// Example: row 12 is first visible and sits 30 px above the list's top with no
			// padding. This stores index 12 and top -30, which onResume passes to
			// setSelectionFromTop to land on the same pixel.
			scrollCatindex = listCategory.getFirstVisiblePosition();
			View v = listCategory.getChildAt(0);
			cattop = (v == null) ? 0
					: (v.getTop() - listCategory.getPaddingTop());
		} else if (selectedTab.equalsIgnoreCase("64")) {
			scrollTopicindex = listTopic.getFirstVisiblePosition();
			View v1 = listTopic.getChildAt(0);
			topictop = (v1 == null) ? 0
					: (v1.getTop() - listTopic.getPaddingTop());
		} else if (selectedTab.equalsIgnoreCase("72")) {
			scrollpostnumberindex = listPosterNumber.getFirstVisiblePosition();
			View v1 = listPosterNumber.getChildAt(0);
			topicpostnumber = (v1 == null) ? 0
					: (v1.getTop() - listPosterNumber.getPaddingTop());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		((MainHome_Activity) m_activity).setNotificationStatus();
		// The search text is cleared on return, and the saved scroll of the current tab is then
		// reapplied.
		vw_search.setQuery("", false);
		vw_search.clearFocus();
		if (selectedTab.equalsIgnoreCase("63")) {
			listCategory.setSelectionFromTop(scrollCatindex, cattop);
		} else if (selectedTab.equalsIgnoreCase("64")) {
			listTopic.setSelectionFromTop(scrollTopicindex, topictop);
		}else if (selectedTab.equalsIgnoreCase("72")) {
			listPosterNumber.setSelectionFromTop(scrollpostnumberindex, topicpostnumber);
		}
	}

	/**
	 * Does nothing for a null item. Otherwise it hides the keyboard, marks isDetailClick and
	 * passes the id under the key "abstractID". Tablets get the detail through
	 * util.startTabletDetailsFragment; phones go through util.startFragment from this fragment.
	 */
	void callDetailsPage(AbstractChild abstractChild) {
		if (abstractChild != null) {

			if (m_activity.getCurrentFocus() != null) {
				imm.hideSoftInputFromWindow(m_activity.getCurrentFocus().getWindowToken(), 0);
			}
			System.out.println("----------Abstract ID:-----"
					+ abstractChild.abstractID);
			isDetailClick = true;
			Bundle bundle = new Bundle();
			bundle.putString("abstractID", abstractChild.abstractID);
			if (util.isTablet) {
				AbstractDescription_fragment listDetailsFragment = new AbstractDescription_fragment();
				listDetailsFragment.setArguments(bundle);
				util.startTabletDetailsFragment(
						((MainHome_Activity) m_activity),
						listDetailsFragment, "AbstractDescription_fragment",
						true, true);
			} else {
				((MainHome_Activity) m_activity).util.startFragment(this,
						new AbstractDescription_fragment(),
						"AbstractDescription_fragment", bundle);
			}
		}
	}

	/**
	 * Rebuilds the category groups for the ticked categories only, each headed by its category
	 * name. The list container is made visible again, because an earlier empty result hides it.
	 */
	void fetchSpeceficCatData() {

		if (listCatTopic != null && !listCatTopic.isEmpty())
			listCatTopic.clear();
		if (listTopicAbstract != null && !listTopicAbstract.isEmpty())
			listTopicAbstract.clear();
		if (listPosterBoardNumberAbstract != null && !listPosterBoardNumberAbstract.isEmpty())
			listPosterBoardNumberAbstract.clear();

		ArrayList<TopicChild> templist;
		// With an empty selection the lists are still cleared, and populateList then shows the
		// no-result view.
		if (selectedCatList != null && !selectedCatList.isEmpty()) {
			for (int i = 0; i < selectedCatList.size(); i++) {
				// A null topic list for a category drops that category's header as well.
				templist = dbHandler.getAllAbstractTopic(util.currentevents.eventID, selectedCatList.get(i).categoryID);
				if (templist != null) {
					listCatTopic.add(new Pair<>(selectedCatList.get(i).categoryName, templist));
				}
			}
		}
		rl_amaz_listview_cont.setVisibility(View.VISIBLE);
		populateList("63", listCatTopic, listTopicAbstract, listPosterBoardNumberAbstract);
	}

	/**
	 * Appends to listCatTopic without clearing it first, so callers must call reset() before, as
	 * populateViewPerTab does, or the groups would appear twice.
	 */
	void fetchCatData() {

		allCatList = dbHandler.getAllAbstractCat(util.currentevents.eventID);
		ArrayList<TopicChild> templist;
		if (allCatList != null) {
			for (int i = 0; i < allCatList.size(); i++) {
				templist = dbHandler.getAllAbstractTopic(util.currentevents.eventID, allCatList.get(i).categoryID);
				if (templist != null) {
					listCatTopic.add(new Pair<>(allCatList.get(i).categoryName, templist));
				}
			}
		}
	}

	void fetchTopicData() {


		// Replaces the field with a new list instead of clearing it, so an adapter made earlier
		// keeps its own list object.
		listTopicAbstract = new ArrayList<>();

		allTopicList = dbHandler.getAllAbstractTopic(util.currentevents.eventID);
		ArrayList<AbstractChild> templist;
		if (allTopicList != null && !allTopicList.isEmpty()) {
			for (int i = 0; i < allTopicList.size(); i++) {

				templist = dbHandler.getAllAbstract(util.currentevents.eventID, allTopicList.get(i).typeID);
				if (templist != null) {
					listTopicAbstract.add(new Pair<>(allTopicList.get(i).typeName, templist));
				}
			}
		}
	}

	/**
	 * Groups abstracts under each poster board name; a board whose query returns null gets no
	 * header.
	 */
	void fetchPosterboardNumber() {



		listPosterBoardNumberAbstract = new ArrayList<>();
		posterBoardNumbersList = dbHandler.getAllAbstractPosterBoardNumber(util.currentevents.eventID);
		ArrayList<AbstractChild> templist;
		if (posterBoardNumbersList != null && !posterBoardNumbersList.isEmpty()) {
			for (int i = 0; i < posterBoardNumbersList.size(); i++) {
				templist = dbHandler.getAllAbstractByPosterboardID(util.currentevents.eventID, posterBoardNumbersList.get(i).PosterBoardID);
				if (templist != null) {
					listPosterBoardNumberAbstract.add(new Pair<>(posterBoardNumbersList.get(i).PosterBoardName, templist));
				}
			}
		}
	}

	/**
	 * Rebuilds the topic groups for the ticked topics. Unlike the category path, populateList runs
	 * only when at least one topic was ticked.
	 */
	void fetchSpecificTopicList() {

		if (listCatTopic != null && !listCatTopic.isEmpty())
			listCatTopic.clear();
		if (listTopicAbstract != null && !listTopicAbstract.isEmpty())
			listTopicAbstract.clear();
		if (listPosterBoardNumberAbstract != null && !listPosterBoardNumberAbstract.isEmpty())
			listPosterBoardNumberAbstract.clear();


		listTopicAbstract = new ArrayList<>();
		ArrayList<AbstractChild> templist;
		if (selectedTopicList != null && !selectedTopicList.isEmpty()) {
			for (int i = 0; i < selectedTopicList.size(); i++) {
				templist = dbHandler.getAllAbstract(util.currentevents.eventID, selectedTopicList.get(i).typeID);
				if (templist != null)
					listTopicAbstract.add(new Pair<>(selectedTopicList.get(i).typeName, templist));
			}
			populateList(selectedTab, listCatTopic, listTopicAbstract, listPosterBoardNumberAbstract);
		}

	}

	/**
	 * Same as fetchSpecificTopicList, with poster boards and getAllAbstractByPosterboardID.
	 */
	void fetchSpecificPosterBoardList() {

		if (listCatTopic != null && !listCatTopic.isEmpty())
			listCatTopic.clear();
		if (listTopicAbstract != null && !listTopicAbstract.isEmpty())
			listTopicAbstract.clear();
		if (listPosterBoardNumberAbstract != null && !listPosterBoardNumberAbstract.isEmpty())
			listPosterBoardNumberAbstract.clear();


		listPosterBoardNumberAbstract = new ArrayList<>();
		List<AbstractChild> templist;
		if (selectedPosterBoardNumberList != null && !selectedPosterBoardNumberList.isEmpty()) {
			for (int i = 0; i < selectedPosterBoardNumberList.size(); i++) {
				templist = dbHandler.getAllAbstractByPosterboardID(util.currentevents.eventID, selectedPosterBoardNumberList.get(i).PosterBoardID);
				if (templist != null)
					listPosterBoardNumberAbstract.add(new Pair<>(selectedPosterBoardNumberList.get(i).PosterBoardName, templist));
			}
			populateList(selectedTab, listCatTopic, listTopicAbstract, listPosterBoardNumberAbstract);
		}

	}

	/**
	 * Builds a single group for the clicked topic. selectedTab is already "64", set by the
	 * category row click, so populateList shows it in the topic list.
	 */
	void fetchSpecificTopic(TopicChild topicChild) {

		if (listCatTopic != null && !listCatTopic.isEmpty())
			listCatTopic.clear();
		if (listTopicAbstract != null && !listTopicAbstract.isEmpty())
			listTopicAbstract.clear();
		if (posterBoardNumbersList != null && !posterBoardNumbersList.isEmpty())
			posterBoardNumbersList.clear();


		listTopicAbstract = new ArrayList<>();
		ArrayList<AbstractChild> templist;
		templist = dbHandler.getAllAbstract(util.currentevents.eventID, topicChild.typeID);
		if (templist != null)
			listTopicAbstract.add(new Pair<>(topicChild.typeName, templist));
		populateList(selectedTab, listCatTopic, listTopicAbstract, listPosterBoardNumberAbstract);

	}


	@Override
	public void branding(View view) {
		final RelativeLayout include_header = m_activity.findViewById(R.id.include_header);
		include_header.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getTopBar());
		iv_filter.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getHeaderBar());
		tab_layout.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getHeaderBar());

	}


	private void populateTabs() {

		// Tabs are built in the order the settings query returns, skipping null entries.
		alltabSettings = ((MainHome_Activity) m_activity).databaseHandler
				.getAllSettingsByType(((MainHome_Activity) m_activity).util.currentevents.eventID, "41", "1", "1");
		if (alltabSettings != null && !alltabSettings.isEmpty()) {

			for (AppSettings setting : alltabSettings) {

				if (setting != null) {
					TabLayout.Tab tab = tab_layout.newTab();
					tab.setTag(setting.optionCode);
					tab.setText(setting.name);
					tab_layout.addTab(tab);


				}

			}
		}
		// A remembered "64" tab is dropped when no tab carries that tag, so the loop below falls
		// back to the first tab.
		if (selectedTab.equalsIgnoreCase("64") && !isTopicDisplay()) {
			selectedTab = "";
		}
		for (int i = 0; i < tab_layout.getTabCount(); i++) {
			TabLayout.Tab tab = tab_layout.getTabAt(i);
			// When selectedTab is blank, the first tab's tag becomes the selection; with no tabs
			// at all, nothing is selected or loaded.
			if (UtilClass.isNullOrBlank(selectedTab) && i == 0) {
				selectedTab = tab.getTag().toString();
			}
			if (tab != null && tab.getTag().toString().equalsIgnoreCase(selectedTab)) {
				tab.select();
				// The matching tab is loaded directly here, and the tab listener is registered
				// only afterwards, so this first selection does not go through onTabSelected.
				populateViewPerTab(tab.getTag().toString());
				tabSelection();

			}

		}


	}

	/**
	 * Returns true when at least one tab's tag equals "64", ignoring case.
	 */
	private boolean isTopicDisplay() {

		boolean isDisplayTopic = false;
		for (int i = 0; i < tab_layout.getTabCount(); i++) {
			TabLayout.Tab tab = tab_layout.getTabAt(i);
			if (tab != null && tab.getTag().toString().equalsIgnoreCase("64")) {
				isDisplayTopic = true;
				break;
			}

		}
		return isDisplayTopic;
	}

	private void tabSelection() {

		// Each handled tag clears the filter ticks and, on tablets, pops the whole fragment back
		// stack so a detail pane does not outlive the tab. It then records the tag in selectedTab
		// and reloads. Tags other than the three do nothing.
		tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				switch (tab.getTag().toString()) {
					case "63":
						if (checkedBooleanArray != null)
							checkedBooleanArray.clear();
						if (util.isTablet)
							((MainHome_Activity) m_activity)
									.getSupportFragmentManager().popBackStack(
											null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
						selectedTab = "63";
						populateViewPerTab(tab.getTag().toString());
						break;
					case "64":
						if (checkedBooleanArray != null)
							checkedBooleanArray.clear();
						if (util.isTablet)
							((MainHome_Activity) m_activity)
									.getSupportFragmentManager().popBackStack(
											null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
						selectedTab = "64";
						populateViewPerTab(tab.getTag().toString());
						break;
					case "72":
						if (checkedBooleanArray != null)
							checkedBooleanArray.clear();
						if (util.isTablet)
							((MainHome_Activity) m_activity)
									.getSupportFragmentManager().popBackStack(
											null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
						selectedTab = "72";
						populateViewPerTab(tab.getTag().toString());
						break;
				}


			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});
	}

	private void initSearchView() {

		// The SearchView's inner text field is found by the framework id name
		// "android:id/search_src_text", and its text size is set in pixels from the text_12
		// dimension.
		AutoCompleteTextView searchEditText = (AutoCompleteTextView) vw_search.findViewById(vw_search.getContext().getResources()
				.getIdentifier("android:id/search_src_text", null, null));

		searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_12));



		int mCursorDrawableRes = 0;


		// Writes 0 into TextView's private mCursorDrawableRes field through reflection. Any
		// exception, such as the field being absent, is printed and the field stays as it was.
		try {
			Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
			field.setAccessible(true);
			field.setAccessible(true);
			field.set(searchEditText,mCursorDrawableRes);

		} catch(Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The search text is cleared before the reload. searching() then registers a query listener
	 * bound to this tab code, replacing the previous one. A code other than the three only clears
	 * the search.
	 */
	private void populateViewPerTab(String position) {


		vw_search.setQuery("", false);
		vw_search.clearFocus();
		isDetailClick = false;
		switch (position) {
			case "63":
				reset();
				fetchCatData();
				populateList("63", listCatTopic, listTopicAbstract, listPosterBoardNumberAbstract);
				searching(position);
				break;
			case "64":
				reset();
				fetchTopicData();
				populateList("64", listCatTopic, listTopicAbstract, listPosterBoardNumberAbstract);
				searching(position);
				break;
			case "72":
				reset();
				fetchPosterboardNumber();
				populateList("72", listCatTopic, listTopicAbstract, listPosterBoardNumberAbstract);
				searching(position);
				break;
		}
	}

	/**
	 * Clears in place, so any adapter that holds these same list objects sees them empty until
	 * populateList gives it a new adapter.
	 */
	public void reset() {

		if (listCatTopic != null && !listCatTopic.isEmpty())
			listCatTopic.clear();
		if (listTopicAbstract != null && !listTopicAbstract.isEmpty())
			listTopicAbstract.clear();
		if (listPosterBoardNumberAbstract != null && !listPosterBoardNumberAbstract.isEmpty())
			listPosterBoardNumberAbstract.clear();


	}

	/**
	 * Reloads the current tab and then scrolls to the given position using the saved offset for
	 * the topic or poster tab; the category tab is reloaded without a scroll.
	 */
	public void refreshList(int position) {
		populateViewPerTab(selectedTab);
		if (selectedTab.equalsIgnoreCase("64")) {
			listTopic.setSelectionFromTop(position, topictop);
		} else if (selectedTab.equalsIgnoreCase("72")) {
			listPosterNumber.setSelectionFromTop(position, topicpostnumber);
		}
	}

	private void searching(String position) {

		// The listener filters the lists that were current when it was bound. Each call to
		// searching replaces the previous listener.
		vw_search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				// Returning false leaves submit handling to the SearchView.
				return false;
			}

			@Override
			public boolean onQueryTextChange(String query) {
				switch (position) {
					case "63":
						//Category
						templistCatTopic = getSearchResultTopic(listCatTopic, query);
						if (templistCatTopic != null && !templistCatTopic.isEmpty()) {
							ll_no_result.setVisibility(View.GONE);
							rl_amaz_listview_cont.setVisibility(View.VISIBLE);
							populateList("63", templistCatTopic, listTopicAbstract, listPosterBoardNumberAbstract);
						} else {
							ll_no_result.setVisibility(View.VISIBLE);
							rl_amaz_listview_cont.setVisibility(View.GONE);
						}
						break;
					case "64":
						//Topic
						templistTopicAbstract = getSearchResultAbstract(listTopicAbstract, query);
						if (templistTopicAbstract != null && !templistTopicAbstract.isEmpty()) {
							ll_no_result.setVisibility(View.GONE);
							rl_amaz_listview_cont.setVisibility(View.VISIBLE);

							// In the topic branch populateList reads only its third argument, so
							// the category list passed here is not used.
							populateList("64", templistCatTopic, templistTopicAbstract, listPosterBoardNumberAbstract);
						} else {
							ll_no_result.setVisibility(View.VISIBLE);
							rl_amaz_listview_cont.setVisibility(View.GONE);
						}
						break;
					case "72":
						//Poster number
						templistPosterBoardNumberAbstract = getSearchResultAbstract(listPosterBoardNumberAbstract, query);
						if (listPosterBoardNumberAbstract != null && !listPosterBoardNumberAbstract.isEmpty()) {
							ll_no_result.setVisibility(View.GONE);
							rl_amaz_listview_cont.setVisibility(View.VISIBLE);

							populateList("72", templistCatTopic, templistTopicAbstract, templistPosterBoardNumberAbstract);
						} else {
							ll_no_result.setVisibility(View.VISIBLE);
							rl_amaz_listview_cont.setVisibility(View.GONE);
						}
						break;
				}
				return false;
			}
		});
	}


	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// After detach, the Fragment's private mChildFragmentManager is set to null through
			// reflection. A missing field or denied access is rethrown as a RuntimeException.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onRefresh() {
		try {
			// With a network connection a RefreshTask runs and the list is reloaded in its
			// callback; without one the current tab is reloaded at once from the local database.
			if (UtilClass.isNetworkAvailable((MainHome_Activity) m_activity)) {
				RefreshTask Refreshtask = new RefreshTask(
						m_activity, new ProcessTask() {

					@Override
					public void completeTask() {
						// The task can finish after the fragment is gone, so the callback stops
						// the spinner and reloads only while the fragment is still added.
						if (isAdded()) {
							try {
								if (swipeLayout.isRefreshing())
									swipeLayout.setRefreshing(false);
								populateViewPerTab(selectedTab);
							} catch (Exception e) {
								if (swipeLayout.isRefreshing())
									swipeLayout.setRefreshing(false);
							}
						}
					}
				}, false, "1");
				Refreshtask.execute();
			} else {
				if (isAdded()) {
					try {
						if (swipeLayout.isRefreshing())
							swipeLayout.setRefreshing(false);
						populateViewPerTab(selectedTab);
					} catch (Exception e) {
						if (swipeLayout.isRefreshing())
							swipeLayout.setRefreshing(false);
					}
				}

			}
		} catch (Exception e) {
			// Any failure here, including one in starting the task, stops the refresh spinner and
			// nothing else.
			if (swipeLayout.isRefreshing())
				swipeLayout.setRefreshing(false);
		}
	}
}
