/*
 * Shows the signed-in user's table assignment for a current session. On view creation it binds
 * views, applies branding colors and sets the header caption. It then looks through the sessions
 * returned by UtilClass for a seating location whose comma-separated attendee list contains the
 * user's ID and whose ParentID equals the session's instanceId. It tries the non-indefinite
 * session list first and falls back to the indefinite one. The outcome switches between a
 * seat-detail panel and a no-seat panel. initDB opens the database handle and isTableFound closes
 * it after reading locations.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.SeatingLocation;
import ws.e2m.main.models.Session;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class MySeatingFragment extends Fragment implements View.OnClickListener {

	MainHome_Activity mainActivity;
	DataBaseHandler dbHandler;
	TextView txt_topHeading;
	RelativeLayout bell_rell;
	ImageView homebtn;

	private LinearLayout ll_seat, ll_my_seating;
	private RelativeLayout rl_seat_detail, rl_no_seat;
	UtilClass util = UtilClass.getInstance();
	private TextView tv_session_date;
	private TextView tv_session_title;
	private TextView tv_session_time;
	private TextView tv_session_location;
	ArrayList<SeatingLocation> locationObjList;
	private TextView tv_session_table_no;
	/**
	 * Formatted start and end times kept in fields, so a blank time string leaves whatever value
	 * an earlier match stored.
	 */
	private String set_stTime;
	private String set_etTime;
	/**
	 * ParentID of the latest location listing the user, assigned even when it does not match the
	 * session being checked.
	 */
	String sessionId;
	Session session;
	String title;
	String tableNo;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a MainHome_Activity; any other activity makes this cast throw
		// ClassCastException.
		mainActivity = (MainHome_Activity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View displayView = inflater.inflate(R.layout.my_seating_location,
				container, false);
		// The heading, home button and bell live in the activity's shared header, not in the
		// inflated layout, so they are looked up on the activity.
		txt_topHeading = (TextView) getActivity().findViewById(
				R.id.txt_topHeading);
		homebtn = (ImageView) getActivity().findViewById(R.id.btn_home);

		homebtn.setVisibility((UtilClass.isShowSlidingSideMenu) ? View.VISIBLE
				: View.GONE);
		homebtn.setOnClickListener(this);
		ll_my_seating = (LinearLayout) displayView
				.findViewById(R.id.ll_my_seating);
		rl_seat_detail = (RelativeLayout) displayView
				.findViewById(R.id.rl_seat_detail);
		rl_no_seat = (RelativeLayout) displayView.findViewById(R.id.rl_no_seat);
		((MainHome_Activity) getActivity()).setBackground(ll_my_seating);

		bell_rell = (RelativeLayout) (getActivity())
				.findViewById(R.id.bell_rell);
		((MainHome_Activity) getActivity()).setNotificationStatus();

		ll_seat = (LinearLayout) displayView.findViewById(R.id.ll_seat);
		tv_session_date = (TextView) displayView
				.findViewById(R.id.tv_session_date);
		tv_session_title = (TextView) displayView
				.findViewById(R.id.tv_session_title);
		tv_session_time = (TextView) displayView
				.findViewById(R.id.tv_session_time);
		tv_session_location = (TextView) displayView
				.findViewById(R.id.tv_session_location);
		tv_session_table_no = (TextView) displayView
				.findViewById(R.id.tv_session_table_no);

		// Assumes the ll_seat background is a GradientDrawable; it gets rounded corners and the
		// event's header-bar color.
		GradientDrawable gd = (GradientDrawable) ll_seat.getBackground();

		gd.setCornerRadius(10);
		gd.setColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getHeaderBar());
		dbHandler = DataBaseHandler.getInstance(getActivity());
		// Must run after the session text views are bound, because the seat lookup writes straight
		// into them.
		initDB();

		branding(displayView);
		return displayView;
	}

	/**
	 * Refreshes the notification bell on every return to the fragment; onPause hides its
	 * container.
	 */
	public void onResume() {
		super.onResume();
		((MainHome_Activity) getActivity()).setNotificationStatus();

	}

	private void initDB() {

		dbHandler.open();
		txt_topHeading.setText(dbHandler.getHeaderCaptionforList(
				((MainHome_Activity) getActivity()).util.currentevents.eventID,
				(String.valueOf(44))));
		// Non-indefinite sessions are checked first; the indefinite list is queried only when none
		// of them has a seat for the user.
		boolean isTableFound = isTableFound(false);

		if(!isTableFound){
			isTableFound = isTableFound(true);
		}
		if(isTableFound){
			rl_no_seat.setVisibility(View.GONE);
			rl_seat_detail.setVisibility(View.VISIBLE);
		}else{
			rl_no_seat.setVisibility(View.VISIBLE);
			rl_seat_detail.setVisibility(View.GONE);
		}

		System.out.println("SessionID " + sessionId);
	}

	/**
	 * Returns true at the first session, in list order, that has a location naming the user,
	 * filling the detail views as a side effect. Every location is still scanned for that session,
	 * so a later matching location can overwrite the table number.
	 */
	private boolean isTableFound(boolean isForIndefinite){
		ArrayList<Session> mySessionObjList = new ArrayList<>();
		mySessionObjList = util.getCurrentSessionForSeating(dbHandler,isForIndefinite);
		boolean isFound = false;
		ArrayList<String> sessionHasSeating = new ArrayList<>();
		if ((mySessionObjList != null) && (!mySessionObjList.isEmpty())) {
			for (Session session1 : mySessionObjList) {
				sessionHasSeating.add(session1.instanceId);
			}

		}
		locationObjList = new ArrayList<>();
		locationObjList = dbHandler.getSeatingLocation(util.currentevents.eventID);
		// Closes the handle opened in initDB once both lists have been read.
		dbHandler.close();
		if ((mySessionObjList != null) && (!mySessionObjList.isEmpty())) {

			for (Session session : mySessionObjList) {

				for (int i = 0; i < locationObjList.size(); i++) {

					String attendeesId = locationObjList.get(i).Attendees;
					String attendeesIdList[] = null;

					if (!UtilClass.isNullOrBlank(attendeesId)) {

						// For example "12, 34,56" splits into "12", " 34" and "56"; the trim and
						// case-insensitive compare below let " 34" match a user ID of "34".
						attendeesIdList = attendeesId.split(",");

						for (int j = 0; j < attendeesIdList.length; j++) {

							if (attendeesIdList[j] != null) {

								if (attendeesIdList[j].trim().equalsIgnoreCase(
										util.user.userID)) {
									sessionId = locationObjList.get(i).ParentID;

									tableNo = locationObjList.get(i).Name;

									// Only a location whose ParentID equals this session's
									// instanceId updates the views and sets isFound.
									if (session != null) {
										if (session.instanceId
												.equalsIgnoreCase(sessionId)) {
											tv_session_date
													.setText(UtilClass
															.convertDateFormat(
																	session.startDate,
																	"yyyy-MM-dd",
																	"MMM dd, yyyy"));
											tv_session_title
													.setText(session.title);
											String startTime = UtilClass
													.newConvertTime(session.startTime);
											String Endtime = UtilClass
													.newConvertTime(session.endTime);
											String[] setSession = null;
											String[] setSessionEndtime = null;

											String HourSt = null, minutesSt = null, minutesSt1 = null;
											String HourEt = null, minutesEt = null, minutesEt1 = null;

											if (!UtilClass
													.isNullOrBlank(startTime)) {
												// Splits on the colon. For example "9:000AM" gives
												// hour "9" and minutes "000AM", which the check
												// below rewrites to "00AM", so the text becomes
												// "9:00AM".
												setSession = startTime
														.split("\\:");

												if (setSession.length > 0) {
													HourSt = setSession[0];
													minutesSt = setSession[1];
												}
												if (minutesSt
														.contains("000AM")) {
													minutesSt1 = "00AM";
													minutesSt = minutesSt1;
												} else if (minutesSt
														.contains("000PM")) {
													minutesSt1 = "00PM";
													minutesSt = minutesSt1;
												}
												set_stTime = HourSt + ":"
														+ minutesSt;
											}
											if (!UtilClass
													.isNullOrBlank(Endtime)) {
												setSessionEndtime = Endtime
														.split("\\:");

												if (setSessionEndtime.length > 0) {
													HourEt = setSessionEndtime[0];
													minutesEt = setSessionEndtime[1];
												}
												if (minutesEt
														.contains("000AM")) {
													minutesEt1 = "00AM";
													minutesEt = minutesEt1;
												} else if (minutesEt
														.contains("000PM")) {
													minutesEt1 = "00PM";
													minutesEt = minutesEt1;
												}
												set_etTime = HourEt + ":"
														+ minutesEt;
											}

											// Joined as "start - end", for example "9:00AM -
											// 10:30AM".
											tv_session_time.setText(set_stTime
													+ " - " + set_etTime);

											tv_session_location
													.setText(session.location);

											tv_session_table_no
													.setText(tableNo);

											isFound = true;
										}
									}

								}

							}
						}
					}
				}

				// Stops at the first session that produced a match, so earlier sessions in the
				// list take priority.
				if (isFound) {

					break;
				}

			}
		}
		return isFound;
	}

	/**
	 * Runs the type-1 incremental refresh off the main thread behind a modal progress dialog, then
	 * reloads the seat views on the UI thread.
	 */
	private void initService() {
		AsyncTask<Object, Object, Object> loadfirstImagesTask = new AsyncTask<Object, Object, Object>() {

			private ProgressDialog progdialog;

			@Override
			public void onPreExecute() {
				progdialog = new ProgressDialog(getActivity(),
						R.style.CustomDialogTheme);
				progdialog.show();
				// Called after show, so the custom layout replaces the default progress layout
				// that is built when the dialog is first shown.
				progdialog.setContentView(R.layout.customdialog);
				progdialog.setCanceledOnTouchOutside(false);
				progdialog.setIndeterminate(false);
				progdialog.setCancelable(false);

			}

			@Override
			protected Object doInBackground(Object... arg0) {

				util.refreshIncrementalServiceByType(
						((MainHome_Activity) getActivity()).databaseHandler,
						1, getActivity(),
						new AppPreferences(getActivity()));

				return null;
			}

			protected void onPostExecute(Object result) {
				// The dialog is dismissed before initDB reopens the database and redraws the
				// panels.
				progdialog.cancel();

				initDB();

			}
		};
		loadfirstImagesTask.execute(null, null, null);
	}

	@Override
	public void onClick(View v) {
		// Only the home button is handled; it calls the host activity's toggle.
		switch (v.getId()) {
			case R.id.btn_home:
				mainActivity.toggle();
				break;
		}
	}

	/**
	 * Colors the activity's header with the event's top-bar color and the session title with the
	 * font color; tv_session_title must already be bound.
	 */
	public void branding(View view) {
		RelativeLayout rl = (RelativeLayout) (getActivity())
				.findViewById(R.id.include_header);
		rl.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getTopBar());


		tv_session_title.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
	}

	public void onPause() {
		super.onPause();
		// Hides the shared bell container while this fragment is not in the foreground.
		bell_rell.setVisibility(View.GONE);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Reset the support library's child fragment manager via reflection
		try {
			// Nulls the support Fragment's private child manager, so a later attach starts with a
			// new one instead of one tied to the old activity. If the field is missing or cannot
			// be accessed, detaching throws a RuntimeException.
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
