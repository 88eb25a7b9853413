package app.diagram;

import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

/**
 * Computes an edge's path from its bends into the given path, the clipped ends into start and end.
 */
public interface Router {
    /** @return 1 when a path remains outside the nodes, else 0 */
    byte route(RealizerContext edge, Bends bends, GeneralPath path, Point2D start, Point2D end);
}
