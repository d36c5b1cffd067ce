package ws.e2m.main.asynctask;

import ws.e2m.main.screens.MainHome_Activity;

/**
 * Adds ("true") or takes back ("false") the user's upvote of a session question. params: question
 * ID, type ("1" public, "2" anonymous) and the vote. The reply's EventData (the question and its
 * reactions) is stored before the callback runs.
 */
public class SessionQAReactTask extends EventDataPostTask {

	public SessionQAReactTask(MainHome_Activity activity, ProcessTask processTask) {
		super(activity, processTask, "/E2MService.svc/SessionQAReact", "questionID", "type", "isUpvote");
	}
}
