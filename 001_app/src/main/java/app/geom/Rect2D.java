package app.geom;

import java.awt.Insets;

/**
 * Distances kept free on the four sides of a box: top, left, bottom, right.
 */
public class Rect2D {
    public final double top;
    public final double left;
    public final double bottom;
    public final double right;

    public Rect2D(double top, double left, double bottom, double right) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }

    /**
     * AWT Insets hold ints; they are widened to doubles, keeping the order top, left, bottom,
     * right.
     */
    public Rect2D(Insets insets) {
        this(insets.top, insets.left, insets.bottom, insets.right);
    }
}
