/*
 * Shows one session question with its comments, lets the user upvote it and post comments, and
 * updates the local database and the screen before sending each change to the server. onCreateView
 * reads the question and session IDs and three "true"/"false" feature flags from the arguments,
 * wires the shared activity header and this layout, and ends with setData. setData reloads the
 * comments, the question and its author from DataBaseHandler and fills both the list header views
 * and their _nodata twins. Upvotes go onClick → upVoteStatus → upVote, which edits the question's
 * reactedby list and count, adds or deletes a reaction row, then starts SessionQAReactTask.
 * Comments go doPost → local insert → counter bump → SessionQACommentSubmitTask. Refresh runs
 * RefreshTask and calls setData again only while the fragment is still added.
 */
package ws.e2m.main.screens.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.adapters.CustomListViewAdapter_AskQ_details;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.RefreshTask;
import ws.e2m.main.asynctask.SessionQACommentSubmitTask;
import ws.e2m.main.asynctask.SessionQAReactTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Ask_Attendee;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.Session;
import ws.e2m.main.models.SessionQAComment;
import ws.e2m.main.models.SessionQAReaction;
import ws.e2m.main.models.SessionQuestion;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * Implements ChangeBrand through branding(view) and is the click listener for the header back and
 * right buttons, both upvote icons and the post label. The host must be a MainHome_Activity,
 * because its databaseHandler, util, pref and currentAttendee are used directly throughout.
 */
public class AskAQuestion_Details_Fragment extends Fragment implements OnClickListener, ChangeBrand,SwipeRefreshLayout.OnRefreshListener {

	private ImageView homebtn;
	/**
	 * Same object as m_activity, cast once in onCreateView; a host that is not a MainHome_Activity
	 * fails there with ClassCastException.
	 */
	private MainHome_Activity activity;
	private DataBaseHandler dataBaseHandler;
	private UtilClass util;
	private TextView tv_question, tv_username, txt_noimg, tv_post,
			tv_votes, tv_comment_count, tv_question_nodata,
			txt_noimg_nodata, tv_username_nodata, tv_votes_nodata,
			tv_comment_count_nodata;
	private ImageView iv_upvote, iv_userimage, iv_upvote_nodata,
			iv_userimage_nodata, iv_post;
	private EditText et_comment;
	/**
	 * Whether the current user has upvoted. setData derives it from reactedby and each upvote tap
	 * flips it, so setData must run before the first tap.
	 */
	private boolean isUpvote = false;
	Activity m_activity;
	/**
	 * Loaded from the "anonymous" preference and kept in step by the switch; it picks type "2"
	 * instead of "1" for new comments and reactions.
	 */
	private boolean isAnonymous = false;
	private Switch sw_anonymous;
	private boolean isPosting = true;
	private ListView lv_comment_list;
	CustomListViewAdapter_AskQ_details adapter;
	List<Ask_Attendee> rowItems;
	private DisplayImageOptions options;
	private ProgressBar loading_userimage, loading_userimage_nodata;
	/**
	 * Key of the question, from the SESSIONQAID argument; it stays null if the argument is
	 * missing, and every question, comment and reaction lookup here uses it.
	 */
	private String sessionQAId;
	private RelativeLayout rl_postedby, rl_sessionqa_user_detail_nodata,
			rl_main_ask_question, rl_sessionqa_user_detail,
			rl_comment_count_nodata, rl_comment_count,rl_main_qa_details;
	private LinearLayout ll_votes_nodata, ll_profile_nodata, ll_votes,
			ll_profile, ll_no_result, include_footer;
	private RelativeLayout include_banner;
	private ImageView iv_done;
	/**
	 * Replaced on each setData with the database result, which may be null; the size checks in
	 * setData treat null like an empty list.
	 */
	private ArrayList<SessionQAComment> sessionQACommentlist;
	/**
	 * Question loaded by setData; when it is null the header and counts are left unfilled.
	 */
	private SessionQuestion mSessionQuestion;
	/**
	 * Value of the attendee name display setting: "1" puts the last name first, "2" the first name
	 * first.
	 */
	private String displayformat;
	private Animation animZoomout;
	private LinearLayout ll_comment_nodata_container;
	private InputMethodManager imm;
	private SwipeRefreshLayout swipeLayout;
	Context context;
	/**
	 * Fixed pattern and English locale, so the lastModifiedDate of locally created comments does
	 * not depend on the device language.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
			Locale.ENGLISH);
	
	/**
	 * Author of an attendee-posted (Type "1") question, looked up in setData; while it is null the
	 * profile links do nothing.
	 */
	private Attendee attendee = null;
	/**
	 * Feature flags passed as strings; only a case-insensitive "true" turns a feature on, so a
	 * missing argument leaves the feature off.
	 */
	private String QACommentEnabled = "";
	private String QADisplayUpvoteEnabled = "";
	private String QAUpvoteEnabled = "";
	/**
	 * Used only to fetch the Session whose SubmitAnonymously value decides whether the
	 * ask_bottom_up bar shows.
	 */
	private String sessionId = "";
	
	/**
	 * Keeps the host only when it is an Activity; everything from onCreateView on uses m_activity
	 * without null checks.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof Activity) {
			this.m_activity = (Activity) context;
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shared loader options for both author images. A missing URI or a failed load shows the
		// no_speaker_attende placeholder, results are cached in memory and on disk, decoded as
		// RGB_565 with power-of-two subsampling, and faded in over 300 ms.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.no_speaker_attende)
				.showImageOnFail(R.drawable.no_speaker_attende)
				.cacheOnDisk(true).cacheInMemory(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.askaquestion_details, container,
				false);
		activity = (MainHome_Activity) m_activity;
		dataBaseHandler = activity.databaseHandler;
		util = activity.util;
		context = m_activity;

		// Each argument is read only if present, so an absent key keeps the field default: a null
		// ID or an empty flag.
		Bundle bundle = getArguments();
		if (bundle != null) {
			if (bundle.containsKey("SESSIONQAID")) {
				sessionQAId = bundle.getString("SESSIONQAID");
			}
			if(bundle.containsKey("QACommentEnabled")){
				QACommentEnabled = bundle.getString("QACommentEnabled");
			}
			if(bundle.containsKey("QADisplayUpvoteEnabled")){
				QADisplayUpvoteEnabled = bundle.getString("QADisplayUpvoteEnabled");
			}
			if(bundle.containsKey("QAUpvoteEnabled")){
				QAUpvoteEnabled = bundle.getString("QAUpvoteEnabled");
			}
			if(bundle.containsKey("SESSIONID")){
				sessionId = bundle.getString("SESSIONID");
			}
		}

		// Banner, footer and header controls belong to the activity, not this layout. onResume and
		// onPause show and hide them, so these lookups must run first.
		include_banner = (RelativeLayout) m_activity
				.findViewById(R.id.include_banner);
		include_footer = (LinearLayout) m_activity
				.findViewById(R.id.include_footer);
		imm = (InputMethodManager) m_activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Closes any keyboard left open by the previous screen.
		if (m_activity.getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(m_activity.getCurrentFocus().getWindowToken(), 0);
		}
		((ImageView) m_activity.findViewById(R.id.btn_home))
				.setImageResource(R.drawable.back);
		((ImageView) m_activity.findViewById(R.id.btn_home))
				.setOnClickListener(this);
		((TextView) m_activity.findViewById(R.id.txt_topHeading))
				.setText("Ask a Question");
		// The activity's right header button becomes this screen's refresh button. onResume swaps
		// its image to qa_refresh, and onClick routes btn_right to refershData.
		iv_done = (ImageView) m_activity.findViewById(R.id.btn_right);
		iv_done.setImageResource(R.drawable.done);
		iv_done.setOnClickListener(this);

		lv_comment_list = (ListView) view.findViewById(R.id.lv_comment_list);
		ll_no_result = (LinearLayout) view.findViewById(R.id.ll_no_result);
		// The question card is a non-selectable list header, so it scrolls with the comments. It
		// is added here, before setData sets the adapter.
		ViewGroup headers = (ViewGroup) inflater.inflate(
				R.layout.question_header, lv_comment_list, false);
		lv_comment_list.addHeaderView(headers, null, false);
		rl_sessionqa_user_detail = (RelativeLayout) view
				.findViewById(R.id.rl_sessionqa_user_detail);
		tv_question = (TextView) view.findViewById(R.id.tv_question);
		tv_username = (TextView) view.findViewById(R.id.tv_username);
		txt_noimg = (TextView) view.findViewById(R.id.txt_noimg);
		iv_userimage = (ImageView) view.findViewById(R.id.iv_userimage);
		iv_userimage.setContentDescription("Profile image");
		loading_userimage = (ProgressBar) view
				.findViewById(R.id.loading_userimage);
		loading_userimage_nodata = (ProgressBar) view
				.findViewById(R.id.loading_userimage_nodata);
		tv_votes = (TextView) view.findViewById(R.id.tv_votes);
		rl_comment_count = (RelativeLayout) view
				.findViewById(R.id.rl_comment_count);
		tv_comment_count = (TextView) view.findViewById(R.id.tv_comment_count);
		iv_upvote = (ImageView) view.findViewById(R.id.iv_upvote);
		iv_upvote.setOnClickListener(this);
		tv_post = (TextView) view.findViewById(R.id.tv_post);
		tv_post.setOnClickListener(this);
		rl_sessionqa_user_detail_nodata = (RelativeLayout) view
				.findViewById(R.id.rl_sessionqa_user_detail_nodata);
		rl_comment_count_nodata = (RelativeLayout) view
				.findViewById(R.id.rl_comment_count_nodata);
		tv_question_nodata = (TextView) view
				.findViewById(R.id.tv_question_nodata);
		txt_noimg_nodata = (TextView) view.findViewById(R.id.txt_noimg_nodata);
		tv_username_nodata = (TextView) view
				.findViewById(R.id.tv_username_nodata);
		tv_votes_nodata = (TextView) view.findViewById(R.id.tv_votes_nodata);
		tv_comment_count_nodata = (TextView) view
				.findViewById(R.id.tv_comment_count_nodata);
		iv_userimage_nodata = (ImageView) view
				.findViewById(R.id.iv_userimage_nodata);
		iv_userimage_nodata.setContentDescription("Profile image");
		iv_upvote_nodata = (ImageView) view.findViewById(R.id.iv_upvote_nodata);
		iv_upvote_nodata.setOnClickListener(this);
		ll_votes_nodata = (LinearLayout) view.findViewById(R.id.ll_votes_nodata);
		ll_profile_nodata = (LinearLayout) view.findViewById(R.id.ll_profile_nodata);
		ll_profile = (LinearLayout) view.findViewById(R.id.ll_profile);

		rl_main_qa_details = (RelativeLayout) view
				.findViewById(R.id.rl_main_qa_details);
		animZoomout = AnimationUtils.loadAnimation(
				((MainHome_Activity) m_activity), R.anim.zoomout);
		ll_comment_nodata_container = (LinearLayout) view
				.findViewById(R.id.ll_comment_nodata_container);
		sw_anonymous = (Switch) view.findViewById(R.id.sw_anonymous_2);
		// Only a stored "true" or "false", in any case, changes the flag; a blank or any other
		// value keeps the default false.
		String isAnonymousString = activity.pref.LoadPreferences("anonymous");

		if(!UtilClass.isNullOrBlank(isAnonymousString)){
			
			if(isAnonymousString.equalsIgnoreCase("true")){
				isAnonymous = true;
			}else if(isAnonymousString.equalsIgnoreCase("false")){
				isAnonymous = false;
			}
		}
		sw_anonymous.setChecked(isAnonymous);
		// Each toggle writes the choice back to preferences, so the next screen that reads
		// "anonymous" starts with the same setting.
		sw_anonymous
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							isAnonymous = true;
							activity.pref.SavePreferences("anonymous","true");
						} else {
							isAnonymous = false;
							activity.pref.SavePreferences("anonymous","false");
						}
					}
				});
		
		// Looked up only for its SubmitAnonymously value; the result is null if the session is not
		// stored.
		Session session = dataBaseHandler.getSessionByID(((MainHome_Activity) getActivity()).util.currentevents.eventID, sessionId);

		et_comment = (EditText) view.findViewById(R.id.et_comment);
		ll_votes = (LinearLayout) view.findViewById(R.id.ll_votes);
		
		// Vote count rows start hidden and appear only when QADisplayUpvoteEnabled is "true". The
		// upvote icons below follow QAUpvoteEnabled in the same way.
		ll_votes.setVisibility(View.GONE);
		ll_votes_nodata.setVisibility(View.GONE);
		if(QADisplayUpvoteEnabled.equalsIgnoreCase("true")){
			ll_votes.setVisibility(View.VISIBLE);
			ll_votes_nodata.setVisibility(View.VISIBLE);
		}
		
		iv_upvote_nodata.setVisibility(View.GONE);
		iv_upvote.setVisibility(View.GONE);
		if(QAUpvoteEnabled.equalsIgnoreCase("true")){
			iv_upvote_nodata.setVisibility(View.VISIBLE);
			iv_upvote.setVisibility(View.VISIBLE);
		}
		
		
		((LinearLayout) view.findViewById(R.id.layout_backnext)).setVisibility(View.GONE);
		// The comment entry row is visible only when commenting is enabled.
		if(QACommentEnabled.equalsIgnoreCase("true")){
			((LinearLayout) view.findViewById(R.id.layout_backnext)).setVisibility(View.VISIBLE);
		}
		
		// An explicit "false" also changes the empty-list text and hides its second line; an empty
		// flag leaves both as the layout has them.
		if(QACommentEnabled.equalsIgnoreCase("false")){
			((TextView) view.findViewById(R.id.tv_comment_no_comment1)).setText("Comments can not be posted");
			
			((TextView) view.findViewById(R.id.tv_comment_no_comment2)).setVisibility(View.GONE);
		}
		
		
		
		
		((RelativeLayout) view.findViewById(R.id.ask_bottom_up)).setVisibility(View.GONE);
		// The ask_bottom_up bar starts hidden. It is shown only when upvoting or commenting is
		// enabled and the session is either missing or has SubmitAnonymously set to anything but
		// "false".
		if(QAUpvoteEnabled.equalsIgnoreCase("true") || QACommentEnabled.equalsIgnoreCase("true")){
			
			if(session != null && session.SubmitAnonymously.equalsIgnoreCase("false")){
				((RelativeLayout) view.findViewById(R.id.ask_bottom_up)).setVisibility(View.GONE);
			}else{
				if("entisys360".equalsIgnoreCase("agencyea")){
					((RelativeLayout) view.findViewById(R.id.ask_bottom_up)).setVisibility(View.GONE);
				}else{
					((RelativeLayout) view.findViewById(R.id.ask_bottom_up)).setVisibility(View.VISIBLE);
				}
			}
		}
		
		// Opens the voter list only when the Reactions string is not "0", passing the question ID,
		// text and count as arguments. Tablets add it through startTabletListFragmentAdd and
		// phones through startFragment. The handler needs mSessionQuestion, which setData loads.
		ll_votes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (m_activity.getCurrentFocus() != null) {
					imm.hideSoftInputFromWindow(m_activity.getCurrentFocus().getWindowToken(), 0);
				}
				
				if (!mSessionQuestion.Reactions.equalsIgnoreCase("0")) {
					Bundle data = new Bundle();
					data.putString("SESSIONQAID", mSessionQuestion.Id);
					data.putString("SESSIONQANAME", mSessionQuestion.name);
					data.putString("TOTALVOTE", mSessionQuestion.Reactions);
					AskAQuestion_Voter_Fragment ask_ques_voter = new AskAQuestion_Voter_Fragment();
					ask_ques_voter.setArguments(data);
					if (((MainHome_Activity) m_activity).util.isTablet) {
						((MainHome_Activity) m_activity).util
								.startTabletListFragmentAdd(
										((MainHome_Activity) m_activity),
										ask_ques_voter,
										"AskAQuestion_Voter_Fragment", false,
										null, null);

					} else {
						activity.util
								.startFragment(
										AskAQuestion_Details_Fragment.this,
										ask_ques_voter,
										"AskAQuestion_Voter_Fragment");
					}
				}
			}
		});
		// Same handler as ll_votes, for the vote row shown with the empty-comment layout.
		ll_votes_nodata.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (m_activity.getCurrentFocus() != null) {
					imm.hideSoftInputFromWindow(m_activity.getCurrentFocus().getWindowToken(), 0);
				}
				
				if (!mSessionQuestion.Reactions.equalsIgnoreCase("0")) {
					Bundle data = new Bundle();
					data.putString("SESSIONQAID", mSessionQuestion.Id);
					data.putString("SESSIONQANAME", mSessionQuestion.name);
					data.putString("TOTALVOTE", mSessionQuestion.Reactions);
					AskAQuestion_Voter_Fragment ask_ques_voter = new AskAQuestion_Voter_Fragment();
					ask_ques_voter.setArguments(data);
					if (((MainHome_Activity) m_activity).util.isTablet) {
						((MainHome_Activity) m_activity).util
								.startTabletListFragmentAdd(
										((MainHome_Activity) m_activity),
										ask_ques_voter,
										"AskAQuestion_Voter_Fragment", false,
										null, null);

					} else {
						activity.util
								.startFragment(
										AskAQuestion_Details_Fragment.this,
										ask_ques_voter,
										"AskAQuestion_Voter_Fragment");
					}
				}
			}
		});

		// The profile link works only for attendee-posted questions (Type "1") whose author was
		// found. The author is handed over in activity.currentAttendee, not in arguments. If the
		// signed-in user's non-blank ID matches the author's ID, ignoring case, MyProfileFragment
		// opens; otherwise AttendeeProfileFragment opens.
		ll_profile.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (m_activity.getCurrentFocus() != null) {
					imm.hideSoftInputFromWindow(m_activity.getCurrentFocus().getWindowToken(), 0);
				}
				if (mSessionQuestion.Type.equalsIgnoreCase("1")) {
					if (attendee != null) {
						activity.currentAttendee = attendee;
						System.out.println("----------ATTENDEE ID:-----"+ attendee.toString());

						if (util.user != null
								&& util.user.userID.trim().length() > 0
								&& util.user.userID
										.equalsIgnoreCase(attendee.attendeeID)) {
							if (((MainHome_Activity) m_activity).util.isTablet) {
								((MainHome_Activity) m_activity).util
										.startTabletListFragmentAdd(
												(MainHome_Activity) m_activity,
												new MyProfileFragment(),
												"MyProfile_Fragment", false,
												null, null);
							} else {
								util.startFragment(
										AskAQuestion_Details_Fragment.this,
										new MyProfileFragment(),
										"MyProfile_Fragment");
							}
						} else {
							AttendeeProfileFragment fragment = new AttendeeProfileFragment();
							if (((MainHome_Activity) m_activity).util.isTablet) {
								((MainHome_Activity) m_activity).util
										.startTabletListFragmentAdd(
												(MainHome_Activity) m_activity,
												fragment,
												"AttendesDetail_Fragment",
												false, null, null);
							} else {
								util.startFragment(
										AskAQuestion_Details_Fragment.this,
										fragment, "AttendesDetail_Fragment");

							}
						}
					}
				}

			}
		});
		
		// Same handler as ll_profile, for the author block shown with the empty-comment layout.
		ll_profile_nodata.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (m_activity.getCurrentFocus() != null) {
					imm.hideSoftInputFromWindow(m_activity.getCurrentFocus().getWindowToken(), 0);
				}
				if (mSessionQuestion.Type.equalsIgnoreCase("1")) {
					if (attendee != null) {
						activity.currentAttendee = attendee;
						System.out.println("----------ATTENDEE ID:-----"+ attendee.toString());

						if (util.user != null
								&& util.user.userID.trim().length() > 0
								&& util.user.userID
										.equalsIgnoreCase(attendee.attendeeID)) {
							if (((MainHome_Activity) m_activity).util.isTablet) {
								((MainHome_Activity) m_activity).util
										.startTabletListFragmentAdd(
												(MainHome_Activity) m_activity,
												new MyProfileFragment(),
												"MyProfile_Fragment", false,
												null, null);
							} else {
								util.startFragment(
										AskAQuestion_Details_Fragment.this,
										new MyProfileFragment(),
										"MyProfile_Fragment");
							}
						} else {
							AttendeeProfileFragment fragment = new AttendeeProfileFragment();
							if (((MainHome_Activity) m_activity).util.isTablet) {
								((MainHome_Activity) m_activity).util
										.startTabletListFragmentAdd(
												(MainHome_Activity) m_activity,
												fragment,
												"AttendesDetail_Fragment",
												false, null, null);
							} else {
								util.startFragment(
										AskAQuestion_Details_Fragment.this,
										fragment, "AttendesDetail_Fragment");

							}
						}
					}
				}

			}
		});
		

		// Pull-to-refresh calls onRefresh. setData hides this container when there are no
		// comments, so in that case only the header refresh button reloads.
		swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light, 
				android.R.color.holo_orange_light, 
				android.R.color.holo_red_light);
		
		// setData needs every view above and swipeLayout bound, and branding needs the header
		// views, so both run last.
		setData();
		branding(view);
		return view;
	}

	/**
	 * Rebuilds the screen from the database: comments into a new adapter, then the question,
	 * author, counts and upvote state, each written to both the header views and their _nodata
	 * twins. It runs on creation, after each refresh and after each comment change, and sets every
	 * visibility it touches both ways, so repeated calls leave no stale state.
	 */
	private void setData(){
		sessionQACommentlist = new ArrayList<SessionQAComment>();
		sessionQACommentlist = dataBaseHandler.getAllSessionQAComments(activity.util.currentevents.eventID, sessionQAId);
		displayformat = dataBaseHandler.getSettingValuebyName(String.valueOf("Settings_SortingGrouping_Attendees_NameDisplayFormat"), activity.util.currentevents.eventID);
		CustomListViewAdapter_AskQ_details adapter = new CustomListViewAdapter_AskQ_details(context, R.layout.askquestion_details_listrow, sessionQACommentlist, displayformat, options);
		lv_comment_list.setAdapter(adapter);
		mSessionQuestion = dataBaseHandler.getSessionQuestionDetail(activity.util.currentevents.eventID, sessionQAId);
		// A null or empty list hides the list and the swipe container and shows ll_no_result
		// instead.
		if (sessionQACommentlist != null && sessionQACommentlist.size() > 0) {
			lv_comment_list.setVisibility(View.VISIBLE);
			ll_no_result.setVisibility(View.GONE);
			swipeLayout.setVisibility(View.VISIBLE);
		} else {
			lv_comment_list.setVisibility(View.GONE);
			ll_no_result.setVisibility(View.VISIBLE);
			swipeLayout.setVisibility(View.GONE);
		}
		if (mSessionQuestion != null) {
			// Newlines become <br> because Html.fromHtml collapses plain line breaks.
			tv_question.setText(Html.fromHtml(mSessionQuestion.name.replaceAll(
					"\n", "<br>")));
			tv_question_nodata.setText(Html.fromHtml(mSessionQuestion.name
					.replaceAll("\n", "<br>")));

			// Rounded badge with radius 270 in the event's icon colour, drawn behind the initials.
			// setBackground needs API 16, so older devices keep the layout's background.
			GradientDrawable drawable = new GradientDrawable();
			drawable.setCornerRadius(270);
			drawable.setColor(((MainHome_Activity) context).util.currentevents.Branding
					.getIconback());
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				txt_noimg.setBackground(drawable);
				txt_noimg_nodata.setBackground(drawable);
			}

			// Initials start hidden; the branches below or the image callbacks decide whether they
			// show.
			txt_noimg.setVisibility(View.GONE);
			txt_noimg_nodata.setVisibility(View.GONE);

			String attendeeName = "";
			// Type "1" is an attendee-posted question. The author record is fetched by PostedBy,
			// but the displayed name comes from the question's own firstName and lastName, each
			// trimmed and passed through dataDecryption.
			if (mSessionQuestion.Type.equalsIgnoreCase("1")) {
				attendee = ((MainHome_Activity) context).databaseHandler
						.getAttendeeByID(
								((MainHome_Activity) context).util.currentevents.eventID,
								mSessionQuestion.PostedBy);
				if (mSessionQuestion != null) {
					// Format "1" gives "Last First" and "2" gives "First Last". Any other value
					// leaves attendeeName empty and the initials text unset.
					if (displayformat.equalsIgnoreCase("1")) {
						attendeeName = UtilClass.dataDecryption(mSessionQuestion.lastName
								.trim())
								+ " "
								+ UtilClass.dataDecryption(mSessionQuestion.firstName
										.trim());
						txt_noimg
								.setText(UtilClass.manipulateStringNoImage(
										UtilClass.dataDecryption(mSessionQuestion.lastName
												.trim()),
										UtilClass.dataDecryption(mSessionQuestion.firstName
												.trim())));
						txt_noimg_nodata
								.setText(UtilClass.manipulateStringNoImage(
										UtilClass.dataDecryption(mSessionQuestion.lastName
												.trim()),
										UtilClass.dataDecryption(mSessionQuestion.firstName
												.trim())));
					} else if (displayformat.equalsIgnoreCase("2")) {
						attendeeName = UtilClass.dataDecryption(mSessionQuestion.firstName
								.trim())
								+ " "
								+ UtilClass.dataDecryption(mSessionQuestion.lastName
										.trim());
						txt_noimg
								.setText(UtilClass.manipulateStringNoImage(
										UtilClass.dataDecryption(mSessionQuestion.firstName
												.trim()),
										UtilClass.dataDecryption(mSessionQuestion.lastName
												.trim())));
						txt_noimg_nodata
								.setText(UtilClass.manipulateStringNoImage(
										UtilClass.dataDecryption(mSessionQuestion.firstName
												.trim()),
										UtilClass.dataDecryption(mSessionQuestion.lastName
												.trim())));
					}
					// The name is written only when the author exists and both name parts are
					// non-blank; otherwise the views keep their previous text.
					if (attendee != null) {
						if (!UtilClass.isNullOrBlank(mSessionQuestion.firstName)
								&& !UtilClass.isNullOrBlank(mSessionQuestion.lastName)) {
							tv_username.setText(attendeeName);
							tv_username_nodata.setText(attendeeName);
						}
					}
				}

				if (attendee != null) {
					// With an image URI, both image views load it. Each listener shows its spinner
					// while loading, reveals the image on success and falls back to the initials
					// on failure.
					if (!UtilClass.isNullOrBlank(mSessionQuestion.attendeeImage)) {
						ImageLoader.getInstance().displayImage(
								mSessionQuestion.attendeeImage, iv_userimage,
								options, new SimpleImageLoadingListener() {

									@Override
									public void onLoadingStarted(
											String imageUri, View view) {
										loading_userimage
												.setVisibility(View.VISIBLE);
										iv_userimage.setVisibility(View.GONE);
									}

									@Override
									public void onLoadingFailed(
											String imageUri, View view,
											FailReason failReason) {
										loading_userimage
												.setVisibility(View.GONE);
										iv_userimage.setVisibility(View.GONE);
										txt_noimg.setVisibility(View.VISIBLE);
									}

									@Override
									public void onLoadingComplete(
											String imageUri, View view,
											Bitmap loadedImage) {
										loading_userimage
												.setVisibility(View.GONE);
										iv_userimage.setVisibility(View.VISIBLE);
										txt_noimg.setVisibility(View.GONE);
									}

								}, new ImageLoadingProgressListener() {
									@Override
									public void onProgressUpdate(
											String imageUri, View view,
											int current, int total) {
										// Percent progress; for example, 512 of 2048 bytes gives
										// round(25.0) = 25.
										loading_userimage.setProgress(Math
												.round(100.0f * current / total));
									}
								});

						ImageLoader.getInstance().displayImage(
								mSessionQuestion.attendeeImage,
								iv_userimage_nodata, options,
								new SimpleImageLoadingListener() {

									@Override
									public void onLoadingStarted(
											String imageUri, View view) {
										loading_userimage_nodata
												.setVisibility(View.VISIBLE);
										iv_userimage_nodata
												.setVisibility(View.GONE);
									}

									@Override
									public void onLoadingFailed(
											String imageUri, View view,
											FailReason failReason) {
										loading_userimage_nodata
												.setVisibility(View.GONE);
										iv_userimage_nodata
												.setVisibility(View.GONE);
										txt_noimg_nodata
												.setVisibility(View.VISIBLE);
									}

									@Override
									public void onLoadingComplete(
											String imageUri, View view,
											Bitmap loadedImage) {
										loading_userimage_nodata
												.setVisibility(View.GONE);
										iv_userimage_nodata
												.setVisibility(View.VISIBLE);
										txt_noimg_nodata
												.setVisibility(View.GONE);
									}

								}, new ImageLoadingProgressListener() {
									@Override
									public void onProgressUpdate(
											String imageUri, View view,
											int current, int total) {
										loading_userimage_nodata
												.setProgress(Math
														.round(100.0f
																* current
																/ total));
									}
								});
					} else {
						// No image URI, so only the initials show.
						iv_userimage.setVisibility(View.GONE);
						iv_userimage_nodata.setVisibility(View.GONE);
						txt_noimg.setVisibility(View.VISIBLE);
						txt_noimg_nodata.setVisibility(View.VISIBLE);
					}
				} else {
					// Author not in the database: only the initials show, and the profile links
					// stay inactive because attendee is null.
					iv_userimage.setVisibility(View.GONE);
					iv_userimage_nodata.setVisibility(View.GONE);
					txt_noimg.setVisibility(View.VISIBLE);
					txt_noimg_nodata.setVisibility(View.VISIBLE);
				}

			} else if (mSessionQuestion.Type.equalsIgnoreCase("2")) {
				txt_noimg.setText("A");
				txt_noimg_nodata.setText("A");
				tv_username.setText(" Anonymous ");
				tv_username_nodata.setText(" Anonymous ");
				iv_userimage.setVisibility(View.GONE);
				iv_userimage_nodata.setVisibility(View.GONE);
				txt_noimg.setVisibility(View.VISIBLE);
				txt_noimg_nodata.setVisibility(View.VISIBLE);
			}
			// The singular is used for "0" and "1": "0" gives "0 Upvote", "1" gives "1 Upvote",
			// "5" gives "5 Upvotes".
			String Upvote = mSessionQuestion.Reactions + " Upvotes";
			if (mSessionQuestion.Reactions.equalsIgnoreCase("0")
					|| mSessionQuestion.Reactions.equalsIgnoreCase("1")) {
				Upvote = mSessionQuestion.Reactions + " Upvote";
			}
			tv_votes.setText(Upvote);
			tv_votes_nodata
					.setText(Upvote);
			// The count comes from the list just loaded, not from the question's Comments field; 0
			// or 1 takes the singular form.
			int commentCount = sessionQACommentlist == null ? 0 : sessionQACommentlist.size();
			String Cmnt = commentCount + " Comments";
			if(commentCount == 0 || commentCount == 1){
				Cmnt = commentCount + " Comment";
			}
			tv_comment_count.setText(Cmnt);
			tv_comment_count_nodata.setText(Cmnt);
			
			// The empty-state comment panel and its count appear only when commenting is enabled.
			ll_comment_nodata_container.setVisibility(View.GONE);
			tv_comment_count_nodata.setVisibility(View.GONE);
			if(QACommentEnabled.equalsIgnoreCase("true")){
				ll_comment_nodata_container.setVisibility(View.VISIBLE);
				tv_comment_count_nodata.setVisibility(View.VISIBLE);
			}
			

			// The user counts as having upvoted when their ID is a whole entry of the
			// comma-separated reactedby list; a blank list means no upvote.
			if (!UtilClass.isNullOrBlank(mSessionQuestion.reactedby)) {
				if (isInReactedBy(mSessionQuestion.reactedby,
						activity.util.user.userID)) {
					isUpvote = true;
				} else {
					isUpvote = false;
				}
			} else {
				isUpvote = false;
			}
			upVoteStatus(isUpvote);
		}

		// The screen name goes to analytics on every call, including each reload.
		MyApplication.setScreenNameGa(activity, "Question Details");
		// Stops the spinner in case this call ends a pull-to-refresh.
		if(swipeLayout.isRefreshing()){
			swipeLayout.setRefreshing(false);
		}
		
	}
	/**
	 * Header-button refresh. It runs RefreshTask with true and "2", then calls setData only if the
	 * fragment is still added, since the task can finish after the user has left. When offline it
	 * only shows the nonet toast.
	 */
	private void refershData(){
		if (UtilClass.isNetworkAvailable(m_activity)) {
			new RefreshTask(activity, new ProcessTask() {

				@Override
				public void completeTask() {
					if (isAdded()) {
						setData();
					}
				}
			}, true, "2").execute();

		} else {
			Toast.makeText(m_activity,
					R.string.nonet, Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Each resume restores this screen's activity chrome: it leaves fullscreen, hides the
	 * notification bell, banner and footer, and shows the refresh icon and the back arrow. onPause
	 * undoes these steps, so a change to one method needs the matching change in the other.
	 */
	@Override
	public void onResume() {
		super.onResume();
		m_activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		((MainHome_Activity) m_activity).sm
				.setTouchModeAbove(2);
		((MainHome_Activity) m_activity).setNotificationLayout(0);
		((RelativeLayout) m_activity.findViewById(R.id.bell_rell))
				.setVisibility(View.GONE);
		include_banner.setVisibility(View.GONE);
		include_footer.setVisibility(View.GONE);
		
		iv_done.setImageResource(R.drawable.qa_refresh);
		iv_done.setContentDescription("Refresh");
		iv_done.setVisibility(View.VISIBLE);
		((ImageView) m_activity.findViewById(R.id.btn_home))
		.setImageResource(R.drawable.back);
		((ImageView) m_activity.findViewById(R.id.btn_home)).setContentDescription("Back");
	}

	/**
	 * Reverses onResume: fullscreen goes back on, the banner shows only when
	 * UtilClass.isShowBanner is set, the footer shows, the right button is hidden, and the header
	 * button returns to the home icon.
	 */
	@Override
	public void onPause() {
		super.onPause();
		m_activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		m_activity.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		((MainHome_Activity) m_activity).sm
				.setTouchModeAbove(1);
		if (UtilClass.isShowBanner) {
			include_banner.setVisibility(View.VISIBLE);
		} else {
			include_banner.setVisibility(View.GONE);
		}
		include_footer.setVisibility(View.VISIBLE);
		
		iv_done.setVisibility(View.GONE);
		((ImageView) m_activity.findViewById(R.id.btn_home))
		.setImageResource(R.drawable.home);
		((ImageView) m_activity.findViewById(R.id.btn_home)).setContentDescription("Menu");
	}

	/**
	 * Runs after onClick has flipped isUpvote and redrawn the icon. The question row changes
	 * first, then the reaction row, so the screen is current before the server answers. The
	 * analytics event and SessionQAReactTask follow; the task gets the question ID, type "2" for
	 * anonymous or "1" otherwise, and "true" or "false". If the network check fails here, only a
	 * toast appears and the icon flipped by onClick stays as it is.
	 */
	private void upVote(SessionQuestion sessionQuestion, boolean isUpvote,
			boolean isAnonymous) {
		if (UtilClass.isNetworkAvailable(context)) {
			updateQuestionList(sessionQuestion, isUpvote, isAnonymous);
			updateVoterList(sessionQuestion, isUpvote, isAnonymous);

			String type = "1";
			if (isAnonymous) {
				type = "2";
			}
			if (isUpvote) {
				MyApplication.setGATracking(((MainHome_Activity) context),
						"Session", UtilClass.sessionName,
						sessionQuestion.name + " - Question Upvoted", null);
			} else {
				MyApplication.setGATracking(((MainHome_Activity) context),
						"Session", UtilClass.sessionName,
						sessionQuestion.name + " - Question Downvoted", null);
			}

			new SessionQAReactTask(((MainHome_Activity) context),
					new ProcessTask() {

						@Override
						public void completeTask() {
							if (isAdded()) {
							}
						}
					}).execute(sessionQuestion.Id, type, "" + isUpvote);
		} else {
			Toast.makeText(context,
					R.string.nonet, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onClick(View v) {
		// Every click handled here closes the keyboard first.
		if (m_activity.getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(m_activity.getCurrentFocus().getWindowToken(), 0);
		}
		switch (v.getId()) {
		// Back arrow installed on the shared home button in onCreateView.
		case R.id.btn_home:
			m_activity.onBackPressed();
			break;
			
		case R.id.btn_right:
			refershData();
			break;
			
		// Either upvote icon toggles the vote; when offline the tap is ignored and no message
		// shows.
		case R.id.iv_upvote:
		case R.id.iv_upvote_nodata:
			if (UtilClass.isNetworkAvailable(m_activity)) {
				// Flip, redraw and animate before the database and network work so the tap
				// responds at once; upVote then reads the new value.
				isUpvote = !isUpvote;
				upVoteStatus(isUpvote);
				
				iv_upvote_nodata.startAnimation(animZoomout);
				iv_upvote.startAnimation(animZoomout);
				upVote(mSessionQuestion, isUpvote, isAnonymous);

			}
			
			break;
		case R.id.tv_post:
			doPost();
			break;
		}
	}

	/**
	 * Saves a new comment locally before the server call. Its ID is the table's stored max ID plus
	 * one, so "41" gives 42; a non-numeric result throws NumberFormatException. The row is marked
	 * isOffline "1" and time-stamped with sdf. It must be inserted before setData, because setData
	 * reloads the list from the database and would otherwise drop it; the scroll then goes to the
	 * end of the reloaded list.
	 */
	private void updateQuestionCommentList(String comment, String type) {
		ArrayList<SessionQAComment> finalList = new ArrayList<SessionQAComment>();
		int commentID = Integer.parseInt(dataBaseHandler
				.getMaxId(activity.util.currentevents.eventID,
						"SessionQAComments"))+1;
		SessionQAComment sqc = new SessionQAComment();
		sqc.Id = String.valueOf(commentID);
		sqc.type = type;
		sqc.eventID = util.currentevents.eventID;
		// parentType takes the same value as type.
		sqc.parentType = type;
		sqc.name = comment;
		sqc.postedBy = util.user.userID;
		sqc.sessionQAId = sessionQAId;
		Date today = Calendar.getInstance().getTime();
		sqc.lastModifiedDate = sdf.format(today);
		sqc.isOffline = "1";
		sessionQACommentlist.add(sqc);
		finalList.add(sqc);
		String qaComment = sessionQACommentlist.size() + " Comments";
		if(sessionQACommentlist.size() > 0 && sessionQACommentlist.size() == 1){
			qaComment = sessionQACommentlist.size() + " Comment";
		}
		tv_comment_count.setText(qaComment);
		dataBaseHandler.insertorupdateSessionQAComments(finalList);
		setData();
		lv_comment_list.setSelectionFromTop(sessionQACommentlist.size()-1, 0);
	}

	/**
	 * Adds one to the question's Comments counter, which is held as a string, and saves the
	 * question, so "3" becomes "4". A non-numeric value throws NumberFormatException.
	 */
	private void updateQuestionComments(SessionQuestion sessionQuestion,
			boolean isAnonymous) {
		ArrayList<SessionQuestion> finalList = new ArrayList<SessionQuestion>();
		sessionQuestion.Comments = String
				.valueOf(Integer.parseInt(sessionQuestion.Comments) + 1);
		finalList.add(sessionQuestion);
		if (finalList != null && !finalList.isEmpty()) {
			((MainHome_Activity) context).databaseHandler
					.insertorupdateSessionQuestions(finalList);
		}
	}

	/**
	 * Sends the comment with the question ID and type. When the task completes and the fragment is
	 * still added, setData reloads and the list scrolls to the last comment. The analytics event
	 * is sent right after the task starts, not after it finishes.
	 */
	private void postSessionQAComment(String type, String comment) {
		if (UtilClass.isNetworkAvailable(context)) {
			new SessionQACommentSubmitTask(((MainHome_Activity) context),
					new ProcessTask() {

						@Override
						public void completeTask() {
							if (isAdded()) {
								setData();
								lv_comment_list.setSelectionFromTop(sessionQACommentlist.size()-1, 0);
							}
						}
					}).execute(mSessionQuestion.Id, comment, type);
			MyApplication.setGATracking(
					m_activity, "Session",
					UtilClass.sessionName, mSessionQuestion.name
							+ " - Question Commented", null);
		} else {
			Toast.makeText(context,
					R.string.nonet, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Applies a vote or an unvote to the question in memory, refreshes both vote labels and the
	 * comment count label, and saves the question. An upvote appends the user ID to reactedby, or
	 * starts the list with it, and adds one to Reactions.
	 */
	private void updateQuestionList(SessionQuestion sessionQuestion,
			boolean isUpvote, boolean isAnonymous) {
		ArrayList<SessionQuestion> finalList = new ArrayList<SessionQuestion>();
		if (isUpvote) {
			if (!UtilClass.isNullOrBlank(sessionQuestion.reactedby)) {
				sessionQuestion.reactedby = sessionQuestion.reactedby
						+ ","
						+ ((MainHome_Activity) context).util.user.userID;
			} else {
				sessionQuestion.reactedby = ((MainHome_Activity) context).util.user.userID;
			}
			sessionQuestion.Reactions = String.valueOf(Integer
					.parseInt(sessionQuestion.Reactions) + 1);
		} else {
			// An unvote changes nothing unless the user ID is in reactedby. If it is, every
			// matching entry is dropped, ignoring case, and Reactions goes down by one; for
			// example, "12,34,56" with user "34" becomes "12,56".
			if (!UtilClass.isNullOrBlank(sessionQuestion.reactedby)) {
				if (isInReactedBy(sessionQuestion.reactedby,
						((MainHome_Activity) context).util.user.userID)) {
					String[] reactedArray = sessionQuestion.reactedby
							.split(",");
					if (reactedArray != null && reactedArray.length > 0) {
						String reactedNewArray = "";
						for (String str : reactedArray) {
							if (!str.equalsIgnoreCase(((MainHome_Activity) context).util.user.userID)) {
								if (!UtilClass.isNullOrBlank(reactedNewArray)) {
									reactedNewArray = reactedNewArray+ "," + str;
								} else {
									reactedNewArray = str;
								}							
								
							}
						}
						sessionQuestion.reactedby = reactedNewArray;
						sessionQuestion.Reactions = String
								.valueOf(Integer
										.parseInt(sessionQuestion.Reactions) - 1);
					}
				}
			}
		}
		// Marked isOffline "1", like the other rows this screen creates locally.
		sessionQuestion.isOffline = "1";
		finalList.add(sessionQuestion);
		
		// Only "1" takes the singular here, so "0" reads "0 Upvotes", whereas setData writes "0
		// Upvote".
		String Upvote = sessionQuestion.Reactions + " Upvotes";
		if (sessionQuestion.Reactions.equalsIgnoreCase("1")){
			Upvote = sessionQuestion.Reactions + " Upvote";			
		}
		tv_votes.setText(Upvote);
		tv_votes_nodata.setText(Upvote);
		
		// The label is built from the question's Comments field, and only tv_comment_count is
		// updated, not its _nodata twin.
		String Cmnt = sessionQuestion.Comments + " Comments";
		if(sessionQuestion.Comments.equalsIgnoreCase("1")){
			Cmnt = sessionQuestion.Comments + " Comment";
		}
		tv_comment_count.setText(Cmnt);
		
		if (finalList != null && !finalList.isEmpty()) {
			((MainHome_Activity) context).databaseHandler
					.insertorupdateSessionQuestions(finalList);
		}
	}

	/**
	 * Splits on commas and compares whole entries ignoring case, so "12,345" contains "12" but not
	 * "34". Callers check for a blank list first; a null list would throw.
	 */
	private static boolean isInReactedBy(String reactedby, String userID) {
		for (String str : reactedby.split(",")) {
			if (str.equalsIgnoreCase(userID)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * An upvote adds a reaction row whose ID is the stored max plus one, with the current user as
	 * poster, the question's Type as parentType, type "2" for anonymous or "1" otherwise, and
	 * isOffline "1". An unvote deletes this user's reactions to this question in the current event
	 * through a raw SQL statement.
	 */
	private void updateVoterList(SessionQuestion sessionQuestion,
			boolean isUpvote, boolean isAnonymous) {
		if (isUpvote) {
			ArrayList<SessionQAReaction> finalList = new ArrayList<SessionQAReaction>();
			int reactionID = Integer
					.parseInt(((MainHome_Activity) context).databaseHandler
							.getMaxId(
									((MainHome_Activity) context).util.currentevents.eventID,
									"SessionQAReactions")) + 1;
			SessionQAReaction sessionReaction = new SessionQAReaction();
			sessionReaction.Id = reactionID + "";
			sessionReaction.eventID = ((MainHome_Activity) context).util.currentevents.eventID;
			sessionReaction.sessionQAId = sessionQuestion.Id;
			sessionReaction.postedBy = util.user.userID;
			if (isAnonymous) {
				sessionReaction.parentType = sessionQuestion.Type;
				sessionReaction.type = "2";
			} else {
				sessionReaction.parentType = sessionQuestion.Type;
				sessionReaction.type = "1";
			}
			sessionReaction.isOffline = "1";
			finalList.add(sessionReaction);
			if (finalList != null && !finalList.isEmpty()) {
				dataBaseHandler.insertorupdateSessionQAReactions(finalList);
			}

		} else {
			// Quotes inside the values are doubled so they stay literals in the SQL
			String query = "DELETE FROM SessionQAReactions"
					+ " WHERE EventID=\""
					+ String.valueOf(util.currentevents.eventID).replace("\"", "\"\"") + "\"" + " AND "
					+ "PostedByID=" + "'" + String.valueOf(util.user.userID).replace("'", "''") + "'"
					+ "AND SessionQAID='" + String.valueOf(sessionQAId).replace("'", "''") + "'";
			System.out.println("------DELETED-" + query);
			dataBaseHandler.ExecuteRequest(query);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Draws both upvote icons for the given state. Upvoted is a white rounded square with the icon
	 * tinted in the event's header bar colour; not upvoted is an unfilled square with a white
	 * stroke and a white icon. Both icons share one drawable, and below API 16 only the image and
	 * tint change.
	 */
	private void upVoteStatus(boolean status) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setCornerRadius((int)getResources().getDimension(R.dimen.upvote_corner));
		if (status) {
			iv_upvote.setImageResource(R.drawable.upvoted_inner);
			iv_upvote_nodata.setImageResource(R.drawable.upvoted_inner);
			
			drawable.setColor(ContextCompat.getColor(getContext(), R.color.white));
			iv_upvote.setColorFilter(util.currentevents.Branding.getHeaderBar());
			iv_upvote_nodata.setColorFilter(util.currentevents.Branding.getHeaderBar());
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				iv_upvote.setBackground(drawable);
				iv_upvote_nodata.setBackground(drawable);				     
			}

		} else {
			iv_upvote.setImageResource(R.drawable.upvote_inner);
			iv_upvote_nodata.setImageResource(R.drawable.upvote_inner);
			drawable.setStroke((int)getResources().getDimension(R.dimen.stroke_size),  ContextCompat.getColor(getContext(), R.color.white));
			iv_upvote.setColorFilter(ContextCompat.getColor(getContext(), R.color.white));
			iv_upvote_nodata.setColorFilter(ContextCompat.getColor(getContext(), R.color.white));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				iv_upvote.setBackground(drawable);
				iv_upvote_nodata.setBackground(drawable);				     
			}

		}
	}
	private void postingStatus() {
		if (isPosting) {
			iv_post.setImageResource(R.drawable.on_btn);
		} else {
			iv_post.setImageResource(R.drawable.off_btn);

		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Applies event colours: the top bar colour on the activity header, the header bar colour on
	 * both author strips, and the icon background colour on the post label. Called once from
	 * onCreateView, after the views are bound.
	 */
	@Override
	public void branding(View view) {
		((RelativeLayout) m_activity.findViewById(R.id.include_header))
				.setBackgroundColor(util.currentevents.Branding.getTopBar());
		rl_sessionqa_user_detail.setBackgroundColor(util.currentevents.Branding
				.getHeaderBar());
		rl_sessionqa_user_detail_nodata.setBackgroundColor(util.currentevents.Branding
				.getHeaderBar());
		tv_post.setTextColor(((MainHome_Activity) m_activity).util.currentevents.Branding
				.getIconback());
	}

	/**
	 * Pull-to-refresh. When online it runs RefreshTask with false and "2", then stops the spinner
	 * and reloads if the fragment is still added. When offline it stops the spinner and reloads
	 * from the database. An exception while starting the task only stops the spinner.
	 */
	@Override
	public void onRefresh() {
		try {
			if (UtilClass.isNetworkAvailable(m_activity)) {
				new RefreshTask(activity, new ProcessTask() {

					@Override
					public void completeTask() {
						if (isAdded()) {
							if(swipeLayout.isRefreshing()){
								swipeLayout.setRefreshing(false);
							}
							setData();
						}
					}
				}, false, "2").execute();

			} else {
				if(swipeLayout.isRefreshing()){
					swipeLayout.setRefreshing(false);
				}
				setData();
			}
		} catch (Exception e) {
			if(swipeLayout.isRefreshing()){
				swipeLayout.setRefreshing(false);
			}
		}
	}

	/**
	 * Posts the typed comment when the trimmed text is non-empty and the network is up; type "2"
	 * marks an anonymous comment. The untrimmed text is saved locally, counted on the question and
	 * then sent. The field is cleared only after all three steps have read it.
	 */
	private void doPost() {
		if (m_activity.getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(m_activity.getCurrentFocus().getWindowToken(), 0);
		}
		if (et_comment.getText().toString().trim().length() != 0) {
			if (UtilClass.isNetworkAvailable(m_activity)) {
				String type = "1";
				if (isAnonymous) {
					type = "2";
				}
				updateQuestionCommentList(et_comment.getText().toString(), type);
				updateQuestionComments(mSessionQuestion, isAnonymous);
				postSessionQAComment(type, et_comment.getText().toString());
				et_comment.setText("");
			} else {
				Toast.makeText(m_activity,
						R.string.nonet, Toast.LENGTH_LONG)
						.show();
			}
		} else {
			Toast.makeText(m_activity,R.string.pls_enter_comment, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * After detach, sets the support Fragment's private mChildFragmentManager to null by
	 * reflection, so a reused instance builds a new child manager when it is next attached. If
	 * that field is missing or not accessible, the error is rethrown as a RuntimeException.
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
