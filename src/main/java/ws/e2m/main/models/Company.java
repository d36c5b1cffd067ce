/*
 * Plain holder of a company name and an encryptedCompany string, both empty by default.
 */
package ws.e2m.main.models;

public class Company {

	public String companyName="", encryptedCompany="";
}
