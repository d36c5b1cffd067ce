/*
 * Shows the polls that are active for the current event or session, lets the user open one, and
 * sends them to a question, result or message screen based on a server check. onCreateView reads
 * the arguments into sessionId, pollId, pollType and instanceId. initService then syncs poll data
 * into the local database when online, and populateList reads it back, filters it with
 * getActivePollList and binds PollAdapter. Tapping a row runs VerifyPollSurveyTask. Message code
 * "100" opens AppPollSurveyQuestionFragment, and any other code opens a result or message
 * fragment. Deep-link flags on the host's util make populateList auto-click a matching poll, and a
 * lone poll is auto-opened until isDetail is set.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.util.ArrayList;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.GetPollSurveyMasterTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.VerifyPollSurveyTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.AppPoll;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.PollQuestion;
import ws.e2m.main.parser.ParseVerifyPollSurveyResponse;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

public class App_Poll_Fragment extends Fragment implements View.OnClickListener, ChangeBrand, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Set only in onAttach, and only when the context is an Activity; nearly every method casts it
     * to MainHome_Activity, so the host must be that class.
     */
    Activity m_activity;
    private ListView listview;
    private DataBaseHandler databaseHandler;
    PollAdapter adapter;
    LinearLayout ll_no_result;
    private TextView txt_topHeading,tv_thanks;
    private ImageView homebtn;
    RelativeLayout rl_app_poll;
    private SwipeRefreshLayout swipeLayout;
    ArrayList<AppPoll> dataObject;
    String userID="";
    /**
     * Stays "0" unless SESSIONID is given, and is forced back to "0" for poll type "3"; it selects
     * the polls read from the database and is sent to both server tasks.
     */
    String sessionId="0";
    /**
     * Used only to find the deep-linked poll by matching AppPoll.instanceId in populateList.
     */
    String pollId ="0";
    String pollType ="";
    /**
     * Holds the session id when it is non-blank and not "0", otherwise the event id; it stays ""
     * when no SESSIONID argument exists, and is only passed on to the message or result screen.
     */
    String instanceId="";
    /**
     * -1 means no row should be auto-clicked; populateList sets it to the index to open.
     */
    int mActivePosition=-1;
    MainHome_Activity activity;
    /**
     * Set to true once a verification response arrives while attached, so the single-poll
     * auto-open in populateList does not fire again when the list is refreshed or shown again.
     */
    boolean isDetail=false;
    /**
     * True only for poll type "2"; passed to GetPollSurveyMasterTask to choose which polls it
     * fetches.
     */
    boolean isMeetingPoll = false;


    /**
     * onCreateView depends on m_activity set here, since it looks up the header views through it.
     */
    public void onAttach(Context activity) {
        super.onAttach(activity);
        if (activity instanceof Activity) {
            this.m_activity = (Activity) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.app_poll_fragment, container, false);
        UtilClass.setupUIAutoCloseOnSoftKeyBoardBackgroundTouch(m_activity,rootView);
        // The home button and heading belong to the activity's layout, not to rootView, so they
        // are found through m_activity.
        homebtn = (ImageView) m_activity.findViewById(R.id.btn_home);

        if (UtilClass.isShowSlidingSideMenu) {
            homebtn.setVisibility(View.VISIBLE);
        } else {
            homebtn.setVisibility(View.GONE);
        }

        homebtn.setOnClickListener(this);

        txt_topHeading = (TextView) m_activity.findViewById(R.id.txt_topHeading);
        activity = (MainHome_Activity) getActivity();
        databaseHandler = activity.databaseHandler;
        Bundle bundle = getArguments();
        // A TITLE argument wins; otherwise the caption is read from the database by event id with
        // the fixed key 11, with the database opened just for this one query and closed after it.
        if (null != bundle && bundle.containsKey("TITLE") && bundle.getString("TITLE") != null) {
            txt_topHeading.setText(bundle.getString("TITLE"));
        } else {
            databaseHandler.open();
            txt_topHeading.setText(databaseHandler.getHeaderCaptionforList(((MainHome_Activity) getActivity()).util.currentevents.eventID, String.valueOf(11)));
            databaseHandler.close();
        }

        rl_app_poll = (RelativeLayout) rootView.findViewById(R.id.rl_app_poll);
        ll_no_result = (LinearLayout) rootView.findViewById(R.id.ll_no_result);
        tv_thanks = (TextView) rootView.findViewById(R.id.tv_thanks);
        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        activity.setBackground(rl_app_poll);

        Bundle bundlePoll = getArguments();

        if (bundlePoll != null) {
            // Example: SESSIONID "45" gives sessionId and instanceId "45"; SESSIONID "0" keeps
            // sessionId "0" and uses the event id as instanceId; a missing or empty SESSIONID
            // leaves sessionId "0" and instanceId "".
            if (bundlePoll.containsKey("SESSIONID") && bundlePoll.getString("SESSIONID") != null && bundlePoll.getString("SESSIONID").length() > 0) {
                sessionId = bundlePoll.getString("SESSIONID");
                if(!UtilClass.isNullOrBlank(sessionId) && !sessionId.equalsIgnoreCase("0")){
                    instanceId = bundlePoll.getString("SESSIONID");
                }
                else{
                    instanceId = activity.util.currentevents.eventID;
                }
            }
            if (bundlePoll.containsKey("ID") && bundlePoll.getString("ID") != null && bundlePoll.getString("ID").length() > 0) {
                 pollId = bundlePoll.getString("ID");
            }

            if (bundlePoll.containsKey("POLLTYPE") && bundlePoll.getString("POLLTYPE") != null && bundlePoll.getString("POLLTYPE").length() > 0) {
                pollType = bundlePoll.getString("POLLTYPE");
            }

            // Example: POLLTYPE "2" sets isMeetingPoll and keeps sessionId; "3" forces sessionId
            // to "0" after instanceId was already taken from it, so instanceId can still hold the
            // session; any other value changes neither.
            isMeetingPoll = false;
            if(pollType.equalsIgnoreCase("2")){
                isMeetingPoll = true;
            }
            else  if(pollType.equalsIgnoreCase("3")){
                isMeetingPoll = false;
                sessionId="0";
            }

        }

        // userID stays "" with no logged-in user and is sent as such to the verification task.
        if (((MainHome_Activity) getActivity()).util.user != null)
            userID = ((MainHome_Activity) getActivity()).util.user.userID;

        listview = (ListView) rootView.findViewById(R.id.lv_polllist);
        // branding must run after tv_thanks is found, because it sets that view's text colour.
        branding(rootView);
        // Each branch calls initService; the deep-link flag is acted on later, inside
        // populateList.
        if (((MainHome_Activity) getActivity()).util.isDeepLinked) {
            initService();
        } else if (((MainHome_Activity) getActivity()).util.isPollMeeting) {
            initService();
        } else {
            initService();
        }

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Besides user taps, this also receives the posted performItemClick calls from
                // populateList with mActivePosition or 0.
                if (position > -1) {
                    AppPoll mApp_Poll = (AppPoll) listview.getAdapter().getItem(position);

                    if (mApp_Poll != null) {

                        System.out.println("----------POLL NAME:-----" +mApp_Poll.Title);


                        // The question screen's arguments are built before verification so they
                        // are ready if the server answers "100".
                        Bundle bundleData = new Bundle();
                        bundleData.putString("pollId", mApp_Poll.instanceId);
                        bundleData.putString("pollName", mApp_Poll.Title);
                        bundleData.putString("sessionId", sessionId);
                        bundleData.putString("RevisionNo", mApp_Poll.RevisionNo);
                        bundleData.putString("isShowResult", mApp_Poll.IsShowResult);
                        bundleData.putString("IsAnonymous", String.valueOf(mApp_Poll.IsAnonymous));
                        bundleData.putString("IsAnonymousMandatory", String.valueOf(mApp_Poll.IsAnonymousMandatory));
                        bundleData.putString("ISMEETING", pollType);

                        AppPollSurveyQuestionFragment mAppPollSurveyQuestionFragment = new AppPollSurveyQuestionFragment();
                        mAppPollSurveyQuestionFragment.setArguments(bundleData);

                        if (UtilClass.isNetworkAvailable(getActivity())) {
                            // The task receives event id, poll instanceId, userID, "1", revision
                            // number, sessionId and pollType in this order, so the order must be
                            // kept.
                            new VerifyPollSurveyTask(getActivity(), new CompleteTask() {
                                @Override
                                public void completeTask(Object object) {
                                    // The response can arrive after the fragment was removed;
                                    // without this check getActivity could be null and the casts
                                    // below would fail.
                                    if (isAdded()) {
                                        isDetail = true;
                                        ParseVerifyPollSurveyResponse result = (ParseVerifyPollSurveyResponse) object;
                                        // Code "100" opens the questions; tablets add the fragment
                                        // through startTabletListFragmentAdd, phones switch to it
                                        // through startFragment.
                                        if (result.MessageCode.equalsIgnoreCase("100")) {

                                            if (((MainHome_Activity) getActivity()).util.isTablet) {
                                                ((MainHome_Activity) getActivity()).util.startTabletListFragmentAdd((MainHome_Activity) getActivity(),
                                                        mAppPollSurveyQuestionFragment, "mApp_PollQuestion_Fragment_Fragment", false, null, null);
                                            } else {
                                                ((MainHome_Activity) m_activity).util.startFragment(m_activity, mAppPollSurveyQuestionFragment,
                                                        "mApp_PollQuestion_Fragment_Fragment");
                                            }
                                        } else {

                                            // For any other code the server's text and code go to
                                            // the next screen. isPoll is "1" unless sessionId is
                                            // "0"; for example, poll type "3" always gives "0".
                                            Bundle bundle = new Bundle();
                                            bundle.putString("pollName", mApp_Poll.Title);
                                            bundle.putString("message", result.MessageText);
                                            bundle.putString("messageCode", result.MessageCode);
                                            bundle.putString("pollId", mApp_Poll.instanceId);
                                            bundle.putString("isShowResult", mApp_Poll.IsShowResult);
                                            bundle.putString("isPoll", "1");
                                            bundle.putString("PollType", pollType);
                                            bundle.putString("InstanceId", instanceId);
                                            if (sessionId.equalsIgnoreCase("0")) {
                                                bundle.putString("isPoll", "0");
                                            }

                                            // Collects stored question ids whose Type is not
                                            // "TextBox"; only those let a result screen be chosen
                                            // below.
                                            ArrayList<PollQuestion> mDistinctQuestion = activity.databaseHandler.getAllPollQuestion(activity.util.currentevents.eventID,mApp_Poll.instanceId);
                                            ArrayList<String> mQuestionInstanceId = null;
                                            if (mDistinctQuestion != null && !mDistinctQuestion.isEmpty()) {
                                                mQuestionInstanceId = new ArrayList<String>();
                                                for(PollQuestion pollQuestion:mDistinctQuestion){
                                                    if(pollQuestion!=null) {
                                                        if(!pollQuestion.Type.equalsIgnoreCase("TextBox")){
                                                            mQuestionInstanceId.add(pollQuestion.instanceId) ;
                                                        }
                                                    }
                                                }
                                            }


                                            // Example: IsShowResult "1" with two choice questions
                                            // opens AppPollSurveyResultFragment; IsShowResult "1"
                                            // with only TextBox questions, or IsShowResult "0",
                                            // opens PollSurveyMessageFragment with the same
                                            // bundle.
                                            if(mApp_Poll.IsShowResult.equalsIgnoreCase("1") && mQuestionInstanceId != null && !mQuestionInstanceId.isEmpty()) {
                                                AppPollSurveyResultFragment mPollSurveyMessageFragment = new AppPollSurveyResultFragment();
                                                mPollSurveyMessageFragment.setArguments(bundle);

                                                if (((MainHome_Activity) m_activity).util.isTablet) {
                                                    ((MainHome_Activity) m_activity).util.startTabletListFragmentAdd((MainHome_Activity) m_activity,
                                                            mPollSurveyMessageFragment, "mPollSurveyMessageFragment", false, null, null);
                                                } else {
                                                    activity.util.startFragment(m_activity,
                                                            mPollSurveyMessageFragment, "mPollSurveyMessageFragment", true);
                                                }
                                            }else {
                                                PollSurveyMessageFragment mPollSurveyMessageFragment = new PollSurveyMessageFragment();
                                                mPollSurveyMessageFragment.setArguments(bundle);

                                                if (((MainHome_Activity) m_activity).util.isTablet) {
                                                    ((MainHome_Activity) m_activity).util.startTabletListFragmentAdd((MainHome_Activity) m_activity,
                                                            mPollSurveyMessageFragment, "mPollSurveyMessageFragment", false, null, null);
                                                } else {
                                                    activity.util.startFragment(m_activity,
                                                            mPollSurveyMessageFragment, "mPollSurveyMessageFragment", true);
                                                }
                                            }


                                        }
                                    }

                                }
                            }).execute(activity.util.currentevents.eventID,mApp_Poll.instanceId,userID,"1",
                                    mApp_Poll.RevisionNo,sessionId,pollType);
                        } else {
                            // Offline, nothing is verified or opened; the user only sees the
                            // no-network toast.
                            Toast.makeText(m_activity, R.string.nonet, Toast.LENGTH_LONG)
                                    .show();
                        }

                    }

                }
            }

        });

        // Runs on every view creation, so the screen name is reported each time the list is built.
        MyApplication.setScreenNameGa((MainHome_Activity) m_activity, "Start feedback");

        return rootView;
    }


    @Override
    public void onResume() {
        // Footer and banner stay hidden while this list is showing; onPause brings the footer back
        // and the banner only when UtilClass.isShowBanner is set.
        super.onResume();
        ((MainHome_Activity) m_activity).include_footer.setVisibility(View.GONE);
        ((MainHome_Activity) m_activity).include_banner.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        ((MainHome_Activity) m_activity).include_footer.setVisibility(View.VISIBLE);
        if (UtilClass.isShowBanner) {
            ((MainHome_Activity) m_activity).include_banner.setVisibility(View.VISIBLE);
        } else {
            ((MainHome_Activity) m_activity).include_banner.setVisibility(View.GONE);
        }
    }


    private void insertDummyData() {
        String deleteTable = "DELETE FROM PollInfo";
        System.out.println("------DELETED-" + deleteTable);
        databaseHandler.ExecuteRequest(deleteTable);

        String dummyRecord = "INSERT INTO PollInfo VALUES('1110','1','1','1','2015-06-30 06:30','1','1','1','1','1','1','1','Speaker Poll','1','Thank You!,Your Poll has been submitted','Your Poll has been expired','0','0')";
        databaseHandler.ExecuteRequest(dummyRecord);

        deleteTable = "DELETE FROM PollQuestionInfo";
        System.out.println("------DELETED-" + deleteTable);
        databaseHandler.ExecuteRequest(deleteTable);

        dummyRecord = "INSERT INTO PollQuestionInfo VALUES('1110','1','1','How Satisfied with this Session','1','1')";
        databaseHandler.ExecuteRequest(dummyRecord);

        deleteTable = "DELETE FROM PollAnswerInfo";
        System.out.println("------DELETED-" + deleteTable);
        databaseHandler.ExecuteRequest(deleteTable);

        dummyRecord = "INSERT INTO PollAnswerInfo VALUES('1110','1','1','1','Very Useful','1')";
        databaseHandler.ExecuteRequest(dummyRecord);

        dummyRecord = "INSERT INTO PollAnswerInfo VALUES('1110','1','1','2','Useful','2')";
        databaseHandler.ExecuteRequest(dummyRecord);

        dummyRecord = "INSERT INTO PollAnswerInfo VALUES('1110','1','1','3','Satisfactory','3')";
        databaseHandler.ExecuteRequest(dummyRecord);

        dummyRecord = "INSERT INTO PollAnswerInfo VALUES('1110','1','1','4','Average','4')";
        databaseHandler.ExecuteRequest(dummyRecord);

        dummyRecord = "INSERT INTO PollAnswerInfo VALUES('1110','1','1','5','Not Useful','5')";
        databaseHandler.ExecuteRequest(dummyRecord);

    }

    public void onStart() {
        super.onStart();
    }

    public void onStop() {
        super.onStop();

    }


    @Override
    public void onClick(View v) {
        // Only the home button is registered with this listener; it calls toggle on the host
        // activity.
        if (v.getId() == R.id.btn_home) {
            ((MainHome_Activity) m_activity).toggle();
        }
    }


    /**
     * Also used by swipe refresh. Online, it syncs with the server for sessionId and then fills
     * the list if the fragment is still attached; offline, it fills the list from whatever is
     * already stored.
     */
    private void initService() {


        if (UtilClass.isNetworkAvailable(this.m_activity)) {
            new GetPollSurveyMasterTask(m_activity, databaseHandler, new ProcessTask() {
                @Override
                public void completeTask() {
                    if (isAdded()) {
                        populateList();
                    }
                }
            }, true, isMeetingPoll, false).execute(sessionId);
        } else {
            populateList();
        }
    }


    /**
     * Type "1" is always kept. Types "2" and "3" are kept when compareDateWithCurrentDate gives at
     * least 0 for ActivatedOn and at most 0 for DeactivatedOn, or when both date strings are
     * equal. Null entries and any other type are dropped. Null or empty input returns an empty
     * list, never null.
     */
    private ArrayList<AppPoll> getActivePollList(ArrayList<AppPoll> mPollList) {

        ArrayList<AppPoll> mActivePollList = new ArrayList<>();
        if (mPollList != null && !mPollList.isEmpty()) {
            for (AppPoll mAppPoll : mPollList) {
                if (mAppPoll != null) {
                    if (mAppPoll.ActivationType.equalsIgnoreCase("2") || mAppPoll.ActivationType.equalsIgnoreCase("3")) {
                        if ((((MainHome_Activity) m_activity).util.compareDateWithCurrentDate(mAppPoll.ActivatedOn) > 0 || ((MainHome_Activity) m_activity).util.compareDateWithCurrentDate(mAppPoll.ActivatedOn) == 0)
                                && (((MainHome_Activity) m_activity).util.compareDateWithCurrentDate(mAppPoll.DeactivatedOn) < 0 || ((MainHome_Activity) m_activity).util.compareDateWithCurrentDate(mAppPoll.DeactivatedOn) == 0)) {
                            mActivePollList.add(mAppPoll);
                        } else {
                          // Equal activation and deactivation strings keep the poll even when the
                          // window test above fails.
                          if (mAppPoll.ActivatedOn.equalsIgnoreCase(mAppPoll.DeactivatedOn)) {
                              mActivePollList.add(mAppPoll);
                          }
                        }
                    } else if (mAppPoll.ActivationType.equalsIgnoreCase("1")) {
                        mActivePollList.add(mAppPoll);
                    }
                }

            }
        }
        return mActivePollList;
    }

    void populateList() {

        // Reads from the local database the polls that initService just synced for this event and
        // sessionId.
        ArrayList<AppPoll> mAppPolls = databaseHandler.getAllPollInfo(((MainHome_Activity) m_activity).util.currentevents.eventID,sessionId);
        dataObject = new ArrayList<AppPoll>();
        if (mAppPolls != null && !mAppPolls.isEmpty()) {
          dataObject = getActivePollList(mAppPolls);
        } else {
            ll_no_result.setVisibility(View.VISIBLE);
        }

        // Both views are hidden first and then exactly one is shown: the list if any poll passed
        // the filter, otherwise the no-result layout. Polls that all fail the filter therefore
        // show no-result too.
        swipeLayout.setVisibility(View.GONE);
        ll_no_result.setVisibility(View.GONE);
        if (dataObject != null && !dataObject.isEmpty()) {
            swipeLayout.setVisibility(View.VISIBLE);

            // The refresh spinner is stopped only in this non-empty branch.
            if (swipeLayout.isRefreshing()) {
                swipeLayout.setRefreshing(false);
            }
            // A new adapter is made on every fill, so a refresh fully replaces the rows.
            adapter = new PollAdapter(App_Poll_Fragment.this,
                    android.R.layout.simple_list_item_1, dataObject);
            listview.setAdapter(adapter);

        } else {
            ll_no_result.setVisibility(View.VISIBLE);
        }


        // Deep link: the loop keeps the index of the last poll whose instanceId equals pollId. The
        // flags are then cleared so later refreshes do not open it again.
        if (((MainHome_Activity) m_activity).util.isDeepLinked) {

            if (dataObject != null && !dataObject.isEmpty()) {
                for (AppPoll mAppPoll : dataObject) {
                    if (mAppPoll.instanceId.equalsIgnoreCase(pollId)) {
                        mActivePosition = dataObject.indexOf(mAppPoll);
                    }
                }
            }
            ((MainHome_Activity) m_activity).util.isDeepLinked = false;
            ((MainHome_Activity) m_activity).util.isPollMeeting = false;
            // A list with only one poll opens that poll even when no instanceId matched.
            if (databaseHandler != null && !dataObject.isEmpty() && dataObject.size() == 1 ){
                mActivePosition = 0;
            }


            if (mActivePosition != -1) {
                // The click is posted so it runs after the current call returns, once the adapter
                // set above is in place.
                new android.os.Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        listview.performItemClick(listview.getChildAt(mActivePosition),
                                mActivePosition, listview.getAdapter().getItemId(mActivePosition));
                    }
                });
            }

        } else if (dataObject != null && !dataObject.isEmpty()) {
            // Outside a deep link, a lone active poll opens by itself, but only while isDetail is
            // false. Coming back from a detail screen therefore keeps the list on screen.
            if (dataObject.size() == 1 && !isDetail) {
                mActivePosition = 0;
                if (mActivePosition != -1) {
                    new android.os.Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Passes a freshly built row for position 0 instead of an existing
                            // child view.
                            listview.performItemClick(listview.getAdapter().getView(0, null, null),
                                    0, listview.getItemIdAtPosition(0));
                        }
                    });
                }

            }

        }
    }

    /**
     * Draws each poll as a title row, with a tick shown when EntitySubmitted equals "true",
     * ignoring case.
     */
    class PollAdapter extends ArrayAdapter<AppPoll> {
        private Activity context;
        private ArrayList<AppPoll> objects;
        private Fragment fragment;

        void setDataSource(ArrayList<AppPoll> speaker) {
            this.objects = speaker;
        }

        PollAdapter(Fragment fragment, int textViewResourceId,
                    ArrayList<AppPoll> objects) {

            // The same list is given to ArrayAdapter, so getItem in the click handler and getView
            // here read the same polls.
            super(fragment.getActivity(), textViewResourceId, objects);
            this.objects = objects;
            this.fragment = fragment;
            this.context = fragment.getActivity();


        }

        private class ViewHolder {
            TextView tv_name;
            ImageView img_tick;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View v = convertView;
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (convertView == null) {
                holder = new ViewHolder();
                // The branding font colour is applied once, when a row is first inflated; recycled
                // rows keep it.
                v = vi.inflate(R.layout.row_me_list, null);
                holder.tv_name = (TextView) v.findViewById(R.id.tv_me_value);
                holder.img_tick = (ImageView) v.findViewById(R.id.img_tick);
                holder.tv_name.setTextColor(((MainHome_Activity)m_activity).util.currentevents.Branding.getFont());
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }
            if (position > -1) {
                AppPoll appPoll = objects.get(position);
                holder.tv_name.setText(appPoll.Title);
                // Rows are recycled, so the tick is hidden before the check; without this a
                // recycled row could keep another poll's tick.
                holder.img_tick.setVisibility(View.GONE);

                if (appPoll.EntitySubmitted.equalsIgnoreCase("true")) {
                    holder.img_tick.setVisibility(View.VISIBLE);
                }
            }
            return v;
        }

    }

    @Override
    public void branding(View v) {
        // The header is part of the activity's layout; it and tv_thanks take the event's top-bar
        // and font colours.
        RelativeLayout header = (RelativeLayout) m_activity.findViewById(R.id.include_header);
        header.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getTopBar());

        tv_thanks.setTextColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());
    }

    @Override
    public void onRefresh() {
        initService();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Sets the support Fragment's private mChildFragmentManager field to null by reflection.
        // If the field is missing or not accessible, the exception is rethrown as a
        // RuntimeException from onDetach.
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
}
