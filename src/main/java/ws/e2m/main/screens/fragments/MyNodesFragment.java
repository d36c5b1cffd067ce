/*
 * Shows one list of the current event's nodes, read from the local database and chosen by the
 * TABTYPE argument: 0 the main list, 1 starred, 2 archived, 3 nodes created by one user.
 * getDataObject filters, names and sorts rows into dataObject, and the adapter keeps its own list
 * that search, updateData and the push methods notifyTyping, notifyLastMessage and notifyMute
 * rewrite in place. Rows swipe open to action buttons for bookmark, mute, archive and a menu;
 * these start network tasks and update the database and the list from the task's answer. A handler
 * loop, running only while the fragment is resumed, clears typing notices that have gone quiet.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.daimajia.swipe.util.Attributes;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.ArchivedTask;
import ws.e2m.main.asynctask.BookmarkNodeTask;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.DeleteNodeTask;
import ws.e2m.main.asynctask.LeaveNodeTask;
import ws.e2m.main.asynctask.MuteNodeTask;
import ws.e2m.main.asynctask.NodesListTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.Switch_leave_node_task;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.DataUpdater;
import ws.e2m.main.models.FabButtonShowHideListener;
import ws.e2m.main.models.Nodes;
import ws.e2m.main.parser.ParseLeaveNode;
import ws.e2m.main.parser.ParseMuteNode;
import ws.e2m.main.parser.ParseResultSet;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.CircleImageView;
import ws.e2m.main.uielements.GeneralSwipeRefreshLayout;
import ws.e2m.main.util.UtilClass;

/**
 * Implements DataUpdater so the host can call updateData to reload this tab from the database; the
 * OnClickListener side serves only the home button set up in onCreateView.
 */
public class MyNodesFragment extends Fragment implements DataUpdater, OnClickListener {

    /**
     * Holds its own row list, separate from dataObject; resetData clears that list before copying,
     * so the two must never be the same list object.
     */
    SwipeRecyclerViewAdapter adapter;
    DataBaseHandler dbHandler;
    DisplayImageOptions options;
    ImageLoader imageLoader;
    MainHome_Activity activity;
    FabButtonShowHideListener fabButtonShowHideListener;
    /**
     * Full result of the last getDataObject call. Search filters from this list, and row removals
     * are mirrored into it by deleteObjectFromSource so a cleared search does not bring removed
     * rows back.
     */
    ArrayList<Nodes> dataObject;
    RecyclerView rv_mynodes;
    GeneralSwipeRefreshLayout swipeRefreshLayout;
    /**
     * Tab kind from the TABTYPE argument, 0 when no such argument is given: 0 main list, 1
     * starred, 2 archived, 3 nodes by createdByUserID.
     */
    int type;
    Activity m_activity;
    /**
     * Set only from a non-empty CREATEDBY argument; together with type 3 it narrows the database
     * read to that user's nodes.
     */
    String createdByUserID = null;
    /**
     * Attendees of the current event, refreshed by each getDataObject call; used to turn attendee
     * IDs into display names for rows and typing notices.
     */
    ArrayList<Attendee> attendeeList = null;
    /**
     * Set when a row is tapped to open its details; the next onCreateView on this same instance
     * skips the startup sync once and then clears it.
     */
    boolean isDetailClick = false;
    /**
     * Maps a node ID to the time in milliseconds of its latest typing event that named the typist
     * by a plain string; typingStop drops entries once they are more than 5 seconds old.
     */
    Hashtable<String, Long> typingMap = new Hashtable<>();
    Handler typingStopHandler = new Handler();
    /**
     * Set by a NodeID argument; after the first list load the fragment scrolls to that node and
     * opens it, and clearing this flag keeps that to a single jump.
     */
    boolean isforPush = false;
    String pushNodeID = null;
    String pushMsgID = null;
    String pushParentMsgID = null;
    RelativeLayout rl_archiveNode;
    TextView tvArchive;
    TextView tvCntArchive;
    TextView tv_no_result;
    ImageView iv_filter;
    private ImageView homebtn;
    private TextView txt_topHeading;
    private EditText searchView;
    private UtilClass util;
    private RelativeLayout bell_rell;
    private InputMethodManager imm;
    /**
     * Starts true and is set true again by updateArchivedNode; on the main tab it decides whether
     * the archived counter is refreshed after a menu archive.
     */
    boolean isShowArchive = true;
    /**
     * Runs every 2 seconds while resumed: onResume starts it, onPause removes it, and each run
     * posts itself again. An entry stamped at 10000 ms is still kept at a 14000 ms check (4000 ms
     * old) and cleared at the 16000 ms check (6000 ms old).
     */
    private Runnable typingStop = new Runnable() {
        @Override
        public void run() {
            if (!typingMap.isEmpty()) {
                final long Timeout = 5000L;
                long currentTime = System.currentTimeMillis();
                Iterator<String> iterator = typingMap.keySet().iterator();
                while (iterator.hasNext()) {
                    String searchID = iterator.next();
                    long delta = currentTime - typingMap.get(searchID);
                    if (delta > Timeout) {
                        //stopped typing
                        notifyTyping(false, "", searchID, false);
                        //remove from list of typing
                        iterator.remove();
                    }
                }
            }
            // Reposted even when the map is empty, so the loop keeps running until onPause removes
            // it.
            typingStopHandler.postDelayed(typingStop, 2000L);
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // A host that is not MainHome_Activity leaves the listener null; opening and closing a
            // row then skips the floating button.
            fabButtonShowHideListener = (MainHome_Activity) context;
        } catch (Exception IGNORE) {
        }
        // This cast is not guarded, so a host context that is not an Activity throws a
        // ClassCastException here.
        m_activity = (Activity) context;
    }

    /**
     * Builds the list view, reads the arguments, fills the adapter from the database and, on the
     * main tab, starts a sync. activity, util and dbHandler are set first because getDataObject
     * and the listeners below read them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mynodes, container, false);
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        activity = (MainHome_Activity) getActivity();
        UtilClass.setupUIAutoCloseOnSoftKeyBoardBackgroundTouch(m_activity, rootView);
        util = activity.util;
        dbHandler = activity.databaseHandler;
        // The home button and the top heading belong to the activity's layout, not this
        // fragment's, so they are looked up on the activity.
        homebtn = (ImageView) getActivity().findViewById(R.id.btn_home);

        // The static flag decides for every list whether the side menu button shows.
        if(UtilClass.isShowSlidingSideMenu){
            homebtn.setVisibility(View.VISIBLE);
        } else {
            homebtn.setVisibility(View.GONE);
        }
        homebtn.setOnClickListener(this);
        txt_topHeading = (TextView) getActivity().findViewById(R.id.txt_topHeading);
        tv_no_result = (TextView) rootView.findViewById(R.id.tv_no_result);
        iv_filter = (ImageView) rootView.findViewById(R.id.iv_filter);
        iv_filter.setContentDescription("Filter");
        // Painted with the event's header bar brand color and then hidden; no code below makes it
        // visible again.
        iv_filter.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getHeaderBar());
        iv_filter.setVisibility(View.GONE);

        searchView = (EditText) rootView.findViewById(R.id.edtxt_search);
        // mutate() gives this field its own background drawable, so the black tint does not reach
        // other views that share the same drawable.
        searchView.getBackground().mutate().setColorFilter(ContextCompat.getColor(getContext(), R.color.black), PorterDuff.Mode.SRC_ATOP);
        searchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Each touch takes focus and forces the keyboard open; returning false lets the
                // EditText still handle the touch itself, such as placing the cursor.
                searchView.requestFocus();
                searchView.setFocusableInTouchMode(true);
                imm.showSoftInput(searchView, InputMethodManager.SHOW_FORCED);
                return false;
            }
        });
        searchView.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The search key only hides the keyboard, since results already update on each
                // keystroke through the text watcher below.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // getCurrentFocus can be null when no view has focus, and there is then no
                    // window token to hide the keyboard from.
                    if(getActivity().getCurrentFocus()!=null) {
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                    }
                    return true;

                }
                return false;
            }
        });

        searchView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                String inputString = cs.toString();
                // Each keystroke filters from the full dataObject, so deleting characters widens
                // the results again rather than filtering an already shortened list.
                computeSearch(inputString);
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {


            }
        });

        bell_rell = (RelativeLayout) m_activity.findViewById(R.id.bell_rell);
        ((MainHome_Activity) m_activity).setNotificationStatus();

        Bundle bundle = getArguments();
        // Without arguments the fragment keeps type 0 and no push target, which is the main list.
        if (bundle != null) {
            if (bundle.containsKey("TABTYPE"))
                type = bundle.getInt("TABTYPE");

            // A null or empty CREATEDBY leaves createdByUserID null, and a type 3 list then comes
            // out empty in getDataObject because no filter branch matches it.
            if (bundle.containsKey("CREATEDBY") && bundle.getString("CREATEDBY") != null && bundle.getString("CREATEDBY").length() > 0)
                createdByUserID = bundle.getString("CREATEDBY");

            // A NodeID argument marks this load as opened from a push; the target row is opened
            // after the first list load below.
            if (bundle.containsKey("NodeID")) {
                pushNodeID = bundle.getString("NodeID");
                isforPush = true;
            }

            if (bundle.containsKey("MsgID")) {
                pushMsgID = bundle.getString("MsgID");
            }

            if (bundle.containsKey("ParentMsgID")) {
                pushParentMsgID = bundle.getString("ParentMsgID");
            }
        }
        // Type 2 is the archived list opened from the counter row below, so the shared heading in
        // the activity is changed to match.
        if (type == 2) {
            txt_topHeading.setText("Archived");
        }

        if (type == 2) {
            boolean isTablet = activity.util.isTablet;
        }
        rl_archiveNode = (RelativeLayout) rootView.findViewById(R.id.rl_archiveNode);
        // Opens a fresh instance of this fragment on the archived tab; on tablets
        // startTabletListFragment is also given a blank attendee fragment.
        rl_archiveNode.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("TABTYPE", 2);
                MyNodesFragment myNodesFragment = new MyNodesFragment();
                myNodesFragment.setArguments(bundle);

                if (activity.util.isTablet) {
                    activity.util.startTabletListFragment(activity, myNodesFragment, "MyNodesFragment", true, new AttendeBlank_Fragment(), "AttendeBlank_Fragment");
                } else {
                    activity.util.startFragment(activity, myNodesFragment, "MyNodesFragment", true);
                }
            }
        });

        tvArchive = (TextView) rootView.findViewById(R.id.tvArchive);
        tvArchive.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getHeaderBar());
        tvCntArchive = (TextView) rootView.findViewById(R.id.tvCntArchive);

        swipeRefreshLayout = (GeneralSwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Online, NodesListTask is handed the database handler and the list reloads from
                // the database when the task completes; offline, the cached rows are reloaded at
                // once.
                if (UtilClass.isNetworkAvailable(activity)) {
                    new NodesListTask(activity, activity.databaseHandler, false, new ProcessTask() {
                        @Override
                        public void completeTask() {
                            //reload data from database
                            if (isAdded()) {
                                updateData();
                            }
                        }
                    }).execute(activity.util.currentevents.eventID, activity.util.user.userID);
                } else {
                    //reload data from database
                    if (isAdded()) {
                        updateData();
                    }
                }
                // The pull spinner is stopped right away, before the task has finished; updateData
                // stops it again if it is still running then.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }

                // Only the main tab shows the archived counter row, so only it recounts archived
                // nodes on refresh.
                if (type == 0) {
                    updateArchivedNode();
                }
            }
        });
        // Pull-to-refresh may start only when the first row is fully visible, or when no rows are
        // laid out (an empty list).
        swipeRefreshLayout.setOnChildScrollUpListener(new GeneralSwipeRefreshLayout.OnChildScrollUpListener() {
            @Override
            public boolean canChildScrollUp() {
                // rv_mynodes is assigned a few lines below; this callback reads it only on later
                // touch events, after onCreateView has finished.
                if (rv_mynodes.getChildAt(0) != null && rv_mynodes.getChildAt(0).getTop() < 0) {
                    return true;
                }
                return false;
            }
        });

        rv_mynodes = (RecyclerView) rootView.findViewById(R.id.rv_mynodes);
        rv_mynodes.setLayoutManager(new LinearLayoutManager(getActivity()));

        imageLoader = ImageLoader.getInstance();
        // Missing or failed images fall back to the group icon; images are cached in memory and on
        // disk, downsampled by powers of two, decoded as RGB_565 at 2 bytes per pixel instead of
        // 4, and faded in over 300 ms.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.icon_group)
                .showImageOnFail(R.drawable.icon_group)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .cacheOnDisc(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();

        // The adapter gets a separate list holding the same Nodes references: search and resetData
        // clear the adapter's list, which must not empty dataObject as well. Because the Nodes
        // objects are shared, field edits made through either list show in both.
        dataObject = getDataObject(type);
        ArrayList lisObject = new ArrayList();
        if (dataObject != null)
            lisObject.addAll(dataObject);
        adapter = new SwipeRecyclerViewAdapter(activity, type, lisObject, imageLoader);
        adapter.setMode(Attributes.Mode.Single);
        rv_mynodes.setAdapter(adapter);

        // An empty first load shows the no-result message right away, before any sync.
        if (lisObject.isEmpty()) {
            tv_no_result.setVisibility(View.VISIBLE);
        }

        // The startup sync runs only on the main tab and not when this view is rebuilt after a row
        // tap. executeOnExecutor with the thread pool keeps it from waiting behind other
        // AsyncTasks on the default serial executor.
        if (type == 0 && !isDetailClick) {
            if (UtilClass.isNetworkAvailable(activity) && activity.util.currentevents != null) {
                NodesListTask nodesListTask = new NodesListTask(
                        activity, activity.databaseHandler, false, new ProcessTask() {
                    @Override
                    public void completeTask() {
                        //reload data from database
                        if (isAdded()) {
                            updateData();
                            // The push target is opened after updateData so it is looked for among
                            // the fresh rows; the flag is cleared before the call so the jump
                            // happens once.
                            if (isforPush) {
                                isforPush = false;
                                callDetailsPage(pushNodeID);
                            }
                        }
                    }
                });
                nodesListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, activity.util.currentevents.eventID, activity.util.user.userID);
            } else {
                // Offline or without a current event, the jump is tried at once on the cached
                // rows.
                if (isforPush) {
                    isforPush = false;
                    callDetailsPage(pushNodeID);
                }
            }
        }

        if (isDetailClick) {
            isDetailClick = false;
        }

        // isShowArchive starts true, so on the main tab the archived counter is recounted whenever
        // the view is built.
        if (isShowArchive && type == 0) {
            updateArchivedNode();
        }
        // The created-by list hides the search bar entirely.
        if (type == 3) {
            View viw = rootView.findViewById(R.id.include_search);
            viw.setVisibility(View.GONE);
        }


        return rootView;
    }

    /**
     * Counts archived nodes of the current event that have an empty TwilioChannelSid, the same
     * rows the archived tab lists, and shows the count on the counter row, hiding the row at zero.
     * With four stored nodes of which two are archived and channel-less, the badge reads 2. The
     * row is made visible first so a nonzero count shows it again after an earlier zero hid it.
     */
    public void updateArchivedNode() {
        isShowArchive = true;
        rl_archiveNode.setVisibility(View.VISIBLE);
        activity.databaseHandler.open();
        ArrayList<Nodes> archNodes = activity.databaseHandler.getAllNodes(activity.util.currentevents.eventID);
        activity.databaseHandler.close();

        int archCnt = 0;
        if (archNodes != null && !archNodes.isEmpty()) {
            for (Nodes nodes : archNodes) {
                if (nodes.TwilioChannelSid.length() == 0 && nodes.IsArchived.equalsIgnoreCase("true")) {
                    archCnt++;
                }
            }
        }
        if (archCnt > 0) {
            tvCntArchive.setVisibility(View.VISIBLE);
            tvCntArchive.setText(String.valueOf(archCnt));
        } else {
            tvCntArchive.setVisibility(View.GONE);
            rl_archiveNode.setVisibility(View.GONE);
        }
    }

    /**
     * Finds the node's row by case-insensitive ID and, if present, scrolls to it after 50 ms and
     * clicks its surface view 500 ms later, which runs the row's open-details handler just as a
     * tap would. A node that is not in the list changes nothing.
     */
    void callDetailsPage(String selectedNodeID) {
        int position = -1;
        if (adapter != null) {
            int itemCnt = adapter.getItemCount();
            for (int index = 0; index < itemCnt; index++) {
                Nodes item = adapter.getNodeItem(index);
                if (item.NodeID.equalsIgnoreCase(selectedNodeID)) {
                    position = index;
                    break;
                }
            }
        }
        final int fIndex = position;

        if (position > -1) {
            // findViewHolderForAdapterPosition only finds rows that are bound and laid out, so the
            // click waits for the reset data to apply and for the scroll to lay out the row at
            // fIndex.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    rv_mynodes.scrollToPosition(fIndex);
                    rv_mynodes.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SwipeRecyclerViewAdapter.SimpleViewHolder simpleViewHolder = (SwipeRecyclerViewAdapter.SimpleViewHolder)rv_mynodes.findViewHolderForAdapterPosition(fIndex);
                            simpleViewHolder.swipeLayout.getSurfaceView().performClick();
                        }
                    }, 500);
                }
            }, 50);
        }

    }

    /**
     * Sets or clears the typing notice on the row whose NodeID matches searchID. With isAttendeeID
     * the name comes from attendeeList and no time is recorded, so typingStop never clears that
     * notice; otherwise attendeeID is used as the display name itself and the event is timed in
     * typingMap for typingStop.
     */
    void notifyTyping(boolean isAttendeeID, String attendeeID, String searchID, boolean isTyping) {
        if (!isAdded()) {
            return;
        }
        // attendeeID must be non-null even when clearing a notice; typingStop passes an empty
        // string to meet this.
        if (attendeeID == null || searchID == null) {
            return;
        }
        if (adapter == null) {
            return;
        }
        int itemCount = adapter.getItemCount();
        for (int index = 0; index < itemCount; index++) {
            Nodes item = adapter.getNodeItem(index);
            if (item.NodeID.equalsIgnoreCase(searchID)) {
                String text = "";
                if (isTyping) {
                    if (isAttendeeID) {
                        if (attendeeList != null) {
                            for (Attendee attendee : attendeeList) {
                                if (attendee.attendeeID.equalsIgnoreCase(attendeeID)) {
                                    // If no attendee matches, text stays empty, so the notice is
                                    // cleared rather than showing a raw ID.
                                    text = attendee.attendeeName + " is typing...";
                                    break;
                                }
                            }
                        }
                    } else {
                        text = attendeeID + " is typing...";
                        //saving typing event to mutate typing event
                        typingMap.put(searchID, System.currentTimeMillis());
                    }
                }
                // Stored on the item so a later rebind shows it; the direct set below updates a
                // visible row without a rebind. A row with no bound holder fails inside the try,
                // and the stored text then appears when that row is next bound.
                item.typingText = text;
                try {
                    SwipeRecyclerViewAdapter.SimpleViewHolder holder = (SwipeRecyclerViewAdapter.SimpleViewHolder) rv_mynodes.findViewHolderForAdapterPosition(index);
                    holder.tv_typing.setText(item.typingText);
                } catch (Exception ignore) {
                }
                break;
            }
        }
    }

    /**
     * Applies a new message to the matching row: last text and poster, unread count raised by
     * messageCount, poster name looked up in attendeeList, then the row is moved to the top and
     * the list scrolled there. Only the adapter's list is reordered; dataObject keeps its sorted
     * order, so clearing a search brings that order back.
     */
    void notifyLastMessage(String searchID, String lastPostedMessage, String lastPostedBy, int messageCount) {
        if (!isAdded()) {
            return;
        }
        if (searchID == null) {
            return;
        }
        if (adapter == null) {
            return;
        }
        int itemCount = adapter.getItemCount();
        for (int index = 0; index < itemCount; index++) {
            Nodes item = adapter.getNodeItem(index);
            if (item.NodeID.equalsIgnoreCase(searchID)) {
                item.LastPostedBy = lastPostedBy;
                item.LastPostedMessage = lastPostedMessage;
                try {
                    // An unread count of "3" with messageCount 2 becomes "5"; a count that is not
                    // a number is left as it was.
                    int previouslyUnread = Integer.parseInt(item.UnReadCount);
                    item.UnReadCount = "" + (previouslyUnread + messageCount);
                } catch (Exception ignore) {
                }
                if (attendeeList != null) {
                    for (Attendee attendee : attendeeList) {
                        if (attendee.attendeeID.equalsIgnoreCase(lastPostedBy)) {
                            item.LastPostedUserName = attendee.attendeeName;
                            break;
                        }
                    }
                }
                // The row is rebound first so it shows the new text, then moved from index to 0;
                // notifyItemMoved animates the move instead of redrawing every row.
                adapter.notifyItemChanged(index);
                //move this item to first index in collection
                adapter.lisObject.remove(index);
                adapter.lisObject.add(0, item);
                adapter.notifyItemMoved(index, 0);
                rv_mynodes.scrollToPosition(0);
                break;
            }
        }
    }

    /**
     * Sets the matching row's IsMute to "true" or "false" and rebinds it so the mute button shows
     * the new state; nothing is written to the database here.
     */
    void notifyMute(String searchID, boolean isMute) {
        if (!isAdded()) {
            return;
        }
        if (searchID == null) {
            return;
        }
        if (adapter == null) {
            return;
        }
        int itemCount = adapter.getItemCount();
        for (int index = 0; index < itemCount; index++) {
            Nodes item = adapter.getNodeItem(index);
            if (item.NodeID.equalsIgnoreCase(searchID)) {
                item.IsMute = String.valueOf(isMute);
                adapter.notifyItemChanged(index);
                break;
            }
        }
    }

    /**
     * Reads the event's nodes and attendees, keeps the nodes this tab shows, fills in poster names
     * and sorts them newest first. With no current event it returns an empty list and leaves
     * attendeeList as it was.
     */
    ArrayList<Nodes> getDataObject(int type) {
        ArrayList<Nodes> dataObject = new ArrayList<Nodes>();
        ArrayList<Nodes> tempList = null;
        if (activity.util.currentevents != null) {
            //temporary database fetch
            activity.databaseHandler.open();
            // Type 3 with a creator takes all of that user's nodes without further filtering;
            // every other case reads all nodes of the event and filters them below.
            if (createdByUserID != null && type == 3) {
                tempList = activity.databaseHandler.getAllNodesByUserID(activity.util.currentevents.eventID, createdByUserID);
            } else {
                tempList = activity.databaseHandler.getAllNodes(activity.util.currentevents.eventID);
            }
            attendeeList = activity.databaseHandler.getAllAttendee(activity.util.currentevents.eventID, "");

            activity.databaseHandler.close();
        }
        if (tempList != null && !tempList.isEmpty()) {
            if (createdByUserID != null && type == 3) {
                dataObject.addAll(tempList);
            } else {
                for (Nodes nodesListModel : tempList) {
                    // Nodes with a non-empty TwilioChannelSid are left out of every tab except the
                    // created-by list.
                    if(nodesListModel.TwilioChannelSid.length()==0) {
                        // Main tab: not archived, and either authorised or starred. Starred tab:
                        // starred, whether archived or not. Archived tab: archived only. A type 3
                        // list without a creator matches no branch and stays empty.
                        if (type == 0) {
                            if (nodesListModel.IsArchived.equalsIgnoreCase("true")) {
                                continue;
                            }
                            if (nodesListModel.IsAuthorised.equalsIgnoreCase("true")) {
                                //authorized user based on _tab
                                dataObject.add(nodesListModel);
                            } else {
                                //fav based on _tab
                                if (nodesListModel.Starred.equalsIgnoreCase("true")) {
                                    dataObject.add(nodesListModel);
                                }
                            }
                        } else if (type == 1) {
                            if (nodesListModel.Starred.equalsIgnoreCase("true")) {
                                dataObject.add(nodesListModel);
                            }
                        } else if (type == 2) {
                            if (nodesListModel.IsArchived.equalsIgnoreCase("true")) {
                                dataObject.add(nodesListModel);
                            }
                        }
                    }
                }
            }
        }
        // Names are matched by case-insensitive attendee ID; a poster with no match keeps whatever
        // LastPostedUserName the node already had.
        if (attendeeList != null && !attendeeList.isEmpty() &&
                dataObject != null && !dataObject.isEmpty()) {
            for (Nodes nodes : dataObject) {
                if (!UtilClass.isNullOrBlank(nodes.LastPostedBy)) {
                    for (Attendee attendee : attendeeList) {
                        if (attendee.attendeeID.equalsIgnoreCase(nodes.LastPostedBy)) {
                            nodes.LastPostedUserName = attendee.attendeeName;
                            break;
                        }
                    }
                }
            }
        }
        if (dataObject != null && !dataObject.isEmpty()) {
            // Sorts newest first by LastPostedDate, read as a 12-hour time with an AM/PM marker.
            // Locale.ENGLISH makes the marker parse as "AM"/"PM" whatever the device language.
            // Dates that carry seconds are read as such. Missing dates, or dates in another
            // format, sort after all the parsed ones.
            Collections.sort(dataObject, new Comparator<Nodes>() {
                // A node whose date parses sorts ahead of one that does not: d1 set and d2 null
                // returns -1. Two unparsable dates compare as 0, and Collections.sort is stable,
                // so such nodes keep their database order among themselves.
                public int compare(Nodes o1, Nodes o2) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.ENGLISH);
                    SimpleDateFormat sdfSeconds = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a", Locale.ENGLISH);
                    Date d1 = null;
                    Date d2 = null;
                    try {
                        d1 = sdf.parse(o1.LastPostedDate);
                    } catch (Exception e) {
                        try {
                            d1 = sdfSeconds.parse(o1.LastPostedDate);
                        } catch (Exception e2) {
                        }
                    }
                    try {
                        d2 = sdf.parse(o2.LastPostedDate);
                    } catch (Exception e) {
                        try {
                            d2 = sdfSeconds.parse(o2.LastPostedDate);
                        } catch (Exception e2) {
                        }
                    }
                    if (d1 == null) {
                        return d2 == null ? 0 : 1;
                    }
                    if (d2 == null) {
                        return -1;
                    }
                    // Arguments are reversed so the later date comes first.
                    return d2.compareTo(d1);
                }
            });
        }
        return dataObject;
    }

    /**
     * Stops the typing loop while paused, so no typing notice is cleared until onResume restarts
     * it; also hides the activity's bell area and calls setNotificationLayout(0) on the host.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (type == 2) {
            boolean isTablet = activity.util.isTablet;
        }
        typingStopHandler.removeCallbacksAndMessages(null);
        bell_rell.setVisibility(View.GONE);
        ((MainHome_Activity) m_activity).sm.setTouchModeAbove(1);
        ((MainHome_Activity) m_activity).setNotificationLayout(0);


    }

    /**
     * Pending callbacks are removed before posting, so at most one typingStop chain is queued
     * however often onResume runs.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (type == 2) {
            boolean isTablet = activity.util.isTablet;
        }
        int _tab = type;
        typingStopHandler.removeCallbacksAndMessages(null);
        typingStopHandler.postDelayed(typingStop, 2000L);
        ((MainHome_Activity) m_activity).sm.setTouchModeAbove(2);
    }

    /**
     * Filters dataObject by case-insensitive substring of NodeName and shows the result; an empty
     * query shows the whole dataObject. The query "dev" keeps a node named "Mobile Dev Team",
     * whose lowercase name holds "dev" at index 7.
     */
    public void computeSearch(String inputstring) {
        ArrayList<Nodes> resultList = new ArrayList<Nodes>();

        inputstring = inputstring.toLowerCase();

        if (inputstring.length() > 0) {
            if (dataObject != null) {
                for (Nodes nodesListModel : dataObject) {
                    String nodesName = nodesListModel.NodeName.toLowerCase();
                    int index = nodesName.indexOf(inputstring);
                    if (index > -1) {
                        resultList.add(nodesListModel);
                    }

                }
            }

        } else {
            // Passing dataObject itself is allowed because resetData copies from it into the
            // adapter's own list.
            resultList = dataObject;
        }
        if (adapter != null) {
            adapter.resetData(resultList);
        }
        if (resultList == null || resultList.isEmpty()) {
            tv_no_result.setVisibility(View.VISIBLE);
        } else {
            tv_no_result.setVisibility(View.GONE);
        }
        if (swipeRefreshLayout != null) {
            // STOP REFRESH STATUS
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Row adapter for openMenuDialog's option list: each string is shown in the platform
     * single-choice row with black text. Row views are reused through convertView and a tag
     * holder, so findViewById runs once per row view.
     */
    class StringAdapter extends ArrayAdapter<String> {
        private ArrayList<String> objects;
        private Activity context;

        public StringAdapter(Activity context, int textViewResourceId,
                             ArrayList<String> objects) {
            super(context, textViewResourceId, objects);
            this.objects = objects;
            this.context = context;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                convertView = li.inflate(android.R.layout.simple_list_item_single_choice, null);
                viewHolder.tv_text = (TextView) convertView.findViewById(android.R.id.text1);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            String model = objects.get(position);

            viewHolder.tv_text.setText(model);
            viewHolder.tv_text.setTextColor(Color.BLACK);

            return convertView;
        }

        private class ViewHolder {
            public TextView tv_text;
        }

    }

    /**
     * Reloads this tab from the database; the refresh path and the bookmark action on another tab
     * call it. Clearing the search text first fires onTextChanged, which briefly resets the
     * adapter to the old dataObject before the fresh rows replace it.
     */
    @Override
    public void updateData() {

        if(searchView!=null && searchView.getText().toString().length()>0){
            searchView.setText("");
        }

        // Refresh nodes list object
        dataObject = getDataObject(type);
        if (adapter != null) {
            adapter.resetData(dataObject);
        }
        // CHECK IF NO RESULT IS FOUND
        if (dataObject == null || dataObject.isEmpty()) {
            tv_no_result.setVisibility(View.VISIBLE);
        } else {
            tv_no_result.setVisibility(View.GONE);
        }

        if (swipeRefreshLayout != null) {
            // STOP REFRESH STATUS
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Removes the first dataObject entry with the same NodeID, compared with case, unlike the
     * case-insensitive lookups elsewhere. Row actions call it after taking a node out of the
     * adapter's list so a later search or cleared query does not show it again.
     */
    void deleteObjectFromSource(Nodes nodesListModel) {
        if (dataObject != null) {
            Nodes foundModel = null;
            for (Nodes nodesListModel_ : dataObject) {
                if (nodesListModel_.NodeID.contentEquals(nodesListModel.NodeID)) {
                    foundModel = nodesListModel_;
                    break;
                }
            }
            if (foundModel != null) {
                dataObject.remove(foundModel);
            }
        }
    }

    /**
     * After detaching, the support Fragment's private mChildFragmentManager field is set to null
     * through reflection. If the support library in use has no field of that name,
     * getDeclaredField fails and the error is rethrown as a RuntimeException.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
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
     * Only the home button registers this fragment as its click listener; the host's toggle is
     * called when the activity is still attached.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_home:
                if (m_activity != null)
                    ((MainHome_Activity) m_activity).toggle();
                break;
        }
    }

    /********* adapter class ***********/
    class SwipeRecyclerViewAdapter extends RecyclerSwipeAdapter<SwipeRecyclerViewAdapter.SimpleViewHolder> {
        /**
         * The fragment's type passed in; it picks the drag-out panel and decides which
         * tab-specific steps, such as removing an unstarred row, apply.
         */
        int type;

        /**
         * Row list owned by the adapter; the fragment and the row actions edit it directly and
         * then send the matching notify call.
         */
        private List<Nodes> lisObject;
        private MainHome_Activity context;
        ImageLoader imageLoader;

        SwipeRecyclerViewAdapter(MainHome_Activity context, int type, List<Nodes> lisObject, ImageLoader imageLoader) {
            this.context = context;
            this.lisObject = lisObject;
            this.imageLoader = imageLoader;
            this.type = type;
        }

        /**
         * Empties the list, then copies data in, reporting removal of the old range and insertion
         * of the new one before a full notifyDataSetChanged. Replacing 5 rows with 3 sends
         * remove(0, 5), insert(0, 3), then a full change. data must not be lisObject itself, or
         * the clear would empty it before the copy; null or empty data leaves the list empty.
         */
        public void resetData(List<Nodes> data) {
            if (lisObject != null) {
                int size = lisObject.size();
                if (size > 0) {
                    lisObject.clear();
                    notifyItemRangeRemoved(0, size);
                }
            }
            if (data != null) {
                int size = data.size();
                if (size > 0) {
                    for (int i = 0; i < size; i++) {
                        lisObject.add(i, data.get(i));
                    }
                    notifyItemRangeInserted(0, size);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_nodes, parent, false);
            return new SimpleViewHolder(view);
        }

        /**
         * Fills a row from its node, picks the drag-out panel for the tab and wires every action.
         * Listeners capture the bound node and viewHolder; the archive, leave and delete actions
         * find the row again with indexOf because the bound position can change as rows move.
         */
        @Override
        public void onBindViewHolder(final SimpleViewHolder viewHolder, final int position) {
            if (lisObject == null) {
                return;
            }
            final Nodes nodes = lisObject.get(position);
            if (nodes != null) {
                if (!UtilClass.isNullOrBlank(nodes.ImageURL)) {
                    imageLoader.displayImage(nodes.ImageURL, viewHolder.imageView, options);
                } else {
                    viewHolder.imageView.setVisibility(View.VISIBLE);
                    viewHolder.imageView.setImageResource(R.drawable.icon_group);
                }
                viewHolder.tv_nodeName.setText(nodes.NodeName);
                viewHolder.tv_nodeName.setTextColor(context.util.currentevents.Branding.getFont());
                viewHolder.tv_message.setText(nodes.LastPostedMessage);
                // Setting "" matters because holders are reused: without it a recycled row would
                // keep another node's typing notice.
                if (!UtilClass.isNullOrBlank(nodes.typingText)) {
                    viewHolder.tv_typing.setText(nodes.typingText);
                } else {
                    viewHolder.tv_typing.setText("");
                }
                if (!UtilClass.isNullOrBlank(nodes.LastPostedDate)) {
                    String lastPostedDate = nodes.LastPostedDate;
                    // Dates carrying seconds are first rewritten to the minute format, so the
                    // display helper is given the format it parses; the shown text follows the
                    // event's dateFormat.
                    boolean isValid = UtilClass.isValidFormat("yyyy-MM-dd hh:mm:ss a", lastPostedDate);
                    if (isValid) {
                        lastPostedDate = UtilClass.getNodeDetailsTime(lastPostedDate, "yyyy-MM-dd hh:mm:ss a", "yyyy-MM-dd hh:mm a");
                    }
                    String timeDate = UtilClass.getNodeListDisplayDate(lastPostedDate, "yyyy-MM-dd hh:mm a", MyNodesFragment.this.util.currentevents.dateFormat);
                    viewHolder.tv_date.setText(timeDate);
                } else {
                    viewHolder.tv_date.setText("");
                }

                // LastPostedUserName must be non-null here; a name gets a trailing colon ahead of
                // the message line.
                if (nodes.LastPostedUserName.length() > 0) {
                    viewHolder.tv_userName.setText(nodes.LastPostedUserName.trim() + ":");
                } else {
                    viewHolder.tv_userName.setText("");
                }

                // A count that does not parse, or is 0 or less, hides the badge; "4" shows the
                // badge with 4.
                int cntUnRead = 0;

                try {
                    cntUnRead = Integer.parseInt(nodes.UnReadCount);
                } catch (NumberFormatException e) {
                }
                if (cntUnRead > 0) {
                    viewHolder.tv_unReadMsg.setVisibility(View.VISIBLE);
                    viewHolder.tv_unReadMsg.setText(nodes.UnReadCount);
                } else {
                    viewHolder.tv_unReadMsg.setVisibility(View.GONE);
                }
            }

            // Types 0 and 1 share the main panel; archived and created-by lists drag out their own
            // panels, matching the views the holder read its buttons from.
            viewHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
            if (type == 0 || type == 1) {
                // bottom
                viewHolder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, viewHolder.swipeLayout.findViewById(R.id.bottom_MyNodes));
            } else if (type == 2) {
                viewHolder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, viewHolder.swipeLayout.findViewById(R.id.bottom_Archived));
            } else if (type == 3) {
                viewHolder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, viewHolder.swipeLayout.findViewById(R.id.bottom_CreatedUser));
            }

            // Handling different events when swiping
            if (viewHolder.swipeListener == null) viewHolder.swipeLayout.addSwipeListener(viewHolder.swipeListener = new SwipeLayout.SwipeListener() {
                // The listener is made once per holder and kept in swipeListener, so rebinding a
                // reused holder does not add another; it reads only the adapter's type, not the
                // bound node.
                @Override
                public void onStartOpen(SwipeLayout layout) {

                }

                @Override
                public void onOpen(SwipeLayout layout) {
                    // The floating button is hidden while a row is open and shown again on close,
                    // on the first two tabs only.
                    if (type == 0 || type == 1) {
                        if (fabButtonShowHideListener != null)
                            fabButtonShowHideListener.onShowHide(true);
                    }
                }

                @Override
                public void onStartClose(SwipeLayout layout) {

                }

                @Override
                public void onClose(SwipeLayout layout) {
                    if (type == 0 || type == 1) {
                        if (fabButtonShowHideListener != null) {
                            fabButtonShowHideListener.onShowHide(false);
                        }
                    }
                }

                @Override
                public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
                }

                @Override
                public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

                }
            });

            // Detail Activity
            viewHolder.swipeLayout.getSurfaceView().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping a row opens its details on every tab except the created-by list,
                    // where taps do nothing.
                    if (type != 3) {
                        // Marks the tap so the startup sync is skipped when this fragment's view
                        // is next built.
                        isDetailClick = true;
                        if(getActivity().getCurrentFocus()!=null) {
                            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                        }
                        boolean internetAvailable = UtilClass.isNetworkAvailable(activity);
                        // Offline the details still open; the task is only sent when online, and
                        // it is given no callback.
                        if (internetAvailable) {
                            Switch_leave_node_task switch_leave_node_task = new Switch_leave_node_task(activity, false, null);
                            switch_leave_node_task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, nodes.NodeID, "1", activity.util.user.userID);
                        }
                        NodeDetailsFragment nodeDetailsFragment = new NodeDetailsFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("NODEID", nodes.NodeID);
                        nodeDetailsFragment.setArguments(bundle);
                        // On tablets the whole back stack is popped first and
                        // startTabletDetailsFragment shows the details; on phones the fragment is
                        // pushed on top of this list.
                        if (activity.util.isTablet) {
                            getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            activity.util.startTabletDetailsFragment((MainHome_Activity) getActivity(),
                                    nodeDetailsFragment, "NodeDetailsFragment", true, true);
                        } else {
                            activity.util.startFragment(getActivity(), nodeDetailsFragment, "NodeDetailsFragment", true);
                        }
                        // The node is marked read in the database and in memory, and the row
                        // rebinds to hide its unread badge.
                        activity.databaseHandler.open();
                        activity.databaseHandler.updateUnreadMessage(activity.util.currentevents.eventID, nodes.NodeID, "0");
                        activity.databaseHandler.close();
                        nodes.UnReadCount = "0";
                        notifyItemChanged(position);
                    }
                }
            });


            /*************************Action performed ***********************/

            if (activity.util.currentevents != null) {
                viewHolder.llStared.setBackgroundColor(context.util.currentevents.Branding.getIconback());
            }
            if (nodes.Starred.equalsIgnoreCase("true")) {
                viewHolder.btnStarred.setImageResource(R.drawable.bookmark_sel);
                viewHolder.tvStarred.setText(getString(R.string.UnBookmarked));
            } else {
                viewHolder.btnStarred.setImageResource(R.drawable.bookmark_nor);
                viewHolder.tvStarred.setText(getString(R.string.Bookmarked));
            }

            viewHolder.llStared.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Offline, a toast is shown and neither the flag nor the icon changes.
                    boolean internetAvailable = UtilClass.isNetworkAvailable(activity);

                    if (internetAvailable) {
                        String submit = "false";
                        // The flag and icon flip before the request is sent; submit carries "1" to
                        // bookmark and "0" to remove the bookmark.
                        if (nodes.Starred.equalsIgnoreCase("true")) {
                            //unstared
                            viewHolder.btnStarred.setImageResource(R.drawable.bookmark_nor);
                            viewHolder.tvStarred.setText(getString(R.string.Bookmarked));
                            nodes.Starred = "false";
                            submit = "0";
                        } else {
                            // stared
                            viewHolder.btnStarred.setImageResource(R.drawable.bookmark_sel);
                            viewHolder.tvStarred.setText(getString(R.string.UnBookmarked));
                            nodes.Starred = "true";
                            submit = "1";
                        }
                        // Kept final so the callback can tell which way the toggle went.
                        final String isStarred = submit;
                        BookmarkNodeTask bookmarkNodeTask = new BookmarkNodeTask(activity, null, false, new CompleteTask() {
                            @Override
                            public void completeTask(Object object) {
                                if (object instanceof ParseResultSet) {
                                    ParseResultSet parseResultSet = (ParseResultSet) object;
                                    // Only status "1" saves the flipped node to the database and
                                    // updates the list.
                                    if (parseResultSet.statusCode.equalsIgnoreCase("1")) {
                                        ArrayList<Nodes> list = new ArrayList<Nodes>(1);
                                        list.add(nodes);
                                        activity.databaseHandler.open();
                                        activity.databaseHandler.insertOrUpdateNodes(list);
                                        activity.databaseHandler.close();
                                        // On the starred tab an unstarred row no longer belongs,
                                        // so it leaves both lists. removeShownLayouts drops its
                                        // open state, and notifyItemRangeChanged rebinds the rows
                                        // after it so their listeners capture their new positions.
                                        if (type==1 && isStarred.equalsIgnoreCase("0")) {
                                            // remove object from list and notify adapter for data change
                                            mItemManger.removeShownLayouts(viewHolder.swipeLayout);
                                            lisObject.remove(position);
                                            notifyItemRemoved(position);
                                            notifyItemRangeChanged(position, lisObject.size());
                                            deleteObjectFromSource(nodes);
                                        } else {
                                            notifyItemChanged(position);
                                        }
                                        // The other tab (Bookmarked lists the starred nodes) may have been
                                        // read before this answer came: it is read again.
                                        if (getParentFragment() != null)
                                            for (Fragment f : getParentFragment().getChildFragmentManager().getFragments())
                                                if (f != MyNodesFragment.this && f instanceof MyNodesFragment)
                                                    ((MyNodesFragment) f).updateData();
                                    }
                                }
                            }
                        });
                        bookmarkNodeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                nodes.NodeID,
                                activity.util.user.userID,
                                submit);

                    } else {
                        Toast.makeText(arg0.getContext(), getString(R.string.nonet), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            if (activity.util.currentevents != null) {
                viewHolder.llMute.setBackgroundColor(context.util.currentevents.Branding.getIconback());
            }
            // Shows the action that a tap will perform: unmute for a muted node, mute otherwise.
            if (nodes.IsMute.equalsIgnoreCase("true")) {
                viewHolder.btnMute.setImageResource(R.drawable.un_mute);
                viewHolder.tvMute.setText(getString(R.string.UnMute));
            } else {
                viewHolder.btnMute.setImageResource(R.drawable.mute);
                viewHolder.tvMute.setText(getString(R.string.Mute));
            }

            viewHolder.llMute.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    boolean internetAvailable = UtilClass.isNetworkAvailable(activity);
                    if (internetAvailable) {

                        String submit = "false";

                        // Like the bookmark action, the state and button flip before the request;
                        // submit is "1" to mute and "0" to unmute.
                        if (nodes.IsMute.equalsIgnoreCase("true")) {
                            //unmute
                            viewHolder.btnMute.setImageResource(R.drawable.mute);
                            viewHolder.tvMute.setText(getString(R.string.Mute));
                            nodes.IsMute = "false";
                            submit = "0";
                        } else {
                            // mute
                            viewHolder.btnMute.setImageResource(R.drawable.un_mute);
                            viewHolder.tvMute.setText(getString(R.string.UnMute));
                            nodes.IsMute = "true";
                            submit = "1";
                        }

                        MuteNodeTask muteNodeTask = new MuteNodeTask(activity, false, new CompleteTask() {
                            @Override
                            public void completeTask(Object object) {
                                if (object instanceof ParseMuteNode) {
                                    ParseMuteNode parseMuteNode = (ParseMuteNode) object;
                                    // Status "1" saves the node with its new mute flag and rebinds
                                    // the row.
                                    if (parseMuteNode.statusCode.equalsIgnoreCase("1")) {
                                        ArrayList<Nodes> list = new ArrayList<Nodes>(1);
                                        list.add(nodes);
                                        activity.databaseHandler.open();
                                        activity.databaseHandler.insertOrUpdateNodes(list);
                                        activity.databaseHandler.close();
                                        notifyItemChanged(position);
                                    }
                                }
                            }
                        });
                        muteNodeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                activity.util.currentevents.eventID,
                                activity.util.user.userID,
                                "1", nodes.NodeID,
                                submit);

                    } else {
                        Toast.makeText(arg0.getContext(), getString(R.string.nonet), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            if (activity.util.currentevents != null) {
                viewHolder.llArchived.setBackgroundColor(context.util.currentevents.Branding.getIconback());
            }
            // The label names the action a tap performs, based on the node's current archive flag.
            if (nodes.IsArchived.equalsIgnoreCase("true")) {
                viewHolder.tvArchived.setText(getString(R.string.UnArchived));
            } else {
                viewHolder.tvArchived.setText(getString(R.string.Archived));
            }

            viewHolder.llArchived.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    boolean internetAvailable = UtilClass.isNetworkAvailable(activity);
                    if (internetAvailable) {

                        String submit = "false";

                        // The flag and label flip before the request; submit is "1" to archive and
                        // "0" to unarchive.
                        if (nodes.IsArchived.equalsIgnoreCase("true")) {
                            //unarchive
                            viewHolder.tvArchived.setText(getString(R.string.Archived));
                            nodes.IsArchived = "false";
                            submit = "0";
                        } else {
                            // archive
                            viewHolder.tvArchived.setText(getString(R.string.UnArchived));
                            nodes.IsArchived = "true";
                            submit = "1";
                        }

                        final String isArchived = submit;
                        ArchivedTask archivedNodeTask = new ArchivedTask(activity, null, false, new CompleteTask() {
                            @Override
                            public void completeTask(Object object) {
                                if (object instanceof ParseResultSet) {
                                    ParseResultSet parseResultSet = (ParseResultSet) object;
                                    // On success the node is saved, open rows are closed and the
                                    // row leaves this list whichever way it was toggled; indexOf
                                    // finds it even if rows moved after it was bound.
                                    if (parseResultSet.statusCode.equalsIgnoreCase("1")) {
                                        ArrayList<Nodes> list = new ArrayList<Nodes>(1);
                                        list.add(nodes);
                                        activity.databaseHandler.open();
                                        activity.databaseHandler.insertOrUpdateNodes(list);
                                        activity.databaseHandler.close();
                                        mItemManger.closeAllItems();
                                        int index = lisObject.indexOf(nodes);
                                        if (index > -1) {
                                            lisObject.remove(index);
                                            notifyItemRemoved(index);
                                            notifyItemRangeChanged(index, lisObject.size());
                                        }
                                        deleteObjectFromSource(nodes);
                                    }
                                }
                            }
                        });
                        archivedNodeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                nodes.NodeID,
                                activity.util.user.userID,
                                isArchived);

                    } else {
                        Toast.makeText(arg0.getContext(), getString(R.string.nonet), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            if (activity.util.currentevents != null) {
                viewHolder.llMore.setBackgroundColor(context.util.currentevents.Branding.getIconback());
            }

            // The More panel has a fixed label and icon; its options are built when it is tapped.
            viewHolder.tvMore.setText(getString(R.string.More));
            viewHolder.btnMore.setImageResource(R.drawable.more);
            viewHolder.llMore.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Two or three options: the archive toggle, then Edit and Delete for the
                    // node's creator, or Leave for anyone else. A node the current user created
                    // and has not archived offers Archived, Edit and Delete.
                    ArrayList<String> menuItems = new ArrayList<>(3);
                    if (nodes.IsArchived.equalsIgnoreCase("true")) {
                        menuItems.add(getString(R.string.UnArchived));
                    } else {
                        menuItems.add(getString(R.string.Archived));
                    }
                    if (nodes.CreatedBy.equalsIgnoreCase(activity.util.user.userID)) {
                        menuItems.add("Edit");
                        menuItems.add("Delete");
                    } else {
                        menuItems.add("Leave");
                    }

                    // The chosen label comes back as the callback's object and is matched against
                    // the same strings used to build the menu.
                    openMenuDialog(activity, menuItems, new CompleteTask() {
                        @Override
                        public void completeTask(Object object) {
                            String selectedMenuItem = object.toString();
                            // Archiving from the menu waits for the task: the flag is set and
                            // saved only on status "1", then the row leaves the list and the main
                            // tab recounts its archived nodes.
                            if (selectedMenuItem.equalsIgnoreCase(getString(R.string.Archived))) {
                                boolean internetAvailable = UtilClass.isNetworkAvailable(activity);
                                if (internetAvailable) {
                                    ArchivedTask archivedNodeTask = new ArchivedTask(activity, null, false, new CompleteTask() {
                                        @Override
                                        public void completeTask(Object object) {
                                            if (object instanceof ParseResultSet) {
                                                ParseResultSet parseResultSet = (ParseResultSet) object;
                                                if (parseResultSet.statusCode.equalsIgnoreCase("1")) {
                                                    nodes.IsArchived = "true";
                                                    ArrayList<Nodes> list = new ArrayList<Nodes>(1);
                                                    list.add(nodes);
                                                    activity.databaseHandler.open();
                                                    activity.databaseHandler.insertOrUpdateNodes(list);
                                                    activity.databaseHandler.close();

                                                    mItemManger.removeShownLayouts(viewHolder.swipeLayout);
                                                    int index = lisObject.indexOf(nodes);
                                                    if (index > -1) {
                                                        lisObject.remove(index);
                                                        notifyItemRemoved(index);
                                                        notifyItemRangeChanged(index, lisObject.size());
                                                    }
                                                    deleteObjectFromSource(nodes);

                                                    if(type==0 && isShowArchive) {
                                                        updateArchivedNode();
                                                    }
                                                }
                                            }
                                        }
                                    });
                                    archivedNodeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                            nodes.NodeID,
                                            activity.util.user.userID,
                                            "1");
                                } else {
                                    Toast.makeText(activity, getString(R.string.nonet), Toast.LENGTH_SHORT).show();
                                }
                            } else if (selectedMenuItem.equalsIgnoreCase(getString(R.string.UnArchived))) {
                                boolean internetAvailable = UtilClass.isNetworkAvailable(activity);
                                if (internetAvailable) {
                                    // Unarchiving from the menu is applied at once, in memory and
                                    // in the database, and the row rebinds; a ParseResultSet
                                    // answer other than "1" puts IsArchived back to "true" and
                                    // saves that. The row stays in this list either way.
                                    nodes.IsArchived = "false";
                                    ArrayList<Nodes> list = new ArrayList<Nodes>(1);
                                    list.add(nodes);
                                    activity.databaseHandler.open();
                                    activity.databaseHandler.insertOrUpdateNodes(list);
                                    activity.databaseHandler.close();
                                    notifyItemChanged(position);

                                    ArchivedTask archivedNodeTask = new ArchivedTask(activity, null, false, new CompleteTask() {
                                        @Override
                                        public void completeTask(Object object) {
                                            if (object instanceof ParseResultSet) {
                                                ParseResultSet parseResultSet = (ParseResultSet) object;
                                                if (!parseResultSet.statusCode.equalsIgnoreCase("1")) {
                                                    nodes.IsArchived = "true";
                                                    ArrayList<Nodes> list = new ArrayList<Nodes>(1);
                                                    list.add(nodes);
                                                    activity.databaseHandler.open();
                                                    activity.databaseHandler.insertOrUpdateNodes(list);
                                                    activity.databaseHandler.close();
                                                    notifyItemChanged(position);
                                                }
                                            }
                                        }
                                    });
                                    archivedNodeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                            nodes.NodeID,
                                            activity.util.user.userID,
                                            "0");
                                } else {
                                    Toast.makeText(activity, getString(R.string.nonet), Toast.LENGTH_SHORT).show();
                                }
                            } else if (selectedMenuItem.equalsIgnoreCase("Edit")) {
                                // Edit opens SelectPersonGroupFragment with the node ID; no
                                // network check is made on this path.
                                Bundle bundle = new Bundle();
                                bundle.putString("NODEID", nodes.NodeID);
                                final SelectPersonGroupFragment selectPersonGroupFragment = new SelectPersonGroupFragment();
                                selectPersonGroupFragment.setArguments(bundle);

                                if (activity.util.isTablet) {
                                    getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                    activity.util.startTabletDetailsFragment(activity,
                                            selectPersonGroupFragment, "SelectPersonGroupFragment", true, true);
                                } else {
                                    activity.util.startFragment(activity, selectPersonGroupFragment, "SelectPersonGroupFragment", true);
                                }
                            } else if (selectedMenuItem.equalsIgnoreCase("Leave")) {
                                // Leaving needs the network; on status "1" the row and its
                                // dataObject entry go and the node is deleted from the database,
                                // while any other answer leaves everything as it was.
                                boolean internetAvailable = UtilClass.isNetworkAvailable(activity);
                                if (internetAvailable) {
                                    LeaveNodeTask leaveNodeTask = new LeaveNodeTask(activity, null, false, new CompleteTask() {
                                        @Override
                                        public void completeTask(Object object) {
                                            if (object instanceof ParseLeaveNode) {
                                                ParseLeaveNode parseLeaveNode = (ParseLeaveNode) object;
                                                if (parseLeaveNode.statusCode.equalsIgnoreCase("1")) {
                                                    mItemManger.removeShownLayouts(viewHolder.swipeLayout);
                                                    int index = lisObject.indexOf(nodes);
                                                    if (index > -1) {
                                                        lisObject.remove(index);
                                                        notifyItemRemoved(index);
                                                        notifyItemRangeChanged(index, lisObject.size());
                                                    }
                                                    deleteObjectFromSource(nodes);

                                                    activity.databaseHandler.open();
                                                    activity.databaseHandler.deleteNode(activity.util.currentevents.eventID, nodes.NodeID);
                                                    activity.databaseHandler.close();
                                                }
                                            }
                                        }
                                    });


                                    leaveNodeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                            activity.util.currentevents.eventID,
                                            activity.util.user.userID,
                                            nodes.NodeID);
                                } else {
                                    Toast.makeText(activity, getString(R.string.nonet), Toast.LENGTH_SHORT).show();
                                }
                            } else if (selectedMenuItem.equalsIgnoreCase("Delete")) {
                                // Same steps as Leave, but with DeleteNodeTask, whose answer
                                // arrives as a ParseResultSet.
                                boolean internetAvailable = UtilClass.isNetworkAvailable(activity);
                                if (internetAvailable) {
                                    DeleteNodeTask deleteNodeTask = new DeleteNodeTask(activity, null, false, new CompleteTask() {
                                        @Override
                                        public void completeTask(Object object) {
                                            if (object instanceof ParseResultSet) {
                                                ParseResultSet parseResultSet = (ParseResultSet) object;
                                                if (parseResultSet.statusCode.equalsIgnoreCase("1")) {
                                                    mItemManger.removeShownLayouts(viewHolder.swipeLayout);
                                                    int index = lisObject.indexOf(nodes);
                                                    if (index > -1) {
                                                        lisObject.remove(index);
                                                        notifyItemRemoved(index);
                                                        notifyItemRangeChanged(index, lisObject.size());
                                                    }
                                                    deleteObjectFromSource(nodes);

                                                    activity.databaseHandler.open();
                                                    activity.databaseHandler.deleteNode(activity.util.currentevents.eventID, nodes.NodeID);
                                                    activity.databaseHandler.close();
                                                }
                                            }
                                        }
                                    });
                                    deleteNodeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                            activity.util.currentevents.eventID,
                                            activity.util.user.userID,
                                            nodes.NodeID);
                                } else {
                                    Toast.makeText(activity, getString(R.string.nonet), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
                    // Closes the swiped row while the menu shows; the menu callbacks above run
                    // later, when an option is tapped.
                    mItemManger.closeAllItems();
                }
            });

            // mItemManger is member in RecyclerSwipeAdapter Class
            mItemManger.bindView(viewHolder.itemView, position);

        }

        /**
         * Reports 0 when there is no list, so the loops in the fragment's notify methods run no
         * times.
         */
        @Override
        public int getItemCount() {
            if (lisObject != null) {
                return lisObject.size();
            }
            return 0;
        }

        /**
         * Returns null only when there is no list; an index outside 0 to getItemCount() - 1
         * throws, so callers loop below getItemCount.
         */
        public Nodes getNodeItem(int index) {
            if (lisObject != null) {
                return lisObject.get(index);
            }
            return null;
        }

        //normal methods
        long getDifferenceDays(Date d1, Date d2) {
            long diff = d2.getTime() - d1.getTime();
            return TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
        }

        /**
         * Shows menuList as a tappable list in a custom dialog; a tap dismisses the dialog and
         * hands the chosen string to completeTask, while Cancel only dismisses and never calls
         * back.
         */
        void openMenuDialog(final MainHome_Activity activity, ArrayList<String> menuList, final CompleteTask completeTask) {

            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View dialogLayout = inflater.inflate(R.layout.filter_dialog, null);

            builder.setView(dialogLayout);
            final AlertDialog dialog = builder.create();

            final ListView lv = (ListView) dialogLayout.findViewById(R.id.listView);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    if (position > -1) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // The label is read back from the list's adapter at the tapped position,
                        // which is the same string the caller put in menuList.
                        String menu = (String) lv.getAdapter().getItem(position);
                        completeTask.completeTask(menu);
                    }
                }
            });
            final Button btnCancel = (Button) dialogLayout.findViewById(R.id.btn_csdialog_cancel);
            btnCancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
            btnCancel.setTextColor(activity.util.currentevents.Branding.getFont());
            btnCancel.setText(getString(R.string.Cancel));
            final TextView tv_title = (TextView) dialogLayout.findViewById(R.id.tv_title);
            // The title is given text and color but is then hidden, so only the list and the
            // Cancel button show.
            tv_title.setText("Select an Option");
            tv_title.setTextColor(activity.util.currentevents.Branding.getFont());
            tv_title.setVisibility(View.GONE);

            dialogLayout.findViewById(R.id.view_sep).setBackgroundColor(activity.util.currentevents.Branding.getFont());
            dialogLayout.findViewById(R.id.view_bottom).setBackgroundColor(activity.util.currentevents.Branding.getFont());

            StringAdapter adapter = new StringAdapter(getActivity(), android.R.layout.simple_list_item_single_choice, menuList);
            lv.setAdapter(adapter);

            if (lv.getCount() > 0) {
                // SHOW DIALOG ONLY IF THERE IS AT LEAST 1 OPTION
                dialog.show();
                // SET DIALOG HEIGHT DYNAMICALLY ACCORDING TO ITS CONTENT
                final Handler handler = new Handler();
                // Posted so it runs after the dialog's first layout, when lv and the button report
                // real heights; read before layout they would be 0. With a 300 px list, a 48 px
                // button with 12 px padding top and bottom and a 0 px title: 300 + (48 + 24 + 24)
                // + 0 + 20 = 416 px high, with the width wrapping the content.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        int height = lv.getHeight() + (btnCancel.getHeight() + 2 * btnCancel.getTotalPaddingTop() + 2 * btnCancel.getTotalPaddingBottom()) + tv_title.getHeight() + 20;
                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, height);
                    }
                });
            }
        }

        /**
         * Tells the swipe library which view in each row is the SwipeLayout whose open state it
         * tracks.
         */
        @Override
        public int getSwipeLayoutResourceId(int position) {
            return R.id.swipe;
        }

        /**
         * Looks up each row view once, when the holder is created; onBindViewHolder only reads
         * these fields.
         */
        public class SimpleViewHolder extends RecyclerView.ViewHolder {
            SwipeLayout swipeLayout;
            CircleImageView imageView;
            ProgressBar spinner;

            LinearLayout llStared;
            LinearLayout llMute;
            LinearLayout llMore;
            LinearLayout llArchived;

            TextView tvStarred;
            TextView tvMute;
            TextView tvMore;
            TextView tvArchived;

            ImageView btnStarred;
            ImageView btnMute;
            ImageView btnMore;
            ImageView btnArchived;

            TextView tv_date;
            TextView tv_nodeName;
            TextView tv_userName;

            TextView tv_unReadMsg;
            TextView tv_message;
            TextView tv_typing;
            SwipeLayout.SwipeListener swipeListener;

            public SimpleViewHolder(View itemView) {
                super(itemView);
                // The swipe layout is found by the same id that getSwipeLayoutResourceId reports
                // to the library.
                swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);

                tv_date = (TextView) itemView.findViewById(R.id.tv_date);
                tv_nodeName = (TextView) itemView.findViewById(R.id.tv_nodeName);
                tv_userName = (TextView) itemView.findViewById(R.id.tv_userName);

                tv_unReadMsg = (TextView) itemView.findViewById(R.id.tv_unReadMsg);
                tv_message = (TextView) itemView.findViewById(R.id.tv_message);
                tv_typing = (TextView) itemView.findViewById(R.id.tv_typing);

                imageView = (CircleImageView) itemView.findViewById(R.id.iv_userImage);
                spinner = (ProgressBar) itemView.findViewById(R.id.loading);

                // each list drags out its own bottom view, and its actions are the ones in it
                View bottom = itemView.findViewById(type == 2 ? R.id.bottom_Archived : type == 3 ? R.id.bottom_CreatedUser : R.id.bottom_MyNodes);
                llStared = (LinearLayout) bottom.findViewById(R.id.llStared);
                llMute = (LinearLayout) bottom.findViewById(R.id.llMute);
                llMore = (LinearLayout) bottom.findViewById(R.id.llMore);
                llArchived = (LinearLayout) bottom.findViewById(R.id.llArchived);

                tvStarred = (TextView) bottom.findViewById(R.id.tvStarred);
                tvMute = (TextView) bottom.findViewById(R.id.tvMute);
                tvMore = (TextView) bottom.findViewById(R.id.tvMore);
                tvArchived = (TextView) bottom.findViewById(R.id.tvArchived);

                btnStarred = (ImageView) bottom.findViewById(R.id.btnStarred);
                btnMute = (ImageView) bottom.findViewById(R.id.btnMute);
                btnMore = (ImageView) bottom.findViewById(R.id.btnMore);
                btnArchived = (ImageView) bottom.findViewById(R.id.btnArchived);

            }
        }
    }

}
