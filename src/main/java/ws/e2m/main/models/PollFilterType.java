/*
 * Plain text holder for an entity type's id, name and selection.
 */
package ws.e2m.main.models;

public class PollFilterType {

	public String entityTypeId="", entityTypeName="", selected="";
}
