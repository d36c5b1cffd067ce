package ws.e2m.main.util;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Carries a list of picture URLs as one serializable fragment argument.
 */
public class ListSerializableClass implements Serializable {

	private ArrayList<String> listPicVal;

	public void setlistPicVal(ArrayList<String> listPicVal) {
		this.listPicVal = listPicVal;
	}

	public ArrayList<String> getlistPicVal() {
		return listPicVal;
	}
}
