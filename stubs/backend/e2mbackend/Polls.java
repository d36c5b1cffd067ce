// Stand-in for the event platform's web service: polls, their answers and results, and voting.
package e2mbackend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import static e2mbackend.Call.*;

/**
 * "Polls" (ParentID: the session, "0" for the event; PollEnity Event, Session or Meeting with EntityID;
 * "_Closed" when the organiser closed it; a session's papers are its "_Papers"), "PollQuestions" (ParentID: the poll), "PollOptions"
 * (ParentID: the question) and the answers given, "PollAnswers" (Value: an option ID or a text).
 * Replies are plain but for Voting, which is under "Default".
 */
class Polls {

	static void register() {
		String s = "/E2MService.svc/";
		Backend.ROUTES.put(s + "PollSurveyMaster", c -> master(c, "Session"));
		Backend.ROUTES.put(s + "PollSurveyMasterForUser", c -> master(c, null));
		Backend.ROUTES.put(s + "MeetingPollSurveyMaster", c -> master(c, "Meeting"));
		Backend.ROUTES.put(s + "VerifyPollSurvey", c -> obj("PollSurveyStatus", status(c, verify(c))));
		Backend.ROUTES.put(s + "SubmitPollSurvey", Polls::submit);
		Backend.ROUTES.put(s + "PollResult", Polls::result);
		Backend.ROUTES.put(s + "Voting", Polls::vote);
	}

	static List<JSONObject> of(Call c, String table, String field, String value) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject r : c.store.rows(table, field, value))
			if (r.optString("EventID").equals(c.get("EventID")))
				out.add(r);
		return out;
	}

	static boolean answered(Call c, String poll, String user) {
		for (JSONObject a : of(c, "PollAnswers", "PollID", poll))
			if (a.optString("UserID").equals(user))
				return true;
		return false;
	}

	/** The event's polls of a session (SessionID, "0" the event's own), of a meeting (MeetingID) or all (entity null). */
	static JSONObject master(Call c, String entity) {
		String user = c.get("UserID");
		JSONArray polls = new JSONArray(), questions = new JSONArray(), options = new JSONArray();
		for (JSONObject p : c.store.rows("Polls", "EventID", c.get("EventID"))) {
			if (entity != null && !(entity.equals("Meeting") ? p.optString("PollEnity").equals("Meeting") && p.optString("EntityID").equals(c.get("MeetingID"))
					: !p.optString("PollEnity").equals("Meeting") && p.optString("ParentID").equals(c.get("SessionID"))))
				continue;
			polls.put(put(clean(p), "EntitySubmitted", String.valueOf(answered(c, p.optString("ID"), user))));
			for (JSONObject q : of(c, "PollQuestions", "ParentID", p.optString("ID"))) {
				questions.put(clean(q));
				for (JSONObject o : of(c, "PollOptions", "ParentID", q.optString("ID")))
					options.put(clean(o));
			}
		}
		return obj("PollSurveyMaster", obj("Polls", obj("DataType", "Polls", "Deleted", "", "Data", polls), "PollQuestions",
				obj("DataType", "PollQuestions", "Data", questions), "PollQuesOptions", obj("DataType", "PollQuesOptions", "Data", options)));
	}

	/** Code 100 when the user may answer the poll SurveyID, else why not. */
	static String verify(Call c) {
		List<JSONObject> p = of(c, "Polls", "ID", c.get("SurveyID"));
		if (p.isEmpty())
			return "104";
		if ("true".equals(p.get(0).optString("_Closed")))
			return "102";
		if (answered(c, c.get("SurveyID"), c.get("UserID")))
			return "101";
		return p.get(0).optString("RevisionNo").equals(c.get("RevisionNo")) ? "100" : "105";
	}

	static JSONObject status(Call c, String code) {
		String text = code.equals("100") ? "" : code.equals("101") ? "You have already answered this poll."
				: code.equals("102") ? "This poll is closed." : code.equals("104") ? "This poll is no longer available."
						: code.equals("105") ? "This poll has changed. Please open it again." : code.equals("106")
								? "Please answer every question that is not optional." : "Thank you for your answers.";
		return obj("MessageCode", code, "MessageText", text);
	}

	/** Stores the answers of AnswerSet ([{QuestionID, Options: [{Value}]}]) once per user, when each required question has one. */
	static JSONObject submit(Call c) throws Exception {
		String code = verify(c);
		JSONArray set = new JSONArray(c.body.optString("AnswerSet", "[]"));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = 0; code.equals("100") && i < set.length(); i++) {
			JSONObject a = set.getJSONObject(i);
			JSONArray values = a.optJSONArray("Options") == null ? new JSONArray() : a.optJSONArray("Options");
			for (int j = 0; j < values.length(); j++) {
				String v = values.getJSONObject(j).optString("Value");
				if (!v.isEmpty() && !v.equals("Not Answered"))
					rows.add(obj("EventID", c.get("EventID"), "PollID", c.get("SurveyID"), "QuestionID", a.optString("QuestionID"), "UserID",
							c.get("UserID"), "InstanceID", c.get("SessionID"), "Anonymous", c.get("IsAnonymous"), "Value", v, "Time", now()));
			}
		}
		for (JSONObject q : code.equals("100") ? of(c, "PollQuestions", "ParentID", c.get("SurveyID")) : new ArrayList<JSONObject>()) {
			boolean given = false;
			for (JSONObject r : rows)
				given |= r.optString("QuestionID").equals(q.optString("ID"));
			if (!given && !"true".equals(q.optString("Optional")))
				code = "106";
		}
		if (code.equals("100")) {
			for (JSONObject r : rows)
				c.store.put("PollAnswers", put(r, "ID", c.store.nextId("PollAnswers")));
			code = "200";
		}
		return obj("SubmitStatus", status(c, code));
	}

	static final String[] COLORS = { "#2B5C8A", "#F2A541", "#5B2B8A", "#41C1F2", "#8AB84A", "#D9534F" };

	/** The number of stored answers for each option of the question QuestionID of poll PollID. */
	static JSONObject result(Call c) {
		List<JSONObject> q = of(c, "PollQuestions", "ID", c.get("QuestionID"));
		if (q.isEmpty() || !q.get(0).optString("ParentID").equals(c.get("PollID")))
			return obj("PollResult", obj("Message", "This question is not in the poll.", "data", new JSONArray()));
		JSONArray data = new JSONArray();
		List<JSONObject> answers = of(c, "PollAnswers", "QuestionID", c.get("QuestionID"));
		for (JSONObject o : of(c, "PollOptions", "ParentID", c.get("QuestionID"))) {
			int n = 0;
			for (JSONObject a : answers)
				if (a.optString("Value").equals(o.optString("ID")))
					n++;
			data.put(obj("QuestionID", q.get(0).optString("ID"), "QuestionText", q.get(0).optString("Name"), "OptionValue", o.optString("Name"),
					"AnswerCount", String.valueOf(n), "OptionColor", COLORS[data.length() % COLORS.length]));
		}
		return obj("PollResult", obj("Message", "", "data", data));
	}

	/**
	 * A vote for the session sessionID (paperID "0") or one of its papers, with optionID; one per user
	 * and paper, in sessions open to voting.
	 */
	static JSONObject vote(Call c) {
		String ev = c.get("eventID"), session = c.get("sessionID"), paper = c.get("paperID"), user = c.get("userID"), option = c.get("optionID");
		JSONObject s = null;
		for (JSONObject r : c.store.rows("Sessions", "ID", session))
			if (r.optString("EventID").equals(ev))
				s = r;
		boolean isPaper = !paper.isEmpty() && !paper.equals("0");
		String err = s == null || !"true".equalsIgnoreCase(s.optString(isPaper ? "IsPaperVotingEnabled" : "VotingEnabled")) ? "Voting is not open for this session."
				: isPaper && !("," + s.optString("_Papers").replace(" ", "") + ",").contains("," + paper + ",") ? "This paper is not in the session."
						: option.isEmpty() ? "This code holds no choice." : null;
		for (JSONObject v : c.store.rows("Votes", "UserID", user))
			if (err == null && v.optString("EventID").equals(ev) && v.optString("SessionID").equals(session) && v.optString("PaperID").equals(paper))
				err = "You have already voted" + (isPaper ? " for this paper." : " in this session.");
		if (err != null)
			return obj("ResultSet", encObj(Login.K, "StatusCode", "0", "Message", err));
		c.store.put("Votes", obj("ID", c.store.nextId("Votes"), "EventID", ev, "SessionID", session, "PaperID", paper, "UserID", user, "OptionID",
				option, "DeviceType", c.get("deviceType"), "Time", now()));
		return obj("ResultSet", encObj(Login.K, "StatusCode", "1", "Message", "Thank you, your vote is counted."));
	}
}
