/*
 * Finds the firm by scanning every law firm of the event for a matching instanceId, fills the
 * header and detail views, and turns the firm's comma-separated state and practice-area keys into
 * names through layout children "45" and "44". The bookmark label toggles between add and remove:
 * a tap flips the local bookmark row, relabels, then sends the same IDs to BookmarkNew_Task with
 * the stored access token, ignoring its result.
 */
package ws.e2m.main.screens.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Arrays;
import java.util.List;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.BookmarkNew_Task;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.models.LawFirm;
import ws.e2m.main.models.LayoutChild;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * One law firm ("LAWFIRMID"): logo, name, website (opens in the web view), its states and practice
 * areas, and a bookmark (entity "1025") that My Interest lists.
 */
public class LawFirm_Details_Fragment extends Fragment {
	private MainHome_Activity activity;
	/**
	 * Null until a match is found; the click listeners and showBookmark read it, so they are only
	 * set up once it is non-null.
	 */
	private LawFirm firm;
	private TextView tv_bookmark;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_people_lawfirm_detail, container, false);
		activity = (MainHome_Activity) getActivity();
		UtilClass.showMenuButton(activity);
		String id = getArguments() == null ? "" : getArguments().getString("LAWFIRMID", "");
		String eventID = activity.util.currentevents.eventID;
		// There is no break, so if several firms share the id the last one wins.
		for (LawFirm f : activity.databaseHandler.getAllLawFirmInfo(eventID, "", ""))
			if (f.instanceId.equals(id))
				firm = f;
		// With no match only the no-result title is shown; the heading, website, lists and
		// bookmark stay unset.
		if (firm == null) {
			((TextView) view.findViewById(R.id.tv_title)).setText(R.string.people_no_result);
			return view;
		}
		((TextView) activity.findViewById(R.id.txt_topHeading)).setText(firm.title);
		((TextView) view.findViewById(R.id.tv_title)).setText(firm.title);
		ImageView logo = (ImageView) view.findViewById(R.id.iv_logo);
		if (!UtilClass.isNullOrBlank(firm.imageurl))
			ImageLoader.getInstance().displayImage(firm.imageurl, logo);
		TextView website = (TextView) view.findViewById(R.id.tv_website);
		website.setText(firm.website);
		website.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!UtilClass.isNullOrBlank(firm.website))
					activity.showInAppWebView(firm.title, firm.website, "LawFirm_Details_Fragment");
			}
		});
		((TextView) view.findViewById(R.id.tv_states)).setText(names(activity.databaseHandler.getLayoutChild(eventID, "45", null, ""), firm.state));
		((TextView) view.findViewById(R.id.tv_practices)).setText(names(activity.databaseHandler.getLayoutChild(eventID, "44", null, ""), firm.practiceArea));
		tv_bookmark = (TextView) view.findViewById(R.id.tv_bookmark);
		showBookmark();
		tv_bookmark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String eventID = activity.util.currentevents.eventID, userID = activity.util.user.userID;
				// The local row changes first so the label updates at once; the task then sends
				// the same event, user, firm and entity IDs.
				if (activity.databaseHandler.getBookmarkByEntityIDInstanceID(eventID, "1025", userID, firm.instanceId))
					activity.databaseHandler.deleteBookmark(eventID, "1025", userID, firm.instanceId);
				else
					activity.databaseHandler.insertBookmark(eventID, "1025", firm.instanceId, userID);
				showBookmark();
				new BookmarkNew_Task(activity, activity.pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name()), new CompleteTask() {
					@Override
					public void completeTask(Object result) {
					}
				}).execute(eventID, userID, firm.instanceId, "1025");
			}
		});
		return view;
	}

	/**
	 * Reads the bookmark state from the database each time, so the label always follows the stored
	 * row rather than a cached flag.
	 */
	private void showBookmark() {
		boolean marked = activity.databaseHandler.getBookmarkByEntityIDInstanceID(activity.util.currentevents.eventID, "1025",
				activity.util.user.userID, firm.instanceId);
		tv_bookmark.setText(marked ? R.string.remove_interest : R.string.sessioninfo_icon_addtomyinterest_title);
	}

	/** The names of the children whose keys are in the comma separated ids. */
	private static String names(List<LayoutChild> children, String ids) {
		// Spaces are removed before splitting, so "3, 7" gives keys 3 and 7; for children (3,
		// Ohio), (5, Utah), (7, Texas) the result is "Ohio, Texas", in the children's order rather
		// than the ids' order.
		List<String> keys = Arrays.asList(ids.replace(" ", "").split(","));
		StringBuilder sb = new StringBuilder();
		for (LayoutChild c : children)
			if (keys.contains(c.key))
				sb.append(sb.length() > 0 ? ", " : "").append(c.value);
		return sb.toString();
	}
}
