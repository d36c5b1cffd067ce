/*
 * progress is the only state. setProgress clamps it and redraws, and animateProgressTo drives
 * setProgress from a ValueAnimator while passing the start, each step and the end to an optional
 * listener. onDraw derives every size from the view's shorter side and the screen density.
 */
package ws.e2m.main.uielements;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring that fills clockwise with the progress (0 to 100), with the percentage in its middle. */
public class CircularProgressBar extends View {

	public interface ProgressAnimationListener {
		void onAnimationStart();

		void onAnimationProgress(int progress);

		void onAnimationFinish();
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int progress;
	/** The percentage's colour: the layout's android:textColor, dark grey when it gives none. */
	private final int textColor;

	public CircularProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.textColor });
		textColor = a.getColor(0, Color.DKGRAY);
		a.recycle();
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		// Values outside 0 to 100 are clamped: 150 shows as 100, and -5 as 0.
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	/** Moves the progress from start to end over a second, telling listener of each step. */
	public void animateProgressTo(int start, int end, final ProgressAnimationListener listener) {
		ValueAnimator animator = ValueAnimator.ofInt(start, end);
		animator.setDuration(1000);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setProgress((Integer) animation.getAnimatedValue());
				if (listener != null)
					listener.onAnimationProgress(progress);
			}
		});
		animator.addListener(new android.animation.AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(android.animation.Animator animation) {
				if (listener != null)
					listener.onAnimationStart();
			}

			@Override
			public void onAnimationEnd(android.animation.Animator animation) {
				if (listener != null)
					listener.onAnimationFinish();
			}
		});
		animator.start();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The default size is 64 dp, which is 128 px at density 2. resolveSize lets an exact or
		// smaller limit from the parent win.
		int size = (int) (64 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float stroke = getResources().getDisplayMetrics().density * 4;
		// The stroke is centred on the arc, so shrinking the diameter by one stroke width keeps
		// the ring inside the view. At density 2, a 128 px view gets d = 120 and an oval from 4 to
		// 124.
		float d = Math.min(getWidth(), getHeight()) - stroke;
		oval.set((getWidth() - d) / 2, (getHeight() - d) / 2, (getWidth() + d) / 2, (getHeight() + d) / 2);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.LTGRAY);
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(Color.DKGRAY);
		// The arc starts at -90 degrees, the top, and sweeps clockwise; progress 25 gives 90
		// degrees.
		canvas.drawArc(oval, -90, 360 * progress / 100f, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(textColor);
		paint.setTextSize(d / 4);
		paint.setTextAlign(Paint.Align.CENTER);
		// The baseline moves down by d / 12 so the text, sized d / 4, sits near the middle.
		canvas.drawText(progress + "%", getWidth() / 2f, getHeight() / 2f + d / 12, paint);
	}
}
