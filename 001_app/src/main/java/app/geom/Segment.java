package app.geom;

/**
 * A straight line piece from a start point to an end point.
 */
public class Segment {
    private final Point start;
    private final Point end;

    public Segment(Point start, Point end) {
        this.start = start;
        this.end = end;
    }

    public Point getStart() {
        return start;
    }

    public Point getEnd() {
        return end;
    }

    public Point getMidpoint() {
        // Average of the ends, e.g. (0, 0) and (4, 2) give (2, 1).
        return new Point((start.x + end.x) / 2, (start.y + end.y) / 2);
    }
}
