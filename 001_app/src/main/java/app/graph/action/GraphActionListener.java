package app.graph.action;

/**
 * Hears the steps of an action. error returns true when the listener has dealt with the error.
 */
public interface GraphActionListener {
    void started(AbstractGraphAction action);

    void prepared(AbstractGraphAction action);

    void applied(AbstractGraphAction action);

    void finished(AbstractGraphAction action);

    /**
     * Returning true from any one listener marks the error as handled.
     */
    boolean error(AbstractGraphAction action, Throwable error);
}
