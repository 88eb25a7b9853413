/*
 * Snap candidate that paints a resize snap line. It turns the target point's offset from the
 * context reference into a zero-width rectangle and hands it to the fixed snap line's painter.
 */
package app.diagram;

import java.awt.geom.Rectangle2D;

class RectangleSnapper extends PaintedSnapCandidate {
  private final ResizeHandle fixedSnapLine;
  private final ResizeSnapHelper outer;

  RectangleSnapper(ResizeSnapHelper outer, final double sensitivity, final ShapeNode renderer,
                   final boolean ignoreZoom, final double layer, final Object context,
                   final ResizeHandle fixedSnapLine) {
    super(sensitivity, renderer, ignoreZoom, layer, context);
    this.outer = outer;
    this.fixedSnapLine = fixedSnapLine;
  }

  public ShapeNode getPainter(SnapContext specified, final app.geom.Point targetPoint) {
    // Calculate the new bounds
    final double dx = targetPoint.x - specified.getReference().x;
    final double dy = targetPoint.y - specified.getReference().y;
    // Both mappings convert the same vertical offset; min and max keep the height positive
    // whichever mapping is lower, e.g. 20 and 5 give top 5 and height 15.
    final double top = Math.min(ResizeSnapHelper.getStartMapping(outer).transformY(dy), ResizeSnapHelper.getEndMapping(outer).transformY(dy));
    final double bottom = Math.max(ResizeSnapHelper.getStartMapping(outer).transformY(dy), ResizeSnapHelper.getEndMapping(outer).transformY(dy));
    // The left edge comes from the start mapping alone, and width 0 makes the rectangle a vertical
    // line.
    final double left = ResizeSnapHelper.getStartMapping(outer).transformX(dx);
    final Rectangle2D.Double r = new Rectangle2D.Double(left, top, 0, bottom - top);
    return ((SnapLineSource)fixedSnapLine).createPainter(r);
  }
}
