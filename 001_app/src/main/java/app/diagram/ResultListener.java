package app.diagram;

import app.core.TaskResult;

/**
 * Told of a task's result when the task is finished.
 */
interface ResultListener {
	/**
	 * Called once the task is finished, with its result.
	 */
	void resultReady(TaskResult result);
}
