/*
 * Drives the event's poll screens through the main activity: the poll list is opened from the
 * dynamic menu, searched and filtered by kind, and polls are answered, with checks on what the
 * backend store then holds. Each step waits until the content container shows the expected
 * fragment, because screen changes land after the click returns. The rows, clickRow and find
 * helpers read texts from laid-out lists and view trees, so assertions work on what the screen
 * shows. open must run before polls(), since polls reads the fragment in the hub that open sets.
 */
package ws.e2m.main.polls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ws.e2m.main.AppTestBase;
import ws.e2m.main.R;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.fragments.AppPollSurveyQuestionFragment;
import ws.e2m.main.screens.fragments.AppPollSurveyResultFragment;
import ws.e2m.main.screens.fragments.FilterPollType_Fragment;
import ws.e2m.main.screens.fragments.PollListSearchFragment;
import ws.e2m.main.screens.fragments.PollList_Fragment;
import ws.e2m.main.screens.fragments.PollSurveyMessageFragment;

public class PollsTest extends AppTestBase {

	/**
	 * Returns the fragment currently in the content container; tests poll it inside waitUntil
	 * because committed fragment transactions run later on the main thread.
	 */
	static Fragment shown(MainHome_Activity hub) {
		return hub.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

	static void layout(View v) {
		// Measures at an exact 1080 wide and a very tall 20000 high so that a recycler or list
		// view lays out every row at once; a row outside the laid-out area has no view holder or
		// child view, and rows() or getChildAt would then get null.
		v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 1080, 20000);
	}

	/** The texts of the view textId in the rows of the laid-out list. */
	static List<String> rows(RecyclerView rv, int textId) {
		// Laying out first is what lets findViewHolderForAdapterPosition return a holder for every
		// position up to getItemCount.
		layout(rv);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < rv.getAdapter().getItemCount(); i++)
			out.add(((TextView) rv.findViewHolderForAdapterPosition(i).itemView.findViewById(textId)).getText().toString());
		return out;
	}

	static void clickRow(RecyclerView rv, int textId, String text) {
		// indexOf gives -1 when no row shows the text, and the assert turns that into a failure
		// that names the missing row instead of a null holder.
		int i = rows(rv, textId).indexOf(text);
		assertTrue("no row " + text, i >= 0);
		rv.findViewHolderForAdapterPosition(i).itemView.performClick();
	}

	/** The first view under v showing text. */
	static View find(View v, String text) {
		// Searches depth first, parent before children, so the first match in tree order wins; the
		// child loop only runs for ViewGroups, and null means no view under v shows the text.
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null)
				return f;
		}
		return null;
	}

	/**
	 * Set by open or launch, and read by polls() and by the lambdas that each test hands to
	 * waitUntil.
	 */
	MainHome_Activity hub;

	void open(int menu, Class<? extends Fragment> screen) throws Exception {
		// Signs into event 1001 with the test account, then picks the menu entry by its id and
		// waits until the content container holds an instance of the expected screen class.
		hub = openEvent("alice@e2m.example", "alice123", "1001");
		hub.onOptionsItemSelectedForDynamicMenu(menu, false);
		waitUntil(() -> screen.isInstance(shown(hub)));
	}

	RecyclerView polls() {
		return (RecyclerView) shown(hub).getView().findViewById(R.id.rv_all_polls);
	}

	@Test
	public void thePollListIsSearchedAndFilteredByKind() throws Exception {
		open(56, PollList_Fragment.class);
		waitUntil(() -> polls().getAdapter() != null);
		// Both poll titles, in adapter order, once the list's adapter is set.
		assertEquals("[How did you hear about the summit?, Keynote feedback]", rows(polls(), R.id.tv_poll_title).toString());
		// btn_right2 on the title bar opens the search screen; the test reads the result list
		// straight after setText, with no wait in between.
		hub.findViewById(R.id.btn_right2).performClick();
		waitUntil(() -> shown(hub) instanceof PollListSearchFragment);
		((EditText) shown(hub).getView().findViewById(R.id.edtxt_search)).setText("design");
		RecyclerView found = (RecyclerView) shown(hub).getView().findViewById(R.id.rv_searchpoll);
		assertEquals("[Design track wrap-up]", rows(found, R.id.tv_poll_title).toString());
		hub.onBackPressed();
		waitUntil(() -> shown(hub) instanceof PollList_Fragment);
		// btn_right3 opens the kind filter, and ll_done returns to the list with a new adapter, so
		// the wait checks both the screen and the adapter before rows are read.
		hub.findViewById(R.id.btn_right3).performClick();
		waitUntil(() -> shown(hub) instanceof FilterPollType_Fragment);
		ListView kinds = (ListView) shown(hub).getView().findViewById(R.id.lv_filter_poll);
		// The filter list must be laid out before getChildAt(2) can return the third row.
		layout(kinds);
		kinds.getChildAt(2).findViewById(R.id.checkbox).performClick(); // Sessions
		shown(hub).getView().findViewById(R.id.ll_done).performClick();
		waitUntil(() -> shown(hub) instanceof PollList_Fragment && polls().getAdapter() != null);
		assertEquals("[Keynote feedback]", rows(polls(), R.id.tv_poll_title).toString());
	}

	@Test
	public void aPollIsAnsweredAndItsResultsCountTheStoredAnswers() throws Exception {
		open(11, AppPollSurveyQuestionFragment.class); // the list's lone poll opens by itself
		View q = shown(hub).getView();
		// Submitting with no option chosen is refused with a toast, and the screen stays as it is.
		q.findViewById(R.id.btn_submit).performClick();
		assertEquals("Please choose atleast one option", ShadowToast.getTextOfLatestToast());
		tap(find(q, "Social media"));
		View words = find(q, "Social media"), option = words; // the tap rebuilds the rows
		// Climbs from the option's text to the direct child of ll_answer_container, which is the
		// whole option row, so that its outer box and its circle mark can be checked.
		while (option.getParent() != q.findViewById(R.id.ll_answer_container))
			option = (View) option.getParent();
		assertTrue("the chosen box holds its words", within(words, option.findViewById(R.id.ll_outerRect)));
		assertNotNull("the choice mark draws", ((ImageView) option.findViewById(R.id.iv_circle)).getDrawable());
		q.findViewById(R.id.btn_submit).performClick();
		waitUntil(() -> shown(hub) instanceof AppPollSurveyResultFragment);
		// The stored answer row for user 501 holds the chosen option's value.
		assertEquals("30112", backend.store.find("PollAnswers", "UserID", "501").optString("Value"));
		// The wait covers both the count view appearing and its text reaching 3, since the results
		// load after the screen is shown.
		waitUntil(() -> shown(hub).getView().findViewById(R.id.tv_count) != null
				&& ((TextView) shown(hub).getView().findViewById(R.id.tv_count)).getText().toString().equals("3"));
	}

	/** Whether inner lies wholly inside outer on the screen. */
	static boolean within(View inner, View outer) {
		// Compares screen coordinates: the left and top edges of inner must not lie before
		// outer's, and its right and bottom edges (corner plus size) must not pass outer's; for
		// example, inner at (10, 20) sized 50 by 30 inside outer at (0, 0) sized 100 by 100 gives
		// 60 <= 100 and 50 <= 100, so the result is true.
		int[] i = new int[2], o = new int[2];
		inner.getLocationOnScreen(i);
		outer.getLocationOnScreen(o);
		return i[0] >= o[0] && i[1] >= o[1] && i[0] + inner.getWidth() <= o[0] + outer.getWidth() && i[1] + inner.getHeight() <= o[1] + outer.getHeight();
	}

	/** A drop-down question's row says where to tap; a finger there and on an answer chooses it. */
	@Test
	public void aDropDownAnswerIsChosenByFinger() throws Exception {
		// The question's type is changed in the store before launch, so the app loads it as a
		// drop-down from the start.
		backend.store.find("PollQuestions", "ID", "3011").put("Type", "DropDownList");
		hub = launch("alice@e2m.example", "alice123", "1001");
		choose(hub, "Event", "Live Polls");
		waitUntil(() -> shown(hub) instanceof AppPollSurveyQuestionFragment);
		View q = shown(hub).getView();
		// The answer area then holds a single tv_name whose hint asks for a tap.
		TextView answer = (TextView) q.findViewById(R.id.ll_answer_container).findViewById(R.id.tv_name);
		assertEquals("Tap to choose an answer", String.valueOf(answer.getHint()));
		tap(answer);
		// The tap opens a dialog with a ListView of the options; the wait lets its rows appear
		// before one is tapped.
		ListView options = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView);
		waitUntil(() -> options.getChildCount() > 2);
		tap(row(options, 0, "Social media"));
		assertEquals("Social media", answer.getText().toString());
		tap(q.findViewById(R.id.btn_submit));
		waitUntil(() -> shown(hub) instanceof AppPollSurveyResultFragment);
		assertEquals("30112", backend.store.find("PollAnswers", "UserID", "501").optString("Value"));
	}

	@Test
	public void anAnsweredPollAndAClosedOneSaySo() throws Exception {
		open(56, PollList_Fragment.class);
		waitUntil(() -> polls().getAdapter() != null);
		// An answer to poll 302 by user 501 is stored after the list has loaded, so opening that
		// poll finds it already answered.
		backend.store.put("PollAnswers", e2mbackend.Call.obj("ID", "9", "EventID", "1001", "PollID", "302", "QuestionID", "3021", "UserID", "501",
				"Value", "30211"));
		clickRow(polls(), R.id.tv_poll_title, "Keynote feedback");
		waitUntil(() -> shown(hub) instanceof PollSurveyMessageFragment);
		assertEquals("You have already answered this poll.", ((TextView) shown(hub).getView().findViewById(R.id.tv_message)).getText().toString());
		hub.onBackPressed();
		waitUntil(() -> shown(hub) instanceof PollList_Fragment);
		hub.findViewById(R.id.btn_right2).performClick();
		waitUntil(() -> shown(hub) instanceof PollListSearchFragment);
		((EditText) shown(hub).getView().findViewById(R.id.edtxt_search)).setText("design");
		// The search for "design" finds the closed poll, so tapping its row leads to the closed
		// message.
		clickRow((RecyclerView) shown(hub).getView().findViewById(R.id.rv_searchpoll), R.id.tv_poll_title, "Design track wrap-up");
		waitUntil(() -> shown(hub) instanceof PollSurveyMessageFragment);
		assertEquals("This poll is closed.", ((TextView) shown(hub).getView().findViewById(R.id.tv_message)).getText().toString());
	}
}
