/*
 * Pairs an ID and a name with a checked flag that starts false.
 */
package ws.e2m.main.models;

public class SelectBotObject {

	public String ID, Name;
	public boolean isChecked;

	public SelectBotObject(String ID, String Name){
		this.ID = ID;
		this.Name = Name;
	}
}
