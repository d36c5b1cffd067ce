/*
 * Lists the current event's social links from the local database in a swipe-to-refresh ListView,
 * or shows a no-result panel when there are none. Tapping a link logs an analytics event and opens
 * WebFragment with the link's title and URL: as a tablet list fragment on tablets, otherwise
 * through util.startFragment. When exactly one link exists, it opens on its own once, 200 ms after
 * a populate, guarded by isDetail. Pull-to-refresh requires network but only rereads the database.
 * The fragment also drives host-activity views: the home button toggles the sliding menu, and it
 * sets the top heading, the bell area and the header colour.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.graphics.Bitmap;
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.lang.reflect.Field;
import java.util.ArrayList;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.adapters.SocialLinksAdapter;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.SocialLink;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

public class SocialLinksFragment extends Fragment implements View.OnClickListener, ChangeBrand, SwipeRefreshLayout.OnRefreshListener{
	private RelativeLayout rl_main_sociallinks_list, bell_rell;
	private ListView lv_sociallinkslist;
	private SwipeRefreshLayout swipeLayout;
	private TextView txt_topHeading;
	private ImageView homebtn;
	private LinearLayout ll_no_result;
	ImageLoader imageLoader;
	DisplayImageOptions options;
	private ArrayList<SocialLink> sociallinks;
	private MainHome_Activity activity;
	Activity m_activity;
	/**
	 * Set once the single-link auto-open has run, so later populates by this instance (refresh or
	 * a recreated view) do not open the link again.
	 */
	boolean isDetail = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// m_activity is kept from onAttach, which runs before onCreate and onCreateView; both of
		// those use it.
		m_activity = activity;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Image options: the blank drawable for empty or failed URIs, memory and disk caching,
		// power-of-two downsampling, RGB_565 at 2 bytes per pixel, and a 300 ms fade-in.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.blank)
				.showImageOnFail(R.drawable.blank).cacheOnDisk(true)
				.cacheInMemory(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();

		imageLoader = ImageLoader.getInstance();
		// The loader is initialised with the default configuration built from the attached
		// activity.
		imageLoader.init(ImageLoaderConfiguration
				.createDefault((MainHome_Activity) m_activity));

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.social_links_fragment,
				container, false);
		homebtn = (ImageView)m_activity.findViewById(R.id.btn_home);
		// The global flag decides whether the home button is visible; its click listener is
		// attached either way.
		if (UtilClass.isShowSlidingSideMenu)
			homebtn.setVisibility(View.VISIBLE);
		else
			homebtn.setVisibility(View.GONE);		
		homebtn.setOnClickListener(this);

		activity = (MainHome_Activity) (m_activity);
		rl_main_sociallinks_list = (RelativeLayout) view
				.findViewById(R.id.rl_main_sociallinks_list);
		activity.setBackground(rl_main_sociallinks_list);
		txt_topHeading = (TextView) m_activity.findViewById(R.id.txt_topHeading);
		activity.databaseHandler.open();
		// The heading text is the database caption looked up by the current event id and the key
		// "38".
		txt_topHeading.setText(activity.databaseHandler.getHeaderCaptionforList(
				((MainHome_Activity) m_activity).util.currentevents.eventID,
				String.valueOf(38)));
		activity.databaseHandler.open();


		lv_sociallinkslist = (ListView) view
				.findViewById(R.id.lv_sociallinkslist);

		ll_no_result = (LinearLayout) view
				.findViewById(R.id.ll_no_result);

		bell_rell = (RelativeLayout) m_activity.findViewById(R.id.bell_rell);
		((MainHome_Activity) m_activity).setNotificationStatus();


		swipeLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		lv_sociallinkslist
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int index, long id) {

						// A negative index or a null item is ignored, so only a real row opens its
						// link.
						if (index > -1) {
							SocialLink item = (SocialLink) lv_sociallinkslist
									.getAdapter().getItem(index);
							if(item!=null)
							{
								callDetail(item);
							}
						

						}
					}
				});

		populateListView();
		branding(view);
		return view;
	}

	/**
	 * Logs an analytics event, with category "Website Link" when instanceId is "4" and "Social
	 * Link" otherwise. The action is the title plus " Profile View", for example "Blog Profile
	 * View", and the label is the website. It then opens the web screen with the title under
	 * "TITLE" and the website under "URL".
	 */
	private void  callDetail(SocialLink socialLinksData)
	{
	
		String title = socialLinksData.title;
		String url = socialLinksData.website;

		if (socialLinksData.instanceId.equals("4")) {
			MyApplication.setGATracking(m_activity,
					"Website Link", title + " Profile View",
					socialLinksData.website, null);
		} else {
			MyApplication.setGATracking(m_activity,
					"Social Link", title + " Profile View",
					socialLinksData.website, null);
		}

		Bundle args = new Bundle();
		args.putString("TITLE", title);
		args.putString("URL", url);

		Fragment webFragment = new WebFragment();
		webFragment.setArguments(args);

		// On tablets the argument-carrying webFragment is added as a list fragment; on phones,
		// startFragment receives a new WebFragment together with the same args bundle.
		if (activity.util.isTablet) {
			activity.util.startTabletListFragmentAdd(
					(MainHome_Activity) m_activity, webFragment, "WebFragment",
					false, null, null);
		} else {
			activity.util.startFragment(this, new WebFragment(),
					"SocialLinksFragment", args);
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		bell_rell.setVisibility(View.GONE);
	}

	/**
	 * Stops the refresh spinner before reloading, so it does not keep spinning once the list is
	 * rebuilt.
	 */
	private void initService() {

		if (swipeLayout.isRefreshing())
			swipeLayout.setRefreshing(false);

		populateListView();
	}

	private void populateListView() {
		sociallinks = new ArrayList<SocialLink>();
		activity.databaseHandler.open();
		sociallinks = activity.databaseHandler
				.getAllSocialLinks(((MainHome_Activity) m_activity).util.currentevents.eventID);
		activity.databaseHandler.open();
		// The list, swipe layout and no-result panel are all hidden first, so that exactly one
		// state is shown afterwards.
		ll_no_result.setVisibility(View.GONE);
		lv_sociallinkslist.setVisibility(View.GONE);
		swipeLayout.setVisibility(View.GONE);
		if (sociallinks != null && !sociallinks.isEmpty()) {
			lv_sociallinkslist.setVisibility(View.VISIBLE);
			swipeLayout.setVisibility(View.VISIBLE);
			lv_sociallinkslist.setAdapter(new SocialLinksAdapter(
					this, android.R.layout.simple_list_item_1,
					sociallinks, imageLoader, options));
		} else {
			ll_no_result.setVisibility(View.VISIBLE);
			swipeLayout.setVisibility(View.GONE);
		}

		// With exactly one link, that link opens automatically after a 200 ms delay posted on the
		// main thread.
		if(!isDetail && sociallinks!=null && !sociallinks.isEmpty() && sociallinks.size() ==1 )
		{
			isDetail =true;
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {


					SocialLink item = sociallinks.get(0);
					if(item!=null)
					{
						callDetail(item);
					}
			
				}
			}, 200);
		}

	}

	/**
	 * Without network, a toast is shown and the spinner stops; an exception during the reload also
	 * only stops the spinner.
	 */
	public void onRefresh() {
		if (UtilClass.isNetworkAvailable(m_activity)) {
			try {
				initService();
			} catch (Exception e) {
				if (swipeLayout.isRefreshing())
					swipeLayout.setRefreshing(false);
			}
		} else {
			Toast.makeText(m_activity, R.string.nonet, Toast.LENGTH_SHORT).show();
			if (swipeLayout.isRefreshing())
				swipeLayout.setRefreshing(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		((MainHome_Activity) m_activity).setNotificationStatus();
	}

	@Override
	public void branding(View view) {
		
		RelativeLayout rell;
		rell = (RelativeLayout) m_activity.findViewById(R.id.include_header);
		rell.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getTopBar());
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_home:
	
			activity.toggle();
		
			break;
		}
	}


	/**
	 * After detaching, the private mChildFragmentManager field of the support Fragment is set to
	 * null through reflection. If the field cannot be found or written, the error is rethrown as a
	 * RuntimeException.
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

}
