package app.diagram;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;

/**
 * An edge end decoration, drawn in its own coordinates: the tip at the origin, the edge arriving
 * from negative x. Line kinds are stroked, the others filled.
 */
public final class Arrow {
    /**
     * Has no shape, so getShape returns null and paint draws nothing.
     */
    public static final Arrow NONE = new Arrow(null, false);
    /** A filled triangle. */
    public static final Arrow STANDARD = new Arrow(triangle(), false);
    /** An open angle of two lines. */
    public static final Arrow PLAIN_LINE = new Arrow(angle(), true);
    /** A short stroke along the edge, just before the tip. */
    public static final Arrow DASH_LINE = new Arrow(new Line2D.Double(-8, 0, -3, 0), true);
    /** A slanted stroke across the edge. */
    public static final Arrow SLASH_LINE = new Arrow(new Line2D.Double(-7, 5, -3, -5), true);
    /** A stroke across the edge at the tip. */
    public static final Arrow BAR_LINE = new Arrow(new Line2D.Double(0, -5, 0, 5), true);

    private final Shape shape;
    private final boolean line;

    private Arrow(Shape shape, boolean line) {
        this.shape = shape;
        this.line = line;
    }

    private static Shape triangle() {
        // The tip sits at the origin and the base is 10 units back, 8 across (y from -4 to 4). The
        // path is closed so it can be filled.
        GeneralPath p = new GeneralPath();
        p.moveTo(0, 0);
        p.lineTo(-10, -4);
        p.lineTo(-10, 4);
        p.closePath();
        return p;
    }

    /**
     * This is the triangle's outline left open, so stroking draws only the two sides and not the
     * base.
     */
    private static Shape angle() {
        GeneralPath p = new GeneralPath();
        p.moveTo(-10, -4);
        p.lineTo(0, 0);
        p.lineTo(-10, 4);
        return p;
    }

    /** The decoration's outline in its own coordinates, or null for none. */
    public Shape getShape() {
        return shape;
    }

    /** Draws the decoration placed by the transform. */
    public void paint(Graphics2D g, AffineTransform t) {
        if (shape == null) {
            return;
        }
        // The shared stored shape is never changed; each paint works on a new transformed copy.
        Shape placed = t.createTransformedShape(shape);
        if (line) {
            g.draw(placed);
        } else {
            g.fill(placed);
        }
    }
}
