package ws.e2m.main.adapters;
import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;
import com.twilio.chat.CallbackListener;
import com.twilio.chat.Channel;
import com.twilio.chat.Channels;
import com.twilio.chat.ErrorInfo;
import com.twilio.chat.StatusListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.appinterface.RecycleViewScrollSelectionListener;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.CreateNodeTask;
import ws.e2m.main.asynctask.Switch_leave_node_task;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.AppContent;
import ws.e2m.main.models.AppSettings;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.Exhibitor;
import ws.e2m.main.models.MeetingConfigurationAttendee;
import ws.e2m.main.models.MeetingConfigurationGenuis;
import ws.e2m.main.models.Session;
import ws.e2m.main.parser.ParseCreateNode;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.fragments.MeetingDateChooserFragment;
import ws.e2m.main.screens.fragments.Meeting_Fragment;
import ws.e2m.main.screens.fragments.MessageDetail_Fragment;
import ws.e2m.main.screens.fragments.NodeDetailsFragment;
import ws.e2m.main.util.UtilClass;

/**
 * Handles starting attendee chats and meetings, exhibitor contact and
 * website actions, and building calendar entries from sessions.
 */
public class ChatBotDynamicRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    String DATE_FORMAT;
    Activity context;
    Fragment fragment;
    UtilClass utilClass;
    DataBaseHandler dataBaseHandler;
    RecycleViewScrollSelectionListener scrollListener;

    /**
     * In-app chat takes precedence when the first settings lookup returns a row; the
     * message-detail screen is used only when that row is missing, menu 14 is available and the
     * second settings row exists. Both paths skip an attendee who is missing, is the signed-in
     * user, or whose isMessageDisabled is anything other than "false" (trimmed, any case), so a
     * blank value also blocks messaging.
     */
    void startAttendeeChat(String attendeeID,
                                   int clickPosition) {
        dataBaseHandler.open();
        AppSettings objAppsettings = dataBaseHandler.
                getSettingsByType(utilClass.currentevents.eventID,
                        "5",
                        "2",
                        "74",
                        "1");
        boolean isShowGChat = dataBaseHandler.getMenuAvailablity(utilClass.currentevents.eventID,
                String.valueOf(14));
        Attendee currentAttendee = dataBaseHandler.getAttendeeByID(utilClass.currentevents.eventID, attendeeID);
        AppSettings googleChatSetting = dataBaseHandler.
                getSettingsByType(utilClass.currentevents.eventID,
                        "5",
                        "2",
                        "41",
                        "1");
        dataBaseHandler.close();
        if (objAppsettings != null) {
            if (currentAttendee != null && currentAttendee.isMessageDisabled.trim()
                    .equalsIgnoreCase("false") &&
                    !currentAttendee.attendeeID.equalsIgnoreCase(utilClass.user.userID)) {
                // Without a network the node is never created and only a toast is shown.
                if (UtilClass.isNetworkAvailable(context)) {
                    // The second argument joins the two participants with a comma, so user 12 and
                    // attendee 34 send "12,34". The positional order of all ten arguments must
                    // match what CreateNodeTask reads.
                    new CreateNodeTask((MainHome_Activity) context, dataBaseHandler, null,
                            new CompleteTask() {
                                @Override
                                public void completeTask(Object data) {

                                    if (data instanceof ParseCreateNode) {
                                        ParseCreateNode parseCreateNode = (ParseCreateNode) data;

                                        // Only status code "1" opens the chat screen; any other
                                        // code ends with no message to the user.
                                        if (parseCreateNode.statusCode.equalsIgnoreCase("1")) {
                                            String channelSize = parseCreateNode.twilioChannelSid;
                                            String nodeId = parseCreateNode.nodeID;
                                            gotoChatDetailsScreen(nodeId);
                                        }
                                    }
                                }
                            }).

                            execute(utilClass.currentevents.eventID,
                                    utilClass.user.userID + "," + currentAttendee.attendeeID,
                                    "", utilClass.user.userID,
                                    "", "0",
                                    "",
                                    "0", String.valueOf(2), "0");
                } else {
                    Toast.makeText(context, context.getString(R.string.nonet), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (isShowGChat && googleChatSetting != null) {
            if (currentAttendee != null && currentAttendee.isMessageDisabled.trim()
                    .equalsIgnoreCase("false") &&
                    !currentAttendee.attendeeID.equalsIgnoreCase(utilClass.user.userID)) {
                MessageDetail_Fragment messageDetail_fragment = new MessageDetail_Fragment();
                Bundle args = new Bundle();
                args.putString("SenderID", currentAttendee.attendeeID);
                args.putString("SenderName", currentAttendee.attendeeName);
                args.putString("SenderImage", currentAttendee.attendeeImage);
                args.putString("DateTime", currentAttendee.lastUpdatedDate);
                args.putString("SenderType", currentAttendee.designation);
                args.putString("Company", currentAttendee.company);
                messageDetail_fragment.setArguments(args);
                MyApplication.setScreenNameGa(((MainHome_Activity) context), "Message Details");
                // On tablets the whole back stack is popped inclusively first, so the details pane
                // replaces what was there instead of stacking on it.
                if (utilClass.isTablet) {
                    ((MainHome_Activity) context).getSupportFragmentManager().
                            popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    ((MainHome_Activity) context).util.startTabletDetailsFragment((MainHome_Activity) context,
                            messageDetail_fragment, "MsgDetail_Fragment", true, true);
                } else {
                    // Phones record the tapped position so the list can return to it when the user
                    // comes back.
                    scrollListener.setLastScrollIndex(clickPosition);
                    utilClass.startFragment(context, messageDetail_fragment, "MsgDetail_Fragment");
                }
            }
        }
    }

    /**
     * Needs both the activity's chat manager and its client; otherwise a toast is shown. A null
     * channel list ends the call with no feedback.
     */
    void callTwilioChatClient(final String twilioChannelID,
                              final String nodeID) {
        if (((MainHome_Activity) context).chatClientManager != null &&
                ((MainHome_Activity) context).chatClientManager.getChatClient() != null) {
            Channels channels = ((MainHome_Activity) context).chatClientManager.getChatClient().getChannels();
            if (channels != null) {
                channels.getChannel(twilioChannelID, new CallbackListener<Channel>() {
                    // The channel is stored on the activity and the activity is registered as the
                    // client listener before any join, so both are set by the time the details
                    // screen opens.
                    @Override
                    public void onSuccess(final Channel cChannel) {
                        ((MainHome_Activity) context).currentChannel = cChannel;
                        ((MainHome_Activity) context).chatClientManager.setClientListener
                                (((MainHome_Activity) context));
                        // Join the Channel
                        if (((MainHome_Activity) context).currentChannel.getStatus() == Channel.ChannelStatus.JOINED) {
                            // An already joined channel is opened directly; join is called only
                            // for channels in any other status.
                            gotoChatDetailsScreen(nodeID);
                        } else {
                            ((MainHome_Activity) context).currentChannel.join(new StatusListener() {
                                @Override
                                public void onSuccess() {
                                    gotoChatDetailsScreen(nodeID);
                                }

                                @Override
                                public void onError(ErrorInfo errorInfo) {
                                    // A failed join leaves currentChannel set to the fetched
                                    // channel but does not open the screen.
                                    Toast.makeText(context, errorInfo.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        Toast.makeText(context, errorInfo.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else {
            Toast.makeText(context, "Client connection error", Toast.LENGTH_SHORT).show();
        }
    }

    //  Switches to the node, opens its details screen and clears its unread count
    void gotoChatDetailsScreen(String nodeId) {

        // The switch task runs only when online, and on the thread pool so it does not wait behind
        // other AsyncTasks on the default serial executor. The screen opens either way.
        if (UtilClass.isNetworkAvailable(context)) {
            new Switch_leave_node_task((MainHome_Activity) context, false, null).
                    executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, nodeId, "1", utilClass.user.userID);
        }
        NodeDetailsFragment nodeDetailsFragment = new NodeDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("NODEID", nodeId);
        nodeDetailsFragment.setArguments(bundle);
        if (utilClass.isTablet) {
            ((MainHome_Activity) context).getSupportFragmentManager().
                    popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            utilClass.startTabletDetailsFragment(((MainHome_Activity) context), nodeDetailsFragment,
                    "NodeDetailsFragment", true, true);
        } else {
            utilClass.startFragment(context, nodeDetailsFragment, "NodeDetailsFragment", (true));
        }
        // The unread count is reset to "0" after the screen is started, even when the switch task
        // was skipped offline.
        dataBaseHandler.open();
        dataBaseHandler.updateUnreadMessage(utilClass.currentevents.eventID, nodeId, "0");
        dataBaseHandler.close();
    }

    //  Opens the meeting screen for the attendee when meetings are enabled and still open
    void setUpAttendeeMeeting(String attendeeID, int clickPosition) {
        dataBaseHandler.open();
        String meetingAccessType = dataBaseHandler.getMeetingUserType(utilClass.currentevents.eventID,
                utilClass.user.userID);
        Attendee currentAttendee = dataBaseHandler.getAttendeeByID(utilClass.currentevents.eventID,
                attendeeID);
        dataBaseHandler.close();
        // indexOf is a substring test, so an access type such as "15" or "5,7" also passes. This
        // settings lookup runs after the handler was closed above.
        if (currentAttendee != null && meetingAccessType != null &&
                meetingAccessType.indexOf("5") > -1
                && dataBaseHandler.getSettingsByType(utilClass.currentevents.eventID,
                "5", "2", "40", "1") != null) {
            dataBaseHandler.open();
            MeetingConfigurationAttendee objMeetingAttendee =
                    dataBaseHandler.getMeetingConfigurationAttendee(utilClass.currentevents.eventID);
            MeetingConfigurationGenuis config = dataBaseHandler.getMeetingConfigurationGenuis
                    (utilClass.currentevents.eventID);

            dataBaseHandler.close();
            UtilClass.convertDateIntoMiliSec(config.ActivationEndDate + " " + config
                    .ActivationEndTime, "dd/MM/yyyy hh:mm a");
            // The pattern uses hh with an a marker, so the stored time must be in 12-hour form
            // with AM or PM.
            long end = UtilClass.convertDateIntoMiliSec(objMeetingAttendee.ActivationEndDate + " " + objMeetingAttendee.
                    ActivationEndTime, "dd/MM/yyyy hh:mm a");
            long now = System.currentTimeMillis();
            // A blank lab icon ends the method with no message, whatever the end time.
            if (!UtilClass.isNullOrBlank(objMeetingAttendee.AttendeeLabIcon)) {
                // An end time equal to now counts as closed and shows the toast.
                if (end > now) {
                    ((MainHome_Activity) context).currentAttendee = currentAttendee;
                    // Compared case-insensitively, so "true" and "True" also choose the date
                    // chooser.
                    if (objMeetingAttendee.IsNewMeeting.equalsIgnoreCase("TRUE")) {
                        // The shared date list is cleared first so choices from an earlier meeting
                        // do not carry into this one.
                        UtilClass.mMeetingDateList.clear();
                        Bundle args = new Bundle();
                        args.putString("TYPE", "Attendee");
                        MeetingDateChooserFragment dateChooserFragment = new MeetingDateChooserFragment();
                        dateChooserFragment.setArguments(args);
                        if (utilClass.isTablet) {
                            ((MainHome_Activity) context).getSupportFragmentManager().
                                    popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            // On tablets the date chooser is added to the list pane, while the
                            // meeting screen below goes to the details pane.
                            utilClass.startTabletListFragmentAdd(((MainHome_Activity) context),
                                    dateChooserFragment, "meetingDateChooserFragment", false, null, null);
                        } else {
                            scrollListener.setLastScrollIndex(clickPosition);
                            utilClass.startFragment(context, dateChooserFragment,
                                    "meetingDateChooserFragment");
                        }
                    } else {
                        Meeting_Fragment meeting_fragment = new Meeting_Fragment();
                        if (utilClass.isTablet) {
                            ((MainHome_Activity) context).getSupportFragmentManager().
                                    popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            utilClass.startTabletDetailsFragment((MainHome_Activity) context,
                                    meeting_fragment, "meeting_Fragment", true, true);
                        } else {
                            scrollListener.setLastScrollIndex(clickPosition);
                            utilClass.startFragment(context, meeting_fragment, "meeting_Fragment");
                        }

                    }
                } else {
                    Toast.makeText(context, "Date Time is not available", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Does nothing unless the exhibitor settings row exists. An exhibitor with an empty contact
     * number gets the empty-contact toast; a missing name or phone after that gets the failed
     * toast.
     */
    private void addExhibitorContact(String exhibitorID) {
        dataBaseHandler.open();
        Exhibitor selectedExhibitor = dataBaseHandler.getExhibitorByID(utilClass.currentevents.eventID, exhibitorID);
        AppSettings appSettings = dataBaseHandler.getSettingsByType(utilClass.currentevents.eventID,
                "7",
                "2",
                "22", "1");
        dataBaseHandler.close();
        if (appSettings != null) {
            if (selectedExhibitor != null && selectedExhibitor.contactNo.length() > 0) {
                String contactName = "", contactPhone = "", contactEmail = "";

                contactName = selectedExhibitor.exhibitorName;
                contactPhone = selectedExhibitor.contactNo;
                contactEmail = selectedExhibitor.emailID;

                if (!UtilClass.isNullOrBlank(contactName) && !UtilClass.isNullOrBlank(contactPhone)) {
                    System.out.println("DisplayName ::" + contactName + "TITLE::" +
                            "COMPANY::" +
                            "ADDRESS::" +
                            "PHONE::" + contactPhone + "EMAIL:::" + contactEmail + " url: ");

                    // Read permission (request 6733) is needed to check for duplicates. When the
                    // check returns false this call stops, so the user has to tap again after
                    // granting.
                    boolean isPermitted = UtilClass.checkAndroidRuntimePermission(
                            context,
                            Manifest.permission.READ_CONTACTS,
                            6733,
                            context.getString(R.string.permission_required),
                            context.getString(R.string.permission_read_contact_msg));
                    if (isPermitted) {
                        // Matching is by phone and email; an existing match shows the exists toast
                        // and nothing is written.
                        boolean exists = utilClass.checkContactExists(context, contactPhone, contactEmail);
                        if (!exists) {
                            // Write permission (request 6754) is asked for only after a duplicate
                            // check has found no match.
                            boolean isGranted = UtilClass.checkAndroidRuntimePermission(
                                    context,
                                    Manifest.permission.WRITE_CONTACTS,
                                    6754,
                                    context.getString(R.string.permission_required),
                                    context.getString(R.string.permission_write_contact_msg));
                            if (isGranted) {
                                boolean isCreate = utilClass.createNewContact(context, contactName, contactPhone,
                                        contactEmail, "", "", "");

                                // A failed insert shows no message and sends no tracking event.
                                if (isCreate) {
                                    Toast.makeText(context, R.string.add_contact, Toast.LENGTH_LONG).show();
                                    MyApplication.setGATracking(context, "Exhibitor",
                                            selectedExhibitor.exhibitorName,
                                            "saved contact", null);
                                }
                            }
                        } else {
                            Toast.makeText(context, R.string.contact_exist, Toast.LENGTH_LONG).show();

                        }
                    }
                } else {
                    Toast.makeText(context, R.string.failed_add_contact, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(context, R.string.empty_contact, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Runs only when the settings row exists and the website is non-blank after trimming.
     */
    private void viewExhibitorWebsite(String exhibitorID) {
        dataBaseHandler.open();
        final Exhibitor selectedExhibitor = dataBaseHandler.getExhibitorByID(utilClass.currentevents.eventID, exhibitorID);

        AppSettings objAppsettings = dataBaseHandler.getSettingsByType(utilClass.currentevents.eventID,
                "7",
                "2",
                "23", "1");
        dataBaseHandler.close();

        if (objAppsettings != null) {
            if (selectedExhibitor != null && selectedExhibitor.website != null &&
                    selectedExhibitor.website.trim().length() > 0) {

                dataBaseHandler.open();
                AppContent appContent;
                // A missing user or a blank user ID selects the pre-login disclaimer; any other
                // user selects the post-login one.
                if (utilClass.user == null || utilClass.user.userID.trim().length() <= 0) {
                    appContent = dataBaseHandler.
                            getAppContent("Disclaimer", "Prelogin");

                } else {
                    appContent = dataBaseHandler.
                            getAppContent("Disclaimer", "Postlogin");

                }
                dataBaseHandler.close();
                // With a disclaimer the browser opens only from the proceed callback; without one
                // it opens at once.
                if (appContent != null) {
                    ((MainHome_Activity) context).showPopUpDialog(appContent,
                            R.string.proceed_btn, new CompleteTask() {
                                @Override
                                public void completeTask(Object data) {
                                    String website = selectedExhibitor.website.trim();
                                    if (!(website.toUpperCase().startsWith("HTTP://") ||
                                            website.toUpperCase().startsWith("HTTPS://"))) {
                                        website = "http://" + website;
                                    }
                                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(website));
                                    context.startActivity(i);
                                    MyApplication.setGATracking(context, "Exhibitor",
                                            selectedExhibitor.exhibitorName,
                                            "exhibitor website (" + website + ")", null);
                                }
                            });
                } else {
                    // Same normalisation as in the callback above; both copies must change
                    // together.
                    String website = selectedExhibitor.website.trim();
                    if (!(website.toUpperCase().startsWith("HTTP://") ||
                            website.toUpperCase().startsWith("HTTPS://"))) {
                        website = "http://" + website;
                    }
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(website));
                    context.startActivity(i);
                    MyApplication.setGATracking(context, "Exhibitor",
                            selectedExhibitor.exhibitorName,
                            "exhibitor website (" + website + ")", null);
                }
            }
        }
    }

    private String getCalendarUriBase() {

        String calendarUriBase = null;
        Uri calendars = Uri.parse("content://calendar/calendars");
        Cursor managedCursor = null;
        try {
            managedCursor = context.getContentResolver().query(calendars, null, null, null, null);
        } catch (Exception e) {
        }
        if (managedCursor != null) {
            calendarUriBase = "content://calendar/";
        } else {
            calendars = Uri.parse("content://com.android.calendar/calendars");
            try {
                managedCursor = context.getContentResolver().query(calendars, null, null, null, null);
            } catch (Exception e) {
            }
            if (managedCursor != null) {
                calendarUriBase = "content://com.android.calendar/";
            }

        }
        return calendarUriBase;
    }

    /**
     * Writes to calendar ID 1 and returns the URI from the insert. Concatenating with "" turns a
     * null title, description or location into the text "null" instead of an empty column.
     */
    private Uri MakeNewCalendarEntry(Session session) {
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.TITLE, "" + session.title);
        event.put(CalendarContract.Events.CALENDAR_ID, 1);
        event.put(CalendarContract.Events.DESCRIPTION, "" + session.conferenceDetails);

        SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
        try {

            if (session.startTime.contains(".")) {
                formatter.parse(session.startDate.trim() + " " + session.startTime.replace(".", ":"));
            } else {
                formatter.parse(session.startDate.trim() + " " + session.startTime.trim());
            }

            if (session.startTime.contains(".")) {
                formatter.parse(session.endDate.trim() + " " + session.endTime.replace(".", ":"));
            } else {
                formatter.parse(session.endDate.trim() + " " + session.endTime.trim());
            }
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        String startTime = session.UtcstartTime.trim();
        String endTime = session.UtcendTime.trim();

        if (session.startTime.contains(".")) {
            session.startTime.replace(".", ":");
        }
        if (session.endTime.contains(".")) {
            session.endTime.replace(".", ":");
        }
        // DTSTART and DTEND come from the UTC date and time fields, joined with one space, not
        // from the local start and end fields.
        long startDate = utilClass.convertUTCtoLocal
                (session.UtcstartDate + " " + startTime);

        long endDate = utilClass.convertUTCtoLocal
                (session.UtcendDate + " " + endTime);

        event.put(CalendarContract.Events.DTSTART, startDate);

        event.put(CalendarContract.Events.DTEND, endDate);

        event.put(CalendarContract.Events.EVENT_LOCATION, "" + session.location);
        // The event time zone is the device's default zone ID at the time of the call.
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        event.put(CalendarContract.Events.HAS_ALARM, 1);
        Uri baseUri;
        baseUri = Uri.parse(getCalendarUriBase() + "events");
        return context.getContentResolver().insert(baseUri, event);
    }

    /**
     * Builds the same values as MakeNewCalendarEntry without inserting them; the two must be kept
     * in step.
     */
    private ContentValues getContentValue(Session session) {
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.TITLE, "" + session.title);
        event.put(CalendarContract.Events.CALENDAR_ID, 1);
        event.put(CalendarContract.Events.DESCRIPTION, "" + session.conferenceDetails);

        SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
        try {

            if (session.startTime.contains(".")) {
                formatter.parse(session.startDate.trim() + " " + session.startTime.replace(".", ":"));
            } else {
                formatter.parse(session.startDate.trim() + " " + session.startTime.trim());
            }

            if (session.startTime.contains(".")) {
                formatter.parse(session.endDate.trim() + " " + session.endTime.replace(".", ":"));
            } else {
                formatter.parse(session.endDate.trim() + " " + session.endTime.trim());
            }
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        String startTime = session.UtcstartTime.trim();
        String endTime = session.UtcendTime.trim();

        if (session.startTime.contains(".")) {
            session.startTime.replace(".", ":");
        }
        if (session.endTime.contains(".")) {
            session.endTime.replace(".", ":");
        }
        long startDate = utilClass.convertUTCtoLocal
                (session.UtcstartDate + " " + startTime);

        long endDate = utilClass.convertUTCtoLocal
                (session.UtcendDate + " " + endTime);

        event.put(CalendarContract.Events.DTSTART, startDate);

        event.put(CalendarContract.Events.DTEND, endDate);

        event.put(CalendarContract.Events.EVENT_LOCATION, "" + session.location);
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        event.put(CalendarContract.Events.HAS_ALARM, 1);

        return event;
    }

}
