/*
 * Shows the signed-in user's bookmarks for the current event as one list row per category, and
 * opens that category's bookmark screen when a row is tapped. populateListView reads every
 * category from the local database and builds each label from a title and a count. It keeps those
 * labels in fields so the click listener can match a tapped row back to its category. The fragment
 * also colours the header and hides the notification bell while paused. With exactly one category
 * it opens that category by itself, once. Swipe-to-refresh rebuilds the rows from the same local
 * data.
 */
package ws.e2m.main.screens.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.util.ArrayList;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.adapters.MeListAdapter;
import ws.e2m.main.asynctask.GetBookmarkTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

@SuppressWarnings({ "deprecation", "unused", "rawtypes" })
public class Me_Interest_Fragment extends Fragment implements
		View.OnClickListener, ChangeBrand, SwipeRefreshLayout.OnRefreshListener {
	// Set in onAttach before onCreateView runs, because onCreateView reads the header views and
	// the database through it straight away.
	Activity m_activity;

	private LayoutInflater li;
	private View v;
	private RelativeLayout bell_rell;
	private TextView topHeading, tv_title, tv_taplink, tv_webview;
	private ListView lv_me_list;
	private LinearLayout ll_no_result;
	// The same object as m_activity, cast once so its database handler, utility object and toggle
	// can be reached without repeated casts.
	private MainHome_Activity activity;
	private UtilClass util;
	public AppPreferences pref;
	private ArrayList<String> me_list;
	boolean isDetailClick = false;
	// Each label holds the exact text of one category's row, such as a title followed by the count
	// in brackets, and the click listener compares the tapped row against it. An empty string
	// means that category has not been listed, so isNullOrBlank stops a match against it.
	private String bookmarkSchedule = "", bookmarkExhibitor = "",
			bookmarkSponsor = "", bookmarkSpeaker = "", bookmarkAttende = "",
			bookmarkLawFirm = "", bookmarkResource = "", bookmarkPaper = "",
			bookmarkAuthor = "";
	private ImageView homebtn;
	private SwipeRefreshLayout swipeLayout;
	private DataBaseHandler databaseHandler;
	// Public so the resource bookmark screen opened last can still be reached from outside this
	// class after the click handler has returned.
	public BookMarkResource_Fragment bookMarkResource_fragment;
	// Becomes true once the single-category shortcut in populateListView has fired, so a later
	// repopulate does not open the same screen again.
	private boolean isSingleItemDetailsView = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		m_activity = activity;
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.me_list_screen, container, false);

		// The home button, the top heading and the bell belong to the activity's layout, not to
		// this fragment's view, so they are looked up on m_activity.
		homebtn = (ImageView) m_activity.findViewById(R.id.btn_home);
		homebtn.setVisibility(UtilClass.isShowSlidingSideMenu ? View.VISIBLE
				: View.GONE);
		homebtn.setOnClickListener(this);
		activity = (MainHome_Activity) m_activity;
		databaseHandler = activity.databaseHandler;
		util = activity.util;
		boolean IsTablet = util.isTablet;

		RelativeLayout main_me_interest = (RelativeLayout) view
				.findViewById(R.id.rl_main_me_interest);
		activity.setBackground(main_me_interest);
		topHeading = (TextView) m_activity
				.findViewById(R.id.txt_topHeading);
		// The database is opened only for the caption query and closed straight after;
		// populateListView opens it again for its own queries.
		databaseHandler.open();
		topHeading.setText(databaseHandler.getHeaderCaptionforList(util.currentevents.eventID, String.valueOf(20)));
		databaseHandler.close();
		bell_rell = (RelativeLayout) m_activity
				.findViewById(R.id.bell_rell);
		((MainHome_Activity) m_activity).setNotificationStatus();

		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText("My Interests");
		lv_me_list = (ListView) view.findViewById(R.id.lv_me_list);
		ll_no_result = (LinearLayout) view.findViewById(R.id.ll_no_result);
		li = LayoutInflater.from(m_activity);
		v = li.inflate(R.layout.footer, null);
		tv_taplink = (TextView) v.findViewById(R.id.tv_taplink);
		tv_webview = (TextView) v.findViewById(R.id.tv_webview);

		// Rows carry no category id, so the tapped row's text is matched, ignoring case, against
		// the stored labels, and the first label that matches picks the screen. On a tablet the
		// screen opens in the details area through the activity; on a phone it replaces this
		// fragment.
		lv_me_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// A position of -1 is skipped, so only real rows, from 0 upwards, are looked up in
				// the adapter.
				if (position > -1) {
					String clickItemName = (String) lv_me_list.getAdapter()
							.getItem(position);
					if (clickItemName != null) {
						isDetailClick = true;
						if (!UtilClass.isNullOrBlank(bookmarkSchedule)
								&& clickItemName
										.equalsIgnoreCase(bookmarkSchedule)) {
							if (util.isTablet) {
								util.startTabletDetailsFragment(
										activity,
										new Me_Interest_Session_Fragment(),
										"Me_Interest_Session_Fragment", true,
										true);
							} else {
								util.startFragment(Me_Interest_Fragment.this,
										new Me_Interest_Session_Fragment(),
										"Me_Interest_Session_Fragment");
							}
						} else if (!UtilClass
								.isNullOrBlank(bookmarkExhibitor)
								&& clickItemName
										.equalsIgnoreCase(bookmarkExhibitor)) {
							if (util.isTablet) {
								util.startTabletDetailsFragment(
										activity,
										new Me_Interest_Exhibitor_Fragment(),
										"Me_Interest_Exhibitor_Fragment", true,
										true);
							} else {
								util.startFragment(Me_Interest_Fragment.this,
										new Me_Interest_Exhibitor_Fragment(),
										"Me_Interest_Exhibitor_Fragment");
							}
						} else if (!UtilClass
								.isNullOrBlank(bookmarkSponsor)
								&& clickItemName
										.equalsIgnoreCase(bookmarkSponsor)) {
							if (util.isTablet) {
								util.startTabletDetailsFragment(
										activity,
										new Me_Interest_Sponsors_Fragment(),
										"Me_Interest_Sponsors_Fragment", true,
										true);
							} else {
								util.startFragment(Me_Interest_Fragment.this,
										new Me_Interest_Sponsors_Fragment(),
										"Me_Interest_Sponsors_Fragment");
							}
						} else if (!UtilClass
								.isNullOrBlank(bookmarkSpeaker)
								&& clickItemName
										.equalsIgnoreCase(bookmarkSpeaker)) {
							if (util.isTablet) {
								util.startTabletDetailsFragment(
										activity,
										new Me_Interest_Speaker_Fragment(),
										"Me_Interest_Speaker_Fragment", true,
										true);
							} else {
								util.startFragment(Me_Interest_Fragment.this,
										new Me_Interest_Speaker_Fragment(),
										"Me_Interest_Speaker_Fragment");
							}
						} else if (!UtilClass
								.isNullOrBlank(bookmarkAttende)
								&& clickItemName
										.equalsIgnoreCase(bookmarkAttende)) {
							if (util.isTablet) {
								util.startTabletDetailsFragment(
										activity,
										new Me_Interest_Attendee_Fragment(),
										"Me_Interest_Attendee_Fragment", true,
										true);
							} else {
								util.startFragment(Me_Interest_Fragment.this,
										new Me_Interest_Attendee_Fragment(),
										"Me_Interest_Attendee_Fragment");
							}
						} else if (!UtilClass
								.isNullOrBlank(bookmarkLawFirm)
								&& clickItemName
										.equalsIgnoreCase(bookmarkLawFirm)) {
							if (util.isTablet) {
								util.startTabletDetailsFragment(
										activity,
										new Me_Interest_LawFirm_Fragment(),
										"Me_Interest_LawFirm_Fragment", true,
										true);
							} else {
								util.startFragment(Me_Interest_Fragment.this,
										new Me_Interest_LawFirm_Fragment(),
										"Me_Interest_LawFirm_Fragment");
							}
						} else if (!UtilClass
								.isNullOrBlank(bookmarkResource)
								&& clickItemName
										.equalsIgnoreCase(bookmarkResource)) {
							// The resource screen is created before the tablet check so that the
							// same instance is both shown and kept in bookMarkResource_fragment.
							bookMarkResource_fragment = new BookMarkResource_Fragment();
							if (util.isTablet) {
								util.startTabletDetailsFragment(
										activity,
										bookMarkResource_fragment,
										"BookMarkResource_Fragment", true, true);
							} else {
								util.startFragment(Me_Interest_Fragment.this,
										bookMarkResource_fragment,
										"BookMarkResource_Fragment");
							}
						} else if (!UtilClass.isNullOrBlank(bookmarkPaper)
								&& clickItemName
										.equalsIgnoreCase(bookmarkPaper)) {
							if (util.isTablet) {
								util.startTabletDetailsFragment(
										activity,
										new Me_Interest_Paper_Fragment(),
										"Me_Interest_Paper_Fragment", true,
										true);
							} else {
								util.startFragment(Me_Interest_Fragment.this,
										new Me_Interest_Paper_Fragment(),
										"Me_Interest_Paper_Fragment");
							}
						} else if (!UtilClass.isNullOrBlank(bookmarkAuthor)
								&& clickItemName
										.equalsIgnoreCase(bookmarkAuthor)) {
							if (util.isTablet) {
								util.startTabletDetailsFragment(
										activity,
										new Me_Interest_Author_Fragment(),
										"Me_Interest_Author_Fragment", true,
										true);
							} else {
								util.startFragment(Me_Interest_Fragment.this,
										new Me_Interest_Author_Fragment(),
										"Me_Interest_Author_Fragment");
							}
						}
					}
				}
			}
		});

		swipeLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.swipe_container);
		// The listener is this fragment, so a swipe calls onRefresh.
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		// Branding runs before the list is filled; it only colours the two headers and the title,
		// which exist as soon as the layout is inflated.
		branding(view);

		// Builds the rows from the local database right away, so the list shows up without waiting
		// for any network call.
		populateListView();
		MyApplication.setScreenNameGa((MainHome_Activity)m_activity,"Bookmarks");
		return view;
	}

	private void init() {

		if (UtilClass.isNetworkAvailable(m_activity)) {
			String acestoken = null;
			if (util.user != null && util.user.userID.trim().length() > 0) {
				acestoken = pref
						.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN
								.name());
			}

			GetBookmarkTask task = new GetBookmarkTask(m_activity, acestoken,
					databaseHandler, new ProcessTask() {

						@Override
						public void completeTask() {
							if (isAdded()) {
								if (swipeLayout.isRefreshing()) {
									swipeLayout.setRefreshing(false);
								}
								populateListView();
							}

						}
					});
			task.execute(new String[] { util.user.userID,
					util.currentevents.eventID, 1 + "" });

		} else {
			populateListView();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		((MainHome_Activity) m_activity).setNotificationStatus();
	}

	// Hides the activity's bell on leaving this screen. onResume and onCreateView call
	// setNotificationStatus on the activity to update it again.
	@Override
	public void onPause() {

		super.onPause();
		bell_rell.setVisibility(View.GONE);
	}

	// Builds a new row list on every call. When a user id is present, it checks nine bookmark
	// kinds in a fixed order, and that order is the order of the rows. For each kind,
	// getBookmarkByEntityID gives an entity id; a blank id skips the kind. Otherwise the kind's
	// bookmark list is fetched, and a non-empty list adds one row. The row's label is a title from
	// getTitle, or a fixed word, followed by the list size. For example, a title of Agenda with
	// three bookmarks gives the label Agenda (3).
	public void populateListView() {
		me_list = new ArrayList<String>();
		// With no user, or with a blank user id, no query runs, the list stays empty and the
		// no-result view is shown.
		if (util.user != null && util.user.userID.trim().length() > 0) {
			// One open and close pair covers all nine kinds' queries; the close comes after the
			// last kind.
			databaseHandler.open();
			ArrayList bookmarkSessionList = null;
			String bookMarkSessionEntityId = databaseHandler
					.getBookmarkByEntityID(util.currentevents.eventID, "2",
							util.user.userID);
			if (!UtilClass.isNullOrBlank(bookMarkSessionEntityId)) {
				bookmarkSessionList = databaseHandler.getBookmarkSession(
						util.currentevents.eventID, util.user.userID,
						bookMarkSessionEntityId);
				// A null result from the database is treated as an empty list, so that kind adds
				// no row.
				if (bookmarkSessionList == null) {
					bookmarkSessionList = new ArrayList();
				}
				if (bookmarkSessionList != null
						&& bookmarkSessionList.size() > 0) {
					bookmarkSchedule = databaseHandler
							.getTitle(util.currentevents.eventID,
									String.valueOf(5))+ " ("
							+ bookmarkSessionList.size() + ")";
					me_list.add(bookmarkSchedule);
					// The list is needed only for its size, which is now part of the label, so it
					// is cleared once the row is added.
					bookmarkSessionList.clear();
				}
			}

			ArrayList bookmarkSpeakerList = null;
			String bookMarkSSpeakerEntityId = databaseHandler
					.getBookmarkByEntityID(util.currentevents.eventID, "3",
							util.user.userID);
			if (!UtilClass.isNullOrBlank(bookMarkSSpeakerEntityId)) {
				bookmarkSpeakerList = databaseHandler.getBookmarkSpeaker(
						util.currentevents.eventID, util.user.userID,
						bookMarkSSpeakerEntityId);
				if (bookmarkSpeakerList == null) {
					bookmarkSpeakerList = new ArrayList();
				}

				if (bookmarkSpeakerList != null
						&& bookmarkSpeakerList.size() > 0) {
					bookmarkSpeaker = databaseHandler.getTitle(
							util.currentevents.eventID,
							String.valueOf(6))
							+ " (" + bookmarkSpeakerList.size() + ")";
					me_list.add(bookmarkSpeaker);
					bookmarkSpeakerList.clear();
				}
			}

			ArrayList bookmarkAttendeList = null;
			String bookMarkAttendeEntityId = databaseHandler
					.getBookmarkByEntityID(util.currentevents.eventID, "5",
							util.user.userID);
			if (!UtilClass.isNullOrBlank(bookMarkAttendeEntityId)) {
				bookmarkAttendeList = databaseHandler.getBookmarkAttendee(
						util.currentevents.eventID, util.user.userID,
						bookMarkAttendeEntityId);
				if (bookmarkAttendeList == null) {
					bookmarkAttendeList = new ArrayList();
				}
				if (bookmarkAttendeList != null
						&& bookmarkAttendeList.size() > 0) {
					bookmarkAttende = databaseHandler.getTitle(
							util.currentevents.eventID,
							String.valueOf(12))
							+ " (" + bookmarkAttendeList.size() + ")";
					me_list.add(bookmarkAttende);
					bookmarkAttendeList.clear();
				}
			}

			ArrayList bookmarkExhibitorList = null;
			String bookMarkExhibitorEntityId = databaseHandler
					.getBookmarkByEntityID(util.currentevents.eventID, "7",
							util.user.userID);
			if (!UtilClass.isNullOrBlank(bookMarkExhibitorEntityId)) {
				bookmarkExhibitorList = databaseHandler.getBookmarkExhibitor(
						util.currentevents.eventID, util.user.userID,
						bookMarkExhibitorEntityId);
				if (bookmarkExhibitorList == null) {
					bookmarkExhibitorList = new ArrayList();
				}
				if (bookmarkExhibitorList != null
						&& bookmarkExhibitorList.size() > 0) {
					bookmarkExhibitor = databaseHandler.getTitle(
							util.currentevents.eventID,
							String.valueOf(7))
							+ " (" + bookmarkExhibitorList.size() + ")";
					me_list.add(bookmarkExhibitor);
					bookmarkExhibitorList.clear();
				}
			}

			ArrayList bookmarkSponsorList = null;
			String bookMarkSponsorEntityId = databaseHandler
					.getBookmarkByEntityID(util.currentevents.eventID, "10",
							util.user.userID);
			if (!UtilClass.isNullOrBlank(bookMarkSponsorEntityId)) {
				bookmarkSponsorList = databaseHandler.getBookmarkSponsor(
						util.currentevents.eventID, util.user.userID,
						bookMarkSponsorEntityId);
				if (bookmarkSponsorList == null) {
					bookmarkSponsorList = new ArrayList();
				}
				if (bookmarkSponsorList != null
						&& bookmarkSponsorList.size() > 0) {
					bookmarkSponsor = databaseHandler.getTitle(
							util.currentevents.eventID,
							String.valueOf(8))
							+ " (" + bookmarkSponsorList.size() + ")";
					me_list.add(bookmarkSponsor);
					bookmarkSponsorList.clear();
				}
			}

			ArrayList bookmarkLawFirmList = null;
			String bookMarkLawFirmEntityId = databaseHandler
					.getBookmarkByEntityID(util.currentevents.eventID, "1025",
							util.user.userID);
			if (!UtilClass.isNullOrBlank(bookMarkLawFirmEntityId)) {
				bookmarkLawFirmList = databaseHandler.getBookmarkLawFirm(
						util.currentevents.eventID, util.user.userID,
						bookMarkLawFirmEntityId);
				if (bookmarkLawFirmList == null) {
					bookmarkLawFirmList = new ArrayList();
				}
				if (bookmarkLawFirmList != null
						&& bookmarkLawFirmList.size() > 0) {
					bookmarkLawFirm = databaseHandler.getTitle(
							util.currentevents.eventID,
							String.valueOf(99))
							+ " (" + bookmarkLawFirmList.size() + ")";
					me_list.add(bookmarkLawFirm);
					bookmarkLawFirmList.clear();
				}
			}
			// The resource lookup reaches the utility object through the activity cast instead of
			// the util field. It also passes the type "8" to getBookmarkResource as an extra
			// argument.
			ArrayList bookMarkResourceList = null;
			String bookmarkResourceEntityId = databaseHandler
					.getBookmarkByEntityID(((MainHome_Activity) m_activity).util.currentevents.eventID,
							"8",
							((MainHome_Activity) m_activity).util.user.userID);
			if (!UtilClass.isNullOrBlank(bookmarkResourceEntityId)) {
				bookMarkResourceList = databaseHandler.getBookmarkResource(
						((MainHome_Activity) m_activity).util.currentevents.eventID,
						((MainHome_Activity) m_activity).util.user.userID,
						bookmarkResourceEntityId, "8");
				if (bookMarkResourceList == null) {
					bookMarkResourceList = new ArrayList();
				}
				if (bookMarkResourceList != null
						&& bookMarkResourceList.size() > 0) {
					bookmarkResource = databaseHandler.getTitle(
							util.currentevents.eventID,
							String.valueOf(27))
							+ " (" + bookMarkResourceList.size() + ")";
					me_list.add(bookmarkResource);
					bookMarkResourceList.clear();
				}
			}

			ArrayList bookMarkPaperlist = null;
			String bookmarkPaperEntityId = databaseHandler
					.getBookmarkByEntityID(util.currentevents.eventID, "38",
							util.user.userID);
			if (!UtilClass.isNullOrBlank(bookmarkPaperEntityId)) {
				bookMarkPaperlist = databaseHandler.getBookmarkPaper(
						util.currentevents.eventID, util.user.userID,
						bookmarkPaperEntityId);
				if (bookMarkPaperlist == null) {
					bookMarkPaperlist = new ArrayList();
				}
				if (bookMarkPaperlist != null && bookMarkPaperlist.size() > 0) {
					// Papers and authors take a fixed word for their label instead of a title from
					// getTitle.
					bookmarkPaper = "Papers" + " (" + bookMarkPaperlist.size()
							+ ")";
					me_list.add(bookmarkPaper);
					bookMarkPaperlist.clear();
				}
			}

			ArrayList bookMarkAuthorList = null;
			String bookmarkAuthorEntityId = databaseHandler
					.getBookmarkByEntityID(util.currentevents.eventID, "37",
							util.user.userID);
			if (!UtilClass.isNullOrBlank(bookmarkAuthorEntityId)) {
				bookMarkAuthorList = databaseHandler.getBookmarkAuthor(
						util.currentevents.eventID, util.user.userID,
						bookmarkAuthorEntityId);
				if (bookMarkAuthorList == null) {
					bookMarkAuthorList = new ArrayList();
				}
				if (bookMarkAuthorList != null && bookMarkAuthorList.size() > 0) {
					bookmarkAuthor = "Authors" + " ("
							+ bookMarkAuthorList.size() + ")";
					me_list.add(bookmarkAuthor);
					bookMarkAuthorList.clear();
				}
			}
			databaseHandler.close();
		}

		// A new adapter is set only when rows exist. On an empty list the old adapter stays in
		// place, but the list view is hidden and the no-result view is shown.
		if (me_list.size() > 0) {
			lv_me_list.setAdapter(new MeListAdapter(m_activity,
					R.layout.row_me_list, me_list));
			lv_me_list.setVisibility(View.VISIBLE);
			ll_no_result.setVisibility(View.GONE);
		} else {
			lv_me_list.setVisibility(View.GONE);
			ll_no_result.setVisibility(View.VISIBLE);
		}
		// With a single category, open its details directly (only once)
		if (me_list != null && me_list.size() == 1
				&& isSingleItemDetailsView == false) {
			// The click is posted after a 500 ms delay instead of being made at once, so the
			// screen is set up before navigation starts. The simulated tap goes through the same
			// listener as a real one, and the flag is set when it fires.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					isSingleItemDetailsView = true;
					// performItemClick needs a row view, so getView builds a new view for position
					// 0 from the adapter with no parent.
					lv_me_list.performItemClick(lv_me_list.getAdapter()
							.getView(0, null, null), 0, lv_me_list
							.getItemIdAtPosition(0));
				}
			}, 500);

		}
	}

	@Override
	public void onClick(View v) {

		// Only the home button is handled; any other view id is ignored.
		switch (v.getId()) {
		case R.id.btn_home:
			activity.toggle();
			break;
		default:
			break;
		}

	}

	@Override
	public void branding(View inflatedView) {
		RelativeLayout header = (RelativeLayout) inflatedView
				.findViewById(R.id.include_header);
		header.setBackgroundColor(util.currentevents.Branding.getTopBar());

		RelativeLayout activityHeader = (RelativeLayout) m_activity
				.findViewById(R.id.include_header);
		activityHeader.setBackgroundColor(util.currentevents.Branding.getTopBar());

		TextView title = (TextView) inflatedView.findViewById(R.id.tv_title);
		title.setBackgroundColor(util.currentevents.Branding.getFont());

	}

	@Override
	public void onRefresh() {
		if (UtilClass.isNetworkAvailable(m_activity)) {
			try {

				if (swipeLayout.isRefreshing()) {
					swipeLayout.setRefreshing(false);
				}
				populateListView();

			} catch (Exception e) {
				if (swipeLayout.isRefreshing()) {
					swipeLayout.setRefreshing(false);
				}
			}

		}

		else {
			Toast.makeText(m_activity, R.string.nonet, Toast.LENGTH_SHORT)
					.show();
			if (swipeLayout.isRefreshing()) {
				swipeLayout.setRefreshing(false);
			}
		}

	}

	@Override
	public void onDetach() {
		// Sets the support Fragment's private child fragment manager field to null through
		// reflection once the fragment is detached. If this instance is attached again, it then
		// has no child manager left over from the old activity. If the field is missing or can't
		// be set, the error is rethrown as a RuntimeException and detaching fails.
		super.onDetach();
		// Reset the support library's child fragment manager via reflection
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
}
