package ws.e2m.main.models;

import java.util.ArrayList;

/** A day offered by the meeting date chooser, with its time slots. */
public class MeetingDateTime {

	public String date="", availbleCount="";
	public boolean isAvailable, isSelected;
	public ArrayList<MeetingTime> timeList;
}
