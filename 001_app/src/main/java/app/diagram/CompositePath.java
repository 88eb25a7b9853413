package app.diagram;

import java.awt.geom.Point2D;

import app.util.Curve;
import app.util.Location;
import app.util.Path;

/**
 * A path of points together with how an animation goes along it: the curves of its x and y
 * movement and the locations where it starts and ends.
 */
final class CompositePath implements Path {
    private final Curve first, second;
    private final Location start, end;
    private final Point2D[] points;

    CompositePath(Curve first, Curve second, Location start, Location end, Point2D... points) {
        this.first = first;
        this.second = second;
        this.start = start;
        this.end = end;
        this.points = points;
    }

    public Point2D getPoint(int index) {
        return points[index];
    }

    static Curve firstCurve(CompositePath path) {
        return path.first;
    }

    static Curve secondCurve(CompositePath path) {
        return path.second;
    }

    static Location firstLocation(CompositePath path) {
        return path.start;
    }

    static Location secondLocation(CompositePath path) {
        return path.end;
    }
}
