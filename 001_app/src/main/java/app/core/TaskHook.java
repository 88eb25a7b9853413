package app.core;

import app.diagram.SelectionModel;

/**
 * The work of a task: computes its result on a graph; filter is the flag the task was given.
 */
public interface TaskHook {
    /**
     * The returned result holds a value that a controller then applies.
     */
    TaskResult run(SelectionModel graph, boolean filter);
}
