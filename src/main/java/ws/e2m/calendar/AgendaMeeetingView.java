package ws.e2m.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;

import java.util.List;

/**
 * The agenda's day calendar: each entry is a white card with a bar in its status colour, showing its
 * type label (when the day mixes sessions and meetings), title, time, location and status.
 */
public class AgendaMeeetingView extends WeekView {

	public AgendaMeeetingView(Context context) {
		super(context);
	}

	public AgendaMeeetingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void drawEventBackground(Canvas canvas, WeekViewEvent event, RectF rect) {
		paint.setColor(Color.WHITE);
		canvas.drawRect(rect, paint);
		paint.setColor(TextUtils.isEmpty(event.getMeetingStatus()) ? event.getMetingTypeColor() : event.getMeetingStatusColor());
		canvas.drawRect(rect.left, rect.top, rect.left + Math.min(rect.width(), 4), rect.bottom, paint);
	}

	@Override
	protected void addEventLines(WeekViewEvent event, List<String> texts, List<Integer> colors) {
		if (event.isAgendaMeetingLabelShow() && !TextUtils.isEmpty(event.getMeetingType()))
			add(texts, colors, event.getMeetingType(), event.getMetingTypeColor());
		add(texts, colors, event.getName(), event.getMetingTitleColor());
		add(texts, colors, event.getDisplayTime(), Color.DKGRAY);
		add(texts, colors, event.getLocation(), Color.DKGRAY);
		add(texts, colors, event.getMeetingStatus(), event.getMeetingStatusColor());
	}

	private static void add(List<String> texts, List<Integer> colors, String text, int color) {
		if (!TextUtils.isEmpty(text)) {
			texts.add(text);
			colors.add(color);
		}
	}
}
