/*
 * A plain holder for one file option's display and URL strings.
 */
package ws.e2m.main.models;

public class AttendeeCSVOption {

	public String displayName="", displayOrder="", filetype="", fileurl="", splashurl="";
}
