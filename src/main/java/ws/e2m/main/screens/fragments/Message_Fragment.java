package ws.e2m.main.screens.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.adapters.MessagePaginationAdapter;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.RefreshTask;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.MessageList;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Conversation list for the current event and user. It is read from the local database in pages of
 * limit rows, extended by scrolling to the bottom, and can open one conversation requested by a
 * push notification. On tablets it opens the first conversation in the detail pane.
 */
public class Message_Fragment extends Fragment implements View.OnClickListener, ChangeBrand,
        SwipeRefreshLayout.OnRefreshListener, MainHome_Activity.MessageListInterface {
    MainHome_Activity activity;
    private ListView listview;
    private ImageView iv_message;
    private RelativeLayout bell_rell;
    private LinearLayout ll_no_result;
    Activity m_activity;
    MessagePaginationAdapter msgAdapter;
    public AppPreferences pref;
    RecyclerView rv_forumlist;
    private ImageView homebtn;
    private TextView txt_topHeading;
    private SwipeRefreshLayout swipeLayout;
    private LinearLayoutManager layoutManager;
    /**
     * Parses DateTime values for sorting. Stored strings in another format make the comparison
     * fall back to equal.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public boolean isDetailClick = false;
    String newSenderID = null;
    /**
     * Stays true until the push-requested conversation has been opened once.
     */
    boolean isforPush = true;
    private ArrayList<MessageList> dataObject = null;
    private boolean isSingleItemDetailsView = false;
    private TextView tv_taplink;
    private TextView tv_webview;
    /**
     * True while another page may be requested from the scroll listener.
     */
    boolean isLoadMore = true;
    /**
     * First row of the last page loaded; onRefresh resets it to 0.
     */
    int offset = 0;
    /**
     * Page size; also the row count of the first load.
     */
    int limit = 50;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        m_activity = activity;
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.message_fragment, container, false);
        homebtn = (ImageView) getActivity().findViewById(R.id.btn_home);
        if (UtilClass.isShowSlidingSideMenu) {
            homebtn.setVisibility(View.VISIBLE);
        } else {
            homebtn.setVisibility(View.GONE);

        }

        homebtn.setOnClickListener(this);

        RelativeLayout linearly = (RelativeLayout) view.findViewById(R.id.rl_main_message_list);
        ((MainHome_Activity) getActivity()).setBackground(linearly);
        txt_topHeading = (TextView) getActivity().findViewById(R.id.txt_topHeading);

        iv_message = (ImageView) getActivity().findViewById(R.id.btn_right);
        iv_message.setImageResource(R.drawable.new_post);
        iv_message.setContentDescription("Write a message");

        // The write button belongs to the activity's shared header. It stays hidden unless the
        // current user holds this privilege for the current event.
        iv_message.setVisibility(View.GONE);

        if (((MainHome_Activity) getActivity()).databaseHandler.hasAppPrivilege(
                "201805249", ((MainHome_Activity) getActivity()).util.currentevents.eventID,
                ((MainHome_Activity) getActivity()).util.user.userID)) {

            iv_message.setVisibility(View.VISIBLE);

        }
        iv_message.setOnClickListener(this);

        activity = (MainHome_Activity) getActivity();

        bell_rell = (RelativeLayout) getActivity().findViewById(R.id.bell_rell);
        bell_rell.setVisibility(View.VISIBLE);
        ((MainHome_Activity) getActivity()).setNotificationLayout(28);
        ((MainHome_Activity) getActivity()).setNotificationStatus();

        LayoutInflater li = LayoutInflater.from(getActivity());
        View footerView = li.inflate(R.layout.footer, null);

        Bundle bundle = getArguments();

        if (bundle != null) {
            if (bundle.containsKey("SenderID")) {
                // A blank SenderID is ignored, so only a non-blank id triggers the push flow.
                if (bundle.getString("SenderID") != null && bundle.getString("SenderID").length() > 0) {
                    newSenderID = bundle.getString("SenderID");

                }
            }
        }
        rv_forumlist = (RecyclerView) view.findViewById(R.id.rv_forumlist);
        rv_forumlist.setVisibility(View.VISIBLE);
        initRecyclerView();
        listview = (ListView) view.findViewById(R.id.lv_forumlist);
        listview.setVisibility(View.GONE);
        ll_no_result = (LinearLayout) view.findViewById(R.id.ll_no_result);
        activity.databaseHandler.open();
        txt_topHeading.setText(activity.databaseHandler
                .getHeaderCaptionforList(((MainHome_Activity) getActivity()).util.currentevents.eventID,
                        String.valueOf(14)));
        activity.databaseHandler.open();

        tv_taplink = (TextView) view.findViewById(R.id.tv_taplink);
        tv_webview = (TextView) view.findViewById(R.id.tv_webview);
        branding(view);
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        // Opened from a push notification: refresh first, then open that sender's conversation
        if (!UtilClass.isNullOrBlank(newSenderID) && isforPush) {
            // With network, init refreshes from the server before populating; offline, it
            // populates from the local database only.
            init();

        } else {
            populateListView();

        }

        MyApplication.setScreenNameGa(activity, "Messages");

        if (((MainHome_Activity) getActivity()).util.isTablet) {
            ((MainHome_Activity) getActivity()).setListVisibility(true);
        }

        if (isAdded()) {
            if (((MainHome_Activity) getActivity()).util.isTablet) {
                if (!isDetailClick)
                    showFirstItem();
            }
        }

        ((MainHome_Activity) m_activity).setMessageListInterfaceListener(this);

        return view;
    }

    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_forumlist.setLayoutManager(layoutManager);
        rv_forumlist.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();
                // -1 means no row is laid out yet. Equality means the last row is visible.
                if (lastVisibleItemPosition > -1 && totalItemCount == lastVisibleItemPosition + 1) {
                    // Reached the bottom of the list
                    if (isLoadMore) {
                        // Cleared before loading so the repeated onScrolled calls at the bottom
                        // start only one load. It is set back only after a page is actually
                        // fetched. Once every message is shown it stays false, and only onRefresh
                        // re-enables paging.
                        isLoadMore = false;
                        doLoadMore();
                    }
                }
            }
        });
    }

    /**
     * Posted rather than run inside onScrolled, because RecyclerView does not allow adapter
     * notifications from within a scroll callback. The database reads still run on the posting
     * thread.
     */
    void doLoadMore() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                ArrayList<MessageList> moreData = null;
                long totMsgSize = activity.databaseHandler.fetchMsgListCount(activity.util.currentevents.eventID,
                        activity.util.user.userID);
                int dataObjectSize = msgAdapter.getItemCount();

                // When every stored conversation is already shown nothing is added, and isLoadMore
                // stays false.
                if (totMsgSize > dataObjectSize) {
                    // Temporary null entry while the next page is loaded
                    dataObject.add(dataObjectSize, null);
                    msgAdapter.notifyItemInserted(dataObjectSize);
                    rv_forumlist.smoothScrollToPosition(dataObjectSize + 1);
                    System.out.println("-------------MORE-----------------");
                    // Offset advances before the query. The first page is rows 0–49, the first
                    // load-more reads 50–99 and the second reads 100–149.
                    offset = offset + limit;
                    moreData = activity.databaseHandler.getAllOffline50MsgList(activity.util.currentevents.eventID,
                            activity.util.user.userID, offset, limit);
                    if (moreData != null) {
                        String senderID = "";
                        Iterator it = moreData.iterator();
                        while (it.hasNext()) {
                            MessageList msgList = (MessageList) it.next();
                            senderID = msgList.SenderID;
                            // For a message the current user sent, SenderID is the user, so the
                            // other party is UserID. The unread count is looked up for that other
                            // party. The same loop appears in populateListView and doAutoRefresh;
                            // keep all three in step.
                            if (senderID.equalsIgnoreCase(activity.util.user.userID)) {
                                senderID = msgList.UserID;
                            }
                            int unReadCount = activity.databaseHandler.getMsgUnReadCountBySenderID(activity.util.currentevents.eventID,
                                    activity.util.user.userID, senderID);

                            msgList.unReadMessageCount = unReadCount;
                        }
                    }

                    // Calls remove(int), so it drops the placeholder at that index rather than
                    // searching for an object.
                    dataObject.remove(dataObjectSize);

                    if (moreData != null) {
                        dataObject.addAll(moreData);
                    }

                    msgAdapter.refreshData(dataObject);
                    isLoadMore = true;

                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause hides the button, so the privilege check is repeated on every resume.
        iv_message.setVisibility(View.GONE);
        if (((MainHome_Activity) getActivity()).databaseHandler.hasAppPrivilege(
                "201805249", ((MainHome_Activity) getActivity()).util.currentevents.eventID,
                ((MainHome_Activity) getActivity()).util.user.userID)) {
            iv_message.setVisibility(View.VISIBLE);

        }
        bell_rell.setVisibility(View.VISIBLE);
        ((MainHome_Activity) getActivity()).setNotificationLayout(28);

        ((MainHome_Activity) getActivity()).setNotificationStatus();
        ((MainHome_Activity) m_activity).setMessageListInterfaceListener(this);
    }

    @Override
    public void onPause() {

        super.onPause();
        // The bell, the write button and the notification layout are in the activity header, so
        // they are hidden when this screen leaves. Removing the listener stops message updates
        // from reaching a paused fragment.
        bell_rell.setVisibility(View.GONE);
        iv_message.setVisibility(View.GONE);
        ((MainHome_Activity) getActivity()).setNotificationLayout(0);
        ((MainHome_Activity) m_activity).setMessageListInterfaceListener(null);
    }

    private void doAutoRefresh() {
        if (activity.util.user == null) {
            return;
        }
        if (UtilClass.isNetworkAvailable(activity)) {
            new RefreshTask(getActivity(), new ProcessTask() {

                @Override
                public void completeTask() {
                    if (isAdded()) {
                        try {
                            activity.databaseHandler.open();
                            ArrayList<MessageList> list = activity.databaseHandler
                                    .getAllMsgLsit(activity.util.currentevents.eventID, activity.util.user.userID);
                            if (list != null) {
                                // Newest messages first
                                Collections.sort(list, new Comparator<MessageList>() {
                                    @Override
                                    public int compare(MessageList p1, MessageList p2) {
                                        // Pairs with a missing, blank or unparseable DateTime
                                        // compare as equal. Collections.sort is stable, so such
                                        // entries keep their relative order.
                                        int value = 0;

                                        try {
                                            if (p1.DateTime != null && p1.DateTime.trim().length() > 0) {
                                                if (p2.DateTime != null && p2.DateTime.trim().length() > 0) {
                                                    Date date = sdf.parse(p1.DateTime);

                                                    date = sdf.parse(p2.DateTime);
                                                    value = date.compareTo(sdf.parse(p1.DateTime));

                                                }
                                            }

                                        } catch (Exception e) {

                                        }

                                        return value;
                                    }

                                });

                                String senderID = "";
                                Iterator it = list.iterator();
                                while (it.hasNext()) {
                                    MessageList msgList = (MessageList) it.next();
                                    senderID = msgList.SenderID;
                                    if (senderID.equalsIgnoreCase(activity.util.user.userID)) {
                                        senderID = msgList.UserID;
                                    }
                                    int unReadCount = activity.databaseHandler.getMsgUnReadCountBySenderID(
                                            activity.util.currentevents.eventID, activity.util.user.userID, senderID);

                                    msgList.unReadMessageCount = unReadCount;
                                }

                            }
                            activity.databaseHandler.close();
                            if (list == null)
                                list = new ArrayList<MessageList>();
                            if (list != null) {
                                ((MainHome_Activity) getActivity()).databaseHandler.getSettingValuebyName(
                                        String.valueOf("Settings_SortingGrouping_Attendees_NameDisplayFormat"),
                                        ((MainHome_Activity) getActivity()).util.currentevents.eventID);

                            }
                        } catch (Exception e) {

                        }
                    }
                }
            }, false, "2").execute();

        }
    }

    /**
     * Refreshes through RefreshTask when online, then rebuilds the list. Offline, it rebuilds from
     * local data at once. Does nothing when no user is signed in.
     */
    private void init() {
        if (activity.util.user == null) {
            return;
        }
        if (UtilClass.isNetworkAvailable(activity)) {
            new RefreshTask(getActivity(), new ProcessTask() {

                @Override
                public void completeTask() {
                    if (isAdded()) {
                        try {
                            // Stops a swipe refresh before the list is rebuilt.
                            if (swipeLayout.isRefreshing()) {
                                swipeLayout.setRefreshing(false);
                            }
                            populateListView();

                        } catch (Exception e) {

                        }
                    }
                }
            }, false, "2").execute();

        } else {
            populateListView();
        }
    }

    public void doUpdateMsgList() {
        init();
    }

    /**
     * Rebuilds the adapter from scratch from the local database. It loads the first page only, or
     * every page loaded so far when returning from a detail screen. The name-display setting read
     * here is handed to the adapter.
     */
    void populateListView() {

        String sort = "";
        activity.databaseHandler.open();
        sort = ((MainHome_Activity) getActivity()).databaseHandler
                .getSettingValuebyName(
                        String.valueOf("Settings_SortingGrouping_Attendees_NameDisplayFormat"),
                        ((MainHome_Activity) getActivity()).util.currentevents.eventID);

        // After returning from a detail screen, reload every page loaded so far
        if (isDetailClick) {
            // Example: after two load-mores offset is 100, so this reads rows 0–149 in one query.
            // The list keeps the length it had before the detail screen opened.
            dataObject = activity.databaseHandler.getAllOffline50MsgList(activity.util.currentevents.eventID,
                    activity.util.user.userID, 0, offset + limit);
        } else {
            offset = 0;
            isLoadMore = true;
            dataObject = activity.databaseHandler.getAllOffline50MsgList(activity.util.currentevents.eventID,
                    activity.util.user.userID, 0, limit);
        }

        if (dataObject != null) {
            String senderID = "";
            Iterator it = dataObject.iterator();
            while (it.hasNext()) {
                MessageList msgList = (MessageList) it.next();
                senderID = msgList.SenderID;
                if (senderID.equalsIgnoreCase(activity.util.user.userID)) {
                    senderID = msgList.UserID;
                }
                int unReadCount = activity.databaseHandler
                        .getMsgUnReadCountBySenderID(activity.util.currentevents.eventID,
                                activity.util.user.userID, senderID);

                msgList.unReadMessageCount = unReadCount;
            }

        }
        activity.databaseHandler.close();
        if (swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false);
        }

        // A null result is treated as an empty list, which shows the no-result layout.
        if (dataObject == null)
            dataObject = new ArrayList<MessageList>();
        if (dataObject != null) {

            msgAdapter = new MessagePaginationAdapter(this, dataObject, sort, new RecycleViewAdapterItemClickListener() {
                @Override
                public void onItemClick(View view, int position, Object item) {
                    if (item instanceof MessageList) {
                        MessageList msgList = (MessageList) item;
                        if (msgList != null) {
                            System.out.println("----------MSG ID:-----" + msgList.SenderID + "  " + msgList.toString());
                            MessageDetail_Fragment msgdetailFrag = new MessageDetail_Fragment();
                            Bundle args = new Bundle();

                            activity.databaseHandler.open();
                            Attendee senderAtt = activity.databaseHandler
                                    .getAttendeeByID(activity.util.currentevents.eventID, msgList.SenderID);
                            activity.databaseHandler.close();
                            // A sender missing from the local attendee table only shows a toast.
                            // Nothing opens and isDetailClick stays false.
                            if (senderAtt != null) {

                                // Set before navigating. On return, populateListView then reloads
                                // every loaded page, and the tablet layout does not auto-open the
                                // first row over the chosen conversation.
                                isDetailClick = true;
                                args.putString("SenderID", senderAtt.attendeeID);
                                args.putString("SenderName", senderAtt.attendeeName);
                                args.putString("SenderImage", senderAtt.attendeeImage);
                                args.putString("DateTime", senderAtt.lastUpdatedDate);
                                args.putString("SenderType", senderAtt.designation);
                                args.putString("Company", senderAtt.company);
                                msgdetailFrag.setArguments(args);

                                if (((MainHome_Activity) getActivity()).util.isTablet) {
                                    ((MainHome_Activity) getActivity()).util
                                            .startTabletDetailsFragment((MainHome_Activity) getActivity(), msgdetailFrag,
                                                    "MsgDetail_Fragment", true, true);
                                } else {
                                    ((MainHome_Activity) getActivity()).util
                                            .startFragment(Message_Fragment.this, msgdetailFrag, "MsgDetail_Fragment");
                                }
                            } else {
                                Toast.makeText(activity, R.string.no_attendee, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            });

            rv_forumlist.setAdapter(msgAdapter);
            if (dataObject != null) {

                if (isAdded()) {
                    if (((MainHome_Activity) getActivity()).util.isTablet) {
                        if (!isDetailClick)
                            showFirstItem();

                    }
                }

                if (!dataObject.isEmpty()) {
                    // Open the conversation requested by the push notification once
                    if (newSenderID != null && isforPush) {
                        // Cleared before opening, so later reloads (back navigation, refresh, push
                        // updates) do not open this conversation again. If the list is empty the
                        // flag stays set, and the conversation opens on the first non-empty
                        // reload.
                        isforPush = false;
                        MessageDetail_Fragment msgdetailFrag = new MessageDetail_Fragment();
                        Bundle args = new Bundle();
                        activity.databaseHandler.open();
                        Attendee senderAtt = activity.databaseHandler
                                .getAttendeeByID(activity.util.currentevents.eventID, newSenderID);
                        activity.databaseHandler.close();
                        if (senderAtt != null) {
                            isDetailClick = true;
                            args.putString("SenderID", senderAtt.attendeeID);
                            args.putString("SenderName", senderAtt.attendeeName);
                            args.putString("SenderImage", senderAtt.attendeeImage);
                            args.putString("DateTime", senderAtt.lastUpdatedDate);
                            args.putString("SenderType", senderAtt.designation);
                            args.putString("Company", senderAtt.company);
                            // Tells the detail screen it was opened from a push notification.
                            args.putString("isforPush", "1");
                            msgdetailFrag.setArguments(args);

                            if (((MainHome_Activity) getActivity()).util.isTablet) {
                                ((MainHome_Activity) getActivity()).util
                                        .startTabletDetailsFragment((MainHome_Activity) getActivity(), msgdetailFrag,
                                                "MsgDetail_Fragment", true, true);
                            } else {
                                ((MainHome_Activity) getActivity()).util
                                        .startFragment(Message_Fragment.this, msgdetailFrag, "MsgDetail_Fragment");
                            }
                        } else {
                            Toast.makeText(activity, R.string.no_attendee, Toast.LENGTH_SHORT).show();
                        }

                    }
                    rv_forumlist.setVisibility(View.VISIBLE);
                    listview.setVisibility(View.GONE);
                    ll_no_result.setVisibility(View.GONE);
                } else {
                    rv_forumlist.setVisibility(View.GONE);
                    listview.setVisibility(View.GONE);
                    ll_no_result.setVisibility(View.VISIBLE);
                }
            }
            // Reset after the reload, so the next populate fetches only the first page and the
            // tablet auto-open runs again.
            if (isDetailClick) {
                isDetailClick = false;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_home:
                ((MainHome_Activity) m_activity).toggle();
                break;
            case R.id.btn_right:
                new Handler().post(new Runnable() {

                    @Override
                    public void run() {
                        // The privilege is checked again at click time, since it may have changed
                        // after the button was shown.
                        if (((MainHome_Activity) getActivity()).databaseHandler.hasAppPrivilege(
                                "201805249",
                                ((MainHome_Activity) getActivity()).util.currentevents.eventID,
                                ((MainHome_Activity) getActivity()).util.user.userID)) {

                            if (((MainHome_Activity) getActivity()).util.isTablet) {
                                Message_Attendee_Fragment frag = new Message_Attendee_Fragment();

                                ((MainHome_Activity) getActivity()).util
                                        .startTabletListFragmentAdd((MainHome_Activity) getActivity(), frag,
                                                "message_Attendee_Fragment", true, new AttendeBlank_Fragment(),
                                                "AttendeBlank_Fragment");
                            } else {
                                Message_Attendee_Fragment frag = new Message_Attendee_Fragment();
                                activity.util.startFragment(Message_Fragment.this, frag, "message_Attendee_Fragment");
                            }
                        }
                    }
                });
                break;
            default:
                break;
        }

    }

    @Override
    public void branding(View v) {

        RelativeLayout header = (RelativeLayout) v.findViewById(R.id.include_header);
        header.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getTopBar());
        RelativeLayout innerhead = (RelativeLayout) getActivity().findViewById(R.id.include_header);
        innerhead.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getTopBar());

        RelativeLayout title_container = (RelativeLayout) v.findViewById(R.id.rl_title_container);
        title_container.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());

        TextView title = (TextView) v.findViewById(R.id.tv_title);
        title.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());

    }

    @Override
    public void onRefresh() {
        if (UtilClass.isNetworkAvailable(getActivity())) {
            // Offered only online. Resetting these restarts paging from row 0 with a single page
            // and re-enables load-more.
            try {
                init();
                isDetailClick = false;
                offset = 0;
                isLoadMore = true;

            } catch (Exception e) {
                // If starting the refresh throws, the spinner is stopped so it does not keep
                // spinning.
                if (swipeLayout.isRefreshing()) {
                    swipeLayout.setRefreshing(false);
                }
            }
        } else {

            Toast.makeText(getActivity(), R.string.nonet, Toast.LENGTH_SHORT).show();
            if (swipeLayout.isRefreshing()) {
                swipeLayout.setRefreshing(false);
            }
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Clears the support library's private child fragment manager on detach, so a later
            // reattach builds a fresh one instead of reusing one tied to the old activity. This
            // depends on that internal field name; if the field is absent, the RuntimeException
            // crashes the detach.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * On tablets, taps the first row after a one-second delay so the rows have been laid out. If
     * row 0 has no view holder yet, nothing opens.
     */
    void showFirstItem() {
        if (isAdded()) {
            if (((MainHome_Activity) getActivity()).util.isTablet) {
                // Open the first conversation in the detail pane once the list has been laid out
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Only when no fragment is on the back stack, so a detail screen already
                        // open is not replaced.
                        if (((MainHome_Activity) m_activity).getSupportFragmentManager().getBackStackEntryCount() == 0) {
                            if (rv_forumlist.getAdapter() != null) {
                                if (rv_forumlist.getAdapter().getItemCount() > 0) {
                                    RecyclerView.ViewHolder mViewHolder = rv_forumlist.findViewHolderForAdapterPosition(0);
                                    if (mViewHolder != null) {
                                        mViewHolder.itemView.performClick();
                                    }
                                }
                            }
                        }
                    }
                }, 1000);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((MainHome_Activity) m_activity).setMessageListInterfaceListener(null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On tablets, reopens the first conversation after a configuration change unless a detail
        // was just chosen.
        if (((MainHome_Activity) getActivity()).util.isTablet) {
            if (!isDetailClick)
                showFirstItem();
        }
    }

    @Override
    public void updatenotificationMessage() {
        // Called by the activity through MessageListInterface. It is ignored when the fragment is
        // not attached. The listener is registered in onCreateView and onResume and cleared in
        // onPause and onDestroyView.
        if (isAdded()) {
            doUpdateMsgList();
        }
    }

}
