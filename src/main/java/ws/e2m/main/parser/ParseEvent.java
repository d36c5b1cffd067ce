package ws.e2m.main.parser;

import ws.e2m.main.models.ProfileUser;

/**
 * The events reply (with their media and useful info): the same ResultSet as the user-and-event
 * reply, whose UserInfo it may leave out. key is encrypted with "default" as there.
 */
public class ParseEvent extends ParseUserEvent {

	public void doParse(String response, String key) {
		if (user == null)
			user = new ProfileUser();
		doParse(response, key, null);
	}
}
