/*
 * Label painter that leaves painting and measuring to the wrapped painter but passes icon and
 * layout bounds through translateShadow. That call mirrors the bounds when the label's box has a
 * positive scale and otherwise returns them as they are. withShadow builds it with shadow enabled.
 */
package app.diagram;

import java.awt.Graphics2D;

// Wraps another painter, allowing it to have a shadow
// as well.
class PainterDecorator extends BasePainter {
  private final LabelPainter painter;

  PainterDecorator(final LabelPainter painter) {
    this.painter = painter;
  }

  public app.geom.Bounds getIconBounds(final TextElement edge) {
    return translateShadow(edge, painter.getIconBounds(edge));
  }

  public app.geom.Bounds layoutBounds(final TextElement edge) {
    return translateShadow(edge, painter.layoutBounds(edge));
  }

  /**
   * Overrides the inherited paintBox, so fill, border and outline come only from the wrapped
   * painter, with the four numbers passed on unchanged.
   */
  public void paintBox(final TextElement edge,
                           final Graphics2D g,
                           final double sourceX,
                           final double sourceY,
                           final double targetX,
                           final double targetY) {
    painter.paintBox(edge, g, sourceX, sourceY, targetX, targetY);
  }

  public void paintText(final TextElement edge,
                         final Graphics2D g,
                         final double startX, final double startY,
                         final double endX, final double endY) {
    painter.paintText(edge, g, startX, startY, endX, endY);
  }

  public void measure(final TextElement edge, final java.awt.font.FontRenderContext context) {
    painter.measure(edge, context);
  }
}
