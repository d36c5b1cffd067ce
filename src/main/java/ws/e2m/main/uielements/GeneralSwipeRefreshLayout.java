package ws.e2m.main.uielements;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * A SwipeRefreshLayout whose screen says when its content can still scroll up (so a pull scrolls
 * rather than refreshes), for content that is not its direct child.
 */
public class GeneralSwipeRefreshLayout extends SwipeRefreshLayout {

	public interface OnChildScrollUpListener {
		boolean canChildScrollUp();
	}

	private OnChildScrollUpListener listener;

	public GeneralSwipeRefreshLayout(Context context) {
		super(context);
	}

	public GeneralSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnChildScrollUpListener(OnChildScrollUpListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean canChildScrollUp() {
		return listener != null ? listener.canChildScrollUp() : super.canChildScrollUp();
	}
}
