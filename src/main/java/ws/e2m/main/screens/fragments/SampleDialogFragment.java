/*
 * Shows a badge's details in a dialog over a blurred background: the title, a complete/total
 * score, a progress ring, a description that can be toggled, and the badge icon. newInstance puts
 * the blur settings and the badge into the arguments. It also stores the badge, the calling badges
 * screen and the image options in static fields. onAttach reads the blur settings back and
 * rebuilds the badge from the arguments only when the static badge is gone. onCreateDialog then
 * builds the views from mBadge, and the four protected getters hand the blur settings to
 * BlurDialogFragment.
 */
package ws.e2m.main.screens.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import ws.e2m.main.Image.util.BlurDialogFragment;
import ws.e2m.main.R;
import ws.e2m.main.models.BadgeUserSpecific;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.CircularProgressBar;
import ws.e2m.main.util.HtmlTextView;
import ws.e2m.main.util.UtilClass;

/**
 * A sample dialog fragment showing the blur effect.
 */

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SampleDialogFragment extends BlurDialogFragment {

    /**
     * Argument keys. The badge is stored as one string array and one int array and is rebuilt from
     * them field by field in onAttach.
     */
    private static final String BUNDLE_KEY_BLUR_RADIUS ="bundle_key_blur_radius";
    private static final String BUNDLE_KEY_DOWN_SCALE_FACTOR = "bundle_key_down_scale_factor";
    private static final String BUNDLE_KEY_DIMMING = "bundle_key_dimming_effect";
    private static final String BUNDLE_KEY_DEBUG = "bundle_key_debug_effect";
    private static final String BUNDLE_KEY_BADGE = "bundle_key_badge";
    private static final String BUNDLE_KEY_BADGE_ITEMS = "bundle_key_badge_items";
    /**
     * Filled from the arguments in onAttach and read only by the blur getters at the end.
     */
    private int mRadius;
    private float mDownScaleFactor;
    private boolean mDimming;
    private boolean mDebug;
      /**
       * These are static. Every instance shares them and each newInstance call replaces them, so
       * only the last badge and caller are used. A process restored with the dialog shown starts
       * without them: the badge comes back from the bundle, and the caller, then or after the hub
       * was recreated, is the badges screen that the hub shows again.
       */
      static Gamification_Fragment mGamification_Fragment;
      static BadgeUserSpecific mBadge;
      static DisplayImageOptions options;
      static ImageLoader imageLoader;


    /**
     * The badge must be non-null because its fields are read at once, and mFrag must be attached
     * because its activity is used to configure the image loader.
     */
    public static SampleDialogFragment newInstance(int blurRadius,
                                                   float downScaleFactor,
                                                   boolean dimming,
                                                   boolean debug,
                                                   Gamification_Fragment mFrag,BadgeUserSpecific badge) {

        SampleDialogFragment fragment = new SampleDialogFragment();
        Bundle args = new Bundle();
        args.putInt(BUNDLE_KEY_BLUR_RADIUS, blurRadius);
        args.putFloat(BUNDLE_KEY_DOWN_SCALE_FACTOR, downScaleFactor);
        args.putBoolean(BUNDLE_KEY_DIMMING, dimming);
        args.putBoolean(BUNDLE_KEY_DEBUG, debug);
        // The string order InstanceID, BadgeType, BadgeTitle, BadgeIconUrl, BadgeDescription must
        // match the indexes read in onAttach, and so must the int order of completed items then
        // total items.
        args.putStringArray(BUNDLE_KEY_BADGE, new String[]{badge.InstanceID, badge.BadgeType,
                badge.BadgeTitle, badge.BadgeIconUrl, badge.BadgeDescription});
        args.putIntArray(BUNDLE_KEY_BADGE_ITEMS, new int[]{badge.badgeCompleteItem, badge.badgeTotalItem});

        fragment.setArguments(args);
        mGamification_Fragment=mFrag;
        mBadge=badge;
        // Blank and failed URLs both show the blank drawable. Images are cached in memory and on
        // disk, decoded as RGB_565 at a power-of-two sample size, and faded in over 300 ms.
        options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.blank) // resource or
														// drawable
		.showImageOnFail(R.drawable.blank) // resource or
													// drawable
		.cacheOnDisk(true).cacheInMemory(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.bitmapConfig(Bitmap.Config.RGB_565).
		considerExifParams(true)
		.displayer(new FadeInBitmapDisplayer(300)).build();
        
        // ImageLoader is a process-wide singleton; init keeps the first configuration it is given
        // and ignores later ones.
        imageLoader = ImageLoader.getInstance();
		
        imageLoader.init(ImageLoaderConfiguration.createDefault(
				(MainHome_Activity) mGamification_Fragment.getActivity()));
        
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Arguments survive a process restart, so the blur settings are always read from them
        // rather than from static fields.
        Bundle args = getArguments();
        mRadius = args.getInt(BUNDLE_KEY_BLUR_RADIUS);
        mDownScaleFactor = args.getFloat(BUNDLE_KEY_DOWN_SCALE_FACTOR);
        mDimming = args.getBoolean(BUNDLE_KEY_DIMMING);
        mDebug = args.getBoolean(BUNDLE_KEY_DEBUG);
        // A null badge means the static fields were lost, as in a restored process. When
        // newInstance ran in this process, its badge is kept and these arrays are not read.
        if (mBadge == null) {
            String[] badge = args.getStringArray(BUNDLE_KEY_BADGE);
            int[] items = args.getIntArray(BUNDLE_KEY_BADGE_ITEMS);
            mBadge = new BadgeUserSpecific();
            mBadge.InstanceID = badge[0];
            mBadge.BadgeType = badge[1];
            mBadge.BadgeTitle = badge[2];
            mBadge.BadgeIconUrl = badge[3];
            mBadge.BadgeDescription = badge[4];
            mBadge.badgeCompleteItem = items[0];
            mBadge.badgeTotalItem = items[1];
            imageLoader = ImageLoader.getInstance();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	// A plain Dialog with no title bar; the blur behind it comes from BlurDialogFragment.
    	final Dialog dialog = new Dialog(getActivity());
		
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.gamification_dialog);
		
		
		TextView grid_text =  (TextView) dialog.findViewById(R.id.grid_text);
		TextView grid_score =  (TextView) dialog.findViewById(R.id.grid_score);
		TextView h_to_play_tv =  (TextView) dialog.findViewById(R.id.h_to_play_tv);
		TextView proceed_tv =  (TextView) dialog.findViewById(R.id.proceed_tv);
		final HtmlTextView description =  (HtmlTextView) dialog.findViewById(R.id.description);
		
		description.setHtmlFromString(mBadge.BadgeDescription, false);
		
		grid_text.setText(mBadge.BadgeTitle);
		h_to_play_tv.setText("How to play");
		proceed_tv.setText("Proceed");
		// Shows, for example, "3/5" when three of five items are done.
		grid_score.setText(mBadge.badgeCompleteItem+"/"+mBadge.badgeTotalItem);
		
		final ImageView grid_image =  (ImageView) dialog.findViewById(R.id.grid_image);
		final ImageView h_to_play_iv =  (ImageView) dialog.findViewById(R.id.h_to_play_iv);
		h_to_play_iv.setContentDescription("How to play");
		final ImageView proceed_iv =  (ImageView) dialog.findViewById(R.id.proceed_iv);
		proceed_iv.setContentDescription("Proceed");
		final ImageView grid_image_bk =  (ImageView) dialog.findViewById(R.id.grid_image_bk);
		RelativeLayout rl_grid_cancel =  (RelativeLayout) dialog.findViewById(R.id.rl_grid_cancel);
		ImageView grid_cancel =  (ImageView) dialog.findViewById(R.id.grid_cancel);
		grid_cancel.setContentDescription("Cancel");
		
		final ProgressBar spinner = (ProgressBar)dialog. findViewById(R.id.loading);
		final LinearLayout ll_loading = (LinearLayout) dialog.findViewById(R.id.ll_loading);
		
		h_to_play_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// How to play only toggles the description between shown and gone.
				if(description.getVisibility() == View.VISIBLE)
					description.setVisibility(View.GONE);
				else
					description.setVisibility(View.VISIBLE);
			}
		});
		
		proceed_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				// The stored caller may be null or detached after a restore. In that case the
				// fragment now in the realtabcontent container is used instead, and it must be a
				// Gamification_Fragment or the cast fails.
				if (mGamification_Fragment == null || !mGamification_Fragment.isAdded()) {
					mGamification_Fragment = (Gamification_Fragment) ((MainHome_Activity) getActivity())
							.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
				}
				// The dialog is dismissed first, then the badge is handed back to the badges
				// screen.
				mGamification_Fragment.proceed(mBadge);
			}
		});
		
		rl_grid_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
		
		
		h_to_play_iv.setImageResource(R.drawable.game_info);
		proceed_iv.setImageResource(R.drawable.game_proceed);
		grid_image_bk.setImageResource(R.drawable.white_square);
		
		final CircularProgressBar progressBar = (CircularProgressBar) dialog.findViewById(R.id.circularprogressbar);
		
		// A zero total skips the division and leaves the ring at 0. Example: 2 of 3 gives 2/3*100
		// = 66.67, which the int cast truncates to 66, and the ring animates from 0 to 66.
		if(mBadge.badgeTotalItem != 0)
		{
			int f = (int) ((float)(mBadge.badgeCompleteItem)/(float)(mBadge.badgeTotalItem)*100);
			// The listener methods are empty; the animation drives the ring by itself.
			progressBar.animateProgressTo(0, f, new CircularProgressBar.ProgressAnimationListener() {

				@Override
				public void onAnimationStart() {
					
				}

				@Override
				public void onAnimationProgress(int progress) {
					
				}

				@Override
				public void onAnimationFinish() {
					
				}
			});
		}
		else
		{
			progressBar.setProgress(0);
		}
        
		
		
		// Only a non-blank icon URL is loaded; otherwise the blank drawable is shown straight
		// away.
		if (!UtilClass.isNullOrBlank(mBadge.BadgeIconUrl))
		{
			 imageLoader.displayImage(mBadge.BadgeIconUrl, grid_image, options, new SimpleImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					spinner.setVisibility(View.VISIBLE);
					ll_loading.setVisibility(View.VISIBLE);
					grid_image.setVisibility(View.GONE);
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
					spinner.setVisibility(View.GONE);
					ll_loading.setVisibility(View.GONE);
					grid_image.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
					spinner.setVisibility(View.GONE);
					ll_loading.setVisibility(View.GONE);
					grid_image.setVisibility(View.VISIBLE);
				}

			}, new ImageLoadingProgressListener() {
				
				@Override
				public void onProgressUpdate(String imageUri, View view, int current,
					int total) {
					// current and total are the bytes read so far and the full size; for example,
					// 512 of 2048 gives 25.
					spinner.setProgress(Math.round(100.0f * current / total));
					
				}
			});
			
			System.out.println("URL:"+mBadge.BadgeIconUrl);
		}
		else
		{
			grid_image.setVisibility(View.VISIBLE);
			grid_image.setImageResource(R.drawable.blank);
		}
		
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
    	Window window = dialog.getWindow();
    	// Copies the window's current attributes and changes only the size: full screen width, and
    	// a height that fits the content.
    	lp.copyFrom(window.getAttributes());
    	lp.width = WindowManager.LayoutParams.MATCH_PARENT;
    	lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
    	window.setAttributes(lp);
    	
    	// A translucent black backdrop replaces the default dialog background.
    	dialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getActivity(),
        R.color.transparent_black)
        ));
    	
    	// A tap outside the dialog does not close it; the cancel area and Proceed do.
    	dialog.setCanceledOnTouchOutside(false);
        
		
        return dialog;
    }

    @Override
    protected boolean isDebugEnable() {
        // These four getters return values read from the arguments in onAttach, so they keep what
        // was passed to newInstance.
        return mDebug;
    }

    @Override
    protected boolean isDimmingEnable() {
        return mDimming;
    }

    @Override
    protected float getDownScaleFactor() {
        return mDownScaleFactor;
    }

    @Override
    protected int getBlurRadius() {
        return mRadius;
    }

    @Override
    protected boolean isActionBarBlurred() {
        // Returns true regardless of the arguments, unlike the other getters.
        return true;
    }
}
