package ws.e2m.main.screens.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ws.e2m.main.R;

/**
 * The server's message on a poll followed by its results: a PollResultChartFragment for the poll,
 * paging through its charted questions, below the message.
 */
public class AppPollSurveyResultFragment extends PollSurveyMessageFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		v.findViewById(R.id.fl_poll_result).setVisibility(View.VISIBLE);
		if (savedInstanceState == null) {
			Bundle chart = new Bundle();
			chart.putString("PollId", args.getString("pollId"));
			chart.putString("PollName", args.getString("pollName"));
			chart.putString("PollType", args.getString("PollType"));
			chart.putString("InstanceId", args.getString("InstanceId"));
			PollResultChartFragment fragment = new PollResultChartFragment();
			fragment.setArguments(chart);
			getChildFragmentManager().beginTransaction().replace(R.id.fl_poll_result, fragment, "PollResultChartFragment").commit();
		}
		return v;
	}
}
