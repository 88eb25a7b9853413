package app.diagram;

import java.awt.Graphics2D;

/**
 * An adapter which delegates edge and config painting to the
 * underlying view.
 */
final class PainterAdapter implements PaintListener {
  /**
   * The view all edge and config painting goes to.
   */
  private final GraphView outer;

  private PainterAdapter(GraphView view) {
    outer = view;
  }

  /** Paints the edge through the view; the layer is not used. */
  public void paintEdge(Graphics2D g, int layer, RealizerContext e) { outer.drawEdge(g, e); }

  /** Paints the config through the view; the layer is not used. */
  public void paintConfig(Graphics2D g, int layer, Frame c) { outer.drawConfig(g, c); }
}
