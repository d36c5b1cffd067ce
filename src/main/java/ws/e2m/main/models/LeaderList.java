/*
 * Wraps a list of Leaders; setLeadereList keeps the caller's list itself, not a copy.
 */
package ws.e2m.main.models;

import java.util.ArrayList;

public class LeaderList {

	public ArrayList<Leaders> leaderList = new ArrayList<Leaders>();

	public void setLeadereList(ArrayList<Leaders> leaderList){
		this.leaderList = leaderList;
	}
}
