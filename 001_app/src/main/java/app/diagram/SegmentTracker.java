package app.diagram;

/**
 * Told when an item starts and stops being changed by an animation.
 */
interface SegmentTracker {
    /**
     * Called when an animation starts changing the item; detach follows when it stops.
     */
    void attach(Object item);

    void detach(Object item);
}
