/*
 * Wraps a list of DynamicMapping entries; get returns the live list and set replaces it by
 * reference.
 */
package ws.e2m.main.models;

import java.util.ArrayList;

public class DynamicMappingList {

	private ArrayList<DynamicMapping> list = new ArrayList<DynamicMapping>();

	public ArrayList<DynamicMapping> getMappingList(){
		return list;
	}

	public void setMappingList(ArrayList<DynamicMapping> list){
		this.list = list;
	}
}
