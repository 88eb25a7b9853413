/*
 * Layer painter that passes node and frame layer painting unchanged to its PaintEngine.
 */
package app.diagram;

import java.awt.Graphics2D;

// Forwards all painting requests to the embedded engine
final class ForwardingPainter implements LayerPainter {
  private final PaintEngine outer;

  private ForwardingPainter(PaintEngine outer) {
    this.outer = outer;
  }

  public void paintLayer(final Graphics2D targetGraphics,
                            final int modifiers,
                            final RealizerContext node) {
    outer.paintLayer(targetGraphics, modifiers, node);
  }

  public void paintLayer(final Graphics2D targetGraphics,
                            final int modifiers,
                            final Frame edge) {
    outer.paintLayer(targetGraphics, modifiers, edge);
  }

  /**
   * The token argument is not used; it only selects this overload, which calls the private
   * constructor to store the engine.
   */
  ForwardingPainter(PaintEngine outer, PainterAccessToken token) {
    this(outer);
  }
}
