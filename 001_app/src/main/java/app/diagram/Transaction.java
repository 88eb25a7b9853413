package app.diagram;

/**
 * Work held back while an animation runs: suspended when it starts, resumed when it ends.
 */
interface Transaction {
    /**
     * Called when an animation starts; resume is called when it finishes.
     */
    void suspend();

    void resume();
}
