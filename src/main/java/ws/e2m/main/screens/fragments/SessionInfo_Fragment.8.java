package ws.e2m.main.screens.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.SQLException;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.RateSessionTask;
import ws.e2m.main.asynctask.RefreshTask;
import ws.e2m.main.asynctask.SessionCheckInTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.EntityOptions;
import ws.e2m.main.models.Resource;
import ws.e2m.main.models.Session;
import ws.e2m.main.models.UpdateDataListener;
import ws.e2m.main.parser.ParseRateSession;
import ws.e2m.main.parser.ParseSessionCheckIn;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

@SuppressLint("NewApi")
public class SessionInfo_Fragment extends Fragment implements View.OnClickListener, ChangeBrand, UpdateDataListener {
    UtilClass util;
    public AppPreferences pref;
    String sessionID = "";
    String strOnlineAttendee = "";
    private Session session;
    Activity activity;
    private boolean isaddtoCalendar = false;
    private int rating;
    private TextView tv_attendee_count;
    private String note_label = "";
    private LinearLayout ll_session_attendee_container;
    private ImageView iv_calender;
    private DataBaseHandler dbHandler;
    /**
     * Pattern for the local start and end strings; times written with a dot, such as 09.30, are
     * turned into 09:30 before parsing.
     */
    private static String DATE_FORMAT = "yyyy-MM-dd HH:mm";

    private void Checking() {
        dbHandler.open();
        EntityOptions entityOptions = dbHandler.getEntityOptionsByID(((MainHome_Activity) activity).util.currentevents.eventID, "8", "SESN");
        dbHandler.close();

        if (UtilClass.isNetworkAvailable(activity)) {
            String eventId = util.currentevents.eventID;
            String sessionId = sessionID;
            // Sends 1 while the user is not checked in and 2 while checked in; the callback flips
            // isCheckedIn only after the server accepts, so this parameter always matches the
            // state being left.
            if (!util.isCheckedIn) {
                util.checkInParam = "1";
            } else {
                util.checkInParam = "2";
            }

            String qAccesstoken = null;
            // A token is sent only for a user with a non-blank userID; otherwise null goes to the
            // task.
            if (((MainHome_Activity) activity).util.user != null && ((MainHome_Activity) activity).util.user.userID.trim().length() > 0) {
                qAccesstoken = ((MainHome_Activity) activity).pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());
            }

            new SessionCheckInTask(activity, qAccesstoken, new CompleteTask() {
                @Override
                public void completeTask(Object result) {
                    // The task finishes asynchronously, so the fragment may already be detached;
                    // without isAdded() the view and activity calls below could act on a gone
                    // screen.
                    if (isAdded() && result instanceof ParseSessionCheckIn) {

                        ParseSessionCheckIn mCheckIn = (ParseSessionCheckIn) result;

                        // Status 0 means the server refused; its message is shown and no local
                        // list or flag changes.
                        if (mCheckIn.statusCode.equalsIgnoreCase("0")) {

                            Toast.makeText(activity, mCheckIn.message, Toast.LENGTH_SHORT).show();

                        } else {

                            dbHandler.open();
                            int count = 0;
                            Attendee attendee = dbHandler.getAttendeeByID(util.currentevents.eventID, util.user.userID);
                            // All local updates, the flag flip and the refresh happen only when
                            // this user has an attendee row for the event.
                            if (attendee != null) {

                                String eventAttend = "";
                                String sessionAttend = "";
                                eventAttend = attendee.attending;
                                sessionAttend = session.attendee;

                                // This reads the old value of isCheckedIn; it must stay before the
                                // flip further down, or check-in and check-out would swap
                                // branches.
                                if (!util.isCheckedIn) {

                                    // Adds the session instance to the user's comma list, for
                                    // example "s1" becomes "s1,s4", and adds the user to the
                                    // session's list the same way.
                                    if (UtilClass.isNullOrBlank(eventAttend)) {
                                        eventAttend = session.instanceId;
                                    } else {
                                        eventAttend += "," + session.instanceId;
                                    }

                                    if (UtilClass.isNullOrBlank(sessionAttend)) {
                                        sessionAttend = util.user.userID;
                                    } else {
                                        sessionAttend += "," + util.user.userID;
                                    }

                                } else {
                                    // Rebuilds the list without the instance id, matching
                                    // case-insensitively and dropping blank entries; for example
                                    // "s1,,s4,s7" without s4 becomes "s1,s7".
                                    if (!UtilClass.isNullOrBlank(eventAttend)) {

                                        String[] attending = eventAttend.split(",");
                                        if (attending != null && attending.length > 0) {
                                            eventAttend = "";
                                            for (int i = 0; i < attending.length; i++) {
                                                String ename = attending[i];

                                                if (!UtilClass.isNullOrBlank(ename)) {
                                                    if (!ename.equalsIgnoreCase(session.instanceId)) {
                                                        if (UtilClass.isNullOrBlank(eventAttend)) {
                                                            eventAttend = ename;
                                                        } else {
                                                            eventAttend += "," + ename;
                                                        }

                                                    }
                                                }
                                            }
                                        }
                                    }

                                    // Same filtering for the session's attendee list with the
                                    // user's id, so an empty result stays "".
                                    if (!UtilClass.isNullOrBlank(sessionAttend)) {

                                        String[] sattending = sessionAttend.split(",");
                                        if (sattending != null && sattending.length > 0) {
                                            sessionAttend = "";
                                            for (int i = 0; i < sattending.length; i++) {
                                                String sname = sattending[i];

                                                if (!UtilClass.isNullOrBlank(sname)) {
                                                    if (!sname.equalsIgnoreCase(util.user.userID)) {
                                                        if (UtilClass.isNullOrBlank(sessionAttend)) {
                                                            sessionAttend = sname;
                                                        } else {
                                                            sessionAttend += "," + sname;
                                                        }

                                                    }
                                                }
                                            }
                                        }
                                    }

                                }

                                strOnlineAttendee = "";
                                // Keeps the rebuilt session list for later use by this screen.
                                strOnlineAttendee = sessionAttend;

                                if (!UtilClass.isNullOrBlank(sessionAttend)) {
                                    // Count is the number of comma entries, for example "u2,u9"
                                    // gives 2; a blank list leaves it at 0.
                                    int coutn = sessionAttend.split(",").length;
                                    count = coutn;
                                }

                                if (count == 0) {
                                    ll_session_attendee_container.setVisibility(View.GONE);
                                } else {
                                    // Under ISAGENCYEA the container is never made visible here,
                                    // although the count text is still updated.
                                    if (!UtilClass.ISAGENCYEA) {
                                        ll_session_attendee_container.setVisibility(View.VISIBLE);
                                    }
                                    tv_attendee_count.setText("( " + count + " )");
                                }

                                util.onlineAttendee = count;

                                // Flipped only after both lists are rebuilt, because the branches
                                // above depend on the previous value.
                                if (!util.isCheckedIn) {
                                    util.isCheckedIn = true;
                                    MyApplication.setGATracking(activity, "Session", session.title, "Check in", null);
                                } else {
                                    util.isCheckedIn = false;
                                    MyApplication.setGATracking(activity, "Session", session.title, "Check out", null);
                                }

                                dbHandler.close();

                                RefreshTask mRefreshTask = new RefreshTask(activity, new ProcessTask() {
                                    @Override
                                    public void completeTask() {
                                        // Icons are redrawn after the refresh completes and only
                                        // while the fragment is still attached.
                                        if (isAdded()) setSessionIcons();
                                    }
                                }, false, "1");

                                mRefreshTask.execute(new String[0]);
                            }
                        }
                    }
                }
            }, false).execute(eventId, sessionId, util.user.userID, util.checkInParam);
        }
    }

    private void TakeNote() {
        MyApplication.setScreenNameGa((MainHome_Activity) activity, "Add Notes");
        Bundle bundle = new Bundle();
        bundle.putString("SESSIONID", sessionID);
        bundle.putString("TAKENOTETITLE", note_label);

        TakeNote_Fragment fragment = new TakeNote_Fragment();
        fragment.setArguments(bundle);

        if (((MainHome_Activity) activity).util.isTablet) {
            ((MainHome_Activity) activity).util.startTabletDetailsFragment((MainHome_Activity) activity, fragment, "TakeNote_Fragment", true, true);
        } else {
            ((MainHome_Activity) activity).util.startFragment(this, fragment, "TakeNote_Fragment");
        }
    }

    private void AskQuestion() {
        Bundle bundle = new Bundle();
        bundle.putString("SESSIONID", sessionID);

        AskaQuestionCategoryFragment fragment = new AskaQuestionCategoryFragment();
        fragment.setArguments(bundle);

        if (session != null) {
            MyApplication.setScreenNameGa((MainHome_Activity) activity, "Ask a Question");
        } else {
            MyApplication.setScreenNameGa((MainHome_Activity) activity, "Ask a Question");
        }
        MyApplication.setGATracking(activity, "Session", UtilClass.sessionName, "Ask a Question", null);
        if (((MainHome_Activity) activity).util.isTablet) {
            util.startTabletListFragmentAdd((MainHome_Activity) activity, fragment, "AskAQuestion_Fragment", false, null, null);
        } else {
            ((MainHome_Activity) activity).util.startFragment(this, fragment, "AskAQuestion_Fragment");
        }
    }

    protected void showRateDialog() {

        // Reset for every dialog so an earlier value never carries into a new rating.
        rating = 0;


        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rating);

        dialog.show();

        MyApplication.setScreenNameGa((MainHome_Activity) activity, "Session Rating");

        final EditText id_edittxtrating = (EditText) dialog.findViewById(R.id.id_edittxtrating);
        LinearLayout dialog_header = (LinearLayout) dialog.findViewById(R.id.dialog_header);
        dialog_header.setBackgroundColor(util.currentevents.Branding.getTopBar());

        TextView id_tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        TextView id_tv_submit = (TextView) dialog.findViewById(R.id.tv_submit);
        id_tv_submit.setEnabled(true);
        id_tv_submit.setTextColor(util.currentevents.Branding.getTopBar());
        id_tv_cancel.setTextColor(util.currentevents.Branding.getTopBar());

        final RatingBar ratingBar = (RatingBar) dialog.findViewById(R.id.ratingBar);
        LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
        // Layer 2 of a RatingBar progress drawable is the filled-star layer; only that layer is
        // tinted.
        stars.getDrawable(2).setColorFilter(ContextCompat.getColor(getContext(), R.color.golden), PorterDuff.Mode.SRC_ATOP);

        id_tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                MyApplication.setGATracking(activity, "Session", session.title, "Session Rating Cancel", null);

                dialog.dismiss();
            }
        });

        id_tv_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The float rating is truncated, so 3.5 stars is sent as 3.
                rating = (int) ratingBar.getRating();

                // A rating of 0 is refused and the dialog stays open for another try.
                if (rating == 0) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.session_rating_validation), Toast.LENGTH_SHORT).show();
                } else {
                    if (UtilClass.isNetworkAvailable(activity)) {

                        String accessToken = "";
                        // Unlike check-in, an absent token is sent here as an empty string, not
                        // null.
                        if (((MainHome_Activity) activity).util.user != null && ((MainHome_Activity) activity).util.user.userID.trim().length() > 0) {
                            accessToken = ((MainHome_Activity) activity).pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());
                        }

                        dialog.dismiss();
                        MyApplication.setGATracking(activity, "Session", session.title, "Session Rating:" + rating, null);
                        RateSessionTask rateTask = new RateSessionTask(activity, accessToken, new CompleteTask() {
                            @Override
                            public void completeTask(Object result) {
                                if (isAdded() && result instanceof ParseRateSession) {
                                    // Icons are redrawn on any parsed reply, before the status is
                                    // checked.
                                    setSessionIcons();
                                    ParseRateSession rateOption = (ParseRateSession) result;
                                    if (!UtilClass.isNullOrBlank(rateOption.statusCode)) {

                                        // Only status 1 records the rating in the local database;
                                        // any other status just shows the server message if there
                                        // is one.
                                        if (Integer.parseInt(rateOption.statusCode) == 1) {
                                            try {
                                                dbHandler.open();
                                                dbHandler.insertRatedSession(util.user.userID, sessionID, util.currentevents.eventID);

                                            } catch (SQLException e) {
                                                e.printStackTrace();
                                            } finally {
                                                if (dbHandler != null) {
                                                    dbHandler.close();
                                                }
                                            }
                                            Toast.makeText(activity, activity.getResources().getString(R.string.session_rating_sucessful), Toast.LENGTH_SHORT).show();
                                        } else if (rateOption.message != null && rateOption.message.trim().length() > 0) {
                                            Toast.makeText(activity, rateOption.message, Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        if (rateOption.message != null && rateOption.message.trim().length() > 0) {
                                            Toast.makeText(activity, rateOption.message, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }
                        }, false);

                        // Arguments are user, event, session, rating and comment text, in the
                        // order RateSessionTask reads them.
                        rateTask.execute(util.user.userID, util.currentevents.eventID, sessionID, Integer.toString(rating), id_edittxtrating.getText().toString());
                    } else {
                        Toast.makeText(activity, R.string.nonet, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private void shareMail(Resource res) {

        System.out.println("resource id: " + res.toString());

        // resourceURL must contain a '.'; the extension keeps the dot, for example "deck.pdf"
        // gives ".pdf". This line runs before the try below.
        String extension = res.resourceURL.substring(res.resourceURL.lastIndexOf('.'));

        try {
            String fileName = res.resourceName + extension;
            String assetpath = "";
            // Resources live in a folder named eventID_resourceId, for example event 12 and
            // resource 5 give ".../12_5/" with the name and extension appended.
            assetpath = UtilClass.getInstance().getCSDirpath("") + res.eventID + "_" + res.resourceId + "/";
            System.out.println("assest: " + assetpath + fileName);

            File myFile = new File(assetpath + fileName);
            // Only an already downloaded file can be attached; otherwise the user gets a toast and
            // no chooser opens.
            if (myFile.exists()) {

                Uri uri = Uri.fromFile(myFile);
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, UtilClass.CURRENT_EVENT_NAME_GA + ": Session presentation");
                emailIntent.putExtra(Intent.EXTRA_TEXT, session.title);
                emailIntent.setType("application/pdf/message/rfc822");
                emailIntent.putExtra(Intent.EXTRA_STREAM, uri);

                startActivity(Intent.createChooser(emailIntent, "Email:"));

            } else {
                Toast.makeText(activity, R.string.no_file, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @SuppressLint("NewApi")
    private void addSessionToCalander(Session session) {
        // A session already present in the calendar is not inserted again; the local flag and the
        // dimmed icon are still set so the screen agrees with the calendar.
        if (checkSessionExists(activity.getContentResolver(), session)) {
            // An alpha of 0.45 is the dimmed look used for a session that is in the calendar.
            iv_calender.setAlpha(0.45f);
            dbHandler.open();
            dbHandler.addorremoveFromCalender(session.instanceId, 1);
            dbHandler.close();
            Toast.makeText(activity, "'" + session.title + "': Session already exists in calendar", Toast.LENGTH_LONG).show();
        } else {
            MyApplication.setGATracking(activity, "Session", session.title, "Add to calendar", null);
            try {
                if (Build.VERSION.SDK_INT < 14) {
                    Uri EVENTS_URI = Uri.parse(getCalendarUriBase() + "reminders");
                    Uri EVENTS = MakeNewCalendarEntry(session);
                    ContentValues event = new ContentValues();
                    event.put("event_id", Long.parseLong(EVENTS.getLastPathSegment()));
                    event.put("method", 1);
                    event.put("minutes", 10);
                    activity.getContentResolver().insert(EVENTS_URI, event);
                    // The local flag is written only after both provider inserts return; an
                    // exception skips it and the toast.
                    dbHandler.open();
                    dbHandler.addorremoveFromCalender(session.instanceId, 1);
                    dbHandler.close();
                    Toast.makeText(activity, "'" + session.title + "': Session has been successfully added to the calendar", Toast.LENGTH_LONG).show();
                    iv_calender.setAlpha(0.45f);
                } else {
                    try {
                        ContentResolver cr1 = activity.getContentResolver();
                        ContentValues values = getContentValue(session);
                        cr1.insert(CalendarContract.Events.CONTENT_URI, values);
                        // As above, the local flag and the dimmed icon follow only a successful
                        // insert.
                        dbHandler.open();
                        dbHandler.addorremoveFromCalender(session.instanceId, 1);
                        dbHandler.close();
                        Toast.makeText(activity, "'" + session.title + "': Session has been successfully added to the calendar", Toast.LENGTH_LONG).show();
                        iv_calender.setAlpha(0.45f);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } catch (Exception e) {
                System.out.println("-------" + e);
            }
            // These two run whether or not the insert succeeded.
            setSessionIcons();
            isaddtoCalendar = true;
        }
    }


    private ContentValues getContentValue(Session session) {
        ContentValues values = new ContentValues();
        // Appending "" turns a null field into the text "null", so the provider never receives a
        // null title.
        values.put(Events.TITLE, session.title + "");
        values.put(Events.CALENDAR_ID, 1);
        values.put(Events.DESCRIPTION, session.conferenceDetails + "");

        // Local date/time strings are only parsed here; the event times come from the UTC fields below
        SimpleDateFormat FORMATTER = new SimpleDateFormat(DATE_FORMAT);
        try {
            if (session.startTime.contains(".")) {
                FORMATTER.parse(session.startDate.trim() + " " + session.startTime.replace(".", ":"));
                FORMATTER.parse(session.endDate.trim() + " " + session.endTime.replace(".", ":"));

            } else {
                FORMATTER.parse(session.startDate.trim() + " " + session.startTime.trim());
                FORMATTER.parse(session.endDate.trim() + " " + session.endTime.trim());

            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Event times are built from the UTC date and time fields, not from the local strings
        // parsed above.
        String fromtime = session.UtcstartTime.trim();
        String totime = session.UtcendTime.trim();

        if (session.startTime.contains(".")) {
            session.startTime.replace(".", ":");
        }
        if (session.endTime.contains(".")) {
            session.endTime.replace(".", ":");
        }

        // DTSTART and DTEND take milliseconds since the epoch, which is what convertUTCtoLocal
        // returns as a long.
        long starttime = util.convertUTCtoLocal(session.UtcstartDate + " " + fromtime);
        long endtime = util.convertUTCtoLocal(session.UtcendDate + " " + totime);
        values.put(Events.DTSTART, starttime);
        values.put(Events.DTEND, endtime);
        values.put(Events.EVENT_LOCATION, session.location + "");
        // The calendar provider needs a time zone for events that are not all-day; the device
        // default is used.
        values.put(Events.EVENT_TIMEZONE,
                TimeZone.getDefault().getID());
        // Marks the event as having a reminder.
        values.put(Events.HAS_ALARM, 1);
        return values;
    }
}
