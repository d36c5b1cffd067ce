/*
 * Plain holder of event, user, name and URI strings, with no database mapping.
 */
package ws.e2m.main.models;

public class Survey {

	public String eventID="", userID="", Name="", URI="";
}
