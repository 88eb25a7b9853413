package app.reflect;

/**
 * Told of each change of the graphs it listens to.
 */
public interface GraphListener {
    /**
     * Called during the change itself; a listener may unregister here, since the graph walks a
     * copy of its listeners.
     */
    void onGraphEvent(GraphEvent event);
}
