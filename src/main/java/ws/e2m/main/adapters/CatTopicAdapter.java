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
import ws.e2m.main.screens.MainHome_Activity;

/**
 * Abstract topics grouped under their category (one section per category name); the pinned header
 * names the category on top.
 */
public class CatTopicAdapter extends AmazingAdapter {

	Activity activity;
	List<Pair<String, List<TopicChild>>> sections;

	public CatTopicAdapter(Activity activity, List<Pair<String, List<TopicChild>>> sections) {
		this.activity = activity;
		this.sections = sections;
	}

	@Override
	public int getCount() {
		int count = 0;
		for (Pair<String, List<TopicChild>> section : sections)
			count += section.second.size();
		return count;
	}

	@Override
	public TopicChild getItem(int position) {
		for (Pair<String, List<TopicChild>> section : sections) {
			if (position < section.second.size())
				return section.second.get(position);
			position -= section.second.size();
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	protected void onNextPageRequested(int page) {
	}

	@Override
	protected void bindSectionHeader(View view, int position, boolean displaySectionHeader) {
		TextView header = (TextView) view.findViewById(R.id.header);
		header.setVisibility(displaySectionHeader ? View.VISIBLE : View.GONE);
		header.setText(sections.get(getSectionForPosition(position)).first);
		header.setBackgroundColor(((MainHome_Activity) activity).util.currentevents.Branding.getHeaderBar());
	}

	@Override
	public View getAmazingView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(activity).inflate(R.layout.row_abstract_section, parent, false);
		((TextView) convertView.findViewById(R.id.tv_agenda_title)).setText(getItem(position).typeName);
		return convertView;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		((TextView) header.findViewById(R.id.header)).setText(sections.get(getSectionForPosition(position)).first);
	}

	@Override
	public int getPositionForSection(int section) {
		int position = 0;
		for (int i = 0; i < section && i < sections.size(); i++)
			position += sections.get(i).second.size();
		return position;
	}

	@Override
	public int getSectionForPosition(int position) {
		for (int i = 0; i < sections.size(); i++) {
			if (position < sections.get(i).second.size())
				return i;
			position -= sections.get(i).second.size();
		}
		return sections.size() - 1;
	}

	@Override
	public String[] getSections() {
		String[] names = new String[sections.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = sections.get(i).first;
		return names;
	}
}
