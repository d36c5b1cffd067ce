/*
 * Adds one radio button per answer option of the game location held by the activity. On Submit it
 * passes the chosen option's instanceId to activity.addLocation. The RadioGroup and the options
 * list are linked through their indices, which the build loop sets and the click lambda reads
 * back.
 */
package ws.e2m.main.screens.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.GameAnswersOption;
import ws.e2m.main.models.GameLocation;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * The quiz of the current game location: its question and answers; Submit sends the chosen answer,
 * after which the game's message shows.
 */
public class Quiz_Fragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.game_quiz, container, false);
		final MainHome_Activity activity = (MainHome_Activity) getActivity();
		UtilClass.showMenuButton(activity);
		// currentGameLocation must be set on the activity before this fragment is shown.
		GameLocation game = activity.currentGameLocation;
		((TextView) view.findViewById(R.id.tv_quiz_title)).setText(game.gameTitle);
		((TextView) view.findViewById(R.id.tv_quiz_question)).setText(Html.fromHtml(game.gameDescription));
		final RadioGroup answers = (RadioGroup) view.findViewById(R.id.rg_quiz_answers);
		final ArrayList<GameAnswersOption> options = activity.databaseHandler.getGameAnswerOptions(activity.util.currentevents.eventID,
				game.badgeId, game.instanceId);
		for (int i = 0; i < options.size(); i++) {
			RadioButton button = new RadioButton(activity);
			// Ids start at 1 because getCheckedRadioButtonId returns -1 when nothing is checked.
			// Button id i+1 maps back to options index i, so id 3 is the third option.
			button.setId(i + 1);
			button.setText(options.get(i).answerTitle);
			answers.addView(button);
		}
		view.findViewById(R.id.btn_quiz_submit).setOnClickListener(v -> {
			int checked = answers.getCheckedRadioButtonId();
			// Any id below 1 means no answer was chosen, so the toast asks for one and nothing is
			// sent.
			if (checked < 1)
				Toast.makeText(activity, R.string.quiz_choose_answer, Toast.LENGTH_SHORT).show();
			else
				activity.addLocation(options.get(checked - 1).instanceId);
		});
		return view;
	}
}
