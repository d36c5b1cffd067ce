/*
 * Reuses the bookmark list screen of Me_Interest_Session_Fragment and overrides only its two
 * hooks. load fills the inherited ids and labels lists with bookmarked authors, and open starts
 * the author details screen for the tapped ID.
 */
package ws.e2m.main.screens.fragments;

import android.os.Bundle;
import android.widget.TextView;

import ws.e2m.main.R;
import ws.e2m.main.models.Author;

/** My Interest -> the authors the user bookmarked (entity "37"); a tap opens the author. */
public class Me_Interest_Author_Fragment extends Me_Interest_Session_Fragment {

	@Override
	protected void load() {
		String eventID = activity.util.currentevents.eventID, userID = activity.util.user.userID;
		((TextView) activity.findViewById(R.id.txt_topHeading)).setText("Authors");
		String bookmarks = activity.databaseHandler.getBookmarkByEntityID(eventID, "37", userID);
		if (bookmarks != null && !bookmarks.trim().isEmpty())
			for (Author a : activity.databaseHandler.getBookmarkAuthor(eventID, userID, bookmarks)) {
				ids.add(a.AuthorID);
				// The label is the full name, with the company on a second line only when it is
				// not empty; one add to each list keeps them index-aligned.
				labels.add(a.FirstName + " " + a.LastName + (a.Company.isEmpty() ? "" : "\n" + a.Company));
			}
	}

	@Override
	protected void open(String id) {
		Bundle b = new Bundle();
		b.putString("AUTHORID", id);
		activity.util.startFragment(this, new AuthorDetails_Fragment(), "AuthorDetails_Fragment", b);
	}
}
