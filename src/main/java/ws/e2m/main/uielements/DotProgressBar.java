/*
 * Draws three gray dots and enlarges one at a time, moving on every 300 ms while the view is
 * attached to a window; a Runnable that posts itself drives the cycle, and onDraw reads the index
 * it advances.
 */
package ws.e2m.main.uielements;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A "typing" indicator: three dots, one of them drawn larger in turn while the view is shown.
 */
public class DotProgressBar extends View {

	private static final int DOTS = 3;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private int active;

	private final Runnable step = new Runnable() {
		@Override
		public void run() {
			// Steps 0, 1, 2, 0 and so on; because the runnable posts itself again, the cycle runs
			// until onDetachedFromWindow removes it.
			active = (active + 1) % DOTS;
			invalidate();
			postDelayed(this, 300);
		}
	};

	public DotProgressBar(Context context) {
		this(context, null);
	}

	public DotProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		radius = 4 * getResources().getDisplayMetrics().density;
		paint.setColor(Color.GRAY);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Makes room for 3 dots of diameter 2r with gaps between them: 14r wide and 4r high, so at
		// density 2, where r is 8 px, the view asks for 112 by 32.
		int w = (int) (radius * 2 * (DOTS * 2 + 1)), h = (int) (radius * 4);
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cy = getHeight() / 2f;
		for (int i = 0; i < DOTS; i++)
			canvas.drawCircle(radius * (3 + 4 * i), cy, i == active ? radius * 1.5f : radius, paint);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		post(step);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(step);
		super.onDetachedFromWindow();
	}
}
