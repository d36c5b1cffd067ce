/*
 * Shows the video-upload terms screen and hands off to a media upload dialog. onCreateView
 * inflates the terms layout, renders the HTML terms and applies branding. onActivityCreated then
 * wires the header, whose home button and heading belong to the host activity's layout rather than
 * to this fragment's. Pressing proceed registers this fragment as the activity's current fragment
 * and shows a CSDialogFrag typed "Video Upload".
 */
package ws.e2m.main.screens.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;

import ws.e2m.main.R;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.CSDialogFrag;
import ws.e2m.main.util.AppPreferences;

public class UploadVideoConditionFragment extends Fragment implements
		View.OnClickListener,ChangeBrand {

	private ImageView btn_home;
	private TextView mHeaderText;
	private Button mBtnProcced;
	Activity m_activity;
	private MainHome_Activity activity;
	private TextView txt_tearms_condition;
	public AppPreferences pref;
	CSDialogFrag lDialog = null;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		m_activity = activity;
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.record_video_codition, container,
				false);
		// Assigned here rather than in onAttach, so branding and onActivityCreated both rely on
		// onCreateView having run first.
		activity = ((MainHome_Activity) m_activity);

		mBtnProcced = (Button) v.findViewById(R.id.btn_record_procced);
		// Looked up in the activity's view tree, so these are the header widgets the activity
		// shows above this screen.
		btn_home = (ImageView) m_activity.findViewById(R.id.btn_home);
		mHeaderText = (TextView) m_activity.findViewById(R.id.txt_topHeading);
		txt_tearms_condition = (TextView) v
				.findViewById(R.id.txt_tearms_condition);
		// The terms resource is wrapped in html tags and parsed with Html.fromHtml so that its
		// markup is rendered.
		txt_tearms_condition.setText(Html.fromHtml("<html>"
				+ m_activity.getResources().getString(R.string.record_video_tearms) + "</html>"));
		final RelativeLayout rl = (RelativeLayout) v
				.findViewById(R.id.rl_main_upload_condition_video);
		((MainHome_Activity) m_activity).setBackground(rl);
		// Must come after mBtnProcced and activity are assigned above, since branding reads both.
		branding(v);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mHeaderText.setText("Upload Video");
		mBtnProcced.setOnClickListener(this);
		btn_home.setOnClickListener(this);
		btn_home.setVisibility(View.VISIBLE);
		// The button is first made visible and then hidden again on tablets, so tablets never show
		// it on this screen.
		if (activity.util.isTablet) {
			btn_home.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_home) {
			((MainHome_Activity) m_activity).toggle();
		} else if (id == R.id.btn_record_procced) {
			((MainHome_Activity) m_activity).setCurrentFragment(this);
			// The dialog is created once and kept in lDialog, and each press gives it a fresh
			// argument bundle before showing it.
			if (lDialog == null) {
				lDialog = new CSDialogFrag();
			}
			Bundle args = new Bundle();
			args.putString("KeyDialogType", "Video Upload");
			lDialog.setArguments(args);
			lDialog.show(getFragmentManager(), "MediaUploadDialog");
		}

	}

	@Override
	public void branding(View v) {
		((RelativeLayout) v.findViewById(R.id.include_header))
				.setBackgroundColor(activity.util.currentevents.Branding
						.getTopBar());
		((RelativeLayout) m_activity.findViewById(R.id.include_header))
				.setBackgroundColor(activity.util.currentevents.Branding
						.getTopBar());
		// The fragment header, the activity header and the proceed button all take the event's
		// top-bar colour.
		mBtnProcced.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding
				.getTopBar());
	}
	@Override
	public void onDetach() {
		super.onDetach();
		// After the base detach, reflection sets the base Fragment's private mChildFragmentManager
		// to null. Lookup or access failures are rethrown as RuntimeException.
		try {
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
