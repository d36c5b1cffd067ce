/*
 * Shows abstract topics in category sections. The section pairs go to PairSectionAdapter, and this
 * class supplies the row view and the activity it returns for branding.
 */
package ws.e2m.main.adapters;

import android.app.Activity;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import ws.e2m.main.R;
import ws.e2m.main.models.TopicChild;

/**
 * Abstract topics grouped under their category (one section per category name); the pinned header
 * names the category on top.
 */
public class CatTopicAdapter extends PairSectionAdapter<TopicChild> {

	Activity activity;

	public CatTopicAdapter(Activity activity, List<Pair<String, List<TopicChild>>> sections) {
		super(sections);
		this.activity = activity;
	}

	@Override
	protected Activity getBrandingActivity() {
		return activity;
	}

	@Override
	public View getAmazingView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled one is given; each row shows the topic's
		// typeName.
		if (convertView == null)
			convertView = LayoutInflater.from(activity).inflate(R.layout.row_abstract_section, parent, false);
		((TextView) convertView.findViewById(R.id.tv_agenda_title)).setText(getItem(position).typeName);
		return convertView;
	}
}
