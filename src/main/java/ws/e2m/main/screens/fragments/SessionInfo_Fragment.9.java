package ws.e2m.main.screens.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.adapters.ImagePagerAdapter;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.RefreshTask;
import ws.e2m.main.asynctask.SessionQRCheckInTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.Session;
import ws.e2m.main.models.UpdateDataListener;
import ws.e2m.main.parser.ParseSessionQRCheckIn;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

@SuppressLint("NewApi")
public class SessionInfo_Fragment extends Fragment implements View.OnClickListener, ChangeBrand, UpdateDataListener {
    /**
     * Local date plus 24-hour time with a colon, such as "... 09:30".
     */
    private static String DATE_FORMAT = "yyyy-MM-dd HH:mm";
    private Session session;
    private LinearLayout linearLayout, ll_session_attendee_container;
    private ViewPager session_pager;
    private RelativeLayout rl_session_pager;
    private ImageLoader imageLoader;
    private TextView tv_attendee_count;
    private ImageView iv_vote, iv_rate, iv_askquestion, iv_resources, iv_checkin, iv_checkout;
    UtilClass util;
    Activity activity;
    DisplayImageOptions options1;
    private DataBaseHandler dbHandler;
    String strOnlineAttendee = "";

    @SuppressLint("NewApi")
    private boolean checkSessionExists(ContentResolver cr, Session session) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT);
        try {
            // A dot separator such as "9.30" is turned into "9:30" to fit DATE_FORMAT. A
            // ParseException is only logged, so a bad time does not stop the method.
            if (session.startTime.contains("."))
                simpleDateFormat.parse(session.startDate.trim() + " " + session.startTime.replace(".", ":"));
            else
                simpleDateFormat.parse(session.startDate.trim() + " " + session.startTime.trim());
            if (session.startTime.contains("."))
                simpleDateFormat.parse(session.endDate.trim() + " " + session.endTime.replace(".", ":"));
            else
                simpleDateFormat.parse(session.endDate.trim() + " " + session.endTime.trim());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        boolean isSessionPresent = false;
        String[] EVENT_PROJECTION = new String[]{CalendarContract.Events.CALENDAR_ID, CalendarContract.Events.TITLE,
                CalendarContract.Events.DESCRIPTION, CalendarContract.Events.DTSTART, CalendarContract.Events.DTEND,
                CalendarContract.Events.EVENT_LOCATION};

        // Rows flagged as deleted in the provider are excluded from the match.
        String query = "( (deleted != 1) )";
        Cursor c = cr.query(CalendarContract.Events.CONTENT_URI, EVENT_PROJECTION,
                query, null, null);
        long startdate = 0;
        long enddate = 0;
        if (c != null && c.moveToFirst()) {
            // The array is used only for its length, so the loop visits each row at most once and
            // moves the cursor forward on each miss.
            String[] columnNames = new String[c.getCount()];
            String stime = session.UtcstartTime.trim();
            String etime = session.UtcendTime.trim();
            if (session.startTime.contains("."))
                session.startTime.replace(".", ":");
            if (session.endTime.contains("."))
                session.endTime.replace(".", ":");

            // The UTC date and time fields are joined with a space and converted. The resulting
            // long is compared with DTSTART/DTEND here and stored into them at insert, so both
            // must share one unit.
            startdate = util.convertUTCtoLocal(session.UtcstartDate + " " + stime);
            enddate = util.convertUTCtoLocal(session.UtcendDate + " " + etime);
            // look for a calendar event with the same title, times and location
            for (int i = 0; i < columnNames.length; i++) {
                // A row matches only if its title and location are equal ignoring case and DTSTART
                // and DTEND equal the computed start and end exactly.
                if (c.getString(1) != null && c.getString(1).trim().length() > 0 && c.getString(1).equalsIgnoreCase(session.title) &&
                        Long.parseLong(c.getString(3)) == startdate &&
                        Long.parseLong(c.getString(4)) == enddate &&
                        c.getString(5).equalsIgnoreCase(session.location)) {
                    isSessionPresent = true;
                    break;
                } else
                    c.moveToNext();
            }
        }
        // The cursor is closed whether or not a match was found.
        if (c != null)
            c.close();
        return isSessionPresent;
    }

    private String getCalendarUriBase() {
        String calendarUriBase = null;
        Uri calendars = Uri.parse("content://calendar/calendars");
        Cursor managedCursor = null;
        try {
            managedCursor = getActivity().getContentResolver().query(calendars, null, null, null, null);
        } catch (Exception e) {
            // eat
        }
        if (managedCursor != null) {
            calendarUriBase = "content://calendar/";
        } else {
            calendars = Uri.parse("content://com.android.calendar/calendars");
            try {
                managedCursor = getActivity().getContentResolver().query(calendars, null, null, null, null);
            } catch (Exception e) {
                // eat
            }
            if (managedCursor != null) {
                calendarUriBase = "content://com.android.calendar/";
            }
        }
        return calendarUriBase;
    }

    private Uri MakeNewCalendarEntry(Session session) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.TITLE, "" + session.title);
        // The event always goes into the calendar with ID 1.
        values.put(CalendarContract.Events.CALENDAR_ID, 1);
        values.put(CalendarContract.Events.DESCRIPTION, "" + session.conferenceDetails);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT);
        try {
            if (session.startTime.contains("."))
                simpleDateFormat.parse(session.startDate.trim() + " " + session.startTime.replace(".", ":"));
            else
                simpleDateFormat.parse(session.startDate.trim() + " " + session.startTime.trim());
            if (session.startTime.contains("."))
                simpleDateFormat.parse(session.endDate.trim() + " " + session.endTime.replace(".", ":"));
            else
                simpleDateFormat.parse(session.endDate.trim() + " " + session.endTime.trim());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String stime = session.UtcstartTime.trim();
        String etime = session.UtcendTime.trim();
        if (session.startTime.contains("."))
            session.startTime.replace(".", ":");
        if (session.endTime.contains("."))
            session.endTime.replace(".", ":");
        long startdate = util.convertUTCtoLocal(session.UtcstartDate + " " + stime);
        long enddate = util.convertUTCtoLocal(session.UtcendDate + " " + etime);
        values.put(CalendarContract.Events.DTSTART, startdate);
        values.put(CalendarContract.Events.DTEND, enddate);
        values.put(CalendarContract.Events.EVENT_LOCATION, "" + session.location);
        // The calendar provider requires a time zone for timed events; the device default is used.
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        // Only the alarm flag is set here; no reminder rows are inserted.
        values.put(CalendarContract.Events.HAS_ALARM, 1);
        String calendarUriBase = getCalendarUriBase();
        Uri eventUri = Uri.parse(calendarUriBase + "events");
        return getActivity().getContentResolver().insert(eventUri, values);
    }

    /**
     * Private sessions, or an isPrivate value other than "false", always give false. Otherwise the
     * result is true when the user's comma-separated cannotView list holds the session's value.
     * Example: "3,7" with "7" gives true. Entries are not trimmed, so "3, 7" does not match "7".
     */
    boolean isCannotViewSession() {
        boolean isCannotView = false;
        if (session != null && session.isPrivate.trim().equalsIgnoreCase("false")) {
            // Casts the host, so this fragment must live in MainHome_Activity.
            String CannotView = ((MainHome_Activity) getActivity()).util.user.cannotView.trim();
            String[] CannotViews = CannotView.split(",");
            if (session.cannotView != null && session.cannotView.trim().length() > 0)
                if (CannotViews != null) {
                    for (String CannotViewId : CannotViews) {
                        if (CannotViewId.equalsIgnoreCase(session.cannotView)) {
                            isCannotView = true;
                            break;
                        }
                    }
                }
        }
        return isCannotView;
    }

    private void generatePager() {
        if (session != null) {
            ArrayList<String> imageList = null;
            if (!UtilClass.isNullOrBlank(session.uploadedImages))
                imageList = getSessionImages(session.uploadedImages);
            if (imageList != null && !imageList.isEmpty()) {

                /** Generating circle indicators under the layout **/
                generateIndicators(imageList.size());
                rl_session_pager.setVisibility(View.VISIBLE);
                ImagePagerAdapter pagerAdapter = new ImagePagerAdapter(this, getActivity(), imageList, imageLoader, options1);
                session_pager.setAdapter(pagerAdapter);
                session_pager.setCurrentItem(0);
                // Keeps one page on each side of the current one alive.
                session_pager.setOffscreenPageLimit(1);

                session_pager.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Stops the parent from intercepting, so horizontal swipes reach the
                        // pager. Returning false still lets the pager handle the event itself.
                        session_pager.getParent().requestDisallowInterceptTouchEvent(true);
                        return false;
                    }
                });
                /** Changing the indicator when swiping the page **/
                session_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    // Starts at 0 to match generateIndicators, which marks child 0 as selected.
                    private int oldPosition = 0;

                    @Override
                    public void onPageSelected(int currentPage) {
                        ((ImageView) linearLayout.getChildAt(oldPosition))
                                .setBackgroundResource(R.drawable.non_selected);
                        ((ImageView) linearLayout.getChildAt(oldPosition)).clearColorFilter();
                        oldPosition = currentPage;
                        // Indicator children are added one per image in order, so the page index
                        // is also the child index.
                        ImageView textView = (ImageView) linearLayout.getChildAt(currentPage);
                        if (textView != null) {
                            textView.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.selected));
                            // The selected dot is tinted with the top bar colour, and the previous
                            // dot has its filter cleared.
                            textView.setColorFilter(((MainHome_Activity) getActivity()).util.currentevents.Branding.getTopBar());
                        }
                    }

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {
                    }
                });
            }
        }
    }

    private void generateIndicators(int noOfcircles) {

/** generate indicator imageviews programmatically according to the number of images **/

        for (int i = 0; i < noOfcircles; i++) {
            ImageView iv = new ImageView(getActivity());
            iv.setBackgroundResource(R.drawable.non_selected);
            iv.clearColorFilter();
            // Size and margin are in pixels: 15x15 dots with 5 px between them.
            LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(15, 15);
            para.setMargins(0, 0, 5, 0);
            iv.setLayoutParams(para);
            linearLayout.addView(iv);
        }

/**** marks the first indicator as selected ****/

        ImageView textView = (ImageView) linearLayout.getChildAt(0);
        if (textView != null) {
            textView.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.selected));
            textView.setColorFilter(((MainHome_Activity) getActivity()).util.currentevents.Branding.getTopBar());
        }
    }

    @Override
    public void branding(View view) {
        // Every colour comes from the current event's branding on the hosting MainHome_Activity.
        RelativeLayout headerRelative = (RelativeLayout) view.findViewById(R.id.include_header);
        headerRelative.setBackgroundColor(((MainHome_Activity) getActivity())
                .util.currentevents.Branding.getTopBar());
        // The activity's own header is tinted too, not only the one inside this fragment's view.
        RelativeLayout headerRelative1 = (RelativeLayout) getActivity().findViewById(R.id.include_header);
        headerRelative1.setBackgroundColor(((MainHome_Activity) getActivity())
                .util.currentevents.Branding.getTopBar());
        TextView tv = (TextView) view.findViewById(R.id.tv_sessioninfoheader);
        tv.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
                .getFont());

        TextView tv_description = (TextView) view.findViewById(R.id.tv_sessioninfo_description_title);
        tv_description.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getHeaderBar());

        TextView speaker_list_view_title = (TextView) view.findViewById(R.id.speaker_list_view_title);
        speaker_list_view_title.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getHeaderBar());

        TextView paper_list_view_title = (TextView) view.findViewById(R.id.paper_list_view_title);
        paper_list_view_title.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getHeaderBar());

        TextView organizer_list_view_title = (TextView) view.findViewById(R.id.organizer_list_view_title);
        organizer_list_view_title.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getHeaderBar());


        TextView tv_sessioninfo_duration_title = (TextView) view.findViewById(R.id.tv_sessioninfo_duration_title);
        tv_sessioninfo_duration_title.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
        TextView tv_sessioninfo_category_title = (TextView) view.findViewById(R.id.tv_sessioninfo_category_title);
        tv_sessioninfo_category_title.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());

        TextView iv_trackdetails = (TextView) view.findViewById(R.id.tv_sessioninfo_type_title);
        iv_trackdetails.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());

        TextView tv_location = (TextView) view.findViewById(R.id.tv_sessioninfo_locationtiming_title);
        tv_location.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());

        TextView resource_title = (TextView) view.findViewById(R.id.tv_sessioninfo_resource_title);
        resource_title.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getHeaderBar());


        TextView calana = (TextView) view.findViewById(R.id.sessioninfo_icon_addtocalander_title);
        calana.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());

        TextView tv_poll = (TextView) view.findViewById(R.id.sessioninfo_icon_poll_title);
        tv_poll.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());

        iv_checkin.setColorFilter(((MainHome_Activity) getActivity())
                .util.currentevents.Branding.getIconback());

        iv_checkout.setColorFilter(((MainHome_Activity) getActivity())
                .util.currentevents.Branding.getIconback());

        iv_resources.setColorFilter(((MainHome_Activity) getActivity())
                .util.currentevents.Branding.getIconback());

        iv_vote.setColorFilter(((MainHome_Activity) getActivity())
                .util.currentevents.Branding.getIconback());

        iv_rate.setColorFilter(((MainHome_Activity) getActivity())
                .util.currentevents.Branding.getIconback());

        iv_askquestion.setColorFilter(((MainHome_Activity) getActivity())
                .util.currentevents.Branding.getIconback());

        ImageView iv_takenote = (ImageView) view.findViewById(R.id.iv_takenote);
        iv_takenote.setColorFilter(((MainHome_Activity) getActivity()).util.currentevents.Branding.getIconback());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Clears the support Fragment's private child fragment manager field by reflection, so
            // a later attach cannot reuse the one from this detach. The field is looked up by
            // name, and if it is absent every detach throws a RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public void doUpdateScreen() {
        initialize();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Logs the extra keys for every result before the result code is examined.
        if (data != null && data.getExtras() != null)
            System.out.println("data: " + data.getExtras().keySet().toString());
        // Only RESULT_FIRST_USER is handled; every other result code is ignored.
        switch (resultCode) {
            case Activity.RESULT_FIRST_USER:
                if (data != null) {
                    // A check-in runs only when both scanned IDs are non-blank and match this
                    // session's instanceId and the current event (case-insensitive). Blank IDs do
                    // nothing, without a message.
                    if (requestCode == 370) {
                        String sessionId = data.getStringExtra("SESSIONID");
                        String eventId = data.getStringExtra("EVENTID");
                        System.out.println("sessionId: " + sessionId);
                        System.out.println("eventId: " + eventId);
                        if (!UtilClass.isNullOrBlank(sessionId) && !UtilClass.isNullOrBlank(eventId)) {
                            if (session.instanceId.equalsIgnoreCase(sessionId) && eventId.equalsIgnoreCase(util.currentevents.eventID)) {
                                QRCheckIn(sessionId);
                            } else {
                                Toast.makeText(getActivity(), "You are trying to check-in to the wrong session. Please scan the correct QR code for your session.", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), "Can't Open the Url", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing when there is no network or no session loaded.
     */
    private void QRCheckIn(String sessionID) {
        if (UtilClass.isNetworkAvailable(activity)) {
            if (session != null) {
                String[] AttendeeIds = session.attendee.split(",");
                ArrayList<String> arrAttendeesInSession = new ArrayList<String>();
                for (String AttendeeID : AttendeeIds) {
                    if (!UtilClass.isNullOrBlank(AttendeeID)) {
                        arrAttendeesInSession.add(AttendeeID);
                    }
                }
                // Reset before scanning so a value left from an earlier session is not reused. It
                // becomes true only if the current user ID is in this session's attendee list
                // (trimmed, case-insensitive).
                util.isCheckedIn = false;
                if (arrAttendeesInSession != null) {
                    for (String AttendeeId : arrAttendeesInSession) {
                        if (AttendeeId.trim().equalsIgnoreCase(util.user.userID)) {
                            util.isCheckedIn = true;
                            break;
                        }
                    }
                }
                // check in = 1, check out = 2
                util.checkInParam = !util.isCheckedIn ? "1" : "2";
                // Results are ignored once the fragment is detached or when the result is not a
                // ParseSessionQRCheckIn. Otherwise the local lists are updated whatever the
                // returned message says.
                CompleteTask task2 = new CompleteTask() {
                    @Override
                    public void completeTask(Object result) {
                        if (isAdded()) {
                            if (!(result instanceof ParseSessionQRCheckIn))
                                return;
                            Toast.makeText(activity,
                                    ((ParseSessionQRCheckIn) result).message,
                                    Toast.LENGTH_SHORT).show();
                            dbHandler.open();
                            Attendee user = dbHandler.getAttendeeByID(util.currentevents.eventID, util.user.userID);
                            String[] id = null;
                            String attendingIds = "", attendeeIds = "";
                            if (user != null) {
                                attendingIds = user.attending;
                                attendeeIds = session.attendee;
                                // util.isCheckedIn still holds the state from before the request
                                // here. It is flipped only at the end of this callback, so this
                                // branch must read it first.
                                if (!util.isCheckedIn) {
                                    if (UtilClass.isNullOrBlank(attendingIds)) {
                                        attendingIds = session.instanceId;
                                    } else {
                                        attendingIds += "," + session.instanceId;
                                    }

                                    if (UtilClass.isNullOrBlank(attendeeIds)) {
                                        attendeeIds = util.user.userID;
                                    } else {
                                        attendeeIds += ("," + util.user.userID);
                                    }
                                } else {// remove attendeeIds

                                    // Drops this session from the comma list and skips blank
                                    // entries. Example: "3,4,5" with instanceId "4" gives "3,5".
                                    if (!UtilClass.isNullOrBlank(attendingIds)) {// attendingIds=3,4,5
                                        id = attendingIds.split(",");
                                        if (id != null && id.length > 0) {
                                            attendingIds = "";
                                            for (int i = 0; i < id.length; i++) {
                                                if (!UtilClass.isNullOrBlank(id[i])) {
                                                    if (!id[i].equalsIgnoreCase(session.instanceId)) {
                                                        if (UtilClass.isNullOrBlank(attendingIds)) {
                                                            attendingIds = id[i];
                                                        } else {
                                                            attendingIds += ("," + id[i]);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    // Drops the current user from the attendee list the same way.
                                    // Example: "2,3,4" with userID "3" gives "2,4".
                                    if (!UtilClass.isNullOrBlank(attendeeIds)) {// attendeeIds=2,3,4
                                        id = attendeeIds.split(",");
                                        if (id != null && id.length > 0) {
                                            attendeeIds = "";
                                            for (int i = 0; i < id.length; i++) {
                                                if (util.user != null) {
                                                    if (!UtilClass.isNullOrBlank(id[i])) {
                                                        if (!id[i]
                                                                .equalsIgnoreCase(util.user.userID)) {
                                                            if (UtilClass.isNullOrBlank(attendeeIds)) {
                                                                attendeeIds = id[i];
                                                            } else {
                                                                attendeeIds += ("," + id[i]);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                strOnlineAttendee = "";
                                strOnlineAttendee = attendeeIds;
                                int attendee = 0;
                                // The count is the number of comma parts, so "2,4" gives 2. A
                                // blank list gives 0 and hides the attendee row.
                                if (!UtilClass.isNullOrBlank(strOnlineAttendee))
                                    attendee = strOnlineAttendee.split(",").length;
                                if (attendee == 0) {
                                    ll_session_attendee_container.setVisibility(View.GONE);
                                } else {
                                    // When ISAGENCYEA is set, the container keeps its current
                                    // visibility and only the count text changes.
                                    if (!UtilClass.ISAGENCYEA)
                                        ll_session_attendee_container.setVisibility(View.VISIBLE);
                                    tv_attendee_count.setText("( " + attendee + " )");
                                }
                                util.onlineAttendee = attendee;
                                // Flip the state only after the lists and count are built from the
                                // old state. The analytics label follows the direction just taken.
                                if (!util.isCheckedIn) {
                                    util.isCheckedIn = true;
                                    MyApplication.setGATracking(activity, "Session", session.title, "Check in", null);
                                } else {
                                    util.isCheckedIn = false;
                                    MyApplication.setGATracking(activity, "Session", session.title, "Check out", null);
                                }
                                // Closes the handler opened before the attendee lookup.
                                dbHandler.close();
                                // Icons are refreshed only after RefreshTask finishes, and only
                                // while the fragment is still added.
                                new RefreshTask(activity, new ProcessTask() {
                                    @Override
                                    public void completeTask() {
                                        if (isAdded())
                                            setSessionIcons();
                                    }
                                }, false, "1").execute();
                            }
                        }
                    }
                };
                // Argument order is event ID, scanned session ID, user ID, then the "1"/"2"
                // check-in parameter.
                new SessionQRCheckInTask(activity, "", task2, false).execute(util.currentevents.eventID, sessionID, util.user.userID, util.checkInParam);
            }
        }
    }

}
