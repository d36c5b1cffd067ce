package ws.e2m.main.adapters;

import android.app.Activity;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import ws.e2m.main.R;
import ws.e2m.main.screens.MainHome_Activity;

/**
 * An AmazingAdapter over sections given as (section name, rows) pairs, shown in their order. The
 * row's header (R.id.header) names its section on the event's header bar colour and shows on the
 * section's first row; the pinned header names the section on top. No pages are loaded. Subclasses
 * draw the rows (getAmazingView) and name the activity whose branding the headers take.
 */
public abstract class PairSectionAdapter<T> extends AmazingAdapter {

	protected final List<Pair<String, List<T>>> sections;

	protected PairSectionAdapter(List<Pair<String, List<T>>> sections) {
		this.sections = sections;
	}

	/** The screen (a MainHome_Activity) whose branding colours the section headers. */
	protected abstract Activity getBrandingActivity();

	@Override
	public int getCount() {
		int count = 0;
		for (Pair<String, List<T>> section : sections)
			count += section.second.size();
		return count;
	}

	@Override
	public T getItem(int position) {
		for (Pair<String, List<T>> section : sections) {
			if (position >= 0 && position < section.second.size())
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
		header.setBackgroundColor(((MainHome_Activity) getBrandingActivity()).util.currentevents.Branding.getHeaderBar());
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
