/*
 * The editor shows the passed text with <br/> turned into newlines and borrows the activity's
 * shared right-hand header button as Done. Pressing it trims the text, stores it in the static
 * UtilClass.description, reports it to the target fragment's onActivityResult with RESULT_OK, then
 * goes back; onStop hides the shared button again.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import ws.e2m.main.R;
import ws.e2m.main.util.UtilClass;

/**
 * Edits the profile description handed in as "DES" (line breaks as <br/>). Done keeps the text as
 * the draft description, hands it back to the target fragment as the "DES" extra and goes back.
 */
public class FragmentProfileDescriptionEdit extends Fragment implements View.OnClickListener {
	private EditText et_description;
	private TextView tv_done;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_profile_description_edit, container, false);
		UtilClass.showMenuButton(getActivity());
		et_description = (EditText) view.findViewById(R.id.et_description);
		String des = getArguments() == null ? null : getArguments().getString("DES");
		et_description.setText(des == null ? "" : des.replace("<br/>", "\n"));
		((TextView) getActivity().findViewById(R.id.txt_topHeading)).setText("Description");
		tv_done = (TextView) getActivity().findViewById(R.id.tv_rightButton);
		tv_done.setText("Done");
		tv_done.setVisibility(View.VISIBLE);
		tv_done.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// The text is kept with real newlines; the <br/> conversion done on load is not reversed
		// here.
		String des = et_description.getText().toString().trim();
		UtilClass.description = des;
		if (getTargetFragment() != null)
			getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, new Intent().putExtra("DES", des));
		getActivity().onBackPressed();
	}

	@Override
	public void onStop() {
		super.onStop();
		// The right button belongs to the activity, so it would stay visible on the next screen if
		// it were not hidden here.
		tv_done.setVisibility(View.GONE);
	}
}
