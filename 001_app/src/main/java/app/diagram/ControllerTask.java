package app.diagram;

import app.core.TaskHook;
import app.core.TaskResult;

/**
 * A task a controller runs on a view's graph: run has the hook compute the result inside the
 * graph's action bracket, hands a result to onResult and ends with onFinished, which closes the
 * bracket.
 */
class ControllerTask implements Runnable {

	private final TaskController owner;
	protected final GraphView view;
	protected final SelectionModel graph;
	private final TaskHook hook;
	private final boolean doFilter;
	protected TaskResult result;

	ControllerTask(TaskController owner, GraphView view, SelectionModel graph, TaskHook hook, boolean doFilter)
	{
		this.owner = owner;
		this.view = view;
		this.graph = graph;
		this.hook = hook;
		this.doFilter = doFilter;
	}

	public void run()
	{
		// The finally block below ends the action even when the hook or onResult throws, so begin
		// and end always pair.
		graph.beginAction();
		try
		{
			result = hook.run(graph, doFilter);
			// A null result skips onResult, but the action is still ended.
			if (result != null)
			{
				onResult(result);
			}
		}
		finally
		{
			onFinished();
		}
	}

	/** Hands the result to the controller. */
	protected void onResult(TaskResult r)
	{
		owner.applyResult(view, r.getValue());
	}

	/**
	 * An override must call this or end the action itself, or the action stays open.
	 */
	protected void onFinished()
	{
		graph.endAction();
	}
}
