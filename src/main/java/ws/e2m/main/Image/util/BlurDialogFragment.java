/*
 * Blurs what lies behind a dialog. When the dialog starts, blur draws the activity window into a
 * reduced bitmap, blurs it with boxBlur and adds it as an ImageView on the window's decor view;
 * onDismiss removes it again. Subclasses supply the scale, radius, dimming, action bar and logging
 * settings through the abstract methods.
 */
package ws.e2m.main.Image.util;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A dialog shown over a blurred copy of the screen behind it: the screen is drawn scaled down by
 * getDownScaleFactor, box-blurred by getBlurRadius, optionally dimmed, and laid over the activity
 * (from below the action bar unless isActionBarBlurred) until the dialog is dismissed.
 */
public abstract class BlurDialogFragment extends DialogFragment {
	/**
	 * Overlay currently on the decor view; null when there is none, which onStart uses to blur
	 * only once per showing.
	 */
	private ImageView blurredView;

	protected abstract boolean isDebugEnable();

	protected abstract boolean isDimmingEnable();

	protected abstract float getDownScaleFactor();

	protected abstract int getBlurRadius();

	protected abstract boolean isActionBarBlurred();

	@Override
	public void onStart() {
		super.onStart();
		// onStart can run more than once while the dialog is up; the null check avoids stacking a
		// second overlay.
		if (blurredView == null)
			blur();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Removed and cleared so the next showing takes a fresh snapshot.
		if (blurredView != null && blurredView.getParent() != null)
			((ViewGroup) blurredView.getParent()).removeView(blurredView);
		blurredView = null;
	}

	private void blur() {
		View decor = getActivity().getWindow().getDecorView();
		// With the action bar left sharp, the snapshot starts at the content view's top.
		int top = isActionBarBlurred() ? 0 : getActivity().findViewById(android.R.id.content).getTop();
		int width = decor.getWidth(), height = decor.getHeight() - top;
		// Before layout the decor has no size, and nothing is blurred.
		if (width == 0 || height <= 0)
			return;
		// Factors below 1 would enlarge the bitmap, so 1 is the floor; e.g. 1080 x 1920 at factor
		// 4 gives a 270 x 480 bitmap.
		float scale = Math.max(1f, getDownScaleFactor());
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, (int) (width / scale)), Math.max(1, (int) (height / scale)), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Scale, then shift up by top, so the area below top is drawn into the small bitmap
		// starting at its origin.
		canvas.scale(1 / scale, 1 / scale);
		canvas.translate(0, -top);
		decor.draw(canvas);
		boxBlur(bitmap, getBlurRadius());
		blurredView = new ImageView(getActivity());
		// FIT_XY stretches the small bitmap back to the full width and height, which softens it
		// further.
		blurredView.setScaleType(ImageView.ScaleType.FIT_XY);
		blurredView.setImageBitmap(bitmap);
		if (isDimmingEnable())
			blurredView.setColorFilter(Color.argb(100, 0, 0, 0));
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
		// The top margin puts the overlay exactly over the area that was drawn.
		params.topMargin = top;
		((ViewGroup) decor).addView(blurredView, params);
		if (isDebugEnable())
			Log.d("BlurDialogFragment", "blurred " + width + "x" + height + " at 1/" + scale + " by " + getBlurRadius());
	}

	/** Averages each pixel with its radius neighbours along the rows, then along the columns. */
	private static void boxBlur(Bitmap bitmap, int radius) {
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] in = new int[w * h], out = new int[w * h];
		bitmap.getPixels(in, 0, w, 0, 0, w, h);
		// Two one-dimensional passes, rows then columns, give a square box average. Near the edges
		// only pixels inside the bitmap are counted, so edge pixels average fewer neighbours; e.g.
		// radius 2 at the first pixel averages three. Each channel, alpha included, is averaged on
		// its own.
		for (int pass = 0; pass < 2; pass++) {
			int lines = pass == 0 ? h : w, length = pass == 0 ? w : h;
			for (int i = 0; i < lines; i++)
				for (int j = 0; j < length; j++) {
					int a = 0, r = 0, g = 0, b = 0, n = 0;
					for (int k = Math.max(0, j - radius); k <= Math.min(length - 1, j + radius); k++, n++) {
						int p = in[pass == 0 ? i * w + k : k * w + i];
						a += p >>> 24;
						r += (p >> 16) & 0xff;
						g += (p >> 8) & 0xff;
						b += p & 0xff;
					}
					out[pass == 0 ? i * w + j : j * w + i] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
				}
			// Swapped so the next pass reads this pass's output; after both passes the result is
			// in in.
			int[] t = in;
			in = out;
			out = t;
		}
		bitmap.setPixels(in, 0, w, 0, 0, w, h);
	}
}
