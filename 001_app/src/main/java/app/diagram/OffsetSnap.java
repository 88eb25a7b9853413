/*
 * Snap candidate that passes the current point through the context's grid and reports which
 * coordinates changed, merged with the incoming mask; matches always answers false.
 */
package app.diagram;

import java.awt.geom.Point2D;

class OffsetSnap extends SnapCandidate {
  private final SnapContext outer;

  OffsetSnap(SnapContext outer, final double sensitivity) {
    super(sensitivity);
    this.outer = outer;
  }

  public byte snap(final app.geom.Point specified,
                              final Point2D.Double modifiable,
                              final byte mask) {
    final double cx = modifiable.x;
    final double cy = modifiable.y;    
    // The grid snaps modifiable in place, so the values saved just before are what reveal a
    // change.
    SnapContext.getGrid(outer).snap(modifiable);
    return (byte)((cx != modifiable.x ? 1 : 0) |
                  (cy != modifiable.y ? 2 : 0) | mask);
  }

  public boolean matches(final app.geom.Point specified,
                  final app.geom.Point point, final byte mask) {
    return false;
  }
}
