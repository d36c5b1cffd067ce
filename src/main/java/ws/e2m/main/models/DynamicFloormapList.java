/*
 * Wraps a list of floor maps; the getter hands out the live list and the setter replaces it by
 * reference.
 */
package ws.e2m.main.models;

import java.util.ArrayList;

public class DynamicFloormapList {

	private ArrayList<DynamicFloorMap> list = new ArrayList<DynamicFloorMap>();

	public ArrayList<DynamicFloorMap> getFloormapList(){
		return list;
	}

	public void setFloormapList(ArrayList<DynamicFloorMap> list){
		this.list = list;
	}
}
