/*
 * A callback interface with one method, doAutoScreenRefresh, which takes and returns nothing.
 */
package ws.e2m.main.models;

public interface AutoScreenRefreshListener {
	void doAutoScreenRefresh();
}
