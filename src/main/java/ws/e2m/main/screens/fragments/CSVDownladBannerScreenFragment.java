/*
 * Shows a full-screen banner image, then after SPLASH_DISPLAY_LENGHT milliseconds replaces itself
 * with CSVDownloadScreenFragment. The image comes from UtilClass.defaultCSVImagePath through
 * Universal Image Loader, or from the bundled splash drawable when that path is null or blank.
 * While resumed it hides the activity's banner, header and footer, changes the sliding menu touch
 * mode and unlocks orientation; onPause restores all of these. The delayed switch is posted from
 * onCreateView and cancelled in onDestroyView.
 */
package ws.e2m.main.screens.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.reflect.Field;

import ws.e2m.main.R;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * This Fragment is used to display Splash Screen Image
 * 
 */
@SuppressLint("NewApi")
public class CSVDownladBannerScreenFragment extends Fragment implements View.OnClickListener {

	/** Splash will display for 5 seconds */
	int SPLASH_DISPLAY_LENGHT = 5000;

	/** Banner RelativeLayout */
	RelativeLayout include_banner;

	/** Header RelativeLayout */
	RelativeLayout include_header;

	/** ImageView for Displaying Splash Screen */
	ImageView iv_splash;

	/**
	 * Display settings: the noimage drawable for empty or failed URIs, disk cache only, exact
	 * scaling, RGB_565 bitmaps, EXIF orientation honoured and a 300 ms fade-in.
	 */
	DisplayImageOptions options;

	/** Universal Image Loader instance used to load the splash image */
	ImageLoader imageLoader;

	/** boolean to check wheather next button click or back button click */
	boolean isDetailClick = false;

	/** Handler holding the pending switch to the download screen */
	Handler splashHandler;

	/**
	 * The same host object as m_activity, kept with its MainHome_Activity type for the util and
	 * include_footer accesses; the cast in onAttach requires the host to be a MainHome_Activity.
	 */
	MainHome_Activity activity;

	Activity m_activity;

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		if (activity instanceof Activity) {
			m_activity = (Activity) activity;
			this.activity = (MainHome_Activity) m_activity;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.noimage)
				.showImageOnFail(R.drawable.noimage).resetViewBeforeLoading(true)
				.cacheOnDisk(true).cacheInMemory(false)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();

		imageLoader = ImageLoader.getInstance();
		// Calls init on the shared ImageLoader singleton with a default configuration built from
		// the host activity.
		imageLoader.init(ImageLoaderConfiguration
				.createDefault((MainHome_Activity) m_activity));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.splash, container, false);
		include_banner = (RelativeLayout) m_activity
				.findViewById(R.id.include_banner);
		include_header = (RelativeLayout) m_activity
				.findViewById(R.id.include_header);
		iv_splash = (ImageView) view.findViewById(R.id.iv_splash);
		// Both caches are cleared before loading, so the image is fetched from its URI again
		// rather than served from an earlier download.
		imageLoader.clearDiskCache();
		imageLoader.clearMemoryCache();
		final ProgressBar spinner = (ProgressBar) view
				.findViewById(R.id.loading);

		if(!UtilClass.isNullOrBlank(UtilClass.defaultCSVImagePath)){
			// While loading, the spinner is shown and the image hidden; success and failure both
			// swap them back, and a failure shows the noimage drawable set in options.
			imageLoader.displayImage(UtilClass.defaultCSVImagePath, iv_splash,
					options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							spinner.setVisibility(View.VISIBLE);
							iv_splash.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							spinner.setVisibility(View.GONE);
							iv_splash.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							spinner.setVisibility(View.GONE);
							iv_splash.setVisibility(View.VISIBLE);
						}
					}, new ImageLoadingProgressListener() {
						@Override
						public void onProgressUpdate(String imageUri, View view,
								int current, int total) {
							// Progress is a rounded percentage; for example, 512 of 2048 gives
							// round(25.0) = 25.
							spinner.setProgress(Math.round(current * 100.0f / total));
						}
					});
		}else{
			iv_splash.setBackground(getActivity().getDrawable(R.drawable.splash));
		}
		
		

		// isDetailClick alternates across view creations. The first pass posts the switch, and the
		// runnable sets the flag to true. The next recreated view then posts nothing and resets
		// the flag to false, and the one after posts again.
		if (!isDetailClick) {
			splashHandler = new Handler();
			splashHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					isDetailClick = true;
					CSVDownloadScreenFragment intent = new CSVDownloadScreenFragment();
					// On tablets the download screen is added through startTabletListFragmentAdd;
					// on phones startFragment is used with an empty Bundle.
					if (((MainHome_Activity) m_activity).util.isTablet) {
						((MainHome_Activity) m_activity).util
								.startTabletListFragmentAdd(
										(MainHome_Activity) m_activity,
										intent, "mCSVDownloadScreenFragment", false,
										null, null);
					} else {
						Bundle args = new Bundle();
						activity.util.startFragment(
								CSVDownladBannerScreenFragment.this, intent, "mCSVDownloadScreenFragment",
								args);
					}
				}
			}, SPLASH_DISPLAY_LENGHT);
		} else {
			isDetailClick = false;
		}

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (splashHandler != null) {
			// Removes the pending switch so it cannot run after this view has been destroyed.
			splashHandler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onResume() {
		super.onResume();
		include_banner.setVisibility(View.GONE);
		include_header.setVisibility(View.GONE);
		activity.include_footer.setVisibility(View.GONE);
		// disable sliding menu touch while the banner is shown
		((MainHome_Activity) m_activity).sm
				.setTouchModeAbove(2);
		m_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The banner row comes back only when UtilClass.isShowBanner is set; the header and footer
		// always come back.
		if (UtilClass.isShowBanner)
			include_banner.setVisibility(View.VISIBLE);
		else
			include_banner.setVisibility(View.GONE);
		include_header.setVisibility(View.VISIBLE);
		activity.include_footer.setVisibility(View.VISIBLE);
		// restore full-screen sliding menu touch
		((MainHome_Activity) m_activity).sm
				.setTouchModeAbove(1);
		m_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Sets the support Fragment's private mChildFragmentManager field to null by reflection; a
		// missing or inaccessible field is rethrown as a RuntimeException.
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
