package ws.e2m.calendar;

import java.util.Calendar;

/** Gives the texts of the calendar's date header and hour column. */
public interface DateTimeInterpreter {
	String interpretDate(Calendar date);

	String interpretTime(int hour);
}
