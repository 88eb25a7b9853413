package app.util;

import app.geom.Point;

/**
 * Picks a point of a path: where an animation along it starts or ends.
 */
public interface Location {
    /**
     * Gives the start or end point of an animation along the path.
     */
    Point locate(Path path);
}
