package ws.e2m.main.appinterface;

import android.support.v4.app.Fragment;

import ws.e2m.main.models.SelectBotObject;

/**
 * Implemented by the host activity: a details fragment asks it to act on the list beside it.
 */
public interface ListDetailsInteractListener {

	void doListAction(Fragment fragment);

	/** A chatbot choice made on fragment, to be posted back to the chat chatID. */
	void doListAction(Fragment fragment, SelectBotObject selected, String chatContext, String chatID, int cardType);
}
