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
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * What the speaker, exhibitor and sponsor lists share: the event's items of one kind by name under
 * the menu's caption (or a heading of their own), a note when there are none; a tap opens the item.
 */
public abstract class EntityListFragment<T> extends Fragment {

	private final String captionKey, defaultHeading;

	/** A list under the menu's caption of captionKey, or under defaultHeading when it has none. */
	protected EntityListFragment(String captionKey, String defaultHeading) {
		this.captionKey = captionKey;
		this.defaultHeading = defaultHeading;
	}

	/** The event's items, read while the database is open. */
	protected abstract ArrayList<T> loadItems(MainHome_Activity activity, String eventID);

	/** The item's name in the list. */
	protected abstract String nameOf(T item);

	/** Opens the tapped item. */
	protected abstract void open(MainHome_Activity activity, T item);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_entity_list, container, false);
		final MainHome_Activity activity = (MainHome_Activity) getActivity();
		UtilClass.showMenuButton(activity);
		activity.databaseHandler.open();
		String caption = activity.databaseHandler.getHeaderCaptionforList(activity.util.currentevents.eventID, captionKey);
		final ArrayList<T> items = loadItems(activity, activity.util.currentevents.eventID);
		activity.databaseHandler.close();
		((TextView) activity.findViewById(R.id.txt_topHeading)).setText(caption == null || caption.isEmpty() ? defaultHeading : caption);
		ArrayList<String> names = new ArrayList<String>();
		for (T item : items)
			names.add(nameOf(item));
		ListView lv_entities = (ListView) v.findViewById(R.id.lv_entities);
		lv_entities.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names));
		v.findViewById(R.id.tv_no_result).setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
		lv_entities.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				open(activity, items.get(position));
			}
		});
		return v;
	}
}
