package app.diagram;

/**
 * Hears of the node (mode 1) or edge (mode 2) selection of a graph only once it has rested for the
 * delay: a burst of selection changes gives one call with the last of them.
 */
abstract class DelayedSelectionSupport {
    private final SelectionModel graph;
    private final int delay;
    private final byte mode;
    final SelectionTimerListener listener;

    DelayedSelectionSupport(SelectionModel graph, int delay, byte mode) {
        this.graph = graph;
        this.delay = delay;
        this.mode = mode;
        // The listener is registered during construction, so events can arrive before a subclass
        // constructor has finished.
        listener = new SelectionTimerListener(this);
        graph.addSelectionListener(listener);
    }

    SelectionModel getGraph() {
        return graph;
    }

    int getDelay() {
        return delay;
    }

    byte getMode() {
        return mode;
    }

    /** The last selection change, once the selection rested. */
    protected abstract void selectionSettled(SelectionEvent event);
}
