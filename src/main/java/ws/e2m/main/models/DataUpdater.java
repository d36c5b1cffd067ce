/*
 * Callback interface with one method, updateData, that takes no arguments and returns nothing.
 */
package ws.e2m.main.models;

public interface DataUpdater {

	void updateData();
}
