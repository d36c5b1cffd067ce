/*
 * Plain holder of a contributor's id, first name, last name and designation.
 */
package ws.e2m.main.models;

public class Contributor {

	public String id="", firstName="", lastName="", designation="";
}
