package ws.e2m.main.screens.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.MailTo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.AppSettings;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.ExpandableHeightGridView;
import ws.e2m.main.models.Session;
import ws.e2m.main.models.UpdateDataListener;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

@SuppressLint("NewApi")
public class SessionInfo_Fragment extends Fragment implements OnClickListener, ChangeBrand, UpdateDataListener {
	Activity activity;
	private Animation animZoomout;
	private Button btn_remove_itenary;
	private DataBaseHandler dbHandler;
	private ExpandableHeightGridView grid_view;
	private ImageView homebtn, iv_calender, iv_bookmark,
			iv_icon_addtomyinterest, iv_icon_addtoschedule;
	private TextView tv_sessioninfoheader, tv_sessioninfo_location,
			tv_sessioninfo_track, tv_sessioninfo_datetime;
	private WebView tv_sessioninfo_description;
	private TextView tv_sessioninfo_duration, tv_sessioninfo_capacity,
			tv_sessioninfo_capacity_title, tv_sessioninfo_type_value;
	private TextView tv_attendee_count, tv_time, tv_location;
	private TextView tv_resource_count, tv_sessioninfo_type,
			tv_sessioninfo_category_value, tv_resource_count_title;
	private LinearLayout ll_session_duration_container,
			ll_session_description_container, ll_session_category_container,
			ll_session_type_container, ll_session_speaker_container,
			ll_session_paper_container, ll_session_organizer_container,
			ll_session_location_container, ll_track;
	private LinearLayout ll_session_attendee_container;
	private LinearLayout ll_resource_container;
	private LinearLayout ll_session_resource_container, ll_more, ll_less,
			ll_location;
	private LinearLayout ll_sessioninfo_resources;
	String myagendaspeaker = "false";
	private LinearLayout ll_checkin, ll_sub_checkin, ll_sub_checkout,
			ll_resources, ll_vote, ll_rate, ll_takenote, ll_askquestion, ll_poll;
	private LinearLayout ll_add_to_cal;
	private ImageView iv_bkmrk, iv_checkout, iv_checkin, iv_resources, iv_vote,
			iv_rate, iv_askquestion, iv_resource, ivTracksIndicator;
	private TextView tv_checkin, tv_resources, tv_vote, tv_rate, tv_askquestion,
			tv_takenote, tv_addtomychedule, tv_taplink, tv_webview;
	private LinearLayout morefootercontainer;
	private ScrollView sv_container;
	private LinearLayout ll_session_bkmrk;
	private LinearLayout speakerlistview, paper_list_view, organizer_list_view;
	private ViewPager session_pager;
	private RelativeLayout rl_session_pager;
	private RelativeLayout rl_main_session_info;
	private RelativeLayout include_progress_header;
	private RelativeLayout module_progress_rl, module_progress_session;
	private TextView module_tv;
	private LinearLayout linearLayout;
	private TextView txt_addtomyinterest;
	private boolean isComingFromSpeakerDetail = false;
	private boolean isComingFromOrganizerDetail = false;
	private RelativeLayout rl_main;
	private Session session;
	UtilClass util;
	View view_11, view_12;
	String sessionID = "";

	String sessionTrack;
	String sessionTrackColor = "";
	private boolean isAdminView = false;
	private String scheduleSettingEnbaled = "1";

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.sessioninfo_screen, container,
				false);
		MyApplication.setScreenNameGa(((MainHome_Activity) getActivity()),
				"Session Viewed");
		homebtn = (ImageView) getActivity().findViewById(R.id.btn_home);
		if (UtilClass.isShowSlidingSideMenu) {
			homebtn.setVisibility(View.VISIBLE);
		} else {
			homebtn.setVisibility(View.GONE);
		}

		homebtn.setOnClickListener(this);
		dbHandler = DataBaseHandler.getInstance(getActivity());
		util = ((MainHome_Activity) getActivity()).util;
		animZoomout = AnimationUtils.loadAnimation(
				((MainHome_Activity) getActivity()), R.anim.zoomout);

		if (((MainHome_Activity) getActivity()).util.isTablet) {
			RelativeLayout header = (RelativeLayout) view
					.findViewById(R.id.include_header);
			header.setVisibility(View.GONE);
		}

		Bundle b = this.getArguments();
		if (b != null) {
			if (b.containsKey("SESSIONID") && b.getString("SESSIONID") != null
					&& b.getString("SESSIONID").length() > 0) {
				sessionID = b.getString("SESSIONID");
			}
			if (b.containsKey("SESSIONTRACKNAME")
					&& b.getString("SESSIONTRACKNAME") != null
					&& b.getString("SESSIONTRACKNAME").length() > 0) {
				sessionTrack = b.getString("SESSIONTRACKNAME");
			}
			if (b.containsKey("SESSIONTRACKBGCOLOR")
					&& b.getString("SESSIONTRACKBGCOLOR") != null
					&& b.getString("SESSIONTRACKBGCOLOR").length() > 0) {
				sessionTrackColor = b.getString("SESSIONTRACKBGCOLOR");
			}
			if (b.containsKey("COMINGFROM") && b.getString("COMINGFROM") != null
					&& b.getString("COMINGFROM").length() > 0) {
				String comingFrom = b.getString("COMINGFROM");
				if (comingFrom.equals("SpeakerDetail"))
					isComingFromSpeakerDetail = true;
				else if (comingFrom.equals("OrganizerDetail"))
					isComingFromOrganizerDetail = true;
			}
			if (b.containsKey("MYAGENDA_SPEAKER")
					&& b.getString("MYAGENDA_SPEAKER") != null
					&& b.getString("MYAGENDA_SPEAKER").length() > 0) {
				myagendaspeaker = b.getString("MYAGENDA_SPEAKER");
			}
			if (b.containsKey("ADMIN") && b.getString("ADMIN") != null
					&& b.getString("ADMIN").length() > 0) {
				scheduleSettingEnbaled = b.getString("ADMIN");

				if (!scheduleSettingEnbaled.equalsIgnoreCase("1"))
					isAdminView = true;
			}
		}

		TextView tv_sessioninfo = (TextView) getActivity().findViewById(
				R.id.txt_topHeading);

		String header_name = ((MainHome_Activity) getActivity()).databaseHandler
				.getHeaderCaptionforDetails(
						((MainHome_Activity) getActivity()).util.currentevents.eventID,
						String.valueOf(5));

		if (!UtilClass.isNullOrBlank(header_name)) {
			tv_sessioninfo.setText(header_name);
		} else {
			tv_sessioninfo.setText(R.string.sessioninfo_title);
		}
		String listview_name = ((MainHome_Activity) getActivity()).databaseHandler
				.getHeaderCaptionforList(
						((MainHome_Activity) getActivity()).util.currentevents.eventID,
						String.valueOf(6));

		if (!UtilClass.isNullOrBlank(listview_name)) {
			((TextView) view.findViewById(R.id.speaker_list_view_title))
					.setText(listview_name);
		}

		rl_main_session_info = (RelativeLayout) view
				.findViewById(R.id.rl_main_session_info);
		((MainHome_Activity) getActivity())
				.setBackground(rl_main_session_info);

		iv_calender = (ImageView) getActivity().findViewById(R.id.btn_right2);
		iv_calender.setColorFilter(Color.parseColor("#FFFFFF"));
		iv_calender.setVisibility(View.GONE);
		iv_calender.setOnClickListener(this);
		iv_bookmark = (ImageView) getActivity().findViewById(R.id.btn_right);
		iv_bookmark.setImageResource(R.drawable.bookmark);

		iv_bookmark.setVisibility(View.GONE);
		iv_bookmark.setOnClickListener(this);

		ll_session_bkmrk = (LinearLayout) view
				.findViewById(R.id.ll_session_bkmrk);
		ll_session_bkmrk.setVisibility(View.VISIBLE);

		ll_session_bkmrk.setOnClickListener(this);

		iv_bkmrk = (ImageView) view.findViewById(R.id.iv_bkmrk);
		iv_bkmrk.setVisibility(View.VISIBLE);
		iv_bkmrk.setOnClickListener(this);

		tv_sessioninfoheader = (TextView) view
				.findViewById(R.id.tv_sessioninfoheader);

		tv_resource_count_title = (TextView) view
				.findViewById(R.id.tv_resource_count_title);

		tv_sessioninfo_datetime = (TextView) view
				.findViewById(R.id.tv_sessioninfo_datetime);
		tv_sessioninfo_track = (TextView) view
				.findViewById(R.id.tv_sessioninfo_track);
		tv_sessioninfo_location = (TextView) view
				.findViewById(R.id.tv_sessioninfo_location);
		tv_checkin = (TextView) view.findViewById(R.id.tv_checkin);
		tv_vote = (TextView) view.findViewById(R.id.tv_vote);
		tv_rate = (TextView) view.findViewById(R.id.tv_rate);
		tv_resources = (TextView) view.findViewById(R.id.tv_resources);
		tv_takenote = (TextView) view.findViewById(R.id.tv_takenote);
		tv_askquestion = (TextView) view.findViewById(R.id.tv_askquestion);

		ll_checkin = (LinearLayout) view.findViewById(R.id.ll_checkin);
		iv_checkin = (ImageView) view.findViewById(R.id.iv_checkin);
		ll_checkin.setVisibility(View.GONE);

		ll_checkin.setOnClickListener(this);
		iv_checkout = (ImageView) view.findViewById(R.id.iv_checkout);

		ll_resources = (LinearLayout) view.findViewById(R.id.ll_resources);
		iv_resources = (ImageView) view.findViewById(R.id.iv_resources);

		ll_resources.setOnClickListener(this);

		ll_sub_checkin = (LinearLayout) view.findViewById(R.id.ll_sub_checkin);
		ll_sub_checkout = (LinearLayout) view
				.findViewById(R.id.ll_sub_checkout);

		ll_vote = (LinearLayout) view.findViewById(R.id.ll_vote);
		iv_vote = (ImageView) view.findViewById(R.id.iv_vote);

		ll_vote.setOnClickListener(this);

		ll_rate = (LinearLayout) view.findViewById(R.id.ll_rate);
		iv_rate = (ImageView) view.findViewById(R.id.iv_rate);
		ll_rate.setOnClickListener(this);

		ll_takenote = (LinearLayout) view.findViewById(R.id.ll_takenote);

		ll_takenote.setOnClickListener(this);

		ll_askquestion = (LinearLayout) view.findViewById(R.id.ll_askquestion);
		iv_askquestion = (ImageView) view.findViewById(R.id.iv_askquestion);
		ll_askquestion.setOnClickListener(this);

		tv_sessioninfo_capacity = (TextView) view
				.findViewById(R.id.tv_sessioninfo_capacity);
		tv_sessioninfo_capacity_title = (TextView) view
				.findViewById(R.id.tv_sessioninfo_capacity_title);
		ll_session_duration_container = (LinearLayout) view
				.findViewById(R.id.ll_session_duration_container);
		tv_sessioninfo_duration = (TextView) view
				.findViewById(R.id.tv_sessioninfo_duration);
		ll_session_description_container = (LinearLayout) view
				.findViewById(R.id.ll_session_description_container);
		tv_sessioninfo_description = (WebView) view
				.findViewById(R.id.tv_sessioninfo_description);

		tv_sessioninfo_description.setWebViewClient(new WebViewClient() {

			// Lets the user decide whether to continue despite the certificate error
			@Override
			public void onReceivedSslError(WebView view,
					final SslErrorHandler handler, SslError error) {

				final Dialog alertDialog = new Dialog(getActivity());
				alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				alertDialog.setContentView(R.layout.custom_alert_dialog);
				TextView cancel = (TextView) alertDialog
						.findViewById(R.id.tv_cancel);

				TextView btn_ok = (TextView) alertDialog
						.findViewById(R.id.tv_yes);
				TextView header = (TextView) alertDialog
						.findViewById(R.id.tv_app_name);
				TextView message = (TextView) alertDialog
						.findViewById(R.id.tv_message);
				cancel.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
				btn_ok.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
				header.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());

				View v = alertDialog
						.findViewById(R.id.v_sep);
				v.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
				btn_ok.setEnabled(true);

				String erroMessage = "SSL Certificate error.";
				switch (error.getPrimaryError()) {
				case SslError.SSL_UNTRUSTED:
					erroMessage = "The certificate authority is not trusted.";
					break;
				case SslError.SSL_EXPIRED:
					erroMessage = "The certificate has expired.";
					break;
				case SslError.SSL_IDMISMATCH:
					erroMessage = "The certificate Hostname mismatch.";
					break;
				case SslError.SSL_NOTYETVALID:
					erroMessage = "The certificate is not yet valid.";
					break;
				}
				message.setText(erroMessage + " Do you want to continue anyway?");
				btn_ok.setText("Continue");
				cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						handler.cancel();
						alertDialog.dismiss();

					}
				});

				btn_ok.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						handler.proceed();
						alertDialog.dismiss();
					}
				});
				if (alertDialog != null && !alertDialog.isShowing()) {
					alertDialog.show();
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(final WebView view,
					String url) {

				if (url != null
						&& (url.startsWith("http://") || url
								.startsWith("https://"))) {
					final Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					startActivity(intent);

					return true;
				}

				if (url.startsWith("mailto:")) {
					Activity activity = getActivity();
					if (activity != null) {
						MailTo mt = MailTo.parse(url);
						Intent i = newEmailIntent(activity, mt.getTo(),
								mt.getSubject(), mt.getBody(), mt.getCc());
						activity.startActivity(i);
						view.reload();
						return true;
					}
					return false;
				}
				if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri
							.parse(url));
					startActivity(intent);
					return true;
				}
				return false;
			}
		});

		tv_sessioninfo_description.setBackgroundColor(0);
		tv_sessioninfo_description.setLayerType(View.LAYER_TYPE_NONE,
				null);
		tv_sessioninfo_description.getSettings().setDefaultTextEncodingName(
				"utf-8");

		linearLayout = (LinearLayout) view.findViewById(R.id.countlinear);

		ll_session_category_container = (LinearLayout) view
				.findViewById(R.id.ll_session_category_container);

		tv_sessioninfo_category_value = (TextView) view
				.findViewById(R.id.tv_sessioninfo_category_value);
		ll_session_type_container = (LinearLayout) view
				.findViewById(R.id.ll_session_type_container);
		tv_sessioninfo_type_value = (TextView) view
				.findViewById(R.id.tv_sessioninfo_type_value);
		ll_session_speaker_container = (LinearLayout) view
				.findViewById(R.id.ll_session_speaker_container);
		speakerlistview = (LinearLayout) view
				.findViewById(R.id.speaker_list_view);
		ll_session_paper_container = (LinearLayout) view
				.findViewById(R.id.ll_session_paper_container);
		paper_list_view = (LinearLayout) view
				.findViewById(R.id.paper_list_view);
		ll_session_organizer_container = (LinearLayout) view
				.findViewById(R.id.ll_session_organizer_container);
		organizer_list_view = (LinearLayout) view
				.findViewById(R.id.organizer_list_view);
		ll_session_location_container = (LinearLayout) view
				.findViewById(R.id.ll_session_location_container);

		tv_location = (TextView) view.findViewById(R.id.tv_location);
		tv_sessioninfo_type = (TextView) view
				.findViewById(R.id.tv_sessioninfo_type);
		tv_time = (TextView) view.findViewById(R.id.tv_time);

		ll_session_resource_container = (LinearLayout) view
				.findViewById(R.id.ll_session_resource_container);
		ll_sessioninfo_resources = (LinearLayout) view
				.findViewById(R.id.ll_sessioninfo_resources);
		ll_session_attendee_container = (LinearLayout) view
				.findViewById(R.id.ll_session_attendee_container);
		tv_attendee_count = (TextView) view
				.findViewById(R.id.tv_attendee_count);
		ll_session_attendee_container.setOnClickListener(this);
		ll_resource_container = (LinearLayout) view
				.findViewById(R.id.ll_resource_container);
		tv_resource_count = (TextView) view.findViewById(R.id.tv_resource_count);
		ll_resource_container.setOnClickListener(this);
		ll_more = (LinearLayout) view.findViewById(R.id.ll_more);
		ll_more.setOnClickListener(this);
		view_11 = (View) view.findViewById(R.id.view_11);
		view_12 = (View) view.findViewById(R.id.view_12);
		ll_less = (LinearLayout) view.findViewById(R.id.ll_less);
		ll_less.setOnClickListener(this);
		morefootercontainer = (LinearLayout) view
				.findViewById(R.id.include_sessioninfo_footer_more);
		tv_taplink = (TextView) view.findViewById(R.id.tv_taplink);
		tv_webview = (TextView) view.findViewById(R.id.tv_webview);

		LinearLayout addtoschedulecontainer = (LinearLayout) view
				.findViewById(R.id.ll_addtoschedulecontainer);
		addtoschedulecontainer.setOnClickListener(this);
		tv_addtomychedule = (TextView) view
				.findViewById(R.id.tv_addtomychedule);

		LinearLayout ll_addtomyinterst = (LinearLayout) view
				.findViewById(R.id.ll_addtomyinterest);
		ll_addtomyinterst.setOnClickListener(this);
		txt_addtomyinterest = (TextView) view
				.findViewById(R.id.txt_addtomyinterest);
		iv_icon_addtomyinterest = (ImageView) view
				.findViewById(R.id.iv_icon_addtomyinterest);
		iv_icon_addtoschedule = (ImageView) view
				.findViewById(R.id.iv_icon_addtoschedule);

		ll_add_to_cal = (LinearLayout) view.findViewById(R.id.ll_add_to_cal);
		ll_add_to_cal.setOnClickListener(this);

		ll_poll = (LinearLayout) view.findViewById(R.id.ll_poll);
		ll_poll.setOnClickListener(this);

		ll_track = (LinearLayout) view.findViewById(R.id.ll_tracks);

		ll_location = (LinearLayout) view.findViewById(R.id.ll_location);
		ll_location.setOnClickListener(this);

		session_pager = (ViewPager) view.findViewById(R.id.session_pager);

		rl_session_pager = (RelativeLayout) view
				.findViewById(R.id.rl_session_pager);

		util.registerUserAction(((MainHome_Activity) getActivity()), "10",
				sessionID);

		session = dbHandler.getSessionByID(
				((MainHome_Activity) getActivity()).util.currentevents.eventID,
				sessionID);

		// get description title
		AppSettings settings = dbHandler.getSettingsByType(
				((MainHome_Activity) getActivity()).util.currentevents.eventID,
				"2", "0", "15", "1");
		String description = "Description";
		if (settings != null)
			description = settings.name;

		((TextView) view.findViewById(R.id.tv_sessioninfo_description_title))
				.setText(description);

		if (session != null) {
			UtilClass.sessionName = session.title;
		}

		grid_view = (ExpandableHeightGridView) view
				.findViewById(R.id.grid_view);

		final GradientDrawable gd = new GradientDrawable();
		gd.setCornerRadius(2);
		gd.setColor(Color.parseColor("#00000000"));
		gd.setStroke(5, ((MainHome_Activity) getActivity()).util.currentevents.Branding.getIconback());

		btn_remove_itenary = (Button) view.findViewById(R.id.btn_remove_itenary);
		btn_remove_itenary.setBackground(gd);
		btn_remove_itenary.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getIconback());
		String value = dbHandler.getSettingValuebyName(
				String.valueOf("agn_myagendatab_caption"),
				util.currentevents.eventID);
		btn_remove_itenary.setText("Remove from " + value);
		btn_remove_itenary.setVisibility(View.GONE);
		sv_container = (ScrollView) view.findViewById(R.id.sv_container);
		iv_resource = (ImageView) view.findViewById(R.id.iv_resource);

		getResources();
		RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		int margin1 = 0;
		linearParams.setMargins(0, margin1, 0, 0);
		sv_container.setLayoutParams(linearParams);

		btn_remove_itenary.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (UtilClass.isNetworkAvailable(getActivity())) {
					btn_remove_itenary.setVisibility(View.GONE);
					getResources();
					RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(
							ScrollView.LayoutParams.WRAP_CONTENT,
							ScrollView.LayoutParams.WRAP_CONTENT);
					int margin = 0;
					linearParams.setMargins(0, margin, 0, 0);
					sv_container.setLayoutParams(linearParams);
					util.removeFromMyItienary(dbHandler,
							util.currentevents.eventID, sessionID,
							util.user.userID, getActivity());
				} else {
					Toast.makeText(getActivity(), R.string.nonet,
							Toast.LENGTH_SHORT).show();
				}

			}
		});
		module_progress_rl = (RelativeLayout) view
				.findViewById(R.id.module_progress_rl);
		module_progress_rl.setVisibility(View.GONE);
		rl_main = (RelativeLayout) view.findViewById(R.id.rl_main);
		module_tv = (TextView) view.findViewById(R.id.module_tv);
		include_progress_header = (RelativeLayout) view
				.findViewById(R.id.include_progress_header);
		module_progress_session = (RelativeLayout) view
				.findViewById(R.id.module_progress_session);
		if (session != null) {
			initialize();
			branding(view);
			MyApplication.setScreenNameGa(((MainHome_Activity) getActivity()),
					"Session Info");
		} else {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					((MainHome_Activity) getActivity()).onBackPressed();
				}
			}, 500);
		}

		setSessionIcons();
		if (util.isTablet) {
			((MainHome_Activity) getActivity()).setListVisibility(true);
		}

		ivTracksIndicator = (ImageView) view
				.findViewById(R.id.iv_tracks_indicator);

		if (sessionTrackColor != null && !sessionTrackColor.trim().isEmpty()
				&& !sessionTrackColor.trim().equalsIgnoreCase("#")
				&& sessionTrackColor.trim().startsWith("#")) {
			ivTracksIndicator.setVisibility(View.VISIBLE);
			ivTracksIndicator.setColorFilter(Color.parseColor(sessionTrackColor));
		} else {
			ivTracksIndicator.setVisibility(View.GONE);
		}

		return view;
	}

}
