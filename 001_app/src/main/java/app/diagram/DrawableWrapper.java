/*
 * Moves a wrapped drawable by an integer offset, both when painting and when reporting bounds, so
 * drawing and hit area stay in step.
 */
package app.diagram;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Draws another drawable moved by an offset.
 */
final class DrawableWrapper implements ShapeNode {
    private final ShapeNode drawable;
    /**
     * Both start at zero, so a new wrapper draws in place until setOffset is called.
     */
    private int dx, dy;

    DrawableWrapper(ShapeNode drawable) {
        this.drawable = drawable;
    }

    static ShapeNode drawableOf(DrawableWrapper wrapper) {
        return wrapper.drawable;
    }

    void setOffset(int dx, int dy) {
        this.dx = dx;
        this.dy = dy;
    }

    public void paint(Graphics2D g) {
        g.translate(dx, dy);
        drawable.paint(g);
        // Undoes the translation so later painting with the same graphics is not shifted.
        g.translate(-dx, -dy);
    }

    public Rectangle getBounds() {
        Rectangle r = drawable.getBounds();
        r.translate(dx, dy);
        return r;
    }
}
