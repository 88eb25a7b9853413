package app.util;

import java.awt.geom.Point2D;

/**
 * The points an animation moves something along.
 */
public interface Path {
    Point2D getPoint(int index);
}
