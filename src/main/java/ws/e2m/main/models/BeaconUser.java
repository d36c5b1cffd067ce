/*
 * Holds two string fields, UserId and UpdatedDate, each starting empty.
 */
package ws.e2m.main.models;

public class BeaconUser {

	public String UserId="", UpdatedDate="";
}
