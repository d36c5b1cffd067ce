/*
 * Each row is an ArrayAdapter TextView titled with UsefulInfo.title. A tap opens
 * UsefulInfoDescriptionFragment with the title and description in a bundle. On tablets the
 * fragment goes through startTabletDetailsFragment. Otherwise startFragment opens it from the list
 * fragment.
 */
package ws.e2m.main.adapters;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import ws.e2m.main.models.UsefulInfo;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.fragments.UsefulInfoDescriptionFragment;
import ws.e2m.main.screens.fragments.UsefulInfo_Fragment;

/** Useful-info rows by title; a tap opens the item's description. */
public class UsefulInfoAdapter extends ArrayAdapter<UsefulInfo> {

	private UsefulInfo_Fragment fragment;

	public UsefulInfoAdapter(UsefulInfo_Fragment fragment, int layout, ArrayList<UsefulInfo> items) {
		super(fragment.getActivity(), layout, items);
		this.fragment = fragment;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The layout must inflate to a TextView, because the base view is cast.
		TextView tv = (TextView) super.getView(position, convertView, parent);
		final UsefulInfo info = getItem(position);
		tv.setText(info.title);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("DESCRIPTION", info.description);
				bundle.putString("TITLE", info.title);
				// The activity is read when the tap happens, so the fragment must then be attached
				// to a MainHome_Activity.
				MainHome_Activity activity = (MainHome_Activity) fragment.getActivity();
				UsefulInfoDescriptionFragment details = new UsefulInfoDescriptionFragment();
				if (activity.util.isTablet) {
					// On tablets the arguments are attached here. On phones the bundle goes to
					// startFragment as a parameter instead.
					details.setArguments(bundle);
					activity.util.startTabletDetailsFragment(activity, details, "UsefulInfoDescriptionFragment", true, true);
				} else {
					activity.util.startFragment(fragment, details, "UsefulInfoDescriptionFragment", bundle);
				}
			}
		});
		return tv;
	}
}
