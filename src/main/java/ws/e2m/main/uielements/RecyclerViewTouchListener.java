/*
 * Feeds every touch the RecyclerView sees to a GestureDetector and reports a tap or a long press
 * to the listener, with the child view under the finger and its adapter position, without taking
 * the touch from the list.
 */
package ws.e2m.main.uielements;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports taps and long presses on the items of a RecyclerView, with the item's position.
 */
public class RecyclerViewTouchListener implements RecyclerView.OnItemTouchListener {

	public interface ClickListener {
		void onClick(View view, int position);

		void onLongClick(View view, int position);
	}

	private final GestureDetector detector;
	private final ClickListener listener;

	public RecyclerViewTouchListener(Context context, final RecyclerView recyclerView, final ClickListener listener) {
		this.listener = listener;
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Returning true makes detector.onTouchEvent return true for the up event of a
				// tap, which is when onInterceptTouchEvent reports the click.
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
				if (child != null && listener != null)
					listener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
		View child = rv.findChildViewUnder(e.getX(), e.getY());
		if (child != null && listener != null && detector.onTouchEvent(e))
			listener.onClick(child, rv.getChildAdapterPosition(child));
		// Returning false keeps the list scrolling and its children receiving the touch.
		return false;
	}

	@Override
	public void onTouchEvent(RecyclerView rv, MotionEvent e) {
	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
	}
}
