/*
 * Stateful candidate: snap records in aligned whether y was still free, and matches depends on
 * that flag.
 */
package app.diagram;

import java.awt.geom.Point2D;

// Snaps to the y-value of the reference point
class VerticalAlignSnap extends SnapCandidate {
  /**
   * Set by snap to true when bit 2 of the incoming mask was clear.
   */
  boolean aligned;
  private final AlignSnapper outer;

  VerticalAlignSnap(AlignSnapper outer, final double sensitivity, final ShapeNode painter) {
    super(sensitivity, painter);
    this.outer = outer;
  }

  public boolean matches(final app.geom.Point specified, final app.geom.Point point, final byte mask) {
    // Matches only after such a snap, for points on the reference row but not at the reference x.
    return aligned && point.x != outer.getReference().x && point.y == outer.getReference().y;
  }

  public byte snap(app.geom.Point specified,
                              final Point2D.Double modifiable,
                              final byte mask) {
    aligned = (mask & 2) == 0;
    modifiable.y = outer.getReference().y;
    return (byte)(2 | mask);
  }
}
