/*
 * Shows the current user's bookmarked resources for the current event. It reads them from the
 * local database and refreshes them from the server when a network is available. onCreateView
 * either reads the database at once through populateList, or first calls init, which starts
 * GetBookmarkTask and fills the list again when the task completes. Pull-to-refresh goes through
 * onRefresh back into init. All event, user and database access goes through the hosting
 * MainHome_Activity, so the fragment works only inside that activity.
 */
package ws.e2m.main.screens.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.adapters.BookMarkResourceListAdapter;
import ws.e2m.main.asynctask.GetBookmarkTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.Resource;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * BookMarkResource List
 * <p>
 * This will show the list of BookMarkResource data from local database and then
 * also get the new list from server if network is available from server
 * 
 */
public class BookMarkResource_Fragment extends Fragment implements View.OnClickListener, ChangeBrand,
		SwipeRefreshLayout.OnRefreshListener {

	String eventID = "", entityTypeID = "";
	String resourceName = "", categoryName = "";
	private TextView tv_taplink, tv_webview, tv_nodata;
	private View v;
	private ListView lv_resrc;
	private LayoutInflater li;
	private ArrayList<Resource> resourceData;
	DataBaseHandler dbHandler;
	boolean isPresentation;
	String instanceID = "";
	private TextView tv_title;
	public String instanceName = "";

	Activity m_activity;
	private ImageView homebtn;
	private TextView txt_topHeading;

	public AppPreferences pref;
	private SwipeRefreshLayout swipeLayout;
	private BookMarkResourceListAdapter rsAdapter;

	/**
	 * m_activity is set only when the context is an Activity; onClick later casts it to
	 * MainHome_Activity.
	 */
	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		if (activity instanceof Activity) {
			m_activity = (Activity) activity;

		}
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.etc_fragment, container, false);
		UtilClass.setupUIAutoCloseOnSoftKeyBoardBackgroundTouch(
				m_activity, view);
		// The home button and top heading live in the activity's layout, not in this fragment's
		// view, so they are looked up through getActivity().
		homebtn = (ImageView) getActivity().findViewById(R.id.btn_home);

		homebtn.setVisibility(UtilClass.isShowSlidingSideMenu ? View.VISIBLE
				: View.GONE);
		homebtn.setOnClickListener(this);

		txt_topHeading = (TextView) getActivity().findViewById(
				R.id.txt_topHeading);
		RelativeLayout rl_main_etc = (RelativeLayout) view
				.findViewById(R.id.rl_main_etc);
		((MainHome_Activity) getActivity())
				.setBackground(rl_main_etc);

		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_nodata = (TextView) view.findViewById(R.id.tv_nodata);
		lv_resrc = (ListView) view.findViewById(R.id.lv_maps_list);
		li = LayoutInflater.from(getActivity());

		v = li.inflate(R.layout.footer, null);

		tv_taplink = (TextView) v.findViewById(R.id.tv_taplink);
		tv_webview = (TextView) v.findViewById(R.id.tv_webview);

		eventID = ((MainHome_Activity) getActivity())
				.util.currentevents.eventID;

		dbHandler = DataBaseHandler.getInstance(getActivity());
		dbHandler.open();

		txt_topHeading.setText("Bookmarked Resources");
		dbHandler.close();
		// When UtilClass.IS_SERVICE_BACKGROUND is set, only the local database is shown; otherwise
		// init may fetch from the server first.
		if (UtilClass.IS_SERVICE_BACKGROUND)
			populateList();
		else
			init();

		MyApplication.setScreenNameGa(
				(MainHome_Activity) getActivity(),
				"Bookmarked Resources");
		swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		branding(view);

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * With a network, the access token is loaded from preferences only when a user exists whose
	 * userID is not blank; otherwise null is passed. The task receives the userID (or "" with no
	 * user), the event ID and "1". Without a network it falls back to the local list.
	 */
	public void init() {
		if (UtilClass.isNetworkAvailable(getActivity())) {

			String squadAccessToken = ((MainHome_Activity) getActivity())
					.util.user != null
					&& ((MainHome_Activity) getActivity())
							.util.user.userID
							.trim().length() > 0 ? ((MainHome_Activity) getActivity()).pref
					.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name())
					: null;
			new GetBookmarkTask(getActivity(), squadAccessToken,
					((MainHome_Activity) getActivity())
							.databaseHandler, new ProcessTask() {
						@Override
						public void completeTask() {
							// The task can finish after the fragment has been removed, so
							// isAdded() guards the view updates; a pull-to-refresh spinner is
							// stopped here once data has arrived.
							if (isAdded()) {
									if (swipeLayout.isRefreshing())
										swipeLayout.setRefreshing(false);
									populateList();
							}

						}
					}).execute(((MainHome_Activity) getActivity()).util.user != null
							? ((MainHome_Activity) getActivity()).util.user.userID : "",
					((MainHome_Activity) getActivity()).util.currentevents.eventID,
					"1");

		} else {
			populateList();
		}
	}

	/**
	 * Builds the list only for a signed-in user. It finds the bookmark ID for the event, entity
	 * type "8" and the user, then loads that bookmark's resources. With no user the list is left
	 * as it was and the no-data text stays hidden.
	 */
	private void populateList() {
		tv_nodata.setVisibility(View.GONE);
		if (((MainHome_Activity) getActivity())
				.util.user != null
				&& ((MainHome_Activity) getActivity())
						.util.user.userID
						.trim().length() > 0) {
			ArrayList<Resource> arr_resrc = null;
			((MainHome_Activity) getActivity()).databaseHandler
					.open();
			String bookmarkID = ((MainHome_Activity) getActivity()).databaseHandler
					.getBookmarkByEntityID(
							((MainHome_Activity) getActivity()).util.currentevents.eventID,
							"8",
							((MainHome_Activity) getActivity()).util.user.userID);
			// A null or blank bookmark ID skips the lookup, so arr_resrc stays null and becomes an
			// empty list below, which shows the no-data text.
			if (bookmarkID != null && bookmarkID.trim().length() > 0) {
				arr_resrc = ((MainHome_Activity) getActivity()).databaseHandler
						.getBookmarkResource(
								((MainHome_Activity) getActivity()).util.currentevents.eventID,
								((MainHome_Activity) getActivity()).util.user.userID,
								bookmarkID, "8");
			}
			((MainHome_Activity) getActivity()).databaseHandler
					.close();
			if (arr_resrc == null)
				arr_resrc = new ArrayList<Resource>();

			if (arr_resrc.size() == 0)
				tv_nodata.setVisibility(View.VISIBLE);

			lv_resrc.setAdapter(new BookMarkResourceListAdapter(this,
					R.layout.row_resource,
					arr_resrc));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_home:
			((MainHome_Activity) m_activity).toggle();
			break;

		}
	}

	/**
	 * Applies the event's branding colours: the top bar colour goes to both this view's header and
	 * the activity's header, and the font colour becomes the title's background.
	 */
	@Override
	public void branding(View rootView) {

		((RelativeLayout) rootView.findViewById(R.id.include_header))
				.setBackgroundColor((((MainHome_Activity) getActivity())
						.util.currentevents.Branding.getTopBar()));

		((RelativeLayout) getActivity().findViewById(R.id.include_header))
				.setBackgroundColor((((MainHome_Activity) getActivity())
						.util.currentevents.Branding.getTopBar()));

		((TextView) rootView.findViewById(R.id.tv_title))
				.setBackgroundColor((((MainHome_Activity) getActivity())
						.util.currentevents.Branding.getFont()));

	}

	@Override
	public void onRefresh() {
		// When init succeeds, the task callback stops the spinner; only a thrown exception or a
		// missing network stops it here.
		if (UtilClass.isNetworkAvailable(getActivity())) {

			try {

				init();
			} catch (Exception e) {
				if (swipeLayout.isRefreshing())
					swipeLayout.setRefreshing(false);
			}

		} else {
			Toast.makeText(getActivity(), R.string.nonet, Toast.LENGTH_SHORT)
					.show();
			if (swipeLayout.isRefreshing())
				swipeLayout.setRefreshing(false);
		}

	}

	@Override
	public void onDetach() {
		super.onDetach();
		// After detaching, this sets the support Fragment's private mChildFragmentManager field to
		// null by reflection; if the field is absent or inaccessible, the error is rethrown as a
		// RuntimeException.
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
