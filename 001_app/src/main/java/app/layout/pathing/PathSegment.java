package app.layout.pathing;

import app.geom.Point;
import app.reflect.CandidateList;

/**
 * A piece of a point chain cut at an x band: its end points where it crosses a bound (null where it
 * does not), the points between, and whether it is flagged at the lower bound (forward), the upper
 * bound (reversed) or both (a bridge).
 */
final class PathSegment {
    private final Point left;
    private final Point right;
    private final CandidateList points;
    private final boolean lower;
    private final boolean upper;

    PathSegment(Point left, Point right, CandidateList points, boolean lower, boolean upper) {
        this.left = left;
        this.right = right;
        this.points = points != null ? new CandidateList(points) : new CandidateList();
        this.lower = lower;
        this.upper = upper;
    }

    static boolean isForward(PathSegment instance) {
        // Also true for a bridge, since a bridge is flagged at both bounds.
        return instance.lower;
    }

    static boolean isReversed(PathSegment instance) {
        return instance.upper;
    }

    /**
     * True only when flagged at both bounds.
     */
    static boolean isBridge(PathSegment instance) {
        return instance.lower && instance.upper;
    }

    static Point startOf(PathSegment instance) {
        return instance.left;
    }

    static Point endOf(PathSegment instance) {
        return instance.right;
    }

    /**
     * The y where the line from the segment's first point to its last meets the middle of the band
     * (held to that line's ends).
     */
    static double positionOf(PathSegment instance, double lo, double hi, double spacing) {
        // With no crossing at a bound, the chain's first or last point stands in for that end.
        Point a = instance.left != null ? instance.left : (Point)instance.points.first();
        Point b = instance.right != null ? instance.right : (Point)instance.points.last();
        // A vertical line has no slope along x; taking the midpoint avoids dividing by zero.
        if (a.x == b.x) {
            return (a.y + b.y) / 2.0;
        }
        // t is held to 0..1, so the result stays between a.y and b.y. For a=(0,0), b=(10,20) and
        // band 2..6, the middle 4 gives t 0.4 and y 8.
        double t = Math.max(0.0, Math.min(1.0, ((lo + hi) / 2.0 - a.x) / (b.x - a.x)));
        return a.y + t * (b.y - a.y);
    }
}
