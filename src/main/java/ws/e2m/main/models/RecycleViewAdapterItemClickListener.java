/*
 * Item-click callback that receives the view, its position and the item as an Object.
 */
package ws.e2m.main.models;

import android.view.View;

public interface RecycleViewAdapterItemClickListener {
	void onItemClick(View v, int position, Object item);
}
