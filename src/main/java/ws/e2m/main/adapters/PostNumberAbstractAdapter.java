package ws.e2m.main.adapters;

import android.app.Activity;
import android.util.Pair;

import java.util.List;

import ws.e2m.main.models.AbstractChild;
import ws.e2m.main.screens.fragments.Abstract_main_fragment;

/**
 * Abstracts grouped by poster board number, shown as TopicAbstractAdapter shows its sections.
 */
public class PostNumberAbstractAdapter extends TopicAbstractAdapter {

	public PostNumberAbstractAdapter(Activity activity, List<Pair<String, List<AbstractChild>>> sections, Abstract_main_fragment fragment) {
		super(activity, sections, fragment);
	}
}
