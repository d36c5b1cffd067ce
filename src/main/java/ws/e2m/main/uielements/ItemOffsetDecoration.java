package ws.e2m.main.uielements;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Puts the same offset, a dimension resource, on every side of each item. */
public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

	private final int offset;

	public ItemOffsetDecoration(Context context, int offsetId) {
		offset = context.getResources().getDimensionPixelSize(offsetId);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.set(offset, offset, offset, offset);
	}
}
