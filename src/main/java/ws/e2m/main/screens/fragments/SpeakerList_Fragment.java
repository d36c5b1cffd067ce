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
import ws.e2m.main.models.Speaker;
import ws.e2m.main.screens.MainHome_Activity;

/**
 * The event's speakers by name; a tap opens the speaker's details.
 */
public class SpeakerList_Fragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_entity_list, container, false);
		final MainHome_Activity activity = (MainHome_Activity) getActivity();
		activity.databaseHandler.open();
		String caption = activity.databaseHandler.getHeaderCaptionforList(activity.util.currentevents.eventID, "6");
		final ArrayList<Speaker> items = activity.databaseHandler.getAllSpeaker(activity.util.currentevents.eventID);
		activity.databaseHandler.close();
		((TextView) activity.findViewById(R.id.txt_topHeading)).setText(caption == null || caption.isEmpty() ? "Speakers" : caption);
		ArrayList<String> names = new ArrayList<String>();
		for (Speaker item : items)
			names.add(item.speakerName);
		ListView lv_entities = (ListView) v.findViewById(R.id.lv_entities);
		lv_entities.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names));
		v.findViewById(R.id.tv_no_result).setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
		lv_entities.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Speaker item = items.get(position);
				Bundle bundle = new Bundle();
				bundle.putString("SpeakerId", item.instanceId);
				SpeakerDetail_Fragment fragment = new SpeakerDetail_Fragment();
				fragment.setArguments(bundle);
				activity.util.startFragment(SpeakerList_Fragment.this, fragment, "SpeakerDetail_Fragment");
			}
		});
		return v;
	}
}
