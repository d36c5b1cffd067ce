/*
 * Reads the resources mapped to one session from the local database and reduces them to one entry
 * per resourceTypeID, keeping the first resource seen for each type. The types and names lists
 * grow together, so a row position indexes both. The click listener uses types to pass the type's
 * id and name to ResourceList_Fragment.
 */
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
import ws.e2m.main.models.Resource;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * The resource types of the resources mapped to a session ("INSTANCEID"), titled by
 * "instanceName". A type opens ResourceList_Fragment with that session's resources of the type.
 */
public class ResourceCategory_Fragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The agenda list layout is reused; its list, empty text and row layout carry the type
		// names.
		View view = inflater.inflate(R.layout.agenda_list, container, false);
		final MainHome_Activity activity = (MainHome_Activity) getActivity();
		UtilClass.showMenuButton(activity);
		final Bundle args = getArguments() == null ? new Bundle() : getArguments();
		final String instanceID = args.getString("INSTANCEID");
		((TextView) activity.findViewById(R.id.txt_topHeading)).setText(args.getString("instanceName"));

		final ArrayList<Resource> types = new ArrayList<Resource>();
		ArrayList<String> names = new ArrayList<String>();
		// "2" is passed as the entity id and is passed on again as ENTITYID in the arguments
		// below.
		for (Resource resource : activity.databaseHandler.getMappedResourceList(activity.util.currentevents.eventID, instanceID, "2", null)) {
			boolean known = false;
			// A linear scan over the types found so far. Resources of types A, B, A give the list
			// A, B, in the order each type first appears.
			for (Resource type : types)
				known |= type.resourceTypeID.equals(resource.resourceTypeID);
			if (!known) {
				types.add(resource);
				names.add(resource.TypeName);
			}
		}
		// The empty text shows when no resource, and so no type, was found.
		view.findViewById(R.id.tv_agenda_empty).setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);

		ListView list = (ListView) view.findViewById(R.id.lv_agenda);
		// Rows use row_agenda_item, with the name placed in tv_agenda_title.
		list.setAdapter(new ArrayAdapter<String>(activity, R.layout.row_agenda_item, R.id.tv_agenda_title, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// categoryName and categoryTitlecaption both get the type name. ISPRESENTATION is
				// passed through and is false when absent.
				Bundle bundle = new Bundle();
				bundle.putString("ENTITYID", "2");
				bundle.putString("instanceID", instanceID);
				bundle.putString("instanceName", args.getString("instanceName"));
				bundle.putString("categoryId", types.get(position).resourceTypeID);
				bundle.putString("categoryName", types.get(position).TypeName);
				bundle.putString("categoryTitlecaption", types.get(position).TypeName);
				bundle.putBoolean("ISPRESENTATION", args.getBoolean("ISPRESENTATION"));
				ResourceList_Fragment fragment = new ResourceList_Fragment();
				fragment.setArguments(bundle);
				// Tablets show the list through startTabletDetailsFragment, phones through
				// startFragment from this fragment.
				if (activity.util.isTablet)
					activity.util.startTabletDetailsFragment(activity, fragment, "ResourceList_Fragment", true, true);
				else
					activity.util.startFragment(ResourceCategory_Fragment.this, fragment, "ResourceList_Fragment");
			}
		});
		return view;
	}
}
