/*
 * Shows an event's tutorial either as swipeable pictures or as a single video, then moves the user
 * on. onCreate reads the skip flag and media type from the launching intent and falls back to the
 * event's stored settings when both are blank. initDatabase loads that event's tutorials and
 * passes them to initView, which picks the mode. In picture mode the code builds dot indicators
 * and a pager, and a page listener keeps currentPagePos and the Next/Done label in step. In video
 * mode it makes sure the file is on the device, downloading it if needed, and plays it. Skip, Done
 * and Back choose their exit by bndlIsSkipEnabled: a non-blank value opens a new screen and
 * finishes, and a blank one calls onBackPressed.
 */
package ws.e2m.main.screens;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.ResourceDownloadTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.imageloader.ImageLoader;
import ws.e2m.main.models.Resource;
import ws.e2m.main.models.Tutorial;
import ws.e2m.main.models.TutorialSettings;
import ws.e2m.main.uielements.PH_PhotoGalleryTouchImageView;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * The SurfaceHolder.Callback methods have empty bodies; playback runs entirely through the
 * VideoView.
 */
public class TutorialActivity extends Activity implements SurfaceHolder.Callback
{

	ViewPager view_pager;
	LinearLayout countlinear;
	/**
	 * Starting page handed to LoadviewPager; nothing here changes it from 0.
	 */
	int position = 0;
	TextView tv_skip,tv_done,tv_doneVideo;
	private ImagePagerAdapter imagePagerAdapter;
	private DataBaseHandler dataBaseHandler;
	/**
	 * Tutorials for the current event and FileType, loaded in initDatabase; the Skip and Done
	 * handlers use its size to find the last page.
	 */
	private ArrayList<Tutorial> listEntity;
	private boolean pausing = false;
	// fields for video tutorial
	private RelativeLayout rl_tutorial;
	private FrameLayout frame_iv_tutorial;
	private RelativeLayout rl_tutorial_video;
	private VideoView videoview_tutorial_video;
	private Context mContext;
	private String mVideoPath;
	private MediaController media_Controller;
	private ProgressDialog progressDialog;
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private MediaMetadataRetriever metaRetriver;
	private MediaPlayer mediaPlayer;

	private ImageLoader imageloader;
	private AppPreferences pref;
	private UtilClass util;
	/**
	 * These are the settings in effect: the intent values, or the stored settings when both extras
	 * are blank. FileType "1" selects the picture pager, and any other value selects video.
	 */
	String IsSkipEnabled="",FileType="";
	RelativeLayout rlButtomContainer;

	/**
	 * Index of the picture page on screen, updated by the pager listener; it stays 0 in video
	 * mode, which makes Done always exit there.
	 */
	int currentPagePos = 0;
	/**
	 * Raw IsSkipEnabled extra, never replaced by stored settings. Non-blank means an exit opens a
	 * new screen and finishes; blank means onBackPressed.
	 */
	String bndlIsSkipEnabled="";
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tutorial_activity);
		dataBaseHandler = DataBaseHandler.getInstance(TutorialActivity.this);
		util = UtilClass.getInstance();

		// Get data from the intent extras
		Bundle extras = getIntent().getExtras();
		// getExtras returns null when the intent carries no extras, so this screen must be started
		// with at least one extra.
		IsSkipEnabled = extras.getString("IsSkipEnabled");
		bndlIsSkipEnabled = extras.getString("IsSkipEnabled");
		FileType = extras.getString("FileType");

		// if the extras are blank then get data from local db..
		if(UtilClass.isNullOrBlank(IsSkipEnabled) && UtilClass.isNullOrBlank(FileType))
		{
		// Stored settings are read only when neither extra was given; if the event has no settings
		// row, both values stay as they were passed.
		TutorialSettings entity = dataBaseHandler.getTutorialSettingsByEventId(util.currentevents.eventID);
		if(entity != null)
		{
			IsSkipEnabled = entity.IsSkipEnabled;
			FileType = entity.FileType;
		}
		}
		
		mContext = this;
		pref = new AppPreferences(getApplicationContext());

		// Phones are locked to portrait for picture tutorials; tablets and video tutorials are
		// left unchanged here.
		if (!util.isTablet && FileType.equalsIgnoreCase("1"))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		rl_tutorial = (RelativeLayout)findViewById(R.id.rl_tutorial);
		countlinear = (LinearLayout)findViewById(R.id.countlinear);
		rlButtomContainer = (RelativeLayout)findViewById(R.id.rlButtomContainer);
		frame_iv_tutorial = (FrameLayout)findViewById(R.id.frame_iv_tutorial);
		view_pager =(ViewPager)findViewById(R.id.view_pager);

		rl_tutorial_video = (RelativeLayout)findViewById(R.id.rl_tutorial_video);
		videoview_tutorial_video = (VideoView)findViewById(R.id.videoview_tutorial_video);
		tv_skip = (TextView)findViewById(R.id.tv_skip);
		tv_done = (TextView)findViewById(R.id.tv_done);
		tv_doneVideo = (TextView)findViewById(R.id.tv_doneVideo);

		//hide skip button if this button is not enabled...
		tv_skip.setVisibility(View.GONE);
		// Only the text "true", in any case, shows Skip; initDatabase hides it again when there is
		// just one tutorial.
		if(!UtilClass.isNullOrBlank(IsSkipEnabled))
			if (IsSkipEnabled.equalsIgnoreCase("true")){
				tv_skip.setVisibility(View.VISIBLE);
			}

		tv_skip.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) {
				// On the last page Skip does nothing, and the pager listener greys its text there.
				if(currentPagePos != listEntity.size()-1) {
					if (!UtilClass.isNullOrBlank(bndlIsSkipEnabled)) {
						Intent i = new Intent(TutorialActivity.this, MainHome_Activity.class);
						startActivity(i);
						TutorialActivity.this.finish();
					} else
						TutorialActivity.this.onBackPressed();
				}
			}
		});

		tv_done.setOnClickListener(new OnClickListener()
		{

			public void onClick(View v)
			{
				doClickDoneButton();
				
			}
		});

		tv_doneVideo.setOnClickListener(new OnClickListener()
		{

			public void onClick(View v)
			{
					doClickDoneButton();
			}
		});

		// Keep the parent from intercepting swipes on the pager
		view_pager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				view_pager.getParent().requestDisallowInterceptTouchEvent(true);
				Log.e("Touch","Touch");
				// Returning false still lets the pager handle the touch and swipe.
				return false;
			}
		});

		// Runs last because it needs the views and FileType set above.
		initDatabase();
	}

	/**
	 * On the last page this leaves the tutorial; on any other page it scrolls smoothly to the next
	 * one. In video mode, where currentPagePos stays 0, it always leaves.
	 */
	void doClickDoneButton() {
		// Example with three pictures: Done on page 1 moves to page 2, and on page 2 (size-1) it
		// leaves.
		if(currentPagePos == listEntity.size()-1 || !FileType.equalsIgnoreCase("1")) {
			if (!UtilClass.isNullOrBlank(bndlIsSkipEnabled)) {
				startActivity(new Intent(TutorialActivity.this, MainHome_Activity.class));
				TutorialActivity.this.finish();
			} else
				TutorialActivity.this.onBackPressed();
		}
		else {
			view_pager.setCurrentItem(currentPagePos + 1, true);
		}
	}

	private void initDatabase()
	{
		listEntity =dataBaseHandler.getAllTutorialByEventId(util.currentevents.eventID, FileType);

			// For an empty or null list initView is skipped, so neither mode is set up.
			if (listEntity != null && !listEntity.isEmpty()) {
                initView(FileType);
            }
		// A single tutorial has no next page, so Skip is hidden and the button reads Done from the
		// start; with more, the pager listener switches the label on the last page.
		if (listEntity != null && listEntity.size() == 1){
			tv_skip.setVisibility(View.GONE);
			tv_done.setText("Done");
		}
		else if (listEntity != null && listEntity.size() > 1){
			tv_done.setText("Next");
		}
	}

	private void initView(String FileType)
	{
		// Both containers are hidden first, so only the chosen mode's container becomes visible.
		frame_iv_tutorial.setVisibility(View.GONE);
		rl_tutorial_video.setVisibility(View.GONE);
		if(FileType.equalsIgnoreCase("1"))
		{
			frame_iv_tutorial.setVisibility(View.VISIBLE);
			tv_doneVideo.setVisibility(View.GONE);
			currentPagePos = 0;
			// The loader only passes the list through its background step; the pager itself is
			// built in onPostExecute on the UI thread.
			new LoadviewPager(position).execute(listEntity);
			
		}
		else
		{
			// Video mode plays only the first tutorial in the list.
			rlButtomContainer.setVisibility(View.GONE);
			tv_doneVideo.setVisibility(View.VISIBLE);
			rl_tutorial_video.setVisibility(View.VISIBLE);
			
			Tutorial tutorial = listEntity.get(0);
			if(tutorial != null)
			{
				String filepath = getFilePath(tutorial);
				File f = new File(filepath);
				// Existence is checked at the derived asset path, while playback then uses the
				// stored FilePath.
				if (!f.exists())
				{
					downloadVideoResource(tutorial);
				}
				else
				{
					// FilePath holds the local file path
					mVideoPath = tutorial.FilePath;
					initVideoView();
				}
			}
		}
		
	}

	private String getFilePath(Tutorial tutorial)
	{
		String url = tutorial.UrlPath;
		String fileExtension = url.substring(url.lastIndexOf('.'));
		
		String fileName = "", baseName = "" ;
		if(url.contains("/"))
			fileName = url.substring(url.lastIndexOf('/') + 1, url.length());
		
		if(fileName.contains("."))
			baseName = fileName.substring(0, fileName.lastIndexOf('.'));

		fileName = baseName + fileExtension;
		String assestPath = UtilClass.getInstance().setMckSplashDirpath(fileName, "tutorial_assets", util.currentevents.eventID);
		System.out.println("assestPath: "+assestPath+fileName);
		return assestPath+ "/" + fileName;
	}
	
	/**
	 * Rebuilds the same file name as getFilePath, but under a per-tutorial folder named eventID_Id
	 * inside the getCSDirpath directory, for example event 12 and tutorial 5 give
	 * .../12_5/intro.mp4. mVideoPath points there before the file exists. Only .mp4 URLs are
	 * handled; other extensions leave mVideoPath set and play nothing.
	 */
	private void downloadVideoResource(Tutorial tutorial)
	{
		String url = tutorial.UrlPath;
		String fileExtension = url.substring(url.lastIndexOf('.'));
		
		String fileName = "" , baseName = "";
		if(url.contains("/"))
			fileName = url.substring(url.lastIndexOf('/') + 1, url.length());
		
		if(fileName.contains("."))
			baseName = fileName.substring(0, fileName.lastIndexOf('.'));

		fileName = baseName + fileExtension;
		
		
		String assestPath = UtilClass.getInstance().getCSDirpath("") + util.currentevents.eventID + "_" + tutorial.Id+ "/";
		System.out.println("assest: "+assestPath+fileName);
		mVideoPath =  assestPath + fileName;
		if(fileExtension.equalsIgnoreCase(".mp4"))
		{
			
			final File file = new File(assestPath + fileName);

			// A file already downloaded on an earlier run plays at once.
			if (file.exists())
			{
				if (!UtilClass.isNullOrBlank(mVideoPath)) 
					initVideoView();
			}
			else
			{
				// Without a network only a toast is shown, and the video is not played.
				if(UtilClass.isNetworkAvailable(this))
				{
					Resource resource = new Resource();
					resource.resourceURL = tutorial.UrlPath;
					resource.eventID = util.currentevents.eventID;
					resource.resourceId =tutorial.Id;

					// The callback checks the same File again, so playback starts only if the
					// download left a file at exactly this path.
					new ResourceDownloadTask(TutorialActivity.this, resource, new ProcessTask()
					{

						public void completeTask()
						{
							if (file.exists())
							{
								if (!UtilClass.isNullOrBlank(mVideoPath))
									initVideoView();
							} else
							{
								Toast.makeText(TutorialActivity.this, "File does not exists", Toast.LENGTH_SHORT).show();
							}
						}
					}).execute();

				}
				else
					Toast.makeText(this, R.string.nonet, Toast.LENGTH_SHORT).show();
			
			}
		}
		
		
	}

	/**
	 * The preference flag is written when playback is set up, before the video has been prepared
	 * or finished.
	 */
	private void initVideoView()
	{
		pref.SavePreferences(util.currentevents.eventID + "tutorialVideo", "true");// set to true once the tutorial video has been opened
		System.out.println("\n\n"+"-------- PATH : " + mVideoPath);
		playVideo();
	}
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {	}

	public void surfaceCreated(SurfaceHolder holder) {	}
	public void surfaceDestroyed(SurfaceHolder holder) {	}

	private void playVideo()
	{
			// This indeterminate dialog stays until the prepared or error listener dismisses it.
			progressDialog = ProgressDialog.show(mContext, "", "Buffering video...", true);
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			// Minimum size is the full display in pixels, so the video area is at least
			// screen-sized.
			int h = displaymetrics.heightPixels;
			int w = displaymetrics.widthPixels;
			videoview_tutorial_video.setMinimumWidth(w);
			videoview_tutorial_video.setMinimumHeight(h);
			videoview_tutorial_video.setMediaController(media_Controller);
			videoview_tutorial_video.setOnErrorListener(new OnErrorListener()
			{

				public boolean onError(MediaPlayer mp, int what, int extra)
				{
					System.out.println("ERROR : " + what + " Ex : " + extra);
					progressDialog.dismiss();
					// Returning false hands the error on to VideoView's own handling once the
					// dialog is closed.
					return false;
				}
			});

			videoview_tutorial_video.setOnPreparedListener(new OnPreparedListener()
			{

				public void onPrepared(MediaPlayer mp)
				{
					// close the progress bar and play the video
					progressDialog.dismiss();
					videoview_tutorial_video.start();

				}
			});

			videoview_tutorial_video.setOnCompletionListener(new OnCompletionListener()
			{
				public void onCompletion(MediaPlayer arg0)
				{
					// Reaching the end always opens the home screen, whatever bndlIsSkipEnabled
					// holds.
					Intent sw = new Intent(TutorialActivity.this, MainHome_Activity.class);
					startActivity(sw);
					TutorialActivity.this.finish();
				}
			});

			Uri video = Uri.parse(mVideoPath);
			// setVideoPath prepares asynchronously; playback begins in onPrepared.
			videoview_tutorial_video.setVideoPath(mVideoPath);
			videoview_tutorial_video.requestFocus();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Menu falls through to the default handling, while Back is handled here without calling
		// super.
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_MENU:
			break;
		case KeyEvent.KEYCODE_BACK:
			// When launched with the skip extra, Back clears the stored current event and goes to
			// the event list instead of the previous screen.
			if (!UtilClass.isNullOrBlank(bndlIsSkipEnabled)) {
				pref.SavePreferences(AppPreferences.Storage.CS_CURRENTEVENT.name(), "");
				Intent sw = new Intent(TutorialActivity.this, EventListActivity.class);
				startActivity(sw);
				TutorialActivity.this.finish();
			}
			else
				TutorialActivity.this.onBackPressed();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Appends leng dots of 15 by 15 px with a 5 px right gap to countlinear, then marks the dot at
	 * position as selected. position must be below leng, or getChildAt returns null. Existing
	 * children are kept rather than replaced.
	 */
	private void generateIndicators(int leng, int position)
	{
		ImageView dots[] = new ImageView[leng];
		for (int i = 0; i < leng; i++)
		{
			dots[i] = new ImageView(TutorialActivity.this);
			dots[i].setBackgroundResource(R.drawable.non_selected);
			LayoutParams lp = new LayoutParams(15, 15);
			lp.setMargins(0, 0, 5, 0);
			dots[i].setLayoutParams(lp);
			
			countlinear.addView(dots[i]);
		}
		((ImageView) countlinear.getChildAt(position)).setBackgroundResource(R.drawable.selected);
	}

	/**
	 * doInBackground only stores the list; onPostExecute, on the UI thread, builds the indicators,
	 * the adapter and the page listener.
	 */
	class LoadviewPager extends AsyncTask<List<Tutorial>, Void, Void>
	{

		List<Tutorial> tutorials;
		int count;
		private int pos;

		LoadviewPager(int pos)
		{
			this.pos = pos;
		}

		@Override
		protected Void doInBackground(List<Tutorial>... params)
		{
			
			tutorials = params[0];
			
			return null;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			Log.e("listM ==== ", tutorials.toString());
			count = tutorials.size();

			generateIndicators(count, pos);

			imagePagerAdapter = new ImagePagerAdapter(tutorials);
			imagePagerAdapter.notifyDataSetChanged();
			// The off-screen limit equals the page count, so every page is instantiated and kept,
			// and all images load up front.
			view_pager.setOffscreenPageLimit(imagePagerAdapter.getCount());
			view_pager.setAdapter(imagePagerAdapter);
			// The listener is attached after this call, so the first page's dot comes from
			// generateIndicators, not from onPageSelected.
			view_pager.setCurrentItem(pos);
			view_pager.setOnPageChangeListener(new OnPageChangeListener()
			{
				// Remembers the previously selected page so that only its dot needs resetting.
				int oldPosition = pos;

				@Override
				public void onPageScrollStateChanged(int arg0)
				{

				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2)
				{

				}

				@Override
				public void onPageSelected(int position)
				{

					((ImageView) countlinear.getChildAt(oldPosition)).setBackgroundResource(R.drawable.non_selected);
					oldPosition = position;
					currentPagePos = position;
					// Example with three tutorials: selecting page 2 greys Skip and shows Done,
					// and going back to page 1 restores white text and Next.
					if(position == tutorials.size()-1){
						tv_skip.setTextColor(getResources().getColor(R.color.gray));
						tv_done.setText("Done");
					}
					else{
						tv_skip.setTextColor(getResources().getColor(R.color.white));
						tv_done.setText("Next");
					}
					((ImageView) countlinear.getChildAt(position)).setBackgroundResource(R.drawable.selected);

				}

			});
		}
	}
	
	/**
	 * Supplies one full-width page per tutorial, inflated from tutorial_pager_image.
	 */
	public class ImagePagerAdapter extends PagerAdapter
	{
		private LayoutInflater inflater;
		/**
		 * Holds the most recently inflated page; each instantiateItem call overwrites it.
		 */
		RelativeLayout imageLayout;
		List<Tutorial> all_poster_list;

		public ImagePagerAdapter(List<Tutorial> all_poster_list)
		{
			inflater = LayoutInflater.from(TutorialActivity.this);
			this.all_poster_list = all_poster_list;
		}

		@Override
		public int getCount()
		{

			return all_poster_list.size();
		}

		@Override
		public float getPageWidth(int position)
		{
			return 1f;
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			// Each page is identified by its own root layout, which instantiateItem returns.
			return view.equals(object);
		}

		/**
		 * Uses the stored FilePath when the derived asset file exists, otherwise UrlPath, whose
		 * picture Glide fetches. Any exception is only printed, and the layout is returned even if
		 * it was not added.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			// Inflated without attaching; addView below attaches it to the container.
			imageLayout = (RelativeLayout)inflater.inflate(R.layout.tutorial_pager_image, container, false);
			ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);

			String img_filepath = "";
			Tutorial entity = all_poster_list.get(position);
			if (entity != null)
			{
				File f = new File(getFilePath(entity));
				if (!f.exists())
				{
					img_filepath = entity.UrlPath;
				} else
				{
					// poster entity will have local file path ..
					img_filepath = entity.FilePath;
				}
			}

			ProgressBar progress_imageload = (ProgressBar) imageLayout.findViewById(R.id.loading);

			try
			{
				// Any value starting with http goes to Glide; any other non-blank value is decoded
				// as a local file.
				if(!UtilClass.isNullOrBlank(img_filepath) && img_filepath.startsWith("http")) {
					// Not on the device: the picture is fetched from its address, and the progress
					// view goes once it has come or failed.
					Glide.with(TutorialActivity.this).load(img_filepath).asBitmap().into(new SimpleTarget<Bitmap>() {
						@Override
						public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
							// Glide delivers the bitmap on the main thread, and it becomes the
							// view's background rather than its image source.
							imageView.setBackground(new BitmapDrawable(getResources(), bitmap));
							progress_imageload.setVisibility(View.GONE);
						}
						@Override
						public void onLoadFailed(Exception e, Drawable errorDrawable) {
							progress_imageload.setVisibility(View.GONE);
						}
					});
				} else if(!UtilClass.isNullOrBlank(img_filepath)) {
					// decodeFile returns null for a missing or undecodable file, leaving a
					// drawable with no bitmap instead of throwing.
					Bitmap bmp = BitmapFactory.decodeFile(img_filepath);
					Resources resources = getResources();
					imageView.setBackground(new BitmapDrawable(resources, bmp));
				}

				// Added at index 0, and only when nothing above threw.
				container.addView(imageLayout, 0);
				
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			
			return imageLayout;

		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1)
		{
		}

		@Override
		public Parcelable saveState()
		{
			// No page state is saved, so nothing is restored after recreation.
			return null;
		}

		@Override
		public int getItemPosition(Object object)
		{
			// POSITION_NONE makes the pager drop and rebuild every page whenever
			// notifyDataSetChanged is called.
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			((ViewPager)container).removeView((View) object);
		}
	}

	/**
	 * Resets zoom on each page's image as pages move; the page's image view must be a
	 * PH_PhotoGalleryTouchImageView, or the cast fails.
	 */
	public class ZoomOutPageTransformer implements ViewPager.PageTransformer
	{

		@Override
		public void transformPage(View view, float position) {

			PH_PhotoGalleryTouchImageView imageView = (PH_PhotoGalleryTouchImageView) view.findViewById(R.id.image);
			if(imageView.isZoomed())
				imageView.resetZoom();

		}
	}
}
