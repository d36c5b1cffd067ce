package ws.e2m.main.appinterface;

import ws.e2m.main.models.HashTag;

/** Called when a hashtag is picked from the suggestions. */
public interface hashTagSelectListner {
	void onHasTagSelected(HashTag h);
}
