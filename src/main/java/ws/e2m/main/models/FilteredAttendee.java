/*
 * Plain holder of attendee details and a percentage; it has no database mapping.
 */
package ws.e2m.main.models;

public class FilteredAttendee {

	public String attendeeID="", attendeeName="", attendeeImage="", firstName="", lastName="", company="", designation="", percentage="";
}
