/*
 * Draws a scrollable calendar grid of one or more days and routes touches on it. Each onDraw reads
 * dayOffset and hourOffset and works out the first shown day. It has loadEvents fetch the months
 * in view through the MonthLoader, then paints the day columns with their events, then the hour
 * column, then the date header, so both headers cover whatever scrolls under them. drawDayEvents
 * records each painted event and its tappable rectangle in drawnEvents and drawnRects, which the
 * gesture listener searches on a tap or long press, so hit tests reflect the last draw. Subclasses
 * change how events look through drawEventBackground and addEventLines.
 */
package ws.e2m.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Calendar of one or more days side by side: a header row with the dates, a column with the hours
 * and the events of each day drawn at their times. Dragging moves across days and hours; a tap or
 * long press on an event goes to the listeners. Events come month by month from a MonthLoader.
 */
public class WeekView extends View {

	/**
	 * Receives the event under a confirmed single tap together with its tappable rectangle in view
	 * coordinates, already cut to the grid area.
	 */
	public interface EventClickListener {
		void onEventClick(WeekViewEvent event, RectF eventRect);
	}

	/**
	 * Same as EventClickListener but for a long press; the view does nothing else on a long press.
	 */
	public interface EventLongPressListener {
		void onEventLongPress(WeekViewEvent event, RectF eventRect);
	}

	/**
	 * Lets callers name the listener type through WeekView; setMonthChangeListener accepts any
	 * MonthLoader.MonthChangeListener.
	 */
	public interface MonthChangeListener extends MonthLoader.MonthChangeListener {
	}

	/**
	 * Milliseconds in one day, used by dayNumber to turn a local time into a whole day count.
	 */
	private static final long DAY_MS = 24L * 60 * 60 * 1000;

	/**
	 * Shared with subclasses; each drawing step sets the colour it needs first, and the now line
	 * resets its stroke width to 0 after use.
	 */
	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Shared by all text drawing; size, alignment and colour are set again before each use because
	 * header measuring and event text change them.
	 */
	protected final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Sizes are in pixels, set in the constructor from dp and sp values; numberOfVisibleDays is
	 * kept at 1 or more by its setter.
	 */
	private int numberOfVisibleDays = 3, columnGap, textSize, eventTextSize, overlappingEventGap, headerRowPadding,
			hourHeight, eventPadding;
	private int dayBackgroundColor = Color.WHITE, todayBackgroundColor = Color.rgb(239, 247, 254),
			headerColumnBackgroundColor = Color.WHITE, lineColor = Color.rgb(230, 230, 230), nowLineColor = Color.rgb(102, 102, 255),
			defaultEventColor = Color.rgb(159, 198, 231);
	private boolean showNowLine;
	/**
	 * Null until first asked for; getDateTimeInterpreter then builds the default one.
	 */
	private DateTimeInterpreter dateTimeInterpreter;
	/**
	 * Null until setMonthChangeListener is called; until then loadEvents returns at once and no
	 * events are drawn.
	 */
	private MonthLoader monthLoader;
	private EventClickListener eventClickListener;
	private EventLongPressListener eventLongPressListener;
	/** Days from today to the leftmost shown day, and the hour at the top of the grid. */
	private float dayOffset, hourOffset, gridLeft, gridTop;
	/**
	 * Events of the currently loaded months, without duplicates and without any that lack a start
	 * or end time; rebuilt by loadEvents.
	 */
	private final List<WeekViewEvent> events = new ArrayList<>();
	/**
	 * Filled in parallel during each draw: the event and its tappable rectangle share an index, in
	 * drawing order.
	 */
	private final List<WeekViewEvent> drawnEvents = new ArrayList<>();
	private final List<RectF> drawnRects = new ArrayList<>();
	/**
	 * Period range of the loaded events; -1 forces a reload on the next draw, since toPeriod gives
	 * year * 12 + month, which is never -1 for a year of 1 or more.
	 */
	private int loadedFirstPeriod = -1, loadedLastPeriod = -1;
	private final GestureDetector gestureDetector;

	public WeekView(Context context) {
		this(context, null);
	}

	public WeekView(Context context, AttributeSet attrs) {
		super(context, attrs);
		columnGap = dp(10);
		textSize = sp(12);
		eventTextSize = sp(12);
		overlappingEventGap = 0;
		headerRowPadding = dp(10);
		hourHeight = dp(50);
		eventPadding = dp(4);
		// Turns raw touches into scroll, tap and long press; onDown returns true so the detector
		// goes on to receive the rest of the gesture.
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// A drag moves along one axis only, whichever moved more. Dividing by a column's
				// pitch changes dayOffset by one per column dragged; e.g. with widthPerDay 300 and
				// columnGap 10, a 155 px leftward drag adds 0.5. hourOffset is clamped on the next
				// draw, not here.
				if (Math.abs(distanceX) > Math.abs(distanceY))
					dayOffset += distanceX / (getWidthPerDay() + columnGap);
				else
					hourOffset += distanceY / hourHeight;
				invalidate();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// eventAt searches the rectangles recorded during the last draw.
				int i = eventAt(e.getX(), e.getY());
				if (i >= 0 && eventClickListener != null) {
					eventClickListener.onEventClick(drawnEvents.get(i), drawnRects.get(i));
					return true;
				}
				return false;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				int i = eventAt(e.getX(), e.getY());
				if (i >= 0 && eventLongPressListener != null)
					eventLongPressListener.onEventLongPress(drawnEvents.get(i), drawnRects.get(i));
			}
		});
	}

	private int dp(float v) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
	}

	private int sp(float v) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, v, getResources().getDisplayMetrics());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches the GestureDetector reports as consumed stop there; only the rest reach the base
		// View.
		return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
	}

	/**
	 * Searches from the last drawn rectangle backwards so that, where rectangles overlap, the
	 * event drawn on top wins; -1 when no rectangle holds the point.
	 */
	private int eventAt(float x, float y) {
		for (int i = drawnRects.size() - 1; i >= 0; i--)
			if (drawnRects.get(i).contains(x, y))
				return i;
		return -1;
	}

	// ---- days and events

	private static long dayNumber(Calendar c) {
		// Adds the zone and daylight offsets so the division counts local days, not UTC days;
		// floor keeps times before 1970 on the right day. Two calendars on the same local date
		// give the same number whatever their hour.
		long ms = c.getTimeInMillis() + c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET);
		return (long) Math.floor(ms / (double) DAY_MS);
	}

	/**
	 * Works on a clone, so the caller's calendar keeps its time.
	 */
	private static Calendar dayStart(Calendar c) {
		Calendar d = (Calendar) c.clone();
		d.set(Calendar.HOUR_OF_DAY, 0);
		d.set(Calendar.MINUTE, 0);
		d.set(Calendar.SECOND, 0);
		d.set(Calendar.MILLISECOND, 0);
		return d;
	}

	private float getWidthPerDay() {
		// Width left after the hour column and the gaps between visible days, shared equally; e.g.
		// width 1080, hour column 80, gap 10 and 3 days give (1080 - 80 - 20) / 3 = 326.67. The
		// floor of 1 keeps onScroll from dividing by zero or a negative pitch before layout.
		float w = (getWidth() - getHeaderColumnWidth() - columnGap * (numberOfVisibleDays - 1)) / (float) numberOfVisibleDays;
		return Math.max(w, 1);
	}

	/** Loads the events of the months the shown days fall in, once per change of those months. */
	private void loadEvents(Calendar firstDay, Calendar lastDay) {
		if (monthLoader == null)
			return;
		// Consecutive months map to consecutive integers, so the loop below covers every month
		// from the first shown day's to the last one's.
		int first = monthLoader.toPeriod(firstDay), last = monthLoader.toPeriod(lastDay);
		// Same months as the last load: keep the current events and do not call the listener
		// again.
		if (first == loadedFirstPeriod && last == loadedLastPeriod)
			return;
		loadedFirstPeriod = first;
		loadedLastPeriod = last;
		events.clear();
		// Keyed on id, start millis and name, so an event returned for two months, or twice in one
		// list, is kept once. Events without a start or end are dropped so later drawing can read
		// both.
		Set<String> seen = new HashSet<>();
		for (int p = first; p <= last; p++) {
			List<? extends WeekViewEvent> list = monthLoader.onLoad(p);
			// A null list from the listener counts as no events for that month.
			if (list == null)
				continue;
			for (WeekViewEvent e : list)
				if (e.getStartTime() != null && e.getEndTime() != null
						&& seen.add(e.getId() + "|" + e.getStartTime().getTimeInMillis() + "|" + e.getName()))
					events.add(e);
		}
	}

	/** Reloads the events from the listener on the next draw. */
	public void notifyDatasetChanged() {
		// Both periods set to -1 so the next loadEvents sees a change and fetches again.
		loadedFirstPeriod = loadedLastPeriod = -1;
		invalidate();
	}

	// ---- drawing

	private float getHeaderColumnWidth() {
		// Measures at the header text size; this also leaves textPaint at that size.
		textPaint.setTextSize(textSize);
		float w = 0;
		// Takes the widest line of all 24 hour labels, since a label may hold several lines, plus
		// 10 dp, so the column width does not depend on which hours are in view.
		for (int h = 0; h < 24; h++)
			for (String line : getDateTimeInterpreter().interpretTime(h).split("\n"))
				w = Math.max(w, textPaint.measureText(line));
		return w + dp(10);
	}

	private float getHeaderHeight() {
		textPaint.setTextSize(textSize);
		// One line of header text with headerRowPadding above and below it.
		return textPaint.getTextSize() + headerRowPadding * 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Cleared on each draw so taps only find events painted this time.
		drawnEvents.clear();
		drawnRects.clear();
		float headerWidth = getHeaderColumnWidth(), headerHeight = getHeaderHeight(), widthPerDay = getWidthPerDay();
		// Largest top hour that still fills the grid; e.g. height 600, header 40 and hourHeight 50
		// show 11.2 hours, so hourOffset is clamped to 0..12.8. When all 24 hours fit, the limit
		// is 0.
		float maxHour = Math.max(0, 24 - (getHeight() - headerHeight) / hourHeight);
		hourOffset = Math.max(0, Math.min(hourOffset, maxHour));
		// y of midnight; every hour line and event is placed at zeroY + hours * hourHeight.
		float zeroY = headerHeight - hourOffset * hourHeight;
		gridLeft = headerWidth;
		gridTop = headerHeight;
		// floor rather than a cast, so negative offsets (days before today) land on the right day;
		// e.g. dayOffset 1.25 gives firstIndex 1 and shifts the columns left by a quarter of a
		// column pitch.
		int firstIndex = (int) Math.floor(dayOffset);
		float startX = headerWidth - (dayOffset - firstIndex) * (widthPerDay + columnGap);
		Calendar today = dayStart(Calendar.getInstance());
		Calendar first = (Calendar) today.clone();
		first.add(Calendar.DATE, firstIndex);
		Calendar last = (Calendar) first.clone();
		// One day past the visible count, matching the extra, partly shown column drawn below.
		last.add(Calendar.DATE, numberOfVisibleDays);
		loadEvents(first, last);

		canvas.save();
		// Clipped so day columns and events never paint over the header row or hour column.
		canvas.clipRect(headerWidth, headerHeight, getWidth(), getHeight());
		// Draws numberOfVisibleDays + 1 columns: when dayOffset has a fraction, parts of both the
		// first column and one extra last column are on screen.
		for (int i = 0; i <= numberOfVisibleDays; i++) {
			Calendar day = (Calendar) first.clone();
			day.add(Calendar.DATE, i);
			float left = startX + i * (widthPerDay + columnGap);
			// Compares day numbers, not Calendar objects, so only the date matters.
			paint.setColor(dayNumber(day) == dayNumber(today) ? todayBackgroundColor : dayBackgroundColor);
			canvas.drawRect(left, headerHeight, left + widthPerDay, getHeight(), paint);
			paint.setColor(lineColor);
			for (int h = 1; h < 24; h++)
				canvas.drawLine(left, zeroY + h * hourHeight, left + widthPerDay, zeroY + h * hourHeight, paint);
			drawDayEvents(canvas, day, left, widthPerDay, zeroY);
			if (showNowLine && dayNumber(day) == dayNumber(today)) {
				Calendar now = Calendar.getInstance();
				// Placed by the current hour plus the minutes as a fraction of an hour; the stroke
				// width goes back to 0 afterwards so later lines keep the default hairline.
				float y = zeroY + (now.get(Calendar.HOUR_OF_DAY) + now.get(Calendar.MINUTE) / 60f) * hourHeight;
				paint.setColor(nowLineColor);
				paint.setStrokeWidth(dp(2));
				canvas.drawLine(left, y, left + widthPerDay, y, paint);
				paint.setStrokeWidth(0);
			}
		}
		canvas.restore();

		// hour column
		paint.setColor(headerColumnBackgroundColor);
		// Painted after the grid so it covers any event or line scrolled under it; its own clip
		// keeps labels out of the header row.
		canvas.drawRect(0, headerHeight, headerWidth, getHeight(), paint);
		textPaint.setTextSize(textSize);
		textPaint.setColor(Color.BLACK);
		textPaint.setTextAlign(Paint.Align.RIGHT);
		canvas.save();
		canvas.clipRect(0, headerHeight, headerWidth, getHeight());
		for (int h = 0; h < 24; h++) {
			String[] lines = getDateTimeInterpreter().interpretTime(h).split("\n");
			// Each line of a multi-line label sits one text height below the one before, starting
			// just below its hour line.
			for (int l = 0; l < lines.length; l++)
				canvas.drawText(lines[l], headerWidth - dp(5), zeroY + h * hourHeight + textPaint.getTextSize() * (l + 1), textPaint);
		}
		canvas.restore();

		// date header
		paint.setColor(headerColumnBackgroundColor);
		// Header row painted last so it lies over everything below it.
		canvas.drawRect(0, 0, getWidth(), headerHeight, paint);
		textPaint.setTextAlign(Paint.Align.CENTER);
		canvas.save();
		canvas.clipRect(headerWidth, 0, getWidth(), headerHeight);
		for (int i = 0; i <= numberOfVisibleDays; i++) {
			Calendar day = (Calendar) first.clone();
			day.add(Calendar.DATE, i);
			float left = startX + i * (widthPerDay + columnGap);
			// Today's date is drawn bold; the flag is reset after the loop so no other text is
			// bold.
			textPaint.setFakeBoldText(dayNumber(day) == dayNumber(today));
			canvas.drawText(getDateTimeInterpreter().interpretDate(day), left + widthPerDay / 2, headerRowPadding + textPaint.getTextSize(), textPaint);
		}
		textPaint.setFakeBoldText(false);
		canvas.restore();
	}

	/** Lays out the events that start on day; overlapping ones share the day's width. */
	private void drawDayEvents(Canvas canvas, Calendar day, float left, float widthPerDay, float zeroY) {
		// Only events whose start falls on this day; an event running into later days is drawn
		// once, on its start day, down to midnight.
		List<WeekViewEvent> dayEvents = new ArrayList<>();
		for (WeekViewEvent e : events)
			if (dayNumber(e.getStartTime()) == dayNumber(day))
				dayEvents.add(e);
		// Sorted by start so overlap groups can be formed in one pass.
		Collections.sort(dayEvents, new Comparator<WeekViewEvent>() {
			@Override
			public int compare(WeekViewEvent a, WeekViewEvent b) {
				return Long.compare(a.getStartTime().getTimeInMillis(), b.getStartTime().getTimeInMillis());
			}
		});
		// columns[k] is the column given to dayEvents[k] within its overlap group.
		int[] columns = new int[dayEvents.size()];
		int i = 0;
		// Each outer pass takes one group: events chained by overlap, ending before the first
		// event that starts at or after the latest end so far. Within it, each event takes the
		// first column whose last event ended by its start, else a new column. E.g. A 9-10, B
		// 9:30-11 and C 10-10:30 give A column 0, B column 1 and C column 0 (A ended at 10), in
		// two columns each half the day's width.
		while (i < dayEvents.size()) {
			List<Long> columnEnds = new ArrayList<>();
			long groupEnd = 0;
			int j = i;
			while (j < dayEvents.size() && (j == i || dayEvents.get(j).getStartTime().getTimeInMillis() < groupEnd)) {
				WeekViewEvent e = dayEvents.get(j);
				// An end before its start is treated as zero length.
				long start = e.getStartTime().getTimeInMillis(), end = Math.max(start, e.getEndTime().getTimeInMillis());
				int c = 0;
				while (c < columnEnds.size() && columnEnds.get(c) > start)
					c++;
				if (c == columnEnds.size())
					columnEnds.add(end);
				else
					columnEnds.set(c, end);
				columns[j] = c;
				groupEnd = Math.max(groupEnd, end);
				j++;
			}
			// All events in a group share one column width, even those that overlap fewer others.
			float width = widthPerDay / columnEnds.size();
			for (int k = i; k < j; k++) {
				WeekViewEvent e = dayEvents.get(k);
				float top = zeroY + minutesOfDay(e.getStartTime(), false) / 60f * hourHeight;
				// An end on a later day is drawn at 24:00 through minutesOfDay.
				float bottom = zeroY + minutesOfDay(e.getEndTime(), dayNumber(e.getEndTime()) > dayNumber(day)) / 60f * hourHeight;
				// Columns after the first start overlappingEventGap further in; the height is at
				// least one text line, so very short events stay visible.
				RectF rect = new RectF(left + columns[k] * width + (columns[k] > 0 ? overlappingEventGap : 0), top,
						left + (columns[k] + 1) * width, Math.max(bottom, top + textPaint.getTextSize()));
				drawEventBackground(canvas, e, rect);
				drawEventText(canvas, e, rect);
				// only the part outside the header row and hour column takes taps
				RectF hit = new RectF(rect);
				// intersect shrinks hit to the grid area and returns false when nothing is left,
				// in which case the event is drawn but cannot be tapped.
				if (hit.intersect(gridLeft, gridTop, getWidth(), getHeight())) {
					drawnEvents.add(e);
					drawnRects.add(hit);
				}
			}
			// The next group starts at the first event after this one.
			i = j;
		}
	}

	private static int minutesOfDay(Calendar c, boolean nextDay) {
		// Minutes since midnight; nextDay gives 1440 so the event reaches the bottom of the day.
		return nextDay ? 24 * 60 : c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
	}

	protected void drawEventBackground(Canvas canvas, WeekViewEvent event, RectF rect) {
		// Colour 0, the unset value in WeekViewEvent, gives defaultEventColor.
		paint.setColor(event.getColor() == 0 ? defaultEventColor : event.getColor());
		canvas.drawRect(rect, paint);
	}

	/** The lines of an event and their colours: its name, line by line, then its location. */
	protected void addEventLines(WeekViewEvent event, List<String> texts, List<Integer> colors) {
		// A null name or an empty location adds nothing; every line is white, to sit on the filled
		// background.
		if (event.getName() != null)
			for (String line : event.getName().split("\n")) {
				texts.add(line);
				colors.add(Color.WHITE);
			}
		if (!TextUtils.isEmpty(event.getLocation())) {
			texts.add(event.getLocation());
			colors.add(Color.WHITE);
		}
	}

	private void drawEventText(Canvas canvas, WeekViewEvent event, RectF rect) {
		List<String> texts = new ArrayList<>();
		List<Integer> colors = new ArrayList<>();
		// Subclasses pick the lines and their colours here, adding to texts and colors in step so
		// both lists stay the same length.
		addEventLines(event, texts, colors);
		textPaint.setTextSize(eventTextSize);
		textPaint.setTextAlign(Paint.Align.LEFT);
		float width = rect.width() - eventPadding * 2, y = rect.top + eventPadding;
		// width > 0 skips rectangles narrower than twice the padding. Each baseline moves down one
		// text height; the loop stops at the first line whose baseline would fall within half the
		// padding of the bottom, so later lines are dropped, not squeezed.
		for (int i = 0; i < texts.size() && width > 0; i++) {
			y += textPaint.getTextSize();
			if (y > rect.bottom - eventPadding / 2f)
				break;
			textPaint.setColor(colors.get(i));
			// A line too long for the width ends with an ellipsis instead of wrapping.
			String line = TextUtils.ellipsize(texts.get(i), textPaint, width, TextUtils.TruncateAt.END).toString();
			canvas.drawText(line, rect.left + eventPadding, y, textPaint);
		}
	}

	// ---- moving

	/** Shows date as the leftmost day. */
	public void goToDate(Calendar date) {
		// Difference in local day numbers, e.g. tomorrow gives 1; notifyDatasetChanged makes the
		// next draw load the months of the new days.
		dayOffset = dayNumber(date) - dayNumber(Calendar.getInstance());
		notifyDatasetChanged();
	}

	/** Scrolls so that hour is at the top of the grid (as far as the grid goes). */
	public void goToHour(double hour) {
		// Only 0..24 here; onDraw then clamps further so the grid stays filled down to its bottom.
		hourOffset = (float) Math.max(0, Math.min(hour, 24));
		invalidate();
	}

	/** The leftmost day shown. */
	public Calendar getFirstVisibleDay() {
		Calendar day = dayStart(Calendar.getInstance());
		// floor matches onDraw's firstIndex, so a partly scrolled view reports the day whose
		// column is partly off the left edge.
		day.add(Calendar.DATE, (int) Math.floor(dayOffset));
		return day;
	}

	// ---- settings

	public DateTimeInterpreter getDateTimeInterpreter() {
		// Built on first use: dates as short weekday and month/day in upper case, hours in 12-hour
		// form, e.g. 0 gives 12 AM and 13 gives 1 PM.
		if (dateTimeInterpreter == null)
			dateTimeInterpreter = new DateTimeInterpreter() {
				@Override
				public String interpretDate(Calendar date) {
					return new SimpleDateFormat("EEE M/d", Locale.getDefault()).format(date.getTime()).toUpperCase();
				}

				@Override
				public String interpretTime(int hour) {
					return (hour % 12 == 0 ? 12 : hour % 12) + (hour < 12 ? " AM" : " PM");
				}
			};
		return dateTimeInterpreter;
	}

	public void setDateTimeInterpreter(DateTimeInterpreter dateTimeInterpreter) {
		this.dateTimeInterpreter = dateTimeInterpreter;
		invalidate();
	}

	public void setMonthChangeListener(MonthLoader.MonthChangeListener listener) {
		// Wrapped in a MonthLoader, which converts between periods and year and month; the reset
		// makes the next draw ask the new listener.
		monthLoader = new MonthLoader(listener);
		notifyDatasetChanged();
	}

	public void setOnEventClickListener(EventClickListener listener) {
		eventClickListener = listener;
	}

	public void setEventLongPressListener(EventLongPressListener listener) {
		eventLongPressListener = listener;
	}

	public void setNumberOfVisibleDays(int numberOfVisibleDays) {
		// At least 1 day; dayOffset is floored so the first day starts at the grid's left edge.
		this.numberOfVisibleDays = Math.max(1, numberOfVisibleDays);
		dayOffset = (float) Math.floor(dayOffset);
		notifyDatasetChanged();
	}

	public void setColumnGap(int columnGap) {
		this.columnGap = columnGap;
		invalidate();
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
		invalidate();
	}

	public void setEventTextSize(int eventTextSize) {
		this.eventTextSize = eventTextSize;
		invalidate();
	}

	public void setOverlappingEventGap(int overlappingEventGap) {
		this.overlappingEventGap = overlappingEventGap;
		invalidate();
	}

	public void setHeaderRowPadding(int headerRowPadding) {
		this.headerRowPadding = headerRowPadding;
		invalidate();
	}

	public void setDayBackgroundColor(int dayBackgroundColor) {
		this.dayBackgroundColor = dayBackgroundColor;
		invalidate();
	}

	public void setTodayBackgroundColor(int todayBackgroundColor) {
		this.todayBackgroundColor = todayBackgroundColor;
		invalidate();
	}

	public void setHeaderColumnBackgroundColor(int headerColumnBackgroundColor) {
		this.headerColumnBackgroundColor = headerColumnBackgroundColor;
		invalidate();
	}

	public void setShowNowLine(boolean showNowLine) {
		this.showNowLine = showNowLine;
		invalidate();
	}
}
