package app.geom;

/**
 * An oriented rectangle: its anchor (the lower left corner when upright), width, height and up
 * vector (shear, scale). Upright boxes have the up vector (0, -1); the width runs along
 * (-scale, shear).
 */
public class Bounds {
    private double anchorX;
    private double anchorY;
    private final double width;
    private final double height;
    private final double shear;
    private final double scale;

    /** An upright box. */
    public Bounds(double anchorX, double anchorY, double width, double height) {
        // Up vector (0, -1), so the width runs along (1, 0).
        this(anchorX, anchorY, width, height, 0.0, -1.0);
    }

    public Bounds(double anchorX, double anchorY, double width, double height, double shear, double scale) {
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        this.width = width;
        this.height = height;
        this.shear = shear;
        this.scale = scale;
    }

    public double getAnchorX() {
        return anchorX;
    }

    public double getAnchorY() {
        return anchorY;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    /** The x part of the up vector. */
    public double getShear() {
        return shear;
    }

    /** The y part of the up vector. */
    public double getScale() {
        return scale;
    }

    /** The centre of the box. */
    public Point getCenter() {
        // Upright box anchored at (10, 50), 20 wide, 30 high: centre is (10 + 10, 50 - 15) = (20,
        // 35).
        return new Point(anchorX - scale * width / 2 + shear * height / 2, anchorY + shear * width / 2 + scale * height / 2);
    }

    /** Moves the box so that its centre is the point. */
    public void setCenter(Point center) {
        Point now = getCenter();
        // Only the anchor moves; size and orientation stay.
        anchorX += center.x - now.x;
        anchorY += center.y - now.y;
    }

    /** The same box with its anchor at the origin. */
    public Bounds getOrigin() {
        return new Bounds(0, 0, width, height, shear, scale);
    }

    /** Whether the point lies inside the box; with closed, points on its border count too. */
    public boolean contains(double x, double y, boolean closed) {
        double dx = x - anchorX;
        double dy = y - anchorY;
        // Projects the offset onto the width and up directions, which are unit length only when
        // shear² + scale² is 1. For (20, 35) in the box above: along 10, up 15, so inside.
        double along = -scale * dx + shear * dy;
        double up = shear * dx + scale * dy;
        if (closed) {
            return along >= 0 && along <= width && up >= 0 && up <= height;
        }
        return along > 0 && along < width && up > 0 && up < height;
    }
}
