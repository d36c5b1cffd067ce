/*
 * Shows the questions asked in one category of one event session, lets the user post a new
 * question either public or anonymous, and refreshes the list from the local database after
 * network tasks finish. onCreateView reads the SESSIONID, CATID and CATNAME arguments, looks up
 * the session, takes over the host activity's header buttons, then calls initDB to load rows and
 * build the adapter. doAsk may first insert the question locally through updateQuestionList, then
 * hands it to postSessionQA, whose task calls initDB again on completion. onResume and onPause
 * switch the host's shared header, banner, footer and fullscreen state between this screen and the
 * default, so the two must stay mirrored. The host activity must be a MainHome_Activity, since it
 * is cast and its database handler, preferences and util state are read throughout.
 */
package ws.e2m.main.screens.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.adapters.CustomListViewAdapter_AskQ;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.RefreshTask;
import ws.e2m.main.asynctask.SessionQAQuestionSubmitTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Ask_Attendee;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.Session;
import ws.e2m.main.models.SessionQuestion;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class AskAQuestion_Fragment extends Fragment implements OnClickListener,
		ChangeBrand, OnRefreshListener {

	List<Ask_Attendee> rowItems;
	/**
	 * Filled from the SESSIONID and CATID arguments and passed to every question query and to the
	 * submit task; each stays null when its argument is absent.
	 */
	String sessionID, catID;

	private TextView tv_ask;
	private EditText et_ask;
	public static final String[] title = new String[] { "Alex Doe",
			"Sam Roe", "Pat Lee", "Kim Ray", "Lou Fox", " Dana", "Chris",
			"Robin", "Jordan" };

	public static final String[] questions = new String[] {
			"this is a test question", "What is the color of the sun ?",
			"What is DBMS", "Why earth is blue ?", "Rat is nocturnal? ",
			"Why earth is round? ", " Why diansaur vanoshed ? ", "......",
			"....." };
	CustomListViewAdapter_AskQ adapter;
	/**
	 * activity is the host cast in onCreateView, while m_activity is set in onAttach and is used
	 * only to set the header button's content description.
	 */
	MainHome_Activity activity;
	Activity m_activity;
	/**
	 * Replaced wholesale on every reload from the database; updateQuestionList is the only place
	 * that appends to it.
	 */
	ArrayList<SessionQuestion> sessionQuestionlist;
	Context context;
	ListView lv_sessionqa_list;
	RelativeLayout include_banner, ask_bottom_up, rl_main_ask_question;
	LinearLayout include_footer;
	private TextView tv_category, tv_category_nodata;
	DataBaseHandler dataBaseHandler;
	/**
	 * Name display format setting read in initDB and passed to each adapter, including the ones
	 * rebuilt by the anonymous switch.
	 */
	String displayformat;
	private ImageView iv_done, homebtn;
	public AppPreferences pref;
	/**
	 * Mirrors the "anonymous" preference; it picks question type "2" over "1" in doAsk and is
	 * passed to each adapter.
	 */
	private boolean isAnonymous = false;
	private Switch sw_anonymous;
	private boolean isPosting = true;
	private ImageView iv_post;
	private InputMethodManager imm;

	private SwipeRefreshLayout swipeLayout;
	DisplayImageOptions options;
	String catName;
	/**
	 * May be null when no session matches; the adapter is built only when it is non-null.
	 */
	private Session session;
	RelativeLayout rl_no_result;

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		if (activity instanceof Activity)
			this.m_activity = (Activity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Image options are built once per fragment and passed to each adapter: a fallback
		// drawable for empty or failed URIs, disk and memory caching, power-of-two downsampling,
		// RGB_565 decoding and a 300 ms fade-in.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.no_speaker_attende)
				.showImageOnFail(R.drawable.no_speaker_attende).cacheOnDisk(true)
				.cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.askaquestion_fragment,
				container, false);
		this.activity = (MainHome_Activity) getActivity();
		context = getActivity();
		dataBaseHandler = activity.databaseHandler;

		// These views belong to the host activity, so changes made here outlive this screen;
		// onPause puts them back.
		include_banner = (RelativeLayout) getActivity().findViewById(
				R.id.include_banner);
		include_footer = (LinearLayout) getActivity().findViewById(
				R.id.include_footer);
		// The host's home button becomes a close cross that routes to this fragment's onClick,
		// which turns it into a back press.
		ImageView back = (ImageView) getActivity().findViewById(R.id.btn_home);
		back.setImageResource(R.drawable.cross);
		back.setOnClickListener(this);
		// The host's right header button becomes a refresh button, handled by refershData.
		iv_done = (ImageView) getActivity().findViewById(R.id.btn_right);
		iv_done.setImageResource(R.drawable.qa_refresh);
		iv_done.setContentDescription("Refresh");
		iv_done.setOnClickListener(this);
		TextView txt_headerName = (TextView) getActivity().findViewById(
				R.id.txt_topHeading);
		txt_headerName.setText("Ask a Question");
		lv_sessionqa_list = (ListView) rootView
				.findViewById(R.id.lv_sessionqa_list);
		rl_no_result = (RelativeLayout) rootView.findViewById(R.id.rl_no_result);
		ViewGroup header = (ViewGroup) inflater.inflate(
				R.layout.question_category_header, lv_sessionqa_list, false);
		// The category header is added as a non-selectable row before initDB sets any adapter on
		// the list.
		lv_sessionqa_list.addHeaderView(header, null, false);
		rl_main_ask_question = (RelativeLayout) rootView
				.findViewById(R.id.rl_main_ask_question);
		activity.setBackground(rl_main_ask_question);
		ask_bottom_up = (RelativeLayout) rootView
				.findViewById(R.id.ask_bottom_up);
		// Arguments are optional; missing keys leave sessionID, catID or catName null.
		final Bundle extras = getArguments();

		if (extras != null) {
			if (extras.containsKey("SESSIONID"))
				sessionID = extras.getString("SESSIONID");
			if (extras.containsKey("CATID"))
				catID = extras.getString("CATID");
			if (extras.containsKey("CATNAME"))
				catName = extras.getString("CATNAME");
		}

		session = dataBaseHandler.getSessionByID(
				((MainHome_Activity) getActivity()).util.currentevents.eventID,
				sessionID);

		// The bottom panel is hidden when the session's SubmitAnonymously value is "false"
		// (case-insensitive); a null session leaves it visible.
		if (session != null
				&& session.SubmitAnonymously.equalsIgnoreCase("false"))
			ask_bottom_up.setVisibility(View.GONE);

		if ("client_one".equalsIgnoreCase("client_two"))
			ask_bottom_up.setVisibility(View.GONE);

		imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		tv_ask = (TextView) rootView.findViewById(R.id.tv_ask);
		tv_ask.setOnClickListener(this);
		et_ask = (EditText) rootView.findViewById(R.id.et_ask);
		tv_category = (TextView) rootView.findViewById(R.id.tv_category);
		tv_category.setText(catName);
		tv_category_nodata = (TextView) rootView.findViewById(R.id.tv_category_nodata);
		tv_category_nodata.setText(catName);

		sw_anonymous = (Switch) rootView.findViewById(R.id.sw_anonymous);
		// The preference is stored as the string "true" or "false"; a blank or other value keeps
		// the default false.
		String anonymousPref = activity.pref.LoadPreferences("anonymous");

		if (!UtilClass.isNullOrBlank(anonymousPref)) {
			if (anonymousPref.equalsIgnoreCase("true"))
				isAnonymous = true;
			else if (anonymousPref.equalsIgnoreCase("false"))
				isAnonymous = false;
		}
		sw_anonymous.setChecked(isAnonymous);
		// Saves the new choice, then reloads the questions and rebuilds the adapter so the rows
		// pick up the new anonymous flag; list and empty-view visibility are not recomputed here.
		sw_anonymous.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton button, boolean flag) {
				if (flag) {
					isAnonymous = true;
					activity.pref.SavePreferences("anonymous", "true");
				} else {
					isAnonymous = false;
					activity.pref.SavePreferences("anonymous", "false");
				}
				sessionQuestionlist = new ArrayList<>();
				sessionQuestionlist = dataBaseHandler.getAllSessionQuestions(
						activity.util.currentevents.eventID, sessionID, catID);
				if (session != null)
				lv_sessionqa_list.setAdapter(new CustomListViewAdapter_AskQ(
						context, AskAQuestion_Fragment.this,
						R.layout.askaquestion_listrow, sessionQuestionlist,
						displayformat, options, isAnonymous,
						session.QAUpvoteEnabled,
						session.QADisplayUpvoteEnabled,
						session.QACommentEnabled, sessionID));
			}
		});

		swipeLayout = (android.support.v4.widget.SwipeRefreshLayout) rootView
				.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		// Must run after swipeLayout, rl_no_result and the list are found, because it toggles all
		// three.
		initDB();

		// Runs after tv_ask and both category labels are found, since branding colours them.
		branding(rootView);
		MyApplication.setScreenNameGa(activity, "Ask a Question");
		((MainHome_Activity) getActivity()).comingform = "ASKAQUESTION";

		return rootView;

	}

	/**
	 * Loads this session and category's questions for the current event, reads the name display
	 * format, refreshes session, and rebuilds the adapter. It is called from onCreateView and from
	 * the completion callbacks of the submit and refresh tasks.
	 */
	public void initDB() {
		sessionQuestionlist = new ArrayList<>();

		sessionQuestionlist = dataBaseHandler.getAllSessionQuestions(
				activity.util.currentevents.eventID, sessionID, catID);

		displayformat = dataBaseHandler
				.getSettingValuebyName(
						String.valueOf("Settings_SortingGrouping_Attendees_NameDisplayFormat"),
						activity.util.currentevents.eventID);

		session = dataBaseHandler.getSessionByID(
				((MainHome_Activity) getActivity()).util.currentevents.eventID,
				sessionID);

		// With no session, no new adapter is set and the list keeps whatever adapter it had.
		if (session != null)
		lv_sessionqa_list.setAdapter(new CustomListViewAdapter_AskQ(context,
				this, R.layout.askaquestion_listrow, sessionQuestionlist,
				displayformat, options, isAnonymous, session.QAUpvoteEnabled,
				session.QADisplayUpvoteEnabled, session.QACommentEnabled,
				sessionID));

		// A non-empty list shows the list and stops any running spinner; a null or empty one hides
		// the list and swipe container and shows rl_no_result, leaving the header refresh button
		// as the way to reload.
		if (sessionQuestionlist != null && sessionQuestionlist.size() > 0) {
			lv_sessionqa_list.setVisibility(View.VISIBLE);
			rl_no_result.setVisibility(View.GONE);
			swipeLayout.setVisibility(View.VISIBLE);
			if (swipeLayout.isRefreshing())
				swipeLayout.setRefreshing(false);
		} else {
			lv_sessionqa_list.setVisibility(View.GONE);
			rl_no_result.setVisibility(View.VISIBLE);
			swipeLayout.setVisibility(View.GONE);
		}

	}

	private void setDummyData() {

		ArrayList<Ask_Attendee> rowItems = new ArrayList<Ask_Attendee>();

		// Pairs title and question by index; the loop runs to title.length, so questions must be
		// at least as long as title.
		for (int i = 0; i < title.length; i++) {
			Ask_Attendee item = new Ask_Attendee();
			item.setTitle(title[i]);
			item.setQuestion(questions[i]);

			System.out.println(">>" + questions[i]);
			rowItems.add(item);

		}

	}

	@Override
	public void onResume() {
		super.onResume();

		getActivity().getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// touch mode 2: sliding menu does not open by swipe
		((MainHome_Activity) getActivity()).sm
				.setTouchModeAbove(2);
		activity.setNotificationLayout(0);
		RelativeLayout rl = (RelativeLayout) getActivity().findViewById(
				R.id.bell_rell);
		rl.setVisibility(View.GONE);

		include_banner.setVisibility(View.GONE);
		include_footer.setVisibility(View.GONE);
		iv_done.setVisibility(View.VISIBLE);
		ImageView back = (ImageView) getActivity().findViewById(R.id.btn_home);
		back.setImageResource(R.drawable.back);
		// Same header button, fetched again through the activity kept in onAttach, to update its
		// accessibility description.
		back = (ImageView) m_activity.findViewById(R.id.btn_home);
		back.setContentDescription("Back");

	}

	@Override
	public void onPause() {
		super.onPause();
		getActivity().getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getActivity().getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		// touch mode 1: sliding menu opens by swipe anywhere
		((MainHome_Activity) getActivity()).sm
				.setTouchModeAbove(1);
		if (UtilClass.isShowBanner)
			include_banner.setVisibility(View.VISIBLE);
		else
			include_banner.setVisibility(View.GONE);
		include_footer.setVisibility(View.VISIBLE);
		iv_done.setVisibility(View.GONE);
		ImageView back = (ImageView) getActivity().findViewById(R.id.btn_home);
		back.setImageResource(R.drawable.home);
		back = (ImageView) m_activity.findViewById(R.id.btn_home);
		back.setContentDescription("Menu");

	}

	/** invoke when any click happen in this screen **/

	@Override
	public void onClick(View v) {

		// Dispatches on the clicked view's id: the header home button leaves the screen, tv_ask
		// submits, and the header right button refreshes.
		switch (v.getId()) {

		case R.id.btn_home:
			getActivity().onBackPressed();
			break;
		case R.id.tv_ask:
			doAsk();
			break;
		case R.id.btn_right:
			refershData();
			break;

		default:
			break;
		}

	}

	private void postingStatus() {
		if (isPosting) {
			iv_post.setImageResource(R.drawable.on_btn);
		} else {
			iv_post.setImageResource(R.drawable.off_btn);
		}

	}

	// QAtype: 1 = public, 2 = anonymous
	private void postSessionQA(String QAtype, String message) {
		// Starts the submit task with the arguments in the order sessionID, message, QAtype,
		// catID. Its callback reloads only while the fragment is still added, then scrolls to
		// index size - 1 of the reloaded list.
		if (UtilClass.isNetworkAvailable(context)) {
			new SessionQAQuestionSubmitTask(activity, new ProcessTask() {

				@Override
				public void completeTask() {
					if (AskAQuestion_Fragment.this.isAdded()) {
						initDB();

						lv_sessionqa_list.setSelectionFromTop(
								sessionQuestionlist.size() - 1, 0);
					}
				}
			}).execute(sessionID, message, QAtype, catID);
		} else {
			Toast.makeText(context, R.string.nonet, Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Stores a question in the local database so it shows before the server replies. The new id is
	 * the table's max id plus one, so a max of "41" gives "42"; a max that is not an integer
	 * string makes parseInt throw. The row is marked offline with zero reactions and comments. It
	 * reads session fields without a null check, so it relies on doAsk calling it only when
	 * session is non-null.
	 */
	private void updateQuestionList(String message, String QAtype) {

		String maxid = dataBaseHandler.getMaxId(
				activity.util.currentevents.eventID, "SessionQuestion");
		int newid = Integer.parseInt(maxid) + 1;
		SessionQuestion sq = new SessionQuestion();
		sq.Id = "" + newid;
		sq.isOffline = "1";
		sq.sessionID = sessionID;
		sq.eventID = activity.util.currentevents.eventID;
		sq.name = message;
		sq.Reactions = "0";
		sq.Comments = "0";
		sq.reactedby = "";
		sq.Type = QAtype;
		sq.isViewed = "";
		sq.LastModifiedDate = "";
		sq.PostedBy = activity.util.user.userID;
		sq.categoryID = catID;
		// The whole current list, new row included, is written through
		// insertorupdateSessionQuestions and then reloaded, so row order follows the database
		// query rather than this append.
		sessionQuestionlist.add(sq);
		if (sessionQuestionlist != null && !sessionQuestionlist.isEmpty())
			dataBaseHandler.insertorupdateSessionQuestions(sessionQuestionlist);

		sessionQuestionlist = new ArrayList<SessionQuestion>();
		sessionQuestionlist = dataBaseHandler.getAllSessionQuestions(
				activity.util.currentevents.eventID, sessionID, catID);

		lv_sessionqa_list.setAdapter(new CustomListViewAdapter_AskQ(
				AskAQuestion_Fragment.this.context,
				AskAQuestion_Fragment.this, R.layout.askaquestion_listrow,
				sessionQuestionlist, displayformat, options, isAnonymous,
				session.QAUpvoteEnabled, session.QADisplayUpvoteEnabled,
				session.QACommentEnabled, sessionID));
		if (sessionQuestionlist != null && sessionQuestionlist.size() > 0) {
			lv_sessionqa_list.setVisibility(View.VISIBLE);
			rl_no_result.setVisibility(View.GONE);
			swipeLayout.setVisibility(View.VISIBLE);
		} else {
			lv_sessionqa_list.setVisibility(View.GONE);
			rl_no_result.setVisibility(View.VISIBLE);
			swipeLayout.setVisibility(View.GONE);
		}

		// Scrolls so the last row, the newest question, is at the top of the visible area.
		lv_sessionqa_list.setSelectionFromTop(sessionQuestionlist.size() - 1, 0);
	}

	@Override
	public void onStart() {

		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void branding(View view) {
		RelativeLayout titlelayout = (RelativeLayout) getActivity()
				.findViewById(R.id.include_header);
		titlelayout
				.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
						.getTopBar());
		tv_ask.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
				.getIconback());
		tv_category.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
				.getHeaderBar());
		tv_category_nodata.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
				.getHeaderBar());

	}

	/**
	 * Handles the header refresh button: runs RefreshTask with true and "2" and reloads the list
	 * afterwards if the fragment is still added; offline it only shows a toast.
	 */
	private void refershData() {
		if (UtilClass.isNetworkAvailable(getActivity())) {
			new RefreshTask(activity, new ProcessTask() {

				@Override
				public void completeTask() {
					if (AskAQuestion_Fragment.this.isAdded()) {
						initDB();
					}
				}
			}, true, "2").execute();
		} else {
			Toast.makeText(getActivity(), R.string.nonet, Toast.LENGTH_LONG)
					.show();
		}
	}

	@Override
	public void onRefresh() {
		try {
			if (UtilClass.isNetworkAvailable(getActivity())) {
				new RefreshTask(activity, new ProcessTask() {

					@Override
					public void completeTask() {

						if (AskAQuestion_Fragment.this.isAdded()) {
							if (swipeLayout.isRefreshing())
								swipeLayout.setRefreshing(false);
							initDB();
						}
					}
				}, false, "2").execute();
			} else {
				if (swipeLayout.isRefreshing())
					swipeLayout.setRefreshing(false);
				initDB();
			}
		} catch (Exception e) {
			if (swipeLayout.isRefreshing())
				swipeLayout.setRefreshing(false);
		}

	}

	private void doAsk() {
		// Input that is empty after trimming is rejected with a toast, but a valid message is sent
		// untrimmed.
		if (et_ask.getText().toString().trim().length() != 0) {
			if (UtilClass.isNetworkAvailable(getActivity())) {
				String QAtype = "1";
				if (isAnonymous) {
					QAtype = "2";
				}
				// When the session auto-publishes ("true", case-insensitive), the question is
				// inserted locally first; it is sent to the server either way.
				if (session != null && session.IsQAAutoPublish.equalsIgnoreCase("true")) {
					updateQuestionList(et_ask.getText().toString(), QAtype);
				}
				postSessionQA(QAtype, et_ask.getText().toString());
				MyApplication.setGATracking(getActivity(), "Session", UtilClass.sessionName, "Ask a Question", null);
				// The field is cleared as soon as the task starts, not when it completes.
				et_ask.setText("");
			} else {
				Toast.makeText(getActivity(), R.string.nonet, Toast.LENGTH_LONG)
						.show();
			}
		} else {
			Toast.makeText(getActivity(), R.string.pls_enter_qstn,
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onDetach()
	{
	  super.onDetach();

	  try
	  {
	    Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
	    childFragmentManager.setAccessible(true);
	    childFragmentManager.set(this, null);

	  } catch (NoSuchFieldException e)
	  {
	    throw new RuntimeException(e);
	  } catch (IllegalAccessException e)
	  {
	    throw new RuntimeException(e);
	  }
	}


}
