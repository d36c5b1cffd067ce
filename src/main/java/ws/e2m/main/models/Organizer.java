/*
 * Plain holder of organizer details, with no row mapping.
 */
package ws.e2m.main.models;

public class Organizer {

	public String address="", country="", description="", email="", eventID="", organizerId="", organizerLogoImageUrl="", organizerName="", website="";
}
