/*
 * A plain holder that pairs a group id with its name.
 */
package ws.e2m.main.models;

public class AttendeeGroup {

	public String id="", name="";
}
