/*
 * Binds home menu items into cells whose inflated root is a single TextView, which carries the
 * name and shows the icon as its top compound drawable. The unread count, layout type and theme
 * flag come in with the constructor and are read on each bind; no setter changes them afterwards.
 */
package ws.e2m.main.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import ws.e2m.main.util.UtilClass;

/**
 * The cells of the home grid: each item's icon above its name, the messages item (14) with its
 * unread count. Layout types "2" and "3" sit on the branded background and take the branding font.
 */
public class HomeMenuViewAdapter extends RecyclerView.Adapter<HomeMenuViewAdapter.ViewHolder> {

	private Context context;
	private int layout;
	private ArrayList<MoreItemNew> items;
	private String layoutType;
	private boolean isApplyTheme;
	private int unreadMessageCount;

	public HomeMenuViewAdapter(Context context, int layout, ArrayList<MoreItemNew> items, String layoutType,
			boolean isApplyTheme, int unreadMessageCount) {
		this.context = context;
		this.layout = layout;
		this.items = items;
		this.layoutType = layoutType;
		this.isApplyTheme = isApplyTheme;
		this.unreadMessageCount = unreadMessageCount;
	}

	public MoreItemNew getItem(int position) {
		return items.get(position);
	}

	@Override
	public int getItemCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		MoreItemNew item = items.get(position);
		TextView tv = holder.tv_name;
		tv.setGravity(Gravity.CENTER);
		// Only id 14 with a positive count gets a suffix, so the name "Messages" with 3 unread
		// shows "Messages (3)"; the content description keeps the bare name.
		tv.setText(item.id == 14 && unreadMessageCount > 0 ? item.arr_name + " (" + unreadMessageCount + ")" : item.arr_name);
		tv.setContentDescription(item.arr_name);
		int brand = UtilClass.getInstance().currentevents.Branding.getIconback();
		// For other layout types, the text keeps the colour set in the layout.
		if (layoutType.equals("2") || layoutType.equals("3"))
			tv.setTextColor(UtilClass.getInstance().currentevents.Branding.getFont());
		Drawable icon = null;
		if (item.arr_img != null) {
			icon = new BitmapDrawable(context.getResources(), item.arr_img);
			// SRC_IN keeps the bitmap's shape from its alpha and paints it in the branding
			// icon-background colour.
			if (isApplyTheme)
				icon.setColorFilter(brand, PorterDuff.Mode.SRC_IN);
		}
		// The top drawable is set even when it is null, which clears a recycled cell's previous
		// icon.
		tv.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		TextView tv_name;

		public ViewHolder(View itemView) {
			super(itemView);
			// The layout passed in must have a TextView as its root, since the whole cell is cast
			// to one.
			tv_name = (TextView) itemView;
		}
	}
}
