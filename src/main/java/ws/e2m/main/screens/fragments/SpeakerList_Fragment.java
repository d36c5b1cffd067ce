/*
 * Fills the shared EntityListFragment list with speakers through three overridden hooks: the rows
 * loaded for the event, the label of each row, and the screen a tap opens.
 */
package ws.e2m.main.screens.fragments;

import android.os.Bundle;

import java.util.ArrayList;

import ws.e2m.main.models.Speaker;
import ws.e2m.main.screens.MainHome_Activity;

/**
 * The event's speakers by name; a tap opens the speaker's details.
 */
public class SpeakerList_Fragment extends EntityListFragment<Speaker> {

	public SpeakerList_Fragment() {
		super("6", "Speakers");
	}

	@Override
	protected ArrayList<Speaker> loadItems(MainHome_Activity activity, String eventID) {
		return activity.databaseHandler.getAllSpeaker(eventID);
	}

	@Override
	protected String nameOf(Speaker item) {
		MainHome_Activity activity = (MainHome_Activity) getActivity();
		// The label comes from the util helper rather than from the speaker's own fields, and it
		// needs the database handler and the current event ID. getActivity() is cast here because
		// this hook is given no activity.
		return activity.util.getSpeakerName(item, activity.databaseHandler, activity.util.currentevents.eventID);
	}

	@Override
	protected void open(MainHome_Activity activity, Speaker item) {
		Bundle bundle = new Bundle();
		// The details fragment receives the speaker's instanceId under "SpeakerId".
		bundle.putString("SpeakerId", item.instanceId);
		activity.util.startFragment(this, new SpeakerDetail_Fragment(), "SpeakerDetail_Fragment", bundle);
	}
}
