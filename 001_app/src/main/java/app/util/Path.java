package app.util;

import app.geom.Point;

/**
 * The points an animation moves something along.
 */
public interface Path {
    /**
     * The path's point at the given index.
     */
    Point getPoint(int index);
}
