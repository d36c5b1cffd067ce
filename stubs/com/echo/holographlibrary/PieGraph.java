// Stand-in for HoloGraphLibrary's PieGraph: draws its slices as a ring (inner radius = ratio / 255 of the outer).
package com.echo.holographlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PieGraph extends View {

	private final List<PieSlice> slices = new ArrayList<PieSlice>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int innerCircleRatio;

	public PieGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void removeSlices() {
		slices.clear();
		invalidate();
	}

	public void addSlice(PieSlice slice) {
		slices.add(slice);
		invalidate();
	}

	public void setInnerCircleRatio(int ratio) {
		innerCircleRatio = ratio;
		invalidate();
	}

	/**
	 * No padding separates the slices here, unlike HoloGraphLibrary's PieGraph, which leaves a
	 * small gap between neighbouring slices.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		float total = 0;
		for (PieSlice slice : slices)
			total += slice.value;
		if (total <= 0)
			return;
		float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy), inner = r * innerCircleRatio / 255f;
		RectF outerBox = new RectF(cx - r, cy - r, cx + r, cy + r);
		RectF innerBox = new RectF(cx - inner, cy - inner, cx + inner, cy + inner);
		float start = -90;
		for (PieSlice slice : slices) {
			float sweep = 360 * slice.value / total;
			Path path = new Path();
			path.arcTo(outerBox, start, sweep);
			path.arcTo(innerBox, start + sweep, -sweep);
			path.close();
			paint.setColor(slice.color);
			canvas.drawPath(path, paint);
			start += sweep;
		}
	}
}
