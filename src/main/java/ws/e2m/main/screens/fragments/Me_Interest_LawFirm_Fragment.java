/*
 * Shows the signed-in user's bookmarked law firms for the current event as a list, and opens a law
 * firm's details when a row is tapped. onAttach keeps the host activity, and every later step
 * casts it to MainHome_Activity. onCreate builds the image options and loader that the list
 * adapter uses to draw row images. onCreateView sets up the shared top bar, reads the bookmarked
 * firms from the activity's database handler, binds them to the list and then applies the event's
 * brand colours.
 */
package ws.e2m.main.screens.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.lang.reflect.Field;
import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.adapters.LawFirmListAdapter;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.LawFirm;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class Me_Interest_LawFirm_Fragment extends Fragment implements View.OnClickListener,ChangeBrand{

	private LayoutInflater li;
	private ListView lv_me_list;
	private ImageView homebtn;
	private View v;
	private TextView tv_taplink, tv_webview;
	private TextView tv_title;
	boolean isDetailClick = false;
	Activity m_activity;
	
	public AppPreferences pref;

	DisplayImageOptions options;
	ImageLoader imageLoader;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		m_activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Empty or failed image URIs show the no_speaker_attende placeholder. Images are cached on
		// disk and in memory, downsampled by powers of two, decoded as RGB_565 (2 bytes per pixel
		// instead of 4), rotated by EXIF data and faded in over 300 ms.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.no_speaker_attende)
		.showImageOnFail(R.drawable.no_speaker_attende)
		.cacheOnDisk(true).cacheInMemory(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.considerExifParams(true)
		.displayer(new FadeInBitmapDisplayer(300)).build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(((MainHome_Activity)m_activity)));
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.me_list_screen, container, false);
		// The home button belongs to the activity's layout, not this fragment's view, so its
		// visibility and click listener are reset each time this view is built.
		homebtn = (ImageView) m_activity.findViewById(R.id.btn_home);
		if(UtilClass.isShowSlidingSideMenu)
			homebtn.setVisibility(View.VISIBLE);
		else
			homebtn.setVisibility(View.GONE);
		homebtn.setOnClickListener(this);

		RelativeLayout rl_main = (RelativeLayout) view.findViewById(R.id.rl_main_me_interest);
		((MainHome_Activity)m_activity).setBackground(rl_main);

		// On tablets the fragment's own second header is hidden, but branding() still colours it.
		if(((MainHome_Activity)m_activity).util.isTablet) {
			RelativeLayout rl_second_topbar = (RelativeLayout) view.findViewById(R.id.include_header);
			rl_second_topbar.setVisibility(View.GONE);
		}

		tv_title = (TextView) m_activity.findViewById(R.id.txt_topHeading);
		// The heading caption comes from a database lookup keyed by the current event and the
		// value 99.
		tv_title.setText(((MainHome_Activity)m_activity).databaseHandler.getHeaderCaptionforList(((MainHome_Activity)m_activity).util.currentevents.eventID, String.valueOf(99)));

		lv_me_list = (ListView) view.findViewById(R.id.lv_me_list);
		li = LayoutInflater.from(m_activity);

		v = li.inflate(R.layout.footer, null);
		tv_taplink = (TextView) v.findViewById(R.id.tv_taplink);
		tv_webview = (TextView) v.findViewById(R.id.tv_webview);


		// Bookmarks are loaded only when a user with a non-blank ID is set. Otherwise the list
		// gets no adapter and the visibility of the no-result view is left unchanged.
		if (((MainHome_Activity)m_activity).util.user != null && ((MainHome_Activity)m_activity).util.user.userID.trim().length() > 0) {
			ArrayList<LawFirm> a_lawfirms = null;
			((MainHome_Activity)m_activity).databaseHandler.open();
			String bookmarkInfo = ((MainHome_Activity)m_activity).databaseHandler.getBookmarkByEntityID(
					((MainHome_Activity)m_activity).util.currentevents.eventID, "1025", ((MainHome_Activity)m_activity).util.user.userID);

			// The bookmark string must be non-blank before it is passed to the law-firm query, so
			// an empty bookmark leaves a_lawfirms null.
			if (bookmarkInfo != null && bookmarkInfo.trim().length() > 0) {
				a_lawfirms = ((MainHome_Activity)m_activity).databaseHandler.getBookmarkLawFirm(
						((MainHome_Activity)m_activity).util.currentevents.eventID, 
						((MainHome_Activity)m_activity).util.user.userID,
						bookmarkInfo);
			}
			((MainHome_Activity)m_activity).databaseHandler.close();

			// A null result is replaced with an empty list, so the adapter and the size check
			// below always get a list.
			if (a_lawfirms == null) a_lawfirms = new ArrayList<LawFirm>();

			LawFirmListAdapter adapter = new LawFirmListAdapter(m_activity,
					android.R.layout.simple_list_item_1, a_lawfirms,imageLoader,options);
			lv_me_list.setAdapter(adapter);

			// Exactly one of the list and the no-result panel is shown, chosen by whether any
			// bookmarked firm was found.
			if (a_lawfirms.size() > 0) {
				lv_me_list.setVisibility(View.VISIBLE);
				((LinearLayout) view.findViewById(R.id.ll_no_result)).setVisibility(View.GONE);
			} else {
				lv_me_list.setVisibility(View.GONE);
				((LinearLayout) view.findViewById(R.id.ll_no_result)).setVisibility(View.VISIBLE);
			}
		}
		
		lv_me_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position > -1) {
					LawFirm lawFirm = (LawFirm) lv_me_list.getAdapter().getItem(position);
					if (lawFirm != null) {
						System.out.println("----------LAWFIRM ID:-----"+lawFirm.instanceId);
						
						// The tapped firm's instanceId is passed under the key LAWFIRMID as the
						// details fragment's argument.
						Bundle b = new Bundle();
						b.putString("LAWFIRMID", lawFirm.instanceId);
						LawFirm_Details_Fragment bettingFrag = new LawFirm_Details_Fragment();
						bettingFrag.setArguments(b);
						
						// On tablets the details open through startTabletDetailsFragment. On
						// phones they open through startFragment, relative to this fragment.
						if (((MainHome_Activity)m_activity).util.isTablet){
							((MainHome_Activity)m_activity).util.startTabletDetailsFragment(((MainHome_Activity)m_activity), 
									bettingFrag, "lawfirmsDetail_Fragment", true, true);
						}
						else
						{
							((MainHome_Activity)m_activity).util.startFragment(Me_Interest_LawFirm_Fragment.this, bettingFrag, "lawfirmsDetail_Fragment");
						}
					}

				}
			}
		});
		
		branding(view);
		return view;
	}
	
	@Override
	public void onClick(View v) {
		// Only the home button is routed here, and it calls the activity's toggle().
		if (v.getId() == R.id.btn_home)
			((MainHome_Activity)m_activity).toggle();
	}

	@Override
	public void branding(View view) {
		RelativeLayout rl_second_topbar = (RelativeLayout) view.findViewById(R.id.include_header);
		rl_second_topbar.setBackgroundColor(((MainHome_Activity)m_activity).util.currentevents.Branding.getTopBar());
		
		RelativeLayout rl = (RelativeLayout) m_activity.findViewById(R.id.include_header);
		rl.setBackgroundColor(((MainHome_Activity)m_activity).util.currentevents.Branding.getTopBar());

		TextView tv = (TextView) view.findViewById(R.id.tv_title);
		tv.setBackgroundColor(((MainHome_Activity)m_activity).util.currentevents.Branding.getFont());
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Reflection reaches Fragment's private mChildFragmentManager field and sets it to
			// null after detaching. If the field is missing or cannot be accessed, the checked
			// exception is rethrown unchecked, so detaching fails.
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
