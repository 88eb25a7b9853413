/*
 * Adapts a bracket guide to a standalone drawable: painting and bounds are both delegated to the
 * bracket, always passing the node bounds given at construction.
 */
package app.diagram;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * Shows a bracket guide next to fixed node bounds.
 */
final class BracketHandle implements ShapeNode {
    private final BracketBase bracket;
    private final Rectangle2D nodeBounds;

    BracketHandle(BracketBase bracket, Rectangle2D nodeBounds) {
        this.bracket = bracket;
        this.nodeBounds = nodeBounds;
    }

    public void paint(Graphics2D g) {
        bracket.paintBracket(g, nodeBounds);
    }

    public Rectangle getBounds() {
        return bracket.getBoundsFor(nodeBounds);
    }
}
