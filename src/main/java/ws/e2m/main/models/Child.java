package ws.e2m.main.models;

/** A group header of the side menu (a row of Menu). */
public class Child {

	public String DisplayOrder="", ID="", MenuLocalPath="", TabText="";

	public Child(String ID){
		this.ID=ID;
	}
}
