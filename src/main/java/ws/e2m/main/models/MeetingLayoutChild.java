/*
 * Holds only a key string, empty until set, with no row mapping.
 */
package ws.e2m.main.models;

public class MeetingLayoutChild {

	public String key="";
}
