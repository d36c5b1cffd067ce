package ws.e2m.calendar;

import java.util.Calendar;
import java.util.List;

/** Asks its listener for the events of one month at a time; a period is year * 12 + zero-based month. */
public class MonthLoader {

	public interface MonthChangeListener {
		/** newMonth is 1 to 12. */
		List<? extends WeekViewEvent> onMonthChange(int newYear, int newMonth);
	}

	private final MonthChangeListener listener;

	public MonthLoader(MonthChangeListener listener) {
		this.listener = listener;
	}

	public int toPeriod(Calendar day) {
		return day.get(Calendar.YEAR) * 12 + day.get(Calendar.MONTH);
	}

	public List<? extends WeekViewEvent> onLoad(int period) {
		return listener.onMonthChange(period / 12, period % 12 + 1);
	}
}
