/*
 * Reserves the divider's height above every item but the first, and draws the divider in that
 * space below each visible child except the last one on screen.
 */
package ws.e2m.main.util;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Draws the divider drawable below each item of a vertical list but the last. */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

	private final Drawable divider;

	public DividerItemDecoration(Drawable divider) {
		this.divider = divider;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// Position 0 gets no space, and neither does a view with no adapter position, which is
		// reported as -1.
		if (parent.getChildAdapterPosition(view) > 0)
			outRect.top = divider.getIntrinsicHeight();
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		int left = parent.getPaddingLeft(), right = parent.getWidth() - parent.getPaddingRight();
		for (int i = 0; i < parent.getChildCount() - 1; i++) {
			View child = parent.getChildAt(i);
			// The divider starts just below the child's bottom margin.
			int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
			divider.setBounds(left, top, right, top + divider.getIntrinsicHeight());
			divider.draw(c);
		}
	}
}
