/*
 * Shows one author's details, looked up as a bookmark author of the current event and user. The
 * first match fills the name, heading, role line and HTML profile.
 */
package ws.e2m.main.screens.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.Author;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.HtmlTextView;
import ws.e2m.main.util.UtilClass;

/** Shows the author of the "AUTHORID" argument: name, designation and company, and profile. */
public class AuthorDetails_Fragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.author_details, container, false);
		MainHome_Activity activity = (MainHome_Activity) getActivity();
		UtilClass.showMenuButton(activity);
		// An empty ID is used when no arguments were given.
		String id = getArguments() == null ? "" : getArguments().getString("AUTHORID");
		activity.databaseHandler.open();
		ArrayList<Author> found = activity.databaseHandler.getBookmarkAuthor(activity.util.currentevents.eventID,
				activity.util.user.userID, id);
		activity.databaseHandler.close();
		TextView name = (TextView) view.findViewById(R.id.tv_author_name);
		// With no match, only the name field is set, to a no-record message, and the heading stays
		// unchanged.
		if (found == null || found.isEmpty()) {
			name.setText(R.string.no_record_found);
			return view;
		}
		Author a = found.get(0);
		// The salutation and a space lead only when present: salutation "Dr", first "A" and last
		// "B" give "Dr A B", and a blank salutation gives "A B".
		String fullName = (UtilClass.isNullOrBlank(a.Salutation) ? "" : a.Salutation + " ") + a.FirstName + " " + a.LastName;
		// The full name goes to both the field and the heading. The role line below joins
		// designation and company with ", " when both are set, shows the one that is set when only
		// one is, and shows the company's blank value when neither is.
		name.setText(fullName);
		((TextView) activity.findViewById(R.id.txt_topHeading)).setText(fullName);
		((TextView) view.findViewById(R.id.tv_author_company)).setText(
				UtilClass.isNullOrBlank(a.Designation) ? a.Company : UtilClass.isNullOrBlank(a.Company) ? a.Designation : a.Designation + ", " + a.Company);
		((HtmlTextView) view.findViewById(R.id.tv_author_profile)).setHtmlFromString(a.Profile, false);
		return view;
	}
}
