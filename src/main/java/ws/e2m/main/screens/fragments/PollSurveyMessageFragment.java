/*
 * Shows a message passed in the arguments under the poll's name, using the current event's
 * branding colours, and goes back when OK is tapped. The activity and args fields are protected,
 * so subclasses can reach the same activity and arguments once onCreateView has set them.
 */
package ws.e2m.main.screens.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import ws.e2m.main.R;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * The server's word on a poll or survey (thanks for voting, already answered, closed, ...): the
 * poll's name over the message; OK goes back.
 */
public class PollSurveyMessageFragment extends Fragment {

	protected MainHome_Activity activity;
	protected Bundle args;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_poll_survey_message, container, false);
		activity = (MainHome_Activity) getActivity();
		UtilClass.showMenuButton(activity);
		// Missing arguments become an empty Bundle, so both reads below fall back to empty
		// strings.
		args = getArguments() != null ? getArguments() : new Bundle();
		String pollName = args.getString("pollName", "");
		((TextView) activity.findViewById(R.id.txt_topHeading)).setText(pollName);
		TextView tv_poll_name = (TextView) v.findViewById(R.id.tv_poll_name);
		tv_poll_name.setText(pollName);
		// The name takes the branding font colour, and the OK button below takes the top bar
		// colour.
		tv_poll_name.setTextColor(activity.util.currentevents.Branding.getFont());
		String message = args.getString("message", "");
		TextView tv_message = (TextView) v.findViewById(R.id.tv_message);
		// The message is parsed as HTML; a blank message hides the view rather than leaving an
		// empty gap.
		tv_message.setText(Html.fromHtml(message));
		tv_message.setVisibility(UtilClass.isNullOrBlank(message) ? View.GONE : View.VISIBLE);
		Button btn_ok = (Button) v.findViewById(R.id.btn_ok);
		btn_ok.setBackgroundColor(activity.util.currentevents.Branding.getTopBar());
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// OK acts like the back key and returns to the screen that opened this one.
				activity.onBackPressed();
			}
		});
		return v;
	}
}
