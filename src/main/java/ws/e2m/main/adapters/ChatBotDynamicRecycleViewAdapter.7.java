package ws.e2m.main.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.appinterface.RecycleViewScrollSelectionListener;
import ws.e2m.main.asynctask.BookmarkNew_Task;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.AppSettings;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.ChatBotObject;
import ws.e2m.main.models.MeetingConfigurationAttendee;
import ws.e2m.main.models.MeetingConfigurationGenuis;
import ws.e2m.main.models.Session;
import ws.e2m.main.models.Speaker;
import ws.e2m.main.parser.ParseBookmarkNew;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.fragments.MeetingDateChooserFragment;
import ws.e2m.main.screens.fragments.MessageDetail_Fragment;
import ws.e2m.main.uielements.DotProgressBar;
import ws.e2m.main.util.UtilClass;

/**
 * Chat list adapter whose rows are held as plain Objects in items; nested horizontal lists read
 * their parent row back from items by index, so rows must not be reordered while a nested list is
 * bound.
 */
public class ChatBotDynamicRecycleViewAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Object> items = new ArrayList<Object>();

    /**
     * Cast to MainHome_Activity when opening chat or meeting screens, so those paths need the
     * adapter to be built with that activity.
     */
    Activity context;
    UtilClass utilClass;
    Fragment fragment;
    DataBaseHandler dataBaseHandler;

    String DATE_FORMAT;
    RecycleViewScrollSelectionListener scrollListener;

    @SuppressLint("NewApi")
    private boolean checkSessionExists(ContentResolver cp, Session session) {

        boolean result = false;

        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);

        try {
            if(session.startTime.contains(".")){
                sdf.parse(session.startDate.trim() + " "
                        + session.startTime.replace(".",":"));
                sdf.parse(session.endDate.trim() + " "
                        + session.endTime.replace(".",":"));
            } else {
                sdf.parse(session.startDate.trim() + " "
                        + session.startTime.trim());
                sdf.parse(session.endDate.trim() + " "
                        + session.endTime.trim());
            }


        } catch (ParseException e3) {
            e3.printStackTrace();
        }
        // Only events not flagged as deleted are read; the projection order sets the column
        // indexes used below (1 title, 3 dtstart, 4 dtend, 5 eventLocation).
        Cursor cursor = cp
                .query(CalendarContract.Events.CONTENT_URI,
                        new String[]{"calendar_id", "title",
                                "description", "dtstart", "dtend",
                                "eventLocation"},
                        "( (deleted != 1) )",
                        null,
                        null);

        cursor.moveToFirst();
        String CNames[] = new String[cursor.getCount()];


        String formattedStartDate = session.UtcstartTime.trim();
        String formattedEndDate = session.UtcendTime.trim();
        long _formattedStartDate;
        long _formattedEndDate;

        if(session.startTime.contains(".")){
            session.startTime.replace(".",":");
        }
        if(session.endTime.contains(".")){
            session.endTime.replace(".",":");
        }


        _formattedStartDate = utilClass.convertUTCtoLocal(session.UtcstartDate+" "+formattedStartDate);
        _formattedEndDate = utilClass.convertUTCtoLocal(session.UtcendDate+" "+formattedEndDate);

        // Look for a calendar event with the same title, times and location
        for (int i = 0; i < CNames.length; i++) {

            if (cursor.getString(1) != null
                    && cursor.getString(1).trim().length() > 0) {
                // Title and location match case-insensitively, but start and end must equal the
                // converted session times exactly, to the millisecond.
                if (cursor.getString(1).equalsIgnoreCase(session.title)
                        && Long.parseLong(cursor.getString(3)) == (_formattedStartDate)
                        && Long.parseLong(cursor.getString(4)) == (_formattedEndDate)
                        && cursor.getString(5).equalsIgnoreCase(session.location)) {

                    // The first matching event is enough; the loop stops there.
                    result = true;
                    break;
                }

            }
            cursor.moveToNext();
        }// for
        if(cursor!=null)
        cursor.close();
        return result;
    }

    /**
     * Toggles a bookmark: the local table is updated first and the icon and label flip at once,
     * then the same change is sent to the server; with no network nothing changes locally or
     * remotely.
     */
    void doBookmark(AppSettings settings, String entityID,
                    String instanceID, ImageView iv_left_msgLogo, TextView tv_left) {
        if (UtilClass.isNetworkAvailable(context)) {
            final Animation myRotation = AnimationUtils.loadAnimation(context,
                    R.anim.zoomout);

            Boolean isbookmark = dataBaseHandler.getBookmarkByEntityIDInstanceID(utilClass.currentevents.eventID, entityID, utilClass.user.userID, instanceID);

            // An existing bookmark shows the plain imageUrl and name and is deleted; otherwise the
            // Offset image and name are shown and a bookmark is inserted.
            if (isbookmark) {
                if (!UtilClass.isNullOrBlank(settings.imageUrl)) {
                    if (iv_left_msgLogo != null) {
                        iv_left_msgLogo.setVisibility(View.VISIBLE);
                        iv_left_msgLogo.setImageBitmap(BitmapFactory.decodeFile(settings.imageUrl));
                        iv_left_msgLogo.setColorFilter(utilClass.currentevents.Branding.getIconback());
                        iv_left_msgLogo.startAnimation(myRotation);
                    }
                } else {

                    if (iv_left_msgLogo != null)
                        iv_left_msgLogo.setVisibility(View.GONE);
                }

                if (!UtilClass.isNullOrBlank(settings.name)) {

                    if (tv_left != null) {

                        tv_left.setVisibility(View.VISIBLE);
                        tv_left.setText(settings.name);

                    }
                } else {
                    if (tv_left != null) {

                        tv_left.setVisibility(View.GONE);
                    }
                }

                dataBaseHandler.open();
                dataBaseHandler.deleteBookmark(utilClass.currentevents.eventID, entityID, utilClass.user.userID, instanceID);
                dataBaseHandler.close();

            } else {
                if (!UtilClass.isNullOrBlank(settings.OffsetImageURL)) {
                    if (iv_left_msgLogo != null) {
                        iv_left_msgLogo.setVisibility(View.VISIBLE);
                        iv_left_msgLogo.setImageBitmap(BitmapFactory.decodeFile(settings.OffsetImageURL));
                        iv_left_msgLogo.setColorFilter(utilClass.currentevents.Branding.getIconback());
                        iv_left_msgLogo.startAnimation(myRotation);
                    }
                } else {

                    if (iv_left_msgLogo != null)
                        iv_left_msgLogo.setVisibility(View.GONE);
                }

                if (!UtilClass.isNullOrBlank(settings.isOffsetName)) {

                    if (tv_left != null) {

                        tv_left.setVisibility(View.VISIBLE);
                        tv_left.setText(settings.isOffsetName);

                    }
                } else {
                    if (tv_left != null) {

                        tv_left.setVisibility(View.GONE);
                    }
                }
                dataBaseHandler.open();
                // insertBookmark takes userID last, while the task below takes it second; the two
                // argument orders differ.
                dataBaseHandler.insertBookmark(utilClass.currentevents.eventID, entityID, instanceID, utilClass.user.userID);
                dataBaseHandler.close();

            }

            new BookmarkNew_Task(context, "", new CompleteTask() {

                @Override
                public void completeTask(Object obj) {

                    if (obj instanceof ParseBookmarkNew) {
                        ParseBookmarkNew pbn = (ParseBookmarkNew) obj;

                        // The server message is shown only when statusCode is a positive integer
                        // and the message is not empty.
                        if (!UtilClass.isNullOrBlank(pbn.statusCode)
                                && (Integer.parseInt(pbn.statusCode) > 0)) {

                            try {

                                try {
                                    if (pbn.message.length() > 0)
                                        Toast.makeText(context, pbn.message, Toast.LENGTH_SHORT)
                                                .show();
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }

                            } finally {

                            }
                        }
                    }
                }
            }).execute(utilClass.currentevents.eventID, utilClass.user.userID, instanceID, entityID);
        } else {

            // A duration of 0 equals Toast.LENGTH_SHORT.
            Toast.makeText(context, R.string.nonet, 0).show();
        }

    }

    /**
     * Opens a message thread with the speaker only when the menu availability check passes, the
     * speaker is found and the speaker's instanceId is not the current user.
     */
    void startSpeakerChat(String speakerID, int positionIndex) {
        dataBaseHandler.open();
        boolean isMessageAvailable = dataBaseHandler.getMenuAvailablity(utilClass.currentevents.eventID, String.valueOf(14));
        Speaker speaker = dataBaseHandler.getSpeakerByID(utilClass.currentevents.eventID, speakerID);
        dataBaseHandler.close();

        if (isMessageAvailable) {

            if (speaker != null) {
                if (!speaker.instanceId.equalsIgnoreCase(utilClass.user.userID)) {
                    MessageDetail_Fragment messageDetail_Fragment = new MessageDetail_Fragment();
                    Bundle bundle = new Bundle();

                    bundle.putString("SenderID", speaker.instanceId);
                    bundle.putString("SenderName", speaker.speakerName);
                    bundle.putString("SenderImage", speaker.speakerImage);
                    bundle.putString("Company", speaker.company);

                    messageDetail_Fragment.setArguments(bundle);

                    MyApplication.setScreenNameGa((MainHome_Activity) context, "Message Details");
                    // On tablets the whole back stack is cleared before the detail pane opens; on
                    // phones the row index is stored first so the list can scroll back to it on
                    // return.
                    if (utilClass.isTablet) {

                        ((MainHome_Activity) context).getSupportFragmentManager().popBackStack(null,
                                FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        ((MainHome_Activity) context).util.startTabletDetailsFragment(((MainHome_Activity) context), messageDetail_Fragment,
                                "MsgDetail_Fragment", true, true);
                    } else {
                        scrollListener.setLastScrollIndex(positionIndex);
                        utilClass.startFragment(context, messageDetail_Fragment, "MsgDetail_Fragment");
                    }
                }
            }
        }
    }

    /**
     * Must apply the same checks as setUpSpeakerMeeting, so that a shown meeting option leads to
     * the chooser rather than doing nothing.
     */
    boolean isSpeakerMeetingAvailable(String instanceID) {
        dataBaseHandler.open();
        String meetingUserType = dataBaseHandler.getMeetingUserType(utilClass.currentevents.eventID, utilClass.user.userID);
        Speaker speaker = dataBaseHandler.getSpeakerByID(utilClass.currentevents.eventID, instanceID);
        dataBaseHandler.close();
        if (meetingUserType != null && meetingUserType.indexOf("3") > -1
                && dataBaseHandler.getSettingsByType(utilClass.currentevents.eventID, "3", "2", "60", "1") != null
                && speaker.meetingAttendeeList != null && speaker.meetingAttendeeList.trim().length() > 0) {

            // Collect the meeting attendee IDs other than the current user
            String resultExhibitorId = null;
            // Collects every attendee ID except the current user's, compared case-insensitively,
            // e.g. "a1,u7,b2" for user "u7" gives "a1,b2"; if only the user is listed the result
            // stays null and no meeting is offered.
            String[] attendeeIds = speaker.meetingAttendeeList.split(",");
            if (attendeeIds != null && attendeeIds.length > 0) {
                for (String id : attendeeIds) {
                    if (!id.equalsIgnoreCase(utilClass.user.userID)) {
                        if (resultExhibitorId == null) {
                            resultExhibitorId = new String(id);
                        } else {
                            resultExhibitorId = resultExhibitorId + "," + id;
                        }
                    }
                }

            }
            if (resultExhibitorId != null && resultExhibitorId.length() > 0) {


                // Get the meeting configuration
                MeetingConfigurationAttendee config;
                MeetingConfigurationGenuis config1;

                dataBaseHandler.open();
                config = dataBaseHandler.getMeetingConfigurationAttendee(utilClass.currentevents.eventID);
                config1 = dataBaseHandler.getMeetingConfigurationGenuis(utilClass.currentevents.eventID);
                dataBaseHandler.close();

                String activationStartDate = config1.ActivationEndDate + " " + config1.ActivationEndTime;
                String activationEndDate = config.ActivationEndDate + " " + config.ActivationEndTime;

                long endDate = 0;
                long currentDate = 0;
                // Day/month/year with a 12-hour clock and AM/PM marker; stored activation values
                // must follow this layout.
                String out = "dd/MM/yyyy hh:mm a";

                UtilClass.convertDateIntoMiliSec(activationStartDate, out);
                endDate = UtilClass.convertDateIntoMiliSec(activationEndDate, out);
                currentDate = System.currentTimeMillis();


                // Available only while the attendee configuration has an AttendeeLabIcon and its
                // activation end is still in the future.
                if (!UtilClass.isNullOrBlank(config.AttendeeLabIcon)
                        && endDate > currentDate) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same gate as isSpeakerMeetingAvailable; past the activation end a toast is shown, but with
     * no AttendeeLabIcon nothing happens at all.
     */
    void setUpSpeakerMeeting(String instanceID, int position) {
        dataBaseHandler.open();
        String meetingUserType = dataBaseHandler.getMeetingUserType(utilClass.currentevents.eventID, utilClass.user.userID);
        Speaker speaker = dataBaseHandler.getSpeakerByID(utilClass.currentevents.eventID, instanceID);
        dataBaseHandler.close();
        if (meetingUserType != null && meetingUserType.indexOf("3") > -1
                && dataBaseHandler.getSettingsByType(utilClass.currentevents.eventID, "3", "2", "60", "1") != null
                && speaker.meetingAttendeeList != null && speaker.meetingAttendeeList.trim().length() > 0) {

            // Collect the meeting attendee IDs other than the current user
            String[] attendeeIds = speaker.meetingAttendeeList.split(",");
            String resultExhibitorId = null;
            if (attendeeIds != null && attendeeIds.length > 0) {
                for (String id : attendeeIds) {
                    if (!id.equalsIgnoreCase(utilClass.user.userID)) {
                        if (resultExhibitorId == null) {
                            resultExhibitorId = new String(id);
                        } else {
                            resultExhibitorId = resultExhibitorId + "," + id;
                        }
                    }
                }

            }
            if (resultExhibitorId != null && resultExhibitorId.length() > 0) {


                // Get the meeting configuration
                MeetingConfigurationAttendee config;
                MeetingConfigurationGenuis config1;

                dataBaseHandler.open();
                config = dataBaseHandler.getMeetingConfigurationAttendee(utilClass.currentevents.eventID);
                config1 = dataBaseHandler.getMeetingConfigurationGenuis(utilClass.currentevents.eventID);
                dataBaseHandler.close();

                String activationStartDate = config1.ActivationEndDate + " " + config1.ActivationEndTime;
                String activationEndDate = config.ActivationEndDate + " " + config.ActivationEndTime;

                long endDate = 0;
                long currentDate = 0;
                String out = "dd/MM/yyyy hh:mm a";

                UtilClass.convertDateIntoMiliSec(activationStartDate, out);
                endDate = UtilClass.convertDateIntoMiliSec(activationEndDate, out);
                currentDate = System.currentTimeMillis();


                if (!UtilClass.isNullOrBlank(config.AttendeeLabIcon)) {

                    if (endDate > currentDate) {

                        Attendee attendee = dataBaseHandler.getAttendeeByID(utilClass.currentevents.eventID, resultExhibitorId);
                        // currentAttendee is left unchanged when no attendee is found.
                        if (attendee != null) {
                            ((MainHome_Activity) context).currentAttendee = attendee;
                        }
                        // The shared static date and location lists are emptied so the chooser
                        // starts without values from an earlier meeting.
                        UtilClass.mMeetingDateList.clear();
                        UtilClass.mMeetingLocationList.clear();

                        Bundle bundle = new Bundle();
                        bundle.putString("TYPE", "Attendee");

                        MeetingDateChooserFragment meetingDateChooserFragment = new MeetingDateChooserFragment();
                        meetingDateChooserFragment.setArguments(bundle);
                        // Tablets clear the back stack and open the chooser in the list pane;
                        // phones store the row index first so the list can scroll back.
                        if (utilClass.isTablet) {

                            ((MainHome_Activity) context).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            utilClass.startTabletListFragmentAdd(((MainHome_Activity) context), meetingDateChooserFragment,
                                    "meetingDateChooserFragment", false, null, null);
                        } else {
                            scrollListener.setLastScrollIndex(position);
                            utilClass.startFragment(context, meetingDateChooserFragment, "meetingDateChooserFragment");
                        }
                    } else {
                        Toast.makeText(context, "Date Time is not available", 0).show();
                    }
                }
            }
        }
    }

    /**
     * Result is truncated toward zero, e.g. 15dp at density 1.5 gives 22.5, returned as 22.
     */
    private int convertDPtoPixel(int dimensionDP) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int dp = dimensionDP;
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
        return (int) px;
    }

    /**
     * Each row owns a horizontal list with its own HorizontalRVAdapter, created once here and kept
     * when the holder is recycled.
     */
    class ChatBotLeftObjectViewHolderTest extends RecyclerView.ViewHolder {
        RelativeLayout rl_msg, rl_RecycleViewContainer;
        ImageView iv_left_msgLogo, iv_left_listLogo;
        TextView tv_left;
        RecyclerView horizontalList;


        public ChatBotLeftObjectViewHolderTest(View itemView) {
            super(itemView);
            rl_msg = (RelativeLayout) itemView.findViewById(R.id.rl_msg);
            tv_left = (TextView) itemView.findViewById(R.id.tv_left);
            iv_left_msgLogo = (ImageView) itemView.findViewById(R.id.iv_left_msgLogo);
            rl_RecycleViewContainer = (RelativeLayout) itemView.findViewById(R.id.rl_RecycleViewContainer);
            iv_left_listLogo = (ImageView) itemView.findViewById(R.id.iv_left_listLogo);

            horizontalList = (RecyclerView) itemView.findViewById(R.id.horizontal_list);
            // Nested item content can change the list's size, so fixed size is off.
            horizontalList.setHasFixedSize(false);
            horizontalList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    int scrollOffset = horizontalList.computeHorizontalScrollOffset();
                    // Hide the list logo once the list is scrolled, show it again back at the start
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_IDLE:
                            if (scrollOffset > 0) {
                                // Visibility is checked first so an unchanged state is not set
                                // again.
                                if(iv_left_listLogo.getVisibility()==View.VISIBLE) {
                                    iv_left_listLogo.setVisibility(View.GONE);
                                }
                            } else {
                                if(iv_left_listLogo.getVisibility()==View.GONE) {
                                    iv_left_listLogo.setVisibility(View.VISIBLE);
                                }
                            }
                            break;
                        default:
                            if (scrollOffset > 0) {
                                if(iv_left_listLogo.getVisibility()==View.VISIBLE) {
                                    iv_left_listLogo.setVisibility(View.GONE);
                                }
                            }
                            break;

                    }
                }
            });
            // Horizontal, not reversed: offset 0 is the left edge, where the logo belongs.
            horizontalList.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            horizontalList.setAdapter(new HorizontalRVAdapter());
        }
    }

    class ChatBotLeftObjectViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llMainRoot;


        public ChatBotLeftObjectViewHolder(View itemView) {
            super(itemView);
            llMainRoot = (LinearLayout) itemView.findViewById(R.id.llMainRoot);


        }
    }

    class ChatBotRightObjectViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_right_msgContainer;
        TextView tv_right;


        public ChatBotRightObjectViewHolder(View itemView) {
            super(itemView);
            ll_right_msgContainer = (LinearLayout) itemView.findViewById(R.id.ll_right_msgContainer);
            tv_right = (TextView) itemView.findViewById(R.id.tv_right);
        }
    }

    class ProgressViewHolder extends RecyclerView.ViewHolder {
        public DotProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (DotProgressBar) v.findViewById(R.id.dot_progress_bar);
        }
    }

    /**
     * Keeps the parent row index, instance ID and entity type so a tap inside a nested card can be
     * traced to its chat row.
     */
    class DynamicEntityViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llRoot;
        int parentRowIndex;
        String instanceID;
        String entityType;

        public DynamicEntityViewHolder(View itemView) {
            super(itemView);
            llRoot = (LinearLayout) itemView.findViewById(R.id.llRoot);
        }

        public void setParentRowIndex(int parentRowIndex) {
            this.parentRowIndex = parentRowIndex;
        }

        public void setInstanceID(String instanceID) {
            this.instanceID = instanceID;
        }

        public void setEntityType(String entityType) {
            this.entityType = entityType;
        }
    }

    /**
     * Feeds one row's horizontal list; mRowIndex stays -1 until setRowIndex is called.
     */
    class HorizontalRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<Object> mDataList;
        int mRowIndex = -1;
        int tempHeight=0;
        /**
         * Passed with each bind, so a value stored by one item stays visible to later binds in
         * this row.
         */
        HashMap<Integer, Integer> heightMpper=new HashMap<Integer, Integer>(3);

        void setRowIndex(int rowIndex) {
            this.mRowIndex = rowIndex;
        }

        /**
         * The same list reference is kept, but a refresh always follows, so changes made in place
         * to that list are still shown.
         */
        void setData(List<Object> list) {
            if (mDataList != list) {
                mDataList = list;
            }
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = context.getLayoutInflater();
            RecyclerView.ViewHolder viewHolder = null;
            View theView = null;
            // Every nested item uses one layout; viewType is ignored because getItemViewType
            // always returns -1.
            theView = inflater.inflate(R.layout.row_chatbot_dynamic_entity, parent, false);
            viewHolder = new DynamicEntityViewHolder(theView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof DynamicEntityViewHolder) {
                DynamicEntityViewHolder dynamicEntityViewHolder = (DynamicEntityViewHolder) holder;
                dynamicEntityViewHolder.setParentRowIndex(mRowIndex);
                // setRowIndex must run before binding: with the default -1, items.get throws, and
                // the row at mRowIndex must be a ChatBotObject or the cast fails.
                dynamicEntityViewHolder.setEntityType(((ChatBotObject)items.get(mRowIndex)).entityType);
                Object theDataOBJ = mDataList.get(position);
                configureDynamicEntityViewHolder(dynamicEntityViewHolder, position, theDataOBJ, heightMpper);

            }
        }


        @Override
        public int getItemCount() {
            // Reports no items until setData has supplied a list.
            if (mDataList != null)
                return mDataList.size();
            else
                return 0;
        }

        @Override
        public int getItemViewType(int position) {
            return -1;
        }
    }


}
