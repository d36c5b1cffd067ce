/*
 * Shows the result screen for a badge game. It finds the badge from the arguments or from the
 * activity's current game location, loads the badge icon, and reads messages and score records
 * from the local database. It then draws a completed-of-total progress bar, picks the message for
 * the status code, and decides whether the Done button or the try-again row is shown. onAttach
 * must run first, because every later step reaches the host through m_activity cast to
 * MainHome_Activity. onCreateView drives the flow and calls initDB, which fills the score fields
 * that getMessage, getUserConnectionMessage and populateProgress read.
 */
package ws.e2m.main.screens.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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

import java.lang.reflect.Field;
import java.util.ArrayList;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Badge;
import ws.e2m.main.models.BadgeUserSpecific;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.GameLocation;
import ws.e2m.main.models.GameMessage;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * Implements ChangeBrand so branding can recolour the header and the try-again button, and handles
 * clicks on the home and try-again buttons itself.
 */
public class GameMessageFragment extends Fragment implements View.OnClickListener,ChangeBrand {

    private TextView txt_topHeading, game_message, module_tv;
    private ImageView homebtn, grid_image;

    String locationId;
    GameLocation mGameLocationScore;
    Badge badge;
    LinearLayout ll_loading, ll_try_again;
    ProgressBar spinner;
    private RelativeLayout module_progress_rl;
    MainHome_Activity activity;  
    Button btn_try_again;
    private TextView tv_addPostComment;
    Activity m_activity;
    BadgeUserSpecific mBadgeScore;
    DisplayImageOptions options;
    ImageLoader imageLoader;
    /**
     * Messages for badge types other than "1", read for the current game location; getMessage
     * searches them.
     */
    private ArrayList<GameMessage> gamesMessages;
    /**
     * Messages for badge type "1", read with an empty location id; getUserConnectionMessage
     * searches them.
     */
    private ArrayList<GameMessage> userConnectionMessages;
    private DataBaseHandler databaseHandler;
    /**
     * Both come from the fragment arguments and stay null when the key is missing or the value is
     * empty. statusCode selects the message and, for type "2", the "Scan Again" state.
     */
    private String badgeId, statusCode;
	private ListView gamelist_lv;
    
    int gameType;
    /**
     * Denominator and numerator of the progress bar; initDB assigns both before it calls
     * populateProgress.
     */
    int totalItem =0;
    int completedItem=0;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        if (activity instanceof Activity)
            m_activity = (Activity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Icons fall back to the blank drawable when the URL is empty or loading fails. They are
        // cached on disk and in memory, downsampled by powers of two, decoded as RGB_565 at two
        // bytes per pixel, and faded in over 300 ms.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.blank)
                .showImageOnFail(R.drawable.blank).cacheOnDisk(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300)).build();
        // ImageLoader is a process-wide singleton, initialised here with the default configuration
        // built from the host activity.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration
                .createDefault((MainHome_Activity) m_activity));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.game_message_fragment, container, false);
        UtilClass.setupUIAutoCloseOnSoftKeyBoardBackgroundTouch(
                m_activity, rootView);

        // The heading and the home button belong to the host activity's layout, not to this
        // fragment's view, so they are looked up through m_activity.
        txt_topHeading = (TextView) m_activity
                .findViewById(R.id.txt_topHeading);
        homebtn = (ImageView) m_activity.findViewById(R.id.btn_home);
        if (UtilClass.isShowSlidingSideMenu) {
            homebtn.setVisibility(View.VISIBLE);
        } else {
            homebtn.setVisibility(View.GONE);
        }
        homebtn.setOnClickListener(this);
        game_message = (TextView) rootView.findViewById(R.id.game_message);
        module_tv = (TextView) rootView.findViewById(R.id.module_tv);
        gamelist_lv = (ListView) rootView.findViewById(R.id.gamelist_lv);
        module_progress_rl = (RelativeLayout) rootView.findViewById(R.id.module_progress_rl);
        if (UtilClass.isShowSlidingSideMenu) {
            homebtn.setVisibility(View.VISIBLE);
        } else {
            homebtn.setVisibility(View.GONE);
        }
        homebtn.setOnClickListener(this);
        spinner = (ProgressBar) rootView.findViewById(R.id.loading);

        // The cast host supplies the current event id, the current game location and the database
        // handler used below.
        activity = (MainHome_Activity) m_activity;
        RelativeLayout rl_game_message_fragment = (RelativeLayout) rootView
                .findViewById(R.id.rl_game_message_fragment);
        activity.setBackground(rl_game_message_fragment);
        // The handler is shared with the activity, and each use in this fragment is wrapped in
        // open and close.
        databaseHandler = activity.databaseHandler;
        
        ll_try_again=(LinearLayout)rootView.findViewById(R.id.ll_try_again);
        tv_addPostComment = (TextView) rootView.findViewById(R.id.tv_rightButton);
        tv_addPostComment.setText("Done");
        txt_topHeading.setText("Badges Info");
        grid_image = (ImageView) rootView.findViewById(R.id.grid_image);
        ll_loading = (LinearLayout) rootView.findViewById(R.id.ll_loading);
        Bundle bundle = getArguments();
        
        if(bundle!=null){
        	if(bundle.containsKey("BADGEID"))
        		if(bundle.getString("BADGEID") != null && bundle.getString("BADGEID").length() > 0)
        			badgeId = bundle.getString("BADGEID");
        	if(bundle.containsKey("STATUSCODE"))
        		if(bundle.getString("STATUSCODE") != null && bundle.getString("STATUSCODE").length() > 0)
        			statusCode = bundle.getString("STATUSCODE");
        	}
        
        databaseHandler.open();
        // An explicit badge id from the arguments takes priority; otherwise the badge of the
        // activity's current game location is loaded. Both lookups are scoped to the current
        // event.
        if(!UtilClass.isNullOrBlank(badgeId))
             badge = databaseHandler.getBadgeByID(activity.util.currentevents.eventID, badgeId);
        else
        	 badge = databaseHandler.getBadgeByID(activity.util.currentevents.eventID, activity.currentGameLocation.badgeId);
        databaseHandler.close();
       
        module_tv.setText(badge.badgeTitle);
        btn_try_again = (Button) rootView.findViewById(R.id.btn_tryagain);
        btn_try_again.setOnClickListener(this);
        
        // With a URL, the spinner and loading row replace the image until loading either completes
        // or fails. Without a URL, the blank drawable is shown at once.
        if (!UtilClass.isNullOrBlank(badge.badgeIconUrl)) {
            imageLoader.displayImage(badge.badgeIconUrl, grid_image,
                    options, new SimpleImageLoadingListener() {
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
                        public void onLoadingComplete(String imageUri,
                                                      View view, Bitmap loadedImage) {
                            spinner.setVisibility(View.GONE);
                            ll_loading.setVisibility(View.GONE);
                            grid_image.setVisibility(View.VISIBLE);
                        }
                    }, new ImageLoadingProgressListener() {
                        @Override
                        public void onProgressUpdate(String imageUri, View view,
                                                     int current, int total) {
                            // Turns the loaded count into a 0 to 100 value; for example, 512 of
                            // 2048 gives round(25.0) = 25.
                            spinner.setProgress(Math
                                    .round(100.0f * current / total));
                        }
                    });
        } else {
        	grid_image.setVisibility(View.VISIBLE);
            grid_image.setImageResource(R.drawable.blank);
        }
        // Done leaves the screen. Types "1" and "3" use normal back navigation, type "2" uses the
        // activity's onQuizBackPressed, and any other type does nothing.
        tv_addPostComment.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	if(badge.badgeType.equalsIgnoreCase("3")) {
            		m_activity.onBackPressed();
            	} else if(badge.badgeType.equalsIgnoreCase("1")) {
                    m_activity.onBackPressed();
            	} else if(badge.badgeType.equalsIgnoreCase("2")) {
            	
            		((MainHome_Activity) m_activity).onQuizBackPressed();
            	}
            }
        });
        
        // Reports the screen name to analytics, then loads the data and applies branding. initDB
        // must come after the view lookups above, because it sets those views' visibility and
        // text.
        MyApplication.setScreenNameGa((MainHome_Activity)m_activity, "Game Message Screen");
        initDB();
        branding(rootView);
        return rootView;
    }
   
	/**
	 * Returns the title of the first message whose type equals messageType, ignoring case, or ""
	 * when nothing matches or the list is null or empty. When a score record exists, "$$" is
	 * replaced by score and "##" by retriesLeft; for example, "Scored $$, ## left" with score "8"
	 * and retriesLeft "2" becomes "Scored 8, 2 left".
	 */
	private String getMessage(String messageType) {
		String msg = "";
		if (gamesMessages != null && gamesMessages.size() > 0) {
			for (GameMessage message : gamesMessages) {

				if (message.messageType.equalsIgnoreCase(messageType)) {
					msg = message.messageTitle;
					if(mGameLocationScore != null && !UtilClass.isNullOrBlank(msg)) {
						if(!UtilClass.isNullOrBlank(mGameLocationScore.score))
							msg = msg.replace("$$", mGameLocationScore.score);
						if(!UtilClass.isNullOrBlank(mGameLocationScore.retriesLeft))
						msg = msg.replace("##", mGameLocationScore.retriesLeft);
					}
					// Stops at the first match, unlike getUserConnectionMessage.
					break;
				}
			}
		}
		return msg;
	}

	// The last matching message wins
	private String getUserConnectionMessage(String messageType) {
		// Uses the same substitution as getMessage, but fills "$$" with gameScore instead of
		// score. There is no break, so each matching entry is processed in turn.
		String msg = "";
		if (userConnectionMessages != null && userConnectionMessages.size() > 0) {
			for (GameMessage message : userConnectionMessages) {

				if (message.messageType.equalsIgnoreCase(messageType)) {
					msg = message.messageTitle;
					if(mGameLocationScore != null && !UtilClass.isNullOrBlank(msg)) {
						if(!UtilClass.isNullOrBlank(mGameLocationScore.gameScore))
							msg = msg.replace("$$", mGameLocationScore.gameScore);
						if(!UtilClass.isNullOrBlank(mGameLocationScore.retriesLeft))
						msg = msg.replace("##", mGameLocationScore.retriesLeft);
					}
				}
			}
		}

		return msg;
	}

    /**
     * Loads the badge's score data and messages, draws the progress bar, then sets the visibility
     * of Done and try-again and the message text. Type "1" badges read per-badge data with an
     * empty location id; every other type reads data for the activity's current game location.
     */
    private void initDB() {
     
       
    	databaseHandler.open();
        mBadgeScore = databaseHandler.getBadgeUsrSpecific(
                activity.util.currentevents.eventID, badge.instanceId);
        
       if(badge != null && badge.badgeType.equalsIgnoreCase("1")) {
    		userConnectionMessages = databaseHandler.getAllMessageByGame(
                    activity.util.currentevents.eventID, badge.instanceId,
                    "");
            mGameLocationScore = databaseHandler.getGameLocationScoreById(
                    activity.util.currentevents.eventID, badge.instanceId,"");  
            // Type "1" progress comes from one record: total is gameAttempt and completed is
            // attempts minus retries left, so gameAttempt "5" with retriesLeft "2" gives 3/5.
            // totalItem must be set before the subtraction, and non-numeric text makes parseInt
            // throw NumberFormatException.
            if(mGameLocationScore != null && !UtilClass.isNullOrBlank(mGameLocationScore.gameAttempt)){
                totalItem=Integer.parseInt(mGameLocationScore.gameAttempt);
            }
            if(mGameLocationScore != null && !UtilClass.isNullOrBlank(mGameLocationScore.retriesLeft)){
                completedItem=totalItem-Integer.parseInt(mGameLocationScore.retriesLeft);
            }
        } else {
        	  gamesMessages = databaseHandler.getAllMessageByGame(
    	                activity.util.currentevents.eventID, badge.instanceId,
    	                activity.currentGameLocation.instanceId);
    	            mGameLocationScore = databaseHandler.getGameLocationScoreById(
    	                activity.util.currentevents.eventID, badge.instanceId,
    	                    activity.currentGameLocation.instanceId);  
    	            // For other types, total counts every score record of the badge and completed
    	            // counts only the records returned for the "true" filter; for example, 4 such
    	            // records out of 10 gives 4/10.
    	            totalItem=databaseHandler.getAllGameLocationScoreByBadgeId(activity.util.currentevents.eventID,badge.instanceId,"").size();
    	            completedItem=databaseHandler.getAllGameLocationScoreByBadgeId(activity.util.currentevents.eventID,badge.instanceId,"true").size();
    	}
        databaseHandler.close();
        // Runs after close because populateProgress only builds views.
        populateProgress(totalItem, completedItem);
        
        // Without a score record, the buttons keep the visibility set in the layout and only the
        // message text below is set.
        if(mGameLocationScore != null) {
        if(badge.badgeType.equalsIgnoreCase("2")) {
        	// For type "2", status code "1" overrides the retry rules: the try-again row is shown
        	// with the label "Scan Again" and Done is hidden.
        	if(!UtilClass.isNullOrBlank(statusCode) && statusCode.equalsIgnoreCase("1")) {
        		ll_try_again.setVisibility(View.VISIBLE);
        		tv_addPostComment.setVisibility(View.GONE);
        		btn_try_again.setText("Scan Again");
        	} else  if (!UtilClass.isNullOrBlank(mGameLocationScore.retriesLeft)) {
        		// With no retries left, both Done and try-again are hidden and the activity's
        		// gameLocationIndex is reset to -1. A successful attempt shows Done and also
        		// resets the index. A failed attempt with retries left shows only try-again.
        		if (mGameLocationScore.retriesLeft.equals("0")) {
	                ll_try_again.setVisibility(View.GONE);
	                ((MainHome_Activity) m_activity).util.gameLocationIndex = -1;
	                tv_addPostComment.setVisibility(View.GONE);
	            } else {
	            	if(mGameLocationScore.isSuccess.equalsIgnoreCase("true")) {
	                    ll_try_again.setVisibility(View.GONE);
	                    ((MainHome_Activity) m_activity).util.gameLocationIndex = -1;
	                    tv_addPostComment.setVisibility(View.VISIBLE);
	            	} else {
	                ll_try_again.setVisibility(View.VISIBLE);
	                tv_addPostComment.setVisibility(View.GONE);
	            	}
	            }
        	} else {
        		// A blank retriesLeft is handled like a finished game: Done is shown and the index
        		// is reset.
        		ll_try_again.setVisibility(View.GONE);
        		((MainHome_Activity) m_activity).util.gameLocationIndex = -1;
        		tv_addPostComment.setVisibility(View.VISIBLE);
        	}

        } else if(badge.badgeType.equalsIgnoreCase("3")) {
            // Type "3" follows the same retry rules as type "2", without the status code check.
            if (!UtilClass.isNullOrBlank(mGameLocationScore.retriesLeft)) {
                if (mGameLocationScore.retriesLeft.equals("0")) {
                    ll_try_again.setVisibility(View.GONE);
                    ((MainHome_Activity) m_activity).util.gameLocationIndex = -1;
                    tv_addPostComment.setVisibility(View.GONE);
                } else {
                	if(mGameLocationScore.isSuccess.equalsIgnoreCase("true")) {
                        ll_try_again.setVisibility(View.GONE);
                        ((MainHome_Activity) m_activity).util.gameLocationIndex = -1;
                        tv_addPostComment.setVisibility(View.VISIBLE);
                	} else {
                    ll_try_again.setVisibility(View.VISIBLE);
                    tv_addPostComment.setVisibility(View.GONE);
                	}
                }
            } else {
                ll_try_again.setVisibility(View.GONE);
                ((MainHome_Activity) m_activity).util.gameLocationIndex = -1;
                tv_addPostComment.setVisibility(View.VISIBLE);
            }
        }
        }
        // Runs after the block above, so for type "1" these settings are final. Try-again is
        // always hidden, Done appears only for status codes "1" or "3", and the text comes from
        // the connection messages instead of the game messages.
        if(badge.badgeType.equalsIgnoreCase("1")) {
            ll_try_again.setVisibility(View.GONE);
        	if("1".equalsIgnoreCase(statusCode) 
        			||  "3".equalsIgnoreCase(statusCode)) 
        		tv_addPostComment.setVisibility(View.VISIBLE);
        	else
        	tv_addPostComment.setVisibility(View.GONE);

        	game_message.setText(getUserConnectionMessage(statusCode));
        } else
        game_message.setText(getMessage(statusCode));

    }

    @Override
    public void branding(View view) {
        RelativeLayout title_layout = (RelativeLayout) view.findViewById(R.id.include_header);
        title_layout.setBackgroundColor(activity.util.currentevents.Branding.getTopBar());
        Button btnTryAgain = (Button) view.findViewById(R.id.btn_tryagain);
        btnTryAgain.setBackgroundColor(activity.util.currentevents.Branding.getTopBar());
    }

	@SuppressLint("NewApi")
	private void populateProgress(int i, int j) {
		float totalItems = i;
		float completedItems = j;
		
		module_progress_rl.getLayoutParams().width=m_activity.getResources().getInteger(R.integer.progress_width);
        
		// Uses float division, so 3 of 10 with a progress_width of 500 gives 150; the int cast
		// drops any fraction.
		int width=(int)((completedItems/totalItems)*m_activity.getResources().getInteger(R.integer.progress_width));
		// Checked before the minimum width is applied, so an empty count never gets a filled bar.
		if(completedItems==0) {
			TextView tv=new TextView(m_activity);
			tv.setSingleLine(true);
			tv.setText(j+"/"+i);
			RelativeLayout.LayoutParams Params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			Params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			GradientDrawable gradientDrawable=new GradientDrawable();
			gradientDrawable.setCornerRadius(12);
			gradientDrawable.setColor(Color.parseColor("#c8f1f7"));	
			tv.setLayoutParams(Params);
			tv.setBackground(gradientDrawable);
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(10, 5, 10, 5);
			module_progress_rl.addView(tv);
			return;
		}
		
		// Keep the bar wide enough to show the label
		if(width>135 || width==135) {
			
		}else {
			// For example, 1 of 10 at a width of 500 gives 50, which is raised to 135 here.
			width=135;
		}
		RelativeLayout progress_relative=new RelativeLayout(m_activity);
    	RelativeLayout.LayoutParams progress_relativeParams = new RelativeLayout.LayoutParams(
    			width,
    			RelativeLayout.LayoutParams.MATCH_PARENT);
    			progress_relativeParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
    	progress_relative.setLayoutParams(progress_relativeParams);
    	progress_relative.setPadding(2, 2, 2, 2);
		// A three-colour vertical gradient with rounded corners forms the filled part, and the
		// count label sits inside it.
		GradientDrawable gradientDrawable=new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
			    Color.parseColor("#027BCE"),Color.parseColor("#268DD6"),Color.parseColor("#6DB2E4"),});
			gradientDrawable.setCornerRadius(12);
			progress_relative.setBackground(gradientDrawable);
		
			TextView tv=new TextView(m_activity);
			tv.setSingleLine(true);
			tv.setText(j+"/"+i);
			RelativeLayout.LayoutParams Params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			GradientDrawable countBackground=new GradientDrawable();
			countBackground.setCornerRadius(12);
			countBackground.setColor(Color.parseColor("#c8f1f7"));	
			tv.setLayoutParams(Params);
			tv.setBackground(countBackground);
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(10, 5, 10, 5);
			progress_relative.addView(tv);
			
			module_progress_rl.addView(progress_relative);
		
		
	}

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
        case R.id.btn_home: {
            ((MainHome_Activity) m_activity).toggle();

            break;
        }
        case R.id.btn_tryagain: {
    	    m_activity.onBackPressed();
            
            break;
        }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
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
