/*
 * Walks the user through a poll's questions one at a time, records the answers, and submits them.
 * onCreateView reads the arguments, then initDB loads the poll, its questions and each question's
 * options from the local database and draws the first one through setScreen. setScreen picks the
 * stored or a new response object for the shown question, sets up the header and buttons, and
 * builds one of four input styles by question type. The builders and onClick share the current
 * selection through chkanswers and answerId. Submit either stores the question's response in
 * mPollSurveyResponse and moves on, or calls submitPollTask, which verifies the poll, posts the
 * JSON and opens a result or message screen.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.PollSurveySubmitTask;
import ws.e2m.main.asynctask.VerifyPollSurveyTask;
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

public class AppPollSurveyQuestionFragment extends Fragment implements OnClickListener, ChangeBrand {
	/**
	 * Host activity, set in onAttach only when the context is an Activity; onCreateView casts it
	 * to MainHome_Activity, so the fragment must be hosted there.
	 */
	Activity m_activity;
	MainHome_Activity activity;
	/**
	 * Hides the keyboard when the user moves between questions or clicks, and forces it open when
	 * a text question is drawn.
	 */
	InputMethodManager imm;

	RelativeLayout rl_poll_question, rl_anonymous_voting;
	LinearLayout llTop, ll_answer_container;
	Button submitbutton, btn_prev_button;
	/**
	 * tv_skip and tv_cancel are the activity's header right and left buttons, not views of this
	 * layout; the fragment relabels them and hides them again in onPause. tv_option is reassigned
	 * by several methods, so it points to the drop-down label or to the text field touched last,
	 * which after a loop is the last row's field.
	 */
	TextView txt_topHeading, tv_option, tv_skip, tv_cancel, tv_question_count, tv_question, iv_anonymous_txt, tv_showoptional;
	/**
	 * Holds the drop-down picker built in openFilterDialog, so its item and cancel listeners can
	 * dismiss it.
	 */
	private AlertDialog dialog;
	CheckBox iv_anonymous_voting;
	/**
	 * IsAnonymous comes from the arguments and only decides whether the anonymous row is shown.
	 * isAnonymoussVoting is the value sent: it is forced true when anonymity is mandatory and
	 * otherwise follows the checkbox.
	 */
	boolean IsAnonymous, isAnonymoussVoting;
	boolean IsAnonymousMandatory;

	/**
	 * Argument strings keep "" when the key is missing or empty. answerId holds the last chosen
	 * option id, or the last typed text, for the shown question; "" means nothing is chosen.
	 */
	String answerId = "", pollId = "", pollName = "", sessionId = "", instanceId = "", RevisionNo = "", isShowResult = "", isMeeting = "";
	AppPollQuestion objAppPollQuestion;
	/**
	 * mPollSurveyResponse collects one question response per answered question, appended in
	 * question order so setScreen can read them back by index. mPollSurveyQuestionResponse is the
	 * response of the question on screen.
	 */
	PollSurveyResponse mPollSurveyResponse;
	PollSurveyQuestionResponse mPollSurveyQuestionResponse;
	private AppPoll mAppPoll;
	/**
	 * currentIndex points into lAppPollQuestions. totalquestioncount is set from the database list
	 * size in initDB and stays 0 when the poll has no questions.
	 */
	private int currentIndex = 0, totalquestioncount = 0;
	/**
	 * Options of the question on screen, set by setScreen and read by every control builder and by
	 * the drop-down adapter.
	 */
	ArrayList<PollAnswer> answerOptions;
	List<AppPollQuestion> lAppPollQuestions = new ArrayList<AppPollQuestion>();
	String type = "";
	/**
	 * Current question's answers: option ids for radio, checkbox and drop-down questions, raw text
	 * for text boxes. setScreen refills it from a stored response, and the submit paths turn each
	 * entry into a PollSurveyOptionResponse.
	 */
	private List<String> chkanswers = new ArrayList<String>();
	/**
	 * Ids of questions already appended to mPollSurveyResponse. The response object for a
	 * revisited question is reused by index and updated in place, so this list stops a second copy
	 * from being appended after Previous then Next.
	 */
	private List<String> questionIds = new ArrayList<String>();
	/**
	 * Runs the delayed full-screen change started in onResume; onPause removes its callbacks so
	 * the change cannot fire after the fragment is paused.
	 */
	private Handler fullscreenHandler;

	@Override
	public void onAttach(Context context) {
		// If the context is not an Activity, m_activity stays null and the lookups in onCreateView
		// fail.
		super.onAttach(context);
		if (context instanceof Activity) {
			this.m_activity = (Activity) context;
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle Instance) {
		// Header views come from the activity through m_activity, while question views come from
		// the inflated layout. Arguments are read before initDB, because the database lookups need
		// pollId.
		View view = inflater.inflate(R.layout.app_pollsurvey_question_fragment, container, false);
		activity = (MainHome_Activity) m_activity;
		imm = (InputMethodManager) m_activity.getSystemService(Context.INPUT_METHOD_SERVICE);

		// These views sit in the activity's shared header, which is why they are found on
		// m_activity rather than on view.
		txt_topHeading = (TextView) m_activity.findViewById(R.id.txt_topHeading);
		tv_skip = (TextView) m_activity.findViewById(R.id.tv_rightButton);
		tv_skip.setOnClickListener(this);
		tv_cancel = (TextView) m_activity.findViewById(R.id.tv_leftButton);
		tv_cancel.setOnClickListener(this);
		ImageView imgbtn_home = (ImageView) m_activity.findViewById(R.id.btn_home);
		// The home button is hidden but keeps its listener; onClick maps it to activity.toggle().
		imgbtn_home.setVisibility(View.GONE);
		imgbtn_home.setOnClickListener(this);

		llTop = (LinearLayout) view.findViewById(R.id.llTop);
		tv_question = (TextView) view.findViewById(R.id.tv_question);
		tv_question_count = (TextView) view.findViewById(R.id.tv_question_count);
		tv_showoptional = (TextView) view.findViewById(R.id.tv_showoptional);
		rl_anonymous_voting = (RelativeLayout) view.findViewById(R.id.rl_anonymous_voting);
		iv_anonymous_txt = (TextView) view.findViewById(R.id.iv_anonymous_txt);
		iv_anonymous_voting = (CheckBox) view.findViewById(R.id.iv_anonymous_voting);
		iv_anonymous_voting.setOnClickListener(this);

		rl_poll_question = (RelativeLayout) view.findViewById(R.id.rl_poll_question);
		submitbutton = (Button) view.findViewById(R.id.btn_submit);
		btn_prev_button = (Button) view.findViewById(R.id.btn_prev_button);
		submitbutton.setOnClickListener(this);
		btn_prev_button.setOnClickListener(this);
		ll_answer_container = (LinearLayout) view.findViewById(R.id.ll_answer_container);

		answerId = "";
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Each value is copied only when the key exists and the string is non-empty, so
			// missing arguments leave the "" defaults in place.
			if (bundle.containsKey("pollId") && bundle.getString("pollId") != null && bundle.getString("pollId").length() > 0)
				pollId = bundle.getString("pollId");
			if (bundle.containsKey("pollName") && bundle.getString("pollName") != null && bundle.getString("pollName").length() > 0)
				pollName = bundle.getString("pollName");
			if (bundle.containsKey("sessionId") && bundle.getString("sessionId") != null && bundle.getString("sessionId").length() > 0) {
				sessionId = bundle.getString("sessionId");
				// instanceId falls back to the event id for a blank or "0" session. For example,
				// sessionId "0" gives the current eventID, and "42" gives "42". Without a
				// sessionId key, instanceId stays "".
				if (UtilClass.isNullOrBlank(sessionId) || sessionId.equalsIgnoreCase("0"))
					instanceId = activity.util.currentevents.eventID;
				else
					instanceId = bundle.getString("sessionId");
			}
			if (bundle.containsKey("RevisionNo") && bundle.getString("RevisionNo") != null && bundle.getString("RevisionNo").length() > 0)
				RevisionNo = bundle.getString("RevisionNo");
			if (bundle.containsKey("isShowResult") && bundle.getString("isShowResult") != null && bundle.getString("isShowResult").length() > 0)
				isShowResult = bundle.getString("isShowResult");
			// Boolean.parseBoolean gives true only for "true" in any case. "TRUE" gives true,
			// while "1" or "yes" give false.
			if (bundle.containsKey("IsAnonymous") && !UtilClass.isNullOrBlank(bundle.getString("IsAnonymous")))
				IsAnonymous = Boolean.parseBoolean(bundle.getString("IsAnonymous"));

			if (bundle.containsKey("IsAnonymousMandatory") && !UtilClass.isNullOrBlank(bundle.getString("IsAnonymousMandatory")))
				IsAnonymousMandatory = Boolean.parseBoolean(bundle.getString("IsAnonymousMandatory"));

			if (bundle.containsKey("ISMEETING") && bundle.getString("ISMEETING") != null && bundle.getString("ISMEETING").length() > 0)
				isMeeting = bundle.getString("ISMEETING");

		}

		// Html.fromHtml renders any markup in the poll name instead of showing the tags.
		txt_topHeading.setText(Html.fromHtml(pollName));
		// Must be created before initDB, because initDB calls setScreen, which reads
		// mPollSurveyResponse.listPollSurveyQuestionResponse.
		mPollSurveyResponse = new PollSurveyResponse();
		activity.setBackground(rl_poll_question);
		initDB();
		setAnonymous();
		branding(view);
		MyApplication.setScreenNameGa(activity, "Poll Screen");
		return view;
	}

	/**
	 * Pairs each question with its options and keeps mAppPoll, whose instanceId and RevisionNo
	 * submitPollTask later sends to the verify task. When no questions come back, setScreen is
	 * never called and nothing is drawn. The database is opened before the reads and closed after
	 * them.
	 */
	private void initDB() {
		answerId = "";
		activity.databaseHandler.open();

		mAppPoll = activity.databaseHandler.getPollInfo(activity.util.currentevents.eventID, pollId);
		ArrayList<PollQuestion> lstQuestions = activity.databaseHandler.getAllPollQuestion(activity.util.currentevents.eventID, pollId);
		if (lstQuestions != null && !lstQuestions.isEmpty()) {
			totalquestioncount = lstQuestions.size();
			for (PollQuestion p : lstQuestions) {
				AppPollQuestion mAppPollQuestion = new AppPollQuestion();
				mAppPollQuestion.mPollQuestion = p;
				// Options are fetched by the question's instanceId, with the same literal "1" that
				// submitPollTask sends as IsPoll.
				mAppPollQuestion.lPollAnswers = activity.databaseHandler.getAllPollAnswer(activity.util.currentevents.eventID, "1", p.instanceId);
				lAppPollQuestions.add(mAppPollQuestion);
			}
			currentIndex = 0;
			setScreen(currentIndex);
		}
		activity.databaseHandler.close();
	}

	/**
	 * The anonymous row stays hidden unless IsAnonymous is set. When anonymity is mandatory, only
	 * the text shows and the vote is forced anonymous. Otherwise the checkbox is shown and onClick
	 * copies its state into isAnonymoussVoting.
	 */
	private void setAnonymous() {
		rl_anonymous_voting.setVisibility(View.GONE);
		if (IsAnonymous) {
			String text;
			if (IsAnonymousMandatory) {
				text = "This is an anonymous poll";
				iv_anonymous_voting.setVisibility(View.GONE);
				isAnonymoussVoting = true;
			} else {
				text = "Submit as anonymous";
				iv_anonymous_voting.setVisibility(View.VISIBLE);
			}
			iv_anonymous_txt.setText(Html.fromHtml(text));
			rl_anonymous_voting.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The parameter shadows the field, so callers update currentIndex before calling. A stored
	 * response is reused when one exists at this index; otherwise a new one is made from the
	 * question's instanceId. For example, with three questions and two stored responses, index 1
	 * reuses stored[1] and index 2 gets a new object.
	 */
	private void setScreen(int currentIndex) {
		chkanswers = new ArrayList<String>();
		if (m_activity.getCurrentFocus() != null)
			imm.hideSoftInputFromWindow(m_activity.getCurrentFocus().getWindowToken(), 0);

		if (lAppPollQuestions != null && !lAppPollQuestions.isEmpty()) {
			objAppPollQuestion = lAppPollQuestions.get(currentIndex);
			if (objAppPollQuestion != null) {
				if (mPollSurveyResponse.listPollSurveyQuestionResponse != null && !mPollSurveyResponse.listPollSurveyQuestionResponse.isEmpty()) {
					// The lookup by index only matches the right question because responses are
					// appended in question order as the user advances.
					if (currentIndex < mPollSurveyResponse.listPollSurveyQuestionResponse.size())
						mPollSurveyQuestionResponse = mPollSurveyResponse.listPollSurveyQuestionResponse.get(currentIndex);
					else
						mPollSurveyQuestionResponse = new PollSurveyQuestionResponse(objAppPollQuestion.mPollQuestion.instanceId);
				} else
					mPollSurveyQuestionResponse = new PollSurveyQuestionResponse(objAppPollQuestion.mPollQuestion.instanceId);

				tv_question.setText(Html.fromHtml(objAppPollQuestion.mPollQuestion.title));
				type = objAppPollQuestion.mPollQuestion.Type;
				answerOptions = objAppPollQuestion.lPollAnswers;
				tv_question_count.setText((currentIndex + 1) + "/" + lAppPollQuestions.size());
				tv_question_count.setVisibility(View.VISIBLE);
				tv_skip.setText("Skip");
				tv_cancel.setText("Cancel");
				tv_cancel.setVisibility(View.VISIBLE);
				submitbutton.setText("Next Question");
				tv_showoptional.setVisibility(View.GONE);
				// The optional note shows only when both isMandatory and showOptional are "true",
				// compared without case.
				if (objAppPollQuestion.mPollQuestion != null && objAppPollQuestion.mPollQuestion.isMandatory.equalsIgnoreCase("true") && objAppPollQuestion.mPollQuestion.showOptional.equalsIgnoreCase("true"))
					tv_showoptional.setVisibility(View.VISIBLE);

				// On the last question the button reads Submit. The skip visibility set here is
				// replaced by the isMandatory rule at the end of this method.
				if (currentIndex == lAppPollQuestions.size() - 1) {
					submitbutton.setText("Submit");
					tv_skip.setVisibility(View.INVISIBLE);
				}
				// Previous is hidden on the first question, and the counter is hidden when the
				// poll has a single question. On later questions, Previous is shown when the
				// stored responses reach this index, for example index 2 with two stored responses
				// (2 <= 2). If that check fails, the button keeps its earlier visibility.
				if (currentIndex == 0) {
					btn_prev_button.setVisibility(View.GONE);
					if (lAppPollQuestions.size() == 1)
						tv_question_count.setVisibility(View.GONE);
				} else {
					if (mPollSurveyResponse.listPollSurveyQuestionResponse != null && currentIndex <= mPollSurveyResponse.listPollSurveyQuestionResponse.size())
						btn_prev_button.setVisibility(View.VISIBLE);
				}
				// Adds a 10-pixel gap between the two buttons only when both are visible. These
				// are raw pixels, not dp.
				if (btn_prev_button.getVisibility() == View.VISIBLE && submitbutton.getVisibility() == View.VISIBLE) {
					LinearLayout.LayoutParams a_layoutParams = (LinearLayout.LayoutParams) btn_prev_button.getLayoutParams();
					a_layoutParams.setMargins(0, 0, 10, 0);
					LinearLayout.LayoutParams b_layoutParams = (LinearLayout.LayoutParams) submitbutton.getLayoutParams();
					b_layoutParams.setMargins(10, 0, 0, 0);
				} else {
					LinearLayout.LayoutParams a_layoutParams = (LinearLayout.LayoutParams) btn_prev_button.getLayoutParams();
					a_layoutParams.setMargins(0, 0, 0, 0);
					LinearLayout.LayoutParams b_layoutParams = (LinearLayout.LayoutParams) submitbutton.getLayoutParams();
					b_layoutParams.setMargins(0, 0, 0, 0);
				}

				// Rebuilds the selection from the stored response, so after the loop answerId
				// holds the last stored option id. The PollAnswer passed on carries only that id,
				// and the builders compare it by instanceId. The checkbox and text builders read
				// chkanswers instead, so every stored entry is restored.
				chkanswers = new ArrayList<String>();
				answerId = "";
				if (mPollSurveyQuestionResponse.listPollSurveyOptionResponse != null && !mPollSurveyQuestionResponse.listPollSurveyOptionResponse.isEmpty()) {
					for (PollSurveyOptionResponse p : mPollSurveyQuestionResponse.listPollSurveyOptionResponse) {
						chkanswers.add(p.optionId);
						answerId = p.optionId;
					}
					PollAnswer pollAnswer=new PollAnswer();
					pollAnswer.instanceId=answerId;
					pollAnswer.title=answerId;
					if (type.equalsIgnoreCase("RadioButton")) {
						setRadioControl(pollAnswer);
					} else if (type.equalsIgnoreCase("CheckBox")) {
						setCheckBoxControl(pollAnswer);
					} else if (type.equalsIgnoreCase("DropDownList")) {
						setDropDownControl(pollAnswer);
					} else if (type.equalsIgnoreCase("TextBox")) {
						setTextFieldControl(pollAnswer);
					}
				} else {
					if (type.equalsIgnoreCase("RadioButton")) {
						setRadioControl(null);
					} else if (type.equalsIgnoreCase("CheckBox")) {
						setCheckBoxControl(null);
					} else if (type.equalsIgnoreCase("DropDownList")) {
						setDropDownControl(null);
					} else if (type.equalsIgnoreCase("TextBox")) {
						setTextFieldControl(null);
					}
				}
				// Skip is shown only when isMandatory is "true"; its click runs the same path as
				// the submit button.
				if (objAppPollQuestion.mPollQuestion.isMandatory.equalsIgnoreCase("true"))
					tv_skip.setVisibility(View.VISIBLE);
				else
					tv_skip.setVisibility(View.INVISIBLE);
			}

		}
	}

	/**
	 * Converts dp to pixels using the screen density, and the cast truncates the result. For
	 * example, 2 dp at density 2.0 gives 4 px, and 1 dp at 1.5 gives 1 px.
	 */
	private int convertDPtoPixel(int dp) {
		Resources r = activity.getResources();
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
	}

	/**
	 * Clears the container and rebuilds every option row on each call. Each row gets a 1 dp grey
	 * border; the selected row gets bold text, a branded icon tint and a 2 dp branded border. A
	 * click stores that single id in answerId and chkanswers, then rebuilds, so only one row is
	 * ever highlighted.
	 */
	private void setRadioControl(PollAnswer selectedObj) {
		ll_answer_container.removeAllViews();
		int strokeWidthBold = convertDPtoPixel(2);
		int strokeWidth = convertDPtoPixel(1);
		for (PollAnswer p : answerOptions) {
			LayoutInflater mInflater = (LayoutInflater) m_activity.getSystemService(m_activity.LAYOUT_INFLATER_SERVICE);
			View rowView = mInflater.inflate(R.layout.row_radio_poll_option, null);
			final LinearLayout llOuterRect = (LinearLayout) rowView.findViewById(R.id.ll_outerRect);
			final ImageView iconView = (ImageView) rowView.findViewById(R.id.iv_circle);
			TextView tvName = (TextView) rowView.findViewById(R.id.tv_name);
			tvName.setText(Html.fromHtml(p.title));
			iconView.setColorFilter(Color.parseColor("#FFFFFF"));
			GradientDrawable drawable = (GradientDrawable) llOuterRect.getBackground();
			drawable.setStroke(strokeWidth, activity.getResources().getColor(R.color.lightgray_four));
			llOuterRect.setBackground(drawable);
			// A null selection highlights nothing. Ids are matched without case.
			if (selectedObj != null && selectedObj.instanceId.equalsIgnoreCase(p.instanceId)) {
				tvName.setTypeface(null, Typeface.BOLD);
				iconView.setColorFilter(activity.util.currentevents.Branding.getTopBar());
				GradientDrawable bgdrawable = (GradientDrawable) llOuterRect.getBackground();
				bgdrawable.setStroke(strokeWidthBold, activity.util.currentevents.Branding.getTopBar());
				llOuterRect.setBackground(bgdrawable);
			}
			final PollAnswer pollAnswer = p;
			rowView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View v) {
					answerId = pollAnswer.instanceId;
					chkanswers = new ArrayList<String>();
					chkanswers.add(answerId);
					setRadioControl(pollAnswer);
				}

			});
			ll_answer_container.addView(rowView);
		}
	}

	/**
	 * Multi-select version. Rows start checked from chkanswers rather than from the parameter, so
	 * every stored option is restored. The tint list colours the box black when disabled and in
	 * the branding colour when enabled; it is applied only on API 21 and above.
	 */
	private void setCheckBoxControl(PollAnswer selectedPollAnswer) {
		int strokeWidthBold = convertDPtoPixel(2);
		int strokeWidth = convertDPtoPixel(1);
		ll_answer_container.removeAllViews();
		int[][] states = new int[][]{new int[]{-android.R.attr.state_enabled}, // disabled
				new int[]{android.R.attr.state_enabled} // enabled
		};
		int[] colors = new int[]{Color.BLACK, activity.util.currentevents.Branding.getTopBar()};
		ColorStateList myList = new ColorStateList(states, colors);
		for (PollAnswer p : answerOptions) {
			LayoutInflater mInflater = (LayoutInflater) m_activity.getSystemService(m_activity.LAYOUT_INFLATER_SERVICE);
			View rowView = mInflater.inflate(R.layout.row_checkbox_poll_option, null);
			final LinearLayout llOuterRect = (LinearLayout) rowView.findViewById(R.id.ll_outerRect);
			final AppCompatCheckBox checkbox = (AppCompatCheckBox) rowView.findViewById(R.id.checkbox);
			final TextView tv_option = (TextView) rowView.findViewById(R.id.tv_name);
			tv_option.setText(Html.fromHtml(p.title));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				checkbox.setButtonTintList(myList);
			}

			GradientDrawable drawable = (GradientDrawable) llOuterRect.getBackground();
			drawable.setStroke(strokeWidth, activity.getResources().getColor(R.color.lightgray_four));
			llOuterRect.setBackground(drawable);
			if (chkanswers != null && !chkanswers.isEmpty()) {
				for (String strAnswer : chkanswers) {
					if (p.instanceId.equalsIgnoreCase(strAnswer)) {
						checkbox.setChecked(true);
						tv_option.setTypeface(null, Typeface.BOLD);
						GradientDrawable bgDrawable = (GradientDrawable) llOuterRect.getBackground();
						bgDrawable.setStroke(strokeWidthBold, activity.util.currentevents.Branding.getTopBar());
						llOuterRect.setBackground(bgDrawable);
					}
				}

			}
			final PollAnswer pollAnswer = p;
			// Toggles this option: an id already in chkanswers is unchecked, set back to normal
			// text and removed, otherwise it is checked, bolded and added. The checked state is
			// set explicitly so the box always matches chkanswers.
			checkbox.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					answerId = pollAnswer.instanceId;

					if (!chkanswers.isEmpty()) {
						if (chkanswers.contains(pollAnswer.instanceId)) {
							checkbox.setChecked(false);
							tv_option.setTypeface(null, Typeface.NORMAL);
							GradientDrawable drawable = (GradientDrawable) llOuterRect.getBackground();
							drawable.setStroke(strokeWidth, activity.getResources().getColor(R.color.lightgray_four));
							llOuterRect.setBackground(drawable);
							chkanswers.remove(answerId);
						} else {
							checkbox.setChecked(true);
							tv_option.setTypeface(null, Typeface.BOLD);
							GradientDrawable bgDrawable = (GradientDrawable) llOuterRect.getBackground();
							bgDrawable.setStroke(strokeWidthBold, activity.util.currentevents.Branding.getTopBar());
							llOuterRect.setBackground(bgDrawable);
							chkanswers.add(answerId);
						}

					} else {
						checkbox.setChecked(true);
						tv_option.setTypeface(null, Typeface.BOLD);
						GradientDrawable bgDrawable = (GradientDrawable) llOuterRect.getBackground();
						bgDrawable.setStroke(strokeWidthBold, activity.util.currentevents.Branding.getTopBar());
						llOuterRect.setBackground(bgDrawable);
						chkanswers.add(answerId);
					}
					// answerId keeps the last clicked id even after a removal, unless the list
					// becomes empty. For example, picking A then B gives [A,B] with answerId B;
					// clicking B again gives [A], and answerId stays B. Clicking A then empties
					// the list and sets answerId to "". The submit check needs both to be
					// non-empty.
					if (chkanswers.isEmpty())
						answerId = "";
				}
			});

			// Repeats the checkbox toggle for taps anywhere on the row, so the row and its box
			// stay in step.
			rowView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					answerId = pollAnswer.instanceId;

					if (!chkanswers.isEmpty()) {
						if (chkanswers.contains(pollAnswer.instanceId)) {
							checkbox.setChecked(false);
							chkanswers.remove(answerId);
							tv_option.setTypeface(null, Typeface.NORMAL);
							GradientDrawable drawable = (GradientDrawable) llOuterRect.getBackground();
							drawable.setStroke(strokeWidth, activity.getResources().getColor(R.color.lightgray_four));
							llOuterRect.setBackground(drawable);
						} else {
							checkbox.setChecked(true);
							tv_option.setTypeface(null, Typeface.BOLD);
							GradientDrawable bgDrawable = (GradientDrawable) llOuterRect.getBackground();
							bgDrawable.setStroke(strokeWidthBold, activity.util.currentevents.Branding.getTopBar());
							llOuterRect.setBackground(bgDrawable);
							chkanswers.add(answerId);
						}

					} else {
						checkbox.setChecked(true);
						tv_option.setTypeface(null, Typeface.BOLD);
						GradientDrawable bgDrawable = (GradientDrawable) llOuterRect.getBackground();
						bgDrawable.setStroke(strokeWidthBold, activity.util.currentevents.Branding.getTopBar());
						llOuterRect.setBackground(bgDrawable);
						chkanswers.add(answerId);
					}
					if (chkanswers.isEmpty())
						answerId = "";
				}

			});
			ll_answer_container.addView(rowView);
		}
	}

	/**
	 * Draws one row that shows the current choice. The linear scan finds the selected title and
	 * index; if there is no match, the text stays empty and the layout's default label is kept.
	 */
	private void setDropDownControl(PollAnswer selectedObj) {
		ll_answer_container.removeAllViews();
		LayoutInflater mInflater = (LayoutInflater) m_activity.getSystemService(m_activity.LAYOUT_INFLATER_SERVICE);
		View rowView = mInflater.inflate(R.layout.row_dropdown_poll_option, null);
		tv_option = (TextView) rowView.findViewById(R.id.tv_name);
		String text="";
		int index = -1;
		int selected = -1;
		for (PollAnswer p : answerOptions) {
			index++;
			if (selectedObj != null && selectedObj.instanceId.equalsIgnoreCase(p.instanceId)) {
				text = p.title;
				selected = index;
				break;
			}

		}
		if (!UtilClass.isNullOrBlank(text))
			tv_option.setText(Html.fromHtml(text));
		final int finalIndex = selected;
		rowView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Recomputes the index from answerId when clicked, because choosing in the dialog
				// updates answerId without rebuilding this row. For example, with options [X,Y,Z]
				// and answerId Y, sel becomes 1.
				int sel = finalIndex;
				if (answerId.length() > 0) {
					int pos = -1;
					for (PollAnswer p : answerOptions) {
						pos++;
						if (p.instanceId.equalsIgnoreCase(answerId)) {
							sel = pos;
							break;
						}
					}
				}
				openFilterDialog(sel);
			}
		});
		ll_answer_container.addView(rowView);
	}

	/**
	 * Builds a list dialog over answerOptions, styled with the branding font colour. Picking an
	 * item dismisses it, shows the title in tv_option and, unless the id is "-1", makes that id
	 * the only answer.
	 */
	void openFilterDialog(int sel) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(m_activity);
		LayoutInflater factory = m_activity.getLayoutInflater();
		View dialogView = factory.inflate(R.layout.filter_dialog_poll, null);
		dialogBuilder.setView(dialogView);
		final ListView lv = (ListView) dialogView.findViewById(R.id.listView);
		final Button cancel = (Button) dialogView.findViewById(R.id.btn_csdialog_cancel);
		cancel.setTextColor(activity.util.currentevents.Branding.getFont());
		dialogView.findViewById(R.id.view_bottom).setBackgroundColor(activity.util.currentevents.Branding.getFont());
		((TextView) dialogView.findViewById(R.id.tv_title)).setTextColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());
		dialogView.findViewById(R.id.view_sep).setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());
		final TextView tvTitle = (TextView) dialogView.findViewById(R.id.tv_title);
		tvTitle.setText("Select an option");
		lv.setAdapter(new PollDropDownAdapter(this, android.R.layout.simple_list_item_single_choice, answerOptions));
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position > -1) {
					if (dialog != null && dialog.isShowing())
						dialog.dismiss();
					// Reads the item through the adapter, so position maps straight to
					// answerOptions.
					PollAnswer obj = (PollAnswer) lv.getAdapter().getItem(position);
					if (obj != null) {
						tv_option.setText(Html.fromHtml(obj.title));
						if (!obj.instanceId.equalsIgnoreCase("-1")) {
							answerId = obj.instanceId;
							// a drop-down holds a single answer, so a new pick replaces the previous one
							chkanswers = new ArrayList<String>();
							chkanswers.add(answerId);
						}
					}
				}

			}
		});
		dialog = dialogBuilder.create();
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
		// The dialog opens only when the list has more than one entry, so a question with one
		// option opens nothing.
		if (lv.getCount() > 1) {
			dialog.show();
			final Handler handler = new Handler();
			// Posting after show lets the views be measured first. Without it, getHeight would
			// return 0. The height is the list, plus the cancel button and its top and bottom
			// padding each counted twice, plus the title.
			handler.post(new Runnable() {
				@Override
				public void run() {
					int height = lv.getHeight() + (cancel.getHeight() * 2 + cancel.getTotalPaddingTop() * 2 + cancel.getTotalPaddingBottom() * 2) + tvTitle.getHeight();
					dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, height);
				}
			});
		}
	}

	/**
	 * Adds one text row per option and tags each row with its PollAnswer. Rows are prefilled by
	 * position from chkanswers: for example, two rows with ["hi"] give "hi" and "". The keyboard
	 * is forced open once, on the first row, and focus ends on the last row because each row
	 * requests it in turn. answerId is reset to "", so typed text only counts once submit reads
	 * the fields.
	 */
	private void setTextFieldControl(PollAnswer selectedObj) {
		ll_answer_container.removeAllViews();
		int index = 0;
		for (PollAnswer p : answerOptions) {
			LayoutInflater mInflater = (LayoutInflater) m_activity.getSystemService(m_activity.LAYOUT_INFLATER_SERVICE);
			View rowView = mInflater.inflate(R.layout.row_text_poll_option, null);
			tv_option = (TextView) rowView.findViewById(R.id.tv_option);
			if (index == 0)
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			answerId = "";

			if (chkanswers != null && !chkanswers.isEmpty()) {
				if (index < chkanswers.size())
					tv_option.setText(Html.fromHtml(chkanswers.get(index)));
				else
					tv_option.setText("");
			}
			if (chkanswers == null)
				chkanswers = new ArrayList<String>();
			rowView.setTag(p);
			ll_answer_container.addView(rowView);
			tv_option.requestFocus();
			index++;
		}
	}

	@Override
	public void onPause() {
		// Undoes what onResume set. Removing the handler's callbacks first stops the delayed
		// runnable from leaving full screen after the pause. The activity's footer, banner,
		// notification layout, full-screen flags and header buttons are put back.
		super.onPause();
		if (fullscreenHandler != null)
			fullscreenHandler.removeCallbacksAndMessages(null);
		activity.include_footer.setVisibility(View.VISIBLE);
		if (UtilClass.isShowBanner)
			activity.include_banner.setVisibility(View.VISIBLE);
		else
			activity.include_banner.setVisibility(View.GONE);
		activity.setNotificationLayout(28);
		m_activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		m_activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		tv_skip.setVisibility(View.GONE);
		tv_cancel.setVisibility(View.GONE);
		txt_topHeading.setGravity(Gravity.LEFT);
	}

	@Override
	public void onResume() {
		// Hides the activity's footer, banner and bell while the poll is open. Skip visibility
		// follows the same isMandatory rule as setScreen, with null checks because this can run
		// before any question exists. After 1000 ms the window leaves full-screen mode.
		super.onResume();
		activity.include_footer.setVisibility(View.GONE);
		activity.include_banner.setVisibility(View.GONE);
		RelativeLayout bell_rell = (RelativeLayout) activity.findViewById(R.id.bell_rell);
		bell_rell.setVisibility(View.GONE);
		activity.setNotificationLayout(0);
		if (lAppPollQuestions != null && lAppPollQuestions.size() > 0 && lAppPollQuestions.get(currentIndex) != null && lAppPollQuestions.get(currentIndex).mPollQuestion != null && lAppPollQuestions.get(currentIndex).mPollQuestion.isMandatory != null && lAppPollQuestions.get(currentIndex).mPollQuestion.isMandatory.equalsIgnoreCase("true"))
			tv_skip.setVisibility(View.VISIBLE);
		else
			tv_skip.setVisibility(View.INVISIBLE);
		tv_cancel.setVisibility(View.VISIBLE);
		txt_topHeading.setGravity(Gravity.CENTER);
		fullscreenHandler = new Handler();
		fullscreenHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				m_activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				m_activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		}, 1000);
	}

	/**
	 * Reports unsaved work when any question response is stored or the shown question has entries
	 * in chkanswers. Text that is typed but not yet submitted is not in chkanswers, so it does not
	 * count.
	 */
	private boolean isDataChanged() {
		if (mPollSurveyResponse != null && mPollSurveyResponse.listPollSurveyQuestionResponse != null && !mPollSurveyResponse.listPollSurveyQuestionResponse.isEmpty())
			return true;
		else if (chkanswers != null && !chkanswers.isEmpty())
			return true;
		return false;
	}

	private void showStatusDialog() {
		// Confirmation shown before leaving. It cannot be dismissed by the back key or an outside
		// tap because setCancelable is false. The button labelled "Cancel" (btn_proceed) only
		// closes the dialog. The one labelled "OK" (btn_cancel) closes it and calls onBackPressed
		// to leave the poll. The three buttons share one branded drawable, applied only on API 16
		// and above.
		final Dialog errorDialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
		errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		errorDialog.setContentView(R.layout.error_msg);
		errorDialog.setCancelable(false);
		errorDialog.show();
		TextView tv_error = (TextView) errorDialog.findViewById(R.id.tv_error);
		errorDialog.findViewById(R.id.vw_event_code_bottom);
		LinearLayout ll_include_footer = (LinearLayout) errorDialog.findViewById(R.id.ll_include_footer);
		ll_include_footer.setVisibility(View.VISIBLE);
		Button btn_proceed = (Button) errorDialog.findViewById(R.id.btn_proceed);
		Button btn_ok = (Button) errorDialog.findViewById(R.id.btn_ok);
		ImageView img_cancel = (ImageView) errorDialog.findViewById(R.id.img_cross);
		Button btn_cancel = (Button) errorDialog.findViewById(R.id.btn_cancel);

		GradientDrawable buttonDrawable = new GradientDrawable();
		buttonDrawable.setCornerRadius(getResources().getDimension(R.dimen.btn_corner));
		buttonDrawable.setColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getTopBar());
		btn_cancel.setTextColor(Color.WHITE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			btn_ok.setBackground(buttonDrawable);
			btn_proceed.setBackground(buttonDrawable);
			btn_cancel.setBackground(buttonDrawable);
		}
		tv_error.setVisibility(View.VISIBLE);
		tv_error.setText("Are you sure you want to cancel without submitting?");
		btn_proceed.setText("Cancel");
		btn_cancel.setText("OK");

		btn_proceed.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				errorDialog.dismiss();
			}
		});
		img_cancel.setVisibility(View.GONE);
		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				errorDialog.dismiss();
				((MainHome_Activity) m_activity).onBackPressed();

			}
		});

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The root view must be focusable in touch mode to receive key events. Only the back key's
		// ACTION_DOWN is consumed: it shows the confirmation when isDataChanged is true, otherwise
		// it goes back. Other keys return false and pass on. The soft input mode resizes the
		// window for the keyboard.
		super.onActivityCreated(savedInstanceState);
		getView().setFocusableInTouchMode(true);
		getView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
						case KeyEvent.KEYCODE_BACK:
							if (isDataChanged())
								showStatusDialog();
							else
								activity.onBackPressed();
							return true;
					}
				}
				return false;
			}
		});
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	@Override
	public void branding(View view) {
		((RelativeLayout) m_activity.findViewById(R.id.include_header)).setBackgroundColor(activity.util.currentevents.Branding.getTopBar());
		submitbutton.setBackgroundColor(activity.util.currentevents.Branding.getTopBar());
		btn_prev_button.setBackgroundColor(activity.util.currentevents.Branding.getTopBar());
		tv_question.setTextColor(activity.util.currentevents.Branding.getFont());
		iv_anonymous_txt.setTextColor(activity.util.currentevents.Branding.getFont());
		tv_showoptional.setTextColor(activity.util.currentevents.Branding.getFont());
	}

	/**
	 * Finishes the shown question from chkanswers, fills the envelope and appends this last
	 * response. The other questions were appended by onClick, which only appends when another
	 * question follows. It then runs the verify task; only MessageCode "100" leads to the submit
	 * task, and any other code goes straight to the message screen. The isAdded checks skip the
	 * callbacks once the fragment has been removed.
	 */
	private void submitPollTask() {
		mPollSurveyQuestionResponse.listPollSurveyOptionResponse = new ArrayList<PollSurveyOptionResponse>();
		if (!chkanswers.isEmpty())
			for (String str : chkanswers) {
				PollSurveyOptionResponse mPollSurveyOptionResponse = new PollSurveyOptionResponse(str);
				mPollSurveyQuestionResponse.listPollSurveyOptionResponse.add(mPollSurveyOptionResponse);
			}
		mPollSurveyResponse.EventID = activity.util.currentevents.eventID;
		mPollSurveyResponse.IsPoll = "1";
		// Only "0" maps to the event id here. Without a sessionId argument, SessionID is sent as
		// "".
		if (sessionId.equalsIgnoreCase("0"))
			mPollSurveyResponse.SessionID = activity.util.currentevents.eventID;
		else
			mPollSurveyResponse.SessionID = sessionId;
		mPollSurveyResponse.SurveyID = pollId;
		mPollSurveyResponse.UserID = activity.util.user.userID;
		mPollSurveyResponse.RevisionNo = RevisionNo;
		mPollSurveyResponse.PollType = isMeeting;
		// Sent as "1" or "0": forced "1" for mandatory anonymity, otherwise it follows the
		// checkbox.
		if (isAnonymoussVoting)
			mPollSurveyResponse.IsAnonymous = "1";
		else
			mPollSurveyResponse.IsAnonymous = "0";

		mPollSurveyResponse.listPollSurveyQuestionResponse.add(mPollSurveyQuestionResponse);
		System.out.println("Poll Submit::" + mPollSurveyResponse.toJSONObject().toString());
		new VerifyPollSurveyTask(m_activity, new CompleteTask() {

			@Override
			public void completeTask(Object result) {
				if (isAdded()) {
					ParseVerifyPollSurveyResponse response = (ParseVerifyPollSurveyResponse) result;
					if (response.MessageCode.equalsIgnoreCase("100")) {

						new PollSurveySubmitTask(m_activity, mPollSurveyResponse.toJSONObject(), new CompleteTask() {

							@Override
							public void completeTask(Object result) {
								if (isAdded()) {
									MyApplication.setGATracking(m_activity, "Session", UtilClass.sessionName, "Vote", null);
									ParsePollSurvetSubmitResponse response = (ParsePollSurvetSubmitResponse) result;
									setMesageControl(response.MessageText, response.MessageCode);
								}
							}


						}).execute();
					} else {
						setMesageControl(response.MessageText, response.MessageCode);
					}
				}

			}
		}).execute(new String[]{activity.util.currentevents.eventID, mAppPoll.instanceId, activity.util.user.userID, "1", mAppPoll.RevisionNo, sessionId, isMeeting});
	}

	/**
	 * Pops this fragment first, then opens the next screen with the poll's details. The result
	 * fragment is chosen when isShowResult is "1" and the poll has at least one question that is
	 * not a TextBox. For example, [TextBox, RadioButton] opens results, while [TextBox, TextBox]
	 * opens the message fragment. Tablets use startTabletListFragmentAdd and phones use
	 * startFragment.
	 */
	private void setMesageControl(String message, String MessageCode) {
		if (activity != null)
			activity.onBackPressed();
		Bundle bundle = new Bundle();
		bundle.putString("pollName", pollName);
		bundle.putString("message", message);
		bundle.putString("messageCode", MessageCode);
		bundle.putString("pollId", pollId);
		bundle.putString("isPoll", "1");
		bundle.putString("isShowResult", isShowResult);
		bundle.putString("IsAnonymous", String.valueOf(IsAnonymous));
		bundle.putString("IsAnonymousMandatory", String.valueOf(IsAnonymousMandatory));
		bundle.putString("PollType", isMeeting);
		bundle.putString("InstanceId", instanceId);
		ArrayList<PollQuestion> lstQuestions = activity.databaseHandler.getAllPollQuestion(activity.util.currentevents.eventID, pollId);
		ArrayList<String> lstChartQuestion = null;
		if (lstQuestions != null && !lstQuestions.isEmpty()) {
			lstChartQuestion = new ArrayList<String>();
			for (PollQuestion p : lstQuestions) {
				if (p != null && !p.Type.equalsIgnoreCase("TextBox")) {
					lstChartQuestion.add(p.instanceId);
				}
			}
		}
		if (isShowResult.equalsIgnoreCase("1") && lstChartQuestion != null && !lstChartQuestion.isEmpty()) {
			AppPollSurveyResultFragment mAppPollSurveyResultFragment = new AppPollSurveyResultFragment();
			mAppPollSurveyResultFragment.setArguments(bundle);
			if (activity != null) {
				if (((MainHome_Activity) m_activity).util.isTablet) {
					((MainHome_Activity) m_activity).util.startTabletListFragmentAdd(activity, mAppPollSurveyResultFragment, "mPollSurveyMessageFragment", false, null, null);
				} else
					activity.util.startFragment(m_activity, mAppPollSurveyResultFragment, "mPollSurveyMessageFragment", true);
			}
		} else {
			PollSurveyMessageFragment mPollSurveyMessageFragment = new PollSurveyMessageFragment();
			mPollSurveyMessageFragment.setArguments(bundle);
			if (activity != null) {
				if (((MainHome_Activity) m_activity).util.isTablet) {
					((MainHome_Activity) m_activity).util.startTabletListFragmentAdd(activity, mPollSurveyMessageFragment, "mPollSurveyMessageFragment", false, null, null);
				} else
					activity.util.startFragment(m_activity, mPollSurveyMessageFragment, "mPollSurveyMessageFragment", true);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Hides the keyboard before any action, so switching questions never leaves it open.
		if (m_activity.getCurrentFocus() != null)
			imm.hideSoftInputFromWindow(m_activity.getCurrentFocus().getWindowToken(), 0);

		switch (v.getId()) {
			case R.id.btn_home:
				activity.toggle();
				break;

			case R.id.btn_prev_button:
				// No lower bound is checked here; Previous is hidden on index 0 by setScreen.
				currentIndex = currentIndex - 1;
				setScreen(currentIndex);
				break;
			case R.id.iv_anonymous_voting:
				// Copies the checkbox state only when anonymity is optional, because the checkbox
				// is hidden when it is mandatory.
				isAnonymoussVoting = iv_anonymous_voting.isChecked();
				break;
			case R.id.btn_submit:
				// With isMandatory "true", the question can be left empty. On the last question
				// this path reads any text fields and submits what chkanswers holds.
				if (objAppPollQuestion != null && objAppPollQuestion.mPollQuestion != null && objAppPollQuestion.mPollQuestion.isMandatory.equalsIgnoreCase("true")) {
					// On the last question, text answers are read from the fields, leaving out
					// blank ones, and the poll is submitted.
					if (currentIndex == totalquestioncount - 1 && objAppPollQuestion.mPollQuestion != null && objAppPollQuestion.mPollQuestion.isMandatory.equalsIgnoreCase("true")) {
						if (type.equalsIgnoreCase("TextBox")) {
							chkanswers = new ArrayList<String>();
							int childCount = ll_answer_container.getChildCount();
							for (int i = 0; i < childCount; i++) {
								tv_option = (TextView) ll_answer_container.getChildAt(i).findViewById(R.id.tv_option);
								if (tv_option != null && tv_option.getText() != null && !UtilClass.isNullOrBlank(tv_option.getText().toString()))
									chkanswers.add(tv_option.getText().toString());
							}
						}
						submitPollTask();
						return;
					} else {
						answerId = "";
						if (type.equalsIgnoreCase("TextBox")) {
							chkanswers = new ArrayList<String>();
							int childCount = ll_answer_container.getChildCount();
							for (int i = 0; i < childCount; i++) {
								tv_option = (TextView) ll_answer_container.getChildAt(i).findViewById(R.id.tv_option);
								String str = "";
								if (tv_option != null && tv_option.getText() != null && tv_option.getText().toString() != null)
									str = tv_option.getText().toString();
								if (!UtilClass.isNullOrBlank(str))
									chkanswers.add(str);
								answerId = tv_option.getText().toString();
							}
						}
						// Keeps at least one entry per question: when nothing was chosen,
						// answerId, possibly "", is stored. For example, an untouched radio
						// question yields [""] and so one option response with an empty id.
						if (chkanswers.isEmpty()) {
							chkanswers.add(answerId);
						}
						if (objAppPollQuestion != null && objAppPollQuestion.mPollQuestion != null && objAppPollQuestion.mPollQuestion.isMandatory.equalsIgnoreCase("true")) {
							currentIndex = currentIndex + 1;
							if (currentIndex < totalquestioncount) {
								mPollSurveyQuestionResponse.listPollSurveyOptionResponse = new ArrayList<PollSurveyOptionResponse>();
								if (!chkanswers.isEmpty())
									for (String str : chkanswers) {
										PollSurveyOptionResponse mPollSurveyOptionResponse = new PollSurveyOptionResponse(str);
										mPollSurveyQuestionResponse.listPollSurveyOptionResponse.add(mPollSurveyOptionResponse);
									}
								// Appends the response only once per question id; a revisited
								// question's object was already updated in place above.
								if (questionIds.isEmpty() || !questionIds.contains(mPollSurveyQuestionResponse.questionId)) {
									mPollSurveyResponse.listPollSurveyQuestionResponse.add(mPollSurveyQuestionResponse);
									questionIds.add(mPollSurveyQuestionResponse.questionId);
								}
								setScreen(currentIndex);
							} else {
								submitPollTask();
							}

						}
					}
				} else {
					if (currentIndex == totalquestioncount - 1 && objAppPollQuestion != null && objAppPollQuestion.mPollQuestion != null && objAppPollQuestion.mPollQuestion.isMandatory.equalsIgnoreCase("true")) {
						if (type.equalsIgnoreCase("TextBox")) {
							answerId = "";
							chkanswers = new ArrayList<String>();
							int childCount = ll_answer_container.getChildCount();
							for (int i = 0; i < childCount; i++) {
								tv_option = (TextView) ll_answer_container.getChildAt(i).findViewById(R.id.tv_option);
								String str = "";
								if (tv_option != null && tv_option.getText() != null && tv_option.getText().toString() != null)
									str = tv_option.getText().toString();
								if (!UtilClass.isNullOrBlank(str)) {
									answerId = tv_option.getText().toString();
									chkanswers.add(answerId);
								}
							}
						}

						submitPollTask();
						return;
					} else if (type.equalsIgnoreCase("TextBox") && tv_option != null && tv_option.getText() != null && tv_option.getText().toString() != null && tv_option.getText().toString().equalsIgnoreCase("SELECT AN OPTION")) {
						Toast.makeText(getActivity(), "Please choose atleast one option", Toast.LENGTH_SHORT).show();
						return;
					} else if (type.equalsIgnoreCase("TextBox")) {
						answerId = "";
						chkanswers = new ArrayList<String>();
						int childCount = ll_answer_container.getChildCount();
						for (int i = 0; i < childCount; i++) {
							tv_option = (TextView) ll_answer_container.getChildAt(i).findViewById(R.id.tv_option);
							String str = "";
							if (tv_option != null && tv_option.getText() != null && tv_option.getText().toString() != null)
								str = tv_option.getText().toString();
							if (!UtilClass.isNullOrBlank(str)) {
								answerId = tv_option.getText().toString();
								chkanswers.add(answerId);
							}
						}

					}
					// Advances only when an answer exists. For example, a checkbox question with
					// [A] and answerId "A" moves on, while a text question with all fields blank
					// shows "Please type some text". Past the last index, the poll is submitted
					// instead.
					if (!UtilClass.isNullOrBlank(answerId) && !chkanswers.isEmpty()) {
						currentIndex = currentIndex + 1;
						if (currentIndex < totalquestioncount) {
							mPollSurveyQuestionResponse.listPollSurveyOptionResponse = new ArrayList<PollSurveyOptionResponse>();
							if (!chkanswers.isEmpty())
								for (String str : chkanswers) {
									PollSurveyOptionResponse mPollSurveyOptionResponse = new PollSurveyOptionResponse(str);
									mPollSurveyQuestionResponse.listPollSurveyOptionResponse.add(mPollSurveyOptionResponse);
								}
							if (questionIds.isEmpty() || !questionIds.contains(mPollSurveyQuestionResponse.questionId)) {
								mPollSurveyResponse.listPollSurveyQuestionResponse.add(mPollSurveyQuestionResponse);
								questionIds.add(mPollSurveyQuestionResponse.questionId);
							}
							setScreen(currentIndex);
						} else {
							submitPollTask();
						}
					} else {
						if (type.equalsIgnoreCase("TextBox")) {
							Toast.makeText(getActivity(), "Please type some text", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getActivity(), "Please choose atleast one option", Toast.LENGTH_SHORT).show();
						}
					}
				}
				break;
			case R.id.tv_rightButton:
				// Skip forwards to the submit button, so it runs the same checks and advance logic
				// as Next.
				submitbutton.performClick();
				break;
			case R.id.tv_leftButton:
				// Cancel asks for confirmation only when isDataChanged reports entered answers.
				if (isDataChanged())
					showStatusDialog();
				else
					((MainHome_Activity) m_activity).onBackPressed();
				break;
			default:
				break;
		}
	}

	@Override
	public void onDetach() {
		// Sets the support Fragment's private mChildFragmentManager to null by reflection. If the
		// field is missing or inaccessible, the exception is rethrown as a RuntimeException, so
		// detach throws.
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
	 * Shows each option's title as HTML in a simple_list_item_1 row and reuses rows through a
	 * ViewHolder stored as the view's tag. Text is drawn in black on every bind.
	 */
	class PollDropDownAdapter extends ArrayAdapter<PollAnswer> {
		private ArrayList<PollAnswer> objects;
		private Activity context;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = convertView;
			ViewHolder holder;
			if (v == null) {
				holder = new ViewHolder();
				v = vi.inflate(android.R.layout.simple_list_item_1, null);
				holder.tv_text = (TextView) v.findViewById(android.R.id.text1);
				holder.tv_text.setTextColor(((MainHome_Activity) this.context).util.currentevents.Branding.getFont());
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			PollAnswer i = objects.get(position);
			holder.tv_text.setText(Html.fromHtml(i.title));
			holder.tv_text.setTextColor(Color.BLACK);
			return v;

		}

		private class ViewHolder {
			TextView tv_text;
		}

		/**
		 * Keeps the fragment's activity for inflation and for the MainHome_Activity cast in
		 * getView, and keeps the same options list it passes to ArrayAdapter, so getItem and
		 * getView index the same entries.
		 */
		public PollDropDownAdapter(Fragment fragment, int textViewResourceId, ArrayList<PollAnswer> objects) {
			super(fragment.getActivity(), textViewResourceId, objects);
			this.objects = objects;
			this.context = fragment.getActivity();
		}
	}


}
