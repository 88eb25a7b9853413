package app.diagram;

import java.awt.Graphics2D;

/**
 * Paints the layers of an edge or a node that the modifiers select.
 */
interface LayerPainter {
  /**
   * The modifiers select the layers the same way for edges and nodes.
   */
  void paintLayer(Graphics2D g, int modifiers, RealizerContext edge);

  void paintLayer(Graphics2D g, int modifiers, Frame node);
}
