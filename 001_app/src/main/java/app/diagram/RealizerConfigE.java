package app.diagram;

/**
 * Tells whether a point lies on a node's shape.
 */
public interface RealizerConfigE {
    /**
     * True only when the point lies on the frame's node shape.
     */
    boolean containsPoint(Frame frame, double x, double y);
}
