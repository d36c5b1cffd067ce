// Stand-in for the web pages that the app opens in its web views: the photo wall's album, the survey lists and the paper vote page.
package e2mbackend;

import org.json.JSONObject;

import static e2mbackend.Call.*;

/**
 * Plain HTML built from the store for a GET with a plain query: the album of an event lists its photos
 * ("Mediawall" rows of MediaType 1), each with its image on the file host; a survey list lists the event's
 * polls of a session (Type 1) or a meeting (Type 2) whose ID is SID, else all the event's polls; the paper vote
 * page of session sid lists its papers ("Papers" rows named in the session's Papers).
 */
class Pages {
	static void register() {
		Backend.ROUTES.put("/photogallerynew/photoAlbum.aspx", Pages::album);
		Backend.ROUTES.put("/GeneralSurveyListForAppPoll.aspx", Pages::surveys);
		Backend.ROUTES.put("/PaperVoteSessionWise.aspx", Pages::paperVote);
	}

	static String esc(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static JSONObject page(Call c, String title, StringBuilder items) {
		c.header("Content-Type", "text/html; charset=utf-8");
		return obj(TEXT, "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><ul>" + items + "</ul></body></html>");
	}

	static JSONObject album(Call c) {
		StringBuilder items = new StringBuilder();
		for (JSONObject m : c.store.rows("Mediawall", "EventID", c.body.optString("EventID")))
			if (m.optString("MediaType").equals("1")) {
				String src = m.optString("FilePath");
				items.append("<li><img src=\"").append(esc(src.startsWith("http") ? src : "http://" + c.host() + "/" + src)).append("\" alt=\"")
						.append(esc(m.optString("Name"))).append("\"><p>").append(esc(m.optString("Name"))).append("</p></li>");
			}
		return page(c, "Photo Wall", items);
	}

	static JSONObject surveys(Call c) {
		String type = c.body.optString("Type"), entity = type.equals("1") ? "Session" : type.equals("2") ? "Meeting" : null;
		StringBuilder items = new StringBuilder();
		for (JSONObject p : c.store.rows("Polls", "EventID", c.body.optString("EventID")))
			if (entity == null || p.optString("PollEnity").equals(entity) && p.optString("EntityID").equals(c.body.optString("SID")))
				items.append("<li>").append(esc(p.optString("Name"))).append("</li>");
		return page(c, "Surveys", items);
	}

	static JSONObject paperVote(Call c) {
		JSONObject s = Agenda.row(c.store, "Sessions", c.body.optString("eventid"), c.body.optString("sid"));
		StringBuilder items = new StringBuilder();
		for (String id : Agenda.ids(s == null ? "" : s.optString("Papers"))) {
			JSONObject p = Agenda.row(c.store, "Papers", c.body.optString("eventid"), id);
			if (p != null)
				items.append("<li>").append(esc(p.optString("PaperNumber") + " " + p.optString("Title"))).append("</li>");
		}
		return page(c, "Paper Vote" + (s == null ? "" : ": " + esc(s.optString("Name"))), items);
	}
}
