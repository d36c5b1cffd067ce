/*
 * Plain pair of a type ID and a type name, both starting empty.
 */
package ws.e2m.main.models;

public class TopicChild {

	public String typeID="", typeName="";
}
