/*
 * Loads one announcement from the local database for the current event and user and fills the
 * detail view. The date is formatted by displayDate and followed by the stored time as it is, and
 * the text is rendered as HTML.
 */
package ws.e2m.main.screens.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ws.e2m.main.R;
import ws.e2m.main.models.Announcement;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.HtmlTextView;
import ws.e2m.main.util.UtilClass;

/** Shows the announcement of the "ANNOUNCEMENTID" argument: title, date and time, and its text. */
public class AnnouncementDetail_Fragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.announcement_detail, container, false);
		MainHome_Activity activity = (MainHome_Activity) getActivity();
		UtilClass.showMenuButton(activity);
		String id = getArguments() == null ? null : getArguments().getString("ANNOUNCEMENTID");
		// The database is opened only around the caption and announcement reads. The heading is
		// the detail caption stored for key "15" of this event.
		activity.databaseHandler.open();
		((TextView) activity.findViewById(R.id.txt_topHeading)).setText(activity.databaseHandler
				.getHeaderCaptionforDetails(activity.util.currentevents.eventID, String.valueOf(15)));
		Announcement a = activity.databaseHandler.getAnnouncementByID(activity.util.currentevents.eventID, id,
				activity.util.user.userID);
		activity.databaseHandler.close();
		// When no announcement is found, only the title field changes, to a not-available message.
		if (a == null) {
			((TextView) view.findViewById(R.id.tv_announcement_title)).setText(R.string.announcement_details_not_availiable);
			return view;
		}
		((TextView) view.findViewById(R.id.tv_announcement_title)).setText(a.title);
		((TextView) view.findViewById(R.id.tv_announcement_datetime)).setText(activity.util.displayDate(a.date) + " " + a.time);
		((HtmlTextView) view.findViewById(R.id.tv_announcement_desc)).setHtmlFromString(a.description, false);
		return view;
	}
}
