/*
 * Shows the user's profile images in a full-screen, swipeable, zoomable pager with a row of dot
 * indicators under it. onCreateView filters the shared static list UtilClass.myPrflImages, builds
 * one dot per kept image, hands the same list to ZoomImagePagerAdapter and opens the page at the
 * host activity's selectedPosition. A page-change listener then moves the highlighted dot. While
 * resumed, the fragment hides the activity's banner, header and footer, and onPause shows them
 * again. Every lifecycle method after onAttach casts the host to MainHome_Activity.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import ws.e2m.main.R;
import ws.e2m.main.adapters.ZoomImagePagerAdapter;
import ws.e2m.main.models.ProfileImage;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.CustomViewPager;
import ws.e2m.main.uielements.PH_PhotoGalleryTouchImageView;
import ws.e2m.main.util.UtilClass;

public class MyProfileFullImageViewFragment extends Fragment {

	private GestureDetector mGestureDetector;
	private CustomViewPager customViewPager;
	private RelativeLayout include_banner, include_header;
	private LinearLayout linearLayout;
	public static final int INDEX = 2;
	static final int MAX_SWIPE_TIME = 200;
	static final int MIN_DISTANCE = 150;
	static int orientation;
	private long startClickTime;
	private float x1;
	private float x2;
	private UtilClass utils = UtilClass.getInstance();
	private ZoomImagePagerAdapter zoomImagePagerAdapter;
	Activity m_activity;
	public ProfileImage profileImage;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		m_activity = activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Initializes the shared ImageLoader singleton with a default configuration; m_activity is
		// already set here because onAttach runs before onCreate.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(((MainHome_Activity) m_activity)));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.users_image_preview,
				container, false);

		linearLayout = (LinearLayout) rootView.findViewById(R.id.countlinear);

		// The banner and header are looked up in the activity's layout rather than in rootView,
		// and are kept in fields so onResume and onPause can toggle them.
		include_banner = (RelativeLayout) m_activity
				.findViewById(R.id.include_banner);
		include_banner.setVisibility(View.GONE);
		include_header = (RelativeLayout) m_activity
				.findViewById(R.id.include_header);
		include_header.setVisibility(View.GONE);
		
		
		customViewPager = (CustomViewPager) rootView
				.findViewById(R.id.view_pager);
		customViewPager.setPageMargin(5);
		
		// Only images that have a URL or a loaded bitmap are shown
		List<ProfileImage> prof_tmp = new ArrayList<ProfileImage>();
		// For example, if myPrflImages has three entries and the second has a blank ImageUrl and a
		// null bitmap, prof_tmp holds two entries, which gives two dots and two pages.
		for (int i = 0; i < UtilClass.myPrflImages.size(); i++) {
			if (!UtilClass.isNullOrBlank(UtilClass.myPrflImages.get(i).ImageUrl) || UtilClass.myPrflImages.get(i).bitmap!=null) {
				prof_tmp.add(UtilClass.myPrflImages.get(i));
			}
		}
		
		// The dots are built from the same filtered count as the adapter, so dot i and page i
		// refer to the same image.
		generateIndicators(prof_tmp.size());
		zoomImagePagerAdapter = new ZoomImagePagerAdapter(m_activity);
		zoomImagePagerAdapter.addAll(prof_tmp);
		customViewPager.setAdapter(zoomImagePagerAdapter);

		customViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
		// selectedPosition is used as an index into the filtered list, so the pager, the dots and
		// the host activity share one index space.
		customViewPager.setCurrentItem(((MainHome_Activity) m_activity).selectedPosition,
				true);
		zoomImagePagerAdapter.notifyDataSetChanged();

		customViewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					// oldPosition starts at the page just selected, so the first swipe clears the
					// dot that generateIndicators highlighted.
					int oldPosition = customViewPager.getCurrentItem();

					@Override
					public void onPageSelected(int pos) {
						// Moves the highlight: for example, going from page 0 to page 1 sets dot 0
						// to non_selected, stores 1, then sets dot 1 to selected.
						ImageView circle = (ImageView) linearLayout
								.getChildAt(oldPosition);
						circle.setBackgroundResource(R.drawable.non_selected);
						oldPosition = pos;

						circle = (ImageView) linearLayout.getChildAt(pos);
						circle.setBackgroundResource(R.drawable.selected);
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}

					@Override
					public void onPageScrollStateChanged(int arg0) {

					}
				});

		return rootView;
	}

	ImageLoader imageLoader;
	DisplayImageOptions options;

	/**
	 * Adds one 15x15 dot per image, with 10-pixel start and end margins, to the countlinear row,
	 * then highlights the dot at selectedPosition; if that index is outside the row, getChildAt
	 * returns null and no dot is highlighted.
	 */
	private void generateIndicators(int size) {
		for (int i = 0; i < size; i++) {
			ImageView iv = new ImageView(m_activity);
			iv.setBackgroundResource(R.drawable.non_selected);
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(15, 15);
			llp.setMarginStart(10);
			llp.setMarginEnd(10);
			iv.setLayoutParams(llp);
			linearLayout.addView(iv);
		}
		ImageView circle = (ImageView) linearLayout
				.getChildAt(((MainHome_Activity) m_activity).selectedPosition);
		if (circle != null) {
			circle.setBackgroundResource(R.drawable.selected);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The chrome is hidden again on every resume because onPause restores it, for example when
		// the user returns from another screen.
		include_banner.setVisibility(View.GONE);
		include_header.setVisibility(View.GONE);
		((MainHome_Activity) m_activity).include_footer.setVisibility(View.GONE);
		customViewPager.setCurrentItem(((MainHome_Activity) m_activity).selectedPosition,
				true);

		// Tablets may rotate freely while phones are held to portrait; onPause applies the same
		// rule.
		if (((MainHome_Activity) m_activity).util.isTablet) {
			m_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		} else {
			m_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// The banner comes back only when the global isShowBanner flag is set, while the header
		// and footer are always shown again.
		if(UtilClass.isShowBanner){
			include_banner.setVisibility(View.VISIBLE);
		}else{
			include_banner.setVisibility(View.GONE);
		}
		include_header.setVisibility(View.VISIBLE);
		((MainHome_Activity) m_activity).include_footer.setVisibility(View.VISIBLE);
		if (((MainHome_Activity) m_activity).util.isTablet) {
			m_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		} else {
			m_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/**
	 * Resets any zoomed image on each page whose position changes during a swipe, so a page that
	 * slides out and back is shown at normal scale.
	 */
	public class ZoomOutPageTransformer implements ViewPager.PageTransformer {

		@Override
		public void transformPage(View view, float position) {
			// Reset any zoom when the page is moved
			PH_PhotoGalleryTouchImageView zoomView = (PH_PhotoGalleryTouchImageView) view
					.findViewById(R.id.iv_zoom_image);

			if (zoomView.isZoomed()) {
				zoomView.resetZoom();
			}
		}

	}

	@Override
    public void onDetach() {
        super.onDetach();
        try {
            // Uses reflection to set the support Fragment's private mChildFragmentManager field to
            // null after detach; if the field is missing or cannot be accessed, the failure is
            // rethrown as a RuntimeException at detach.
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
