/*
 * Shows an event's polls as a Pending list and a Completed list, each narrowed to one date picked
 * from a horizontal date strip and to the poll types held in util.filterPollType. Poll data is
 * read from the local database, after GetPollSurveyMasterTask syncs it when a network is
 * available. Every load path runs populatePollDates, setCurrentDateTimeIndex and then populateTabs
 * in that order, because the tab step reads the date chosen by the first two. Tab changes and date
 * taps both lead to populatePollsByDate, which queries, filters, merges date-less event polls and
 * removes duplicates before giving one adapter to both lists. Tapping a poll verifies it with the
 * server and then opens a question, result or message screen depending on the response.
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

import ws.e2m.main.R;
import ws.e2m.main.adapters.PollDateAdapter;
import ws.e2m.main.adapters.PollListAdapter;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.GetPollSurveyMasterTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.VerifyPollSurveyTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.AppSettings;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.Poll;
import ws.e2m.main.models.PollFilterType;
import ws.e2m.main.models.PollQuestion;
import ws.e2m.main.parser.ParseVerifyPollSurveyResponse;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.GeneralSwipeRefreshLayout;
import ws.e2m.main.uielements.RecyclerViewTouchListener;
import ws.e2m.main.util.DividerItemDecoration;
import ws.e2m.main.util.UtilClass;

/**
 * Acts as its own click listener for the activity's header buttons and as the refresh listener of
 * the swipe container; branding comes from the ChangeBrand interface.
 */
public class PollList_Fragment extends Fragment implements View.OnClickListener, ChangeBrand, SwipeRefreshLayout.OnRefreshListener
{
    private View v;
    private Activity m_activity;
    private ImageView homebtn;
    private RelativeLayout bell_rell;
    private UtilClass util;
    private DataBaseHandler databaseHandler;
    private TextView txt_topHeading;
    private LayoutInflater li;
    private ImageView btn_right2, btn_right3;
    private LinearLayout ll_poll_list;
    private RecyclerView.Adapter polllistAdapter;
    boolean isDetailClick=false;
    /**
     * Today's date is formatted with this pattern and then looked up in the date list by string
     * equality, so it must match the strings returned by getAllPollDates or today is never
     * preselected.
     */
    private static String DATE_FORMAT = "yyyy-MM-dd";
    /**
     * Kept on the fragment instance rather than the view, so the chosen tab code ("120" Pending,
     * "130" Completed) and date survive a view rebuild and are restored by populateTabs and
     * setCurrentDateTimeIndex.
     */
    private String selectedTab="", selectedDate= "";
    /**
     * Set to true when the search or filter screen is opened; a later onCreateView then rebuilds
     * from the database without calling the sync task.
     */
    private boolean isDetail = false;
    private RecyclerView rv_allpolls, rv_completed_polls, rv_polldates;
    private RelativeLayout rl_listview_cont;
    private GeneralSwipeRefreshLayout swipeLayout;
    private TabLayout tab_layout;
    private ArrayList<AppSettings> alltabSettings;
    /**
     * Position in all_filter_poll_dates that the date strip highlights and scrolls to; it stays at
     * 0 unless today's date is found or the user taps a date.
     */
    private int selectedPollDateIndex = 0;
    /**
     * Rebuilt on each populatePollsByDate call from the date-specific query; filterPollByType
     * reads it afterwards.
     */
    private ArrayList<Poll> pollList;
    /**
     * Public so other code can reach the same poll-tap handling; it routes the tapped poll to
     * callDetailsPage.
     */
    public PollListAdapter.ClickListener clickListener;
    private MainHome_Activity activity;
    private ArrayList<String> all_filter_poll_dates;
    private PollDateAdapter polldateAdapter;
    private String status="";
    /**
     * Setting values read as strings; the code compares event_poll_enable with "true" ignoring
     * case, and all three are passed through to the database poll queries.
     */
    String event_poll_enable, event_poll_meeting_enable, event_poll_session_enable;
    private LinearLayoutManager polldatelayoutManager, layoutManager, completepollslayoutManager;
    private LinearLayout ll_no_result;
    /**
     * Event-mapped polls loaded without a date; filteredPollList puts them at the front of the
     * merged list.
     */
    ArrayList<Poll> eventpollList = new ArrayList<>();

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The host is also cast to MainHome_Activity, so attaching to any other activity class
        // throws ClassCastException; onCreateView depends on both fields being set here.
        if (context instanceof Activity)
        {
            m_activity = (Activity) context;
            activity= (MainHome_Activity)getActivity();
        }
    }

    @Override
    @SuppressLint("NewApi")
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.poll_list_fragment, container, false);
        // util and databaseHandler are shared objects owned by the host activity, not created by
        // this fragment.
        util = activity.util;
        UtilClass.setupUIAutoCloseOnSoftKeyBoardBackgroundTouch(m_activity, v);
        // Show Home button only if Sliding Menu exists
        homebtn = (ImageView) m_activity.findViewById(R.id.btn_home);
        btn_right2 = (ImageView) m_activity.findViewById(R.id.btn_right2);
        btn_right3 = (ImageView) m_activity.findViewById(R.id.btn_right3);
        btn_right3.setImageResource(R.drawable.filter_photowall);
        btn_right3.setContentDescription("Filter");
        btn_right2.setImageResource(R.drawable.myagenda_search);
        btn_right2.setContentDescription("Search");
        btn_right3.setOnClickListener(this);
        btn_right2.setOnClickListener(this);
        if (UtilClass.isShowSlidingSideMenu)
        {
            homebtn.setVisibility(View.VISIBLE);
        }
        else
        {
            homebtn.setVisibility(View.GONE);
        }
        homebtn.setOnClickListener(this);
        txt_topHeading = (TextView) m_activity.findViewById(R.id.txt_topHeading);
        bell_rell = (RelativeLayout) m_activity.findViewById(R.id.bell_rell);
        ((MainHome_Activity)m_activity).setNotificationStatus();
        databaseHandler = activity.databaseHandler;
        txt_topHeading.setText(databaseHandler.getHeaderCaptionforList(((MainHome_Activity)m_activity).util.currentevents.eventID, String.valueOf(56)));
        ll_no_result = (LinearLayout) v.findViewById(R.id.ll_no_result);
        tab_layout = (TabLayout) v.findViewById(R.id.tab_layout);
        ll_poll_list = (LinearLayout)v.findViewById(R.id.ll_poll_list);
        // Each RecyclerView gets its own LayoutManager because RecyclerView rejects a manager
        // already attached to another one; the divider decoration, by contrast, is shared by both
        // poll lists.
        layoutManager = new LinearLayoutManager(m_activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        completepollslayoutManager = new LinearLayoutManager(m_activity);
        completepollslayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        polldatelayoutManager = new LinearLayoutManager(m_activity, LinearLayoutManager.HORIZONTAL, false);
        final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(ContextCompat.getDrawable(getActivity(), R.drawable.myagendadivider));
        rv_polldates = (RecyclerView) v.findViewById(R.id.rv_polldates);
        rv_polldates.setLayoutManager(polldatelayoutManager);
        rv_polldates.setItemAnimator(new DefaultItemAnimator());
        rl_listview_cont = (RelativeLayout) v.findViewById(R.id.rl_listview_cont);
        rv_allpolls = (RecyclerView) v.findViewById(R.id.rv_all_polls);
        rv_allpolls.addItemDecoration(dividerItemDecoration);
        rv_allpolls.setLayoutManager(layoutManager);
        rv_completed_polls = (RecyclerView) v.findViewById(R.id.rv_completed_polls);
        rv_completed_polls.addItemDecoration(dividerItemDecoration);
        rv_completed_polls.setLayoutManager(completepollslayoutManager);
        // A date tap records the position in both the field and the adapter so the highlight and
        // later restores agree, then reloads the list of the current tab for the new date.
        rv_polldates.addOnItemTouchListener(new RecyclerViewTouchListener(getContext(), rv_polldates, new RecyclerViewTouchListener.ClickListener()
        {
            @Override
            public void onClick(final View view, final int mCurrentPos)
            {
                selectedPollDateIndex = mCurrentPos;
                polldateAdapter.mCurrentPos = mCurrentPos;
                rv_polldates.smoothScrollToPosition(mCurrentPos);
                view.setBackgroundResource(R.drawable.bg_circle_hollow);
                polldateAdapter.notifyDataSetChanged();
                selectedDate = all_filter_poll_dates.get(mCurrentPos);
                populatePollsByDate(selectedTab);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
        // The three mapping switches are read once per view creation and reused by every later
        // query until the view is rebuilt.
        event_poll_enable = activity.databaseHandler.getSettingValuebyName(String.valueOf("poll_EventMappedPolls_Enable"), util.currentevents.eventID);
        event_poll_session_enable = activity.databaseHandler.getSettingValuebyName(String.valueOf("poll_SessionMappedPolls_Enable"), util.currentevents.eventID);
        event_poll_meeting_enable = activity.databaseHandler.getSettingValuebyName(String.valueOf("poll_MeetingMappedPolls_Enable"), util.currentevents.eventID);
        // Swipe
        swipeLayout = (GeneralSwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        swipeLayout.setOnChildScrollUpListener(new GeneralSwipeRefreshLayout.OnChildScrollUpListener()
        {
            @Override
            public boolean canChildScrollUp()
            {
                // With no child laid out yet, for example an empty list, this reports that the
                // list cannot scroll up, so the pull-to-refresh can start. It reports that the
                // list can scroll up while a child's top edge is above the list.
                if (selectedTab.equalsIgnoreCase("120"))
                {
                    return (rv_allpolls.getChildAt(0) == null || rv_allpolls.getChildAt(0).getTop() >= 0) ? false : true;
                }
                else if (selectedTab.equalsIgnoreCase("130"))
                {
                    return (rv_completed_polls.getChildAt(0) == null || rv_completed_polls.getChildAt(0).getTop() >= 0) ? false : true;
                }
                else
                {
                    // For any other value, including the empty tab code before populateTabs runs,
                    // this reports that the list can scroll up, which keeps the swipe gesture from
                    // starting a refresh.
                    return true;
                }
            }
        });
        clickListener = new PollListAdapter.ClickListener()
        {
            @Override
            public void onAdapterItemClick(View view, Poll pollList)
            {
                callDetailsPage(pollList);
            }
        };
        // On a first visit, the data is synced from the server; on a return from search or filter,
        // the database copy is used and the earlier tab and date are kept.
        if (!isDetail)
        {
            initService(true);
        } else
        {
            populatePollDates();
            setCurrentDateTimeIndex();
            populateTabs();
        }
        activity.setBackground(ll_poll_list);
        branding(v);
        return v;
    }

    /**
     * Syncs poll data for the current user and then rebuilds dates, date index and tabs; offline,
     * it skips the sync and rebuilds from whatever the database already holds.
     */
    public void initService(boolean isprocessdialog)
    {
        if (UtilClass.isNetworkAvailable(m_activity))
        {
            GetPollSurveyMasterTask task = new GetPollSurveyMasterTask(m_activity, databaseHandler, new ProcessTask()
            {
                @Override
                public void completeTask()
                {
                    // The task can finish after the fragment has been removed, and the rebuild
                    // touches views and getActivity(), so it runs only while the fragment is still
                    // added.
                    if (isAdded())
                    {
                        populatePollDates();
                        setCurrentDateTimeIndex();
                        populateTabs();
                    }
                }
            }, isprocessdialog, false, true);
            task.execute(util.user.userID);

        } else
        {
            // Offline path: no sync and no message, just the same three steps over cached data.
            populatePollDates();
            setCurrentDateTimeIndex();
            populateTabs();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // The search and filter buttons belong to the shared header, so they are hidden while
        // another screen is in front and the notification bell is shown again.
        btn_right3.setVisibility(View.GONE);
        btn_right2.setVisibility(View.GONE);
        bell_rell.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The buttons reappear on resume; the bell is left as it is.
        btn_right3.setVisibility(View.VISIBLE);
        btn_right2.setVisibility(View.VISIBLE);
    }
    private void callDetailsPage(final Poll selectedPoll)
    {
        // This changes the Poll object itself, so the list item keeps entityTypeId "3" afterwards,
        // and both the bundle and the verify call see "3" instead of "2".
        if (selectedPoll.entityTypeId.equalsIgnoreCase("2"))
        {
            selectedPoll.entityTypeId = "3";
        }
        Bundle bundle = new Bundle();
        bundle.putString("pollId", selectedPoll.pollId);
        bundle.putString("pollName", selectedPoll.polltitle);
        // The key is "sessionId", but it carries the poll's entityId whatever the entity type.
        bundle.putString("sessionId", selectedPoll.entityId);
        bundle.putString("RevisionNo", selectedPoll.RevisionNo);
        bundle.putString("isShowResult", selectedPoll.IsShowResult);
        bundle.putString("IsAnonymous", String.valueOf(selectedPoll.IsAnonymous));
        bundle.putString("IsAnonymousMandatory", String.valueOf(selectedPoll.IsAnonymousMandatory));
        bundle.putString("ISMEETING", selectedPoll.entityTypeId);
        final AppPollSurveyQuestionFragment pollsurveyQuestionFragment = new AppPollSurveyQuestionFragment();
        pollsurveyQuestionFragment.setArguments(bundle);
        // The question fragment is built first but is opened only after the server verify call
        // succeeds with code "100"; without a network, only a toast is shown.
        if (UtilClass.isNetworkAvailable(getActivity()))
        {
            VerifyPollSurveyTask verifyTask = new VerifyPollSurveyTask(getActivity(), new CompleteTask()
            {
                @Override
                public void completeTask(Object result)
                {
                    // Same guard as in initService: the response is ignored if the fragment was
                    // removed while the request ran.
                    if (isAdded())
                    {
                        ParseVerifyPollSurveyResponse pollsurveyTaskResponce = (ParseVerifyPollSurveyResponse) result;
                        // With code "100" the question screen opens (as a tablet list fragment or
                        // a phone fragment) and the method returns; any other code falls through
                        // and shows the server message or the results.
                        if (pollsurveyTaskResponce.MessageCode.equalsIgnoreCase("100"))
                        {
                            if (((MainHome_Activity) getActivity()).util.isTablet)
                            {
                                ((MainHome_Activity) getActivity()).util.startTabletListFragmentAdd((MainHome_Activity) getActivity(), pollsurveyQuestionFragment, "mApp_PollQuestion_Fragment_Fragment", false, null,null);
                            } else
                            {
                                ((MainHome_Activity) m_activity).util.startFragment(m_activity, pollsurveyQuestionFragment, "mApp_PollQuestion_Fragment_Fragment");
                            }
                            return;
                        }
                        // This second bundle passes the server's message text and code on to
                        // whichever result or message screen is opened below.
                        Bundle bun = new Bundle();
                        bun.putString("pollName", selectedPoll.polltitle);
                        bun.putString("message", pollsurveyTaskResponce.MessageText);
                        bun.putString("messageCode", pollsurveyTaskResponce.MessageCode);
                        bun.putString("pollId", selectedPoll.pollId);
                        bun.putString("isShowResult", selectedPoll.IsShowResult);
                        bun.putString("isPoll", "1");
                        bun.putString("PollType", selectedPoll.entityTypeId);
                        bun.putString("InstanceId", selectedPoll.entityId);
                        // A poll whose entityId is "0" is marked with isPoll "0" instead of "1".
                        if (selectedPoll.entityId.equalsIgnoreCase("0"))
                        {
                            bun.putString("isPoll", "0");
                        }
                        // Collects the instance ids of the poll's stored questions, skipping
                        // "TextBox" questions; the list stays null when the poll has no stored
                        // questions.
                        ArrayList<PollQuestion> pollQuestionList = activity.databaseHandler.getAllPollQuestion(
                                activity.util.currentevents.eventID, selectedPoll.pollId);
                        ArrayList<String> QuestionInstanceIds = null;
                        if (pollQuestionList != null && !pollQuestionList.isEmpty())
                        {
                            QuestionInstanceIds = new ArrayList<>();
                            for (PollQuestion pollQuestion : pollQuestionList)
                            {
                                if (pollQuestion != null && !pollQuestion.Type.equalsIgnoreCase(
                                        "TextBox"))
                                {
                                    QuestionInstanceIds.add(pollQuestion.instanceId);
                                }
                            }
                        }
                        // Results are shown only when the poll allows it (IsShowResult "1") and at
                        // least one non-TextBox question exists; for example, a poll with only
                        // TextBox questions gets the message screen even with IsShowResult "1".
                        if (selectedPoll.IsShowResult.equalsIgnoreCase("1") && QuestionInstanceIds != null && !QuestionInstanceIds.isEmpty())
                        {
                            final AppPollSurveyResultFragment pollsurveyResultFragment = new AppPollSurveyResultFragment();
                            pollsurveyResultFragment.setArguments(bun);
                            if (((MainHome_Activity) m_activity).util.isTablet)
                            {
                                ((MainHome_Activity) m_activity).util.startTabletListFragmentAdd((MainHome_Activity) m_activity, pollsurveyResultFragment, "mPollSurveyMessageFragment", false, null,null);
                            } else
                            {
                                activity.util.startFragment(m_activity, pollsurveyResultFragment, "mPollSurveyMessageFragment", true);
                            }
                            return;
                        }
                        // Fallback for all other non-"100" responses: a screen showing the server
                        // message.
                        final PollSurveyMessageFragment pollsurveymessageFragment = new PollSurveyMessageFragment();
                        pollsurveymessageFragment.setArguments(bun);
                        if (((MainHome_Activity) m_activity).util.isTablet)
                        {
                            ((MainHome_Activity) m_activity).util.startTabletListFragmentAdd((MainHome_Activity) m_activity, pollsurveymessageFragment, "mPollSurveyMessageFragment", false, null,null);
                        } else
                        {
                            activity.util.startFragment(m_activity, pollsurveymessageFragment, "mPollSurveyMessageFragment", true);
                        }
                    }
                }
            });
            // Arguments in order: event id, poll id, user id, the literal "1", revision number,
            // entity id and the (possibly changed) entity type id.
            verifyTask.execute(activity.util.currentevents.eventID, selectedPoll.pollId, util.user.userID, "1", selectedPoll.RevisionNo, selectedPoll.entityId, selectedPoll.entityTypeId);
        } else
        {
            Toast.makeText(m_activity, R.string.nonet, Toast.LENGTH_LONG).show();
        }
    }

    // Populate Poll Date
    private void populatePollDates()
    {
        // Dates come from the database filtered by the three mapping switches; the adapter is
        // created only when at least one date exists, so polldateAdapter stays null on an empty
        // result.
        all_filter_poll_dates = databaseHandler.getAllPollDates(util.currentevents.eventID,
                event_poll_session_enable,
                event_poll_meeting_enable,
                event_poll_enable);
        if (all_filter_poll_dates != null && !all_filter_poll_dates.isEmpty())
        {
            polldateAdapter = new PollDateAdapter(getActivity(), all_filter_poll_dates);
            rv_polldates.setAdapter(polldateAdapter);
            // A single date gives nothing to choose between, so the strip is hidden just as for no
            // dates; selectedDate is still set from it later.
            if (all_filter_poll_dates.size() == 1)
            {
                rv_polldates.setVisibility(View.GONE);
            }
        } else
        {
            rv_polldates.setVisibility(View.GONE);
        }
    }
    // Current Date index
    private void setCurrentDateTimeIndex()
    {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat(DATE_FORMAT);
        String formattedDate = df.format(c.getTime());

        // A date is chosen only when none is selected yet; for a date list of three entries with
        // today's date in position 1, the index becomes 1 and selectedDate becomes today's string.
        if (UtilClass.isNullOrBlank(selectedDate) && (all_filter_poll_dates != null && !all_filter_poll_dates.isEmpty()))
        {
            if (all_filter_poll_dates.indexOf(formattedDate) > -1)
            {
                selectedPollDateIndex = all_filter_poll_dates.indexOf(formattedDate);
                selectedDate = formattedDate;
            } else
            {
                // Today is not in the list, so the first date is selected, while
                // selectedPollDateIndex keeps its current value (0 on a first load).
                selectedDate = all_filter_poll_dates.get(0);
            }
        }
        setSelectedPollDatePosition();
    }

    // Select Given Date Index in Poll Date List
    private void setSelectedPollDatePosition()
    {
        // The scroll and highlight run 500 ms later on the looper of the calling thread; when no
        // dates exist, the adapter is null and nothing happens.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (polldateAdapter != null)
                {
                    polldatelayoutManager.scrollToPositionWithOffset(selectedPollDateIndex, 20);
                    polldateAdapter.mCurrentPos = selectedPollDateIndex;
                    polldateAdapter.notifyDataSetChanged();
                }
            }
        }, 500);

        rv_polldates.setLayoutManager(polldatelayoutManager);
    }

    private void populatePollsByDate(String pollstaus)
    {
        // Both lists are replaced, not cleared, so an adapter from an earlier call still holds its
        // own old data until filteredPollList sets a new one.
        pollList = new ArrayList<Poll>();
        ArrayList<Poll> filterPollList = new ArrayList<Poll>();
        eventpollList = new ArrayList<Poll>();
        // Only the Pending tab ("120") is narrowed by activation window; Completed results are
        // used as the query returns them.
        if (pollstaus.equalsIgnoreCase("120"))
        {

            filterPollList = getActivePollList(databaseHandler.getAllPollByDate(util.currentevents.eventID,
                    selectedDate, pollstaus, event_poll_session_enable,
                    event_poll_meeting_enable, event_poll_enable,false));
            // When event-mapped polls are enabled, they are fetched a second time with no date and
            // with session and meeting mapping switched off, so date-less event polls can be
            // merged in.
            if (event_poll_enable.equalsIgnoreCase("true"))
            {
                eventpollList = getActivePollList(databaseHandler.getAllPollByDate(util.currentevents.eventID,
                        "", pollstaus,"false", "false", event_poll_enable,false));
            }
        } else
        {
            filterPollList = databaseHandler.getAllPollByDate(util.currentevents.eventID,
                    selectedDate, pollstaus, event_poll_session_enable,
                    event_poll_meeting_enable, event_poll_enable,false);
            if (event_poll_enable.equalsIgnoreCase("true"))
            {
                eventpollList = databaseHandler.getAllPollByDate(util.currentevents.eventID,
                        "", pollstaus,"false", "false", event_poll_enable,false);
            }
        }
        // A null or empty query result leaves pollList empty instead of null, which
        // filterPollByType relies on.
        if(filterPollList != null && !filterPollList.isEmpty())
        {
            pollList.addAll(filterPollList);
        }
        // The type filter runs first, then the merge with event polls and the date match; the
        // filter icon then reflects whether any type filter is set.
        ArrayList<Poll> filter_poll_type = filterPollByType();
        filteredPollList(filter_poll_type);
        if (util.filterPollType == null || util.filterPollType.isEmpty())
        {
            btn_right3.setImageResource(R.drawable.filter_photowall);
        } else
        {
            btn_right3.setImageResource(R.drawable.filter_applied);
        }

    }

    /**
     * Keeps polls that are usable now: ActivationType "1" always, "2" or "3" when the date checks
     * below pass, and every other type or null entry is dropped.
     */
    private ArrayList<Poll> getActivePollList(ArrayList<Poll> filterpollList)
    {
        ArrayList<Poll> activepoll = new ArrayList<>();
        if (filterpollList != null && !filterpollList.isEmpty())
        {
            for (Poll inpolllist : filterpollList)
            {
                // For types "2" and "3", the poll is kept when compareDateWithCurrentDate gives a
                // result of 0 or more for ActivatedOn and 0 or less for DeactivatedOn; each helper
                // call is made twice per test.
                if (inpolllist != null && (inpolllist.ActivationType.equalsIgnoreCase("2") || inpolllist.ActivationType.equalsIgnoreCase("3")))
                {
                    //Checking activation from date and deactivation date
                    if ((((MainHome_Activity) m_activity).util.compareDateWithCurrentDate(inpolllist.ActivatedOn) > 0
                            || ((MainHome_Activity) m_activity).util.compareDateWithCurrentDate(inpolllist.ActivatedOn) == 0)
                            && (((MainHome_Activity) m_activity).util.compareDateWithCurrentDate(inpolllist.DeactivatedOn) < 0
                            || ((MainHome_Activity) m_activity).util.compareDateWithCurrentDate(inpolllist.DeactivatedOn) == 0))
                    {
                        activepoll.add(inpolllist);
                    }
                    /*If start date and end date are same then below if condition will add*/
                    else if (inpolllist.ActivatedOn.equalsIgnoreCase(inpolllist.DeactivatedOn))
                    {
                        activepoll.add(inpolllist);
                    }
                } else if (inpolllist != null && inpolllist.ActivationType.equalsIgnoreCase("1"))
                {
                    // If Activation type is manually, Move to active poll list bby default
                    activepoll.add(inpolllist);
                }
            }
        }
        return activepoll;
    }

    /**
     * With type filters set, the outer loop runs per filter entry, so a poll can be added once per
     * matching entry; those copies are removed later by the id check in filteredPollList.
     */
    private ArrayList<Poll> filterPollByType()
    {
        ArrayList<Poll> filter_poll_list = new ArrayList<>();
        //Checking filter poll type list
        if (util.filterPollType != null && !util.filterPollType.isEmpty())
        {
            for (PollFilterType filterPolltype : util.filterPollType)
            {
                if (pollList != null && !pollList.isEmpty())
                {
                    for (Poll polllist : pollList)
                    {
                        if (polllist.entityTypeId.equalsIgnoreCase(filterPolltype.entityTypeId))
                        {
                            filter_poll_list.add(polllist);
                        }
                    }
                }
            }
        } else
        {
            // With no filter, the same pollList object is returned, not a copy.
            filter_poll_list = pollList;
        }
        return filter_poll_list;
    }

    // filtering events poll
    private void filteredPollList(ArrayList<Poll> filterpollList)
    {

        // Merges candidates into temppoiollist in a fixed order (event polls, polls matching the
        // selected date, then the remaining polls) and keeps the first copy of each
        // pollId+entityId key, so the event polls stay at the top.
        ArrayList<Poll> filter_poll = new ArrayList<>();
        ArrayList<Poll> temppoiollist= new ArrayList<>();
        ArrayList<String> checkPolllist= new ArrayList<>();
        if (util.filterPollType.isEmpty())
        {
            if (eventpollList != null && !eventpollList.isEmpty())
            {
                temppoiollist.addAll(eventpollList);
            }
        }
        else
        {
            for (PollFilterType filtercategory : util.filterPollType)
            {
                if (filtercategory.entityTypeId.equalsIgnoreCase("2"))
                {
                    if (eventpollList != null && !eventpollList.isEmpty())
                    {
                        temppoiollist.addAll(eventpollList);
                    }
                }
            }
        }
        //If date value is selected then checking poll date value with list poll date
        if(!UtilClass.isNullOrBlank(selectedDate) && (filterpollList != null && !filterpollList.isEmpty()))
        {
            for (Poll polldate: filterpollList)
            {
                if(polldate.entityDate.equalsIgnoreCase(selectedDate))
                {
                    String pollid= polldate.pollId+polldate.entityId;
                    if (!checkPolllist.contains(pollid))
                    {
                        checkPolllist.add(pollid);
                        temppoiollist.add(polldate);
                    }
                }
            }
        }

        //If filter category value is event then adding event poll list
        if (util.filterPollType != null && !util.filterPollType.isEmpty())
        {

            for (PollFilterType selectedcategory : util.filterPollType)
            {
                if (selectedcategory.entityTypeId.equalsIgnoreCase("2"))
                {
                    for (Poll polllist : filterpollList)
                    {
                        if(polllist.entitytypeName.equalsIgnoreCase("Event") && UtilClass.isNullOrBlank(polllist.entityDate))
                        {
                            temppoiollist.add(polllist);
                        }
                    }
                }
            }
        }
        else
        {
            for (Poll polllist : filterpollList)
            {
                temppoiollist.add(polllist);
            }
        }

        // Final duplicate check on pollId joined with entityId; for example, a poll that arrives
        // both from eventpollList and from the date match is shown once, at its first position.
        ArrayList<String> checkPoll= new ArrayList<>();
        if (temppoiollist != null && !temppoiollist.isEmpty())
        {
            for (Poll polllist:temppoiollist)
            {
                String polllistid= polllist.pollId+polllist.entityId;
                if(!checkPoll.contains(polllistid))
                {
                    checkPoll.add(polllistid);
                    filter_poll.add(polllist);
                }
            }
        }
        // A new adapter is built on every reload; the same instance is attached to both lists, and
        // only the one for the current tab is visible.
        polllistAdapter = new PollListAdapter(activity, this, filter_poll, clickListener, false);
        ((PollListAdapter) polllistAdapter).setMode(Attributes.Mode.Single);
        rv_allpolls.setAdapter(polllistAdapter);
        ((PollListAdapter) polllistAdapter).setAdapterItemClickListener(new PollListAdapter.ClickListener()
        {
            @Override
            public void onAdapterItemClick(View view,final Poll selectedPoll)
            {
                callDetailsPage(selectedPoll);
            }
        });
        rv_allpolls.setAdapter(polllistAdapter);
        rv_completed_polls.setAdapter(polllistAdapter);
        // The no-result panel is shared by both tabs, so each branch toggles it along with its own
        // list; an empty tab code changes neither.
        if (selectedTab.equalsIgnoreCase("120"))
        {
            if ((filter_poll != null && !filter_poll.isEmpty()))
            {
                ll_no_result.setVisibility(View.GONE);
                rv_allpolls.setVisibility(View.VISIBLE);
            } 
            else
            {
                ll_no_result.setVisibility(View.VISIBLE);
                rv_allpolls.setVisibility(View.GONE);
            }
        }
        else if(selectedTab.equalsIgnoreCase("130"))
        {

            if ((filter_poll != null && !filter_poll.isEmpty()))
            {
                ll_no_result.setVisibility(View.GONE);
                rv_completed_polls.setVisibility(View.VISIBLE);
            }
            else
            {
                ll_no_result.setVisibility(View.VISIBLE);
                rv_completed_polls.setVisibility(View.GONE);
            }
        }
    }
    // Tabs
    private void populateTabs()
    {
        // Tabs are built only when none exist, so repeated calls after a refresh or date change
        // reuse the existing tabs and keep the user's selection.
        if (tab_layout.getTabCount() == 0)
        {
            alltabSettings = new ArrayList<>();
            AppSettings poll= new AppSettings();
            poll.optionCode=  "120";
            poll.name= "Pending";
            poll.isActive= "true";
            alltabSettings.add(poll);
            AppSettings completedpoll= new AppSettings();
            completedpoll.optionCode= "130";
            completedpoll.name= "Completed";
            completedpoll.isActive= "true";
            alltabSettings.add(completedpoll);

            tab_layout.removeAllTabs();
            if (alltabSettings != null && !alltabSettings.isEmpty())
            {

                for (AppSettings tab : alltabSettings)
                {
                    if (tab != null && tab.isActive.equalsIgnoreCase("true"))
                    {
                        TabLayout.Tab addtab = tab_layout.newTab();
                        addtab.setTag(tab.optionCode);
                        addtab.setText(tab.name);
                        tab_layout.addTab(addtab);
                    }
                }
            }
        }

        for (int i = 0; i < tab_layout.getTabCount(); i++)
        {
            TabLayout.Tab currenttab = tab_layout.getTabAt(i);
            // On the first run, with no tab chosen, the first tab's tag becomes selectedTab, so
            // the loop then selects it.
            if (UtilClass.isNullOrBlank(selectedTab) && i == 0)
            {
                selectedTab=currenttab.getTag().toString();
            }
            // The stored tab is selected and its list loaded directly; the listener is attached
            // only after that, through tabSelection.
            if (currenttab != null && currenttab.getTag().toString().equalsIgnoreCase(selectedTab))
            {
                currenttab.select();
                setTab(currenttab.getTag().toString());
                tabSelection();
            }
        }
        // With the two hard-coded active tabs, the count is two, so the bar is hidden only if a
        // single tab exists.
        if(tab_layout.getTabCount()==1)
        {
            tab_layout.setVisibility(View.GONE);
        }
    }

    // Common tab selection action
    private void tabSelection()
    {
        // Clearing first leaves exactly one listener even though populateTabs runs on every
        // reload.
        tab_layout.clearOnTabSelectedListeners();
        tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                switch (tab.getTag().toString())
                {
                    case "120":
                        selectedTab= "120";
                        setTab(tab.getTag().toString());
                        break;
                    case "130":
                        selectedTab= "130";
                        setTab(tab.getTag().toString());
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {
            }
        });
    }

    private void setTab(String title)
    {
        // All three views are hidden first, so an unknown tag leaves the list area empty; a known
        // tag shows its list and reloads it for the selected date.
        rv_allpolls.setVisibility(View.GONE);
        rv_completed_polls.setVisibility(View.GONE);
        swipeLayout.setVisibility(View.GONE);
        switch (title)
        {
            case "120":
                swipeLayout.setVisibility(View.VISIBLE);
                rv_allpolls.setVisibility(View.VISIBLE);
                populatePollsByDate("120");
                break;
            case "130":
                swipeLayout.setVisibility(View.VISIBLE);
                rv_completed_polls.setVisibility(View.VISIBLE);
                populatePollsByDate("130");
                break;
        }
    }

    @Override
    public void onClick(View src)
    {
        // Handles the header buttons that onCreateView wired to this fragment: home toggles the
        // side menu, right2 opens search and right3 opens the poll-type filter.
        switch (src.getId())
        {

            case R.id.btn_home:
                activity.toggle();
                break;
            case R.id.btn_right2:
                // Marks that this list is being left for a detail screen, so the rebuild on return
                // skips the sync.
                isDetail = true;
                PollListSearchFragment pollListSearchFragment= new PollListSearchFragment();
                if( ((MainHome_Activity) m_activity).util.isTablet)
                {
                    ((MainHome_Activity) m_activity).util.startTabletDetailsFragment((MainHome_Activity) m_activity, pollListSearchFragment, "meetingSearchViewFragment", true, true);
                } else
                {
                    activity.util.startFragment(this, pollListSearchFragment, "mPollListSearchFragment");
                }
                break;
            case R.id.btn_right3:
                FilterPollType_Fragment filterpollfragment = new FilterPollType_Fragment();
                isDetail = true;
                Bundle bundle = new Bundle();
                // The filter screen gets an empty bundle; populatePollsByDate reads its result
                // only through util.filterPollType.
                activity.util.startFragment(this, filterpollfragment, "mFilterPollList", bundle);
                break;
            default:
                break;

        }
    }

    @Override
    public void onRefresh()
    {
        // Pull-to-refresh syncs without a progress dialog (false here, true in the first load),
        // since the swipe spinner already shows progress.
        if (UtilClass.isNetworkAvailable(m_activity))
        {
            GetPollSurveyMasterTask task = new GetPollSurveyMasterTask(m_activity, databaseHandler, new ProcessTask()
            {
                @Override
                public void completeTask()
                {
                    if (isAdded())
                    {
                        // The spinner is stopped before the rebuild and only if it is still
                        // running.
                        if(swipeLayout.isRefreshing())
                        {
                            swipeLayout.setRefreshing(false);
                        }
                        populatePollDates();
                        setCurrentDateTimeIndex();
                        populateTabs();
                    }
                }
            },false, false, true);
            task.execute(util.user.userID);
        } else
        {
            // Offline, a short toast is shown, the lists are rebuilt from the database and the
            // spinner is stopped so the gesture does not stay stuck.
            Toast.makeText(m_activity, R.string.nonet
                    , Toast.LENGTH_SHORT).show();
            populatePollDates();
            setCurrentDateTimeIndex();
            populateTabs();
            if(swipeLayout.isRefreshing())
            {
                swipeLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        try
        {
            // Uses reflection to set the support Fragment's private mChildFragmentManager field to
            // null after detaching; if the field is renamed or inaccessible, detaching throws a
            // RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e)
        {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e)
        {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void branding(View v)
    {
        // Colors the activity's shared header with the event's top bar color and the date strip
        // and tab bar with its header bar color; it reads fields set in onCreateView, so it must
        // run after them.
        RelativeLayout parent_layout= (RelativeLayout)m_activity.findViewById(R.id.include_header);
        parent_layout.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getTopBar());
        rv_polldates.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getHeaderBar());
        tab_layout.setBackgroundColor(util.currentevents.Branding.getHeaderBar());
    }
}
