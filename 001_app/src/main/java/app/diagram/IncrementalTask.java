package app.diagram;

/**
 * Work done in bounded steps.
 */
interface IncrementalTask {
    /** Does the next step; true once the work is done. */
    boolean advance();
}
