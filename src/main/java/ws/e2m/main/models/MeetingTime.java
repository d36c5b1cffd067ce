package ws.e2m.main.models;

/** A time slot of the meeting choosers, available unless the availability check disables it. type is 1, 2 or 3 for morning, afternoon and evening. */
public class MeetingTime implements Cloneable {

	public int id, type;
	public String time="";
	public boolean isAvailable = true, isSelected, isStartSelected, isEndeSelected;

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
