/*
 * Keeps an action's listeners in order and tells each of every stage; started and finished first
 * set the action's state, and an error's handled flag is kept for the caller to read.
 */
package app.graph.action;

import java.util.ArrayList;

/**
 * Tells an action's listeners about its steps, in the order they were added.
 */
class GraphActionNotifier {
    private final AbstractGraphAction action;
    private final ArrayList listeners = new ArrayList();
    private boolean errorHandled;

    GraphActionNotifier(AbstractGraphAction action) {
        this.action = action;
    }

    void addListener(GraphActionListener listener) {
        listeners.add(listener);
    }

    void removeListener(GraphActionListener listener) {
        listeners.remove(listener);
    }

    /**
     * Each fire loops over this array copy, so a listener that adds or removes listeners while
     * being told does not disturb the loop.
     */
    GraphActionListener[] getListeners() {
        return (GraphActionListener[]) listeners.toArray(new GraphActionListener[0]);
    }

    void fireStarted() {
        action.setState(AbstractGraphAction.STATE_RUNNING);
        for (GraphActionListener listener : getListeners()) {
            listener.started(action);
        }
    }

    void firePrepared() {
        for (GraphActionListener listener : getListeners()) {
            listener.prepared(action);
        }
    }

    void fireApplied() {
        for (GraphActionListener listener : getListeners()) {
            listener.applied(action);
        }
    }

    void fireFinished() {
        action.setState(AbstractGraphAction.STATE_DONE);
        for (GraphActionListener listener : getListeners()) {
            listener.finished(action);
        }
    }

    /** The error counts as handled when any listener says so. */
    void fireError(Throwable error) {
        // Reset first so an earlier error's result is not carried over; |= still asks every
        // listener after one has handled it, and with no listeners the flag stays false.
        errorHandled = false;
        for (GraphActionListener listener : getListeners()) {
            errorHandled |= listener.error(action, error);
        }
    }

    boolean isErrorHandled() {
        return errorHandled;
    }
}
