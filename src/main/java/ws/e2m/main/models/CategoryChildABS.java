/*
 * Plain holder pairing a category id with its name, both empty by default.
 */
package ws.e2m.main.models;

public class CategoryChildABS {

	public String categoryID="", categoryName="";
}
