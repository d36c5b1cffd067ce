package ws.e2m.main.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;
import java.util.ArrayList;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.appinterface.RecycleViewScrollSelectionListener;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.AppSettings;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.ChatBotCardElements;
import ws.e2m.main.models.DynamicBooth;
import ws.e2m.main.models.DynamicMapping;
import ws.e2m.main.models.EntityOptions;
import ws.e2m.main.models.Exhibitor;
import ws.e2m.main.models.PhotoG;
import ws.e2m.main.models.Resource;
import ws.e2m.main.models.Session;
import ws.e2m.main.models.Sponsor;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.fragments.AttendeeFragment;
import ws.e2m.main.screens.fragments.AttendeeProfileFragment;
import ws.e2m.main.screens.fragments.ExSp_FloorMap_Fragment;
import ws.e2m.main.screens.fragments.ExhibitorFragment;
import ws.e2m.main.screens.fragments.Exhibitor_Sponsor_Details_Fragment_new;
import ws.e2m.main.screens.fragments.FloorMapBooth_Fragment;
import ws.e2m.main.screens.fragments.ForumDetails_Fragment;
import ws.e2m.main.screens.fragments.Games_LeaderboardFragment;
import ws.e2m.main.screens.fragments.Message_Attendee_Fragment;
import ws.e2m.main.screens.fragments.MyProfileFragment;
import ws.e2m.main.screens.fragments.PH_ImagePagerFragment;
import ws.e2m.main.screens.fragments.PhotoWallGrid_Fragment;
import ws.e2m.main.screens.fragments.ResourceCategory_Fragment;
import ws.e2m.main.screens.fragments.SessionInfo_Fragment;
import ws.e2m.main.screens.fragments.SessionListFragment;
import ws.e2m.main.screens.fragments.SocialWall_Fragment;
import ws.e2m.main.screens.fragments.SpeakerDetail_Fragment;
import ws.e2m.main.screens.fragments.SpeakerList_Fragment;
import ws.e2m.main.screens.fragments.SponsorFragment;
import ws.e2m.main.screens.fragments.Sponsor_Details_Fragment_new;
import ws.e2m.main.screens.fragments.WayFinderForm_Fragment1;
import ws.e2m.main.screens.fragments.WebFragment;
import ws.e2m.main.util.UtilClass;

/**
 * Adapter for chat bot card lists. doClick routes a tapped card element either back to the bot or
 * to a local screen. The context is cast to MainHome_Activity in most local branches, so it must
 * be that activity.
 */
public class ChatBotDynamicRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Fragment fragment;
    DataBaseHandler dataBaseHandler;
    UtilClass utilClass;
    Activity context;
    RecycleViewScrollSelectionListener scrollListener;

    // Values without the "::0" marker are sent back to the chat bot as a message;
    // the others are handled locally according to the entity type.
    private void doClick(int lastScrollPosition, int lastSubPosition, String eValue, TextView eLabel, String eEntityId, String eEntityType){
        // eValue must not be null, and eEntityType and eEntityId must not be null on the local
        // path, because they are compared and searched directly.
        if(!(eValue.indexOf("::0") != -1)){
            ChatBotCardElements chElement = new ChatBotCardElements();
            chElement.eValue = eValue;
            // The label is optional. When eLabel is null, the element keeps its default label.
            if(eLabel != null)chElement.eLabel = eLabel.getText().toString();

            scrollListener.sendMessage(chElement, "");

        } else {

            // When no entity type is given, a session summary can still be resolved from the value
            // itself. The id is the text between the first "(" and the first ")", and the type
            // then becomes "sesn". For example, "@se_summary(42)::0" gives id "42". With "()" the
            // id is empty, the type stays empty, no branch below matches, and the tap does
            // nothing.
            if(eEntityType.equalsIgnoreCase("") && eValue.startsWith("@se_summary")){
                if(eEntityId.equalsIgnoreCase("")){
                    int f = eValue.indexOf("(");
                    int  l = eValue.indexOf(")");
                    if(f > 0 && l > 0){
                        eEntityId = eValue.substring(f+1, l);
                        if(eEntityId.length() > 0){
                            eEntityType = "sesn";
                        }
                    }
                }
            }
            // Entity types are compared case-insensitively. An unknown type or an unknown action
            // prefix falls through with no effect.
            if (eEntityType.equalsIgnoreCase("spkr")) {
                if (eValue.startsWith("@sp_summary") || eValue.startsWith("@sp_profile")) {

                    // The sub-list position is recorded before any navigation. This is the same
                    // order in every branch that leaves the chat screen.
                    scrollListener.setSubListLastScrollIndex(lastSubPosition);
                    Bundle bundle = new Bundle();
                    bundle.putString("SpeakerId", eEntityId);
                    SpeakerDetail_Fragment newsPressFragment = new SpeakerDetail_Fragment();
                    newsPressFragment.setArguments(bundle);

                    // On tablets the whole back stack is popped, inclusive of the bottom entry, so
                    // the detail pane starts fresh with the new fragment. Only the phone path
                    // records the outer list position with setLastScrollIndex.
                    if (utilClass.isTablet) {
                        ((MainHome_Activity) context).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        utilClass.startTabletDetailsFragment(((MainHome_Activity) context), newsPressFragment, "SpeakerDetail_Fragment", true, true);
                    } else {
                        scrollListener.setLastScrollIndex(lastScrollPosition);
                        utilClass.startFragment(context, newsPressFragment, "SpeakerDetail_Fragment");
                    }
                } else if (eValue.startsWith("@view_more")) {
                    scrollListener.setSubListLastScrollIndex(lastSubPosition);
                    if (utilClass.isTablet) {
                        ((MainHome_Activity) context).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        utilClass.startTabletDetailsFragment(((MainHome_Activity) context), new SpeakerList_Fragment(), "SpeakerList_Fragment", true, true);
                    } else {
                        scrollListener.setLastScrollIndex(lastScrollPosition);
                        utilClass.startFragment(context, new SpeakerList_Fragment(), "SpeakerList_Fragment");
                    }
                } else if (eValue.startsWith("@sp_setup_meeting")) {
                    scrollListener.setSubListLastScrollIndex(lastSubPosition);
                    setUpSpeakerMeeting(eEntityId, lastScrollPosition);
                } else if (eValue.startsWith("@sp_start_chat")) {
                    scrollListener.setSubListLastScrollIndex(lastSubPosition);
                    startSpeakerChat(eEntityId, lastScrollPosition);
                } else if (eValue.startsWith("@sp_bookmark")) {

                    // The settings are read between open and close. doBookmark is then given "3"
                    // for this entity kind together with the label view, so it can update the
                    // label.
                    dataBaseHandler.open();
                    AppSettings settingss = dataBaseHandler.getSettingsByType(utilClass.currentevents.eventID, "3", "2", "16", "1");
                    dataBaseHandler.close();
                    doBookmark(settingss, "3", eEntityId, null, eLabel);

                }
            } else if (eEntityType.equalsIgnoreCase("sesn")) {
                // The session is looked up once for every action on this entity type and may be
                // null. The summary, route and resource branches skip when it is null.
                Session session = dataBaseHandler.getSessionByID(utilClass.currentevents.eventID, eEntityId);
                if (eValue.startsWith("@se_summary")) {
                    scrollListener.setSubListLastScrollIndex(lastSubPosition);
                    if(session != null) {
                        Bundle bundle = new Bundle();
                        // The fragment receives the stored instanceId rather than the raw
                        // eEntityId.
                        bundle.putString("SESSIONID", session.instanceId);
                        // The track is the session found by parentID. When there is none, an empty
                        // track name is passed.
                        Session sess = dataBaseHandler.getSessionTrack(session.parentID, utilClass.currentevents.eventID);
                        bundle.putString("SESSIONTRACKNAME",  sess != null ? sess.title : "");

                        // The analytics screen name is reported before the fragment is created.
                        MyApplication.setScreenNameGa((MainHome_Activity) context,"Session Info");

                        SessionInfo_Fragment sessionInfoFrag = new SessionInfo_Fragment();
                        sessionInfoFrag.setArguments(bundle);

                        if (utilClass.isTablet) {
                            ((MainHome_Activity) context).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            utilClass.startTabletDetailsFragment(((MainHome_Activity) context), sessionInfoFrag, "SessionInfo_Fragment", true, true);
                        } else {
                            scrollListener.setLastScrollIndex(lastScrollPosition);
                            utilClass.startFragment(context, sessionInfoFrag, "SessionInfo_Fragment");
                        }
                    }
                }  else if (eValue.startsWith("@view_more")) {
                    scrollListener.setSubListLastScrollIndex(lastSubPosition);
                    if (utilClass.isTablet) {
                        ((MainHome_Activity) context).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        utilClass.startTabletDetailsFragment(((MainHome_Activity) context), new SessionListFragment(), "SessionListFragment", true, true);
                    } else {
                        scrollListener.setLastScrollIndex(lastScrollPosition);
                        utilClass.startFragment(context, new SessionListFragment(), "SessionListFragment");
                    }
                }else if(eValue.startsWith("@se_bookmark")){

                    dataBaseHandler.open();
                    // Session bookmarks build their settings from the session's entity options,
                    // not from a settings row. When there are no options, doBookmark receives
                    // null.
                    EntityOptions op =  utilClass.getSessionEntity(dataBaseHandler, session, "1");

                    AppSettings settingss = null;
                    if(op != null) {
                        settingss = new AppSettings();
                        // ImageURI2 and NameOff map to the offset fields, and ImageURI and Name
                        // map to the plain ones.
                        settingss.OffsetImageURL = op.ImageURI2;
                        settingss.isOffsetName = op.NameOff;
                        settingss.imageUrl = op.ImageURI;
                        settingss.name  = op.Name;
                    }
                    dataBaseHandler.close();
                    doBookmark(settingss, "2", eEntityId, null, eLabel);

                } else if(eValue.startsWith("@se_agenda_add") || eValue.startsWith("@se_agenda_rem")) {
                    // Add and remove share one branch. What actually happens depends on the
                    // itinerary state and on the status from checkSessionStatus, not on which of
                    // the two prefixes was tapped. A tap on an "add" element for a session already
                    // in the itinerary removes it if it is removable.
                    scrollListener.setSubListLastScrollIndex(lastSubPosition);
                    String status = utilClass.checkSessionStatus(session, dataBaseHandler);
                    // Removability is only queried when the session is already in the itinerary;
                    // otherwise it stays false.
                    boolean iterinaryExists = dataBaseHandler.isSessionExistsInItinerary(utilClass.currentevents.eventID, utilClass.user.userID, session.instanceId);
                    boolean isRemovable = false;
                    if(iterinaryExists == true){
                        isRemovable = dataBaseHandler.isRemovableSessionExistsInItinerary(utilClass.currentevents.eventID, utilClass.user.userID, session.instanceId);
                    }
                    // Without a network connection nothing happens and no message is shown.
                    if (UtilClass.isNetworkAvailable(context)) {
                        if (utilClass.isSessionAvaliableForRegistration(session)) {
                            if (iterinaryExists == true) {
                                // A session in the itinerary that is not removable is left as it
                                // is.
                                if (isRemovable == true) {
                                    utilClass.removeFromMyAgenda(dataBaseHandler, session, utilClass.currentevents.eventID, eEntityId, utilClass.user.userID, true, context);
                                    // The analytics label depends on CapacityEnabled being the
                                    // string "true", compared case-insensitively.
                                    if (session.CapacityEnabled.equalsIgnoreCase("true")) {
                                        MyApplication.setGATracking(context, "Session", session.title, "DeRegister", null);
                                    } else {
                                        MyApplication.setGATracking(context, "Session", session.title, "Remove MyAgenda", null);
                                    }
                                } else {
                                    //No Action
                                }
                            } else {
                                // Status strings drive the action. "1" adds to the itinerary, "2"
                                // asks for confirmation before adding, "3" removes, and "7" adds
                                // with a different analytics label. Any other status changes
                                // nothing, but the card is still rebound below.
                                if (status.equalsIgnoreCase("1")) {
                                    utilClass.addToMyItienary(dataBaseHandler, utilClass.currentevents.eventID, eEntityId, utilClass.user.userID, context);
                                    MyApplication.setGATracking(context, "Session", session.title, "Add To MyAgenda", null);
                                } else if (status.equalsIgnoreCase("2")) {

                                    //========= Waiting dialog=================
                                    final Dialog alertDialog = new Dialog(context);
                                    alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    alertDialog.setContentView(R.layout.custom_alert_dialog);
                                    TextView cancelDialog = (TextView) alertDialog.findViewById(R.id.tv_cancel);
                                    TextView deleteDialog = (TextView) alertDialog.findViewById(R.id.tv_yes);
                                    TextView txtMsg = (TextView) alertDialog.findViewById(R.id.tv_message);

                                    deleteDialog.setText("Confirm");
                                    cancelDialog.setText("Cancel");
                                    // The dialog text comes from an event setting, so an unset
                                    // value shows whatever getSettingValuebyName returns.
                                    String msg = dataBaseHandler.getSettingValuebyName("sess_cap_set_msg_wait_confirmation", utilClass.currentevents.eventID);

                                    txtMsg.setText(msg);
                                    TextView txtAppName = (TextView) alertDialog.findViewById(R.id.tv_app_name);
                                    // The title and the separator take the event branding font
                                    // colour.
                                    txtAppName.setTextColor(utilClass.currentevents.Branding.getFont());
                                    alertDialog.findViewById(R.id.v_sep).setBackgroundColor(utilClass.currentevents.Branding.getFont());

                                    deleteDialog.setEnabled(true);
                                    cancelDialog.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            alertDialog.dismiss();
                                        }
                                    });
                                    deleteDialog.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            MyApplication.setGATracking(context, "Session", session.title, "Add To WaitList", null);
                                            utilClass.addToMyItienary(dataBaseHandler, utilClass.currentevents.eventID, session.instanceId, utilClass.user.userID, context);
                                            alertDialog.dismiss();

                                        }
                                    });

                                    if (alertDialog != null && !alertDialog.isShowing()) {
                                        alertDialog.show();
                                    }
                                } else if (status.equalsIgnoreCase("3")) {
                                    utilClass.removeFromMyAgenda(dataBaseHandler, session, utilClass.currentevents.eventID, eEntityId, utilClass.user.userID, true, context);
                                    MyApplication.setGATracking(context, "Session", session.title, "Remove From WaitList", null);
                                } else if(status.equalsIgnoreCase("7")){
                                    utilClass.addToMyItienary(dataBaseHandler, utilClass.currentevents.eventID, eEntityId, utilClass.user.userID, context);
                                    MyApplication.setGATracking(context, "Session", session.title, "Register to Agenda", null);

                                }
                            }
                            // This runs for every outcome inside the registration window. That
                            // includes status "2", where the itinerary has not changed yet because
                            // the dialog is still waiting for a confirm tap.
                            scrollListener.setLastScrollIndex(lastScrollPosition);
                            // The card at lastScrollPosition is rebound so that it is drawn again
                            // from the current data.
                            notifyItemChanged(lastScrollPosition);

                        } else {
                            // Outside the registration window, the message shown comes from an
                            // event setting.
                            String msg = dataBaseHandler.getSettingValuebyName("sess_cap_set_cap_daterange_invalid", utilClass.currentevents.eventID);
                            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                        }
                    }
                } else if(eValue.startsWith("@se_cal_add")){
                    // If the device calendar already holds the session, only the local flag is set
                    // to 1 and the user is told. No new event is inserted.
                    if (checkSessionExists(context.getContentResolver(), session)) {

                        dataBaseHandler.open();
                        dataBaseHandler.addorremoveFromCalender(session.instanceId, 1);
                        dataBaseHandler.close();
                        Toast.makeText(context, "'" + session.title + "': Session already exists in calendar", Toast.LENGTH_LONG).show();
                    } else {
                        MyApplication.setGATracking(context, "Session", session.title, "Add to calendar", null);
                        // Any failure in either calendar path is caught here and only printed. The
                        // user then sees no toast, and the local flag may or may not have been
                        // set, depending on where the failure occurred.
                        try {
                            // The older path creates the event through MakeNewCalendarEntry. It
                            // then attaches an alert reminder 10 minutes before the event, using
                            // the reminders URI built from getCalendarUriBase.
                            if (Build.VERSION.SDK_INT < 14) {
                                final Uri ALARM_CONTENT_URI = Uri.parse(getCalendarUriBase() + "reminders");
                                Uri eventUri = MakeNewCalendarEntry(session);
                                // Set up ContentValues to associate with the Event
                                ContentValues values = new ContentValues();
                                // The event id is the last path segment of the returned event URI.
                                // A non-numeric segment throws NumberFormatException, which the
                                // outer catch handles.
                                values.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(eventUri.getLastPathSegment()));
                                values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                                values.put(CalendarContract.Reminders.MINUTES,
                                        10);
                                context.getContentResolver().insert(ALARM_CONTENT_URI, values);

                                dataBaseHandler.open();
                                dataBaseHandler.addorremoveFromCalender(session.instanceId,
                                        1);
                                dataBaseHandler.close();
                                Toast.makeText(context,
                                        "'" + session.title + "': " + "Session has been successfully added to the calendar", Toast.LENGTH_LONG).show();

                            } else {
                                try {
                                    ContentResolver cr = context.getContentResolver();
                                    ContentValues values = getContentValue(session);
                                    Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);
                                    dataBaseHandler.open();
                                    dataBaseHandler.addorremoveFromCalender(session.instanceId,
                                            1);
                                    dataBaseHandler.close();
                                    Toast.makeText(context,
                                            "'" + session.title + "': " + "Session has been successfully added to the calendar", Toast.LENGTH_LONG).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            System.out.println("-------" + e);
                        }
                    }
                }else if(eValue.startsWith("@se_loc_route")){
                    scrollListener.setSubListLastScrollIndex(lastSubPosition);
                    if(session != null){

                        // The floor map id is resolved from the session's location and passed with
                        // the location id and name.
                        String Floorid = dataBaseHandler.getFloorMapIDbyLocationID(session.locationID);

                        Bundle bundle = new Bundle();
                        bundle.putBoolean("IS_NAV_FROM_LOC_DETAILS", true);
                        bundle.putString("LOCATION_ID", session.locationID);
                        bundle.putString("DFLOORMAPID",Floorid);
                        bundle.putString("FLOOR_NAME", session.location);

                        MyApplication.setScreenNameGa((MainHome_Activity) context,"WayFinderForm");

                        WayFinderForm_Fragment1 wayFinderForm_fragment=new WayFinderForm_Fragment1();
                        wayFinderForm_fragment.setArguments(bundle);

                        if (utilClass.isTablet) {
                            // On tablets this adds to the list pane without popping the back
                            // stack. Neither path records the outer scroll position.
                            utilClass.startTabletListFragmentAdd(((MainHome_Activity) context), wayFinderForm_fragment, "WayFinderForm_Fragment1", false, null, null);
                        } else {

                            utilClass.startFragment(context, wayFinderForm_fragment, "WayFinderForm_Fragment1");
                        }
                    }
                }else if(eValue.startsWith("@se_res_list")){
                    // The resources screen opens only when the session exists and has at least one
                    // mapped resource. A null session gives a null list and skips the screen.
                    ArrayList<Resource> list = session != null
                            ? dataBaseHandler.getMappedResourceList(utilClass.currentevents.eventID, session.instanceId, "2", null)
                            : null;
                    if (list != null && !list.isEmpty()) {
                        scrollListener.setSubListLastScrollIndex(lastSubPosition);
                        if (session != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("INSTANCEID", session.instanceId);
                            bundle.putBoolean("ISPRESENTATION", false);
                            bundle.putString("SESSIONNAME", session.title);
                            bundle.putBoolean("ISENTITYRESOURCE", true);
                            // The label wraps the title. For example, a session titled "Keynote"
                            // gives "Session (Keynote)".
                            bundle.putString("instanceName", "Session (" + session.title + ")");

                            MyApplication.setScreenNameGa((MainHome_Activity) context,"Resources");

                            ResourceCategory_Fragment resourceCategoryFragment = new ResourceCategory_Fragment();
                            resourceCategoryFragment.setArguments(bundle);
                            if (utilClass.isTablet) {
                                ((MainHome_Activity) context).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                utilClass.startTabletDetailsFragment(((MainHome_Activity) context), resourceCategoryFragment, "ResourceCategory_Fragment", true, true);
                            } else {
                                scrollListener.setLastScrollIndex(lastScrollPosition);
                                utilClass.startFragment(context, resourceCategoryFragment, "ResourceCategory_Fragment");
                            }
                        }
                    }
                }
            } else if (eEntityType.equalsIgnoreCase("atnd")) {
                if (eValue.startsWith("@at_summary")) {
                    // The attendee is read through the activity's own databaseHandler, not this
                    // adapter's handler.
                    Attendee userAtndDetail = utilClass.getAttendeDetail(eEntityId, ((MainHome_Activity) context).databaseHandler);
                    if (userAtndDetail != null) {
                        scrollListener.setSubListLastScrollIndex(lastSubPosition);
                        ((MainHome_Activity) context).currentAttendee =  userAtndDetail;
                        MyApplication.setGATracking((MainHome_Activity) context, "Attendee", ((MainHome_Activity) context).currentAttendee.attendeeName, "View attendee", null);
                        System.out.println("----------ATTENDEE ID:-----" + ((MainHome_Activity) context).currentAttendee.toString());
                        // The viewer's own entry opens MyProfileFragment. This requires a
                        // non-blank userID that matches attendeeID case-insensitively.
                        if (utilClass.user != null && utilClass.user.userID.trim().length() > 0 && utilClass.user.userID.equalsIgnoreCase(((MainHome_Activity) context).currentAttendee.attendeeID)) {
                            if (utilClass.isTablet) {
                                ((MainHome_Activity) context).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                utilClass.startTabletDetailsFragment(((MainHome_Activity) context), new MyProfileFragment(), "MyProfileFragment", true, true);
                            } else {
                                scrollListener.setLastScrollIndex(lastScrollPosition);
                                utilClass.startFragment(context, new MyProfileFragment(), "MyProfileFragment");
                            }
                        } else {
                            Bundle bundle = new Bundle();
                            AttendeeProfileFragment attendeeProfileFragment = new AttendeeProfileFragment();
                            attendeeProfileFragment.setArguments(bundle);
                            if (utilClass.isTablet) {
                                ((MainHome_Activity) context).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                // The tablet tag "AttendesDetail_Fragment" differs from the phone
                                // tag "AttendeeProfileFragment". Code that finds this fragment by
                                // tag has to allow for both.
                                utilClass.startTabletDetailsFragment(((MainHome_Activity) context), attendeeProfileFragment, "AttendesDetail_Fragment", true, true);
                            } else {
                                scrollListener.setLastScrollIndex(lastScrollPosition);
                                utilClass.startFragment(context, attendeeProfileFragment, "AttendeeProfileFragment");

                            }
                        }
                    }
                } else if (eValue.startsWith("@view_more")) {
                    scrollListener.setSubListLastScrollIndex(lastSubPosition);
                    if (utilClass.isTablet) {
                        ((MainHome_Activity) context).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        utilClass.startTabletDetailsFragment(((MainHome_Activity) context), new AttendeeFragment(), "AttendeeFragment", true, true);
                    } else {
                        scrollListener.setLastScrollIndex(lastScrollPosition);
                        utilClass.startFragment(context, new AttendeeFragment(), "AttendeeFragment");
                    }
                } else if (eValue.startsWith("@at_locate")) {
                    // This action only logs the position and id.
                    System.out.println("---------------------"+ lastScrollPosition +" "+eEntityId);
                } else if (eValue.startsWith("@at_start_chat")) {
                    scrollListener.setSubListLastScrollIndex(lastSubPosition);
                    startAttendeeChat(eEntityId, lastScrollPosition);
                } else if (eValue.startsWith("@at_setup_meeting")) {
                    scrollListener.setSubListLastScrollIndex(lastSubPosition);
                    setUpAttendeeMeeting(eEntityId, lastScrollPosition);
                }  else if (eValue.startsWith("@at_bookmark")) {

                    dataBaseHandler.open();
                    // This works like the speaker bookmark but uses the attendee's settings row
                    // and kind "5".
                    AppSettings settingss = dataBaseHandler.getSettingsByType(utilClass.currentevents.eventID, "5", "2", "42", "1");
                    dataBaseHandler.close();
                    doBookmark(settingss, "5", eEntityId, null, eLabel);
                }
            } else if (eEntityType.equalsIgnoreCase("exbt")) {
                if (eValue.startsWith("@ex_summary")) {
                    scrollListener.setSubListLastScrollIndex(lastSubPosition);
                    final Bundle bundle = new Bundle();
                    bundle.putString("EXHIBITORID", eEntityId);
                    Exhibitor_Sponsor_Details_Fragment_new exSpDetailsFragment = new Exhibitor_Sponsor_Details_Fragment_new();
                    exSpDetailsFragment.setArguments(bundle);
                    if (utilClass.isTablet) {
                        ((MainHome_Activity) context).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        // The tablet tag lacks the "_new" suffix that the phone tag uses.
                        utilClass.startTabletDetailsFragment(((MainHome_Activity) context), exSpDetailsFragment, "exhibitor_Sponsor_Details_Fragment", true, true);
                    } else {
                        scrollListener.setLastScrollIndex(lastScrollPosition);
                        utilClass.startFragment(context, exSpDetailsFragment, "exhibitor_Sponsor_Details_Fragment_new");
                    }
                } else if (eValue.startsWith("@view_more")) {
                    scrollListener.setSubListLastScrollIndex(lastSubPosition);
                    if (utilClass.isTablet) {
                        ((MainHome_Activity) context).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        utilClass.startTabletDetailsFragment(((MainHome_Activity) context), new ExhibitorFragment(), "ExhibitorFragment", true, true);
                    } else {
                        scrollListener.setLastScrollIndex(lastScrollPosition);
                        utilClass.startFragment(context, new ExhibitorFragment(), "ExhibitorFragment");
                    }
                } else if (eValue.startsWith("@ex_location")) {
                    Exhibitor ex = dataBaseHandler.getExhibitorByID(utilClass.currentevents.eventID, eEntityId);
                    if (ex != null) {

                        // A location is shown only when isInBooth is the string "true". Otherwise,
                        // and when the exhibitor is not found, nothing opens.
                        if (ex.isInBooth.equalsIgnoreCase("true")) {

                            ArrayList<DynamicMapping> mapps = dataBaseHandler.getDynamicMapping(utilClass.currentevents.eventID, "", "", "", ex.instanceId);
                            // More than one booth mapping opens the booth list. One mapping, or
                            // none, falls through to the single-booth lookup in the else branch.
                            if(mapps != null && !mapps.isEmpty() && mapps.size() > 1){

                                scrollListener.setSubListLastScrollIndex(lastSubPosition);
                                final Bundle bundle = new Bundle();
                                bundle.putString("exhibitorId", ex.instanceId);
                                bundle.putBoolean("isShowLocationBooth", true);

                                FloorMapBooth_Fragment exSpDetailsFragment = new FloorMapBooth_Fragment();
                                exSpDetailsFragment.setArguments(bundle);
                                if (utilClass.isTablet) {
                                    ((MainHome_Activity) context).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                    utilClass.startTabletDetailsFragment(((MainHome_Activity) context), exSpDetailsFragment, "FloorMapBooth_Fragment", true, true);
                                } else {
                                    scrollListener.setLastScrollIndex(lastScrollPosition);
                                    utilClass.startFragment(context, exSpDetailsFragment, "FloorMapBooth_Fragment");
                                }
                            } else {

                                // The single booth is resolved through its mapping's room and
                                // floor map ids. If either the mapping or the booth is missing,
                                // the same not-in-booth toast is shown.
                                DynamicMapping mapp = dataBaseHandler.getDynamicMappingObject(utilClass.currentevents.eventID, "", "", "", ex.instanceId);
                                if(mapp != null) {
                                    DynamicBooth board = dataBaseHandler.getDynamicBoothByID(utilClass.currentevents.eventID, mapp.RoomID, mapp.FloormapID);
                                    if (board != null) {

                                        scrollListener.setSubListLastScrollIndex(lastSubPosition);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("FloorMapID", board.FloorMapID);
                                        bundle.putString("RoomID", board.RoomID);
                                        bundle.putString("RoomName", board.RoomName);
                                        // The booth's Left and Top values are passed as the "Xpos"
                                        // and "Ypos" strings.
                                        bundle.putString("Xpos", board.Left);
                                        bundle.putString("Ypos", board.Top);
                                        bundle.putBoolean("isShowLocationBooth", true);
                                        ExSp_FloorMap_Fragment exSpFloorMapFragment = new ExSp_FloorMap_Fragment();
                                        exSpFloorMapFragment.setArguments(bundle);
                                        if (utilClass.isTablet) {
                                            ((MainHome_Activity) context).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                            utilClass.startTabletDetailsFragment(((MainHome_Activity) context), exSpFloorMapFragment, "ExSp_FloorMap_Fragment", true, true);
                                        } else {
                                            scrollListener.setLastScrollIndex(lastScrollPosition);
                                            utilClass.startFragment(context, exSpFloorMapFragment, "ExSp_FloorMap_Fragment");
                                        }
                                    } else {
                                        Toast.makeText(context, context.getString(R.string.exhibitor_sponser_not_booth), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(context, context.getString(R.string.exhibitor_sponser_not_booth), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                    System.out.println("---------------------"+ lastScrollPosition +" "+eEntityId);
                } else if (eValue.startsWith("@ex_add_to_contact")) {
                    // This action records no scroll position, because it does not leave the chat
                    // list.
                    addExhibitorContact(eEntityId);
                } else if (eValue.startsWith("@ex_website")) {
                    scrollListener.setSubListLastScrollIndex(lastSubPosition);
                    viewExhibitorWebsite(eEntityId);
                } else if (eValue.startsWith("@ex_bookmark")) {

                    dataBaseHandler.open();
                    // This works like the speaker bookmark but uses the exhibitor's settings row
                    // and kind "7".
                    AppSettings settingss = dataBaseHandler.getSettingsByType(utilClass.currentevents.eventID, "7", "2", "21", "1");
                    dataBaseHandler.close();
                    doBookmark(settingss, "7", eEntityId, null, eLabel);

                } else if (eValue.startsWith("@ex_get_in_touch")) {
                    Exhibitor ex = dataBaseHandler.getExhibitorByID(utilClass.currentevents.eventID, eEntityId);
                    // The member list is a comma-separated id string. The current user is dropped,
                    // with ids compared case-insensitively. For example, "a,b,me" with user "me"
                    // becomes "a,b"; a list holding only the user's id leaves null, and nothing
                    // opens.
                    if(ex != null && ex.meetingAttendeeList != null && ex.meetingAttendeeList.trim().length() > 0){

                        String[] arr = ex.meetingAttendeeList.split(",");
                        String meetingAttendeeLIst = null;
                        if(arr != null && arr.length > 0){
                            for(String s : arr){
                                if(!s.equalsIgnoreCase(utilClass.user.userID)){
                                    if(meetingAttendeeLIst == null){
                                        meetingAttendeeLIst = new String(s);
                                    } else {
                                        meetingAttendeeLIst = meetingAttendeeLIst+","+s;
                                    }
                                }
                            }
                        }

                        // The message screen opens only when at least one other id remains and
                        // getMenuAvailablity returns true for this event.
                        if(meetingAttendeeLIst != null && meetingAttendeeLIst.length() > 0 && dataBaseHandler.getMenuAvailablity(utilClass.currentevents.eventID, String.valueOf(14))){
                            scrollListener.setSubListLastScrollIndex(lastSubPosition);
                            Bundle bundle = new Bundle();
                            bundle.putString("ATTENDEEIDS", meetingAttendeeLIst);

                            Message_Attendee_Fragment fragment = new Message_Attendee_Fragment();
                            fragment.setArguments(bundle);
                            if (utilClass.isTablet) {
                                ((MainHome_Activity) context).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                // On tablets the back stack is cleared, but the fragment is added
                                // to the list pane instead of the detail pane. The outer scroll
                                // position is not recorded on this path.
                                utilClass.startTabletListFragmentAdd(((MainHome_Activity) context), fragment, "Message_Attendee_Fragment", false, null, null);
                            } else {
                                scrollListener.setLastScrollIndex(lastScrollPosition);
                                utilClass.startFragment(context, fragment, "Message_Attendee_Fragment");
                            }
                        }
                    }
                    System.out.println("---------------------"+ lastScrollPosition +" "+eEntityId);
                }
            } else if (eEntityType.equalsIgnoreCase("scwl")) {
                if (eValue.startsWith("@sc_view_post")) {
                    scrollListener.setSubListLastScrollIndex(lastSubPosition);
                    Bundle bundle = new Bundle();
                    bundle.putString("TOPICID", eEntityId);
                    ForumDetails_Fragment fragment = new ForumDetails_Fragment();
                    fragment.setArguments(bundle);
                    if (utilClass.isTablet) {
                        ((MainHome_Activity) context).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        utilClass.startTabletDetailsFragment(((MainHome_Activity) context), fragment, "ForumDetails_Fragment", true, true);
                    } else {
                        scrollListener.setLastScrollIndex(lastScrollPosition);
                        utilClass.startFragment(context, fragment, "ForumDetails_Fragment");
                    }
                } else if (eValue.startsWith("@view_more")) {
                    scrollListener.setSubListLastScrollIndex(lastSubPosition);
                    if (utilClass.isTablet) {
                        ((MainHome_Activity) context).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        utilClass.startTabletDetailsFragment(((MainHome_Activity) context), new SocialWall_Fragment(), "SocialWall_Fragment", true, true);
                    } else {
                        scrollListener.setLastScrollIndex(lastScrollPosition);
                        utilClass.startFragment(context, new SocialWall_Fragment(), "SocialWall_Fragment");
                    }

                } else if(eValue.startsWith("@sc_post_by")){
                }
            } else if (eEntityType.equalsIgnoreCase("phwl")) {
                if (eValue.startsWith("@ph_view_details")) {

                    // Only the first photo returned is shown. The category, id and caption are
                    // taken from it.
                    ArrayList<PhotoG> list = dataBaseHandler.getPhotoByIds(utilClass.currentevents.eventID, eEntityId);
                    if(list != null && !list.isEmpty()){
                        PhotoG p = list.get(0);
                        scrollListener.setSubListLastScrollIndex(lastSubPosition);
                        Bundle bundle = new Bundle();
                        bundle.putString("CATEGORY", p.category);
                        bundle.putString("INSTANCEID", p.ID);
                        bundle.putString("TITLE", p.caption);
                        PH_ImagePagerFragment fragment = new PH_ImagePagerFragment();
                        fragment.setArguments(bundle);
                        if (utilClass.isTablet) {
                            ((MainHome_Activity) context).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            utilClass.startTabletDetailsFragment(((MainHome_Activity) context), fragment, "PH_ImagePagerFragment", true, true);
                        } else {
                            scrollListener.setLastScrollIndex(lastScrollPosition);
                            utilClass.startFragment(context, fragment, "PH_ImagePagerFragment");
                        }
                    }
                } else if (eValue.startsWith("@view_more")) {
                    scrollListener.setSubListLastScrollIndex(lastSubPosition);
                    if (utilClass.isTablet) {
                        ((MainHome_Activity) context).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        utilClass.startTabletDetailsFragment(((MainHome_Activity) context), new PhotoWallGrid_Fragment(), "PhotoWallGrid_Fragment", true, true);
                    } else {
                        scrollListener.setLastScrollIndex(lastScrollPosition);
                        utilClass.startFragment(context, new PhotoWallGrid_Fragment(), "PhotoWallGrid_Fragment");
                    }
                } else if(eValue.startsWith("@ph_post_by")){
                }
            } else if (eEntityType.equalsIgnoreCase("ldbd")) {
                // Unlike the attendee summary, the sub-list position is recorded before the
                // lookup, so it is set even when no attendee is found.
                if (eValue.startsWith("@lb_view_profile")) {
                    scrollListener.setSubListLastScrollIndex(lastSubPosition);
                    Attendee userAtndDetail = utilClass.getAttendeDetail(eEntityId, ((MainHome_Activity) context).databaseHandler);
                    if (userAtndDetail != null) {
                        ((MainHome_Activity) context).currentAttendee =  userAtndDetail;
                        MyApplication.setGATracking((MainHome_Activity) context, "Attendee", ((MainHome_Activity) context).currentAttendee.attendeeName, "View attendee", null);
                        System.out.println("----------ATTENDEE ID:-----" + ((MainHome_Activity) context).currentAttendee.toString());
                        if (utilClass.user != null && utilClass.user.userID.trim().length() > 0 && utilClass.user.userID.equalsIgnoreCase(((MainHome_Activity) context).currentAttendee.attendeeID)) {
                            if (utilClass.isTablet) {
                                ((MainHome_Activity) context).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                utilClass.startTabletDetailsFragment(((MainHome_Activity) context), new MyProfileFragment(), "MyProfileFragment", true, true);
                            } else {
                                scrollListener.setLastScrollIndex(lastScrollPosition);
                                utilClass.startFragment(context, new MyProfileFragment(), "MyProfileFragment");
                            }
                        } else {
                            Bundle bundle = new Bundle();
                            AttendeeProfileFragment attendeeProfileFragment = new AttendeeProfileFragment();
                            attendeeProfileFragment.setArguments(bundle);
                            if (utilClass.isTablet) {
                                ((MainHome_Activity) context).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                utilClass.startTabletDetailsFragment(((MainHome_Activity) context), attendeeProfileFragment, "AttendesDetail_Fragment", true, true);
                            } else {
                                scrollListener.setLastScrollIndex(lastScrollPosition);
                                utilClass.startFragment(context, attendeeProfileFragment, "AttendeeProfileFragment");

                            }
                        }
                    }
                } else if (eValue.startsWith("@view_more")) {
                    scrollListener.setSubListLastScrollIndex(lastSubPosition);
                    if (utilClass.isTablet) {
                        ((MainHome_Activity) context).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        utilClass.startTabletDetailsFragment(((MainHome_Activity) context), new Games_LeaderboardFragment(), "Games_LeaderboardFragment", true, true);
                    } else {
                        scrollListener.setLastScrollIndex(lastScrollPosition);
                        utilClass.startFragment(context, new Games_LeaderboardFragment(), "Games_LeaderboardFragment");
                    }
                }
            }else if (eEntityType.equalsIgnoreCase("spnr")) {
                if (eValue.startsWith("@spn_summary")) {
                    Sponsor sponsor = dataBaseHandler.getSponsorByID(utilClass.currentevents.eventID, eEntityId);
                    if(sponsor != null) {
                        scrollListener.setSubListLastScrollIndex(lastSubPosition);
                        // Analytics are logged before a screen is chosen, so they are logged even
                        // when nothing opens.
                        MyApplication.setGATracking(context, "Sponsors", sponsor.sponsorname, "Sponsors viewed", null);
                        // viewType "1" opens the sponsor detail screen. Any other view type opens
                        // the website when one is set, and otherwise does nothing.
                        if (sponsor.viewType.equalsIgnoreCase("1")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("SPONSORID", sponsor.instanceId);
                            Sponsor_Details_Fragment_new exSpDetailsFragment = new Sponsor_Details_Fragment_new();
                            exSpDetailsFragment.setArguments(bundle);
                            if (utilClass.isTablet) {
                                ((MainHome_Activity) context).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                utilClass.startTabletDetailsFragment(((MainHome_Activity) context), exSpDetailsFragment, "Sponsor_Details_Fragment_new", true, true);
                            } else {
                                scrollListener.setLastScrollIndex(lastScrollPosition);
                                utilClass.startFragment(context, exSpDetailsFragment, "Sponsor_Details_Fragment_new");
                            }
                        } else if (!UtilClass.isNullOrBlank(sponsor.website)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("TITLE", sponsor.sponsorname);
                            bundle.putString("URL", sponsor.website);
                            WebFragment newsPressFragment = new WebFragment();
                            newsPressFragment.setArguments(bundle);
                            if (utilClass.isTablet) {
                                ((MainHome_Activity) context).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                utilClass.startTabletDetailsFragment(((MainHome_Activity) context), newsPressFragment, "WebFragment", true, true);
                            } else {
                                scrollListener.setLastScrollIndex(lastScrollPosition);
                                utilClass.startFragment(context, newsPressFragment, "WebFragment");
                            }
                        }
                    }
                } else if (eValue.startsWith("@view_more")) {
                    scrollListener.setSubListLastScrollIndex(lastSubPosition);
                    if (utilClass.isTablet) {
                        ((MainHome_Activity) context).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        utilClass.startTabletDetailsFragment(((MainHome_Activity) context), new SponsorFragment(), "SponsorFragment", true, true);
                    } else {
                        scrollListener.setLastScrollIndex(lastScrollPosition);
                        utilClass.startFragment(context, new SponsorFragment(), "SponsorFragment");
                    }
                } else if (eValue.startsWith("@spn_bookmark")) {

                    dataBaseHandler.open();
                    // This works like the speaker bookmark but uses the sponsor's settings row and
                    // kind "10".
                    AppSettings settingss = dataBaseHandler.getSettingsByType(utilClass.currentevents.eventID, "10", "2", "29", "1");
                    dataBaseHandler.close();
                    doBookmark(settingss, "10", eEntityId, null, eLabel);
                }
            }
        }
    }


}
