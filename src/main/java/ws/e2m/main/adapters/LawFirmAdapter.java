/*
 * Groups the law firms into the (title, rows) pairs of PairSectionAdapter's sections list once, in
 * the constructor. Each row is then bound through LawFirmListAdapter.bindFirm, with the title
 * tinted in the branding font colour.
 */
package ws.e2m.main.adapters;

import android.app.Activity;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ws.e2m.main.R;
import ws.e2m.main.models.LawFirm;
import ws.e2m.main.models.LayoutChild;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * Law firms in sections: tab 1 under the first letter of the name (the letters' first rows go to
 * UtilClass.quicKScroll), tab 2 under each state and tab 3 under each practice area the firm lists
 * in its comma separated ids.
 */
public class LawFirmAdapter extends PairSectionAdapter<LawFirm> {
	private final Activity activity;
	private final ImageLoader imageLoader;
	private final DisplayImageOptions options;

	public LawFirmAdapter(Activity activity, ArrayList<LawFirm> firms, int tab, ArrayList<LayoutChild> states,
			ArrayList<LayoutChild> practices, ImageLoader imageLoader, DisplayImageOptions options) {
		super(new ArrayList<Pair<String, List<LawFirm>>>());
		this.activity = activity;
		this.imageLoader = imageLoader;
		this.options = options;
		if (tab == 1) {
			LinkedHashMap<String, List<LawFirm>> byLetter = new LinkedHashMap<String, List<LawFirm>>();
			for (LawFirm f : firms) {
				// A blank or null title goes under "#"; any other title goes under its trimmed
				// first character in upper case, so " acme" lands under "A". The LinkedHashMap
				// keeps the letters in the order they first appear in the input.
				String letter = UtilClass.isNullOrBlank(f.title) ? "#" : f.title.trim().substring(0, 1).toUpperCase();
				if (!byLetter.containsKey(letter))
					byLetter.put(letter, new ArrayList<LawFirm>());
				byLetter.get(letter).add(f);
			}
			UtilClass.quicKScroll.clear();
			// quicKScroll maps each letter to the running count of firms before it, so A with 3
			// firms and B with 2 give A→0 and B→3.
			int position = 0;
			for (Map.Entry<String, List<LawFirm>> e : byLetter.entrySet()) {
				UtilClass.quicKScroll.put(e.getKey(), position);
				position += e.getValue().size();
				sections.add(new Pair<String, List<LawFirm>>(e.getKey(), e.getValue()));
			}
		} else {
			for (LayoutChild c : tab == 2 ? states : practices) {
				List<LawFirm> inSection = new ArrayList<LawFirm>();
				for (LawFirm f : firms)
					if (Arrays.asList((tab == 2 ? f.state : f.practiceArea).replace(" ", "").split(",")).contains(c.key))
						inSection.add(f);
				// Sections follow the order of the states or practices list, and empty ones are
				// left out.
				if (!inSection.isEmpty())
					sections.add(new Pair<String, List<LawFirm>>(c.value, inSection));
			}
		}
	}

	@Override
	protected Activity getBrandingActivity() {
		return activity;
	}

	@Override
	public View getAmazingView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : activity.getLayoutInflater().inflate(R.layout.row_people_lawfirm, parent, false);
		((TextView) row.findViewById(R.id.tv_title)).setTextColor(((MainHome_Activity) activity).util.currentevents.Branding.getFont());
		LawFirmListAdapter.bindFirm(row, getItem(position), imageLoader, options);
		return row;
	}
}
