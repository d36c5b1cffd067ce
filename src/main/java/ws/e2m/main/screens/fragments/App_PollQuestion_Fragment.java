/*
 * Runs a poll as a sequence of screens, one question at a time, for the current event and the poll
 * id passed in the arguments. onCreateView reads the arguments, and initDB loads the questions and
 * their options from the local database before setScreen renders the first one. Each question is
 * drawn as radio, checkbox, drop-down or text rows into ll_answer_container, and the live
 * selection is kept in chkanswers and answerId. The submit button copies that selection into the
 * current PollSurveyQuestionResponse, appends it to mPollSurveyResponse and advances; the previous
 * button steps back, and setScreen restores the saved answers. Past the last question,
 * submitPollTask verifies, submits and hands the server message to PollSurveyMessageFragment,
 * while onResume and onPause hide and restore the host activity's chrome.
 */
package ws.e2m.main.screens.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.adapters.PollDropDownAdapter;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.PollSurveySubmitTask;
import ws.e2m.main.asynctask.VerifyPollSurveyTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.AppPoll;
import ws.e2m.main.models.AppPollQuestion;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.PollAnswer;
import ws.e2m.main.models.PollQuestion;
import ws.e2m.main.models.PollSurveyOptionResponse;
import ws.e2m.main.models.PollSurveyQuestionResponse;
import ws.e2m.main.models.PollSurveyResponse;
import ws.e2m.main.parser.ParsePollSurvetSubmitResponse;
import ws.e2m.main.parser.ParseVerifyPollSurveyResponse;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * Handles clicks for its own footer buttons and the borrowed header buttons through one onClick
 * switch, and applies event branding colours through ChangeBrand.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class App_PollQuestion_Fragment extends Fragment implements View.OnClickListener, ChangeBrand {

    /**
     * Set only in onAttach when the context is an Activity. Nearly every view lookup and every
     * cast to MainHome_Activity goes through it, so it must be set before onCreateView runs.
     */
    Activity m_activity;

    /**
     * Response object for the question on screen. setScreen replaces it on every render, either
     * with the saved entry for that index or with a fresh one keyed by the question's instanceId.
     */
    PollSurveyQuestionResponse mPollSurveyQuestionResponse;
    /**
     * Collects one question response per answered question. Entries are appended only when the
     * user moves forward past a question, and setScreen reads them back by question index.
     */
    PollSurveyResponse mPollSurveyResponse;

    private TextView txt_topHeading;

    /**
     * Last picked option id or typed text for the shown question. The non-mandatory submit path
     * treats a blank value as "nothing answered" and refuses to advance.
     */
    private String answerId = "";

    private String pollId = "";
    private String pollName = "";
    private String sessionId = "";
    private String RevisionNo = "";
    private String isShowResult = "";
    /**
     * Taken from a non-empty sessionId argument, or the current event id when that id is blank or
     * "0". It stays "" when no sessionId argument arrives, and is forwarded to the message screen
     * as InstanceId.
     */
    private String instanceId = "";

    /**
     * Position in lAppPollQuestions of the question on screen. The submit button moves it up and
     * the previous button moves it down.
     */
    private int currentIndex = 0;
    /**
     * Number of questions loaded by initDB; it stays 0 when the poll has none, and the
     * last-question checks compare currentIndex with it minus one.
     */
    private int totalquestioncount = 0;

    private ImageView homebtn;
    private RelativeLayout rl_poll_question, rl_timer, rl_anonymous_voting;
    private TextView tv_question, iv_anonymous_txt, tv_timeleft, tv_question_count, tv_showoptional,
            tv_cancel, tv_skip;
    CheckBox iv_anonymous_voting;
    LinearLayout ll_answer_container;
    private Button submitbutton, btn_prev_button;
    AppPollQuestion objAppPollQuestion;
    private AppPoll mAppPoll;
    ArrayList<PollAnswer> answerOptions;
    /**
     * One entry per question in database order, each holding the question and its answer options;
     * setScreen indexes into it.
     */
    List<AppPollQuestion> lAppPollQuestions = new ArrayList<AppPollQuestion>();

    private DataBaseHandler databaseHandler;
    InputMethodManager imm;
    MainHome_Activity activity;
    private Dialog errorDialog;
    /**
     * The anonymity flag actually sent. It is forced true by setAnonymous for mandatory anonymous
     * polls, or follows the checkbox otherwise.
     */
    private boolean isAnonymoussVoting = false;
    /**
     * IsAnonymous decides whether the anonymous row shows at all, and IsAnonymousMandatory decides
     * whether the user may opt out. Both are parsed from string arguments.
     */
    private boolean IsAnonymous = false;
    private boolean IsAnonymousMandatory = false;
    /**
     * Countdown length in milliseconds, computed by setTimer from minutes.
     */
    private long startTime = 0;
    /**
     * Working selection for the shown question: option ids for radio, checkbox and drop-down
     * questions, or typed strings for text questions. setScreen refills it from saved answers on
     * each render.
     */
    private List<String> chkanswers = new ArrayList<String>();
    ImageView btn_right;
    /**
     * Question ids already appended to mPollSurveyResponse. Moving back and then forward again
     * therefore updates the existing entry in place instead of adding a second copy.
     */
    private List<String> questionIds = new ArrayList<String>();
    /**
     * Shared by setDropDownControl, setTextFieldControl, the drop-down dialog and the text-reading
     * loops in onClick. After a loop over text rows it points at the last row's text view.
     */
    TextView tv_option;
    /**
     * Picker dialog built by openFilterDialog. Both an item click and its cancel button dismiss
     * it.
     */
    AlertDialog dialog;
    /**
     * type holds the shown question's control type, matched case-insensitively against
     * "RadioButton", "CheckBox", "DropDownList" and "TextBox". isMeeting comes from the ISMEETING
     * argument and is sent as PollType.
     */
    String type = "", isMeeting = "";

    /**
     * Captures the host so that onCreateView can use it before getActivity-based code runs.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof Activity) {
            m_activity = (Activity) context;
        }
    }

    /**
     * Builds the screen in a fixed order. First it finds views in both this layout and the host's
     * header, then it reads the arguments, and only then calls initDB, which renders the first
     * question using the argument fields. Branding and the anonymous row come last.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.poll_question_fragment, container,
                false);

        UtilClass.setupUIAutoCloseOnSoftKeyBoardBackgroundTouch(m_activity, view);
        // The heading, the home button and both right-hand header buttons belong to the host
        // activity's layout, not to this fragment's view.
        txt_topHeading = (TextView) m_activity.findViewById(R.id.txt_topHeading);
        rl_poll_question = (RelativeLayout) view
                .findViewById(R.id.rl_poll_question);
        ((MainHome_Activity) m_activity).setBackground(rl_poll_question);

        tv_question = (TextView) view.findViewById(R.id.tv_question);
        tv_question_count = (TextView) view.findViewById(R.id.tv_question_count);
        tv_showoptional = (TextView) view.findViewById(R.id.tv_showoptional);

        homebtn = (ImageView) m_activity.findViewById(R.id.btn_home);
        homebtn.setVisibility(View.GONE);
        homebtn.setOnClickListener(this);
        // tv_cancel is the header's second right button and shows the "n/total" counter. tv_skip
        // is labelled "Cancel" by setScreen and reaches the R.id.tv_rightButton case in onClick.
        tv_cancel = (TextView) m_activity.findViewById(R.id.tv_rightButton2);
        tv_skip = (TextView) m_activity.findViewById(R.id.tv_rightButton);
        rl_anonymous_voting = (RelativeLayout) view
                .findViewById(R.id.rl_anonymous_voting);

        rl_timer = (RelativeLayout) view.findViewById(R.id.rl_timer);
        tv_timeleft = (TextView) view.findViewById(R.id.tv_timeleft);
        iv_anonymous_txt = (TextView) view.findViewById(R.id.iv_anonymous_txt);
        iv_anonymous_voting = (CheckBox) view
                .findViewById(R.id.iv_anonymous_voting);
        iv_anonymous_voting.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_skip.setOnClickListener(this);
        // The database handler is borrowed from the host activity; initDB opens and closes it
        // around its queries.
        activity = (MainHome_Activity) getActivity();
        databaseHandler = activity.databaseHandler;

        submitbutton = (Button) view.findViewById(R.id.btn_submit);
        btn_prev_button = (Button) view.findViewById(R.id.btn_prev_button);
        submitbutton.setOnClickListener(this);
        btn_prev_button.setOnClickListener(this);
        ((MainHome_Activity) m_activity).setNotificationLayout(0);
        // This is the initial label only; setScreen resets it on every question and switches it to
        // "Submit" on the last one.
        submitbutton.setText("Next Question");
        submitbutton.setGravity(Gravity.CENTER);
        this.answerId = "";
        imm = (InputMethodManager) m_activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // Each string argument is taken only when present and non-empty, so a missing key keeps
        // the "" default declared with the field.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("pollId")
                    && bundle.getString("pollId") != null
                    && bundle.getString("pollId").length() > 0) {
                this.pollId = bundle.getString("pollId");
            }

            if (bundle.containsKey("pollName")
                    && bundle.getString("pollName") != null
                    && bundle.getString("pollName").length() > 0) {
                this.pollName = bundle.getString("pollName");
            }

            if (bundle.containsKey("sessionId")
                    && bundle.getString("sessionId") != null
                    && bundle.getString("sessionId").length() > 0) {
                this.sessionId = bundle.getString("sessionId");
                // The session id falls back to the current event id when it is blank or "0".
                // submitPollTask applies the same fallback only to "0".
                if (UtilClass.isNullOrBlank(this.sessionId)
                        || this.sessionId.equalsIgnoreCase("0")) {
                    instanceId = activity.util.currentevents.eventID;
                } else {
                    instanceId = bundle.getString("sessionId");
                }
            }

            if (bundle.containsKey("RevisionNo")
                    && bundle.getString("RevisionNo") != null
                    && bundle.getString("RevisionNo").length() > 0) {
                this.RevisionNo = bundle.getString("RevisionNo");
            }

            if (bundle.containsKey("isShowResult")
                    && bundle.getString("isShowResult") != null
                    && bundle.getString("isShowResult").length() > 0) {
                this.isShowResult = bundle
                        .getString("isShowResult");
            }
            // Boolean.parseBoolean yields true only for "true", ignoring case; any other non-blank
            // text gives false.
            if (bundle.containsKey("IsAnonymous")
                    && !UtilClass.isNullOrBlank(bundle.getString("IsAnonymous"))) {
                this.IsAnonymous = Boolean.parseBoolean(bundle
                        .getString("IsAnonymous"));
            }
            if (bundle.containsKey("IsAnonymousMandatory")
                    && !UtilClass
                    .isNullOrBlank(bundle.getString("IsAnonymousMandatory"))) {
                this.IsAnonymousMandatory = Boolean.parseBoolean(bundle
                        .getString("IsAnonymousMandatory"));
            }

            if (bundle.containsKey("ISMEETING")
                    && bundle.getString("ISMEETING") != null
                    && bundle.getString("ISMEETING").length() > 0) {
                this.isMeeting = bundle.getString("ISMEETING");
            }
        }

        // Must exist before initDB, because setScreen reads its question-response list while
        // rendering the first question.
        mPollSurveyResponse = new PollSurveyResponse();
        ll_answer_container = (LinearLayout) view
                .findViewById(R.id.ll_answer_container);

        // Loads the questions and renders index 0; with no questions, nothing is rendered and both
        // counters stay 0.
        initDB();
        // Html.fromHtml lets a poll name containing markup or entities show as formatted text.
        txt_topHeading.setText(Html.fromHtml(pollName));
        MyApplication.setScreenNameGa((MainHome_Activity) m_activity,
                "Poll Screen");

        branding(view);
        setAnonymous();
        return view;
    }

    /**
     * Hides the anonymous row unless the poll allows anonymity. A mandatory anonymous poll hides
     * the checkbox and forces isAnonymoussVoting true; otherwise the checkbox is shown and its
     * clicks set the flag in onClick.
     */
    private void setAnonymous() {
        rl_anonymous_voting.setVisibility(View.GONE);
        if (IsAnonymous) {
            String text = "Submit as anonymous";
            if (IsAnonymousMandatory) {
                text = "This is an anonymous poll";
                iv_anonymous_voting.setVisibility(View.GONE);
                isAnonymoussVoting = true;
            } else {
                iv_anonymous_voting.setVisibility(View.VISIBLE);
            }
            iv_anonymous_txt.setText(Html.fromHtml(text));
            rl_anonymous_voting.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the database, loads the poll record and its questions for the current event, and
     * fetches each question's options by the question's instanceId. mAppPoll is kept because
     * submitPollTask passes its instanceId and RevisionNo to the verify task.
     */
    private void initDB() {
        this.answerId = "";
        databaseHandler.open();
        mAppPoll = databaseHandler.getPollInfo(
                activity.util.currentevents.eventID, pollId);
        ArrayList<PollQuestion> lPollQuestions = databaseHandler
                .getAllPollQuestion(activity.util.currentevents.eventID, pollId);

        if (lPollQuestions != null && !lPollQuestions.isEmpty()) {
            totalquestioncount = lPollQuestions.size();
            for (PollQuestion obj : lPollQuestions) {
                AppPollQuestion mAppPollQuestion = new AppPollQuestion();
                mAppPollQuestion.mPollQuestion = obj;
                mAppPollQuestion.lPollAnswers = databaseHandler
                        .getAllPollAnswer(activity.util.currentevents.eventID,
                                "1", obj.instanceId);
                lAppPollQuestions.add(mAppPollQuestion);
            }
            // Restarts at the first question. The database is closed only after setScreen returns,
            // so rendering happens while it is still open.
            this.currentIndex = 0;
            setScreen(this.currentIndex);
        }
        databaseHandler.close();

    }

    /**
     * Renders the question at index. It reuses the saved response at that index if one exists, or
     * starts a new one, then refills chkanswers from the saved options and hands the type-specific
     * builder a pre-selection. Example: returning to index 1 of a checkbox question saved with
     * options a and b gives chkanswers [a, b], answerId b, and both rows render ticked.
     */
    private void setScreen(int index) {
        this.chkanswers = new ArrayList<String>();

        // Hides any open soft keyboard before the text rows of the next question replace the
        // current ones.
        if (m_activity.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(m_activity.getCurrentFocus()
                    .getWindowToken(), 0);
        }
        if (lAppPollQuestions != null && !lAppPollQuestions.isEmpty()) {
            objAppPollQuestion = lAppPollQuestions.get(index);

            if (objAppPollQuestion != null) {
                // A saved response is used only when the list already reaches this index.
                // Otherwise a fresh response is keyed by the question's instanceId, which later
                // doubles as the questionId checked against questionIds.
                if (mPollSurveyResponse.listPollSurveyQuestionResponse != null
                        && !mPollSurveyResponse.listPollSurveyQuestionResponse
                        .isEmpty()) {
                    if (index < mPollSurveyResponse.listPollSurveyQuestionResponse
                            .size()) {
                        mPollSurveyQuestionResponse = mPollSurveyResponse.listPollSurveyQuestionResponse
                                .get(index);
                    } else {
                        mPollSurveyQuestionResponse = new PollSurveyQuestionResponse(
                                objAppPollQuestion.mPollQuestion.instanceId);
                    }
                } else {
                    mPollSurveyQuestionResponse = new PollSurveyQuestionResponse(
                            objAppPollQuestion.mPollQuestion.instanceId);
                }

                this.tv_question.setText(Html
                        .fromHtml(objAppPollQuestion.mPollQuestion.title));
                type = objAppPollQuestion.mPollQuestion.Type;
                answerOptions = objAppPollQuestion.lPollAnswers;
                // Both counters read index plus one over the total; for example, index 2 of 5
                // questions shows "3/5".
                tv_cancel.setText((index + 1) + "/" + lAppPollQuestions.size());
                tv_question_count.setText((index + 1) + "/" + lAppPollQuestions.size());
                tv_skip.setText("Cancel");
                tv_skip.setVisibility(View.VISIBLE);
                this.btn_prev_button.setVisibility(View.GONE);
                submitbutton.setText("Next Question");
                tv_showoptional.setVisibility(View.GONE);
                // The optional hint shows only when both isMandatory and showOptional are the text
                // "true", compared case-insensitively.
                if (objAppPollQuestion.mPollQuestion != null
                        && objAppPollQuestion.mPollQuestion.isMandatory.equalsIgnoreCase("true")
                        && objAppPollQuestion.mPollQuestion.showOptional.equalsIgnoreCase("true")) {
                    tv_showoptional.setVisibility(View.VISIBLE);
                }
                // The label switches to "Submit" when index is the last position, for example
                // index 4 of 5.
                if (index == lAppPollQuestions.size() - 1) {
                    this.submitbutton.setText("Submit");
                }

                // Previous shows on every question but the first once some responses are saved.
                // For example, at index 1 with one saved response, 1 is at most 1, so it shows.
                if (index != 0
                        && mPollSurveyResponse.listPollSurveyQuestionResponse != null) {
                    if (index <= mPollSurveyResponse.listPollSurveyQuestionResponse
                            .size()) {
                        this.btn_prev_button.setVisibility(View.VISIBLE);
                    }
                }

                if (mPollSurveyResponse.listPollSurveyQuestionResponse != null) {
                    if (index < mPollSurveyResponse.listPollSurveyQuestionResponse
                            .size() && index < lAppPollQuestions.size()) {
                    }
                }

                // Cleared again so that only the saved options for this index populate the
                // selection below.
                this.chkanswers = new ArrayList<String>();
                this.answerId = "";
                if (mPollSurveyQuestionResponse.listPollSurveyOptionResponse != null
                        && !mPollSurveyQuestionResponse.listPollSurveyOptionResponse
                        .isEmpty()) {
                    // chkanswers gets every saved id, and answerId ends as the last one, which is
                    // the single saved value for radio and drop-down questions.
                    for (PollSurveyOptionResponse obj : mPollSurveyQuestionResponse.listPollSurveyOptionResponse) {
                        this.chkanswers.add(obj.optionId);
                        this.answerId = obj.optionId;
                    }
                    // The temporary answer carries only the saved id. The radio and drop-down
                    // builders compare option ids against it, while the checkbox and text builders
                    // read chkanswers directly.
                    PollAnswer genPollAnswerTemp = new PollAnswer();
                    genPollAnswerTemp.instanceId = this.answerId;
                    genPollAnswerTemp.title = this.answerId;
                    // A type matching none of the four strings calls no builder, so
                    // ll_answer_container keeps whatever rows it already held.
                    if (type
                            .equalsIgnoreCase("RadioButton")) {
                        setRadioControl(genPollAnswerTemp);
                    } else if (type
                            .equalsIgnoreCase("CheckBox")) {
                        setCheckBoxControl(genPollAnswerTemp);
                    } else if (type
                            .equalsIgnoreCase("DropDownList")) {
                        setDropDownControl(genPollAnswerTemp);
                    } else if (type
                            .equalsIgnoreCase("TextBox")) {
                        setTextFieldControl(genPollAnswerTemp);
                    }
                } else {
                    if (type
                            .equalsIgnoreCase("RadioButton")) {
                        setRadioControl(null);
                    } else if (type
                            .equalsIgnoreCase("CheckBox")) {
                        setCheckBoxControl(null);
                    } else if (type
                            .equalsIgnoreCase("DropDownList")) {
                        setDropDownControl(null);
                    } else if (type
                            .equalsIgnoreCase("TextBox")) {
                        setTextFieldControl(null);
                    }
                }
            }
        }
    }

    /**
     * Converts minutes to milliseconds; for example, 2 minutes gives 2 * 60 * 1000 = 120000. The
     * countdown ticks each second and shows mm:ss, so 125000 ms left becomes 125 s, shown as
     * "02:05". onFinish does nothing.
     */
    private void setTimer(int mins) {
        startTime = mins * 60 * 1000;
        new CountDownTimer(startTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                int seconds = (int) (millisUntilFinished / 1000);
                int minutes = seconds / 60;
                seconds = seconds % 60;
                tv_timeleft.setText(String.format("%02d", minutes) + ":"
                        + String.format("%02d", seconds));
            }

            @Override
            public void onFinish() {
            }
        }.start();
    }

    /**
     * Builds a single row whose text view works as a picker button; the choices themselves appear
     * in openFilterDialog. A saved selection whose id matches an option sets selected to that
     * option's title, which later overrides the placeholder label.
     */
    private void setDropDownControl(PollAnswer genPollAnswer) {
        String selected = "";
        ll_answer_container.removeAllViews();
        LayoutInflater vi = (LayoutInflater) m_activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = vi.inflate(R.layout.row_dropdown_answer_option, null);
        LinearLayout ll_option = (LinearLayout) convertView.findViewById(R.id.ll_option);
        final Spinner spinner = (Spinner) convertView
                .findViewById(R.id.image_cat);

        ll_option.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.quiz_option_normal_text_background));

        GradientDrawable drawable1 = new GradientDrawable();
        // GradientDrawable reads eight values as x/y radius pairs for top-left, top-right,
        // bottom-right and bottom-left, so this rounds only the two left corners, by 5 pixels.
        float[] floatArray1 = new float[]{5f, 5f, 0f, 0f, 0f, 0f, 5f, 5f};
        drawable1.setCornerRadii(floatArray1);

        drawable1.setColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getHeaderBar());
        ll_option.setBackground(drawable1);

        List<String> optionsList = new ArrayList<String>();
        for (PollAnswer option : answerOptions) {
            optionsList.add(option.title);
            if (genPollAnswer != null
                    && genPollAnswer.instanceId
                    .equalsIgnoreCase(option.instanceId)) {
                selected = option.title;
            }
        }
        ArrayAdapter<String> adapterDropDown = new ArrayAdapter<String>(
                m_activity, android.R.layout.simple_spinner_item, optionsList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                // The comparison ignores case, so the inserted "Select an option" placeholder
                // draws in light gray and every real option in the duration text colour.
                if (((TextView) v).getText().toString().equalsIgnoreCase("Select an Option"))
                    ((TextView) v).setTextColor(getResources()
                            .getColorStateList(R.color.lightgray));
                else
                    ((TextView) v)
                            .setTextColor(getResources()
                                    .getColorStateList(R.color.duration_color_txt));

                return v;
            }
        };

        adapterDropDown
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapterDropDown);

        tv_option = (TextView) convertView
                .findViewById(R.id.tv_option);

        // adds a "Select an option" entry at the top of the drop-down options
        PollAnswer dropDownDefaultSelectoption = new PollAnswer();
        // The placeholder carries id "-1", which openFilterDialog refuses to record as an answer.
        dropDownDefaultSelectoption.instanceId = "-1";
        dropDownDefaultSelectoption.title = "Select an option";
        boolean isDefaultForDropDownAvailable = false;
        // answerOptions is the same list object as the question's lPollAnswers, so the insert
        // persists across renders. The scan for an existing "-1" keeps it from being added twice
        // when the user comes back to this question.
        if (this.answerOptions != null && !this.answerOptions.isEmpty()) {
            for (PollAnswer option : this.answerOptions) {
                if (option != null
                        && option.instanceId
                        .equalsIgnoreCase(dropDownDefaultSelectoption.instanceId)) {
                    isDefaultForDropDownAvailable = true;
                }
            }
            if (!isDefaultForDropDownAvailable) {
                this.answerOptions.add(0, dropDownDefaultSelectoption);
            }
            // The button label defaults to the first entry, which is the placeholder once it has
            // been inserted, unless a saved selection replaces it just below.
            this.tv_option.setText(Html
                    .fromHtml(this.answerOptions.get(0).title));
        }

        if (!UtilClass.isNullOrBlank(selected)) {
            tv_option.setText(Html.fromHtml(selected));
        }
        tv_option.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        // Tapping the label opens the picker dialog over the shared answerOptions list.
        tv_option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFilterDialog();
            }
        });
        ll_answer_container.addView(convertView);

    }

    // lists the drop-down options in a single-choice dialog
    void openFilterDialog() {
        // Uses the layout's own cancel button and hides its title. The list adapter receives this
        // fragment and the options with the placeholder at the top.
        AlertDialog.Builder builder = new AlertDialog.Builder(m_activity);
        View view = m_activity.getLayoutInflater().inflate(
                R.layout.filter_dialog, null);

        builder.setView(view);
        TextView tv_title;
        final ListView lv = (ListView) view.findViewById(R.id.listView);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_csdialog_cancel);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setVisibility(View.GONE);
        lv.setAdapter(new PollDropDownAdapter(this, android.R.layout.simple_list_item_single_choice, answerOptions));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping any row closes the dialog and shows that row's title. A real option also
                // replaces chkanswers with its id and sets answerId, while picking the placeholder
                // changes only the label and keeps the earlier selection.
                if (position > -1) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    PollAnswer pollOption = (PollAnswer) lv.getAdapter().getItem(position);
                    if (pollOption != null) {
                        tv_option.setText(Html.fromHtml(pollOption.title));
                        if (!pollOption.instanceId.equalsIgnoreCase("-1")) {
                            answerId = pollOption.instanceId;
                            chkanswers = new ArrayList<String>();
                            chkanswers.add(answerId);
                        }
                    }
                }
            }
        });

        dialog = builder.create();
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

            }
        });

        // Opens only when there are at least two rows, meaning the placeholder plus one real
        // option; with the placeholder alone nothing happens.
        if (lv.getCount() > 1) {
            dialog.show();
            // Posted so that it runs after the dialog's first layout, when heights are known. For
            // example, a 400 px list, a 48 px button with 8 px top and bottom padding each
            // doubled, and a 0 px hidden title gives 400 + 48 + 16 + 16 + 0 + 20 = 500 px.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    int height = lv.getHeight() + btn_cancel.getHeight()
                            + btn_cancel.getTotalPaddingTop() * 2 + btn_cancel.getTotalPaddingBottom() * 2
                            + tv_title.getHeight() + 20;
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, height);
                }
            });
        }
    }

    /**
     * Adds one text row per answer option and fills row i with the i-th saved string when there is
     * one. For example, three rows with saved ["x"] show "x", "", "". Typed text is not tracked
     * here; onClick reads it back from the rows at submit time.
     */
    private void setTextFieldControl(PollAnswer genPollAnswer) {
        ll_answer_container.removeAllViews();
        int i = 0;
        for (PollAnswer option : answerOptions) {
            LayoutInflater vi = (LayoutInflater) m_activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View convertView = vi.inflate(R.layout.row_text_answer_option, null);

            tv_option = (TextView) convertView
                    .findViewById(R.id.tv_option);

            // Forces the soft keyboard open once, while the first row is being built.
            if (i == 0) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }

            // Cleared because the typed text becomes the answer only when onClick reads the rows.
            this.answerId = "";
            if (chkanswers != null && !chkanswers.isEmpty()) {
                if (i < chkanswers.size()) {
                    // Saved text is shown through Html.fromHtml, so markup in it renders rather
                    // than appearing literally.
                    this.tv_option.setText(Html.fromHtml(chkanswers.get(i)));
                } else {
                    this.tv_option.setText("");
                }
            }

            // Back only clears focus here; returning false lets the key continue to the fragment's
            // own back handler.
            tv_option.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        tv_option.clearFocus();
                    }
                    return false;
                }
            });

            if (chkanswers == null) {
                this.chkanswers = new ArrayList<String>();
            }
            // Each row is tagged with its option, so the rows stay in option order for the submit
            // loops.
            convertView.setTag(option);
            ll_answer_container.addView(convertView);
            i++;
        }
    }

    /**
     * Adds one toggleable row per option. Tapping either the box or the row adds or removes that
     * option's id in chkanswers and swaps colours between the header bar colour (selected) and the
     * normal background with the top bar colour. Example: tick a, tick b, untick b gives
     * chkanswers [a] and answerId "b", which still passes the submit check.
     */
    private void setCheckBoxControl(PollAnswer genPollAnswer) {
        ll_answer_container.removeAllViews();
        for (final PollAnswer option : answerOptions) {
            LayoutInflater vi = (LayoutInflater) m_activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View convertView = vi.inflate(R.layout.row_checkbox_answer_option,
                    null);

            final CheckBox checkbox = (CheckBox) convertView
                    .findViewById(R.id.checkbox);
            final LinearLayout ll_option = (LinearLayout) convertView.findViewById(R.id.ll_option);
            final LinearLayout ll_radio_icon = (LinearLayout) convertView.findViewById(R.id.ll_radio_icon);
            final TextView tv_option = (TextView) convertView
                    .findViewById(R.id.tv_option);
            tv_option.setText(Html.fromHtml(option.title));
            // Both the row and the box carry the option, because the two click listeners below
            // read it from whichever view was tapped.
            convertView.setTag(option);
            checkbox.setTag(option);
            ll_option.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.quiz_option_normal_text_background));

            GradientDrawable drawable1 = new GradientDrawable();
            float[] floatArray1 = new float[]{5f, 5f, 0f, 0f, 0f, 0f, 5f, 5f};
            drawable1.setCornerRadii(floatArray1);
            drawable1.setColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getTopBar());
            ll_radio_icon.setBackground(drawable1);
            tv_option.setTextColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());

            // Rows whose id appears in the saved selection start ticked and in the selected
            // colours.
            if (chkanswers != null && !chkanswers.isEmpty()) {
                for (String selectedOption : chkanswers) {
                    if (option.instanceId.equalsIgnoreCase(selectedOption)) {

                        checkbox.setChecked(true);
                        ll_option.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getHeaderBar());
                        float[] floatArray = new float[]{5f, 5f, 0f, 0f, 0f, 0f, 5f, 5f};
                        drawable1.setCornerRadii(floatArray);

                        drawable1.setColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getHeaderBar());
                        ll_radio_icon.setBackground(drawable1);
                    }
                }
            }

            // Sets the checked state explicitly from chkanswers membership, so the box always
            // matches the recorded selection.
            checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PollAnswer option = (PollAnswer) v.getTag();
                    answerId = option.instanceId;
                    if (!chkanswers.isEmpty()
                            && chkanswers.contains(option.instanceId)) {
                        ll_option.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.quiz_option_normal_text_background));
                        float[] floatArray = new float[]{5f, 5f, 0f, 0f, 0f, 0f, 5f, 5f};
                        drawable1.setCornerRadii(floatArray);

                        drawable1.setColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getTopBar());
                        tv_option.setTextColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());
                        ll_radio_icon.setBackground(drawable1);
                        checkbox.setChecked(false);
                        chkanswers.remove(answerId);
                    } else {
                        checkbox.setChecked(true);
                        ll_option.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getHeaderBar());
                        float[] floatArray = new float[]{5f, 5f, 0f, 0f, 0f, 0f, 5f, 5f};
                        drawable1.setCornerRadii(floatArray);

                        drawable1.setColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getHeaderBar());
                        tv_option.setTextColor(getResources().getColor(R.color.white));
                        ll_radio_icon.setBackground(drawable1);
                        chkanswers.add(answerId);
                    }
                    // Once the last ticked option is removed, answerId is blanked so that the
                    // non-mandatory submit path treats the question as unanswered.
                    if (chkanswers.isEmpty()) {
                        answerId = "";
                    }
                }
            });

            // Same toggle as the box listener, for taps anywhere on the row.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PollAnswer option = (PollAnswer) v.getTag();
                    answerId = option.instanceId;

                    if (!chkanswers.isEmpty()
                            && chkanswers.contains(option.instanceId)) {
                        ll_option.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.quiz_option_normal_text_background));
                        float[] floatArray = new float[]{5f, 5f, 0f, 0f, 0f, 0f, 5f, 5f};
                        drawable1.setCornerRadii(floatArray);

                        drawable1.setColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getTopBar());
                        ll_radio_icon.setBackground(drawable1);
                        tv_option.setTextColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());
                        checkbox.setChecked(false);
                        chkanswers.remove(answerId);
                    } else {
                        checkbox.setChecked(true);
                        ll_option.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getHeaderBar());
                        float[] floatArray = new float[]{5f, 5f, 0f, 0f, 0f, 0f, 5f, 5f};
                        drawable1.setCornerRadii(floatArray);

                        drawable1.setColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getHeaderBar());
                        tv_option.setTextColor(getResources().getColor(R.color.white));
                        ll_radio_icon.setBackground(drawable1);
                        chkanswers.add(answerId);
                    }
                    if (chkanswers.isEmpty()) {
                        answerId = "";
                    }
                }
            });

            ll_answer_container.addView(convertView);
        }

    }

    /**
     * Undoes what onResume set on the host: it shows the footer, shows or hides the banner
     * according to UtilClass.isShowBanner, returns to fullscreen and hides both header buttons.
     */
    @Override
    public void onPause() {
        super.onPause();
        ((MainHome_Activity) m_activity).include_footer.setVisibility(View.VISIBLE);
        if (UtilClass.isShowBanner)
            ((MainHome_Activity) m_activity).include_banner
                    .setVisibility(View.VISIBLE);
        else
            ((MainHome_Activity) m_activity).include_banner
                    .setVisibility(View.GONE);
        ((MainHome_Activity) m_activity).setNotificationLayout(0x0000001C);
        m_activity.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        m_activity.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        tv_cancel.setVisibility(View.GONE);
        tv_skip.setVisibility(View.GONE);

    }

    /**
     * Draws every option unselected except the one whose id matches genPollAnswer. A tap records
     * that option as the only answer and redraws the whole list with it selected, which is how the
     * previously chosen row loses its highlight.
     */
    private void setRadioControl(final PollAnswer genPollAnswer) {
        ll_answer_container.removeAllViews();
        for (final PollAnswer option : answerOptions) {
            LayoutInflater vi = (LayoutInflater) m_activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View convertView = vi.inflate(R.layout.row_radio_answer_option, null);

            final ImageView iv_radio = (ImageView) convertView
                    .findViewById(R.id.iv_radio);
            final LinearLayout ll_option = (LinearLayout) convertView.findViewById(R.id.ll_option);
            final LinearLayout ll_radio_icon = (LinearLayout) convertView.findViewById(R.id.ll_radio_icon);
            final TextView tv_option = (TextView) convertView
                    .findViewById(R.id.tv_option);
            tv_option.setText(Html.fromHtml(option.title));
            iv_radio.setImageResource(R.drawable.game_option_radio_normal);
            ll_option.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.quiz_option_normal_text_background));
            tv_option.setTextColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());
            GradientDrawable drawable1 = new GradientDrawable();
            float[] floatArray = new float[]{5f, 5f, 0f, 0f, 0f, 0f, 5f, 5f};
            drawable1.setCornerRadii(floatArray);
            drawable1.setColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getTopBar());
            ll_radio_icon.setBackground(drawable1);

            convertView.setTag(option);

            if (genPollAnswer != null
                    && genPollAnswer.instanceId
                    .equalsIgnoreCase(option.instanceId)) {
                iv_radio.setImageResource(R.drawable.game_option_radio_selected);
                ll_option.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getHeaderBar());
                drawable1.setColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getHeaderBar());
                tv_option.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                ll_radio_icon.setBackground(drawable1);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PollAnswer option = (PollAnswer) v.getTag();
                    // This styling of the tapped row is superseded straight away by the full
                    // redraw at the end of the listener.
                    iv_radio.setImageResource(R.drawable.game_option_radio_selected);
                    ll_option.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getHeaderBar());
                    drawable1.setColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getHeaderBar());
                    tv_option.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                    ll_radio_icon.setBackground(drawable1);
                    answerId = option.instanceId;
                    chkanswers = new ArrayList<String>();
                    chkanswers.add(answerId);
                    setRadioControl(option);
                }
            });

            ll_answer_container.addView(convertView);
        }
    }

    /**
     * Returns true once any question response has been saved, or when the current question has a
     * selection. The back key and the header Cancel use it to decide whether to ask before
     * leaving.
     */
    private boolean isDataChanged() {
        if (mPollSurveyResponse != null
                && mPollSurveyResponse.listPollSurveyQuestionResponse != null
                && !mPollSurveyResponse.listPollSurveyQuestionResponse.isEmpty()) {
            return true;
        } else if (chkanswers != null && !chkanswers.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Shows a non-cancelable confirmation. The button labelled "Cancel" (btn_proceed) only closes
     * the dialog, and the one labelled "OK" (btn_cancel) closes it and leaves through the host's
     * onBackPressed.
     */
    private void showStatusDialog() {
        errorDialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
        errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        errorDialog.setContentView(R.layout.error_msg);
        errorDialog.setCancelable(false);
        errorDialog.show();

        TextView tv_error = (TextView) errorDialog.findViewById(R.id.tv_error);

        LinearLayout ll_include_footer = (LinearLayout) errorDialog
                .findViewById(R.id.ll_include_footer);
        ll_include_footer.setVisibility(View.VISIBLE);

        Button btn_proceed = (Button) errorDialog.findViewById(R.id.btn_proceed);
        Button btn_ok = (Button) errorDialog.findViewById(R.id.btn_ok);
        ImageView img_cross = (ImageView) errorDialog.findViewById(R.id.img_cross);

        Button btn_cancel = (Button) errorDialog.findViewById(R.id.btn_cancel);
        GradientDrawable drawable1 = new GradientDrawable();
        drawable1.setCornerRadius(getResources().getDimension(R.dimen.btn_corner));
        drawable1.setColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getTopBar());

        btn_cancel.setTextColor(Color.WHITE);
        // View.setBackground(Drawable) exists from API 16, which is the JELLY_BEAN level this
        // check and the class annotation name.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            btn_ok.setBackground(drawable1);
            btn_proceed.setBackground(drawable1);
            btn_cancel.setBackground(drawable1);
        }
        tv_error.setVisibility(View.VISIBLE);
        tv_error.setText("Are you sure you want to cancel without submitting?");

        btn_proceed.setText("Cancel");
        btn_cancel.setText("OK");
        btn_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorDialog.dismiss();
            }
        });
        img_cross.setVisibility(View.GONE);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorDialog.dismiss();
                ((MainHome_Activity) m_activity).onBackPressed();
            }
        });
    }

    /**
     * Pops this screen through the host's back handling first, then opens
     * PollSurveyMessageFragment with the server message and the poll details. Tablets add it
     * through startTabletListFragmentAdd and phones use startFragment.
     */
    private void setMesageControl(String message, String messageCode) {
        if (activity != null) {
            activity.onBackPressed();
        }

        PollSurveyMessageFragment fragment = new PollSurveyMessageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("pollName", this.pollName);
        bundle.putString("message", message);
        bundle.putString("messageCode", messageCode);
        bundle.putString("pollId", this.pollId);
        bundle.putString("isPoll", "1");
        bundle.putString("isShowResult", this.isShowResult);
        // The booleans become "true" or "false", the same text form this fragment parses its own
        // IsAnonymous arguments from.
        bundle.putString("IsAnonymous", String.valueOf(this.IsAnonymous));
        bundle.putString("IsAnonymousMandatory",
                String.valueOf(this.IsAnonymousMandatory));
        bundle.putString("PollType", this.isMeeting);
        bundle.putString("InstanceId", this.instanceId);
        fragment.setArguments(bundle);

        if (activity != null) {
            if (((MainHome_Activity) m_activity).util.isTablet) {
                ((MainHome_Activity) m_activity).util
                        .startTabletListFragmentAdd(
                                activity, fragment,
                                "mPollSurveyMessageFragment", false, null,
                                null);
            } else {
                activity.util.startFragment(m_activity, fragment,
                        "mPollSurveyMessageFragment", true);
            }
        }
    }

    /**
     * Hides the banner and the bell, leaves fullscreen and shows the header button that acts as
     * Cancel; onPause reverses these.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MainHome_Activity) m_activity).include_banner
                .setVisibility(View.GONE);
        ((android.widget.RelativeLayout) m_activity
                .findViewById(R.id.bell_rell)).setVisibility(View.GONE);
        ((MainHome_Activity) m_activity).setNotificationLayout(0x00000000);
        m_activity.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        m_activity.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        tv_skip.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The root view must be focusable and focused to receive hardware key events, including
        // back.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN of back is handled and consumed. It asks for confirmation when
                // isDataChanged is true and leaves directly otherwise; every other key returns
                // false.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (isDataChanged()) {
                            showStatusDialog();
                        } else {
                            ((MainHome_Activity) m_activity).onBackPressed();
                        }

                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Colours the host header and both footer buttons with the top bar colour, and the question,
     * anonymous and optional texts with the font colour.
     */
    @Override
    public void branding(View view) {
        ((RelativeLayout) m_activity.findViewById(R.id.include_header)).setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getTopBar());
        ((Button) view.findViewById(R.id.btn_submit)).setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getTopBar());
        ((Button) view.findViewById(R.id.btn_prev_button)).setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getTopBar());
        tv_question.setTextColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());
        iv_anonymous_txt.setTextColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());
        tv_showoptional.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
    }

    @Override
    public void onClick(View v) {
        // Closes the keyboard first, so text typed in a TextBox row is committed before its text
        // is read below.
        if (m_activity.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(m_activity.getCurrentFocus()
                    .getWindowToken(), 0);
        }

        switch (v.getId()) {
            case R.id.btn_home:
                ((MainHome_Activity) m_activity).toggle();
                break;
            // A question whose isMandatory is "true" advances without checking for an answer and
            // submits when it is the last question. Any other question must have a non-blank
            // answerId and a non-empty chkanswers before moving on.
            case R.id.btn_submit:

                if (objAppPollQuestion != null && objAppPollQuestion.mPollQuestion != null
                        && objAppPollQuestion.mPollQuestion.isMandatory.equalsIgnoreCase("true")) {
                    if (currentIndex == totalquestioncount - 1
                            && objAppPollQuestion.mPollQuestion != null
                            && objAppPollQuestion.mPollQuestion.isMandatory
                            .equalsIgnoreCase("true")) {
                        // Rebuilds chkanswers from every non-blank text row of the last question
                        // before submitting.
                        if (this.type.equalsIgnoreCase("TextBox")) {
                            this.chkanswers = new ArrayList<String>();
                            for (int i = 0; i < ll_answer_container.getChildCount(); i++) {
                                TextView row = (TextView) ll_answer_container.getChildAt(i)
                                        .findViewById(R.id.tv_option);
                                if (row != null && row.getText() != null
                                        && !UtilClass.isNullOrBlank(row.getText().toString())) {
                                    this.chkanswers.add(row.getText().toString());
                                }
                            }
                        }
                        submitPollTask();
                    } else {
                        // In this path a text question takes the text of every non-blank row. When
                        // chkanswers is still empty, answerId is recorded as the single answer
                        // even if it is "".
                        answerId = "";
                        if (this.type.equalsIgnoreCase("TextBox")) {
                            this.chkanswers = new ArrayList<String>();
                            int count = ll_answer_container.getChildCount();

                            for (int i = 0; i < count; i++) {
                                View pollview = ll_answer_container.getChildAt(i);
                                tv_option = (TextView) pollview
                                        .findViewById(R.id.tv_option);
                                if (tv_option != null
                                        && tv_option.getText() != null
                                        && !UtilClass.isNullOrBlank(tv_option.getText().toString())) {
                                    this.chkanswers.add(tv_option.getText().toString());
                                }
                                answerId = tv_option.getText().toString();
                            }
                        }
                        if (this.chkanswers.isEmpty()) {
                            this.chkanswers.add(answerId);
                        }
                        if (objAppPollQuestion != null
                                && objAppPollQuestion.mPollQuestion != null
                                && objAppPollQuestion.mPollQuestion.isMandatory
                                .equalsIgnoreCase("true")) {
                            currentIndex++;
                            if (currentIndex < totalquestioncount) {
                                // The option list is replaced rather than appended to, so a
                                // question revisited through Previous ends with only its latest
                                // answers.
                                mPollSurveyQuestionResponse.listPollSurveyOptionResponse = new ArrayList<PollSurveyOptionResponse>();
                                if (!this.chkanswers.isEmpty()) {
                                    for (String answerId : this.chkanswers) {
                                        PollSurveyOptionResponse mPollSurveyOptionResponse = new PollSurveyOptionResponse(
                                                answerId);
                                        mPollSurveyQuestionResponse.listPollSurveyOptionResponse
                                                .add(mPollSurveyOptionResponse);
                                    }
                                }
                                // The response is appended only the first time its question is
                                // passed; on later passes the object already in the list was
                                // updated in place above.
                                if (questionIds.isEmpty()
                                        || !questionIds
                                        .contains(mPollSurveyQuestionResponse.questionId)) {
                                    mPollSurveyResponse.listPollSurveyQuestionResponse
                                            .add(mPollSurveyQuestionResponse);
                                    questionIds
                                            .add(mPollSurveyQuestionResponse.questionId);
                                }

                                setScreen(currentIndex);
                            } else {
                                submitPollTask();
                            }
                        }
                    }
                } else {
                    if (currentIndex == totalquestioncount - 1 && objAppPollQuestion != null
                            && objAppPollQuestion.mPollQuestion != null
                            && objAppPollQuestion.mPollQuestion.isMandatory.equalsIgnoreCase("true")) {
                        if (this.type.equalsIgnoreCase("TextBox")) {
                            answerId = "";
                            this.chkanswers = new ArrayList<String>();
                            int count = ll_answer_container.getChildCount();

                            for (int i = 0; i < count; i++) {
                                View pollview = ll_answer_container.getChildAt(i);
                                tv_option = (TextView) pollview
                                        .findViewById(R.id.tv_option);
                                String tempString = "";
                                if (tv_option != null
                                        && tv_option.getText() != null
                                        && tv_option.getText().toString() != null) {
                                    tempString = tv_option.getText().toString();
                                }

                                if (!UtilClass.isNullOrBlank(tempString)) {
                                    answerId = tv_option.getText().toString();
                                    this.chkanswers.add(answerId);
                                }
                            }
                        }
                        submitPollTask();
                        break;

                    } else if (type.equalsIgnoreCase("TextBox")
                            && tv_option != null
                            && tv_option.getText() != null
                            && tv_option.getText().toString() != null
                            && tv_option.getText().toString()
                            .equalsIgnoreCase("SELECT AN OPTION")) {

                        Toast.makeText(getActivity(),
                                "Please choose atleast one option", Toast.LENGTH_SHORT).show();
                        break;

                    } else if (type.equalsIgnoreCase("TextBox")) {
                        answerId = "";
                        this.chkanswers = new ArrayList<String>();
                        int count = ll_answer_container.getChildCount();

                        for (int i = 0; i < count; i++) {
                            View pollview = ll_answer_container.getChildAt(i);
                            tv_option = (TextView) pollview
                                    .findViewById(R.id.tv_option);
                            String tempString = "";
                            if (tv_option != null
                                    && tv_option.getText() != null
                                    && tv_option.getText().toString() != null) {
                                tempString = tv_option.getText().toString();
                            }
                            if (!UtilClass.isNullOrBlank(tempString)) {
                                answerId = tv_option.getText().toString();
                                this.chkanswers.add(answerId);
                            }
                        }
                    }

                    // Both conditions must hold to move on. For example, a checkbox ticked and
                    // then unticked leaves [] and "", so the toast below appears.
                    if (!UtilClass.isNullOrBlank(answerId) && !chkanswers.isEmpty()) {
                        currentIndex++;
                        // On the last question the increment reaches totalquestioncount, which
                        // routes to submitPollTask instead of another screen.
                        if (currentIndex < totalquestioncount) {
                            mPollSurveyQuestionResponse.listPollSurveyOptionResponse = new ArrayList<PollSurveyOptionResponse>();
                            if (!this.chkanswers.isEmpty()) {
                                for (String answerId : this.chkanswers) {
                                    PollSurveyOptionResponse mPollSurveyOptionResponse = new PollSurveyOptionResponse(
                                            answerId);
                                    mPollSurveyQuestionResponse.listPollSurveyOptionResponse
                                            .add(mPollSurveyOptionResponse);
                                }
                            }
                            if (questionIds.isEmpty()
                                    || !questionIds
                                    .contains(mPollSurveyQuestionResponse.questionId)) {
                                mPollSurveyResponse.listPollSurveyQuestionResponse
                                        .add(mPollSurveyQuestionResponse);
                                questionIds
                                        .add(mPollSurveyQuestionResponse.questionId);
                            }

                            setScreen(currentIndex);
                        } else {
                            submitPollTask();
                        }
                    } else {
                        if (type.equalsIgnoreCase("TextBox")) {
                            Toast.makeText(getActivity(),
                                    "Please type some text", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(),
                                    "Please choose atleast one option", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            case R.id.btn_prev_button:
                // Goes back one question. A selection made on the current screen is not saved,
                // because setScreen refills chkanswers only from stored responses.
                currentIndex--;
                setScreen(currentIndex);
                break;
            case R.id.iv_anonymous_voting:
                // Reads the box after the click, so the flag always matches what the user sees.
                this.isAnonymoussVoting = iv_anonymous_voting.isChecked();
                break;
            case R.id.tv_rightButton:

                if (isDataChanged()) {
                    showStatusDialog();
                } else {
                    ((MainHome_Activity) m_activity).onBackPressed();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Finishes the last question's response from chkanswers, fills the survey header, and appends
     * that response. It then runs a verify task, and only when verification returns message code
     * "100" posts the JSON through PollSurveySubmitTask. Either way the returned message ends in
     * setMesageControl.
     */
    private void submitPollTask() {
        mPollSurveyQuestionResponse.listPollSurveyOptionResponse = new ArrayList<PollSurveyOptionResponse>();
        if (!this.chkanswers.isEmpty()) {
            for (String answerId : this.chkanswers) {
                PollSurveyOptionResponse mPollSurveyOptionResponse = new PollSurveyOptionResponse(
                        answerId);
                mPollSurveyQuestionResponse.listPollSurveyOptionResponse
                        .add(mPollSurveyOptionResponse);
            }
        }
        mPollSurveyResponse.EventID = activity.util.currentevents.eventID;
        mPollSurveyResponse.IsPoll = "1";
        // A session id of "0" is sent as the event id; any other value, including "", is sent
        // unchanged.
        if (this.sessionId.equalsIgnoreCase("0")) {
            mPollSurveyResponse.SessionID = activity.util.currentevents.eventID;
        } else {
            mPollSurveyResponse.SessionID = this.sessionId;
        }
        mPollSurveyResponse.SurveyID = this.pollId;
        mPollSurveyResponse.UserID = activity.util.user.userID;
        mPollSurveyResponse.RevisionNo = this.RevisionNo;
        mPollSurveyResponse.PollType = this.isMeeting;

        // The server receives "1" for anonymous and "0" otherwise.
        if (isAnonymoussVoting) {
            mPollSurveyResponse.IsAnonymous = "1";
        } else {
            mPollSurveyResponse.IsAnonymous = "0";
        }

        mPollSurveyResponse.listPollSurveyQuestionResponse
                .add(mPollSurveyQuestionResponse);
        // Writes the full request JSON to standard output before the tasks run.
        System.out.println("Poll Submit::"
                + mPollSurveyResponse.toJSONObject().toString());
        new VerifyPollSurveyTask(m_activity, new CompleteTask() {

            @Override
            public void completeTask(Object result) {
                // The callbacks fire after network work and may arrive once the fragment is gone;
                // isAdded keeps them from opening screens from a removed fragment.
                if (isAdded()) {
                    ParseVerifyPollSurveyResponse mParseVerifyPollSurveyResponse = (ParseVerifyPollSurveyResponse) result;
                    if (mParseVerifyPollSurveyResponse.MessageCode
                            .equalsIgnoreCase("100")) {
                        new PollSurveySubmitTask(m_activity,
                                mPollSurveyResponse.toJSONObject(),
                                new CompleteTask() {

                                    @Override
                                    public void completeTask(Object result) {
                                        if (isAdded()) {
                                            MyApplication.setGATracking(m_activity,
                                                    "Session", UtilClass.sessionName,
                                                    "Vote", null);
                                            ParsePollSurvetSubmitResponse mParsePollSurvetSubmitResponse = (ParsePollSurvetSubmitResponse) result;
                                            setMesageControl(
                                                    mParsePollSurvetSubmitResponse.MessageText,
                                                    mParsePollSurvetSubmitResponse.MessageCode);
                                        }
                                    }
                                }).execute();
                    } else {
                        setMesageControl(
                                mParseVerifyPollSurveyResponse.MessageText,
                                mParseVerifyPollSurveyResponse.MessageCode);
                    }
                }
            }
        }).execute(activity.util.currentevents.eventID,
                mAppPoll.instanceId, activity.util.user.userID, "1",
                mAppPoll.RevisionNo, this.sessionId, this.isMeeting);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Reaches the support library's private mChildFragmentManager field by reflection and sets
        // it to null. If the field is missing or not accessible, the exception is rethrown as a
        // RuntimeException while the fragment is detaching.
        try {
            // resets the support fragment's private child fragment manager
            Field childFragmentManager = Fragment.class
                    .getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
