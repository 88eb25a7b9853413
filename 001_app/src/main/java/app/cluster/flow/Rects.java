/*
 * Computes the smallest rectangle enclosing two rectangles.
 */
package app.cluster.flow;

import app.geom.Rect;

/**
 * Operations on rectangles.
 */
final class Rects {
    private Rects() {
    }

    /** The smallest rectangle holding both. */
    static Rect union(Rect a, Rect b) {
        double x = Math.min(a.x(), b.x());
        double y = Math.min(a.y(), b.y());
        // E.g. x 0 width 2 and x 5 width 1 give x 0 and width max(2, 6) minus 0, which is 6.
        return new Rect(x, y, Math.max(a.x() + a.width(), b.x() + b.width()) - x,
            Math.max(a.y() + a.height(), b.y() + b.height()) - y);
    }
}
