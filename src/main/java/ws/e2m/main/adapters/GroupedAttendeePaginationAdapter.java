/*
 * Binds the members of an attendee group into row_listview_1 rows and pages more in from the local
 * database as the list scrolls. getView first appends the next page when the last loaded row is
 * drawn, then fills the name, designation, company, a photo or initials badge, and a bookmark
 * toggle when the bookmark settings are active. The bookmark state lives in the database:
 * showBookmark reads it to pick the icon, and a tap flips it locally before sending the change to
 * the server.
 */
package ws.e2m.main.adapters;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.BookmarkNew_Task;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.models.AppSettings;
import ws.e2m.main.models.GroupedAttendee;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Members of one attendee group. It starts with the rows handed in and, when the last one shows
 * while fewer than totalCount are loaded, reads the group's next page from the database. The
 * bookmark icon (entity "5") shows and toggles the member's bookmark when bookmark settings exist.
 */
public class GroupedAttendeePaginationAdapter extends BaseAdapter {

	private final MainHome_Activity activity;
	private final ArrayList<GroupedAttendee> attendees;
	private final long totalCount;
	private final String groupId, displayFormat;
	private final AppSettings bookmarkSettings;

	public GroupedAttendeePaginationAdapter(Activity activity, ArrayList<GroupedAttendee> attendees, long totalCount, String groupId,
			String displayFormat, AppSettings bookmarkSettings) {
		this.activity = (MainHome_Activity) activity;
		// Copied so that pages appended later do not grow the caller's list.
		this.attendees = new ArrayList<GroupedAttendee>(attendees);
		this.totalCount = totalCount;
		this.groupId = groupId;
		// A null format is read as "", which takes the first-name-first branch below.
		this.displayFormat = displayFormat == null ? "" : displayFormat;
		this.bookmarkSettings = bookmarkSettings;
	}

	@Override
	public int getCount() {
		return attendees.size();
	}

	@Override
	public GroupedAttendee getItem(int position) {
		return position < attendees.size() ? attendees.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Paging is keyed to the loaded size. With 20 of 45 rows loaded, drawing position 19 asks
		// the database for rows from offset 20; once 40 are loaded, position 39 asks from offset
		// 40. A null or empty page leaves the list unchanged, so the check repeats on later draws
		// of that row.
		if (position == attendees.size() - 1 && attendees.size() < totalCount) {
			ArrayList<GroupedAttendee> next = activity.databaseHandler.getAllOfflineGroupedAttendeeForPagination(activity.util.currentevents.eventID,
					attendees.size(), groupId);
			if (next != null && !next.isEmpty()) {
				attendees.addAll(next);
				notifyDataSetChanged();
			}
		}
		View row = convertView != null ? convertView : activity.getLayoutInflater().inflate(R.layout.row_listview_1, parent, false);
		final GroupedAttendee a = attendees.get(position);
		TextView tvName = (TextView) row.findViewById(R.id.tv_name);
		TextView tvInitial = (TextView) row.findViewById(R.id.tv_initial);
		ImageView ivProfile = (ImageView) row.findViewById(R.id.iv_profile);
		final ImageView ivBookmark = (ImageView) row.findViewById(R.id.iv_bookmark);
		// Format "1" puts the last name first; when both parts are blank, the full attendeeName is
		// shown instead.
		String first = "1".equals(displayFormat) ? a.lastName : a.firstName, second = "1".equals(displayFormat) ? a.firstName : a.lastName;
		tvName.setText(UtilClass.isNullOrBlank(first) && UtilClass.isNullOrBlank(second) ? a.attendeeName : first + " " + second);
		tvName.setTextColor(activity.util.currentevents.Branding.getFont());
		setText((TextView) row.findViewById(R.id.tv_designation), UtilClass.removeHTML(a.designation));
		setText((TextView) row.findViewById(R.id.tv_company), a.company);
		// Only values starting with http are loaded as photos; any other value gets a branded
		// round badge with initials built from the same two name parts.
		if (!UtilClass.isNullOrBlank(a.attendeeImage) && a.attendeeImage.startsWith("http")) {
			ivProfile.setVisibility(View.VISIBLE);
			tvInitial.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(a.attendeeImage, ivProfile);
		} else {
			ivProfile.setVisibility(View.GONE);
			GradientDrawable shape = new GradientDrawable();
			shape.setCornerRadius(270);
			shape.setColor(activity.util.currentevents.Branding.getIconback());
			tvInitial.setBackground(shape);
			tvInitial.setText(UtilClass.manipulateStringNoImage(first, second));
			tvInitial.setVisibility(View.VISIBLE);
		}
		if (bookmarkSettings == null || !"true".equalsIgnoreCase(bookmarkSettings.isActive)) {
			ivBookmark.setVisibility(View.GONE);
		} else {
			showBookmark(a, ivBookmark);
			ivBookmark.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String eventID = activity.util.currentevents.eventID, userID = activity.util.user.userID;
					// The lookup, the delete and the insert all use entity "5". The local table
					// changes before the server call, so the icon can update at once.
					if (activity.databaseHandler.getBookmarkByEntityIDInstanceID(eventID, "5", userID, a.attendeeID))
						activity.databaseHandler.deleteBookmark(eventID, "5", userID, a.attendeeID);
					else
						activity.databaseHandler.insertBookmark(eventID, "5", a.attendeeID, userID);
					showBookmark(a, ivBookmark);
					// The server sync uses the stored login access token, and its result is
					// ignored, so a failed call leaves the local bookmark as it was toggled.
					new BookmarkNew_Task(activity, activity.pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name()),
							new CompleteTask() {
								@Override
								public void completeTask(Object result) {
								}
							}).execute(eventID, userID, a.attendeeID, "5");
				}
			});
		}
		return row;
	}

	private void showBookmark(GroupedAttendee a, ImageView iv) {
		boolean marked = activity.databaseHandler.getBookmarkByEntityIDInstanceID(activity.util.currentevents.eventID, "5",
				activity.util.user.userID, a.attendeeID);
		// A marked member uses OffsetImageURL and an unmarked one uses imageUrl, both decoded as
		// local file paths; a blank path falls back to the bundled selected or deselected
		// drawable.
		String path = marked ? bookmarkSettings.OffsetImageURL : bookmarkSettings.imageUrl;
		iv.setVisibility(View.VISIBLE);
		if (UtilClass.isNullOrBlank(path))
			iv.setImageResource(marked ? R.drawable.bookmark_sel : R.drawable.bookmark_deselect);
		else
			iv.setImageBitmap(BitmapFactory.decodeFile(path));
		iv.setContentDescription(activity.getString(marked ? R.string.talkback_bookmark_message_removed : R.string.talkback_bookmark_message_added));
	}

	private static void setText(TextView tv, String text) {
		// Visibility is set both ways because rows are recycled, and a blank field must hide
		// whatever the row showed before.
		tv.setVisibility(UtilClass.isNullOrBlank(text) ? View.GONE : View.VISIBLE);
		tv.setText(text);
	}
}
