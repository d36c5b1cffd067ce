/*
 * Plain pair of PosterBoardID and PosterBoardName text, with no row mapping.
 */
package ws.e2m.main.models;

public class PosterBoardNumber {

	public String PosterBoardID="", PosterBoardName="";
}
