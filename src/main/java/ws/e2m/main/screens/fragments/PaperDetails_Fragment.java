/*
 * Loads one paper from the local database and fills the title, time, author and abstract views. It
 * then wires a button that flips a local bookmark row and sends the same ids to the server. The
 * fields activity, paper and btn_bookmark are set in onCreateView and shared by isBookmarked,
 * showBookmark and toggleBookmark, so those helpers run only after a paper was found. The button
 * label is always recomputed from the database rather than kept as a flag.
 */
package ws.e2m.main.screens.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.BookmarkNew_Task;
import ws.e2m.main.models.Author;
import ws.e2m.main.models.Paper;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * One paper ("PAPERID"): number and title, presentation time, authors and abstract, with a button
 * that adds it to or removes it from the user's bookmarked papers (entity "38").
 */
public class PaperDetails_Fragment extends Fragment {

	private MainHome_Activity activity;
	private Paper paper;
	private Button btn_bookmark;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.paper_details, container, false);
		activity = (MainHome_Activity) getActivity();
		UtilClass.showMenuButton(activity);
		String eventID = activity.util.currentevents.eventID;
		// Without arguments the paper id is an empty string, and the lookup below is then expected
		// to come back empty.
		String paperID = getArguments() == null ? "" : getArguments().getString("PAPERID");
		((TextView) activity.findViewById(R.id.txt_topHeading)).setText("Paper");
		btn_bookmark = (Button) view.findViewById(R.id.btn_paper_bookmark);

		ArrayList<Paper> papers = activity.databaseHandler.getSessionPaper(eventID, paperID);
		// When no paper matches, the bookmark button is hidden and the other views keep their
		// layout defaults. paper stays null and no click listener is set.
		if (papers.isEmpty()) {
			btn_bookmark.setVisibility(View.GONE);
			return view;
		}
		paper = papers.get(0);
		((TextView) view.findViewById(R.id.tv_paper_title)).setText(
				(UtilClass.isNullOrBlank(paper.PaperNumber) ? "" : paper.PaperNumber + " ") + paper.PaperTitle);
		// time is built even when StartTime is blank but is shown only when it is not. With
		// StartTime 09:00 and EndTime 09:20 the text is "Presentation Time: 09:00 - 09:20"; a
		// blank EndTime drops the " - 09:20" part.
		String time = paper.StartTime + (UtilClass.isNullOrBlank(paper.EndTime) ? "" : " - " + paper.EndTime);
		((TextView) view.findViewById(R.id.tv_paper_time)).setText(
				UtilClass.isNullOrBlank(paper.StartTime) ? "" : "Presentation Time: " + time);
		StringBuilder authors = new StringBuilder();
		// The separator is added only from the second author on, giving "First Last, First Last"
		// with no trailing comma; an empty author list leaves the view blank.
		for (Author author : activity.databaseHandler.getBookmarkAuthor(eventID, null, paper.AuthorIDs))
			authors.append(authors.length() > 0 ? ", " : "").append(author.FirstName).append(" ").append(author.LastName);
		((TextView) view.findViewById(R.id.tv_paper_authors)).setText(authors);
		((TextView) view.findViewById(R.id.tv_paper_abstract)).setText(Html.fromHtml(paper.Abstract));

		// The label is set before the listener so that it matches the stored state on first
		// display.
		showBookmark();
		btn_bookmark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleBookmark();
			}
		});
		return view;
	}

	private boolean isBookmarked() {
		// The lookup uses the local bookmark table for this event, entity id "38", user and paper;
		// no server call is made.
		return activity.databaseHandler.getBookmarkByEntityIDInstanceID(activity.util.currentevents.eventID, "38",
				activity.util.user.userID, paper.PaperID);
	}

	private void showBookmark() {
		btn_bookmark.setText(isBookmarked() ? "Remove bookmark" : "Bookmark");
	}

	/** The bookmark changes locally at once; the server is told after. */
	private void toggleBookmark() {
		// Adding and removing are both refused offline, so a local change is never made without
		// its server request.
		if (!UtilClass.isNetworkAvailable(activity)) {
			Toast.makeText(activity, R.string.nonet, Toast.LENGTH_SHORT).show();
			return;
		}
		String eventID = activity.util.currentevents.eventID, userID = activity.util.user.userID;
		// The current stored state decides the direction. Note that insertBookmark takes the paper
		// id before the user id, the reverse of deleteBookmark.
		if (isBookmarked()) {
			activity.databaseHandler.deleteBookmark(eventID, "38", userID, paper.PaperID);
			Toast.makeText(activity, R.string.bookmark_message_removed, Toast.LENGTH_SHORT).show();
		} else {
			activity.databaseHandler.insertBookmark(eventID, "38", paper.PaperID, userID);
			Toast.makeText(activity, R.string.bookmark_message_added, Toast.LENGTH_SHORT).show();
		}
		showBookmark();
		// The task gets the saved access token and a null completion callback. The same four
		// values are sent whether the bookmark was just added or removed, and the reply does not
		// touch the UI.
		new BookmarkNew_Task(activity, activity.pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name()), null)
				.execute(eventID, userID, paper.PaperID, "38");
	}
}
