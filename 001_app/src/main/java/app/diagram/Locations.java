package app.diagram;

import app.util.Location;

/**
 * SECOND needs a path with at least two points.
 */
final class Locations {
    /** The path's first point. */
    static final Location FIRST = path -> path.getPoint(0);
    /** The path's second point. */
    static final Location SECOND = path -> path.getPoint(1);

    private Locations() {
    }
}
