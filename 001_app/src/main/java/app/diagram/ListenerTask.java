package app.diagram;

import app.core.TaskHook;
import app.core.TaskResult;

/**
 * Task that hands its result to the owner and notifies the given listeners when finished.
 */
class ListenerTask extends ControllerTask {

	private final TaskController owner;
	private final ResultListener listener;
	private final Runnable doneListener;

	/**
	 * creates a new listener task
	 * @param owner the controller that receives the result
	 * @param node the view the task works on
	 * @param sel the task related SelectionModel
	 * @param hook the task related hook
	 * @param doFilter flag passed on to the base task
	 * @param listener receives the result when the task is finished
	 * @param doneListener A runnable for when the task is done
	 */
	ListenerTask(TaskController owner, GraphView node, SelectionModel sel, TaskHook hook, boolean doFilter,
	                    ResultListener listener, Runnable doneListener)
	{
		// The base task receives the same owner, so the result is applied to the controller that
		// also schedules this task.
		super(owner, node, sel, hook, doFilter);
		this.owner = owner;
		this.listener = listener;
		this.doneListener = doneListener;
	}

	/**
	 * hands the result on to the owner
	 * @param r the task result
	 */
	@Override protected void onResult(TaskResult r)
	{
		owner.applyResult(view, r.getValue());
	}


	/**
	 * Refreshes the view and then invokes the result listener and done listener
	 */
	@Override
	protected void onFinished()
	{
		// Base cleanup runs first, then the view is refreshed before listeners run, so listeners
		// see the updated view.
		super.onFinished();
		view.refresh();
		// The result listener is skipped when no result was produced; the done listener still
		// runs.
		if(result != null && listener != null)
		{
			listener.resultReady(result);
		}
		if (doneListener != null)
			doneListener.run();
	}
}
