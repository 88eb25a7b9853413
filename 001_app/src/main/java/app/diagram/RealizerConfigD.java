package app.diagram;

/**
 * Finds the resize handle of a node at a point: 0 to 7, or 8 for none.
 */
public interface RealizerConfigD {
    /**
     * Returns 8 when the point hits no handle; 0 to 7 name the handles.
     */
    byte findHandleAt(Frame frame, double x, double y);
}
