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
import ws.e2m.main.models.Exhibitor;
import ws.e2m.main.screens.MainHome_Activity;

/**
 * The event's exhibitors; a tap opens the exhibitor's details.
 */
public class ExhibitorFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_entity_list, container, false);
		final MainHome_Activity activity = (MainHome_Activity) getActivity();
		activity.databaseHandler.open();
		String caption = activity.databaseHandler.getHeaderCaptionforList(activity.util.currentevents.eventID, "7");
		final ArrayList<Exhibitor> items = activity.databaseHandler.getAllExhibitorByType(activity.util.currentevents.eventID, null);
		activity.databaseHandler.close();
		((TextView) activity.findViewById(R.id.txt_topHeading)).setText(caption == null || caption.isEmpty() ? "Exhibitors" : caption);
		ArrayList<String> names = new ArrayList<String>();
		for (Exhibitor item : items)
			names.add(item.exhibitorName);
		ListView lv_entities = (ListView) v.findViewById(R.id.lv_entities);
		lv_entities.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names));
		v.findViewById(R.id.tv_no_result).setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
		lv_entities.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Exhibitor item = items.get(position);
				Bundle bundle = new Bundle();
				bundle.putString("EXHIBITORID", item.instanceId);
				Exhibitor_Sponsor_Details_Fragment_new fragment = new Exhibitor_Sponsor_Details_Fragment_new();
				fragment.setArguments(bundle);
				activity.util.startFragment(ExhibitorFragment.this, fragment, "exhibitor_Sponsor_Details_Fragment_new");
			}
		});
		return v;
	}
}
