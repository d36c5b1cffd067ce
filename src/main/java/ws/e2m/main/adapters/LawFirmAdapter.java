package ws.e2m.main.adapters;

import android.app.Activity;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
public class LawFirmAdapter extends AmazingAdapter {
	private final Activity activity;
	private final ImageLoader imageLoader;
	private final DisplayImageOptions options;
	private final List<Pair<String, List<LawFirm>>> all = new ArrayList<Pair<String, List<LawFirm>>>();

	public LawFirmAdapter(Activity activity, ArrayList<LawFirm> firms, int tab, ArrayList<LayoutChild> states,
			ArrayList<LayoutChild> practices, ImageLoader imageLoader, DisplayImageOptions options) {
		this.activity = activity;
		this.imageLoader = imageLoader;
		this.options = options;
		if (tab == 1) {
			LinkedHashMap<String, List<LawFirm>> byLetter = new LinkedHashMap<String, List<LawFirm>>();
			for (LawFirm f : firms) {
				String letter = UtilClass.isNullOrBlank(f.title) ? "#" : f.title.trim().substring(0, 1).toUpperCase();
				if (!byLetter.containsKey(letter))
					byLetter.put(letter, new ArrayList<LawFirm>());
				byLetter.get(letter).add(f);
			}
			UtilClass.quicKScroll.clear();
			int position = 0;
			for (Map.Entry<String, List<LawFirm>> e : byLetter.entrySet()) {
				UtilClass.quicKScroll.put(e.getKey(), position);
				position += e.getValue().size();
				all.add(new Pair<String, List<LawFirm>>(e.getKey(), e.getValue()));
			}
		} else {
			for (LayoutChild c : tab == 2 ? states : practices) {
				List<LawFirm> inSection = new ArrayList<LawFirm>();
				for (LawFirm f : firms)
					if (Arrays.asList((tab == 2 ? f.state : f.practiceArea).replace(" ", "").split(",")).contains(c.key))
						inSection.add(f);
				if (!inSection.isEmpty())
					all.add(new Pair<String, List<LawFirm>>(c.value, inSection));
			}
		}
	}

	@Override
	public int getCount() {
		int count = 0;
		for (Pair<String, List<LawFirm>> p : all)
			count += p.second.size();
		return count;
	}

	@Override
	public LawFirm getItem(int position) {
		for (Pair<String, List<LawFirm>> p : all) {
			if (position >= 0 && position < p.second.size())
				return p.second.get(position);
			position -= p.second.size();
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
		header.setText(getSections()[getSectionForPosition(position)]);
		header.setBackgroundColor(((MainHome_Activity) activity).util.currentevents.Branding.getHeaderBar());
	}

	@Override
	public View getAmazingView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : activity.getLayoutInflater().inflate(R.layout.row_people_lawfirm, parent, false);
		LawFirm firm = getItem(position);
		TextView title = (TextView) row.findViewById(R.id.tv_title);
		title.setText(firm.title);
		title.setTextColor(((MainHome_Activity) activity).util.currentevents.Branding.getFont());
		((TextView) row.findViewById(R.id.tv_detail)).setText(firm.website);
		ImageView logo = (ImageView) row.findViewById(R.id.iv_logo);
		logo.setVisibility(UtilClass.isNullOrBlank(firm.imageurl) ? View.GONE : View.VISIBLE);
		if (!UtilClass.isNullOrBlank(firm.imageurl))
			imageLoader.displayImage(firm.imageurl, logo, options);
		return row;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		TextView tv = header instanceof TextView ? (TextView) header : (TextView) header.findViewById(R.id.header);
		tv.setText(getSections()[getSectionForPosition(position)]);
	}

	@Override
	public int getPositionForSection(int section) {
		int position = 0;
		for (int i = 0; i < section && i < all.size(); i++)
			position += all.get(i).second.size();
		return position;
	}

	@Override
	public int getSectionForPosition(int position) {
		for (int i = 0; i < all.size(); i++) {
			if (position < all.get(i).second.size())
				return i;
			position -= all.get(i).second.size();
		}
		return all.size() - 1;
	}

	@Override
	public String[] getSections() {
		String[] sections = new String[all.size()];
		for (int i = 0; i < all.size(); i++)
			sections[i] = all.get(i).first;
		return sections;
	}
}
