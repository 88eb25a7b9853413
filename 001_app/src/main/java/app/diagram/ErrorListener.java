package app.diagram;

/**
 * Told of an error that work failed with.
 */
interface ErrorListener {
    /**
     * Called on the thread that ran the work, with whatever the work threw.
     */
    void capture(Throwable t);
}
