/*
 * Fills the shared EntityListFragment list with the current event's sponsors, labelled by sponsor
 * name. On a tap it picks one of two target screens for the sponsor.
 */
package ws.e2m.main.screens.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

import ws.e2m.main.models.Sponsor;
import ws.e2m.main.screens.MainHome_Activity;

/**
 * The event's sponsors; a tap opens the sponsor's details (view type "1") or else its website.
 */
public class SponsorFragment extends EntityListFragment<Sponsor> {

	public SponsorFragment() {
		super("8", "Sponsors");
	}

	@Override
	protected ArrayList<Sponsor> loadItems(MainHome_Activity activity, String eventID) {
		return activity.databaseHandler.getAllSponsor(eventID);
	}

	@Override
	protected String nameOf(Sponsor item) {
		return item.sponsorname;
	}

	@Override
	protected void open(MainHome_Activity activity, Sponsor item) {
		Bundle bundle = new Bundle();
		Fragment fragment;
		// Only a view type of "1", in any letter case, opens the in-app details screen, keyed by
		// SPONSORID. Every other value, including empty, opens WebFragment on the sponsor's
		// website with the sponsor's name as its title.
		if (item.viewType.equalsIgnoreCase("1")) {
			bundle.putString("SPONSORID", item.instanceId);
			fragment = new Sponsor_Details_Fragment_new();
		} else {
			bundle.putString("TITLE", item.sponsorname);
			bundle.putString("URL", item.website);
			fragment = new WebFragment();
		}
		// The fragment's simple class name doubles as its tag, so the two branches get different
		// tags.
		activity.util.startFragment(this, fragment, fragment.getClass().getSimpleName(), bundle);
	}
}
