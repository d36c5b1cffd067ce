/*
 * Fills the leader screen only from the caller's arguments, with no database lookup; the name is
 * both the heading and the label, and the progress bar shows POINTS out of TOPSCORE.
 */
package ws.e2m.main.screens.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import ws.e2m.main.R;
import ws.e2m.main.util.UtilClass;

/** One leader: "USERIMAGE", "USERNAME", rank "POSITION" and "POINTS" against the top score "TOPSCORE". */
public class LeaderbrdDetailsFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.leaderboard_details, container, false);
		UtilClass.showMenuButton(getActivity());
		Bundle args = getArguments();
		((TextView) getActivity().findViewById(R.id.txt_topHeading)).setText(args.getString("USERNAME"));
		ImageLoader imageLoader = ImageLoader.getInstance();
		// init is called on the singleton ImageLoader each time this view is built, with the
		// library's default configuration.
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		imageLoader.displayImage(args.getString("USERIMAGE"), (ImageView) view.findViewById(R.id.iv_leader_image));
		((TextView) view.findViewById(R.id.tv_leader_name)).setText(args.getString("USERNAME"));
		((TextView) view.findViewById(R.id.tv_leader_rank)).setText(getString(R.string.leader_rank, args.getString("POSITION")));
		((TextView) view.findViewById(R.id.tv_leader_points)).setText(getString(R.string.leader_points, args.getString("POINTS"), args.getString("TOPSCORE")));
		ProgressBar bar = (ProgressBar) view.findViewById(R.id.pb_leader_score);
		// Both values are strings parsed as ints after trimming: TOPSCORE "200" and POINTS "50"
		// fill a quarter of the bar. A missing or non-numeric value throws a RuntimeException, and
		// the bar is hidden instead.
		try {
			bar.setMax(Integer.parseInt(args.getString("TOPSCORE").trim()));
			bar.setProgress(Integer.parseInt(args.getString("POINTS").trim()));
		} catch (RuntimeException e) {
			bar.setVisibility(View.GONE);
		}
		return view;
	}
}
