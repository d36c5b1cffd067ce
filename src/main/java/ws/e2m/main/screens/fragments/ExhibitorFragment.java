/*
 * Plugs exhibitors into the shared list fragment: loads them by event, shows exhibitorName and
 * opens a details fragment keyed by the exhibitor's instanceId.
 */
package ws.e2m.main.screens.fragments;

import android.os.Bundle;

import java.util.ArrayList;

import ws.e2m.main.models.Exhibitor;
import ws.e2m.main.screens.MainHome_Activity;

/**
 * The event's exhibitors; a tap opens the exhibitor's details.
 */
public class ExhibitorFragment extends EntityListFragment<Exhibitor> {

	public ExhibitorFragment() {
		// Caption key "7" picks the menu caption for this list; "Exhibitors" is the heading when
		// that caption is empty or missing.
		super("7", "Exhibitors");
	}

	@Override
	protected ArrayList<Exhibitor> loadItems(MainHome_Activity activity, String eventID) {
		return activity.databaseHandler.getAllExhibitorByType(eventID, null);
	}

	@Override
	protected String nameOf(Exhibitor item) {
		return item.exhibitorName;
	}

	@Override
	protected void open(MainHome_Activity activity, Exhibitor item) {
		Bundle bundle = new Bundle();
		bundle.putString("EXHIBITORID", item.instanceId);
		activity.util.startFragment(this, new Exhibitor_Sponsor_Details_Fragment_new(), "exhibitor_Sponsor_Details_Fragment_new", bundle);
	}
}
