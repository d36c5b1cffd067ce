/*
 * Callback interface; implementers receive the selected command as a string.
 */
package ws.e2m.main.models;

public interface CommandSelectListener {
	void onCommandSelected(String command);
}
