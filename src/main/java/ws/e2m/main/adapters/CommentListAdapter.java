/*
 * Renders a forum thread: the ArrayAdapter holds the Forum entries, and each row looks up its
 * writer in the local database to format the name. A single ImageLoader instance is set up in the
 * constructor and used for every row's picture.
 */
package ws.e2m.main.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.Forum;
import ws.e2m.main.util.UtilClass;

/**
 * A wall post and its comments: who wrote each (an attendee's name in the event's name format "1"
 * last name first, "2" first name first), when, and the text; the post's image below its text.
 */
public class CommentListAdapter extends ArrayAdapter<Forum> {
	private final Activity activity;
	private final String nameFormat;
	private final ImageLoader imageLoader = ImageLoader.getInstance();

	public CommentListAdapter(Activity activity, int resource, ArrayList<Forum> comments, String nameFormat) {
		super(activity, resource, comments);
		this.activity = activity;
		this.nameFormat = nameFormat;
		// The loader must be set up before getView calls displayImage on it.
		imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : LayoutInflater.from(activity).inflate(R.layout.row_comment, parent, false);
		Forum forum = getItem(position);
		String name = forum.ownerName;
		// When the writer is not among the attendees, the ownerName stored on the post is used
		// instead.
		Attendee owner = UtilClass.getInstance().getAttendeDetail(forum.ownerID, DataBaseHandler.getInstance(activity));
		if (owner != null)
			name = "1".equals(nameFormat) ? owner.lastName + " " + owner.firstName
					: "2".equals(nameFormat) ? owner.firstName + " " + owner.lastName : owner.attendeeName;
		((TextView) view.findViewById(R.id.tv_name)).setText(name.trim());
		((TextView) view.findViewById(R.id.tv_date)).setText(UtilClass.isNullOrBlank(forum.CreatedDate) ? forum.dateTime : forum.CreatedDate);
		((TextView) view.findViewById(R.id.tv_description)).setText(forum.comment);
		ImageView image = (ImageView) view.findViewById(R.id.iv_image);
		// Only the first row, the post itself, uses its description as the picture path. Comment
		// rows, and a post with no description, use the writer's image path.
		String path = position == 0 && !UtilClass.isNullOrBlank(forum.description) ? forum.description : forum.ownerImagePath;
		// Visibility is set on every bind because rows are recycled, and a blank path hides the
		// image.
		image.setVisibility(UtilClass.isNullOrBlank(path) ? View.GONE : View.VISIBLE);
		if (!UtilClass.isNullOrBlank(path))
			imageLoader.displayImage(UtilClass.getInstance().getfullImagePath(path), image);
		return view;
	}
}
