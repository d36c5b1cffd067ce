/*
 * Shows one forum post and its comments in a pull-to-refresh list. onCreateView reads the topic id
 * and the ISPUSH and ISCOMMENT flags from the arguments, loads the post and the last COMMENT
 * update time from the local database, and applies branding. It then either fetches comments from
 * the server first (ISPUSH "1") or shows the stored ones at once. Both server paths (ForumTask
 * here, RefreshSocialWallTask on swipe) end in populateCommentListView, which rereads the database
 * and rebuilds the adapter with the post as row 0. Each database read is wrapped in open and close
 * on the host activity's handler, and the host must be a MainHome_Activity because m_activity is
 * cast to it throughout.
 */
package ws.e2m.main.screens.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.adapters.CommentListAdapter;
import ws.e2m.main.asynctask.ForumTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.RefreshSocialWallTask;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.CommentAddedListener;
import ws.e2m.main.models.Forum;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class ForumDetails_Fragment extends Fragment implements View.OnClickListener,ChangeBrand, SwipeRefreshLayout.OnRefreshListener {
	Activity m_activity;
	ImageLoader imageLoader;
	DisplayImageOptions options;
	String topicID;
	String isPush;
	Forum forum;
	boolean isSelfliked = false;
	boolean isSelflikedComment = false;
	String forumlikedbyUserId;
	MainHome_Activity activity;
	CommentAddedListener newCommentAdded;
	String commentlikedbyUserId;
	TextView txt_topHeading;
	TextView tv_description;
	TextView tv_date,tv_name,tv_count_comment,tv_count_like,tv_topic,tv_docomment,tv_addComment;
	SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
	String lastUpdateTime ="";

	ImageView iv_image ,iv_des_image;

	ImageView iv_dolike,iv_comment_dolike;
	TextView tv_Comment_count_like;
	public AppPreferences pref;
	private ListView commentlistview;
	private ImageView homebtn;

	Button btn_send ;
private InputMethodManager imm;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if(context instanceof Activity) {
			this.m_activity = (Activity) context;
		}
	}


	private SwipeRefreshLayout swipeLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.noimage).showImageOnFail(R.drawable.noimage)
				.cacheOnDisk(true).cacheInMemory(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();

		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault((MainHome_Activity)m_activity));
	}
	
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.forum_details_fragment, container, false);

		// Auto hide keyboard on background touch
		UtilClass.setupUIAutoCloseOnSoftKeyBoardBackgroundTouch(m_activity,
				rootView);
		
		// Get input methods service
		imm = (InputMethodManager) m_activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		// Get home button from action bar and set on click listener
		homebtn = (ImageView) m_activity.findViewById(R.id.btn_home);
		// The home button belongs to the activity's layout, so its visibility follows the global
		// isShowSlidingSideMenu flag, and this fragment replaces whatever click listener it had.
		if(UtilClass.isShowSlidingSideMenu){
			homebtn.setVisibility(View.VISIBLE);
		}else{
			homebtn.setVisibility(View.GONE);
		}
		homebtn.setOnClickListener(this);
		
		
		
		txt_topHeading=(TextView)m_activity.findViewById(R.id.txt_topHeading);
		
		String title=((MainHome_Activity) m_activity).databaseHandler.getHeaderCaptionforDetails(((MainHome_Activity) m_activity).util.currentevents.eventID, String.valueOf(13));
		
		// A null or blank caption from the database falls back to the literal heading "Post".
		if(!UtilClass.isNullOrBlank(title))
		{
			txt_topHeading.setText(title);	
		}
		else
		{
			txt_topHeading.setText("Post");
			
		}


		RelativeLayout rl_main_forum_details = (RelativeLayout) rootView.findViewById(R.id.rl_main_forum_details);
		((MainHome_Activity) m_activity).setBackground(rl_main_forum_details);

		activity = (MainHome_Activity)m_activity;


		commentlistview = (ListView)rootView.findViewById(R.id.lv_comment_list);


		swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);


		Bundle args = getArguments();
		 // Reset on every view creation so that a true value left from an earlier view does not
		 // cause another jump to the first comment.
		 isfromComment = false;

		if (args != null) {
			// Only non-empty strings are accepted. If TOPICID is missing or empty, topicID keeps
			// its previous value, which is null on first creation, and no post is loaded below.
			if (args.containsKey("TOPICID")
					&& args.getString("TOPICID") != null
					&& args.getString("TOPICID").length() > 0) {

				topicID = args.getString("TOPICID");
			}
			if (args.containsKey("ISPUSH")
					&& args.getString("ISPUSH") != null
					&& args.getString("ISPUSH").length() > 0) {
				isPush = args.getString("ISPUSH");
			}

			if(args.containsKey("ISCOMMENT")) {

				isfromComment =args.getBoolean("ISCOMMENT");
			}

		}

		if (topicID != null) {


			activity.databaseHandler.open();
			forum = activity.databaseHandler
					.getForumByID(activity.util.currentevents.eventID, topicID);
			// The COMMENT timestamp for this event is stored in the field and later passed to
			// ForumTask as its fourth argument.
			lastUpdateTime=activity.databaseHandler
					.getLastUpdateTime("COMMENT", activity.util.currentevents.eventID, "0");
			activity.databaseHandler.close();

		}
		
		branding(rootView);
		// ISPUSH is compared case-insensitively. "1" goes to the server before anything is listed;
		// any other value or null lists the stored comments immediately.
		if (isPush != null && isPush.equalsIgnoreCase("1")) {

			populateComment();

		} else {
			populateCommentListView();
		}


		MyApplication.setScreenNameGa((MainHome_Activity)this.m_activity,"Post");

		//tablet			
				if(((MainHome_Activity) m_activity).util.isTablet){
					((MainHome_Activity) m_activity).setListVisibility(true);
				}
		
		return rootView;
	}




	/**
	 * Needs network and a topic id, otherwise it falls back to the local list. An access token is
	 * sent only when a user with a non-blank id is logged in, otherwise null is passed. The task
	 * receives "20", the topic id, the event id and the COMMENT timestamp.
	 */
	private void populateComment() {
		if (UtilClass.isNetworkAvailable(activity)) {

			if (topicID != null) {


				String accessToken = null;
				if(activity.util.user != null && !UtilClass.isNullOrBlank(activity.util.user.userID))
				{
					accessToken = activity.pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());
				}	
				new ForumTask(activity,accessToken,activity.databaseHandler, new ProcessTask() {

					@Override
					public void completeTask() {

						// The spinner is stopped before the isAdded check, but the list is rebuilt
						// only while the fragment is still attached, because the callback can
						// arrive after the view is gone.
						if(swipeLayout.isRefreshing()) {
							swipeLayout.setRefreshing(false);
						}


						if(isAdded())
							populateCommentListView();

					}
				}).execute("20", topicID,
						activity.util.currentevents.eventID, lastUpdateTime);

			}

		} else {
			populateCommentListView();
		}

	}


	/**
	 * Rereads the comments and the post on every call, so it reflects whatever the tasks have
	 * written. When the post exists and has comments, its commentCount is overwritten with the
	 * comment count and the post is inserted at index 0. For example, 3 comments give 4 rows and
	 * commentCount "3". With no comments the list holds only the post, and commentCount keeps its
	 * stored value.
	 */
	void populateCommentListView(){

		activity.databaseHandler.open();
		ArrayList<Forum> allComments = activity.databaseHandler
				.getAllForum(activity.util.currentevents.eventID, topicID,true);
		
		forum = activity.databaseHandler
				.getForumByID(activity.util.currentevents.eventID, topicID);
		activity.databaseHandler.close();

		// The post itself is shown as the first row, followed by its comments
		if(forum != null) {

			if(allComments != null && !allComments.isEmpty()) {

				forum.commentCount=String.valueOf(allComments.size());
				allComments.add(0, forum);

			}else {
				allComments = new ArrayList<>();
				allComments.add(0, forum);
			}
		}


		if(swipeLayout.isRefreshing()) {
			swipeLayout.setRefreshing(false);
		}


		
		// The attendee name display format setting is passed to the adapter as sortOn.
		String sortOn = ((MainHome_Activity) m_activity).databaseHandler
				.getSettingValuebyName(String.valueOf("Settings_SortingGrouping_Attendees_NameDisplayFormat"),((MainHome_Activity)m_activity).util.currentevents.eventID);
		
		commentlistview.setAdapter(new CommentListAdapter(activity,
				android.R.layout.simple_list_item_1, allComments,sortOn));


		// Scrolling needs at least one comment after the post. ISCOMMENT selects row 1, the first
		// comment. A push selects the last row, so 5 rows select row 4. Each flag is cleared after
		// use so that later refreshes do not jump again.
		if(allComments!=null&&allComments.size()>1){

			if(isfromComment) {
				isfromComment =false;
				commentlistview.setSelectionFromTop(1, 0);
			}else if(isPush != null && isPush.equalsIgnoreCase("1")) {

				isPush = null;
				commentlistview.setSelectionFromTop(allComments.size() - 1, 0);
			}
		}
	}

	/**
	 * Set from the ISCOMMENT argument in onCreateView and consumed once in
	 * populateCommentListView.
	 */
	private boolean isfromComment=false;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {


		// The home button is the only view handled. It calls toggle on the host's sm.
		case R.id.btn_home:

			((MainHome_Activity) m_activity).sm.toggle();

			break;
		}
	}


	@Override
	public void branding(View rootView) {
		RelativeLayout layout = (RelativeLayout)rootView.findViewById(R.id.include_header);
		layout.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getTopBar());
		RelativeLayout mainHeader = (RelativeLayout) m_activity.findViewById(R.id.include_header);
		mainHeader.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getTopBar());

		RelativeLayout layout5 = (RelativeLayout)rootView.findViewById(R.id.rl_title_container);
		layout5.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());

	}
	/**
	 * Reloads the forum data from the server when a network is available,
	 * otherwise shows the locally stored comments.
	 * @param refreshFlag passed on to the refresh task
	 */
	public void init(boolean refreshFlag){
		// Unlike populateComment, this reads the FORUM timestamp and runs RefreshSocialWallTask
		// with "20", "0", the event id and that timestamp. The local variable shadows the
		// lastUpdateTime field, so the field is left unchanged.
		if (UtilClass.isNetworkAvailable(activity)) {

			activity.databaseHandler.open();

			String lastUpdateTime=activity.databaseHandler
					.getLastUpdateTime("FORUM", activity.util.currentevents.eventID, "0");
			activity.databaseHandler.close();

			String accessToken = null;
			if(activity.util.user != null && !UtilClass.isNullOrBlank(activity.util.user.userID))
			{
				accessToken = activity.pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());
			}


			new RefreshSocialWallTask(activity,accessToken,activity.databaseHandler, new ProcessTask() {

				@Override
				public void completeTask() {
					if(isAdded()) {
						if (swipeLayout.isRefreshing()) {
							swipeLayout.setRefreshing(false);
						}
						// setup our adapter
						populateCommentListView();
					}
				}
			},refreshFlag).execute("20", "0",
					activity.util.currentevents.eventID, lastUpdateTime);
		} else {
			populateCommentListView();
		}
	}
	@Override
	public void onRefresh() {


		// A successful start leaves the spinner running until the task's callback stops it. An
		// exception thrown while starting init stops it here. When offline, the user sees a toast,
		// the stored list is shown and the spinner stops.
		if (UtilClass.isNetworkAvailable(m_activity)) {
			try {


				init(false);
			} catch (Exception e) {

				if (swipeLayout.isRefreshing()) {
					swipeLayout.setRefreshing(false);
				}

			}
		} else {

			Toast.makeText(m_activity, R.string.nonet, Toast.LENGTH_SHORT).show();
			populateCommentListView();

			if (swipeLayout.isRefreshing()) {
				swipeLayout.setRefreshing(false);
			}


		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Clears the support Fragment's private mChildFragmentManager through reflection so
			// the next attach does not reuse the old child manager. If the library lacks that
			// field or denies access, the error is rethrown as a RuntimeException and detaching
			// crashes.
			Field f = Fragment.class.getDeclaredField("mChildFragmentManager");
			f.setAccessible(true);
			f.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
