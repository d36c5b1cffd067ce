package ws.e2m.main.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

/**
 * A sectioned list adapter for AmazingListView: each row shows its section's header when it is the
 * section's first row, and the list pins the header of the section on top (getPinnedHeaderState,
 * configurePinnedHeader). When the last row shows, the next page is asked for.
 */
public abstract class AmazingAdapter extends BaseAdapter implements SectionIndexer {

	public static final int PINNED_HEADER_GONE = 0, PINNED_HEADER_VISIBLE = 1, PINNED_HEADER_PUSHED_UP = 2;

	/** The last page loaded; subclasses that load pages move it on. */
	protected int page = 1;

	protected abstract void onNextPageRequested(int page);

	protected abstract void bindSectionHeader(View view, int position, boolean displaySectionHeader);

	public abstract View getAmazingView(int position, View convertView, ViewGroup parent);

	public abstract void configurePinnedHeader(View header, int position, int alpha);

	/** Gone with no rows; pushed up when the next row starts another section; visible otherwise. */
	public int getPinnedHeaderState(int position) {
		if (position < 0 || getCount() == 0)
			return PINNED_HEADER_GONE;
		int section = getSectionForPosition(position);
		int nextSectionPosition = getPositionForSection(section + 1);
		if (section + 1 < getSections().length && nextSectionPosition == position + 1)
			return PINNED_HEADER_PUSHED_UP;
		return PINNED_HEADER_VISIBLE;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View res = getAmazingView(position, convertView, parent);
		if (position == getCount() - 1)
			onNextPageRequested(page + 1);
		bindSectionHeader(res, position, getPositionForSection(getSectionForPosition(position)) == position);
		return res;
	}
}
