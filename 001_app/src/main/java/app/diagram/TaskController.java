package app.diagram;

/**
 * Applies what a task computed to the view the task worked on.
 */
interface TaskController {
	/**
	 * Receives the view the task worked on, together with the value the task computed.
	 */
	void applyResult(GraphView view, Object value);
}
