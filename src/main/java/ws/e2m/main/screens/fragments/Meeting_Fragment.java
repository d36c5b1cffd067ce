/*
 * Screen where the user requests a meeting with the attendee held by the host activity.
 * onCreateView loads the meeting configuration and locations from the database and shows the
 * attendee's profile. It also works out the bookable date window and builds `timeList`, the list
 * of selectable times, from the activation start and end values, the UTC offset and the time-slot
 * length. Clicks open list dialogs for date, time and location. Each dialog writes its choice into
 * shared fields (`sendDate`, the time labels, `locID`). The submit branch reads those fields,
 * validates them and hands them to MeetingSubmitTask, whose callback navigates to a list screen on
 * success.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.MeetingSubmitTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.MeetingConfiguration;
import ws.e2m.main.models.MeetingLocation;
import ws.e2m.main.parser.ParseAddMeeting;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.fragments.DatePickerFragment.DateInterface;
import ws.e2m.main.util.UtilClass;

/**
 * Handles its own row and button clicks, applies event branding through `branding(View)`, and
 * receives picked dates through `modifyDate` from DatePickerFragment's `DateInterface`.
 */
public class Meeting_Fragment extends Fragment implements OnClickListener, ChangeBrand, DateInterface

{
	public RelativeLayout rl_date, rl_time, rl_start, rl_end, rl_allocate, rl_dynamic_allocate, rl_time_n;
	public ImageView homebtn, iv_attendee;
	public TextView tv_prf_name, tv_prf_desig, tv_prf_company, tv_date, tv_time, txt_noimg, tv_zoneName, tv_allocated,
			tv_startTime, tv_endTime, tv_zone, tv_allocated_dynamic;
	public View view;
	private LinearLayout ll_st_ed_time;
	public EditText et_title, et_desc;
	private Calendar calendar = Calendar.getInstance();
	/**
	 * `st_time` and `en_time` hold "HH:mm:ss" and `st_date` and `en_date` hold "MMM dd yyyy"; all
	 * four are cut from `Date.toString()` of the offset activation window. `stTime` and `edTime`
	 * are the two halves of a chosen "start - end" slot label.
	 */
	private String st_time, en_time, st_date, en_date, stTime, edTime, requiredTime, set_etTime, set_stTime;
	/**
	 * `timeZone` is the shortened display form of the configured time zone name, shown in both
	 * zone labels.
	 */
	public String startMeetingTimeSend, endMeetingTimeSend, timeZone;
	public Button btn_submit;
	MainHome_Activity activity;
	/**
	 * One dialog field is shared by the date, time and location pickers. Each opening overwrites
	 * it, and item clicks and the button dismiss whichever dialog it currently holds.
	 */
	AlertDialog dialog;
	/**
	 * The selected indices persist across dialog openings, so a reopened picker re-checks the last
	 * choice. They start at 0, so pressing a dialog's button before choosing anything commits the
	 * first entry.
	 */
	int selectedfilterIndex = 0;
	int selectedDateIndex = 0;
	int selectedTimeIndex = 0;
	/**
	 * Rebuilt from location names to IDs each time the location dialog opens; two locations with
	 * the same name leave only the last ID.
	 */
	HashMap<String, String> filterKeyMap = new HashMap<String, String>();
	Activity m_activity;
	ImageLoader imageLoader;
	DisplayImageOptions options;
	UtilClass util = UtilClass.getInstance();
	private static final String ALLOWED_URI_CHARS = "@#&=*+-_.,:!?()/~'%";
	Attendee attendee;
	String title, desc;
	private DateFormat dateFormat;
	MeetingConfiguration meetingConfiguration;
	DataBaseHandler dbHandler;
	/**
	 * Millisecond values used only by the date row to clamp the window start to today.
	 */
	long startDate, endDate, currentDate;
	ArrayList<MeetingLocation> locationObjList;
	Calendar cal;
	/**
	 * `locID` must be non-blank for submit to pass validation. It is set by the location dialog
	 * or, for dynamic locations, copied from the configuration.
	 */
	String locID, locName, dynamicLocId;
	/**
	 * `meetingDate` is the `sendDate` value frozen at submit time and forwarded to the next
	 * screen; `startTime` and `endTime` are the configured activation times before conversion to
	 * 24-hour form.
	 */
	String meetingDate, startTime, endTime;

	/**
	 * "MM/dd/yyyy" date chosen in the date dialog or passed to `modifyDate`. Submit appends a time
	 * to it and parses the result as "MM/dd/yyyy hh:mma".
	 */
	String sendDate;

	static final int TIME_DIALOG_ID = 1;

	static final int TIME_DIALOG_ID2 = 2;

	/**
	 * First holds the configuration's day/month/year activation date. The date row later reuses it
	 * for the window start in "MMM dd yyyy".
	 */
	String startDateStr, endDateStr;

	/**
	 * Hours and minutes of the activation window in 24-hour form. They stay 0 when the configured
	 * times cannot be converted or parsed.
	 */
	int starthour;

	int startmin;

	int endhour;

	int endmin;

	/**
	 * Values passed in fixed positions to MeetingSubmitTask by `dataSubmit`.
	 */
	String eventId, venueID, RequestedBy, RequestedTo, IsReschedule, RescheduleReason, MeetingID, MeetingTimeZoneID,
			meetingstartTM, meetingendTM;
	/**
	 * Times formatted "hh:mma" from window start to end in `timeslot`-minute steps. It is built
	 * only when the configuration has an offset and its times parse.
	 */
	ArrayList<String> timeList;

	private GradientDrawable shape;

	/**
	 * Default zone captured when the fragment is created. onCreateView switches the process-wide
	 * default to UTC for its window arithmetic and restores this value afterwards.
	 */
	private TimeZone tz = TimeZone.getDefault();

	/**
	 * Step length in minutes: 15 when TimeSlot is "0" (free start and end pickers), otherwise the
	 * parsed TimeSlot value. It stays null when TimeSlot is blank.
	 */
	private Integer timeslot;

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);
		// Kept so the home button can toggle the side menu through the activity.
		m_activity = activity;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Shows a placeholder drawable for an empty URI or a failed load, caches on disk and in
		// memory, downsamples by powers of two into RGB_565 bitmaps, and fades the image in over
		// 300 ms.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.no_speaker_attende)
				.showImageOnFail(R.drawable.no_speaker_attende).cacheOnDisk(true).cacheInMemory(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true).displayer(new FadeInBitmapDisplayer(300)).build();

		// The loader is a shared singleton, initialised here with the default configuration for
		// the host activity.
		imageLoader = ImageLoader.getInstance();
		ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault((MainHome_Activity) getActivity());

		imageLoader.init(config);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with `attachToRoot` false because the fragment manager attaches the returned
		// view itself.
		view = inflater.inflate(R.layout.meeting_setup, container, false);

		activity = (MainHome_Activity) getActivity();
		// The home button and heading live in the activity's header, not in this layout. The
		// button is visible only while the sliding side menu is enabled.
		homebtn = (ImageView) getActivity().findViewById(R.id.btn_home);
		if (UtilClass.isShowSlidingSideMenu) {
			homebtn.setVisibility(View.VISIBLE);
		} else {
			homebtn.setVisibility(View.GONE);
		}
		homebtn.setOnClickListener(this);
		TextView txtTopHeading = (TextView) getActivity().findViewById(R.id.txt_topHeading);
		txtTopHeading.setText("Setup Meeting");

		System.out.println("TZ " + tz);

		iv_attendee = (ImageView) view.findViewById(R.id.image_attendee);
		iv_attendee.setContentDescription("Profile image");
		et_title = (EditText) view.findViewById(R.id.et_title);
		tv_prf_name = (TextView) view.findViewById(R.id.tv_prf_name);
		tv_prf_desig = (TextView) view.findViewById(R.id.tv_prf_desig);
		tv_prf_company = (TextView) view.findViewById(R.id.tv_prf_company);
		rl_date = (RelativeLayout) view.findViewById(R.id.rl_date);
		rl_date.setOnClickListener(this);
		tv_date = (TextView) view.findViewById(R.id.tv_date);
		rl_time = (RelativeLayout) view.findViewById(R.id.rl_time);
		// Both time layouts start hidden; the TimeSlot check further down reveals one of them, and
		// a blank TimeSlot leaves both hidden.
		rl_time.setVisibility(View.GONE);
		tv_time = (TextView) view.findViewById(R.id.tv_time);
		rl_time_n = (RelativeLayout) view.findViewById(R.id.rl_time_n);
		rl_time_n.setOnClickListener(this);
		ll_st_ed_time = (LinearLayout) view.findViewById(R.id.ll_st_ed_time);
		ll_st_ed_time.setVisibility(View.GONE);
		rl_start = (RelativeLayout) view.findViewById(R.id.rl_start);
		rl_start.setOnClickListener(this);
		tv_startTime = (TextView) view.findViewById(R.id.tv_startTime);
		rl_end = (RelativeLayout) view.findViewById(R.id.rl_end);
		rl_end.setOnClickListener(this);
		tv_endTime = (TextView) view.findViewById(R.id.tv_endTime);
		rl_allocate = (RelativeLayout) view.findViewById(R.id.rl_allocate);
		rl_allocate.setOnClickListener(this);
		tv_allocated = (TextView) view.findViewById(R.id.tv_allocated);

		rl_dynamic_allocate = (RelativeLayout) view.findViewById(R.id.rl_dynamic_allocate);
		tv_allocated_dynamic = (TextView) view.findViewById(R.id.tv_allocated_dynamic);
		txt_noimg = (TextView) view.findViewById(R.id.txt_noimg);

		et_desc = (EditText) view.findViewById(R.id.et_desc);
		btn_submit = (Button) view.findViewById(R.id.btn_submit);

		btn_submit.setOnClickListener(this);

		// Rounded submit background in the event's icon colour, applied only on API 16 and later.
		// `branding(view)` runs afterwards and also sets this button's background colour, so the
		// later call decides what is shown.
		GradientDrawable shape = new GradientDrawable();
		shape.setCornerRadius(getResources().getDimension(R.dimen.btn_corner));
		shape.setColor(activity.util.currentevents.Branding.getIconback());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			btn_submit.setBackground(shape);
		}

		tv_zoneName = (TextView) view.findViewById(R.id.tv_zoneName);
		tv_zone = (TextView) view.findViewById(R.id.tv_zone);

		LinearLayout rlbox = (LinearLayout) view.findViewById(R.id.rl_main_meeting_details);
		((MainHome_Activity) getActivity()).setBackground(rlbox);
		// Must follow the `findViewById` calls above, because `branding` colours fields such as
		// `tv_date` and `tv_time` that are assigned there.
		branding(view);
		cal = Calendar.getInstance();
		// With no current attendee the whole profile block below is skipped and the views keep
		// their layout defaults.
		attendee = ((MainHome_Activity) getActivity()).currentAttendee;

		// Both reads happen between `open` and `close`. `meetingConfiguration` is dereferenced
		// right after the profile block, so the event must have a stored configuration.
		dbHandler = DataBaseHandler.getInstance(getActivity());
		dbHandler.open();

		locationObjList = dbHandler.getMeetingAttendeeLocation(util.currentevents.eventID);

		meetingConfiguration = dbHandler.getMeetingConfiguration(util.currentevents.eventID);

		dbHandler.close();

		if (attendee != null) {
			// Corner radius 270 turns the initials badge into a circle filled with the branding
			// icon colour. The badge stays hidden unless the image is absent or fails to load.
			shape = new GradientDrawable();
			shape.setCornerRadius(270);

			shape.setColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getIconback());
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				txt_noimg.setBackground(shape);
			}
			txt_noimg.setVisibility(View.GONE);
			String profname = "";

			// Setting "1" shows last name first and "2" shows first name first. Any other value
			// leaves the name empty and the badge text unset.
			String nameFormats = ((MainHome_Activity) getActivity()).databaseHandler.getSettingValuebyName(
					(String.valueOf("Settings_SortingGrouping_Attendees_NameDisplayFormat")), ((MainHome_Activity) getActivity()).util.currentevents.eventID);
			if (nameFormats.equalsIgnoreCase("1")) {
				profname = attendee.lastName + " " + attendee.firstName;
				txt_noimg.setText(UtilClass.manipulateStringNoImage(attendee.lastName, attendee.firstName));

			} else if (nameFormats.equalsIgnoreCase("2")) {
				profname = attendee.firstName + " " + attendee.lastName;
				txt_noimg.setText(UtilClass.manipulateStringNoImage(attendee.firstName, attendee.lastName));
			}
			tv_prf_name.setText(profname);
			if (!UtilClass.isNullOrBlank(attendee.designation)) {
				tv_prf_desig.setText(attendee.designation);
			}

			if (!UtilClass.isNullOrBlank(attendee.company)) {
				tv_prf_company.setText(attendee.company);
			}

			final ProgressBar spinner = (ProgressBar) view.findViewById(R.id.loading_attendee);

			// Only a non-blank image URI is loaded; otherwise the initials badge replaces the
			// image at once.
			if (attendee.attendeeImage != null && attendee.attendeeImage.trim().length() > 0) {

				imageLoader.displayImage(attendee.attendeeImage, iv_attendee, options, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						spinner.setVisibility(View.VISIBLE);
						iv_attendee.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						iv_attendee.setVisibility(View.GONE);
						spinner.setVisibility(View.GONE);
						txt_noimg.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						spinner.setVisibility(View.GONE);
						iv_attendee.setVisibility(View.VISIBLE);
					}
				}, new ImageLoadingProgressListener() {
					@Override
					public void onProgressUpdate(String imageUri, View view, int current, int total) {
						// Converts bytes into a percentage; for example 512 of 2048 bytes sets the
						// spinner to 25.
						spinner.setProgress(Math.round(100.0f * current / total));
					}
				});

				// Opens the full-size image, preferring the resolved full path and falling back to
				// the raw URI. On tablets the back stack is cleared and the image opens in the
				// details pane.
				iv_attendee.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle args = new Bundle();

						String fullimgPath = ((MainHome_Activity) getActivity()).util.getfullImagePath(attendee.attendeeImage);
						if (!UtilClass.isNullOrBlank(fullimgPath)) {
							args.putString("IMAGEPATH", fullimgPath);
						} else {
							args.putString("IMAGEPATH", attendee.attendeeImage);
						}
						if (!UtilClass.isNullOrBlank(attendee.attendeeImage)) {
							ForumImageFragment mforumImageFragment = new ForumImageFragment();
							mforumImageFragment.setArguments(args);
							if (((MainHome_Activity) getActivity()).util.isTablet) {

								getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
								((MainHome_Activity) getActivity()).util.startTabletDetailsFragment(
										(MainHome_Activity) getActivity(), mforumImageFragment, "mforumImageFragment", true, true);
							} else {
								((MainHome_Activity) getActivity()).util.startFragment(Meeting_Fragment.this, mforumImageFragment,
										"mforumImageFragment", true);

							}
						}

					}
				});
			} else {
				iv_attendee.setVisibility(View.GONE);
				spinner.setVisibility(View.GONE);
				txt_noimg.setVisibility(View.VISIBLE);
			}
		}

		// Activation times in 12-hour form; they are converted to 24-hour "HH:mm" and split on ':'
		// into hour and minute.
		startTime = meetingConfiguration.ActivationStartTime;
		endTime = meetingConfiguration.ActivationEndTime;

		try {

			// A converted value such as 14:30 gives `starthour` 14 and `startmin` 30. Start and
			// end share one try block, so a failure while parsing the start also skips the end.
			String startTime24hr = UtilClass.convertfrom12hrto24hr(startTime);
			if (!UtilClass.isNullOrBlank(startTime24hr)) {
				String[] startTimevalue = startTime24hr.split("\\:");
				String hour = null, min = null;
				if (startTimevalue.length > 0)

				{
					hour = startTimevalue[0];
					min = startTimevalue[1];
				}

				starthour = Integer.parseInt(hour.toString());
				startmin = Integer.parseInt(min.toString());

			}

			String endTime24hr = UtilClass.convertfrom12hrto24hr(endTime);

			if (!UtilClass.isNullOrBlank(endTime24hr)) {
				String[] endTimevalue = endTime24hr.split("\\:");
				String hour = null, min = null;
				if (endTimevalue.length > 0)

				{
					hour = endTimevalue[0];
					min = endTimevalue[1];
				}

				endhour = Integer.parseInt(hour.toString());
				endmin = Integer.parseInt(min.toString());

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// TimeSlot "0" shows separate start and end pickers fed by a 15-minute list. Any other
		// number shows a single slot picker whose step is that many minutes.
		if (!UtilClass.isNullOrBlank(meetingConfiguration.TimeSlot)) {
			if (meetingConfiguration.TimeSlot.trim().equalsIgnoreCase("0")) {
				rl_time.setVisibility(View.GONE);
				ll_st_ed_time.setVisibility(View.VISIBLE);
				timeslot = 15;

			} else {
				rl_time.setVisibility(View.VISIBLE);
				ll_st_ed_time.setVisibility(View.GONE);
				timeslot = Integer.parseInt(meetingConfiguration.TimeSlot);

			}
		}

		// Offset in minutes, added to the UTC activation window to move it into the meeting's
		// zone. The whole window computation is skipped when it is blank.
		String offset = meetingConfiguration.OffSet;

		try {
			if (!UtilClass.isNullOrBlank(offset)) {

				// Dates are split on '/' as day, month and year; the month is reduced by 1 because
				// Calendar months count from zero.
				startDateStr = meetingConfiguration.ActivationStartDate;

				String[] startDate = startDateStr.split("\\/");

				int startDay = Integer.parseInt(startDate[0]);
				int startMonth = Integer.parseInt(startDate[1]) - 1;
				int startYear = Integer.parseInt(startDate[2]);

				// Date.toString formats in the default zone, so the default is switched to UTC
				// while the window is printed. Both the normal path and the outer catch put `tz`
				// back.
				TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
				// Only day, month, year, hour and minute are set; seconds and milliseconds keep
				// the current clock values.
				Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

				cal.set(Calendar.DAY_OF_MONTH, startDay);
				cal.set(Calendar.MONTH, startMonth);
				cal.set(Calendar.YEAR, startYear);

				cal.set(Calendar.HOUR_OF_DAY, starthour);
				cal.set(Calendar.MINUTE, startmin);
				// For example 09:00 UTC plus an offset of 330 gives 14:30. A negative offset moves
				// the time back, and crossing midnight also changes the date.
				cal.add(Calendar.MINUTE, Integer.parseInt(offset));

				cal.getTime();
				// Date.toString yields "EEE MMM dd HH:mm:ss zzz yyyy". Tokens 1, 2 and 5 give "MMM
				// dd yyyy" for `st_date`, and token 3 gives "HH:mm:ss" for `st_time`.
				String startDateTimeTxt = cal.getTime().toString();
				if (!UtilClass.isNullOrBlank(startDateTimeTxt)) {
					String[] dateTime = startDateTimeTxt.split("\\s+");
					if (dateTime.length > 0) {
						st_time = dateTime[3];
						st_date = dateTime[1] + " " + dateTime[2] + " " + dateTime[5];
					}
				}

				endDateStr = meetingConfiguration.ActivationEndDate;

				String[] endDate = endDateStr.split("\\/");

				int endDay = Integer.parseInt(endDate[0]);
				int endMonth = Integer.parseInt(endDate[1]) - 1;
				int endYear = Integer.parseInt(endDate[2]);

				Calendar endCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

				endCal.set(Calendar.DAY_OF_MONTH, endDay);
				endCal.set(Calendar.MONTH, endMonth);
				endCal.set(Calendar.YEAR, endYear);

				endCal.set(Calendar.HOUR_OF_DAY, endhour);
				endCal.set(Calendar.MINUTE, endmin);
				endCal.add(Calendar.MINUTE, Integer.parseInt(offset));

				endCal.getTime();

				String endDateTimeTxt = endCal.getTime().toString();
				if (!UtilClass.isNullOrBlank(endDateTimeTxt)) {
					String[] endDateTime = endDateTimeTxt.split("\\s+");
					if (endDateTime.length > 0) {
						en_time = endDateTime[3];
						en_date = endDateTime[1] + " " + endDateTime[2] + " " + endDateTime[5];
					}
				}

				// Only the time of day is parsed, so the selectable times describe the daily
				// window whatever date is later chosen.
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
				Date date1 = null;
				Date date2 = null;
				try {
					date1 = sdf.parse(st_time);

					System.out.println("Date and Time: " + date1);
					date2 = sdf.parse(en_time);

					System.out.println("Date and Time1: " + date2);
					timeList = new ArrayList<String>();
					SimpleDateFormat df = new SimpleDateFormat("hh:mma", Locale.ENGLISH);

					// Build the selectable times from start to end in steps of the time slot
					final Calendar interval = Calendar.getInstance();
					interval.setTime(date1);
					// With 09:00 to 10:00 and a 15-minute step the list is 09:00AM, 09:15AM,
					// 09:30AM, 09:45AM, 10:00AM. The end is included only when a step lands on it
					// exactly: with an end of 10:10 the last entry is 10:00AM. A start not before
					// the end leaves the list empty.
					if (interval.getTime().before(date2)) {

						timeList.add(df.format(interval.getTime()));
						while (interval.getTime().before(date2)) {
							interval.add(Calendar.MINUTE, timeslot);
							if (interval.getTime().before(date2) || interval.getTime().equals(date2))
								timeList.add(df.format(interval.getTime()));
						}

					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				// Restores the device zone so later date parsing and display elsewhere are not
				// left in UTC.
				TimeZone.setDefault(tz);

			}

		} catch (Exception e) {
			e.printStackTrace();
			TimeZone.setDefault(tz);
		}

		// The shortened zone name goes in the labels, and tapping either label shows the full name
		// in a toast.
		if (meetingConfiguration != null) {

			timeZone = UtilClass.manipulateString(meetingConfiguration.TimeZoneName);
			tv_zoneName.setText(timeZone);
			tv_zone.setText(timeZone);

			// A DynamicLocation value of "true", in any letter case, hides the location picker
			// because the configured dynamic location is used instead.
			if (Boolean.parseBoolean(meetingConfiguration.DynamicLocation)) {
				rl_allocate.setVisibility(View.GONE);
				rl_dynamic_allocate.setVisibility(View.VISIBLE);
			} else {
				rl_allocate.setVisibility(View.VISIBLE);
				rl_dynamic_allocate.setVisibility(View.GONE);
			}

		}

		tv_zoneName.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Toast.makeText(getActivity(), meetingConfiguration.TimeZoneName, Toast.LENGTH_SHORT).show();
			}
		});

		tv_zone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Toast.makeText(getActivity(), meetingConfiguration.TimeZoneName, Toast.LENGTH_SHORT).show();
			}
		});

		return view;
	}

	@Override
	public void onClick(View v) {

		// One dispatcher serves the home button, every picker row and submit; the row listeners
		// are registered in onCreateView.
		switch (v.getId()) {

		case R.id.btn_home:
			((MainHome_Activity) m_activity).toggle();
			break;

		case R.id.rl_date:

			// If the window starts on or before today, the list starts today instead. For example,
			// a window that began yesterday offers dates only from today to `en_date`.
			startDate = UtilClass.convertDateIntoMiliSec(st_date, "MMM dd yyyy");
			endDate = UtilClass.convertDateIntoMiliSec(en_date, "MMM dd yyyy");

			currentDate = UtilClass.currentDateInMiliSec();

			System.out.println("currentDate  == " + currentDate);
			if ((currentDate) >= (startDate)) {
				startDate = currentDate;
				startDateStr = UtilClass.currentDateAsString("MMM dd yyyy");

			} else if ((startDate) >= (currentDate)) {

				startDateStr = st_date;
			}

			ArrayList<String> requireDate;
			try {
				// Produces "dd MMMM yyyy" entries from the window start to `en_date`. A parse
				// failure is only printed and no dialog opens.
				requireDate = UtilClass.getAllDatesBetweenTwoDates(startDateStr, en_date, "MMM dd yyyy", "dd MMMM yyyy", false);

				openNewDateDialog(requireDate);

			} catch (ParseException e) {

				e.printStackTrace();
			}

			break;

		case R.id.rl_time_n:
			// All three time rows share `timeList` and `selectedTimeIndex`, so the start and end
			// pickers reopen checked at the same position; the chosen text goes into the label
			// that is passed in.
			openNewTimeDialog(timeList, tv_time);
			break;
		case R.id.rl_start:
			openNewTimeDialog(timeList, tv_startTime);

			break;
		case R.id.rl_end:
			openNewTimeDialog(timeList, tv_endTime);
			break;
		case R.id.rl_allocate:

			// The location dialog opens only when the event has stored locations.
			if (locationObjList.size() > 0) {
				openLocationDialog();
			} else {

				Toast.makeText(getActivity(), R.string.no_location, Toast.LENGTH_SHORT).show();
			}

			break;

		case R.id.btn_submit:

			// TimeSlot "0" takes start and end straight from their labels. Otherwise the single
			// slot label, e.g. "09:00AM - 09:15AM", is split into "09:00AM" and "09:15AM". An
			// empty label leaves the previous `stTime` and `edTime`.
			if (!(UtilClass.isNullOrBlank(meetingConfiguration.TimeSlot))) {

				if (meetingConfiguration.TimeSlot.trim().equalsIgnoreCase("0")) {

					meetingstartTM = tv_startTime.getText().toString();

					meetingendTM = tv_endTime.getText().toString();

				} else {

					requiredTime = tv_time.getText().toString();

					if (!UtilClass.isNullOrBlank(requiredTime)) {
						String[] reqTime = requiredTime.split("\\ - ");

						if (reqTime.length > 0) {
							stTime = reqTime[0];
							edTime = reqTime[1];

						}

					}

					meetingstartTM = stTime;
					meetingendTM = edTime;

				}

			}

			// Joins the chosen date and time, e.g. `sendDate` + " 09:15AM", so both can be parsed
			// with "MM/dd/yyyy hh:mma".
			String startVal = sendDate + " " + meetingstartTM;

			System.out.println("startVal == " + startVal);

			String endVal = sendDate + " " + meetingendTM;

			System.out.println("endVal == " + endVal);

			long startDt = UtilClass.convertDateIntoMiliSec(startVal, "MM/dd/yyyy hh:mma");
			System.out.println("startDt" + startDt);

			long endDt = UtilClass.convertDateIntoMiliSec(endVal, "MM/dd/yyyy hh:mma");
			System.out.println("endDt == " + endDt);

			// The meeting start must be later than this moment for submission to go ahead.
			long cTime = System.currentTimeMillis();

			Log.i("Current Time", " Time value in millisecinds " + cTime);
			Log.i("Meeting Time", " Time value in millisecinds " + startDt);
			// For dynamic locations the configured ID fills `locID`, so the location check below
			// passes without any user choice.
			if (Boolean.parseBoolean(meetingConfiguration.DynamicLocation)) {
				dynamicLocId = meetingConfiguration.DynamicLocationID;
				locID = dynamicLocId;

			}

			// Checks run in order: title empty, location missing, title over 100 characters,
			// description over 1000, date missing, then time missing. The first failure shows its
			// message and breaks out, so only one problem is reported per tap.
			if ((et_title.getText().toString().trim().length() == 0)) {
				et_title.setFocusableInTouchMode(true);
				et_title.requestFocus();
				et_title.setError(getString(R.string.pls_enter_meeting_title));
				break;
			} else if (UtilClass.isNullOrBlank(locID)) {
				Toast.makeText(getActivity(), R.string.pls_enter_meeting_location, Toast.LENGTH_SHORT).show();
				break;
			}
			if ((et_title.getText().toString().trim().length() > 100)) {
				et_title.setFocusableInTouchMode(true);
				et_title.requestFocus();
				et_title.setError(getString(R.string.meeting_title_validation));
				break;
			}
			if ((et_desc.getText().toString().trim().length() > 1000)) {
				et_desc.setFocusableInTouchMode(true);
				et_desc.requestFocus();
				et_desc.setError(getString(R.string.meeting_desc_validation));
				break;
			}
			if ((tv_date.getText().toString().trim().length() == 0)) {
				Toast.makeText(getActivity(), R.string.pls_enter_meeting_date, Toast.LENGTH_SHORT).show();
				break;
			}

			// TimeSlot "0" requires both start and end labels. Any other TimeSlot, including null,
			// requires the slot label instead.
			if (("0".equalsIgnoreCase(meetingConfiguration.TimeSlot) && tv_startTime.getText().toString().trim().length() == 0)
					|| ("0".equalsIgnoreCase(meetingConfiguration.TimeSlot) && tv_endTime.getText().toString().trim().length() == 0)) {
				Toast.makeText(getActivity(), R.string.pls_enter_meeting_time, Toast.LENGTH_SHORT).show();
				break;
			}

			if ((!"0".equalsIgnoreCase(meetingConfiguration.TimeSlot) && tv_time.getText().toString().trim().length() == 0)) {
				Toast.makeText(getActivity(), R.string.pls_enter_meeting_time, Toast.LENGTH_SHORT).show();
				break;
			}

			// The empty-title case already broke out above, so this branch is taken whenever
			// validation got this far.
			if (et_title.getText().toString().trim().length() > 0) {
				title = et_title.getText().toString().trim();
				desc = et_desc.getText().toString().trim();

				if (UtilClass.isNetworkAvailable(getActivity())) {

					// For example a start of 09:15 with an end of 09:00 shows the time-order
					// message, and a valid pair whose start has already passed shows the
					// current-time message.
					if (startDt < endDt) {
						if (cTime < startDt) {
							dataSubmit();
						} else {
							Toast.makeText(getActivity(), R.string.current_time_check, Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(getActivity(), R.string.time_check, Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(getActivity(), R.string.nonet, Toast.LENGTH_LONG).show();
				}

			}
			break;

		default:
			break;
		}

	}

	/* Function to set branding color to the view */
	@Override
	public void branding(View view) {

		// Header and submit button take the top-bar colour and the labels take the font colour. It
		// reads fields assigned in onCreateView, so it must run after they are found.
		RelativeLayout header = (RelativeLayout) getActivity().findViewById(R.id.include_header);
		header.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getTopBar());

		// Button submit button
		Button btn_submit = (Button) view.findViewById(R.id.btn_submit);
		btn_submit.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getTopBar());

		// TextView
		TextView tv_prf_name = (TextView) view.findViewById(R.id.tv_prf_name);
		tv_prf_name.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
		tv_date.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
		tv_startTime.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
		tv_endTime.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
		tv_zoneName.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
		tv_allocated.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
		tv_allocated_dynamic.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
		tv_time.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
		tv_zone.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());

	}

	/**
	 * Called with a date already formatted for sending and a display date in "dd MMMM yyyy".
	 * `sendDate1` is stored unchanged, and submit parses it as "MM/dd/yyyy", so callers must pass
	 * that form.
	 */
	@Override
	public void modifyDate(String sendDate1, String date) {

		System.out.println("send date ======== " + sendDate1);
		System.out.println("display date ======== " + date);
		this.sendDate = sendDate1;
		tv_date.setText(UtilClass.convertDateformat(date, "dd MMMM yyyy", ((MainHome_Activity) getActivity()).util.currentevents.dateFormat));

	}

	/**
	 * Lists the event's locations as single-choice rows and re-checks the last chosen index. A tap
	 * stores the location ID and name at once.
	 */
	void openLocationDialog() {

		ArrayList<String> keys = new ArrayList<String>(filterKeyMap.keySet());

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View convertView = inflater.inflate(R.layout.filter_dialog, null);
		builder.setView(convertView);
		ListView lv = (ListView) convertView.findViewById(R.id.listView);
		Button cancelButton = (Button) convertView.findViewById(R.id.btn_csdialog_cancel);
		cancelButton.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
		View view_bottom = (View) convertView.findViewById(R.id.view_bottom);
		view_bottom.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
		TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		tv_title.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
		View view_sep = (View) convertView.findViewById(R.id.view_sep);
		view_sep.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
		// A tap commits immediately: it dismisses the dialog, remembers the index, and fills
		// `locID`, `locName` and the allocated-location label.
		lv.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> listView, View convertView, int position, long id) {
				if (position > -1) {

					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					selectedfilterIndex = position;

					locID = locationObjList.get(position).LocationID;
					System.out.println("locID === " + locID);
					System.out.println("locationObjList.get(position).LocationName === " + locationObjList.get(position).LocationName);
					tv_allocated.setText(locationObjList.get(position).LocationName);
					locName = locationObjList.get(position).LocationName;
				}

			}
		});
		// The button commits the location at the remembered index before closing, so it also
		// selects the first location when nothing was tapped.
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				locID = locationObjList.get(selectedfilterIndex).LocationID;
				System.out.println("locID === " + locID);
				System.out.println("locationObjList.get(position).LocationName === "
						+ locationObjList.get(selectedfilterIndex).LocationName);
				tv_allocated.setText(locationObjList.get(selectedfilterIndex).LocationName);
				locName = locationObjList.get(selectedfilterIndex).LocationName;
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});

		TextView tv = (TextView) convertView.findViewById(R.id.tv_title);
		tv.setText("Select Location");
		// Rebuilt on every opening; an exception for one location is printed and the loop carries
		// on.
		filterKeyMap.clear();
		if (null != locationObjList) {
			for (MeetingLocation dt : locationObjList) {
				try {
					filterKeyMap.put(dt.LocationName, dt.LocationID);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// Rows come from `locationObjList`, so the index a row reports is the same index used to
		// read the location back.
		lv.setAdapter(new StringAdapter(this, android.R.layout.simple_list_item_single_choice, locationObjList));
		if (selectedfilterIndex > -1) {
			lv.setItemChecked(selectedfilterIndex, true);
		}

		dialog = builder.create();
		// The window is widened to full width after `show`, because the window exists only once
		// the dialog is shown.
		if (lv.getCount() >= 1) {
			dialog.show();
			dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		}
	}

	/**
	 * Gathers the validated form values into fields and starts the submit task. It relies on
	 * `title`, `desc`, `sendDate`, `meetingstartTM` and `meetingendTM` set by the submit branch
	 * just before.
	 */
	void dataSubmit() {

		eventId = activity.util.currentevents.eventID;
		meetingDate = sendDate;
		// For dynamic locations the venue and label come from the configuration and its label;
		// otherwise the venue is the location chosen in the dialog.
		if (Boolean.parseBoolean(meetingConfiguration.DynamicLocation)) {
			dynamicLocId = meetingConfiguration.DynamicLocationID;
			venueID = dynamicLocId;
			locName = tv_allocated_dynamic.getText().toString();

		} else {
			venueID = locID;

		}

		RequestedBy = (activity.util.user).userID;
		RequestedTo = attendee.attendeeID;
		IsReschedule = "0";
		RescheduleReason = "";
		MeetingID = "0";
		MeetingTimeZoneID = TimeZone.getDefault().toString();

		// The zone sent with the meeting is the configured zone name.
		MeetingTimeZoneID = meetingConfiguration.TimeZoneName;

		// The 18 strings are read by position, so their order must match MeetingSubmitTask. The
		// last four are fixed as "0", "0", "" and "".
		new MeetingSubmitTask(activity, new CompleteTask() {

			@Override
			public void completeTask(Object data) {
				// The callback can arrive after the fragment has left its activity, and the
				// `isAdded` guard keeps it from touching views or the activity then.
				if (isAdded()) {
					if (data instanceof ParseAddMeeting) {

						ParseAddMeeting responseMeeting = (ParseAddMeeting) data;
						// Success needs IsSuccess to parse as true. A blank, false or other value
						// shows the server message when there is one; otherwise nothing is shown.
						if (null != responseMeeting.IsSuccess && responseMeeting.IsSuccess.length() > 0) {

							if (Boolean.parseBoolean(responseMeeting.IsSuccess)) {

								dbHandler.open();
								et_title.setText("");
								et_desc.setText("");

								// When the activity's menu index equals 5, the back stack is
								// cleared and SessionListFragment opens with the meeting date and
								// tab index "14". Otherwise menu entry 41 is selected and
								// expanded, and MeetingList_Fragment opens with TABTYPE 3 and the
								// date.
								if (activity.CURRENT_MENU_INDEX == 5) {

									Bundle mBundle = new Bundle();
									mBundle.putString("SEND_DATE", meetingDate);
									mBundle.putString("SELECTED_TAB_INDEX", "14");
									SessionListFragment mSessionListFragment = new SessionListFragment();
									mSessionListFragment.setArguments(mBundle);
									activity.fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

									if (activity.util.isTablet) {
										activity.util.startTabletListFragment((MainHome_Activity) getActivity(),
												mSessionListFragment, "mSessionListFragment", true, new AttendeBlank_Fragment(),
												"AttendeBlank_Fragment");
									} else {
										activity.util.startFragment(activity, mSessionListFragment, "mSessionListFragment", false);
									}

								} else {
									activity.setSelectedIndex(41);
									MainHome_Activity.menuSlidingFragment.expandSubMenu(41);

									if (MainHome_Activity.menuSlidingFragment.listSubAdapter != null) {

										MainHome_Activity.menuSlidingFragment.listSubAdapter.buttonClick();
										MainHome_Activity.menuSlidingFragment.listSubAdapter.notifyDataSetChanged();
									}
									activity.fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

									MeetingList_Fragment mFrag = new MeetingList_Fragment();
									Bundle mBundle = new Bundle();
									mBundle.putInt("TABTYPE", 3);
									mBundle.putString("SENTDATE", meetingDate);
									mFrag.setArguments(mBundle);
									if (activity.util.isTablet) {
										activity.util.startTabletListFragment((MainHome_Activity) getActivity(), mFrag,
												"MeetingList_Fragment", false, new AttendeBlank_Fragment(),
												"AttendeBlank_Fragment");
									} else {

										activity.util.startFragment(activity, mFrag, "MeetingList_Fragment", false);
									}
								}
							} else {

								if (null != responseMeeting.message && responseMeeting.message.trim().length() > 0) {
									Toast.makeText(activity, responseMeeting.message, Toast.LENGTH_SHORT).show();
								}

							}
						} else {

							if (null != responseMeeting.message && responseMeeting.message.trim().length() > 0) {
								Toast.makeText(activity, responseMeeting.message, Toast.LENGTH_SHORT).show();
							}

						}

					}
				}
			}
		}).execute(new String[] { eventId, title, meetingDate, meetingstartTM, meetingendTM, venueID, desc, RequestedBy, RequestedTo,
				IsReschedule, RescheduleReason, MeetingID, MeetingTimeZoneID, locName, "0", "0", "", "" });
	}

	/**
	 * Shows the given "dd MMMM yyyy" dates in the event's format. Tapping a row or pressing the
	 * button turns the text before the first comma into "MM/dd/yyyy" for `sendDate`.
	 */
	public void openNewDateDialog(final ArrayList<String> tempDateList) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View convertView = inflater.inflate(R.layout.filter_dialog, null);
		builder.setView(convertView);
		final ListView lv = (ListView) convertView.findViewById(R.id.listView);
		final Button cancelButton = (Button) convertView.findViewById(R.id.btn_csdialog_cancel);
		cancelButton.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
		View view_bottom = (View) convertView.findViewById(R.id.view_bottom);
		view_bottom.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
		final TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		tv_title.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
		View view_sep = (View) convertView.findViewById(R.id.view_sep);
		view_sep.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
		// A tap dismisses the dialog, remembers the index, and updates both the send value and the
		// visible date.
		lv.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> listView, View convertView, int position, long id) {
				if (position > -1) {

					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}

					selectedDateIndex = position;

					System.out.println("tempDateList.get(position)  === " + tempDateList.get(position));

					String requiredDate = tempDateList.get(position).split(",")[0];
					sendDate = UtilClass.convertDateformat(requiredDate, "dd MMMM yyyy", "MM/dd/yyyy");

					System.out.println("sendDate === " + sendDate);
					System.out.println("requiredDate  === " + requiredDate);
					tv_date.setText(UtilClass.convertDateformat(requiredDate, "dd MMMM yyyy",
							((MainHome_Activity) getActivity()).util.currentevents.dateFormat));
				}

			}
		});
		// The button commits the entry at the remembered index. That index survives across
		// openings, so it picks that position in whatever list is shown now.
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				String requiredDate = tempDateList.get(selectedDateIndex).split(",")[0];

				sendDate = UtilClass.convertDateformat(requiredDate, "dd MMMM yyyy", "MM/dd/yyyy");
				System.out.println("sendDate OK === " + sendDate);
				System.out.println("Display OK === " + requiredDate);
				tv_date.setText(UtilClass.convertDateformat(requiredDate, "dd MMMM yyyy",
						((MainHome_Activity) getActivity()).util.currentevents.dateFormat));
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});

		final TextView tv = (TextView) convertView.findViewById(R.id.tv_title);
		tv.setText("Select Date");
		lv.setAdapter(new DateNewAdapter(this, android.R.layout.simple_list_item_single_choice, tempDateList));

		if (selectedDateIndex > -1) {
			lv.setItemChecked(selectedDateIndex, true);
		}

		dialog = builder.create();
		// The dialog opens only when at least one date is available.
		if (lv.getCount() >= 1) {
			dialog.show();

			// Posted to the main thread's queue so the sizing runs after `show` has been handled
			// and the list, button and title report laid-out heights.
			Handler handler = new Handler();

			handler.post(new Runnable() {

				@Override
				public void run() {

					int listViewHeight = lv.getHeight();
					int buttonHeight = cancelButton.getHeight() + cancelButton.getTotalPaddingTop() * 2
							+ cancelButton.getTotalPaddingBottom() * 2;
					int textViewHeight = tv.getHeight();

					// For example, a list of 600 px, a button of 96 px with 12 px top and bottom
					// padding (counted twice, adding 48) and a 60 px title give 600 + 144 + 60 +
					// 20 = 824 px.
					int totalHeight = listViewHeight + buttonHeight + textViewHeight + 20;

					dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, totalHeight);

				}
			});

		}
	}

	/**
	 * Shows `timeList` either as single times (TimeSlot "0") or as consecutive-pair slots, and
	 * writes the pick into the label passed in.
	 */
	public void openNewTimeDialog(final ArrayList<String> tempTimeList, final TextView txtvw) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View convertView = inflater.inflate(R.layout.filter_dialog, null);
		builder.setView(convertView);
		final ListView lv = (ListView) convertView.findViewById(R.id.listView);
		final Button cancelButton = (Button) convertView.findViewById(R.id.btn_csdialog_cancel);
		cancelButton.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
		View view_bottom = (View) convertView.findViewById(R.id.view_bottom);
		view_bottom.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
		final TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		tv_title.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
		View view_sep = (View) convertView.findViewById(R.id.view_sep);
		view_sep.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
		lv.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> listView, View convertView, int position, long id) {
				if (position > -1) {

					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}

					selectedTimeIndex = position;
					System.out.println("tempTimeList.get(position)  === " + tempTimeList.get(position));

					// With TimeSlot "0" the chosen time is used on its own. Otherwise the row
					// stands for "time[i] - time[i+1]". Index i+1 exists because the slot adapter
					// shows one row fewer than there are times.
					if (!(UtilClass.isNullOrBlank(meetingConfiguration.TimeSlot))) {

						if (meetingConfiguration.TimeSlot.trim().equalsIgnoreCase("0")) {

							requiredTime = tempTimeList.get(position).split(",")[0];

							txtvw.setText(requiredTime);

						} else {

							requiredTime = tempTimeList.get(position) + " - " + tempTimeList.get(position + 1);

							txtvw.setText(requiredTime);

						}

					}

				}

			}
		});
		// Commits the entry at the shared time index, which may have been set from another of the
		// three time labels.
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!(UtilClass.isNullOrBlank(meetingConfiguration.TimeSlot))) {

					if (meetingConfiguration.TimeSlot.trim().equalsIgnoreCase("0")) {

						requiredTime = tempTimeList.get(selectedTimeIndex).split(",")[0];
						txtvw.setText(requiredTime);
					} else {

						requiredTime = tempTimeList.get(selectedTimeIndex) + " - " + tempTimeList.get(selectedTimeIndex + 1);
						txtvw.setText(requiredTime);

					}

				}

				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});

		TextView tv = (TextView) convertView.findViewById(R.id.tv_title);
		tv.setText("Select Time");
		// A blank TimeSlot sets no adapter, so the list count is 0 and the dialog is not shown.
		if (!(UtilClass.isNullOrBlank(meetingConfiguration.TimeSlot))) {

			if (meetingConfiguration.TimeSlot.trim().equalsIgnoreCase("0")) {

				lv.setAdapter(new TimeNewAdapter(this, android.R.layout.simple_list_item_single_choice, tempTimeList));
			} else {

				lv.setAdapter(new TimeNewAdapterTimeslot(this, android.R.layout.simple_list_item_single_choice, tempTimeList));

			}

		}
		if (selectedTimeIndex > -1) {
			lv.setItemChecked(selectedTimeIndex, true);
		}

		dialog = builder.create();
		// At least two rows are needed, so a slot list built from only two times (one row) never
		// opens.
		if (lv.getCount() > 1) {
			dialog.show();

			Handler handler = new Handler();

			handler.post(new Runnable() {

				@Override
				public void run() {

					int listViewHeight = lv.getHeight();
					int buttonHeight = cancelButton.getHeight();
					int textViewHeight = tv_title.getHeight();

					// Adds a fixed 120 px to the measured parts; e.g. list 600, button 96 and
					// title 60 give 876 px.
					int totalHeight = listViewHeight + buttonHeight + textViewHeight + 100 + 20;

					dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, totalHeight);

				}
			});

		}
	}

	/**
	 * Turns N consecutive times into N-1 slot rows; for example [09:00AM, 09:15AM, 09:30AM] gives
	 * "09:00AM - 09:15AM" and "09:15AM - 09:30AM".
	 */
	class TimeNewAdapterTimeslot extends BaseAdapter {

		private ArrayList<String> objects;
		private Activity context;
		/**
		 * Holds the text of the row being built; because it is a field, a row that skips
		 * assignment would show the previous row's text.
		 */
		private String dateStr;

		/**
		 * The layout id argument is ignored; rows are inflated from the platform single-choice
		 * layout, and the context is the fragment's activity at construction time.
		 */
		TimeNewAdapterTimeslot(Fragment fragment, int simple_list_item_single_choice, ArrayList<String> tempTimeList) {
			this.objects = tempTimeList;
			context = fragment.getActivity();
		}

		@Override
		public int getCount() {

			// One row fewer than the times, because the last time only ends a slot.
			return objects.size() - 1;
		}

		@Override
		public Object getItem(int position) {

			return objects.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;

		}

		private class ViewHolder {

			TextView tv_text;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// A recycled row reuses the TextView stored in its tag instead of searching the
			// hierarchy again.
			if (convertView == null) {
				holder = new ViewHolder();
				View rowView = inflater.inflate(android.R.layout.simple_list_item_single_choice, null);

				holder.tv_text = (TextView) rowView.findViewById(android.R.id.text1);

				rowView.setTag(holder);
				convertView = rowView;
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Each row shows a slot from this time to the next one
			int index2 = position + 1;
			// The count is size minus one, so `index2` never reaches the size and each row gets a
			// "start - end" label.
			try {
				if (index2 == objects.size())
					;
				else
					dateStr = objects.get(position) + " - " + objects.get(index2);

			} catch (ArrayIndexOutOfBoundsException ignore) {

			}

			// Rows use black text whatever the event branding is.
			holder.tv_text.setText(dateStr);
			holder.tv_text.setTextColor(Color.BLACK);

			return convertView;
		}

	}

	/**
	 * Shows each time string as it stands; the TimeSlot "0" pickers use it for start and end.
	 */
	class TimeNewAdapter extends BaseAdapter {

		private ArrayList<String> objects;
		private Activity context;
		private String dateStr;

		TimeNewAdapter(Fragment fragment, int simple_list_item_single_choice, ArrayList<String> tempTimeList) {
			this.objects = tempTimeList;
			context = fragment.getActivity();
		}

		@Override
		public int getCount() {

			return objects.size();
		}

		@Override
		public Object getItem(int position) {

			return objects.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;

		}

		private class ViewHolder {

			TextView tv_text;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			if (convertView == null) {
				holder = new ViewHolder();
				View rowView = inflater.inflate(android.R.layout.simple_list_item_single_choice, null);

				holder.tv_text = (TextView) rowView.findViewById(android.R.id.text1);

				rowView.setTag(holder);
				convertView = rowView;
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			dateStr = objects.get(position);

			holder.tv_text.setText(dateStr);
			holder.tv_text.setTextColor(Color.BLACK);

			return convertView;
		}

	}

	/**
	 * Shows "dd MMMM yyyy" entries converted to the event's display date format; the list keeps
	 * the original strings for the click handlers.
	 */
	class DateNewAdapter extends BaseAdapter {

		private ArrayList<String> objects;
		private Activity context;

		DateNewAdapter(Fragment fragment, int simple_list_item_single_choice, ArrayList<String> tempDateList) {
			this.objects = tempDateList;
			context = fragment.getActivity();
		}

		@Override
		public int getCount() {

			return objects.size();
		}

		@Override
		public Object getItem(int position) {

			return objects.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;

		}

		private class ViewHolder {

			TextView tv_text;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			if (convertView == null) {
				holder = new ViewHolder();
				View rowView = inflater.inflate(android.R.layout.simple_list_item_single_choice, null);

				holder.tv_text = (TextView) rowView.findViewById(android.R.id.text1);

				rowView.setTag(holder);
				convertView = rowView;
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String dateStr = objects.get(position);

			// Formatting goes through the fragment's activity at bind time, not the context stored
			// in the constructor.
			holder.tv_text.setText(UtilClass.convertDateformat(dateStr, "dd MMMM yyyy",
					((MainHome_Activity) getActivity()).util.currentevents.dateFormat));
			holder.tv_text.setTextColor(Color.BLACK);

			return convertView;
		}

	}

	/**
	 * Shows `LocationName` for each location; `getItem` returns the whole MeetingLocation.
	 */
	class StringAdapter extends BaseAdapter {

		private ArrayList<MeetingLocation> objects;
		private Activity context;

		StringAdapter(Fragment fragment, int simple_list_item_single_choice, ArrayList<MeetingLocation> locationObjList2) {
			this.objects = locationObjList2;
			context = fragment.getActivity();
		}

		@Override
		public int getCount() {

			return objects.size();
		}

		@Override
		public Object getItem(int position) {

			return objects.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;

		}

		private class ViewHolder {

			TextView tv_text;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			if (convertView == null) {
				holder = new ViewHolder();
				View rowView = inflater.inflate(android.R.layout.simple_list_item_single_choice, null);

				holder.tv_text = (TextView) rowView.findViewById(android.R.id.text1);

				rowView.setTag(holder);
				convertView = rowView;
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			MeetingLocation dateStr = objects.get(position);

			holder.tv_text.setText(dateStr.LocationName);
			holder.tv_text.setTextColor(Color.BLACK);

			return convertView;
		}

	}

	@Override
	public void onDetach() {

		super.onDetach();
		try {
			// Clears the support Fragment's private `mChildFragmentManager` field by reflection
			// after the normal detach. If the field is missing or inaccessible, the exception is
			// rethrown as a RuntimeException.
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
