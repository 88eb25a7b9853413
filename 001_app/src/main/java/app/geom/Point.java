/*
 * Holds an immutable pair of coordinates, with distance helpers built on Math.hypot and equality
 * on both coordinates.
 */
package app.geom;

/**
 * A point in the plane.
 */
public class Point {
    public static final Point ORIGIN = new Point(0.0, 0.0);

    public final double x;
    public final double y;

    /** The origin. */
    public Point() {
        this(0.0, 0.0);
    }

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public static double distance(Point a, Point b) {
        // Math.hypot avoids overflow from squaring large differences; for example (0, 0) to (3, 4)
        // gives 5.
        return Math.hypot(a.x - b.x, a.y - b.y);
    }

    public double distanceTo(double x, double y) {
        return Math.hypot(this.x - x, this.y - y);
    }

    /**
     * Coordinates are compared with ==, so a point holding NaN never equals even itself.
     */
    public boolean equals(Object other) {
        return other instanceof Point && ((Point) other).x == x && ((Point) other).y == y;
    }

    public int hashCode() {
        return Double.hashCode(x) * 31 + Double.hashCode(y);
    }

    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
