/*
 * Shows the current event's Q&A entries grouped by date, with a horizontal date strip above a
 * vertical list of entries for the selected date. onCreateView wires the host activity's shared
 * header buttons, builds both lists, then calls populateQADates and setCurrentDateTimeIndex, which
 * choose a date and call populatePollsByDate to fill the list. Tapping a date or pulling to
 * refresh runs this path again. Tapping an entry goes through callDetailsPage, which opens the
 * ask-a-question screen directly, opens it after a server check, or shows a message. selectedDate,
 * selectedPollDateIndex, isAdminView and isTimeTrackTabAvail are state shared across these calls.
 */
package ws.e2m.main.screens.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.swipe.util.Attributes;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.adapters.PollDateAdapter;
import ws.e2m.main.adapters.QAListAdapter;
import ws.e2m.main.asynctask.CheckSessionQATask;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.RefreshTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.AppSettings;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.QA;
import ws.e2m.main.models.Session;
import ws.e2m.main.parser.ParseCheckSessionQAResponse;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.GeneralSwipeRefreshLayout;
import ws.e2m.main.uielements.RecyclerViewTouchListener;
import ws.e2m.main.util.DividerItemDecoration;
import ws.e2m.main.util.UtilClass;

/**
 * Acts as the click handler for the header buttons, the branding target and the pull-to-refresh
 * listener all at once.
 */
public class QAList_Fragment extends Fragment implements View.OnClickListener, ChangeBrand,
        SwipeRefreshLayout.OnRefreshListener {

    //region Variable Declarations
    private View v;
    private LayoutInflater li;
    private DataBaseHandler databaseHandler;
    private UtilClass util;
    private Activity m_activity;
    private MainHome_Activity activity;
    private TabLayout tab_layout;
    private ImageView btn_right2, btn_right3;
    private ImageView homebtn;
    private TextView txt_topHeading;
    private LinearLayout ll_qa_list, ll_no_result;
    private RecyclerView rv_allqa, rv_qadates;
    private RecyclerView.Adapter qalistAdapter;
    private PollDateAdapter polldateAdapter;
    /**
     * Today's date is formatted with this pattern and looked up in all_filter_qa_dates by exact
     * string equality, so stored dates in any other format never match.
     */
    private static String DATE_FORMAT = "yyyy-MM-dd";
    /**
     * Filled by populateQADates; left unchanged when the attendee lookup returns null.
     */
    private ArrayList<String> all_filter_qa_dates;
    private ArrayList<QA> qaList;
    /**
     * Sessions of the entries kept by getActiveQAList, in the same order; rebuilt on every call
     * and passed to getCurrentSessionIndex.
     */
    private ArrayList<Session> qasessionList;
    private ArrayList<AppSettings> alltabSettings;
    /**
     * selectedDate survives a refresh, because setCurrentDateTimeIndex only picks a date when it
     * is blank.
     */
    private String selectedTab = "", selectedDate = "";
    private boolean isDetail = false;
    /**
     * Position in all_filter_qa_dates of the highlighted date; read by the delayed runnables.
     */
    private int selectedPollDateIndex = 0;
    private LinearLayoutManager polldatelayoutManager;
    private LinearLayoutManager completepollslayoutManager;
    private LinearLayoutManager layoutManager;
    private RelativeLayout rl_listview_cont, bell_rell;
    private GeneralSwipeRefreshLayout swipeLayout;
    private String status = "";
    /**
     * populateQADates only ever sets these two flags to true, so once set they stay set for the
     * fragment's life, refreshes included.
     */
    boolean isTimeTrackTabAvail = false;
    boolean isAdminView = false;
    /**
     * Assigned in onCreateView and handed to every new QAListAdapter.
     */
    public QAListAdapter.ClickListener clickListener;
    /**
     * Row index that a delayed runnable in populatePollsByDate scrolls the list to.
     */
    private int currentlistIndex = 0;

    //endregion

    //region Override methods
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes the host is a MainHome_Activity and throws ClassCastException
        // otherwise; m_activity and activity then refer to the same host.
        if (context instanceof Activity) {
            m_activity = (Activity) context;
            activity = ((MainHome_Activity) this.getActivity());
        }
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Fragment Main View
        View v = inflater.inflate(R.layout.qa_list_fragment, container, false);

        //Declaration
        util = this.activity.util;
        // util and databaseHandler come from the host activity, so onAttach must have run first.
        UtilClass.setupUIAutoCloseOnSoftKeyBoardBackgroundTouch(m_activity, v);
        // These header views belong to the activity layout, not to this fragment's view, so other
        // screens share them; onPause and onResume switch their visibility.
        homebtn = (ImageView) (m_activity).findViewById(R.id.btn_home);
        btn_right2 = (ImageView) (m_activity).findViewById(R.id.btn_right2);
        btn_right3 = (ImageView) (m_activity).findViewById(R.id.btn_right3);
        btn_right3.setImageResource(R.drawable.filter_photowall);
        btn_right3.setContentDescription("Filter");
        btn_right2.setImageResource(R.drawable.myagenda_search);
        btn_right2.setContentDescription("Search");
        btn_right3.setOnClickListener(this);
        btn_right2.setOnClickListener(this);

        // Checking Side Menu
        //region Side Menu
        if (UtilClass.isShowSlidingSideMenu) {
            homebtn.setVisibility(View.VISIBLE);
        } else {
            homebtn.setVisibility(View.GONE);
        }
        homebtn.setOnClickListener(this);
        //endregion

        txt_topHeading = (TextView) (m_activity).findViewById(R.id.txt_topHeading);
        bell_rell = (RelativeLayout) (m_activity).findViewById(R.id.bell_rell);

        //region Notification status
        ((MainHome_Activity) m_activity).setNotificationStatus();
        ///endregion

        //region Set Caption
        databaseHandler = this.activity.databaseHandler;
        // Header caption is read from the database for the current event, using a fixed key.
        txt_topHeading.setText(databaseHandler.getHeaderCaptionforList(((MainHome_Activity) m_activity).util.currentevents.eventID, String.valueOf(57)));
        //endregion

        //region Declarations
        ll_no_result = (LinearLayout) v.findViewById(R.id.ll_no_result);
        ll_qa_list = (LinearLayout) v.findViewById(R.id.ll_qa_list);
        tab_layout = (TabLayout) v.findViewById(R.id.tab_layout);

        layoutManager = new LinearLayoutManager(m_activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        completepollslayoutManager = new LinearLayoutManager(m_activity);
        completepollslayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // Horizontal manager for the date strip; setSelectedPollDatePosition scrolls through this
        // same instance.
        polldatelayoutManager = new LinearLayoutManager(m_activity, LinearLayoutManager.HORIZONTAL, false);

        DividerItemDecoration simpleDividerItemDecoration = new DividerItemDecoration(ContextCompat.getDrawable(getActivity(), R.drawable.myagendadivider));
        rv_qadates = (RecyclerView) v.findViewById(R.id.rv_qadates);
        rv_qadates.setLayoutManager(polldatelayoutManager);
        rv_qadates.setItemAnimator(new DefaultItemAnimator());

        //region ListView
        rl_listview_cont = (RelativeLayout) v.findViewById(R.id.rl_listview_cont);
        rv_allqa = (RecyclerView) v.findViewById(R.id.rv_allqa);
        rv_allqa.addItemDecoration(simpleDividerItemDecoration);

        rv_allqa.setLayoutManager(layoutManager);
        //endregion

        //region RecyclerView Touch Listener
        rv_qadates.addOnItemTouchListener(new RecyclerViewTouchListener(getContext(), rv_qadates, new RecyclerViewTouchListener.ClickListener() {

            @Override
            public void onClick(View view, final int mCurrentPos) {
                // The index is stored both here and in the adapter so that the rebind after
                // notifyDataSetChanged highlights the tapped date; the hollow circle is applied at
                // once on the tapped view.
                selectedPollDateIndex = mCurrentPos;
                polldateAdapter.mCurrentPos = mCurrentPos;
                rv_qadates.smoothScrollToPosition(selectedPollDateIndex);
                view.setBackgroundResource(R.drawable.bg_circle_hollow);
                polldateAdapter.notifyDataSetChanged();

                // The list is reloaded only after selectedDate is updated, because
                // populatePollsByDate reads it.
                selectedDate = all_filter_qa_dates.get(mCurrentPos);
                populatePollsByDate();
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
        //endregion

        //region Refresh
        swipeLayout = (GeneralSwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Decides whether a downward pull scrolls rv_allqa or starts pull-to-refresh.
        swipeLayout.setOnChildScrollUpListener(new GeneralSwipeRefreshLayout.OnChildScrollUpListener() {
            @SuppressLint("NewApi")
            @Override
            public boolean canChildScrollUp() {
                boolean result = false;
                // Reports "can scroll up" when the first row is partly above the top. With no row
                // laid out there is nothing to scroll, so pull-to-refresh can start.
                if (rv_allqa.getChildAt(0) != null && rv_allqa.getChildAt(0).getTop() < 0) {
                    result = true;
                }
                return result;
            }
        });
        //endregion

        //region Q&A List Card CLick
        clickListener = new QAListAdapter.ClickListener() {
            @Override
            public void onAdapterItemClick(View view, QA mQA) {
                callDetailsPage(mQA);
            }
        };
        //endregion

        //region Date and get All Q&A Lists
        populateQADates();
        setCurrentDateTimeIndex();
        //endregion

        //endregion
        activity.setBackground(ll_qa_list);
        // Needs rv_qadates and tab_layout, so it has to run after they are looked up.
        branding(v);
        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaves the shared header with the filter and search buttons hidden and the bell shown.
        btn_right3.setVisibility(View.GONE);
        btn_right2.setVisibility(View.GONE);
        bell_rell.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only search is shown here; the filter button stays hidden although its icon and listener
        // were set.
        btn_right3.setVisibility(View.GONE);
        btn_right2.setVisibility(View.VISIBLE);
    }

    /**
     * Three outcomes. An active entry opens at once. An entry outside its activation window shows
     * a toast. Any other entry needs a server check first.
     */
    private void callDetailsPage(final QA mQA) {
        if (mQA.ActiveSessionQA.trim().equalsIgnoreCase("true")) {
            AskQuestion(mQA);
        } else if (((util.compareDateWithCurrentDate(mQA.QAActivatedOn) <= 0) && (util.compareDateWithCurrentDate(mQA.QAActivatedOn) != 0) ||
                ((util.compareDateWithCurrentDate(mQA.QADeactivatedOn) >= 0) && (util.compareDateWithCurrentDate(mQA.QADeactivatedOn) != 0)))) {
            Toast.makeText(getActivity(), "Q&A is disabled for this Session", Toast.LENGTH_LONG).show();
        } else {
            // With no network only the no-network message is shown. Only entries flagged active
            // skip this server check.
            if (UtilClass.isNetworkAvailable(getActivity())) {
                new CheckSessionQATask(getActivity(), new CompleteTask() {
                    @Override
                    public void completeTask(Object result) {
                        // The task can finish after the fragment is detached, and getActivity
                        // would then be null.
                        if (isAdded()) {
                            ParseCheckSessionQAResponse parseCheckSessionQAResponse = (ParseCheckSessionQAResponse) result;
                            // Only status code "1" opens the question screen; any other code shows
                            // the server's message text.
                            if (parseCheckSessionQAResponse.StatusCode.equalsIgnoreCase("1")) {
                                AskQuestion(mQA);
                            } else {
                                Toast.makeText(getActivity(), parseCheckSessionQAResponse.MessageText, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }).execute(mQA.qaId, this.util.user.userID);
            } else {
                Toast.makeText(getActivity(), R.string.nonet, Toast.LENGTH_LONG).show();
            }
        }
    }

    private void AskQuestion(QA mQA) {
        Bundle args = new Bundle();
        // The entry's qaId is passed on as the session id under the "SESSIONID" key.
        args.putString("SESSIONID", mQA.qaId);
        Fragment askQuestionFragment = new AskaQuestionCategoryFragment();
        askQuestionFragment.setArguments(args);

        // Records the analytics screen name and a Session event before the screen opens.
        MyApplication.setScreenNameGa(this.activity, "Ask a Question");
        MyApplication.setGATracking(this.activity, "Session", UtilClass.sessionName,
                "Ask a Question", null);

        // On tablets the screen is added to the list pane; on phones startFragment handles it.
        if (this.util.isTablet) {
            this.util.startTabletListFragmentAdd(this.activity, askQuestionFragment, "AskAQuestion_Fragment", false, null, null);
        } else {
            this.util.startFragment(this, askQuestionFragment, "AskAQuestion_Fragment");
        }
    }

    private void populateQADates() {

        //region Check TimeTracking Settings
        ArrayList<AppSettings> allTimeTrackingSettings = this.databaseHandler.getAllSettingsByType(this.util.currentevents.eventID,
                "2", "1", "1");
        if (allTimeTrackingSettings != null && !allTimeTrackingSettings.isEmpty()) {
            for (AppSettings appset : allTimeTrackingSettings) {
                if (appset != null) {
                    if (appset.optionCode.equalsIgnoreCase("12") || appset.optionCode.equalsIgnoreCase("13")) {
                        isTimeTrackTabAvail = true;
                        break;
                    }
                }
            }
        }
        //endregion

        //region Checking Agenda view Type
        Attendee att = this.databaseHandler.getAttendeeByID(this.util.currentevents.eventID, this.util.user.userID);
        if (att != null) {
            // Any agendaViewType other than "1" counts as admin view, and admin view also forces
            // the time-tracking flag.
            if (!att.agendaViewType.equalsIgnoreCase("1")) {
                isAdminView = true;
            }

            if(isAdminView){
                isTimeTrackTabAvail = true;
            }

            // Dates are fetched only when an attendee record exists for this user and event.
            all_filter_qa_dates = this.databaseHandler.getAllQASessionDatesByType(this.util.currentevents.eventID, this.util.user.userID, isAdminView, isTimeTrackTabAvail);
        }
        //endregion

        if (all_filter_qa_dates != null && !all_filter_qa_dates.isEmpty()) {
            polldateAdapter = new PollDateAdapter(getActivity(), all_filter_qa_dates);
            rv_qadates.setAdapter(polldateAdapter);
            // A single date leaves nothing to choose, so the strip is hidden; an empty or null
            // list hides it too.
            if (all_filter_qa_dates.size() == 1) {
                rv_qadates.setVisibility(View.GONE);
            }
        } else {
            rv_qadates.setVisibility(View.GONE);
        }
    }

    private void setCurrentDateTimeIndex() {
        Calendar now = Calendar.getInstance();
        // SimpleDateFormat uses the device's default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
        String currentDateAndTime = sdf.format(now.getTime());
        // A date is picked only when none is selected yet. If today's string sits at position 2,
        // both the index and selectedDate move to today. If today is absent, the first date is
        // chosen and selectedPollDateIndex keeps its current value (0 at first).
        if (UtilClass.isNullOrBlank(selectedDate) && all_filter_qa_dates != null && !all_filter_qa_dates.isEmpty()) {
            if (all_filter_qa_dates.indexOf(currentDateAndTime) > -1) {
                selectedPollDateIndex = all_filter_qa_dates.indexOf(currentDateAndTime);
                selectedDate = currentDateAndTime;
            } else {
                selectedDate = all_filter_qa_dates.get(0);
            }
        }

        rv_qadates.smoothScrollToPosition(selectedPollDateIndex);
        // Runs even when there are no dates, in which case it queries with a blank selectedDate.
        populatePollsByDate();
        setSelectedPollDatePosition();
    }

    private void setSelectedPollDatePosition() {
        // The Handler is bound to the calling thread's looper; the runnable runs 500 ms later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                // polldateAdapter is null when no dates were found, so the highlight is skipped.
                if (polldateAdapter != null) {

                    // Scrolls the strip so the selected date sits 20 px from its start, then
                    // highlights it through the adapter's position.
                    polldatelayoutManager.scrollToPositionWithOffset(selectedPollDateIndex, 20);

                    polldateAdapter.mCurrentPos = selectedPollDateIndex;
                    polldateAdapter.notifyDataSetChanged();
                }
            }
        }, 500);
        rv_qadates.setLayoutManager(polldatelayoutManager);
    }

    private void populatePollsByDate() {  //Passing All QA Related Sessions
        // With time tracking or admin view, every Q&A session on the date is loaded; otherwise
        // only the user's agenda sessions for that date.
        if (isTimeTrackTabAvail) {
            qaList = getActiveQAList(this.databaseHandler.getAllQASessionByDate(util.currentevents.eventID, selectedDate, isAdminView));
        } else {
            qaList = getActiveQAList(this.databaseHandler.getMyAgendaSessionQAByDate(util.currentevents.eventID, selectedDate, util.user.userID));
        }

        // A new adapter is built on each call. Attributes.Mode.Single from the swipe library keeps
        // at most one row swiped open.
        qalistAdapter = new QAListAdapter(this.activity, this, qaList, this.clickListener, false);
        ((QAListAdapter) qalistAdapter).setMode(Attributes.Mode.Single);
        rv_allqa.setAdapter(qalistAdapter);

        //region QA List Click
        ((QAListAdapter) qalistAdapter).setAdapterItemClickListener(new QAListAdapter.ClickListener() {
            @Override
            public void onAdapterItemClick(View view, QA mQA) {
                callDetailsPage(mQA);
            }
        });
        //endregion

        //region CurrentPosition
        if (qaList != null && !qaList.isEmpty()) {
            ll_no_result.setVisibility(View.GONE);
            rv_allqa.setVisibility(View.VISIBLE);

            // Uses qasessionList, which getActiveQAList rebuilt just above, so that call must come
            // first.
            currentlistIndex = this.activity.databaseHandler.getCurrentSessionIndex("12", this.util.currentevents.eventID, selectedDate, qasessionList, util.user.userID,false);
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    // Delayed so the scroll runs after the new adapter's rows are laid out,
                    // leaving the current session 20 px below the top.
                    layoutManager.scrollToPositionWithOffset(currentlistIndex, 20);
                }
            }, 500);
        } else {
            ll_no_result.setVisibility(View.VISIBLE);
            rv_allqa.setVisibility(View.GONE);
        }
        //endregion
    }

    // Keeps Q&A entries that are active or within their activation window
    private ArrayList<QA> getActiveQAList(ArrayList<QA> allQAList) {
        ArrayList<QA> qAs = new ArrayList<>();
        // qasessionList is reset here and grows in step with qAs, so index i in each refers to the
        // same entry.
        qasessionList = new ArrayList<>();
        if (allQAList != null && !allQAList.isEmpty()) {
            for (QA mQASession : allQAList) {
                if (mQASession.ActiveSessionQA.trim().equalsIgnoreCase("true")) {
                    qAs.add(mQASession);
                    qasessionList.add(mQASession.mSession);
                } else if (!((util.compareDateWithCurrentDate(mQASession.QAActivatedOn) <= 0) && (util.compareDateWithCurrentDate(mQASession.QAActivatedOn) != 0) ||
                        ((util.compareDateWithCurrentDate(mQASession.QADeactivatedOn) >= 0) && (util.compareDateWithCurrentDate(mQASession.QADeactivatedOn) != 0)))) {
                    qAs.add(mQASession);
                    qasessionList.add(mQASession.mSession);
                }
            }
        }
        return qAs;
    }

    @Override
    public void onClick(View v) {
        // Only the home and search buttons have a case here.
        switch (v.getId()) {
            case R.id.btn_home:
                activity.toggle();
                break;

            case R.id.btn_right2:
                Fragment searchViewFragment = new QAListSearchFragment();
                // On tablets search opens in the details pane; on phones it replaces this
                // fragment.
                if (((MainHome_Activity) m_activity).util.isTablet) {
                    ((MainHome_Activity) m_activity).util.startTabletDetailsFragment(
                            (MainHome_Activity) m_activity,
                            searchViewFragment, "meetingSearchViewFragment", true, true);
                } else {
                    this.activity.util.startFragment(this, searchViewFragment, "mQAListSearchFragment");
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        // When online, two RefreshTask runs are chained, the second starting only after the first
        // completes and while the fragment is still added; only then are the dates and list
        // reloaded.
        try {
            if (UtilClass.isNetworkAvailable(m_activity)) {
                new RefreshTask(m_activity, new ProcessTask() {
                    @Override
                    public void completeTask() {
                        if (isAdded()) {
                            new RefreshTask(m_activity, new ProcessTask() {
                                @Override
                                public void completeTask() {
                                    if (isAdded()) {
                                        // Any exception while reloading still stops the spinner,
                                        // so the refresh indicator cannot stay stuck.
                                        try {
                                            if (swipeLayout.isRefreshing()) {
                                                swipeLayout.setRefreshing(false);
                                            }
                                            populateQADates();
                                            setCurrentDateTimeIndex();

                                        } catch (Exception e) {
                                            if (swipeLayout.isRefreshing()) {
                                                swipeLayout.setRefreshing(false);
                                            }
                                        }
                                    }
                                }
                            }, false, "3").execute();
                        }
                    }
                }, false, "1").execute();
            } else {
                // When offline, the toast is shown and the dates and list are rebuilt from the
                // local database.
                Toast.makeText(m_activity, R.string.nonet, Toast.LENGTH_SHORT).show();
                try {
                    if (swipeLayout.isRefreshing()) {
                        swipeLayout.setRefreshing(false);
                    }
                    populateQADates();
                    setCurrentDateTimeIndex();
                } catch (Exception e) {
                    if (swipeLayout.isRefreshing()) {
                        swipeLayout.setRefreshing(false);
                    }
                }
            }
        } catch (Exception e) {
            // The outer catch covers failures that occur while starting the tasks.
            if (swipeLayout.isRefreshing()) {
                swipeLayout.setRefreshing(false);
            }
        }
    }

    //endregion

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Clears the support Fragment's private mChildFragmentManager through reflection. If
            // the field is not found or cannot be set, the checked exception is rethrown as a
            // RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void branding(View v) {
        // Colors come from the current event's branding: the top bar color for the header, the
        // header bar color for the date strip and the tab layout.
        RelativeLayout header = (RelativeLayout) (m_activity).findViewById(R.id.include_header);
        header.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getTopBar());
        rv_qadates.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getHeaderBar());
        tab_layout.setBackgroundColor(util.currentevents.Branding.getHeaderBar());
    }
}
