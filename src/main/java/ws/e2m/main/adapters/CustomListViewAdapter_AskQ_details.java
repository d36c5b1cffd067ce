/*
 * Renders the comments on a question. Each row looks up its poster by event and ID in the
 * activity's database, then sets the name, the text and a reformatted time, so a 14:30 time shows
 * as 02:30 PM. The context must be a MainHome_Activity, because getView casts it to reach the
 * database, the current event and the branding.
 */
package ws.e2m.main.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.SessionQAComment;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * The comments on a session question: who wrote each (no name for anonymous comments, type "2";
 * last name first when displayFormat is "1"), its text and time. A comment not yet confirmed by
 * the server (isOffline "1") is dimmed.
 */
public class CustomListViewAdapter_AskQ_details extends ArrayAdapter<SessionQAComment> {

	int resource;
	String displayFormat;
	DisplayImageOptions options;

	public CustomListViewAdapter_AskQ_details(Context context, int resource, ArrayList<SessionQAComment> comments,
			String displayFormat, DisplayImageOptions options) {
		// A null list becomes empty, so getCount is zero instead of failing.
		super(context, resource, comments == null ? new ArrayList<SessionQAComment>() : comments);
		this.resource = resource;
		this.displayFormat = displayFormat;
		this.options = options;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		SessionQAComment comment = getItem(position);
		MainHome_Activity activity = (MainHome_Activity) getContext();
		String name = "Anonymous";
		Attendee poster = activity.databaseHandler.getAttendeeByID(activity.util.currentevents.eventID, comment.postedBy);
		// The name stays "Anonymous" for type "2" comments and also when the poster is not in the
		// database; any displayFormat other than "1" puts the first name first.
		if (!"2".equals(comment.type) && poster != null)
			name = "1".equals(displayFormat) ? poster.lastName + " " + poster.firstName : poster.firstName + " " + poster.lastName;
		TextView tvName = (TextView) convertView.findViewById(R.id.tv_comment_name);
		tvName.setText(name);
		tvName.setTextColor(activity.util.currentevents.Branding.getFont());
		((TextView) convertView.findViewById(R.id.tv_comment_text)).setText(comment.name);
		((TextView) convertView.findViewById(R.id.tv_comment_time)).setText(UtilClass.isNullOrBlank(comment.lastModifiedDate) ? ""
				: UtilClass.convertDateformat(comment.lastModifiedDate, "yyyy-MM-dd HH:mm:ss", "dd MMM, hh:mm a"));
		// Alpha is set on every bind, so a recycled row showing a confirmed comment is not left
		// dimmed.
		convertView.setAlpha("1".equals(comment.isOffline) ? 0.5f : 1f);
		return convertView;
	}
}
