/*
 * Shows the results of one poll as a pie chart and a bar chart, one question at a time, with Next
 * and Prev buttons to move between questions. onCreateView reads the poll arguments and loads the
 * poll's non-TextBox questions from the database. It then calls initService for the first one.
 * initService runs PollSurveyResultTask when the network is up and, once that completes, calls
 * initDB; offline it calls initDB straight away on whatever the database already holds. initDB
 * rebuilds the pie slices, the two legends and the bars from the database rows. The fields index,
 * QuestionID, total and percentage are shared state across these methods. resultUpdate can repeat
 * the fetch every 10 seconds, and isRunningUpdate keeps those fetches from overlapping.
 */
package ws.e2m.main.screens.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.echo.holographlibrary.PieGraph;
import com.echo.holographlibrary.PieSlice;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.PollSurveyResultTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.PollQuestion;
import ws.e2m.main.models.PollResults;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * Acts as the click listener for its buttons, the branding receiver and the swipe-to-refresh
 * listener.
 */
@SuppressLint("NewApi")
public class PollResultChartFragment extends Fragment implements
        View.OnClickListener, ChangeBrand, SwipeRefreshLayout.OnRefreshListener {

    /**
     * PollName stays null when the arguments do not carry a non-empty value for it.
     */
    private String PollName;
    private String PollId;

    private LinearLayout barMain;
    private TextView tv_heading;
    private Button btn_nxt;
    private Button btn_prev;
    private Button btn_more;
    private LinearLayout ll_preview;
    Activity m_activity;
    MainHome_Activity activity;
    private PieGraph pg;

    private PieSlice slice;
    /**
     * Sum of AnswerCount over the current question's result rows; initDB resets and recomputes it,
     * and every percentage is divided by it.
     */
    private int total = 0;
    /**
     * Scratch value that each drawing method recomputes per option before using it, so its value
     * only holds inside the current loop step.
     */
    int percentage;
    private DataBaseHandler dbHandler;
    private TextView tv_poll_count;
    /**
     * Pixel sizes read once in onCreateView; the int casts drop the fraction that getDimension
     * returns.
     */
    private int heightwidth, heightwidth_pie_bg, heightwidth_bar, stroke,
            stroke_pie, heightwidth_prgrs;
    private ImageView chartChanger;
    private ImageView iv_refresh;
    private RelativeLayout pieMain;
    private RelativeLayout barRlMain;
    private ImageView homebtn;
    private RelativeLayout rl_main;
    private LinearLayout ll_no_result;
    private Animation anim;
    /**
     * Zero-based position in QuestionIDList of the question on screen; next and prev change it.
     */
    private int index = 0;
    private boolean isNext = false;
    private String qstn_txt;
    private TextView tv_count;
    private TextView tv_votes;

    /**
     * Instance id at index; the refresh paths and the auto-update timer reload this id.
     */
    private String QuestionID;
    /**
     * Defaults to an empty string when the argument is absent, and is passed to the task in that
     * form.
     */
    private String pollType = "";
    private String instanceId = "";

    /**
     * Instance ids of the non-TextBox questions in database order; stays null if the database
     * returned no questions.
     */
    ArrayList<String> QuestionIDList;
    ArrayList<PollResults> pollResultList;

    /**
     * Executor behind the periodic refresh; null when none has been started or after shutdown.
     */
    private ScheduledExecutorService resultRefreshservice;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Set when a timer tick posts a fetch and cleared when the fetch completes or fails, so ticks
     * that arrive while a fetch is in flight are skipped.
     */
    public boolean isRunningUpdate = false;

    /**
     * Keeps the host activity, which onCreateView uses for header lookups and casts.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.m_activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_piegraph, container,
                false);
        UtilClass
                .setupUIAutoCloseOnSoftKeyBoardBackgroundTouch(m_activity, rootView);
        pg = (PieGraph) rootView.findViewById(R.id.piegraph);
        // The heading text view and home button belong to the activity's header, not to this
        // fragment's layout, so they are looked up through the activity.
        TextView tv = (TextView) m_activity.findViewById(R.id.txt_topHeading);
        homebtn = (ImageView) m_activity.findViewById(R.id.btn_home);
        if (UtilClass.isShowSlidingSideMenu) {
            homebtn.setVisibility(View.VISIBLE);
        } else {
            homebtn.setVisibility(View.GONE);
        }

        homebtn.setOnClickListener(this);
        tv_poll_count = (TextView) m_activity
                .findViewById(R.id.tv_rightButton);
        // The host is cast to MainHome_Activity, and the database handler and branding are taken
        // from it.
        activity = (MainHome_Activity) m_activity;
        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);

        rl_main = (RelativeLayout) rootView.findViewById(R.id.rl_main);
        dbHandler = activity.databaseHandler;
        tv_heading = (TextView) rootView.findViewById(R.id.tv_heading);
        barMain = (LinearLayout) rootView.findViewById(R.id.barMain);
        barRlMain = (RelativeLayout) rootView.findViewById(R.id.barRlMain);
        pieMain = (RelativeLayout) rootView.findViewById(R.id.pieMain);
        heightwidth = (int) (getResources()
                .getDimension(R.dimen.circle_size));
        heightwidth_pie_bg = (int) (getResources()
                .getDimension(R.dimen.pie_bg_size));
        heightwidth_bar = (int) (getResources()
                .getDimension(R.dimen.circle_size_bar));
        stroke = (int) (getResources()
                .getDimension(R.dimen.stroke_size));
        stroke_pie = (int) (getResources()
                .getDimension(R.dimen.stroke_size_pie));
        heightwidth_prgrs = (int) (getResources()
                .getDimension(R.dimen.size_bar));

        ll_preview = (LinearLayout) rootView.findViewById(R.id.ll_preview);
        btn_nxt = (Button) rootView.findViewById(R.id.btn_next);
        btn_nxt.setOnClickListener(this);
        btn_prev = (Button) rootView.findViewById(R.id.btn_prev);
        btn_prev.setOnClickListener(this);
        btn_more = (Button) rootView.findViewById(R.id.btn_more);
        btn_more.setOnClickListener(this);

        chartChanger = (ImageView) rootView.findViewById(R.id.chartChanger);
        chartChanger.setContentDescription("Show chart");
        chartChanger.setOnClickListener(this);
        iv_refresh = (ImageView) rootView.findViewById(R.id.iv_refresh);
        iv_refresh.setContentDescription("Refresh");
        iv_refresh.setOnClickListener(this);

        des_ll = (LinearLayout) rootView.findViewById(R.id.des_ll);
        sv_chart = (ScrollView) rootView.findViewById(R.id.sv_chart);
        ll_no_result = (LinearLayout) rootView.findViewById(R.id.ll_no_result);
        tv_count = (TextView) rootView.findViewById(R.id.tv_count);
        tv_votes = (TextView) rootView.findViewById(R.id.tv_votes);

        // The same animation object serves both chart containers when the chart changer switches
        // them.
        anim = AnimationUtils.loadAnimation(m_activity, R.anim.left_to_right);
        ((MainHome_Activity) m_activity).setBackground(rl_main);

        // Each argument is copied only when it is present and non-empty; otherwise PollId and
        // PollName stay null, and pollType and instanceId stay empty.
        Bundle bundle = getArguments();
        if (bundle != null) {

            if (bundle.containsKey("PollId")
                    && bundle.getString("PollId") != null
                    && bundle.getString("PollId").length() > 0) {
                PollId = bundle.getString("PollId");
            }
            if (bundle.containsKey("PollName")
                    && bundle.getString("PollName") != null
                    && bundle.getString("PollName").length() > 0) {
                PollName = bundle.getString("PollName");
            }
            if (bundle.containsKey("PollType")
                    && bundle.getString("PollType") != null
                    && bundle.getString("PollType").length() > 0) {
                pollType = bundle.getString("PollType");
            }
            if (bundle.containsKey("InstanceId")
                    && bundle.getString("InstanceId") != null
                    && bundle.getString("InstanceId").length() > 0) {
                instanceId = bundle.getString("InstanceId");
            }
        }

        tv.setText(PollName);


        // Loads the questions of the current event's poll; a null or empty result leaves
        // QuestionIDList null.
        ArrayList<PollQuestion> PollQuestionList = dbHandler
                .getAllPollQuestion(activity.util.currentevents.eventID,
                        PollId);

        if (PollQuestionList != null && !PollQuestionList.isEmpty()) {
            QuestionIDList = new ArrayList<String>();
            for (PollQuestion pollQue : PollQuestionList) {
                // Questions whose Type equals TextBox, ignoring case, are left out, so only the
                // remaining questions can be navigated and charted.
                if (pollQue != null && !pollQue.Type.equalsIgnoreCase("TextBox")) {

                    QuestionIDList.add(pollQue.instanceId);
                }
            }
        }

        // Only the first question is fetched here; with no chartable questions nothing is loaded
        // and the counter is not set.
        if (QuestionIDList != null && !QuestionIDList.isEmpty()) {
            QuestionID = QuestionIDList.get(index);
            initService(QuestionID, false);
        }
        // Runs after the buttons are found, because branding colors them.
        branding(rootView);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        return rootView;
    }

    /**
     * Online, it fetches results with the task flag false and rebuilds the chart after completion,
     * but only if the fragment is still added. Offline, it rebuilds from the database copy at once
     * and shows a toast. Exceptions thrown by initDB are swallowed in both cases.
     */
    private void initService(final String mQuestionID, final boolean isautoUpdate) {
        if (UtilClass.isNetworkAvailable(m_activity)) {
            PollSurveyResultTask surveyResultTask = new PollSurveyResultTask(m_activity, dbHandler,
                    new ProcessTask() {
                        @Override
                        public void completeTask() {
                            if (isAdded()) {
                                try {
                                    isRunningUpdate = false;
                                    initDB(mQuestionID, isautoUpdate);
                                } catch (Exception e) {
                                }
                            }
                        }
                    }, false);
            // The argument order passed to the task is poll id, question id, poll type, instance
            // id.
            surveyResultTask.execute(PollId, mQuestionID, pollType, instanceId);
        } else {

            isRunningUpdate = false;
            try {
                initDB(mQuestionID, isautoUpdate);
            } catch (Exception e) {
            }
            Toast.makeText(m_activity, R.string.nonet,
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same fetch as initService, except the task gets true as its last argument and, offline, the
     * chart is left as it is and only the toast appears.
     */
    private void refreshData(final String mQuestionID, final boolean isautoUpdate) {
        if (UtilClass.isNetworkAvailable(m_activity)) {
            PollSurveyResultTask surveyResultTask = new PollSurveyResultTask(m_activity, dbHandler,
                    new ProcessTask() {
                        @Override
                        public void completeTask() {
                            if (isAdded()) {
                                try {
                                    isRunningUpdate = false;
                                    initDB(mQuestionID, isautoUpdate);
                                } catch (Exception e) {
                                }
                            }
                        }
                    }, true);
            surveyResultTask.execute(PollId, mQuestionID, pollType, instanceId);
        } else {

            Toast.makeText(m_activity, R.string.nonet,
                    Toast.LENGTH_LONG).show();
        }
    }

    // reload the current question's results every 10 seconds
    public void resultUpdate() {

        // Nothing is scheduled while the app is in the background.
        if (!(MainHome_Activity.isApplicationSentToBackground(activity))) {

            // A new executor is created only when none exists or the old one has stopped, so
            // repeated calls do not stack timers.
            if (resultRefreshservice == null || resultRefreshservice.isTerminated() || resultRefreshservice.isShutdown()) {

                resultRefreshservice = Executors.newSingleThreadScheduledExecutor();

                // The first tick runs at once (delay 0), then again every 10 seconds at a fixed
                // rate.
                resultRefreshservice.scheduleAtFixedRate(new Runnable() {
                    @Override
                    public void run() {

                        // Skips this tick while the previous fetch has not completed.
                        if (isRunningUpdate)
                            return;
                        try {
                            isRunningUpdate = true;
                            // initService touches views and shows toasts, so the executor thread
                            // only posts the work to the UI thread.
                            m_activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        initService(QuestionID, true);
                                    } catch (Exception e) {
                                        // Clears the flag on failure so that a later tick can try
                                        // again.
                                        isRunningUpdate = false;
                                    }
                                }
                            });
                        } catch (Exception e) {
                            isRunningUpdate = false;
                        }
                    }
                }, 0, 10, TimeUnit.SECONDS);
            }
        }

    }

    /**
     * Stops future ticks and drops the executor reference so that resultUpdate will build a fresh
     * one. The flag is cleared so the next timer is not blocked.
     */
    public void shutDownPollResultUpdateService() {
        if (resultRefreshservice != null) {
            try {
                if (!resultRefreshservice.isShutdown()) {
                    resultRefreshservice.shutdown();
                    resultRefreshservice = null;
                    isRunningUpdate = false;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the question counter in the header, which onStop hides again, and stops the
        // activity's own update service.
        tv_poll_count.setVisibility(View.VISIBLE);
        activity.shutDownUpdateService();
        ((MainHome_Activity) m_activity).setNotificationLayout(0);
        if (UtilClass.isShowBanner) {
            ((MainHome_Activity) m_activity).include_banner.setVisibility(View.VISIBLE);
        } else {
            ((MainHome_Activity) m_activity).include_banner.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ((MainHome_Activity) m_activity).setNotificationLayout(28);
        ((MainHome_Activity) m_activity).include_footer.setVisibility(View.VISIBLE);
        if (UtilClass.isShowBanner) {
            ((MainHome_Activity) m_activity).include_banner.setVisibility(View.VISIBLE);
        } else {
            ((MainHome_Activity) m_activity).include_banner.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the header counter that onResume made visible.
        tv_poll_count.setVisibility(View.GONE);
    }

    /**
     * Clears the pie, both legends and the total, then reads the stored results for the given
     * question id. It sets the counter and the navigation buttons, sums the counts, fills in the
     * heading and vote label, and redraws the slices, the legend under the pie and the bars with
     * their legend.
     */
    private void initDB(String pollInstanceId, boolean isAutoUpdate) {

        pollResultList = new ArrayList<PollResults>();
        pollResultList.clear();
        pg.removeSlices();
        des_ll.removeAllViews();
        barMain.removeAllViews();
        total = 0;

        // The list created above is replaced by whatever the database handler returns for this
        // question.
        pollResultList = dbHandler
                .getPollResults(pollInstanceId);

        // Ends the swipe spinner once fresh rows have been read.
        if (swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false);
        }
        // Periodic refreshes leave the counter alone; otherwise it shows a one-based position, for
        // example index 2 of 5 questions gives "3/5".
        if (!isAutoUpdate) {
            tv_poll_count.setText(index + 1 + "/"
                    + QuestionIDList.size());
        }
        chartChanger.setVisibility(View.VISIBLE);
        iv_refresh.setVisibility(View.VISIBLE);
        btn_more.setVisibility(View.VISIBLE);

        // The first question hides Prev and the last hides Next. With a single question the first
        // branch matches, and the size check at the end then also hides Next.
        if (index == 0) {
            ll_preview.setVisibility(View.VISIBLE);
            btn_prev.setVisibility(View.GONE);
            btn_nxt.setVisibility(View.VISIBLE);
        } else if (index == QuestionIDList.size() - 1) {
            ll_preview.setVisibility(View.VISIBLE);
            btn_prev.setVisibility(View.VISIBLE);
            btn_nxt.setVisibility(View.GONE);
        } else {
            ll_preview.setVisibility(View.VISIBLE);
            btn_prev.setVisibility(View.VISIBLE);
            btn_nxt.setVisibility(View.VISIBLE);
        }
        sv_chart.setVisibility(View.VISIBLE);
        ll_no_result.setVisibility(View.GONE);
        qstn_txt = null;
        // The heading takes QuestionText from the last row. With no rows it stays null and the
        // heading is cleared.
        for (PollResults po : pollResultList) {
            qstn_txt = po.QuestionText;
            // AnswerCount is a string; a non-numeric value makes parseInt throw, which the callers
            // of initDB catch, leaving the chart partly rebuilt.
            total = total + Integer.parseInt(po.AnswerCount);

        }

        if (!UtilClass.isNullOrBlank(qstn_txt)) {
            tv_heading.setText(Html.fromHtml(qstn_txt));
        } else {
            tv_heading.setText("");
        }
        tv_count.setText(Integer.toString(total));
        // A total of 0 or 1 gets the singular label.
        if (total == 0 || total == 1)
            tv_votes.setText("VOTE");
        else
            tv_votes.setText("VOTES");
        for (int i = 0; i < pollResultList.size(); i++) {

            slice = new PieSlice();
            // Color.parseColor throws IllegalArgumentException for a color string it cannot read.
            slice.setColor(Color.parseColor(pollResultList.get(i).OptionColor));

            // Integer division truncates, so counts 2 and 1 (total 3) give 66 and 33. Slices can
            // therefore sum to less than 100, and a zero total gives every slice 0.
            if (total == 0) {
                percentage = 0;
            } else {
                percentage = (Integer.parseInt(pollResultList.get(i)
                        .AnswerCount) * 100 / total);
            }

            slice.setValue(percentage);
            pg.addSlice(slice);
        }

        pg.setInnerCircleRatio(200);
        // A rounded background with a white stroke is drawn behind the pie.
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(heightwidth_pie_bg);
        gd.setStroke(stroke_pie, ContextCompat.getColor(getContext(), R.color.white));
        pg.setBackground(gd);
        // Legend rows under the pie go into des_ll; the bars and then another set of legend rows
        // go into barMain.
        openSlidingFilter(des_ll);
        for (int i = 0; i < pollResultList.size(); i++) {
            populateProgress(i);
        }
        barDes(barMain);
        // With one question both navigation buttons are hidden, overriding the visibility set
        // above.
        if (QuestionIDList.size() == 1) {
            btn_prev.setVisibility(View.GONE);
            btn_nxt.setVisibility(View.GONE);
        }
    }

    /**
     * For each option, adds a row to the given layout. The row holds a circle outlined in the
     * option color that shows the truncated percentage, followed by the option text in the
     * branding font color. i and j advance together, so both refer to the same row.
     */
    private void barDes(LinearLayout mainLayout) {

        for (int i = 0, j = 0; i < pollResultList.size(); i++, j++) {

            LinearLayout rootll = new LinearLayout(m_activity);
            LayoutParams llparams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            rootll.setLayoutParams(llparams);
            rootll.setOrientation(LinearLayout.HORIZONTAL);
            rootll.setGravity(Gravity.CENTER);

            // The label is a square of heightwidth pixels; the large corner radius rounds it into
            // a ring.
            LinearLayout.LayoutParams aLblTextParams = new LinearLayout.LayoutParams(
                    heightwidth, heightwidth);
            aLblTextParams.setMargins(10, 10, 10, 10);

            TextView tvcolor_dis = new TextView(m_activity);
            tvcolor_dis.setLayoutParams(aLblTextParams);
            tvcolor_dis.setGravity(Gravity.CENTER);

            GradientDrawable aLblGDDraw = new GradientDrawable();
            aLblGDDraw.setCornerRadius(270);
            aLblGDDraw.setColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
            aLblGDDraw.setStroke(stroke, Color.parseColor(pollResultList
                    .get(i).OptionColor));

            tvcolor_dis.setBackground(aLblGDDraw);

            if (total == 0) {
                percentage = 0;
            } else {
                percentage = (Integer.parseInt(pollResultList.get(i)
                        .AnswerCount) * 100 / total);
            }

            tvcolor_dis.setText(percentage + "%");
            tvcolor_dis.setTextColor(Color.parseColor(pollResultList.get(i).OptionColor));

            LinearLayout.LayoutParams LblTextParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            LblTextParams.setMargins(10, 10, 10, 10);
            TextView tvDes = new TextView(m_activity);
            tvDes.setLayoutParams(LblTextParams);
            tvDes.setSingleLine(false);
            tvDes.setText(Html.fromHtml(pollResultList.get(j).OptionValue));
            tvDes.setTextColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());
            rootll.addView(tvcolor_dis);
            rootll.addView(tvDes);
            mainLayout.addView(rootll);
            j = j++;
        }

    }

    /**
     * Adds one bar for option pos to barMain. The grey track is screen width minus 150 wide, and
     * the colored fill is (screen width minus 100) times the percentage over 100. For example, on
     * a 1080 px screen at 50%, screenWidth becomes 980, the fill 490 and the track 930.
     */
    @SuppressLint("NewApi")
    private void populateProgress(int pos) {

        // getSize reports the default display's size in pixels.
        Display display = m_activity.getWindowManager().getDefaultDisplay();
        android.graphics.Point size = new android.graphics.Point();
        display.getSize(size);
        int screenWidth = size.x;
        screenWidth = screenWidth - 100;
        int lblWidth = 0;

        // Same truncated percentage as initDB, recomputed from the shared total.
        if (total == 0) {
            percentage = 0;
        } else {
            percentage = (Integer.parseInt(pollResultList.get(pos)
                    .AnswerCount) * 100 / total);
        }

        lblWidth = (screenWidth * percentage) / 100;

        RelativeLayout aHrmRelativelayout = new RelativeLayout(m_activity);
        LayoutParams aHrmLinlayparams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        aHrmRelativelayout.setLayoutParams(aHrmLinlayparams);
        aHrmRelativelayout.setGravity(Gravity.CENTER);

        RelativeLayout BarBG = new RelativeLayout(m_activity);
        RelativeLayout.LayoutParams BarBGparams = new RelativeLayout.LayoutParams(
                screenWidth - 50, heightwidth_prgrs);
        BarBGparams.addRule(RelativeLayout.CENTER_VERTICAL,
                RelativeLayout.TRUE);
        BarBG.setLayoutParams(BarBGparams);
        BarBGparams.setMargins(10, 10, 10, 10);
        BarBG.setPadding(10, 10, 10, 10);
        aHrmLinlayparams.setMargins(10, 10, 10, 10);

        GradientDrawable gdBarBG = new GradientDrawable();
        gdBarBG.setStroke((int) getResources().getDimension(R.dimen.stroke_day), ContextCompat.getColor(getContext(),
                R.color.black));
        gdBarBG.setColor(ContextCompat.getColor(getContext(), R.color.bar_color));

        BarBG.setBackground(gdBarBG);

        RelativeLayout BarFront = new RelativeLayout(m_activity);
        RelativeLayout.LayoutParams BarFrontprogressparams = new RelativeLayout.LayoutParams(
                lblWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
        BarFrontprogressparams.addRule(RelativeLayout.CENTER_VERTICAL,
                RelativeLayout.TRUE);
        BarFront.setLayoutParams(BarFrontprogressparams);
        BarFront.setBackgroundColor(Color.parseColor(pollResultList
                .get(pos).OptionColor));
        TextView tvBarFrontPerccntage = new TextView(m_activity);
        tvBarFrontPerccntage.setSingleLine(true);
        tvBarFrontPerccntage.setText(percentage + "%");
        tvBarFrontPerccntage.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));

        // The percentage badge sits at the right edge of the wrapper, vertically centered, filled
        // with the option color and outlined in white.
        RelativeLayout.LayoutParams aLblTextParams = new RelativeLayout.LayoutParams(
                heightwidth_bar, heightwidth_bar);
        aLblTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        aLblTextParams.addRule(RelativeLayout.CENTER_VERTICAL,
                RelativeLayout.TRUE);

        GradientDrawable aLblGDDraw = new GradientDrawable();
        aLblGDDraw.setCornerRadius(270);
        aLblGDDraw.setColor(Color.parseColor(pollResultList
                .get(pos).OptionColor));

        aLblGDDraw.setStroke(stroke, ContextCompat.getColor(getContext(), android.R.color.white));

        tvBarFrontPerccntage.setLayoutParams(aLblTextParams);
        tvBarFrontPerccntage.setBackground(aLblGDDraw);
        tvBarFrontPerccntage.setGravity(Gravity.CENTER);

        // The fill goes inside the track, the track and badge inside a wrapper, and the wrapper is
        // appended to barMain after any earlier bars.
        BarBG.addView(BarFront);
        aHrmRelativelayout.addView(BarBG);
        aHrmRelativelayout.addView(tvBarFrontPerccntage);
        barMain.addView(aHrmRelativelayout);
    }

    /**
     * Container for the legend under the pie; initDB and openSlidingFilter both empty it before
     * adding rows.
     */
    private LinearLayout des_ll;
    /**
     * Scroll container that initDB makes visible whenever it rebuilds the charts.
     */
    private ScrollView sv_chart;

    /**
     * Builds the pie legend with the same rows as barDes: a percentage ring in the option color,
     * then the option text. It empties the target layout first.
     */
    @SuppressLint("NewApi")
    protected void openSlidingFilter(final LinearLayout mainLayout) {

        // Clearing here keeps repeated calls from duplicating rows, even if the caller did not
        // clear.
        mainLayout.removeAllViews();

        for (int i = 0, j = 0; i < pollResultList.size(); i++, j++) {

            LinearLayout rootll = new LinearLayout(m_activity);
            LayoutParams llparams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            rootll.setLayoutParams(llparams);
            rootll.setOrientation(LinearLayout.HORIZONTAL);
            rootll.setGravity(Gravity.CENTER);

            LinearLayout.LayoutParams aLblTextParams = new LinearLayout.LayoutParams(
                    heightwidth, heightwidth);
            aLblTextParams.setMargins(10, 10, 10, 10);

            TextView tvcolor_dis = new TextView(m_activity);
            tvcolor_dis.setLayoutParams(aLblTextParams);
            tvcolor_dis.setGravity(Gravity.CENTER);

            GradientDrawable aLblGDDraw = new GradientDrawable();
            aLblGDDraw.setCornerRadius(270);
            aLblGDDraw.setColor(ContextCompat.getColor(getContext(), android.R.color.transparent));

            aLblGDDraw.setStroke(stroke, Color
                    .parseColor(pollResultList.get(i).OptionColor));

            tvcolor_dis.setBackground(aLblGDDraw);

            if (total == 0) {
                percentage = 0;
            } else {
                percentage = (Integer.parseInt(pollResultList.get(i)
                        .AnswerCount) * 100 / total);
            }
            tvcolor_dis.setText(percentage + "%");
            tvcolor_dis.setTextColor(Color
                    .parseColor(pollResultList.get(i).OptionColor));

            LinearLayout.LayoutParams LblTextParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            LblTextParams.setMargins(10, 10, 10, 10);
            TextView tvDes = new TextView(m_activity);
            tvDes.setLayoutParams(LblTextParams);
            tvDes.setSingleLine(false);
            tvDes.setText(Html.fromHtml(pollResultList.get(j).OptionValue));
            tvDes.setTextColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());

            rootll.addView(tvcolor_dis);
            rootll.addView(tvDes);

            mainLayout.addView(rootll);
        }

    }

    /**
     * Dispatches on view id; the ids not listed here fall through to default and do nothing.
     */
    @Override
    public void onClick(View mView) {

        switch (mView.getId()) {
            // Invokes the activity's back handling twice in a row.
            case R.id.btn_more:
                ((MainHome_Activity) m_activity).onBackPressed();
                ((MainHome_Activity) m_activity).onBackPressed();
                break;

            case R.id.btn_next:
                // Advances only when the current question is not the last. index is bumped first,
                // so the new id is read at the new position.
                if (index >= 0 && index < QuestionIDList.size() - 1) {
                    next();
                    QuestionID = QuestionIDList.get(index);
                    initService(QuestionID, false);
                }
                break;
            case R.id.btn_prev:
                // The index is decremented before the range check. initDB hides Prev on the first
                // question, so this branch normally starts from 1 or more.
                prev();
                if (index >= 0 && index < QuestionIDList.size()) {
                    QuestionID = QuestionIDList.get(index);
                    initService(QuestionID, false);
                }
                break;
            case R.id.chartChanger:
                // Whichever chart is hidden becomes visible and plays the animation. The icon is
                // switched to show the other chart type.
                if (barRlMain.getVisibility() == View.VISIBLE) {
                    chartChanger.setImageDrawable(ContextCompat.getDrawable(getActivity(),
                            R.drawable.bar_chart));
                    pieMain.setVisibility(View.VISIBLE);
                    barRlMain.setVisibility(View.GONE);
                    pieMain.startAnimation(anim);
                } else {
                    chartChanger.setImageDrawable(ContextCompat.getDrawable(getActivity(),
                            R.drawable.pie_chart));
                    barRlMain.setVisibility(View.VISIBLE);
                    pieMain.setVisibility(View.GONE);
                    barRlMain.startAnimation(anim);
                }
                break;

            case R.id.iv_refresh:
                // Uses refreshData, so when offline the current chart stays on screen instead of
                // being rebuilt.
                refreshData(QuestionID, false);
                break;
            case R.id.btn_home:
                ((MainHome_Activity) m_activity).toggle();
                break;

            default:
                break;
        }
    }

    /**
     * Paints the activity header and the three buttons with the event's top-bar color, and the
     * question heading with its font color.
     */
    @Override
    public void branding(View mView) {
        RelativeLayout include_header = (RelativeLayout) m_activity
                .findViewById(R.id.include_header);
        include_header
                .setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding
                        .getTopBar());
        btn_nxt.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding
                .getTopBar());
        btn_prev.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding
                .getTopBar());
        btn_more.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding
                .getTopBar());
        tv_heading.setTextColor(((MainHome_Activity) m_activity).util.currentevents.Branding
                .getFont());

    }

    /**
     * Returns the incremented index boxed as an Object; onClick ignores the return value.
     */
    public Object next() {

        return ++index;

    }

    public Object prev() {

        return --index;
    }


    /**
     * Started by a swipe. initDB normally stops the spinner; this catch stops it only when
     * initService throws before that point.
     */
    @Override
    public void onRefresh() {
        try {
            initService(QuestionID, false);
        } catch (Exception e) {
            if (swipeLayout.isRefreshing()) {
                swipeLayout.setRefreshing(false);
            }
        }
    }

    /**
     * After detaching, sets the support Fragment's private mChildFragmentManager field to null
     * through reflection. If that field is missing or cannot be accessed, the error is rethrown as
     * a RuntimeException.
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

}
