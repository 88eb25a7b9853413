package app.util;

import java.awt.geom.Point2D;

/**
 * Picks a point of a path: where an animation along it starts or ends.
 */
public interface Location {
    Point2D locate(Path path);
}
