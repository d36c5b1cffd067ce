/*
 * Holds one calendar entry for WeekView and its agenda subclass: identity and times come from the
 * constructor, and the display labels and colours come through setters.
 */
package ws.e2m.calendar;

import java.util.Calendar;

/** One entry of the calendar: an id, a name and its start and end, with the labels the agenda view shows. */
public class WeekViewEvent {
	private long id;
	/**
	 * meetingType and meetingStatus start empty, not null, so the agenda view leaves out their
	 * lines unless they are set; name, location and displayTime start null.
	 */
	private String name, location, displayTime, parentID, meetingType = "", meetingStatus = "";
	/**
	 * Kept as passed; WeekView skips events where either is null and draws each event on the local
	 * day of its start.
	 */
	private Calendar startTime, endTime;
	/**
	 * color 0 means unset, so WeekView uses its default colour; the three other colours start
	 * opaque black.
	 */
	private int color, metingTypeColor = 0xFF000000, meetingStatusColor = 0xFF000000, metingTitleColor = 0xFF000000;
	/**
	 * While false, the agenda view leaves out the type line.
	 */
	private boolean agendaMeetingLabelShow;

	/**
	 * No check on the arguments; id, start and name together form the duplicate key in
	 * WeekView.loadEvents.
	 */
	public WeekViewEvent(long id, String name, Calendar startTime, Calendar endTime) {
		this.id = id;
		this.name = name;
		this.startTime = startTime;
		this.endTime = endTime;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Calendar getStartTime() {
		return startTime;
	}

	public Calendar getEndTime() {
		return endTime;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public String getDisplayTime() {
		return displayTime;
	}

	public void setDisplayTime(String displayTime) {
		this.displayTime = displayTime;
	}

	public String getParentID() {
		return parentID;
	}

	public void setParentID(String parentID) {
		this.parentID = parentID;
	}

	public String getMeetingType() {
		return meetingType;
	}

	public void setMeetingType(String meetingType) {
		this.meetingType = meetingType;
	}

	public int getMetingTypeColor() {
		return metingTypeColor;
	}

	public void setMetingTypeColor(int metingTypeColor) {
		this.metingTypeColor = metingTypeColor;
	}

	public String getMeetingStatus() {
		return meetingStatus;
	}

	public void setMeetingStatus(String meetingStatus) {
		this.meetingStatus = meetingStatus;
	}

	public int getMeetingStatusColor() {
		return meetingStatusColor;
	}

	public void setMeetingStatusColor(int meetingStatusColor) {
		this.meetingStatusColor = meetingStatusColor;
	}

	public int getMetingTitleColor() {
		return metingTitleColor;
	}

	public void setMetingTitleColor(int metingTitleColor) {
		this.metingTitleColor = metingTitleColor;
	}

	public boolean isAgendaMeetingLabelShow() {
		return agendaMeetingLabelShow;
	}

	public void setAgendaMeetingLabelShow(boolean agendaMeetingLabelShow) {
		this.agendaMeetingLabelShow = agendaMeetingLabelShow;
	}
}
