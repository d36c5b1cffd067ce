// Stand-in for the event platform's web service: the endpoints of the app's start.
package e2mbackend;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import static e2mbackend.Call.*;

class Start {
	static void register() {
		Backend.ROUTES.put("/E2MService.svc/AppStartUp", Start::appStartUp);
		Backend.ROUTES.put("/E2MService.svc/DeviceInfo", Start::deviceInfo);
		Backend.ROUTES.put("/E2MService.svc/Tutorial", Start::tutorial);
	}

	/** The clients of the app key (all without one); the first one's flags go on top, encrypted with "Default". "{host}" in a row (its SSO page) is this stand-in. */
	static JSONObject appStartUp(Call c) throws Exception {
		String appKey = c.get("appkey");
		List<JSONObject> clients = c.store.rows("Clients", appKey.isEmpty() ? null : "AppKey", appKey);
		JSONObject a = new JSONObject();
		JSONArray list = new JSONArray();
		for (JSONObject client : clients) {
			JSONObject o = new JSONObject(clean(client).toString().replace("{host}", c.host()));
			o.remove("AppKey");
			put(o, "ClientID", o.remove("ID"));
			list.put(o);
		}
		if (!clients.isEmpty()) {
			JSONObject first = clients.get(0);
			a = encObj("Default", "LinkedInAuthEnabled", first.optString("LinkedInAuthEnabled"), "UserRegistration",
					first.optString("UserRegistration"), "HeaderText", first.optString("HeaderText"));
		}
		return obj("AppStartUp", put(a, "clients", list));
	}

	/** Registers (or updates) the device by its IMEI. */
	static JSONObject deviceInfo(Call c) {
		String userID = c.get("userID");
		boolean known = c.store.find("Users", "ID", userID) != null;
		if (known)
			c.store.put("Devices", obj("ID", c.get("imei"), "UserID", userID, "TypeID", c.get("typeID"), "Token",
					c.get("token"), "Mode", c.get("mode")));
		return obj("ResultSet", encObj("Default", "StatusCode", known ? "1" : "0", "Message",
				known ? "Device registered." : "Unknown user."));
	}

	/** The event's tutorial settings and the files changed after the request's revision. */
	static JSONObject tutorial(Call c) {
		String eventID = c.get("eventID");
		JSONObject settings = c.store.find("TutorialSettings", "EventID", eventID);
		if (settings == null)
			return new JSONObject();
		JSONObject r = clean(settings);
		put(r, "RevisionNo", String.valueOf(c.store.revision()));
		StringBuilder deleted = new StringBuilder();
		JSONArray files = new JSONArray();
		for (JSONObject f : c.store.changed("TutorialFiles", eventID, c.since()))
			if (f.optBoolean("_deleted"))
				deleted.append(deleted.length() > 0 ? "," : "").append(f.optString("ID"));
			else
				files.put(clean(f));
		put(r, "Deleted", deleted.toString());
		return obj("ResultSet", put(r, "TutorialFiles", files));
	}
}
