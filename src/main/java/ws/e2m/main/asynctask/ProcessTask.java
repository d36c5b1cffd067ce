package ws.e2m.main.asynctask;

/**
 * Called when a task has finished; the task's data is in the database or in UtilClass.
 */
public interface ProcessTask {
	void completeTask();
}
