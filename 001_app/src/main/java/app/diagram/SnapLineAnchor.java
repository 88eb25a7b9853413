package app.diagram;

import java.awt.geom.Rectangle2D;

import app.geom.Point;

/**
 * An anchor that resolves to a snap on a fixed snap line.
 */
class SnapLineAnchor extends PaintedSnapCandidate {
  private final ResizeSnapHelper outer;
  private final ResizeHandle fixedSnapLine;

  SnapLineAnchor(ResizeSnapHelper owner, double distance, ShapeNode parent, boolean flags, double param, Object image, ResizeHandle snapLine) {
    super(distance, parent, flags, param, image);
    outer = owner;
    fixedSnapLine = snapLine;
   }

  /** Snaps the mapped offset of the point from the endpoint to the fixed snap line. */
  public ShapeNode resolve(Endpoint endpoint, Point from) {
    double dx = from.x - endpoint.getLocation().x;
    double dy = from.y - endpoint.getLocation().y;
    // Both axes map dx, and min and max order the ends so the width is never negative. Maps 8 and
    // 3 give x0 3 and width 5.
    double x0 = Math.min(ResizeSnapHelper.getStartMapping(outer).transformX(dx), ResizeSnapHelper.getEndMapping(outer).transformX(dx));
    double x1 = Math.max(ResizeSnapHelper.getStartMapping(outer).transformX(dx), ResizeSnapHelper.getEndMapping(outer).transformX(dx));
    // Only the start axis maps dy. The rectangle has zero height.
    double y0 = ResizeSnapHelper.getStartMapping(outer).transformY(dy);
    // fixedSnapLine must be a SnapLine, or the cast throws ClassCastException.
    return ((SnapLineSource)fixedSnapLine).createPainter(new Rectangle2D.Double(x0, y0, x1-x0, 0.0));
  }
}
