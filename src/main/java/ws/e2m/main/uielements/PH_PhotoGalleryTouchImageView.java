/*
 * Keeps one matrix that first fits the picture in the view, then applies pinch and double-tap
 * scaling and one-finger panning on top of the fit. The zoom field tracks the scale relative to
 * the fit and is held between 1 and 4. Reaching zoom 1, a new size or a new picture refits it
 * through resetZoom, and every touch event goes to both detectors before the pan is worked out.
 */
package ws.e2m.main.uielements;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * A photo view that fits its picture and zooms it by pinch (1 to 4 times) or double tap, and pans
 * it while zoomed. A single tap is a click.
 */
public class PH_PhotoGalleryTouchImageView extends AppCompatImageView {

	/** Told after each zoom or pan. */
	public interface OnTouchImageViewListener {
		void onMove();
	}

	private static final float MAX_ZOOM = 4f;
	private final Matrix matrix = new Matrix();
	private float zoom = 1f, lastX, lastY;
	private ScaleGestureDetector scaler;
	private GestureDetector tapper;
	private OnTouchImageViewListener listener;

	public PH_PhotoGalleryTouchImageView(Context context) {
		super(context);
		init(context);
	}

	public PH_PhotoGalleryTouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setScaleType(ScaleType.MATRIX);
		scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				zoomBy(d.getScaleFactor(), d.getFocusX(), d.getFocusY());
				return true;
			}
		});
		tapper = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (isZoomed())
					resetZoom();
				else
					zoomBy(2f, e.getX(), e.getY());
				return true;
			}
		});
	}

	public void setOnTouchImageViewListener(OnTouchImageViewListener listener) {
		this.listener = listener;
	}

	public boolean isZoomed() {
		// The 0.01 margin means a zoom such as 1.005 still counts as not zoomed.
		return zoom > 1.01f;
	}

	public float getCurrentZoom() {
		return zoom;
	}

	/** Back to the whole picture, fitted and centred. */
	public void resetZoom() {
		zoom = 1f;
		Drawable d = getDrawable();
		matrix.reset();
		if (d != null && d.getIntrinsicWidth() > 0 && getWidth() > 0)
			matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		setImageMatrix(matrix);
	}

	private void zoomBy(float factor, float x, float y) {
		// The clamp works on the target zoom, and the matrix gets only the ratio: at zoom 3, a
		// factor of 2 gives 4, so the matrix scales by 4/3 about (x, y).
		float next = Math.max(1f, Math.min(MAX_ZOOM, zoom * factor));
		matrix.postScale(next / zoom, next / zoom, x, y);
		zoom = next;
		// Back at zoom 1 the picture is refitted, which drops any pan.
		if (zoom == 1f)
			resetZoom();
		else
			setImageMatrix(matrix);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetZoom();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		resetZoom();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaler.onTouchEvent(event);
		tapper.onTouchEvent(event);
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			lastX = event.getX();
			lastY = event.getY();
		} else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
			// When a finger lifts, the pan continues from the finger that stays (index 1 if the
			// lifted one was 0), so the picture does not jump.
			int keep = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(keep);
			lastY = event.getY(keep);
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && isZoomed() && !scaler.isInProgress()) {
			matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
			setImageMatrix(matrix);
			lastX = event.getX();
			lastY = event.getY();
		}
		// While zoomed the view keeps the gesture, so a surrounding pager does not take it.
		getParent().requestDisallowInterceptTouchEvent(isZoomed());
		// The listener is told of every touch event, whether or not the picture moved.
		if (listener != null)
			listener.onMove();
		return true;
	}
}
