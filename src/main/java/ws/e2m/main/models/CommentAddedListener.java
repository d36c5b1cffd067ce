/*
 * Marker interface with no methods; implementing it adds no obligations.
 */
package ws.e2m.main.models;

public interface CommentAddedListener {
}
