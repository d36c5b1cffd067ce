/*
 * Plain holder of seven product string fields, all starting as empty strings.
 */
package ws.e2m.main.models;

public class BeconProduct {

	public String ProductId="", ProductName="", Description="", ImgUrl="", Make="", Price="", ProductURL="";
}
