package ws.e2m.main.asynctask;

import ws.e2m.main.screens.MainHome_Activity;

/**
 * Adds ("true") or takes back ("false") the user's upvote of an abstract. params: abstract ID and
 * the vote. The reply's EventData (the abstract with its reactions) is stored before the callback
 * runs.
 */
public class ReactOnAbstractTask extends EventDataPostTask {

	public ReactOnAbstractTask(MainHome_Activity activity, ProcessTask processTask) {
		super(activity, processTask, "/E2MService.svc/ReactOnAbstract", "abstractID", "isUpvote");
	}
}
