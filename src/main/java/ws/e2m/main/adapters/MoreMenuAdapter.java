/*
 * Lists the more-menu entries in row_more_menu rows of a RecyclerView. Two static flags in
 * UtilClass decide whether icons show and whether they take the branding icon colour. Each icon is
 * decoded from its menu's local file path on every bind. The unread count is fixed when the
 * adapter is built and appears only on the messages entry. A tap hands that row's Menu to the
 * listener.
 */
package ws.e2m.main.adapters;

import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.Menu;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * Rows of the more menu: icon (when the event shows them), name, and the unread count on the
 * messages item (14). A tap hands the row's menu to the listener.
 */
public class MoreMenuAdapter extends RecyclerView.Adapter<MoreMenuAdapter.ViewHolder> {

	/**
	 * Receives the whole Menu of the tapped row.
	 */
	public interface onRecyclerViewItemClickListener {
		void onItemClick(Menu menu);
	}

	private MainHome_Activity activity;
	private ArrayList<Menu> menus;
	private onRecyclerViewItemClickListener listener;
	/**
	 * Fixed at construction with no setter, so showing a new count needs a new adapter.
	 */
	private int unreadMessageCount;

	public MoreMenuAdapter(MainHome_Activity activity, ArrayList<Menu> menus, onRecyclerViewItemClickListener listener,
			int unreadMessageCount) {
		this.activity = activity;
		this.menus = menus;
		this.listener = listener;
		this.unreadMessageCount = unreadMessageCount;
	}

	@Override
	public int getItemCount() {
		// menus must not be null.
		return menus.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.row_more_menu, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		final Menu menu = menus.get(position);
		holder.tv_name.setText(menu.menuName);
		holder.iv_icon.setVisibility(UtilClass.isShowMoreMenuItemIcon ? View.VISIBLE : View.GONE);
		// Decoded from disk on each bind; a blank path or an unreadable file leaves a null bitmap,
		// which clears any icon a recycled row still shows.
		holder.iv_icon.setImageBitmap(UtilClass.isNullOrBlank(menu.MenuLocalPath) ? null : BitmapFactory.decodeFile(menu.MenuLocalPath));
		// The filter is cleared first so a recycled row loses its tint when theming is off.
		holder.iv_icon.clearColorFilter();
		if (UtilClass.isApplyMenuTheme)
			holder.iv_icon.setColorFilter(activity.util.currentevents.Branding.getIconback());
		// Only the menu whose id is the string "14" gets the badge, and only for a positive count.
		boolean badge = "14".equals(menu.menuID) && unreadMessageCount > 0;
		holder.tv_badge.setVisibility(badge ? View.VISIBLE : View.GONE);
		holder.tv_badge.setText(String.valueOf(unreadMessageCount));
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onItemClick(menu);
			}
		});
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		ImageView iv_icon;
		TextView tv_name, tv_badge;

		public ViewHolder(View v) {
			super(v);
			iv_icon = (ImageView) v.findViewById(R.id.iv_more_icon);
			tv_name = (TextView) v.findViewById(R.id.tv_more_name);
			tv_badge = (TextView) v.findViewById(R.id.tv_more_badge);
		}
	}
}
