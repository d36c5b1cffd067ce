package ws.e2m.main.asynctask;

import ws.e2m.main.screens.MainHome_Activity;

/**
 * Posts a question to a session's Q&A. params: session ID, question text, type ("1" public, "2"
 * anonymous) and category ID. The reply's EventData (the session's questions) is stored before the
 * callback runs.
 */
public class SessionQAQuestionSubmitTask extends EventDataPostTask {

	public SessionQAQuestionSubmitTask(MainHome_Activity activity, ProcessTask processTask) {
		super(activity, processTask, "/E2MService.svc/SessionQAQuestionSubmit", "sessionID", "question", "type", "categoryID");
	}

	@Override
	String value(String[] params, int i) {
		return i == 3 && params[3] == null ? "" : params[i];
	}
}
