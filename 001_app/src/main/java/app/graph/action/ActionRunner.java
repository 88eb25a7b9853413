/*
 * Runs an action's steps between beginAction and endAction on the selection model the action
 * returns from getProgressMonitor, first calling beginInterruptible when asked to.
 */
package app.graph.action;

import app.diagram.SelectionModel;

/**
 * Runs an action's steps on a background thread, inside the graph's action bracket.
 */
class ActionRunner implements Runnable {
    private final AbstractGraphAction action;
    private final boolean interruptible;

    ActionRunner(AbstractGraphAction action, boolean interruptible, boolean startedOnEventThread) {
        this.action = action;
        this.interruptible = interruptible;
    }

    public void run() {
        SelectionModel graph = action.getProgressMonitor();
        graph.beginAction();
        try {
            if (interruptible) {
                graph.beginInterruptible();
            }
            action.executeSteps();
        } finally {
            // endAction runs in finally, so the bracket closes even when beginInterruptible or a
            // step throws, and the throwable still propagates.
            graph.endAction();
        }
    }
}
