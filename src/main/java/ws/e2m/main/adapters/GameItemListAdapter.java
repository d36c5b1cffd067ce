package ws.e2m.main.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import ws.e2m.main.R;

/**
 * A list of gamification items, each shown in a row_game_item row (icon, title and status) that the
 * subclass fills from its item (GamificationAdapter for badges, GamificationListAdapter for a
 * badge's games).
 */
public abstract class GameItemListAdapter<T> extends BaseAdapter {
	private final ArrayList<T> items;
	private final Activity activity;

	protected GameItemListAdapter(ArrayList<T> items, Activity activity) {
		this.items = items;
		this.activity = activity;
	}

	/** Fills the row_game_item row with the item. */
	protected abstract void bindRow(View view, T item);

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : activity.getLayoutInflater().inflate(R.layout.row_game_item, parent, false);
		bindRow(view, items.get(position));
		return view;
	}
}
