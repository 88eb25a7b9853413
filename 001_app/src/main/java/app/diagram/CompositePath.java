package app.diagram;

import app.util.Curve;
import app.util.Location;

/**
 * A path of points together with how an animation goes along it: the curves of its x and y
 * movement and the locations where it starts and ends.
 */
final class CompositePath extends Path {
    private final Curve first, second;
    private final Location start, end;

    /**
     * All four are fixed here and are read only through the static accessors.
     */
    CompositePath(Curve first, Curve second, Location start, Location end) {
        this.first = first;
        this.second = second;
        this.start = start;
        this.end = end;
    }

    /**
     * The curve of the x movement; secondCurve gives the y movement.
     */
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
