package ws.e2m.main.screens.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.SQLException;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.appinterface.ListDetailsInteractListener;
import ws.e2m.main.asynctask.BookmarkNew_Task;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.ResourceDownloadTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.EntityOptions;
import ws.e2m.main.models.ExpandableHeightGridView;
import ws.e2m.main.models.Resource;
import ws.e2m.main.models.Session;
import ws.e2m.main.models.UpdateDataListener;
import ws.e2m.main.parser.ParseBookmarkNew;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.PDFViewActivity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Detail screen for a single session: check-in and attendees, resources, bookmark, calendar,
 * location, vote and rate actions.
 */
@SuppressLint("NewApi")
public class SessionInfo_Fragment extends Fragment implements View.OnClickListener, ChangeBrand, UpdateDataListener {
    UtilClass util;
    public AppPreferences pref;
    /**
     * Both start empty. strOnlineAttendee is rebuilt on every check-in refresh.
     */
    String sessionID = "", strOnlineAttendee = "";

    private TextView tv_attendee_count;
    int resourceCount = 0;
    private LinearLayout ll_sessioninfo_resources, ll_session_attendee_container;
    Activity activity;
    ListDetailsInteractListener interactListener;
    private DataBaseHandler dbHandler;
    ArrayList<Resource> resrc_list;
    private ExpandableHeightGridView grid_view;
    private Session session;
    /**
     * Local bookmark state; Bookmark flips it before contacting the server.
     */
    private boolean BOOKMARKED = false;


    /**
     * If READ_CALENDAR is granted, records whether the session is already in the device calendar
     * (1 = present, 0 = absent) and refreshes the icons. If not granted, the result returns under
     * 4001 and this runs again.
     */
    void checkCalendarReadPermission() {
        if (UtilClass.checkAndroidRuntimeFragmentPermission(activity, this, Manifest.permission.READ_CALENDAR, 4001, getString(R.string.permission_required), getString(R.string.permission_calendar_read))) {
            if (checkSessionExists(activity.getContentResolver(), session)) {
                dbHandler.addorremoveFromCalender(session.instanceId, 1);
            } else {
                dbHandler.addorremoveFromCalender(session.instanceId, 0);
            }
            setSessionIcons();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Each request code resumes the flow that asked for the permission. An empty grantResults
        // array is treated as a denial.
        switch (requestCode) {
            case 4001: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkCalendarReadPermission();
                }
            }
            break;
            case 4002: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Adding to the calendar also needs READ_CALENDAR. Its result comes back under
                    // 4003, which finishes the add.
                    if (UtilClass.checkAndroidRuntimeFragmentPermission(activity, this, Manifest.permission.READ_CALENDAR, 4003, getString(R.string.permission_required), getString(R.string.permission_calendar_read))) {
                        addSessionToCalander(session);
                        setSessionIcons();
                    }
                }
            }
            break;
            case 4003: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    addSessionToCalander(session);
                    setSessionIcons();
                }
            }
            break;

        }
    }


    /**
     * Reloads the session from the database and derives the check-in flag, the attendee count
     * label and strOnlineAttendee. session.attendee holds comma-separated user IDs.
     */
    private void setSessionCheckInStatus() {
        session = dbHandler.getSessionByID(((MainHome_Activity) activity).util.currentevents.eventID, sessionID);
        // The container starts hidden. It is shown again only when attendees exist and ISAGENCYEA
        // is false.
        ll_session_attendee_container.setVisibility(View.GONE);
        if (session != null) {
            if (UtilClass.isNullOrBlank(session.attendee)) {
                util.onlineAttendee = 0;
                util.isCheckedIn = false;
                tv_attendee_count.setText("( 0 )");
            } else {
                util.isCheckedIn = false;
                if (!UtilClass.ISAGENCYEA) {
                    ll_session_attendee_container.setVisibility(View.VISIBLE);
                }
                String[] attendees = session.attendee.split(",");
                ArrayList<String> attendesio = new ArrayList<>();
                for (String test : attendees) {
                    if (!UtilClass.isNullOrBlank(test)) {
                        attendesio.add(test);
                    }
                }

                if (attendesio != null) {
                    for (String id : attendesio) {
                        // The user counts as checked in only if their ID appears in the list,
                        // compared trimmed and case-insensitively.
                        if (id.trim().equalsIgnoreCase(util.user.userID)) {
                            util.isCheckedIn = true;
                            tv_attendee_count.setText("( " + attendesio.size() + " )");
                            util.onlineAttendee = attendesio.size();
                            tv_attendee_count.setText("( " + attendesio.size() + " )");
                            if (!UtilClass.ISAGENCYEA) {
                                ll_session_attendee_container.setVisibility(View.VISIBLE);
                            }
                            break;
                        }
                    }
                }
            }
            // This second pass runs whether or not the user is checked in. Its database count
            // overwrites the raw ID count set above, so the number shown is the attendees actually
            // found locally.
            String[] attendees = session.attendee.split(",");

            strOnlineAttendee = "";
            for (String userID : attendees) {
                if (!UtilClass.isNullOrBlank(userID)) {
                    // This builds a comma list without empty entries, e.g. "u1,,u2" becomes
                    // "u1,u2". The same list is passed to the online-attendee screen.
                    if (UtilClass.isNullOrBlank(strOnlineAttendee))
                        strOnlineAttendee = userID;
                    else
                        strOnlineAttendee += "," + userID;
                }
            }

            if (strOnlineAttendee.length() > 0) {
                // The database is opened only around the query and closed before any view changes.
                dbHandler.open();
                ArrayList<?> lstAttendee = dbHandler.getAllAttendee(((MainHome_Activity) activity).util.currentevents.eventID, strOnlineAttendee);
                dbHandler.close();
                // A null result counts as no attendees, so the label reads "( 0 )" and the
                // container stays hidden.
                if (lstAttendee == null) {
                    lstAttendee = new ArrayList<>();
                }
                util.onlineAttendee = lstAttendee.size();
                tv_attendee_count.setText("( " + lstAttendee.size() + " )");
                if (lstAttendee.size() > 0) {
                    if (!UtilClass.ISAGENCYEA) {
                        ll_session_attendee_container.setVisibility(View.VISIBLE);
                    }
                } else {
                    ll_session_attendee_container.setVisibility(View.GONE);
                }
            } else {
                tv_attendee_count.setText("( 0 )");
                util.onlineAttendee = 0;
                ll_session_attendee_container.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Adds one row per session resource (type "2"), with the Resource kept as the row's tag for
     * the click handler. Rows are appended to what is already in the container.
     */
    private void showResources() {
        dbHandler.open();
        resrc_list = dbHandler.getAllResource(util.currentevents.eventID, "", "2", sessionID, false, "", "");
        dbHandler.close();
        if (resrc_list != null) {
            if (!resrc_list.isEmpty()) {
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                for (Resource resrc : resrc_list) {
                    View singleFeedback = inflater.inflate(R.layout.row_maps, null);
                    TextView tv_maps_value = ((TextView) singleFeedback.findViewById(R.id.tv_maps_value));
                    tv_maps_value.setText(resrc.resourceName);
                    singleFeedback.setTag(resrc);
                    singleFeedback.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Resource resrc = (Resource) v.getTag();
                            System.out.println("clicked res: " + resrc.resourceName + " ID: " + resrc.instanceID);
                            showPDF(resrc);
                        }
                    });
                    ll_sessioninfo_resources.addView(singleFeedback);
                }
            }
        }
    }

    /**
     * Only URLs ending in a case-insensitive ".pdf" are handled; any other extension does nothing.
     * The extension is taken from the last '.' in the whole URL.
     */
    private void showPDF(final Resource resrc) {
        System.out.println("resource id: " + resrc.toString());
        String strExt = resrc.resourceURL.substring(resrc.resourceURL.lastIndexOf('.'));

        if (strExt.equalsIgnoreCase(".pdf")) {
            try {
                String temp = resrc.resourceURL.substring(resrc.resourceURL.lastIndexOf(47) + 1, resrc.resourceURL.length());
                String filename = temp.substring(0, temp.lastIndexOf(46)) + strExt;
                // Files are cached per event and resource. With eventID "10" and resourceId "5",
                // the file is looked up under "<CS dir>10_5/guide.v2.PDF".
                String assest = UtilClass.getInstance().getCSDirpath("") + resrc.eventID + "_" + resrc.resourceId + "/";
                System.out.println("assest: " + assest + filename);
                File mfile = new File(assest + filename);
                // A cached copy opens straight away. Otherwise the file is downloaded and showPDF
                // runs again, which then finds the file.
                if (mfile.exists()) {
                    Bundle data = new Bundle();
                    data.putString("PDFNAME", resrc.resourceName);
                    data.putString("PDFPATH", assest);
                    data.putString("PDFURL", filename);
                    data.putString("instanceName", "Session Info");
                    data.putString("ISENC", resrc.isEncrypted);
                    data.putString("RESOURCEURL", resrc.resourceURL);
                    Intent pdf = new Intent(activity, PDFViewActivity.class);
                    pdf.putExtra("bnd", data);
                    activity.startActivity(pdf);
                } else {
                    if (UtilClass.isNetworkAvailable(activity)) {
                        ProcessTask task = new ProcessTask() {

                            @Override
                            public void completeTask() {
                                // The download finishes asynchronously, so the retry is skipped if
                                // the fragment is no longer attached.
                                if (isAdded()) {
                                    showPDF(resrc);
                                }
                            }
                        };
                        new ResourceDownloadTask(activity, resrc, task).execute();
                    } else {
                        Toast.makeText(activity, R.string.no_file, Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_home:
                ((MainHome_Activity) activity).toggle();
                break;
            case R.id.btn_right2:
                // The toolbar button and the add-to-calendar row do the same thing.
                if (session != null) {
                    addSessionToCalander(session);
                }
                break;
            case R.id.ll_add_to_cal:
                if (session != null) {
                    addSessionToCalander(session);
                }
                break;
            case R.id.ll_location:
                String DfloorMapID = dbHandler.getFloorMapIDbyLocationID(session.locationID);
                // Location details open only when the location has booths on its floor map;
                // otherwise the tap does nothing.
                if (dbHandler.getBoothsbyLocationID(session.locationID, DfloorMapID).size() > 0) {
                    Bundle data = new Bundle();
                    data.putString("SESSIONID", sessionID);
                    data.putString("LOCATION_ID", session.locationID);
                    data.putString("FLOOR_NAME", session.location);
                    data.putString("DFLOORMAPID", DfloorMapID);
                    data.putString("STARTDATE", session.startDate);
                    // On phones the bundle goes through startFragment. On tablets it is set as
                    // arguments and the fragment is added to the list pane.
                    if (!util.isTablet) {
                        util.startFragment(this, new LocationDetails_Fragment(), "LocationDetailsFragment", data);
                    } else {
                        LocationDetails_Fragment mLocationDetails_Fragment = new LocationDetails_Fragment();
                        mLocationDetails_Fragment.setArguments(data);

                        util.startTabletListFragmentAdd((MainHome_Activity) activity, mLocationDetails_Fragment, "LocationDetailsFragment", false, null, null);
                    }
                }

                break;
            case R.id.ll_session_attendee_container:
                // onlineAttendee comes from setSessionCheckInStatus, so the list opens only after
                // at least one local attendee record was found.
                if (util.onlineAttendee > 0) {
                    SessionOnlineAttendee_Fragment mSessionOnlineAttendee_Fragment = new SessionOnlineAttendee_Fragment();
                    Bundle data = new Bundle();
                    data.putString("ATTENDEES", strOnlineAttendee);
                    mSessionOnlineAttendee_Fragment.setArguments(data);
                    if (((MainHome_Activity) activity).util.isTablet) {
                        ((MainHome_Activity) activity).util.startTabletDetailsFragment((MainHome_Activity) activity, mSessionOnlineAttendee_Fragment, "SessionOnlineAttendee_Fragment", true, true);
                    } else {
                        ((MainHome_Activity) activity).util.startFragment(this, mSessionOnlineAttendee_Fragment, "SessionOnlineAttendee_Fragment");
                    }
                } else {
                    Toast.makeText(activity, R.string.no_record, Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    /**
     * The bookmark toggles locally first: flag, database row, icons and grid. The server call
     * follows, and its answer never reverts the local change.
     */
    private void Bookmark(EntityOptions mEntityOptions) {
        String _AccessToken = null;

        // The access token is read only for a user with a non-blank ID; otherwise null is sent.
        if (((MainHome_Activity) activity).util.user != null && ((MainHome_Activity) activity).util.user.userID.trim().length() > 0)
            _AccessToken = ((MainHome_Activity) activity).pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());

        if (UtilClass.isNetworkAvailable(activity)) {

            String message = "";
            if (!BOOKMARKED) {
                BOOKMARKED = true;
                message = activity.getResources().getString(R.string.bookmark_message_added);
                dbHandler.insertBookmark(util.currentevents.eventID, "2", session.instanceId, util.user.userID);
            } else {
                BOOKMARKED = false;
                message = activity.getResources().getString(R.string.bookmark_message_removed);
                dbHandler.deleteBookmark(util.currentevents.eventID, "2", util.user.userID, session.instanceId);
            }

            setSessionIcons();
            if (grid_view != null) {
                if ((EntityOptionsAdapter) grid_view.getAdapter() != null) {
                    ((EntityOptionsAdapter) grid_view.getAdapter()).notifyDataSetChanged();
                }
            }

            new BookmarkNew_Task(activity, _AccessToken, new CompleteTask() {
                @Override
                public void completeTask(Object parseObj) {


                    if (isAdded()) {
                        if (parseObj instanceof ParseBookmarkNew) {
                            ParseBookmarkNew temparseObj = (ParseBookmarkNew) parseObj;
                            if (!UtilClass.isNullOrBlank(temparseObj.statusCode)) {
                                // Status 1 means bookmarked and 2 means removed; both only drive
                                // analytics. Any positive status also refreshes the list on
                                // tablets.
                                int responseCode = Integer.parseInt(temparseObj.statusCode);
                                if (responseCode > 0) {
                                    try {
                                        dbHandler.open();
                                        if (responseCode == 1) {
                                            MyApplication.setGATracking(activity, "Session", session.title, "BookMarked", null);
                                        } else if (responseCode == 2) {
                                            MyApplication.setGATracking(activity, "Session", session.title, "Remove Bookmark", null);
                                        }

                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (dbHandler != null)
                                            dbHandler.close();

                                        if (interactListener != null && util.isTablet) {
                                            interactListener.doListAction(SessionInfo_Fragment.this);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }).execute(util.currentevents.eventID, util.user.userID, session.instanceId, "2");
        } else {
            Toast.makeText(activity, R.string.nonet, Toast.LENGTH_SHORT).show();
        }

    }

    private void Resources() {

        // A count of zero or below only shows a toast.
        if (resourceCount <= 0) {

            Toast.makeText(activity, R.string.no_resource, Toast.LENGTH_SHORT).show();
        } else if (resourceCount > 0) {
            MyApplication.setScreenNameGa((MainHome_Activity) activity, "Resources");
            Bundle mbundle = new Bundle();
            mbundle.putString("INSTANCEID", sessionID);
            mbundle.putBoolean("ISPRESENTATION", false);
            mbundle.putString("SESSIONNAME", session.title);
            mbundle.putBoolean("ISENTITYRESOURCE", true);
            // ISENTITYRESOURCE marks the list as belonging to this session, named by its title.
            mbundle.putString("instanceName", "Session (" + session.title + ")");

            if (util.isTablet) {
                ResourceCategory_Fragment obj_Fragment3 = new ResourceCategory_Fragment();
                obj_Fragment3.setArguments(mbundle);
                util.startTabletListFragmentAdd((MainHome_Activity) activity, obj_Fragment3, "ResourceCategory_Fragment", false, null, null);
            } else {
                ((MainHome_Activity) activity).util.startFragment(this, new ResourceCategory_Fragment(), "ResourceCategory_Fragment", mbundle);
            }

        } else {
            Toast.makeText(activity, R.string.no_resource, Toast.LENGTH_SHORT).show();
        }
    }

    private void Vote() {
        dbHandler.open();
        // The entity option for "7"/"SESN" supplies the screen title.
        EntityOptions mEntityOptions = dbHandler.getEntityOptionsByID(((MainHome_Activity) activity).util.currentevents.eventID, "7", "SESN");
        dbHandler.close();

        Bundle mbundle = new Bundle();
        mbundle.putString("TITLE", mEntityOptions.Name);
        mbundle.putString("CAMEFROM", "Vote");

        mbundle.putString("URL", "https://survey.example/GeneralSurveyListForAppPoll.aspx?EventID=" + util.currentevents.eventID + "&UserID=" + util.user.userID + "&SID=" + session.instanceId + "&Type=1");
        MyApplication.setScreenNameGa((MainHome_Activity) activity, "Session Vote");
        String isInnerPoll = dbHandler.getSettingValuebyName(String.valueOf("pollsurvey_poll_InApp"), util.currentevents.eventID);
        // A "TRUE" setting (any case) opens the in-app poll for this session with POLLTYPE "1".
        // Otherwise the web survey opens, with the event, user and session IDs in its query.
        if (isInnerPoll.equalsIgnoreCase("TRUE")) {
            mbundle.putString("SESSIONID", session.instanceId);
            mbundle.putString("POLLTYPE", "1");
            if (util.isTablet) {
                App_Poll_Fragment mApp_Poll_Fragment = new App_Poll_Fragment();
                mApp_Poll_Fragment.setArguments(mbundle);

                util.startTabletListFragmentAdd((MainHome_Activity) activity, mApp_Poll_Fragment, "mApp_Poll_Fragment", false, null, null);
            } else {
                util.startFragment(this, new App_Poll_Fragment(), "mApp_Poll_Fragment", mbundle);
            }
        } else {

            if (util.isTablet) {
                WebFragment mWebFragment = new WebFragment();
                mWebFragment.setArguments(mbundle);

                util.startTabletListFragmentAdd((MainHome_Activity) activity, mWebFragment, "mWebFragment", false, null, null);
            } else {
                util.startFragment(this, new WebFragment(), "mWebFragment", mbundle);
            }
        }
    }

    private void Rate() {

        // When ISNEWRATE is false, the dialog is used instead of the category screen.
        if (!UtilClass.ISNEWRATE) {
            showRateDialog();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("SESSIONID", sessionID);
            bundle.putString("SESSIONAME", session.title);
            RateCategoryFragment mRateCategoryFragment = new RateCategoryFragment();
            mRateCategoryFragment.setArguments(bundle);

            if (((MainHome_Activity) activity).util.isTablet) {
                util.startTabletListFragmentAdd((MainHome_Activity) activity, mRateCategoryFragment, "mRateCategoryFragment", false, null, null);
            } else {
                ((MainHome_Activity) activity).util.startFragment(this, mRateCategoryFragment, "mRateCategoryFragment");
            }
        }

    }

}
