package app.diagram;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * Draws outlined rectangles, such as a selection box, over a view.
 */
class RectangleDrawer {
    private final Color color;

    RectangleDrawer(Color color) {
        this.color = color;
    }

    /** Something to add to a view that shows the rectangle. */
    ShapeNode createPainter(Rectangle2D rect) {
        return new RectanglePainter(this, rect);
    }

    void paintRectangle(Graphics2D g, Rectangle2D rect) {
        // The earlier color is restored so later painting is not drawn in this one.
        Color old = g.getColor();
        g.setColor(color);
        g.draw(rect);
        g.setColor(old);
    }

    /** The rectangle's bounds, one more on each side for the outline. */
    Rectangle getRectangleBounds(Rectangle2D rect) {
        Rectangle r = rect.getBounds();
        // One pixel on each side covers the stroke on the edge, e.g. 10x10 at (0,0) becomes 12x12
        // at (-1,-1).
        r.grow(1, 1);
        return r;
    }
}
