package ws.e2m.main.asynctask;

/**
 * Called when a task has finished, with its result.
 */
public interface CompleteTask {
	void completeTask(Object result);
}
