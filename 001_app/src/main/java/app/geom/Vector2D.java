package app.geom;

/**
 * A direction and length in the plane.
 */
public class Vector2D {
    /**
     * Final fields; another vector needs a new object.
     */
    public final double x;
    public final double y;

    public Vector2D(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
