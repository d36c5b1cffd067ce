/*
 * Wraps a list of booths; the getter returns the live list, not a copy.
 */
package ws.e2m.main.models;

import java.util.ArrayList;

public class DynamicBoothList {

	private ArrayList<DynamicBooth> list = new ArrayList<DynamicBooth>();

	public ArrayList<DynamicBooth> getBoothList(){
		return list;
	}

	public void setBoothList(ArrayList<DynamicBooth> list){
		this.list = list;
	}
}
