// Stand-in for android-pdf-viewer's PDFView: shows one page at a time, rendered by PdfRenderer; a swipe turns the page.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

import java.io.File;

public class PDFView extends View {

	private PdfRenderer renderer;
	private Bitmap pageBitmap;
	private int currentPage;
	private boolean swipeEnabled, swipeHorizontal;
	private OnPageChangeListener pageChangeListener;
	private final GestureDetector gestures;

	public PDFView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				float v = swipeHorizontal ? vx : vy;
				if (v == 0)
					return false;
				jumpTo(currentPage + (v < 0 ? 1 : -1));
				return true;
			}
		});
	}

	public Configurator fromFile(File file) {
		return new Configurator(file);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return swipeEnabled && gestures.onTouchEvent(event);
	}

	private void jumpTo(int page) {
		if (renderer == null || page < 0 || page >= renderer.getPageCount())
			return;
		currentPage = page;
		PdfRenderer.Page p = renderer.openPage(page);
		int width = getWidth() > 0 ? getWidth() : p.getWidth();
		pageBitmap = Bitmap.createBitmap(width, Math.max(1, width * p.getHeight() / p.getWidth()), Bitmap.Config.ARGB_8888);
		pageBitmap.eraseColor(Color.WHITE);
		p.render(pageBitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
		p.close();
		invalidate();
		if (pageChangeListener != null)
			pageChangeListener.onPageChanged(page, renderer.getPageCount());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (pageBitmap == null)
			return;
		// Fits the page inside the view with no zoom; android-pdf-viewer lets the user pinch to
		// zoom.
		float scale = Math.min((float) getWidth() / pageBitmap.getWidth(), (float) getHeight() / pageBitmap.getHeight());
		canvas.translate((getWidth() - pageBitmap.getWidth() * scale) / 2, 0);
		canvas.scale(scale, scale);
		canvas.drawBitmap(pageBitmap, 0, 0, null);
	}

	public class Configurator {
		private final File file;
		private int defaultPage;
		private boolean enableSwipe = true, horizontal;
		private OnLoadCompleteListener onLoad;
		private OnPageChangeListener onPageChange;

		Configurator(File file) {
			this.file = file;
		}

		public Configurator defaultPage(int page) {
			defaultPage = page;
			return this;
		}

		public Configurator enableSwipe(boolean enable) {
			enableSwipe = enable;
			return this;
		}

		public Configurator swipeHorizontal(boolean horizontal) {
			this.horizontal = horizontal;
			return this;
		}

		public Configurator onLoad(OnLoadCompleteListener listener) {
			onLoad = listener;
			return this;
		}

		public Configurator onPageChange(OnPageChangeListener listener) {
			onPageChange = listener;
			return this;
		}

		/**
		 * Opens and renders synchronously on the calling thread and calls onLoad before the first
		 * page is drawn; android-pdf-viewer decodes in the background.
		 */
		public void load() {
			try {
				if (renderer != null)
					renderer.close();
				renderer = null;
				pageBitmap = null;
				swipeEnabled = enableSwipe;
				swipeHorizontal = horizontal;
				pageChangeListener = onPageChange;
				renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
				int count = renderer.getPageCount();
				if (onLoad != null)
					onLoad.loadComplete(count);
				jumpTo(Math.max(0, Math.min(defaultPage, count - 1)));
			} catch (Throwable t) {
				// A file that cannot be opened is only logged and the view stays blank;
				// android-pdf-viewer can report it to an error listener.
				Log.e("PDFView", "cannot open " + file, t);
			}
		}
	}
}
