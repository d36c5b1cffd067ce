/*
 * Displays one image full screen, given by the IMAGEPATH argument. onCreateView downloads it
 * through Glide with an Authorization header into a touch image view, showing a spinner until the
 * bitmap arrives or the load fails. onResume hides the host's banner, header and footer, sets
 * touch mode 2 on sm and unlocks orientation. onPause undoes this and locks the screen to
 * portrait, so the two calls must stay paired.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.lang.reflect.Field;
import java.util.ArrayList;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.PhotoG;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.PH_PhotoGalleryTouchImageView;
import ws.e2m.main.util.UtilClass;

public class ForumImageFragment extends Fragment implements View.OnClickListener,ChangeBrand 
{
	
	
	Activity m_activity;
	MainHome_Activity activity;
	DisplayImageOptions options;
	ImageLoader imageLoader;
	
    ArrayList<PhotoG> thisPhotoGallery;
    int thisPosition=0;
    
    boolean isTopBottomVisible=true;
    
    RelativeLayout include_banner,include_header;

    LikeDialog_Fragment likeDialog_Fragment ;
	CommentDialog_Fragment commentDialog_Fragment ;
	TextView topHeading,tv_like_count, tv_comment_count, tv_like, tv_comment,tv_title;
	private String imagepath;
	LinearLayout ll_top,ll_bottom,ll_like_comment,ll_like,ll_comment;
	
	

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if(context instanceof Activity) {
			this.m_activity = (Activity) context;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// EXACTLY scaling and resetViewBeforeLoading are set here, and noimage is used for empty
		// or failed URIs. The loader is initialised with the default configuration.
		super.onCreate(savedInstanceState);
		
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.noimage)
				.showImageOnFail(R.drawable.noimage)
				.resetViewBeforeLoading(true)
				.cacheOnDisk(true)
				.cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300))
				.build();

		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(((MainHome_Activity)m_activity)));
	}

	/**
	 * Defaults to an empty string, so the analytics event still gets a name when SPEAKERNAME is
	 * absent.
	 */
	private String speakerName = "";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		
		View rootView = inflater.inflate(R.layout.forum_image_pager, container, false);
		
		activity = (MainHome_Activity)m_activity;

		include_banner		= (RelativeLayout) m_activity.findViewById(R.id.include_banner);
		include_header		= (RelativeLayout) m_activity.findViewById(R.id.include_header);


		Bundle args = getArguments();
		// Without arguments or IMAGEPATH, imagepath stays null, no load is started, and the image
		// view keeps its layout state.
		if (args != null) 
		{
			if (args.containsKey("IMAGEPATH"))
			{				
				imagepath = args.getString("IMAGEPATH");
				
				
			}	
			
			if (args.containsKey("SPEAKERNAME"))
			{				
				speakerName = args.getString("SPEAKERNAME");			
				
			}	
			
		} 
		
		
		final PH_PhotoGalleryTouchImageView imageView = (PH_PhotoGalleryTouchImageView)rootView.findViewById(R.id.image);
		imageView.setContentDescription("ImageDetails");
		final ProgressBar spinner = (ProgressBar)rootView.findViewById(R.id.loading);
		
		// The analytics event and the download happen only for a non-blank path.
		if(!UtilClass.isNullOrBlank(imagepath))
		{
			MyApplication.setGATracking(activity, "Speaker", speakerName, "View Speaker Image",null);
			
			// LazyHeaders adds the Authorization header to this one request. The GlideUrl wraps
			// the path so that the header travels with it.
			GlideUrl glideUrl = new GlideUrl(imagepath,
					new LazyHeaders.Builder().addHeader("Authorization", "YOUR_API_TOKEN").build());
			
			// The spinner stays visible and the image hidden until a bitmap arrives or the load
			// fails. The swap happens in onResourceReady or onLoadFailed.
			spinner.setVisibility(View.VISIBLE);
			imageView.setVisibility(View.GONE);
			
			// asBitmap with a SimpleTarget delivers the decoded bitmap to onResourceReady. On
			// failure the noimage drawable is shown, and in both cases the spinner is hidden.
			Glide.with(getContext()).load(glideUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
				 @Override
			     public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
					 imageView.setImageBitmap(bitmap);
					 spinner.setVisibility(View.GONE);
			    	 imageView.setVisibility(View.VISIBLE);
			     }
				 @Override
				 public void onLoadFailed(Exception e, Drawable errorDrawable) {
					 imageView.setImageResource(R.drawable.noimage);
					 spinner.setVisibility(View.GONE);
					 imageView.setVisibility(View.VISIBLE);
				 }
				});	
		}
		
		branding(rootView);		
		return rootView;
	}
	@Override
	public void onClick(View v) {
		
	}
	
	
	@Override
	public void onResume() {
		// The banner, header and footer live in the activity, so hiding them here affects the
		// whole screen until onPause restores them.
		super.onResume();
		include_banner.setVisibility(View.GONE);
		include_header.setVisibility(View.GONE);	
		activity.include_footer.setVisibility(View.GONE);		
		// Disable touch on the sliding menu while viewing the image
		((MainHome_Activity)m_activity).sm.setTouchModeAbove(2);
		//Orientation free
		m_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}
	
	@Override
	public void onPause() {
		// The banner comes back only when UtilClass.isShowBanner is set. The header and footer are
		// always made visible, and touch mode 1 is restored on sm.
		super.onPause();
		
		if(UtilClass.isShowBanner){
			include_banner.setVisibility(View.VISIBLE);
		}else {
			include_banner.setVisibility(View.GONE);
		}
		include_header.setVisibility(View.VISIBLE);	
		activity.include_footer.setVisibility(View.VISIBLE);
		((MainHome_Activity)m_activity).sm.setTouchModeAbove(1);
		
		//For all activity setup for portrait orientation
		m_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
	}
	@Override
	public void branding(View rootView) {
		
	}
public	static final int INDEX=2;
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Clears the private mChildFragmentManager through reflection, as in the forum details
			// fragment. A missing or inaccessible field is rethrown as a RuntimeException.
			Field f = Fragment.class.getDeclaredField("mChildFragmentManager");
			f.setAccessible(true);
			f.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		}
		catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
