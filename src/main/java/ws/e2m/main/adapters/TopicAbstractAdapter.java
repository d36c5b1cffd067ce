/*
 * Supplies AbstractChild rows to PairSectionAdapter, which handles the named sections. This class
 * inflates and fills each row and gives the activity used for branding.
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
import ws.e2m.main.models.AbstractChild;
import ws.e2m.main.screens.fragments.Abstract_main_fragment;

/**
 * Abstracts grouped in sections (by topic; PostNumberAbstractAdapter by poster board), each row
 * with the abstract's title and author; the pinned header names the section on top.
 */
public class TopicAbstractAdapter extends PairSectionAdapter<AbstractChild> {

	Activity activity;

	Abstract_main_fragment fragment;

	public TopicAbstractAdapter(Activity activity, List<Pair<String, List<AbstractChild>>> sections, Abstract_main_fragment fragment) {
		super(sections);
		this.activity = activity;
		this.fragment = fragment;
	}

	@Override
	protected Activity getBrandingActivity() {
		// Handed to PairSectionAdapter through this override.
		return activity;
	}

	@Override
	public View getAmazingView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(activity).inflate(R.layout.row_abstract_section, parent, false);
		AbstractChild item = getItem(position);
		((TextView) convertView.findViewById(R.id.tv_agenda_title)).setText(item.title);
		TextView author = (TextView) convertView.findViewById(R.id.tv_agenda_sub);
		author.setText(item.author);
		// Whitespace-only authors collapse the line, because "  " trims to length 0. author must
		// not be null.
		author.setVisibility(item.author.trim().length() > 0 ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
