/*
 * One-method callback that hands a show or hide flag to its implementer.
 */
package ws.e2m.main.models;

public interface FabButtonShowHideListener {

	void onShowHide(boolean show);
}
