/*
 * Lists the current event's useful-info entries from DataBaseHandler and opens an entry's
 * description. onCreateView reads the heading caption and the optional "LINKEDUSEFULINFFO" and
 * "MENUID" arguments, stores the event id and then calls populateListView. populateListView picks
 * the query and either fills the adapter or shows the no-data text. When exactly one entry comes
 * back, it opens that entry through callDetail, which passes "DESCRIPTION" and "TITLE" to an
 * UsefulInfoDescriptionFragment. On tablets that fragment goes to the details pane, and on phones
 * it goes through util.startFragment.
 */
package ws.e2m.main.screens.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.adapters.UsefulInfoAdapter;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.UsefulInfo;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class UsefulInfo_Fragment extends Fragment implements View.OnClickListener,
		ChangeBrand {
	private TextView tv_topheading, tv_nodata, tv_webview, tv_title, tv_taplink;
	private ImageView homebtn;
	Activity m_activity;
	private ListView lv_usefulinfo_list;
	private View v;
	private LayoutInflater li;
	private RelativeLayout bell_rell;
	String eventID;
	public AppPreferences pref;
	DataBaseHandler dbHandler;
	private String linkedusefulinfo = "";
	private ArrayList<UsefulInfo> maps_list;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		m_activity = activity;
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// This local v is the screen's layout. It shadows the field v, which later holds the
		// footer, and branding and the return use the local one.
		View v = inflater.inflate(R.layout.usefulinfo_list, container, false);

		/******************* Initialize View Elements ************************/

		homebtn = (ImageView) m_activity.findViewById(R.id.btn_home);
		if (UtilClass.isShowSlidingSideMenu) {
			homebtn.setVisibility(View.VISIBLE);
		} else {
			homebtn.setVisibility(View.GONE);
		}
		homebtn.setOnClickListener(this);

		tv_topheading = (TextView) m_activity
				.findViewById(R.id.txt_topHeading);
		tv_topheading.setVisibility(View.VISIBLE);

		RelativeLayout rl_usefulinfo = (RelativeLayout) v
				.findViewById(R.id.rl_main_usefulinfo_list);
		((MainHome_Activity) m_activity).setBackground(rl_usefulinfo);
		tv_title = (TextView) v.findViewById(R.id.tv_title);
		tv_title.setVisibility(View.GONE);

		tv_nodata = (TextView) v.findViewById(R.id.tv_nodata);
		lv_usefulinfo_list = (ListView) v
				.findViewById(R.id.lv_usefulinfo_list);
		tv_nodata.setVisibility(View.GONE);
		lv_usefulinfo_list.setVisibility(View.VISIBLE);
		dbHandler = DataBaseHandler.getInstance(m_activity);
		dbHandler.open();
		// Sets the default caption for menu id 29. A non-empty "MENUID" argument below replaces it
		// with that menu's caption.
		tv_topheading.setText(dbHandler.getHeaderCaptionforList(
				((MainHome_Activity) m_activity).util.currentevents.eventID,
				String.valueOf(29)));
		dbHandler.close();

		Bundle bundle = getArguments();
		if (bundle != null) {
			// A non-empty value limits the list to linked entries. populateListView treats the
			// literal "EMPTY" as an explicitly empty list.
			if (bundle.containsKey("LINKEDUSEFULINFFO")) {
				if (bundle.getString("LINKEDUSEFULINFFO") != null
						&& bundle.getString("LINKEDUSEFULINFFO").length() > 0) {
					linkedusefulinfo = bundle.getString("LINKEDUSEFULINFFO");
				}
			}
			if (bundle.containsKey("MENUID")) {
				if (bundle.getString("MENUID") != null
						&& bundle.getString("MENUID").length() > 0) {
					String sMenuID = bundle.getString("MENUID");
					dbHandler.open();
					tv_topheading.setText(dbHandler.getHeaderCaptionforList(
							((MainHome_Activity) m_activity).util.currentevents.eventID,
							sMenuID));
					dbHandler.close();
				}
			}
		}

		/** Hide header when in tablet mode */
		if (((MainHome_Activity) m_activity).util.isTablet) {
			((RelativeLayout) v.findViewById(R.id.include_header))
					.setVisibility(View.GONE);
		}

		// The bell container belongs to the activity layout and is kept here so that onPause can
		// hide it.
		bell_rell = (RelativeLayout) m_activity.findViewById(R.id.bell_rell);
		((MainHome_Activity) m_activity).setNotificationStatus();
		li = LayoutInflater.from(m_activity);
		// The footer is inflated with no parent into the field v, and tv_taplink and tv_webview
		// are read from it.
		this.v = li.inflate(R.layout.footer, null);
		tv_taplink = (TextView) this.v.findViewById(R.id.tv_taplink);
		tv_webview = (TextView) this.v.findViewById(R.id.tv_webview);
		// Must be set before populateListView, which passes eventID to both database queries.
		eventID = ((MainHome_Activity) m_activity).util.currentevents.eventID;
		populateListView();
		MyApplication.setScreenNameGa(((MainHome_Activity) m_activity),
				"UsefulInfo");
		branding(v);

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		((MainHome_Activity) m_activity).setNotificationStatus();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Hides the activity's bell while this screen is paused. onResume asks the activity to
		// recompute the notification status.
		bell_rell.setVisibility(View.GONE);
	}

	private void init() {
		if (((MainHome_Activity) m_activity).util.user != null) {
			if (!UtilClass
					.isNullOrBlank(((MainHome_Activity) m_activity).util.user.userID)) {
				((MainHome_Activity) m_activity).pref
						.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN
								.name());

			}
		}

		populateListView();

	}

	@Override
	public void onStart() {
		super.onStart();

	}

	private void callDetail(UsefulInfo aInfo) {
		// These keys are the ones UsefulInfoDescriptionFragment reads in its onCreateView.
		Bundle bundle = new Bundle();
		bundle.putString("DESCRIPTION", aInfo.description);
		bundle.putString("TITLE", aInfo.title);
		MyApplication.setScreenNameGa(((MainHome_Activity) m_activity),
				"Useful Info");
		MyApplication.setGATracking(((MainHome_Activity) m_activity),
				"UsefulInfo", aInfo.title, "Click", null);
		// On tablets the detail opens beside the list through startTabletDetailsFragment. On
		// phones startFragment receives the bundle separately from the new fragment.
		if (((MainHome_Activity) m_activity).util.isTablet) {
			UsefulInfoDescriptionFragment fragment = new UsefulInfoDescriptionFragment();
			fragment.setArguments(bundle);
			((MainHome_Activity) m_activity).util.startTabletDetailsFragment(
					((MainHome_Activity) m_activity), fragment,
					"UsefulInfoDescriptionFragment", true, true);
		} else {
			((MainHome_Activity) m_activity).util.startFragment(this,
					new UsefulInfoDescriptionFragment(),
					"UsefulInfoDescriptionFragment", bundle);
		}
	}

	@Override
	public void onStop() {
		super.onStop();

	}

	private void populateListView() {
		dbHandler.open();
		// Chooses the query. "EMPTY" in any letter case gives an empty list and therefore the
		// no-data text. Any other non-blank value goes to getAllUsefulInfo together with eventID.
		// A blank value loads the event's entries through getUsefulInfo.
		if (linkedusefulinfo.equalsIgnoreCase("EMPTY")) {
			maps_list = new ArrayList<UsefulInfo>();
		} else if (!UtilClass.isNullOrBlank(linkedusefulinfo)) {
			maps_list = dbHandler.getAllUsefulInfo(linkedusefulinfo, eventID);
		} else {
			maps_list = dbHandler.getUsefulInfo(eventID);
		}

		dbHandler.close();

		// A new adapter is built on each call and replaces any adapter set earlier.
		if (!maps_list.isEmpty()) {
			tv_nodata.setVisibility(View.GONE);
			lv_usefulinfo_list.setVisibility(View.VISIBLE);
			UsefulInfoAdapter aUsefulinfoAdapter = new UsefulInfoAdapter(this,
					R.layout.row_useful_info, maps_list);
			lv_usefulinfo_list.setAdapter(aUsefulinfoAdapter);
		} else {
			tv_nodata.setVisibility(View.VISIBLE);
			lv_usefulinfo_list.setVisibility(View.GONE);
		}
		// The auto-open fires only for a single-entry list: one entry triggers callDetail after
		// 200 ms, while three entries just show the list. isDetail then stays true for this
		// instance, so later populateListView calls don't reopen the entry.
		if (!isDetail) {
			if (maps_list != null && !maps_list.isEmpty()) {
				if (maps_list.size() == 1) {
					isDetail = true;
					// Posting with a delay, rather than calling directly, starts the detail
					// transaction only after the current onCreateView has returned.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							callDetail(maps_list.get(0));
						}
					}, 200);
				}
			}
		}

	}

	/**
	 * An instance field, so the single-entry auto-open happens at most once per fragment instance.
	 */
	boolean isDetail = false;

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_home) {
			((MainHome_Activity) m_activity).toggle();
		}
	}

	@Override
	public void branding(View view) {
		RelativeLayout rl_headerBanner = (RelativeLayout) view
				.findViewById(R.id.include_header);
		// tv_title is given the top-bar colour as well, even though onCreateView hides it.
		rl_headerBanner
				.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding
						.getTopBar());
		((RelativeLayout) m_activity.findViewById(R.id.include_header))
				.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding
						.getTopBar());
		((TextView) view.findViewById(R.id.tv_title))
				.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding
						.getTopBar());
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// After the base detach, reflection through a raw Class reference sets the base Fragment's
		// private mChildFragmentManager to null. Lookup or access failures are rethrown as
		// RuntimeException.
		try {
			@SuppressWarnings("rawtypes")
			Class superclass = Fragment.class;
			@SuppressWarnings("unchecked")
			Field childFragmentManager = superclass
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
