package app.diagram;

import java.awt.Graphics2D;

/**
 * Paints the realizers of a view layer by layer.
 */
interface PaintListener {
    void paintEdge(Graphics2D g, int layer, RealizerContext edge);

    /**
     * Paints one node's frame on one layer; paintEdge does the same for an edge.
     */
    void paintConfig(Graphics2D g, int layer, Frame node);
}
