package ws.e2m.main.asynctask;

import ws.e2m.main.screens.MainHome_Activity;

/**
 * Posts a comment on a session question. params: question ID, comment text and type ("1" public,
 * "2" anonymous). The reply's EventData (the question's comments and counts) is stored before the
 * callback runs.
 */
public class SessionQACommentSubmitTask extends EventDataPostTask {

	public SessionQACommentSubmitTask(MainHome_Activity activity, ProcessTask processTask) {
		super(activity, processTask, "/E2MService.svc/SessionQACommentSubmit", "questionID", "comment", "type");
	}
}
