/*
 * Gives the center of a shape node's bounds as a point, reading the bounds again on each call.
 */
package app.diagram;

import diagram.util.PointProvider;

final class CenterPointProvider implements PointProvider {
    private final ShapeNode node;

    CenterPointProvider(ShapeNode node) {
        this.node = node;
    }

    // ----------------- --------------------------------------------------
    // IMPLEMENTATION OF PointProvider
    // --------------------------------------------------------------------
    public double getCenterX2() {
        // No center is cached, so the value follows the node after it moves or resizes.
        return node.getBounds().getCenterX();
    }

    public double getCenterY2() {
        return node.getBounds().getCenterY();
    }
}
