/*
 * Builds a label and a five-star bar for each rating category of the session, or a single bar
 * named after the session when none are mapped. The bars field collects the bars so the Submit
 * handler can average those given a rating. The mean and the comment go to RateSessionTask. A
 * success reply records the session as rated locally and leaves the screen.
 */
package ws.e2m.main.screens.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.RateSessionTask;
import ws.e2m.main.models.RateMaster;
import ws.e2m.main.parser.ParseRateSession;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Rates the session "SESSIONID" ("SESSIONAME") by the rating categories mapped to it, one star bar
 * each. The session's rating sent is the rounded mean of the categories rated.
 */
public class RateCategoryFragment extends Fragment {

	/**
	 * Filled in onCreateView in category order and read on submit; as a final field it is cleared
	 * before each rebuild.
	 */
	private final ArrayList<RatingBar> bars = new ArrayList<RatingBar>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.rate_category_fragment, container, false);
		final MainHome_Activity activity = (MainHome_Activity) getActivity();
		UtilClass.showMenuButton(activity);
		Bundle args = getArguments() == null ? new Bundle() : getArguments();
		final String sessionID = args.getString("SESSIONID");
		((TextView) activity.findViewById(R.id.txt_topHeading)).setText(args.getString("SESSIONAME"));

		LinearLayout categories = (LinearLayout) view.findViewById(R.id.ll_rate_categories);
		ArrayList<RateMaster> rates = activity.databaseHandler.getSessionRateCategories(activity.util.currentevents.eventID, sessionID);
		// Without categories the screen still offers one overall bar titled by SESSIONAME, so a
		// rating can always be given.
		if (rates.isEmpty()) {
			RateMaster overall = new RateMaster();
			overall.name = args.getString("SESSIONAME");
			rates.add(overall);
		}
		bars.clear();
		for (RateMaster rate : rates) {
			TextView name = new TextView(activity);
			name.setText(rate.name);
			categories.addView(name);
			RatingBar bar = new RatingBar(activity);
			// Five stars in whole steps, so each bar's rating is an integer from 0 to 5.
			bar.setNumStars(5);
			bar.setStepSize(1);
			// With a wrap_content width the bar shows exactly its five stars; the platform does
			// not promise that for other widths.
			categories.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			bars.add(bar);
		}

		final EditText comment = (EditText) view.findViewById(R.id.et_rate_comment);
		view.findViewById(R.id.btn_rate_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				float sum = 0;
				int rated = 0;
				// Unrated bars (0) are left out of both the sum and the count, so skipped
				// categories do not pull the mean down.
				for (RatingBar bar : bars)
					if (bar.getRating() > 0) {
						sum += bar.getRating();
						rated++;
					}
				// At least one category must be rated before anything is sent.
				if (rated == 0) {
					Toast.makeText(activity, R.string.session_rating_validation, Toast.LENGTH_SHORT).show();
					return;
				}
				if (!UtilClass.isNetworkAvailable(activity)) {
					Toast.makeText(activity, R.string.nonet, Toast.LENGTH_SHORT).show();
					return;
				}
				// Math.round on the float mean sends a whole number. Ratings 4, 5 and an unrated
				// bar give 9/2 = 4.5, which rounds to 5; ratings 3 and 4 give 3.5, which rounds to
				// 4.
				new RateSessionTask(activity, activity.pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name()),
						new CompleteTask() {
							@Override
							public void completeTask(Object result) {
								ParseRateSession rate = (ParseRateSession) result;
								// On "1" the session is stored as rated for this user and event
								// and a toast shows. The screen goes back only if the fragment is
								// still attached.
								if ("1".equals(rate.statusCode)) {
									activity.databaseHandler.insertRatedSession(activity.util.user.userID, sessionID,
											activity.util.currentevents.eventID);
									Toast.makeText(activity, R.string.session_rating_sucessful, Toast.LENGTH_SHORT).show();
									if (isAdded())
										activity.onBackPressed();
								} else if (!UtilClass.isNullOrBlank(rate.message)) {
									Toast.makeText(activity, rate.message, Toast.LENGTH_SHORT).show();
								}
							}
						}, true).execute(activity.util.user.userID, activity.util.currentevents.eventID, sessionID,
						String.valueOf(Math.round(sum / rated)), comment.getText().toString());
			}
		});
		return view;
	}
}
