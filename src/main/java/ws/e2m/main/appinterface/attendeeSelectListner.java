package ws.e2m.main.appinterface;

import ws.e2m.main.models.Attendee;

/** Called when an attendee is picked from the mention suggestions. */
public interface attendeeSelectListner {
	void onAttendeeSelected(Attendee a);
}
