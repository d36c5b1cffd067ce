/*
 * Keeps a header view that is not a child of the list, and measures, places and draws it by hand.
 * After each layout and scroll change, configureHeaderView asks the adapter for the first visible
 * row's state. It then has the adapter fill the header and puts the header at the top or shifts it
 * up. dispatchDraw paints the header over the rows only while the last placement left it visible.
 */
package ws.e2m.main.uielements;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import ws.e2m.main.adapters.AmazingAdapter;

/**
 * A ListView that pins the header of the top row's section above the rows when its adapter is an
 * AmazingAdapter; the next section's first row pushes the pinned header up. Other adapters show as
 * in a plain ListView.
 */
public class AmazingListView extends ListView {

	private View mHeaderView;
	private boolean mHeaderViewVisible;
	private int mHeaderViewWidth, mHeaderViewHeight;
	private AmazingAdapter adapter;

	public AmazingListView(Context context) {
		super(context);
	}

	public AmazingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AmazingListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setPinnedHeaderView(View view) {
		mHeaderView = view;
		// The fading edge is switched off while a header is set. requestLayout makes onMeasure and
		// onLayout size and place the new header.
		if (mHeaderView != null)
			setFadingEdgeLength(0);
		requestLayout();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		ListAdapter inner = adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
		// Any other adapter leaves this.adapter null, so configureHeaderView returns at once.
		this.adapter = inner instanceof AmazingAdapter ? (AmazingAdapter) inner : null;
		super.setAdapter(adapter);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			// Because the header is not a child, nothing else measures it; it gets the list's own
			// measure specs.
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
			mHeaderViewWidth = mHeaderView.getMeasuredWidth();
			mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mHeaderView != null) {
			mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
			configureHeaderView();
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		configureHeaderView();
	}

	/** Places the pinned header for the first visible row (rows of addHeaderView not counted). */
	private void configureHeaderView() {
		if (mHeaderView == null || adapter == null)
			return;
		// Positions are counted in the adapter's terms. With one addHeaderView row and row 3 first
		// on screen, the adapter is asked about position 2.
		int position = getFirstVisiblePosition() - getHeaderViewsCount();
		switch (adapter.getPinnedHeaderState(position)) {
		case AmazingAdapter.PINNED_HEADER_VISIBLE:
			adapter.configurePinnedHeader(mHeaderView, position, 255);
			if (mHeaderView.getTop() != 0)
				mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
			mHeaderViewVisible = true;
			break;
		case AmazingAdapter.PINNED_HEADER_PUSHED_UP:
			View first = getChildAt(0);
			// Example: a 48 px header over a first row ending at 30 px gives y = -18, so the
			// header's bottom meets that row's bottom. Once the row ends at 48 px or below, y
			// stays 0.
			int bottom = first == null ? mHeaderViewHeight : first.getBottom();
			int y = bottom < mHeaderViewHeight ? bottom - mHeaderViewHeight : 0;
			adapter.configurePinnedHeader(mHeaderView, position, 255);
			if (mHeaderView.getTop() != y)
				mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
			mHeaderViewVisible = true;
			break;
		default:
			mHeaderViewVisible = false;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Drawn after the rows so it covers them.
		if (mHeaderViewVisible)
			drawChild(canvas, mHeaderView, getDrawingTime());
	}
}
