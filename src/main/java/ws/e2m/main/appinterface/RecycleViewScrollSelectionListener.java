package ws.e2m.main.appinterface;

import ws.e2m.main.models.ChatBotCardElements;

/**
 * Implemented by the chat screen: keeps which row (and which card inside it) was tapped before
 * leaving the list, and sends a chosen element back to the bot.
 */
public interface RecycleViewScrollSelectionListener {

	int getLastScrollIndex();

	void setLastScrollIndex(int index);

	int getSubListLastScrollIndex();

	void setSubListLastScrollIndex(int index);

	void sendMessage(ChatBotCardElements element, String message);
}
