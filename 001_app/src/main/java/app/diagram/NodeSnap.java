/*
 * Snap candidate that moves a point onto the closest point the PointSnapper finds within its
 * tolerance.
 */
package app.diagram;

import java.awt.geom.Point2D;

class NodeSnap extends SnapCandidate {
  private final PointSnapper outer;

  NodeSnap(PointSnapper outer, final double sensitivity) {
    super(sensitivity);
    this.outer = outer;
  }

  public boolean matches(final app.geom.Point specified,
                  final app.geom.Point point, final byte mask) {

    // The closest point is searched again from the specified position on each call, and a point
    // matches only if it equals that result.
    final app.geom.Point closest = PointSnapper.findClosest(outer, specified.x,
                      specified.y, PointSnapper.getTolerance(outer));
    return closest != null && closest.equals(point);
  }

  public byte snap(final app.geom.Point specified,
                              final Point2D.Double modifiable,
                              final byte mask) {
    final app.geom.Point closest = PointSnapper.findClosest(outer, specified.x,
                      specified.y, PointSnapper.getTolerance(outer));
    // With no point within tolerance, modifiable is untouched and the incoming mask is returned;
    // otherwise both bits, 3, are set.
    if(closest != null) {
      modifiable.x = closest.x;
      modifiable.y = closest.y;
      return 3;
    }
    else
      return mask;
  }
}
