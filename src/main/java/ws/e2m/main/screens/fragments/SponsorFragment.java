package ws.e2m.main.screens.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.Sponsor;
import ws.e2m.main.screens.MainHome_Activity;

/**
 * The event's sponsors; a tap opens the sponsor's details (view type "1") or else its website.
 */
public class SponsorFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_entity_list, container, false);
		final MainHome_Activity activity = (MainHome_Activity) getActivity();
		activity.databaseHandler.open();
		String caption = activity.databaseHandler.getHeaderCaptionforList(activity.util.currentevents.eventID, "8");
		final ArrayList<Sponsor> items = activity.databaseHandler.getAllSponsor(activity.util.currentevents.eventID);
		activity.databaseHandler.close();
		((TextView) activity.findViewById(R.id.txt_topHeading)).setText(caption == null || caption.isEmpty() ? "Sponsors" : caption);
		ArrayList<String> names = new ArrayList<String>();
		for (Sponsor item : items)
			names.add(item.sponsorname);
		ListView lv_entities = (ListView) v.findViewById(R.id.lv_entities);
		lv_entities.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names));
		v.findViewById(R.id.tv_no_result).setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
		lv_entities.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Sponsor item = items.get(position);
				Bundle bundle = new Bundle();
				Fragment fragment;
				if (item.viewType.equalsIgnoreCase("1")) {
					bundle.putString("SPONSORID", item.instanceId);
					fragment = new Sponsor_Details_Fragment_new();
				} else {
					bundle.putString("TITLE", item.sponsorname);
					bundle.putString("URL", item.website);
					fragment = new WebFragment();
				}
				fragment.setArguments(bundle);
				activity.util.startFragment(SponsorFragment.this, fragment, fragment.getClass().getSimpleName());
			}
		});
		return v;
	}
}
