// Stand-in for astickyheader's SimpleSectionedGridAdapter: a header cell opens each section on a new grid row.
package dev.dworks.libs.astickyheader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class SimpleSectionedGridAdapter extends BaseAdapter {

	private static final int FILLER = -1;

	private final Context context;
	private final BaseAdapter baseAdapter;
	private final int sectionResourceId, headerLayoutResId, headerTextViewResId, headerColor;
	private GridView gridView;
	// Each cell: a position in the base adapter, FILLER, or -2 - i for the header of section i.
	private final List<Integer> cells = new ArrayList<Integer>();
	private Section[] sections = new Section[0];
	private int builtColumns, builtCount = -1;

	public static class Section {
		final int firstPosition;
		final CharSequence title;

		public Section(int firstPosition, CharSequence title) {
			this.firstPosition = firstPosition;
			this.title = title;
		}
	}

	/**
	 * Registers no observer on the base adapter, so a change there reaches the grid only through
	 * this adapter's own notifyDataSetChanged, unlike astickyheader.
	 */
	public SimpleSectionedGridAdapter(Context context, BaseAdapter baseAdapter, int sectionResourceId,
			int headerLayoutResId, int headerTextViewResId, int headerColor) {
		this.context = context;
		this.baseAdapter = baseAdapter;
		this.sectionResourceId = sectionResourceId;
		this.headerLayoutResId = headerLayoutResId;
		this.headerTextViewResId = headerTextViewResId;
		this.headerColor = headerColor;
	}

	public void setGridView(GridView gridView) {
		this.gridView = gridView;
	}

	public void setSections(Section[] sections) {
		this.sections = sections.clone();
		Arrays.sort(this.sections, new Comparator<Section>() {
			@Override
			public int compare(Section a, Section b) {
				return a.firstPosition - b.firstPosition;
			}
		});
		builtCount = -1;
		notifyDataSetChanged();
	}

	// Laid out again whenever the grid's column count (known once it is measured) or the item count changes.
	private List<Integer> cells() {
		int columns = Math.max(1, gridView.getNumColumns()), count = baseAdapter.getCount();
		if (columns == builtColumns && count == builtCount)
			return cells;
		builtColumns = columns;
		builtCount = count;
		cells.clear();
		int s = 0;
		for (int position = 0; position <= count; position++) {
			while (s < sections.length && sections[s].firstPosition == position) {
				while (cells.size() % columns != 0)
					cells.add(FILLER);
				cells.add(-2 - s++);
				while (cells.size() % columns != 0)
					cells.add(FILLER);
			}
			if (position < count)
				cells.add(position);
		}
		return cells;
	}

	@Override
	public int getCount() {
		return cells().size();
	}

	@Override
	public Object getItem(int position) {
		int cell = cells().get(position);
		return cell >= 0 ? baseAdapter.getItem(cell) : null;
	}

	@Override
	public long getItemId(int position) {
		int cell = cells().get(position);
		return cell >= 0 ? baseAdapter.getItemId(cell) : cell;
	}

	@Override
	public boolean isEnabled(int position) {
		return cells().get(position) >= 0;
	}

	@Override
	public int getViewTypeCount() {
		return baseAdapter.getViewTypeCount() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		int cell = cells().get(position);
		return cell >= 0 ? baseAdapter.getItemViewType(cell) : baseAdapter.getViewTypeCount();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int cell = cells().get(position);
		if (cell >= 0)
			return baseAdapter.getView(cell, convertView, parent);
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(sectionResourceId, parent, false);
		view.findViewById(headerLayoutResId).setBackgroundColor(headerColor);
		TextView title = (TextView) view.findViewById(headerTextViewResId);
		title.setText(cell == FILLER ? "" : sections[-2 - cell].title);
		view.setVisibility(cell == FILLER ? View.INVISIBLE : View.VISIBLE);
		return view;
	}
}
