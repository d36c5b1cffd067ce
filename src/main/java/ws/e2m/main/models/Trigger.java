package ws.e2m.main.models;

/** Tells the people/group picker which of its pages were rebuilt. */
public interface Trigger {

	void onTrigger(boolean isPeopleReCreated, boolean isGroupReCreated);
}
