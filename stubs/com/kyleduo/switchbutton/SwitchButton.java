// Stand-in for kyleduo's SwitchButton: a CompoundButton drawn as a plain track and thumb.
package com.kyleduo.switchbutton;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

public class SwitchButton extends CompoundButton {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ColorStateList backColor = ColorStateList.valueOf(Color.LTGRAY);

	/**
	 * Reads none of the library's own attributes; only those of CompoundButton apply.
	 */
	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBackColor(ColorStateList backColor) {
		this.backColor = backColor;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
				resolveSize((int) (28 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight(), w = getWidth(), r = h / 2;
		paint.setColor(backColor.getColorForState(getDrawableState(), backColor.getDefaultColor()));
		canvas.drawRoundRect(new RectF(0, 0, w, h), r, r, paint);
		paint.setColor(Color.WHITE);
		// The thumb jumps between ends, unlike the library's sliding animation.
		canvas.drawCircle(isChecked() ? w - r : r, r, r * 0.8f, paint);
	}
}
